/*
 * Collects the rows of the upddata_flow table as elements keyed by uf_id, either for the whole
 * table or for rows created on one day. A constructor sets the table name and calls the
 * connector's makeSet. makeTemporaryTable writes the uf_id query, ordered by id, and passes it
 * with this set to execSQL. processResultSet turns each returned id into an UpdDataFlowElm tagged
 * with its position and sets rowCount to the number of rows. makeElement and isMyElement bind the
 * set to UpdDataFlowElm.
 */
package tsunami.dblib;

import ddbj.util.Datetime;
import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class UpdDataFlowSet extends AnonymSet implements Externalizable {
    
    static final long serialVersionUID = 5106802453873094237L;
    
    public static final String KEY_UF_ID = "uf_id";
    public static final String KEY_CREATE_DATE = "create_date";

    public UpdDataFlowSet(){
        super();
    }

    /**
     * keys stays null, which makes makeTemporaryTable select every row. If the base constructor
     * left status false, rowCount is -1 to mark a set that was not built.
     */
    public UpdDataFlowSet( IConnector con ){ 
        super( con );
        keys = null;
        if( status ){
            tableName = makeTableName( "upddata_flow"); 
            rowCount = con.makeSet(this);
            makeElementContainer();
        } else {
            status = false;
            rowCount = -1;
        }
    }
    
    /**
     * Selects the rows created on the given day. A null date, or one without a timestamp, gives
     * status false and rowCount -1 without any query.
     */
    public UpdDataFlowSet( IConnector con, Datetime createDate ){
        super( con );
        if( !status || createDate == null || createDate.toTimestamp() == null ){
            status = false;
            rowCount = -1;
        } else {
            keys = new PrimaryKey();
            keys.put( KEY_CREATE_DATE, createDate );
            tableName = makeTableName( "upddata_flow"); 
            rowCount = con.makeSet(this);
            makeElementContainer();
        }
    }
        
    public boolean makeTemporaryTable(){
        try{
            IJdbcController       con = SybDBRMIManager.getController( connector.getName() );
            ISQLMaker          maker = con.getSQLMaker();
            StringBuffer strBuf = null;
            if( status ){
                if( keys  != null) {
			        Datetime  createDate = (Datetime)keys.get( KEY_CREATE_DATE );
        			if( createDate == null || createDate.toTimestamp() == null ){
        			    status = false;
        			} else {    			    
                        // Only the day part of the date is kept, and the range runs from midnight
                        // of that day to midnight of the next. SQL BETWEEN is inclusive, so a row
                        // stamped exactly at the next midnight also matches.
                        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "yyyy/MM/dd" );
                        strBuf = new StringBuffer();
                        strBuf.append( "select updd.uf_id ");
                        strBuf.append( "from %AUTH_ID_META.upddata_flow as updd\n");
                        strBuf.append( "where create_date between timestamp('" );
                        strBuf.append( sdf.format( createDate.toTimestamp() ) );
                        strBuf.append( "', '00:00:00' ) and timestamp( date( date('" );
                        strBuf.append( sdf.format( createDate.toTimestamp() ) );
                        strBuf.append( "' ) + 1 ), '00:00:00' )\n");
                        strBuf.append( "order by updd.uf_id");
                        maker.setTemplateSQL( strBuf.toString() );
        			}
                } else {
                    // With no keys, every row is selected, ordered by uf_id.
                    maker.setTemplateSQL( "select updd.uf_id from %AUTH_ID_META.upddata_flow as updd order by updd.uf_id" );
                }
            }
            if( status ){ 
                String sqlText = maker.getSQL();
                BasicSQLIterater iter = new BasicSQLIterater(new String[]{sqlText});
                // The query runs only if the maker built it without error.
                if( maker.getStatus() ){
                    con.execSQL( iter, this );
                } else {
                    status = false;
                }
            }
        }catch( Exception exc ){
            catchException( exc );
        }
        return status;
    }

	/**
	 * Returns a key holding the uf_id at the given cursor position. When the lookup fails or there
	 * is no row, status turns false and the returned key is empty.
	 */
	public PrimaryKey getPrimaryKeyFromDB( int cursor ){
        PrimaryKey  pKey = new PrimaryKey();
        ResultSet    res = null;
        res = getPrimaryFields( KEY_UF_ID, cursor );
        if( status ){
			try {
				if( res.next() ){
					// The id is read as a Long, as processResultSet reads it through getIDField.
					Long  ufId = new Long( res.getLong( KEY_UF_ID) );
					pKey.put( KEY_UF_ID, ufId );
				}else {
					status = false;
				}
			} catch( SQLException exc ){
			    status = false;
			    StringBuffer strBuf =new StringBuffer( "SQL exception occuarred.\n" );
				strBuf.append( "(" );
				strBuf.append( exc.getMessage() );
				strBuf.append( ")\nSQL: Executed by getPrimaryFields method.");
				err.throwError( strBuf.toString() ); 
			}             
		}
        return pKey;
    }
    
    /**
     * Accepts only UpdDataFlowElm instances; null fails the instanceof test.
     */
    public final boolean isMyElement( AnonymElm elm ){
        boolean flg = false;
        if( elm != null && elm instanceof UpdDataFlowElm ){ flg = true; }
        return flg;
    }
    
    protected final AnonymElm makeElement( IConnector con, PrimaryKey key ){
        return new UpdDataFlowElm( con, key );
    }

    public void processResultSet( ResultSet rs, int opQuery )
    throws SQLException {
        // Warnings are reported first, then the elements are cleared. rowCount is -1 while the set
        // fills and the element count afterwards, so an empty result gives 0.
        catchSQLWarning( rs.getWarnings() );
        reset(); rowCount = -1;
        ResultSetUtility rsu = new ResultSetUtility( rs );
        for(int i=0; rsu.next(); ++i){
            Long ufId = rsu.getIDField( KEY_UF_ID );
            PrimaryKey eKey = new PrimaryKey();
            eKey.put( KEY_UF_ID, ufId );
            // Each element is keyed by its uf_id and tagged with its zero-based row position, so
            // the third id gets 2.
            elms.add( 
                new AnonymElmContainer( new UpdDataFlowElm( connector, eKey ), new Integer(i) )
            );
        }
        rowCount = elms.size();
        rsu.close();
    }
}
