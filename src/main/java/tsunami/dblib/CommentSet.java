/*
 * Loads a set of comment entries that match a line text, a permission value or both, and holds
 * each match as a CommentElm keyed by cm_id. The constructors fill the search keys. When at least
 * one key is present they call execSearch, which hands this set to the connector's makeSet.
 * makeTemporaryTable builds and runs the cm_id query, and processResultSet turns the returned rows
 * into elements in result order. The inherited keys, status, rowCount and element list are shared
 * by all these steps, and a false status stops every later step.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class CommentSet extends AnonymSet implements Externalizable {

	static final long serialVersionUID = 5636064175616407310L;

	/**
	 *  	field "line" for the row in comment data
	 */
	public static final String KEY_COMMENT 		= "line";
	/**
	 *  	field "permission" for the row in comment data
	 */
	public static final String KEY_PERMISSION 	= "permission";

	/**
	 * CommentSet empty constructor
	 */
	public CommentSet() {}
	/**
	 * CommentSet primary key constructor
	 * 
	 * @param con
	 * @param key
	 */
	public CommentSet(IConnector con, PrimaryKey key) {
		super(con);
		keys = key;
		
		// At least one of line or permission must be in the key. A key with neither leaves status
		// false and skips the search, so rowCount is not set by this constructor.
		if (!(keys.containsKey(KEY_COMMENT) || keys.containsKey(KEY_PERMISSION))) {
			status = false;
		} else {
			execSearch();
		}
	}
	/**
	 * CommentSet field constructor
	 * 
	 * @param con
	 * @param line
	 * @param permission
	 */
	public CommentSet(IConnector con, String line, Short permission) {
		super(con);
		keys =new PrimaryKey();
		
			if (null != line) {
				keys.put(KEY_COMMENT, line);
			}
			if (null != permission) {
				keys.put(KEY_PERMISSION, permission);
			}

		// With both arguments null nothing can be qualified, so the set is marked failed instead
		// of searching.
		if (keys.size() ==0) {
			status = false;
		} else {
			execSearch();
		}
		
	}
	/**
	 * make result set by database manager
	 *
	 */
	private void execSearch() {
		if (status) {
			tableName = makeTableName("comment");
			rowCount=connector.makeSet(this);
			makeElementContainer();
			} else {
			// -1 marks a set whose search never ran.
			rowCount=-1;
		}
	}

	public boolean makeTemporaryTable() {	
	try{
		IJdbcController con = SybDBRMIManager.getController(connector.getName());
		ISQLMaker maker = con.getSQLMaker();
		
		if (status) {
			maker.setTemplateSQL("select dict_c.cm_id from %AUTH_ID_META.dict_comment as dict_c");
			maker.qualify(KEY_COMMENT, keys.get(KEY_COMMENT) );
			maker.qualify(KEY_PERMISSION, keys.get(KEY_PERMISSION));
			// Rows come back with the highest cm_id first, so element 0 holds the largest id.
			maker.order("dict_c.cm_id DESC");
		}

		if (status){ 
			BasicSQLIterater iterater = new BasicSQLIterater(new String[]{maker.getSQL()});
			if (maker.getStatus()) {
				con.execSQL(iterater, this);
			}else{
				status = false;
			}
		}
	}catch(Exception e){
		catchException(e);	
	}
	return status;
	}

	/**
	 *  create PrimaryKey based on result set
	 * 
	 * @param index
	 * @return
	 */
	public PrimaryKey getPrimaryKeyFromDB(int index) {
		PrimaryKey retKey = new PrimaryKey();
		Object obj = null;
		ResultSet rs = getPrimaryFields("cm_id",index);
		if (status) {
			try {
				if (rs.next()) {
					// Only the first row is read; no row leaves status false and an empty key is
					// returned.
					retKey.put("cm_id",(Integer)rs.getObject("cm_id"));
				} else {
					status = false;
					}
			} catch (SQLException sqle) {
				// An SQL error also sets status false before the message is reported, and the
				// returned key stays empty.
				status = false;
				StringBuffer buf = new StringBuffer("SQL exception occuarred.\n");
				buf.append("(").append(sqle.getMessage()).append(")\n");
				buf.append("SQL: Executed by getPrimaryFields method.");
				err.throwError(buf.toString());
			}
		}
		return retKey;	
	}
	
	public final boolean isMyElement(AnonymElm elm) {
		boolean r = false;
		if (null != elm && elm instanceof CommentElm) {
			r = true;
		}
		return r;
	}
	
	protected final AnonymElm makeElement(IConnector con,PrimaryKey key) {
		return new CommentElm(con, key);
	}

	/**
	 * set externalized data
	 */
	public void writeExternal(ObjectOutput output)
	throws IOException {
		// Only inherited state is written; the class adds no fields of its own.
		super.writeExternal(output);
	}

	/**
	 * get externalized data
	 */
	public void readExternal(ObjectInput input)
	throws IOException,ClassNotFoundException {
		super.readExternal(input);
	}
	
	/**
	 * make set based on result set of database manager
	 * 
	 * @param rs
	 * @param index
	 * @throws SQLException
	 */
	public void processResultSet(ResultSet rs, int index) throws SQLException{
		catchSQLWarning(rs.getWarnings());
		reset();
		// rowCount stays -1 while rows are read, so a failure partway leaves the set marked as not
		// loaded.
		rowCount = -1;
		ResultSetUtility util = new ResultSetUtility(rs);

		int i = 0;
		while (util.next()) {
			Long cmId = util.getIDField("cm_id");
			PrimaryKey key = new PrimaryKey();
			key.put("cm_id", cmId);
			// Each element is wrapped with its zero-based row position, so three rows give
			// positions 0, 1 and 2 and rowCount 3.
			elms.add(new AnonymElmContainer(new CommentElm(connector, key), new Integer(i)));
			i++;
		}
		rowCount = elms.size();
		util.close();
	}
}
