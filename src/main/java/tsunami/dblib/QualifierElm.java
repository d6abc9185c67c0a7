/*
 * Gives element-level access to one qualifier, whose row lives in one of four qualifier tables
 * chosen by its type. Each getter and setter first calls invoke( ), which lazily creates a
 * QualifierRec and, when the element holds a qf_id key and is not detached, loads it through the
 * connector. Setters then mark the element with touch( ). A new qualifier starts detached without
 * keys and is given ft_id and kq_id; enroll( ) stores it and adopts the issued qf_id as its key.
 * The type is derived in setType( ) from the shared static KqNoteResource, which must be installed
 * through setKqNoteResource before a kq_id is set.
 */
package tsunami.dblib;

import ddbj.utilJDK1_1.data.inf.IQualifierElm;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.util.KqNoteResource;
import tsunami.util.KqValue;

/**
    This class realizes the collection of objects which provide access critical to the qualifier data.
    When an instance of this class constructed with some parameters, it is in the tied state. The status   
    will change into enrolled by invoking enroll( ) method successfully.
*/
public final class QualifierElm extends AnonymElm implements IQualifierElm {

	final static long serialVersionUID = 2628196178032371928L;
	
    /**
     * These are type codes 0 to 3. QualifierRec uses a type's int value directly as the index into
     * its template arrays, so the numbers must keep the order qual_phi, qual_int, qual_str,
     * qual_txt.
     */
    public static final Integer QF_PHI = new Integer( 0 );
    public static final Integer QF_INT = new Integer( 1 );
    public static final Integer QF_STR = new Integer( 2 );
    public static final Integer QF_TXT = new Integer( 3 );

    /**
     * Shared by every instance; setType( ) needs it to map a key qualifier name to its table type.
     */
    private static KqNoteResource kqNote = null;
    
    public static final void setKqNoteResource( KqNoteResource aKqNote )
    {
        // A null resource, or one whose status is false, is ignored, and any earlier resource
        // stays in place.
        if(	( null != aKqNote ) && aKqNote.getStatus( ) )
            QualifierElm.kqNote = aKqNote;
    }
    
    public QualifierElm( )
    { }
    
    public QualifierElm( final IConnector aConnector )
    {
        super( aConnector );
    }
    
    public QualifierElm( final IConnector aConnector, final PrimaryKey aKey )
    {
        super( aConnector, aKey );
    }
    
    public QualifierElm( final IConnector aConnector, final Long aQfId )
    {
        super( aConnector );
    
        // Only a positive id becomes a key and ties the element; for null or zero the element
        // keeps no keys.
        if( (null != aQfId) && (aQfId.longValue( ) > 0) )
        {
            super.keys = new PrimaryKey( );
            super.keys.put( "qf_id", aQfId );
            super.tied( );
        }
    }

    public QualifierElm( final AnonymRec arec )
    {
        // The record must be a QualifierRec, and its qf_id becomes the key. The record is adopted
        // directly, so invoke( ) finds it non-null and does not load it again.
        this( arec.getConnector( ), (Long)((QualifierRec)arec).qfId );
        rec = arec;
        super.status = ( super.status && rec.getStatus( ) );
    }
    
    protected final void makeRecordContainer( )
    {
        if( null == rec )
            rec = new QualifierRec( super.connector );
    }
    
    public boolean enroll( )
    {
        boolean retValue = false;
        
        // Enrolling needs a detached element with no key yet, because the key comes from the qf_id
        // that the record gets while being stored.
        if( isDetached( ) && (null == super.keys) && (null != super.rec) && super.status )
        {
            super.rec = ( QualifierRec )super.connector.enroll( super.rec );
            super.status = super.connector.getStatus( ) && super.rec.getStatus( );
            if( super.status )
            {
                retValue = true;
                if( super.status && retValue )
                {
                    // The key is built only after the connector has stored the record, from the
                    // qf_id carried by the record it returned.
                    super.keys = new PrimaryKey( );
                    super.keys.put( "qf_id", (( QualifierRec )super.rec).qfId );
                    super.syncUp( );
                }
            }
        } 
        return retValue;
    }

    // **** Getter methods. ****

    public final long getQfId( )
    {
        long retValue = 0;
        if( null != super.keys )
        {
            Object rValue = super.keys.get( "qf_id" );
            retValue = ( null != rValue ) ? ((Number)rValue).longValue( ) : 0;
        }
        return retValue;
    }
    
    
    /**
        Returns the FeatureTable id ( ft_id ) for the table "qualifier" under the specific connector.
    */
    public final long getFtId( )
    {
        long retValue = 0;
        if( invoke( ) )
        {
            Number rValue = (( QualifierRec )rec).ftId;
            retValue = ( null != rValue ) ? rValue.longValue( ) : 0;
        }
        return retValue;
    }
    
    public final boolean setFtId( long aFtId )
    {
        if( invoke( ) )
        {
            (( QualifierRec )rec).ftId = new Long( aFtId );
            super.status = rec.getStatus( );
           
            touch( );
        }
        return super.status;
    }

	
	public final long getKqId( )
    {
		long kqId = 0;
		if( invoke( ) )
		{
			Number nkqId = (( QualifierRec )rec).kqId;
			kqId = ( null != nkqId )? nkqId.longValue( ) : 0; 
		}
		return kqId;
    }
    
    public final boolean setKqId( long aKqId )
    {
        if( invoke( ) )
        {
            (( QualifierRec )rec).kqId = new Long( aKqId );
            touch( );
        }
        
        // The result is that of setType( ), which fills in the qualifier type from the new kq_id.
        // When the type is already set or the element is not detached, setType( ) just returns the
        // current status.
        return setType( );    
    }

	
	public final String getStrValue( )
	{
		String retValue = null;
		if( invoke( ) )
		{
			Integer type = getType( );
			// Only string and text qualifiers have a string value. For other types null is
			// returned and the element status turns false, so later calls that go through invoke(
			// ) also return their defaults.
			if( type.equals( QF_STR ) || type.equals( QF_TXT ) )
				retValue = (( QualifierRec )rec).strValue;
			else
			{
				retValue = null;
				super.status = false;
			}
		}
		return retValue;
	}
    
    public final Object getObjValue( )
    {
        Object retValue = null;
        if( invoke( ) )
        {
            // Integer qualifiers give their Integer and string or text qualifiers give their
            // String. Phi qualifiers, and a failed load, give null.
            if( getType( ).equals( QF_INT ) )
                retValue = (( QualifierRec )rec).intValue;
            else if( getType( ).equals( QF_STR ) || getType( ).equals( QF_TXT ) )
                retValue = (( QualifierRec )rec).strValue;
            else
                retValue = null;
        }
        return retValue;
    }
    
    public final int getIntValue( )
    {
        int retValue = 0;
        if( invoke( ) )
        {
            if( getType( ).equals( QF_INT ) )
            {
                Integer rValue = (( QualifierRec )rec).intValue;
                retValue = ( null != rValue ) ? rValue.intValue( ) : 0;
            }
            else 
            {
                retValue = 0;
                super.status = false;
            }
        }
        return retValue;
    }
    
    public final Integer getType( )
    {
        Integer retValue = null;
        if( invoke( ) )
            retValue = (( QualifierRec )rec).type;
        return retValue;
    }

    // **** Setter methods. ****
    
    /**
        Determines the qualifier type from the table type registered in KqNoteResource.
    */
    private final boolean setType( )
    {
        boolean retValue = false;
        // Without a usable KqNoteResource a fatal error is raised and status goes false, so the
        // branch below is skipped and false is returned.
        if( ! ( ( null != kqNote ) && kqNote.getStatus( ) ) )
        {
            throwFatal( "I don't have KqNoteResource. Please call developer." );
            super.status = false;
        }
        
        // The type is derived only once, for a detached element whose type is still unset;
        // otherwise the current status is returned unchanged.
        if( isDetached( ) && (null == getType( )) && super.status )
        {         
            // Loads the key qualifier for the record's kq_id to get its name, which is the lookup
            // key into KqNoteResource.
            KeyQualifierElm kelm = new KeyQualifierElm( super.connector, (Long)(( QualifierRec )rec).kqId );
            retValue = kelm.getStatus( );

            if( retValue )
            {
                KqValue valueType = kqNote.getValueType( kelm.getKqName( ) );
                if( null != valueType )
                    retValue = valueType.getStatus( );
                else
                {
                    retValue = false;
                    throwError( kelm.getKqName( ) + " qualifier is not found in KqNoteResource." );
                }
            }
            
            if( retValue )
			{
                // The table type names the qualifier table. For example, "qual_str" gives QF_STR
                // (2), which QualifierRec later uses to pick qualstr.ins. Any other name is fatal
                // and fails the element.
                String tableType = kqNote.getTableType( kelm.getKqName( ) );
                if( tableType.equals( "qual_phi" ) )
                {    
                    (( QualifierRec )rec).type = QF_PHI;
                    retValue = true;
                }                        
                else if( tableType.equals( "qual_int" ) )
                {    
                    (( QualifierRec )rec).type = QF_INT;
                    retValue = true;
                }
                else if( tableType.equals( "qual_str" ) )
                {    
                    (( QualifierRec )rec).type = QF_STR;
                    retValue = true;
                }
                else if( tableType.equals( "qual_txt" ) )
                {    
                    (( QualifierRec )rec).type = QF_TXT;
                    retValue = true;
                }
                else
                {
                    super.status = false;
                    retValue = false;
                    StringBuffer ers = new StringBuffer( "Invalid table name was specified." );
                    ers.append( "( " ).append( tableType ).append( " ).");
                    throwFatal( ers.toString( ) );
                }
            }
        }
        else
            retValue = super.status;
        
        return retValue;
    }
    
    /**
        Sets the value stored in this record.
        The hidden I/F, aValue, must be either String or Integer.
    */
    public final boolean setValue( Object aValue )
    {
        if( invoke( ) )
        {
            // A null value clears both the string and integer slots. A String or Integer fills
            // only its own slot without checking the qualifier type, and any other class fails the
            // element.
            if( null == aValue )
            {
                (( QualifierRec )rec).strValue = null;
                (( QualifierRec )rec).intValue = null;
                touch( );
            }
            else if( aValue instanceof String )
            {
                (( QualifierRec )rec).strValue = ( String )aValue;
                touch( );
            }
            else if( aValue instanceof Integer )
            {
                (( QualifierRec )rec).intValue = ( Integer )aValue;
                touch( );
            }
            else
                super.status = false;
        }
        return super.status;
    }
    
    public final KeyQualifierElm getKeyQualifier( )
    {    
		// A kq_id of 0 means there is no key qualifier and gives null; otherwise a KeyQualifierSet
		// looks it up by id.
		return ( getKqId( ) != 0 ) ? ( ( new KeyQualifierSet( super.connector ) ).getByKqId( getKqId( ) ) ) : null;
	}
    
    // **** Database transaction methods ****
    
    public boolean invoke( )
    {
        // The load runs only once per element. Once the record exists, later calls just return the
        // status, so a failed load is not retried.
        if( ( null == rec ) && super.status )
        {
            makeRecordContainer( );
            super.status = rec.getStatus( );
            
            // A detached element, or one without keys, keeps an empty record. Otherwise the record
            // is given the qf_id from the key and replaced by the one the connector loads.
            if( !isDetached( ) && ( null != super.keys ) && super.status )
            {    
                (( QualifierRec )rec).qfId = ( Long )super.keys.get( "qf_id" );
                rec = super.connector.invoke( rec );
                super.status = rec.getStatus( ) && super.connector.getStatus( );
            }
        }
        return super.status;
    }

	public long getAcId( )
	{
		long acId = 0;
		if( invoke( ) )
		{
			Number nacId = (( QualifierRec )rec).acId;
			acId = ( null != nacId )? nacId.longValue( ) : 0;	
		}
		return acId;
	}

	public boolean setAcId( long aAcId )
	{
		if( invoke( ) )
		{
			(( QualifierRec )rec).acId = new Long( aAcId );
			super.status = rec.getStatus( );
			touch( );
		}
		return super.status;
	}
	 
	//////////////////////////////////////////////////////////////////
	//	utilities that bridge the interface and old methods
	//////////////////////////////////////////////////////////////////

    /**
        Implements IQualifierElm's getValue() method.
    
        @return value.
    */
    public String getValue()
	{
		String retStr = "";
		// Integer values are turned into text and phi qualifiers give an empty string. String or
		// text values are returned as read and may be null.
		if ( getType( ).equals( QF_INT ))
		{
			Integer iInt = (java.lang.Integer) getObjValue();
			if ( iInt != null )
				retStr = iInt.toString();
		} 
		else if ( getType( ).equals( QF_PHI ))
			retStr = "";
		else
			retStr = getStrValue();
		return retStr;
	}
	
    /**
        Implements IQualifierElm's lineNum() method.
    
        @return always -1.
    */
    public int lineNum ()
	{
		return -1;
	}

    /**
        Implements IQualifierElm's getKqName() method.
    
        @return the kq-name without a leading '/'.
	*/
	public String getKqName ()
	{
		KeyQualifierElm kelm = getKeyQualifier();
		if ( kelm == null )
			return "";
		String tmp = kelm.getKqName();
		// Strips one leading slash, so a name "/gene" comes back as "gene".
		if ( tmp.charAt( 0 ) == '/' )
			tmp = tmp.substring(1);

		return tmp;
	}
}
