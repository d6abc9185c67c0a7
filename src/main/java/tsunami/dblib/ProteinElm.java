package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
    This class realizes the element of protein information. When an instance of this class is constructed with
    some parameters, it is in the pre-enrolled state. After enroll() method is invoked, it becomes in the enrolled state.       
*/
public class ProteinElm extends AnonymElm {

    public static final String KEY_FT_ID = "ft_id";
    
    private static final long serialVersionUID = 3618326273558487853L;
    
    public ProteinElm()
    { }
    
    public ProteinElm( final IConnector aConnector )
    {
        super( aConnector );
    }

    public ProteinElm( final IConnector aConnector, final PrimaryKey aKey )
    {
        super( aConnector, aKey );
		// A key without ft_id leaves the element detached, so enroll() can copy the ft_id into the
		// record before the insert.
		if( super.status && (null != aKey) && !aKey.containsKey( KEY_FT_ID ) )
            detached( );
    }
    
    protected void makeRecordContainer( )
    {
        if( null == rec )
            rec = new ProteinRec( super.connector );
    }
    
    public boolean enroll( )
    {
        boolean retValue = false;
        if( isDetached( ) && (null != super.keys) && (null != super.rec) && super.status )
        {
            // The record carries ft_id as a plain value, so it is copied from the key before the
            // connector inserts it.
            super.rec.setValue( KEY_FT_ID, super.keys.get( KEY_FT_ID ) );
            super.rec = (ProteinRec)super.connector.enroll( super.rec );
            // Both the connector and the returned record must report success. Otherwise the
            // element stays unsynchronised and enroll() returns false.
            super.status = super.connector.getStatus( ) && super.rec.getStatus( );
            if( super.status )
            {
                syncUp( );
                retValue = true;
            }
        } 
        return retValue;
    }
    
    /**
        Returns the value of "ft_id" column in protein table. 
        0 is returned if no ft_id is set.
    */
    public final long getFtId( )
    {
        long retValue = 0;
        if( null != super.keys )
        {
            // A missing ft_id gives 0, and any Number subtype is accepted through longValue().
            Object rValue = super.keys.get( KEY_FT_ID );
            retValue = ( null != rValue ) ? ((Number)rValue).longValue( ) : 0;
        }
        return retValue;
    }
    
    /**
        Returns the value of "protein" column in protein table.
    */
     public final String getProtein( )
     {
         String retValue = "";
         if( invoke( ) )
            retValue = ( String )rec.getValue( ProteinRec.KEY_PROTEIN );
         return retValue;
     }
     
    /**
        Returns the value of "seq_version" column in protein table.
    */
     public final int getSeqVersion( )
     {
         int retValue = 0;
         if( invoke( ) )
         {
             Object rValue = rec.getValue( ProteinRec.KEY_SEQ_VERSION );
             // A null column value reads as 0, so 0 cannot be told apart from an absent
             // seq_version.
             retValue = ( null != rValue ) ? ((Integer)rValue).intValue( ) : 0;
         }
         return retValue;
     }
}
