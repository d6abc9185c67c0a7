/*
 * Builds an ordered list of tpa_primary records belonging to one ac_id. A constructor stores the
 * ac_id key and asks the connector to make the set, treating a false status or a row count of -1
 * as failure. makeTemporaryTable runs the id query, ordered by span and primary fields, through
 * the controller. processResultSet turns each returned id pair into a TPAPrimaryElm held in an
 * indexed container.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

public class TPAPrimarySet extends AnonymSet{
	private static final long serialVersionUID=-2910659395863097836L;
	/**
	 * This is the query sql to get tpa_primary ids.
	 */
	private static final String QRY_TEMPLATE=
		  " select"
		+" tpa_p.ac_id, tpa_p.primary_id"
		+" from %AUTH_ID_META.tpa_primary as tpa_p"
		+" order by tpa_p.span_start, tpa_p.span_end, tpa_p.primary_accession, tpa_p.primary_version"
		+", tpa_p.primary_span_start, tpa_p.primary_span_end, tpa_p.iscomplement";
	/**
	 * The DBUtility of this array.
	 */
	private static final DBUtilities DBUTIL=DBUtilities.getInstance();
	/**
	 * Leaves connector, keys and table name unset.
	 */
	public TPAPrimarySet(){ }
	/**
	 * Fails unless the given keys contain an ac_id; the key map is kept as given.
	 */
	public TPAPrimarySet(IConnector _connector,PrimaryKey _keys){
		super(_connector);
		if(status){
			if(_keys.containsKey(DBUTIL.KEY_AC_ID)){
				keys=_keys;
				tableName=makeTableName("tpa_primary");
				rowCount=connector.makeSet((AnonymSet)this);
				makeElementContainer();
			}else status=false;
		}else status=false;
		// Status and rowCount are made to agree: either failure sets both to their failure values,
		// false and -1.
		if((status==false)||(rowCount==-1)){
			status=false;
			rowCount=-1;
		}
	}
	public TPAPrimarySet(IConnector _connector,Long _acid){
		super(_connector);
		if(status){
			keys=new PrimaryKey();
			// A NullPointerException while the set is being built marks it failed instead of
			// propagating.
			try{
				keys.put(DBUTIL.KEY_AC_ID,_acid);
				tableName=makeTableName("tpa_primary");
				rowCount=connector.makeSet((AnonymSet)this);
				makeElementContainer();
			}catch(java.lang.NullPointerException e){
				status=false;
			}
		}
		if((status==false)||(rowCount==-1)){
			status=false;
			rowCount=-1;
		}
	}
	public boolean makeTemporaryTable(){
		try{
			IJdbcController controller=SybDBRMIManager.getController(connector.getName());
			ISQLMaker sql_maker=controller.getSQLMaker();
			Number acid=null;
			if(status){
				// A missing ac_id sets status false before any SQL is built.
				acid=(Number)keys.get(DBUTIL.KEY_AC_ID);
				if(acid!=null){
					sql_maker.setTemplateSQL(QRY_TEMPLATE);
					sql_maker.qualify(DBUTIL.KEY_AC_ID,acid);
				}else status=false;
			}
			if(status){
				String[] sqls={sql_maker.getSQL()};
				BasicSQLIterater sql_iterater
					=new BasicSQLIterater(sqls);
				// The single statement is wrapped in an iterator and executed with this set passed
				// to the controller.
				if(sql_maker.getStatus()) controller.execSQL(sql_iterater,this);else status=false;
			}
		}catch(java.lang.Exception e){
			catchException(e);
		}
		return(status);
	}
	protected AnonymElm makeElement(IConnector con,PrimaryKey primarykeys){
		return(new TPAPrimaryElm(con,primarykeys));
	}
	/**
	 * Reads ac_id and primary_id for the row at the given position via getPrimaryFields. Returns
	 * null and clears status when no row comes back or reading fails.
	 */
	public PrimaryKey getPrimaryKeyFromDB(int number){
		PrimaryKey pkey=null;
		if(status){
			try{
				pkey=new PrimaryKey();
				String row_keys="ac_id, primary_id";
				ResultSet rs=getPrimaryFields(row_keys,number);
				if(status&&rs.next()){
					int acid=rs.getInt("ac_id");
					int primaryid=rs.getInt("primary_id");
					pkey.put(DBUTIL.KEY_AC_ID,new Integer(acid));
					pkey.put(DBUTIL.KEY_PRIMARY_ID,new Integer(primaryid));
				}else status=false;
			}catch(java.lang.Exception e){
				status=false;
				err.addStackTrace(e,ILevelInfo.LV_FATAL,"TPAPrimarySet#getPrimaryKeyFromDB"+err.lineSeparator());
			}
		}
		return(status?pkey:null);
	}
	public boolean isMyElement(AnonymElm obj){
		return(obj instanceof TPAPrimaryElm);
	}
	public void processResultSet(ResultSet rs,int rows) throws SQLException{
		catchSQLWarning(rs.getWarnings());
		reset();
		// rowCount stays -1 while the list is rebuilt and is set to the element count at the end.
		// For example, three rows give containers with indices 0, 1 and 2, and rowCount becomes 3.
		rowCount=-1;
		ResultSetUtility rsu=new ResultSetUtility(rs);
		PrimaryKey pkey=null;
		int ind=0;
		while(rsu.next()){
			Long acid=rsu.getIDField(DBUTIL.KEY_AC_ID);
			Long primaryid=rsu.getIDField(DBUTIL.KEY_PRIMARY_ID);
			pkey=new PrimaryKey();
			pkey.put(DBUTIL.KEY_AC_ID,acid);
			pkey.put(DBUTIL.KEY_PRIMARY_ID,primaryid);
			elms.add(new AnonymElmContainer(new TPAPrimaryElm(connector,pkey),new Integer(ind)));
			ind++;
		}
		rowCount=elms.size();
		rsu.close();
	}
}
