/*
 * Loads one protein row by its ft_id. invokeFromDB takes the ft_id from the field map, qualifies
 * the protein.qry template with it and runs the select. processResultSet then copies the protein
 * and seq_version columns of the first row into the fields. A missing or non-positive ft_id fails
 * before any SQL is built.
 */
package tsunami.dblib;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/** 
    This class retrieves protein information.
*/
public class ProteinRec extends AnonymRec {

    private static final long serialVersionUID = 6503145895851564107L;

	public static final String KEY_PROTEIN     = "protein";
	public static final String KEY_SEQ_VERSION = "seq_version";

    private static final String QRY_TEMPLATE   = "protein.qry";

    private Number ftId	= null;

  	private short COL_SIZE = 4;
    
    /**
        Constructs an instance.       
    */
    public ProteinRec( final IConnector aConnector )
    {
        super( aConnector );
    }
    
    public final boolean invokeFromDB( )
    {   
        try 
        {
            /* Qualifies the query by ft_id. */

            final IJdbcController manager = SybDBRMIManager.getController( super.connector.getName( ) );
			final ISQLMaker sqlMaker = manager.getSQLMaker( );
            
			if( setSQLTemplate( qry, QRY_TEMPLATE, sqlMaker ) )
			{
				// A null ft_id, or one of zero or below, sets status false and returns at once, so
				// the select is neither built nor run.
				ftId = (Number)fields.get( ProteinElm.KEY_FT_ID );
                if( (null != ftId) && (0 < ftId.longValue( )) )
					sqlMaker.qualify( ProteinElm.KEY_FT_ID, ftId );
                else
                {
                    status = false;
                    return status;
                }
			}
			
			final String sqlSelect = sqlMaker.getSQL( );
			// The SQL maker's status decides whether the select counts as good.
			status = sqlMaker.getStatus( );

			searchBySQL( sqlSelect );

            // The ft_id is stored back after the search, so the record again carries the key it
            // was queried by.
            setValue( ProteinElm.KEY_FT_ID, ftId );

        } catch ( Exception q ) { catchException( q ); }
        return status;
    }
	
	public final boolean invokeFromFile( )
	{
        return status;
	}
	
    public void processResultSet( ResultSet result, int numberOfResultSet ) throws SQLException
    {
		reset( );
		
        ResultSetUtility rsUtility = new ResultSetUtility( result );
        
        // Only the first row is read; an empty result sets status false.
        if( rsUtility.next( ) )
        {
			setValue( KEY_PROTEIN,     rsUtility.getStringField( KEY_PROTEIN )      );
			setValue( KEY_SEQ_VERSION, rsUtility.getIntegerField( KEY_SEQ_VERSION ) );
        }
		else
			status = false;
    }
    
    public int numberOfField( )
    {
    	return COL_SIZE;
    }
}
