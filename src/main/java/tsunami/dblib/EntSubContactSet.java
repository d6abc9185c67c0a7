/*
 * Lists the sub-contact links of one paper, ordered by t_order, as EntSubContactElm members. A
 * constructor given an ac_id, or a key holding one, runs execSearch. That names the link_sp_ac
 * table and hands the set to connector.makeSet. makeTemporaryTable builds the select and passes
 * it, together with this set, to the controller. processResultSet turns each returned row into an
 * element keyed by ac_id and sp_id. Without an ac_id the set is marked failed with rowCount -1.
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

public class EntSubContactSet extends AnonymSet implements Externalizable{

	private static final long serialVersionUID = 7564119608188347837L;

	public static final String KEY_AC_ID = "ac_id";

	public EntSubContactSet(){}
	public EntSubContactSet(IConnector connector, PrimaryKey keys){
		super(connector);
		this.keys = keys;
		execSearch();
	}
	public EntSubContactSet(IConnector connector, Long acId){
		super(connector);
		keys = new PrimaryKey();
		// A null acId leaves the key empty, so execSearch then marks the set failed.
		if(acId != null) keys.put(KEY_AC_ID, acId);
		execSearch();
	}
	private void execSearch(){
		if(keys.containsKey(KEY_AC_ID) == true){
			tableName = makeTableName("link_sp_ac");
			rowCount = connector.makeSet(this);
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
				templateSQL.append("links.").append(KEY_AC_ID).append(", ");
				templateSQL.append("links.").append(EntSubContactElm.KEY_SP_ID).append(' ');
				// The %AUTH_ID_META placeholder is passed unchanged to the SQL maker along with
				// the template.
				templateSQL.append("from %AUTH_ID_META.link_sp_ac as links");
				sqlMaker.setTemplateSQL(templateSQL.toString());
				sqlMaker.qualify(KEY_AC_ID, keys.get(KEY_AC_ID));
				sqlMaker.order("links.t_order");
			}

			if(status == true){
				String strSQL = sqlMaker.getSQL();
				BasicSQLIterater iter =
					new BasicSQLIterater(new String[]{strSQL});
				// The query is sent only if the SQL maker reported no error while building it.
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
		int acId = 0;
		int spId = 0;
		Object o = null;

		// Reads the key columns of row colID; if that lookup fails, the empty key is returned at
		// once.
		ResultSet rs = getPrimaryFields("ac_id, sp_id", colID);
		if(status == false) return pKey;

		try{
			if(rs.next()){
				acId = rs.getInt(EntSubContactElm.KEY_AC_ID);
				spId = rs.getInt(EntSubContactElm.KEY_SP_ID);
				// Ids are read as int and stored as Integer; EntSubContactElm reads them through
				// Number, so either width works there.
				pKey.put(KEY_AC_ID, new Integer(acId));
				pKey.put(EntSubContactElm.KEY_SP_ID, new Integer(spId));
			}else{
				status = false;
			}
		}catch(SQLException e){
			status = false;
			StringBuffer buffer = new StringBuffer("SQL exception occuarred.\n");
			buffer.append("(").append(e.getMessage()).append(")\n");
			buffer.append("SQL: Executed by getPrimaryFields method.");
			err.throwError(buffer.toString());
		}
		return pKey;
	}

	public final boolean isMyElement(AnonymElm elm){
		return (elm != null && elm instanceof EntSubContactElm);
	}
	protected final AnonymElm makeElement(IConnector connector, PrimaryKey key){
		return new EntSubContactElm(connector, key);
	}

	public void processResultSet(
		ResultSet result, int connectionID
	) throws SQLException{
		catchSQLWarning(result.getWarnings());
		reset();
		// rowCount stays -1 while rows are read and is set to the element count at the end, e.g.
		// three rows get positions 0, 1 and 2 and rowCount 3.
		rowCount = -1;
		ResultSetUtility rsu = new ResultSetUtility(result);
		int rowNum = 0;
		while(rsu.next()){
			Long acId = rsu.getIDField(KEY_AC_ID);
			Long spId = rsu.getIDField(EntSubContactElm.KEY_SP_ID);
			PrimaryKey keys = new PrimaryKey();
			keys.put(KEY_AC_ID, acId);
			keys.put(EntSubContactElm.KEY_SP_ID, spId);
			elms.add(
				new AnonymElmContainer(
					new EntSubContactElm(connector, keys), new Integer(rowNum)
				)
			);
			rowNum++;
		}
		rowCount = elms.size();
		rsu.close();
	}
}
