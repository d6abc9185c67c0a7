/*
 * Lists the submission ids linked to one paper's ac_id through link_ac_sb, ordered by sb_id, as
 * EntSubElm members. A constructor given an ac_id runs execSearch, which hands the set to
 * connector.makeSet. The element container is built only when the row count is not -1 and the
 * connector status is good. makeTemporaryTable builds the select and passes it, together with this
 * set, to the controller. processResultSet wraps each returned sb_id in an EntSubElm keyed by it.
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

public class EntSubSet extends AnonymSet implements Externalizable{

	private static final long serialVersionUID = -5306027137201498286L;

	public static final String KEY_AC_ID = "ac_id";

	public EntSubSet(){}
	public EntSubSet(IConnector connector, PrimaryKey keys){
		super(connector);
		this.keys = keys;
		if(this.keys.containsKey(KEY_AC_ID) == true){
			execSearch();
		}else{
			status = false;
			rowCount = -1;
		}
	}
	public EntSubSet(IConnector connector, Long acId){
		super(connector);
		keys = new PrimaryKey();
		if(acId != null){
			keys.put(KEY_AC_ID, acId);
			execSearch();
		}else{
			rowCount = -1;
			status = false;
		}
	}
	private void execSearch(){
		tableName = makeTableName("ent_sub");
		rowCount = connector.makeSet(this);
		// Any failure leaves the set marked failed with rowCount -1, the same state as a missing
		// ac_id.
		if(rowCount != -1 && connector.getStatus() == true){
			makeElementContainer();
		}else{
			status = false;
			rowCount = -1;
		}
	}

	public boolean makeTemporaryTable(){
		try{
			IJdbcController controller =
				SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker =
				controller.getSQLMaker();

			if(status == true){
				StringBuffer templateSQL = new StringBuffer("select ");
				templateSQL.append("links.sb_id from ");
				// Only sb_id is selected; ac_id serves just as the condition added by qualify.
				templateSQL.append("%AUTH_ID_META.link_ac_sb as links");
				sqlMaker.setTemplateSQL(templateSQL.toString());
				sqlMaker.qualify(KEY_AC_ID, keys.get(KEY_AC_ID));
				sqlMaker.order("links.sb_id");
			}

			if(status == true){
				String strSQL = sqlMaker.getSQL();
				BasicSQLIterater iter =
					new BasicSQLIterater(new String[]{strSQL});
				// The SQL is run only if the maker reported no error while building it.
				if(sqlMaker.getStatus() == true){
					controller.execSQL(iter, this);
				}else{
					status = false;
				}
			}
		}catch(Exception e){
			catchException(e);
		}
		return status;
	}

	public PrimaryKey getPrimaryKeyFromDB(int colID){
		PrimaryKey pKey = new PrimaryKey();
		int sbId = 0;
		Object o = null;

		// Fetches the key column of row colID; if that fails, the empty key is returned at once.
		ResultSet rs = getPrimaryFields(EntSubElm.KEY_SB_ID, colID);
		if(status == false) return pKey;

		try{
			if(rs.next()){
				sbId = rs.getInt(EntSubElm.KEY_SB_ID);
				// The id is stored as Long here, as processResultSet does, which
				// getSbId casts to.
				pKey.put(EntSubElm.KEY_SB_ID, new Long(sbId));
			}else{
				status = false;
			}
		}catch(SQLException e){
			// A SQL error marks the set failed and is reported through err; the returned key is
			// then empty.
			status = false;
			StringBuffer buffer = new StringBuffer("SQL exception occuarred.\n");
			buffer.append("(").append(e.getMessage()).append(")\n");
			buffer.append("SQL: Executed by getPrimaryFields method.");
			err.throwError(buffer.toString());
		}
		return pKey;
	}

	public final boolean isMyElement(AnonymElm elm){
		return false;
	}
	protected final AnonymElm makeElement(IConnector connector, PrimaryKey key){
		return new EntSubElm(connector, key);
	}

	public void processResultSet(
		ResultSet result, int connectionID
	) throws SQLException{
		catchSQLWarning(result.getWarnings());
		reset();
		// rowCount is -1 during the scan and becomes the element count at the end; rows get
		// positions 0, 1, 2 and so on in result order.
		rowCount = -1;
		ResultSetUtility rsu = new ResultSetUtility(result);
		int rowNum = 0;
		while(rsu.next()){
			Long sbId = rsu.getIDField(EntSubElm.KEY_SB_ID);
			PrimaryKey keys = new PrimaryKey();
			keys.put(EntSubElm.KEY_SB_ID, sbId);
			elms.add(
				new AnonymElmContainer(
					new EntSubElm(connector, keys), new Integer(rowNum)
				)
			);
			rowNum++;
		}
		rowCount = elms.size();
		rsu.close();
	}
}
