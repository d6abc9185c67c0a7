/*
 * Loads the ordered list of link rows that tie one submission (sb_id) to its ac_id entries, and
 * exposes each row as a SubEntElm. Both key-taking constructors store the key and run execSearch,
 * which hands the set to the connector's makeSet only when an sb_id is present. makeTemporaryTable
 * builds the select on link_ac_sb ordered by t_order and passes this set to the controller's
 * execSQL. processResultSet then rebuilds the element list from the returned rows.
 * getPrimaryKeyFromDB reads a single row at an offset instead.
 */
package tsunami.dblib;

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

public class SubEntSet extends AnonymSet implements Externalizable {

	static final long serialVersionUID = 6758229067751710734L;	

	// Primary Key
	public static final String KEY_SB_ID = "sb_id";
		
    // default constructor
    public SubEntSet() {
        super();
    }

    /**
     * constructor
     * @param container IConnector
     * @param argument PrimaryKey
     */
    public SubEntSet(IConnector container, PrimaryKey argument) {
        super(container);
        // The key is stored as given; execSearch searches only if it holds sb_id, otherwise the
        // set is marked failed.
        keys = argument;

        this.execSearch();
        return;
    }

    public SubEntSet(IConnector container, Long arg_sb_id) {
        super(container);
		keys = new PrimaryKey();
		
		// A null id leaves the key empty, so execSearch skips the search and reports rowCount -1.
		if(arg_sb_id != null) {
			keys.put(KEY_SB_ID, arg_sb_id);
		}
		
		this.execSearch();
        return;		
	}
		
	private void execSearch() {
		
		if(keys.containsKey(KEY_SB_ID)) {
			tableName = makeTableName("sub_ent");
			// rowCount comes from the connector's makeSet, which receives this set with the table
			// name already fixed.
			rowCount  = connector.makeSet(this);
			makeElementContainer();
		} else {
            // A row count of -1 together with a false status marks a set for which no search ran.
            rowCount = -1;
            status = false;
		}	 			
	}

    // Implementations derived from super class   ------------------------------
    public boolean makeTemporaryTable() {

        try {
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());

            // SQL generation
            ISQLMaker maker = controller.getSQLMaker();
           
            // Nothing is built when an earlier step has already failed; the later block checks
            // status again, so the SQL is never run in that case.
            if( status ) {               
	            // Template SQL	            
                maker.setTemplateSQL( "select links.ac_id, links.sb_id "
	            						+ "from %AUTH_ID_META.link_ac_sb as links");
	            
                // qualification
	            maker.qualify("sb_id", keys.get(KEY_SB_ID));
	            
                // order 				
                maker.order("links.t_order");
            }

            if( status ) {
                // SQL creation
                BasicSQLIterater iterater = new BasicSQLIterater(new String[]{maker.getSQL()});
                // Encode
                if( maker.getStatus() ) {
                    controller.execSQL(iterater, this);
                } else {
                    // When the SQL maker reports a failure, the generated SQL is dropped and the
                    // set is marked failed.
                    status = false;
                }
            }
        } catch( Exception exception ) {
            // Local error handling
            catchException( exception );
        }
        return status;
    }

    /**
     * @param offset
     * @return
     */
    public PrimaryKey getPrimaryKeyFromDB(int offset) {
        // This local key shadows the set's own keys field, so each call returns a new key and
        // leaves the set's search key unchanged.
        PrimaryKey keys    = new PrimaryKey();

        // Excute SQL ( Must be overrided )   <---------------------------------
        ResultSet result = this.getPrimaryFields("ac_id, sb_id", offset);

        // Mapping
        if( status ) {
            try {
                if(result.next()) {
                    int ac_id = result.getInt("ac_id");
                    int sb_id = result.getInt("sb_id");
                    
                    // These keys hold Long values, as processResultSet stores the values from
                    // getIDField.
                    keys.put("ac_id", new Long(ac_id));
                    keys.put("sb_id", new Long(sb_id));
                } else {
                    // No row at this offset gives a false status and an empty key.
                    status = false;
                }
            } catch (SQLException exception) {
                // On a read error the status is cleared and a message with the driver's text goes
                // to err.throwError.
                status = false;
                StringBuffer message = new StringBuffer("SQL exception occuarred.\n");
                message.append("(").append(exception.getMessage()).append(")\n");
                message.append("SQL: Executed by getPrimaryFields method.");
                err.throwError( message.toString() );
            }
        }
        
        return keys;
    }

    public final boolean isMyElement( AnonymElm element ) {
        // Judgement
        return ( element != null && element instanceof SubEntElm ? true : false );
    }

    protected final AnonymElm makeElement(IConnector container,
                                          PrimaryKey key) {
        // Factory used by the base set, so every element it makes is a SubEntElm, matching
        // isMyElement.
        return new SubEntElm(container, key);
    }

    public void processResultSet(ResultSet argRS, int numberOfRecord) throws SQLException {
        // catch warnings
        this.catchSQLWarning(argRS.getWarnings());

        // clear array
        this.reset();
        // rowCount stays -1 until every row is read, so an SQLException in the loop leaves the set
        // marked unfilled.
        this.rowCount = -1;

        // Get infomation from ResultSet
        ResultSetUtility rset     = new ResultSetUtility(argRS);
        Long             ac_id_s  = null;
        Long             sb_id_s  = null;
        PrimaryKey       keys     = null;
		int              counter  = 0;

        while (rset.next()) {
			ac_id_s = rset.getIDField("ac_id");
            sb_id_s = rset.getIDField("sb_id");

            // A fresh key per row keeps elements from sharing one key map.
            keys = new PrimaryKey();
            keys.put("ac_id", ac_id_s);
            keys.put("sb_id", sb_id_s);
            
            // Each element is wrapped with its zero-based position; for example, the third row
            // read gets index 2.
            elms.add(new AnonymElmContainer(new SubEntElm(this.connector, keys), new Integer(counter)));
			
			counter++;
        }

        // Set record count
        rowCount = elms.size();

        // close
        rset.close();
    }

} // End of class definition
