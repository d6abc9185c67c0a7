/*
 * Holds one qualifier row and reads, inserts, updates and deletes it in whichever of four
 * qualifier tables its type selects, using the type's int value as the index into parallel
 * template arrays. A read queries all four tables by qf_id in one batch, and processResultSet sets
 * the type from the index of the result set that returned a row. Text qualifiers keep their value
 * out of the main statements: it is read separately after the query and written separately after
 * an insert or update, through a long-text helper. The fields are serialized by hand in a fixed
 * order.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.PostgreSQLLongText;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
    This class provides access and maintenance to set of fields in qual_* table.
*/
public class QualifierRec extends NonFieldAnonymRec implements Externalizable {

    private static final long serialVersionUID = 8080805666573807470L;
    
	/**
	 * Each array is indexed by the type code (0 phi, 1 int, 2 str, 3 txt), matching QualifierElm's
	 * constants.
	 */
	private static final String[] DEL_TEMPLATES = new String[]{ "qualphi.del",	"qualint.del",
																"qualstr.del",	"qualtxt.del" };
	private static final String[] INS_TEMPLATES = new String[]{ "qualphi.ins",	"qualint.ins",
																"qualstr.ins",	"qualtxt.ins" };
	private static final String[] QRY_TEMPLATES = new String[]{ "qualphi.qry",	"qualint.qry",
																"qualstr.qry",	"qualtxt.qry" };
	private static final String[] UPD_TEMPLATES = new String[]{ "qualphi.upd",	"qualint.upd",
																"qualstr.upd",	"qualtxt.upd" };

	
	protected Integer type;

    protected Number acId;
    protected Number kqId;
    /**
     * qfId is not cleared by reset( ), so the id survives the reset done before a query's results
     * arrive.
     */
    protected Number qfId = null;
	protected Number ftId;

    protected String strValue;
	protected Integer intValue;

	private static final Integer ZERO_Integer = new Integer( 0 );

    public QualifierRec( )
    {
        reset( );
    }

    public QualifierRec( final IConnector aConnector )
    {
        super( aConnector );
        reset( );
    }


    public boolean invokeFromDB( )
    {
		try
		{
			final IJdbcController manager = SybDBRMIManager.getController( connector.getName( ) );
			
			String[] queries = new String[ QRY_TEMPLATES.length ];
			// Builds one query per table, each qualified by the same qf_id. A null or non-positive
			// qf_id sets status false, which ends the loop.
			for( int i = 0; status && (i < QRY_TEMPLATES.length); ++i )	
			{
				final ISQLMaker sqlMaker = manager.getSQLMaker( );

				if( setSQLTemplate( qry, QRY_TEMPLATES[i], sqlMaker ) )
				{
					if( (null != qfId) && (0 < qfId.intValue( )) )
					{
						sqlMaker.qualify( "qf_id", qfId );
						queries[i] = sqlMaker.getSQL( );
						status = sqlMaker.getStatus( );
					}
					else
						status = false;
				}
			}
			// Clears the old values before the batch runs, so only what processResultSet fills in
			// remains.
			reset( );
			
            final BasicSQLIterater iterater = new BasicSQLIterater( queries );
			manager.execSQL( iterater, this );
            
            // If no table returned a row, every loaded field is still null and the read counts as
            // failed.
            if( null == ftId && null == kqId && null == acId && null == type )
                status = false;            

			// The condition reduces to a successful read of a text qualifier, whose value is then
			// fetched by qf_id in a separate long-text read.
			if( (!status || !(QualifierElm.QF_STR.equals( type ))) && status &&
				(QualifierElm.QF_TXT.equals( type )) )
			{
				ILongText longText = new HiRDBLongText( manager );
			
				longText.setReadTemplate( "select QUAL.txtvalue from %AUTH_ID_META.qual_txt as QUAL" );
				
				HashMap args = new HashMap( );
				args.put( "qf_id", qfId );
				strValue = longText.readString( args );
				
				status = connector.getStatus( );
			}

		} catch( Exception e ) { catchException( e ); }
         
        return status;
    }


    public boolean invokeFromFile( )
    {
        return status;
    }


    public boolean enrollToDB( )
    {
        try
		{
			// An insert needs kq_id, ft_id and type. A new qf_id is issued only then, and failing
			// to get one fails the insert.
			if( (null != kqId) && (null != ftId) && (null != type) )
			{
				qfId = issueNewID( "qf_id" ); 
				if( null == qfId )
					status = false;
			}
			else
				status = false;
			
            final IJdbcController manager = SybDBRMIManager.getController( connector.getName( ) );
			final ISQLMaker sqlMaker = manager.getSQLMaker( );
            
            // The type picks the template. For example, type 1 (QF_INT) uses qualint.ins and
            // writes intvalue, with a null value stored as 0.
            if( setSQLTemplate( ins, INS_TEMPLATES[type.intValue( )], sqlMaker ) )
			{
     	   		sqlMaker.equip( "qf_id", qfId ).equip( "kq_id", kqId );
     	    	sqlMaker.equip( "ft_id", ftId );
				sqlMaker.equip( "ac_id", acId );

				if( QualifierElm.QF_STR.equals( type ) )
					sqlMaker.equip( "strvalue", strValue );
				else if( QualifierElm.QF_TXT.equals( type ) )
				{
					// the text value is written separately below
				}
				else if( QualifierElm.QF_INT.equals( type ) )
					sqlMaker.equip( "intvalue", ( (intValue == null) ? ZERO_Integer : intValue ) );
				else if( QualifierElm.QF_PHI.equals( type ) ) 
					;
				else
				{
					status = false;
					err.throwFatal( "Illegal qualifier type: " + type ); 
				}
			}
			
			// The insert runs only when both this record and the SQL maker are still in a good
			// state.
			String sqlInsert = sqlMaker.getSQL( );
			
			if( status && sqlMaker.getStatus( ) )
				updateBySQL( sqlInsert );
			else
				status = false;

			// For text qualifiers the insert carries no value. The value is written afterwards
			// into the inserted row, keyed by the new qf_id, and the result of that write becomes
			// the status.
			if( status && QualifierElm.QF_TXT.equals( type ) )
			{
				// writes the long text value
				ILongText longText = new PostgreSQLLongText( manager );
				
				longText.setWriteTemplate( "update %AUTH_ID_META.qual_txt set txtvalue = " + "%text" );
				
				HashMap args = new HashMap( );
				args.put( "qf_id", qfId );
				
				status = longText.writeString( args, strValue );
			}
			
		} catch( Exception e ) { catchException( e ); }
        return status; 
    }


    public boolean enrollToFile( )
    {
        return status;
    }


    public boolean updateDB( )
    {
        try
		{
            final IJdbcController manager = SybDBRMIManager.getController( connector.getName( ) );
            final ISQLMaker sqlMaker = manager.getSQLMaker( );

            // An update needs qf_id, kq_id, ft_id and type; it rewrites the row that qf_id selects
            // in the type's table.
            if( (null == qfId) || (null == kqId) || (null == ftId) || (null == type) )
                status = false;
            
			if( setSQLTemplate( upd, UPD_TEMPLATES[type.intValue( )], sqlMaker ) )
			{
                sqlMaker.qualify( "qf_id", qfId );
				sqlMaker.equip( "ft_id", ftId ).equip( "kq_id", kqId );
				sqlMaker.equip( "ac_id", acId );

				if( type.equals( QualifierElm.QF_STR )  )
					sqlMaker.equip( "strvalue", strValue );
				else if( type.equals( QualifierElm.QF_TXT )  )
				{
					// the text value is written separately below
				}
				else if( type.equals( QualifierElm.QF_INT ) )
					sqlMaker.equip( "intvalue", ( (null == intValue) ? ZERO_Integer : intValue ) );
				else if( type.equals( QualifierElm.QF_PHI ) )
					;
				else
				{
					status = false;
					err.throwFatal( "Illegal qualifier type: " + type ); 
				}
			}
			
			String sqlUpdate = sqlMaker.getSQL( );
			
			if( status && sqlMaker.getStatus( ) )
				updateBySQL( sqlUpdate );
			else
				status = false;
				
			// As in enrollToDB, a text value is written after the main update.
			if( status && QualifierElm.QF_TXT.equals( type ) )
			{
				// writes the long text value
				ILongText longText = new PostgreSQLLongText( manager );
				
				longText.setWriteTemplate( "update %AUTH_ID_META.qual_txt set txtvalue = " + "%text" );
				
				HashMap args = new HashMap( );
				args.put( "qf_id", qfId );
				
				status = longText.writeString( args, strValue );
			}

		} catch( Exception e ) { catchException( e ); }
        return status;
    }


    /**
        Deletes the record corresponding to a valid Id number.
    */   
    public boolean deleteFromDB( )
    {
        try
		{
            final ISQLMaker sqlMaker = SybDBRMIManager.getController( connector.getName( ) ).getSQLMaker( );
			
			// Deletion needs a type to find the table and a positive qf_id. On success, qf_id and
			// the string value are cleared, so the record no longer refers to the deleted row.
			if( (null != type) && setSQLTemplate( del, DEL_TEMPLATES[type.intValue( )], sqlMaker ) )
			{
				if( (null != qfId) && (0 < qfId.intValue( )) )
				{
					sqlMaker.qualify( "qf_id", qfId );
					String sqlDelete = sqlMaker.getSQL( );
					if( sqlMaker.getStatus( ) )
						updateBySQL( sqlDelete );
					else
						status = false;
						
					if( status )
					{
						qfId = null; 
						strValue = null;
					}
				}
				else
					status = false;
			}
			else
				status = false;
		
        } catch( Exception e ) { catchException( e ); } 	
        return status;
    }
		
    public boolean deleteFromFile( )
    {
        return status;
    }

		
	/**
	 * readExternal must read the fields in exactly this order, and readLongString must match
	 * writeLongString for the string value.
	 */
	public void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal( out );
	
		out.writeObject( acId   );
        out.writeObject( qfId   );
   		out.writeObject( ftId   );
   		out.writeObject( kqId   );
		writeLongString( strValue, out );
   		out.writeObject( intValue );
        out.writeObject( type   );
	}

	public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
	{
		super.readExternal( in );

		acId   = ( Number  ) in.readObject( );
		qfId   = ( Number  ) in.readObject( );
		ftId   = ( Number  ) in.readObject( );
		kqId   = ( Number  ) in.readObject( );
		strValue = readLongString( in );
		intValue = ( Integer ) in.readObject( );
        type   = ( Integer ) in.readObject( );
	}
	

	public void processResultSet( ResultSet result, int numberOfResultSet ) throws SQLException
	{
		catchSQLWarning( result.getWarnings( ) );
		
		ResultSetUtility rsUtility = new ResultSetUtility( result );
		
		if( rsUtility.next( ) )
        {
			acId = rsUtility.getIDField( "ac_id" );
			ftId = rsUtility.getIDField( "ft_id" );
			kqId = rsUtility.getIDField( "kq_id" );
			
			// the index of the result set tells the qualifier type
			type = new Integer( numberOfResultSet ); 

			if( QualifierElm.QF_INT.equals( type ) )
				intValue = rsUtility.getIntegerField( "intvalue" );
			else if( QualifierElm.QF_STR.equals( type ) )
				strValue = rsUtility.getStringField( "strvalue" );
		}
	}

	/**
		Resets the fields.
	*/
    public void reset()
    {
        acId = null;
		ftId = null;
		kqId = null;
		strValue = null;
        intValue = null;
		type = null;
    }
}
