/*
 * Maps one row of the tpa_primary table, keyed by an ac_id and a primary_id, onto the inherited
 * field map, and moves that row to and from the database. Each database method reads the two ids
 * and the required values from the fields. If any of them is invalid it clears the shared status
 * flag; otherwise it fills a SQL template through the controller's SQL maker and runs the result.
 * Every method first checks status, so once a step fails, later calls on the same record skip
 * their work while the flag stays false. The file-based operations always report false.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * Each field key is used three ways: as a column name, as a key in the field map, and as a
 * %-placeholder name in the SQL templates below.
 */
public class TPAPrimaryRec extends AnonymRec implements Serializable {
	public static final String KEY_PRIMARY_ACCESSION="primary_accession";
	public static final String KEY_PRIMARY_VERSION="primary_version";
	public static final String KEY_SPAN_START="span_start";
	public static final String KEY_SPAN_END="span_end";
	public static final String KEY_PRIMARY_SPAN_START="primary_span_start";
	public static final String KEY_PRIMARY_SPAN_END="primary_span_end";
	public static final String KEY_ISCOMPLEMENT="iscomplement";
	private static final long serialVersionUID=8111041810540655751L;
	/**
	 * The DBUtility of this record.
	 */
	private static final DBUtilities DBUTIL=DBUtilities.getInstance();
	/**
	 * This is the default values of fields in this record type.
	 */
	private static final Map DEFAULT_REC_VALUES=new HashMap();
	/**
	 * This is the template of delete sql.
	 */
	private static final String DEL_TEMPLATE=
		  "delete"
		+" from %AUTH_ID_META.tpa_primary";
	/**
	 * This is the template of insert sql.
	 */
	private static final String INS_TEMPLATE=
		  "insert"
		+" into %AUTH_ID_META.tpa_primary ("
		+DBUTIL.KEY_AC_ID+", "+DBUTIL.KEY_PRIMARY_ID+", "
		+KEY_PRIMARY_ACCESSION+", "+KEY_PRIMARY_VERSION+", "
		+KEY_SPAN_START+", "+KEY_SPAN_END+", "
		+KEY_PRIMARY_SPAN_START+", "+KEY_PRIMARY_SPAN_END+", "+KEY_ISCOMPLEMENT
		+") values( %"+DBUTIL.KEY_AC_ID+", %"+DBUTIL.KEY_PRIMARY_ID+", %"
		+KEY_PRIMARY_ACCESSION+",  %"+KEY_PRIMARY_VERSION+",  %"
		+KEY_SPAN_START+",  %"+KEY_SPAN_END+",  %"
		+KEY_PRIMARY_SPAN_START+",  %"+KEY_PRIMARY_SPAN_END+",  %"+KEY_ISCOMPLEMENT+")";
	/**
	 * This is the template of query sql.
	 */
	private static final String QRY_TEMPLATE=
		  "select "
		+KEY_PRIMARY_ACCESSION+", "+KEY_PRIMARY_VERSION+", "
		+KEY_SPAN_START+", "+KEY_SPAN_END+", "
		+KEY_PRIMARY_SPAN_START+", "+KEY_PRIMARY_SPAN_END+", "+KEY_ISCOMPLEMENT
		+" from %AUTH_ID_META. tpa_primary";
	/**
	 * This is the template of update set sql.
	 */
	private static final String UPD_TEMPLATE=
		  "update"
		+" %AUTH_ID_META.tpa_primary"
		+" set "
		+KEY_PRIMARY_ACCESSION+" = %"+KEY_PRIMARY_ACCESSION
		+", "+KEY_PRIMARY_VERSION+" = %"+KEY_PRIMARY_VERSION
		+", "+KEY_SPAN_START+" = %"+KEY_SPAN_START
		+", "+KEY_SPAN_END+" = %"+KEY_SPAN_END
		+", "+KEY_PRIMARY_SPAN_START+" = %"+KEY_PRIMARY_SPAN_START
		+", "+KEY_PRIMARY_SPAN_END+" = %"+KEY_PRIMARY_SPAN_END
		+", "+KEY_ISCOMPLEMENT+" = %"+KEY_ISCOMPLEMENT;
	static{
		// Only the four span positions get defaults, zero each; accession, version and
		// iscomplement stay unset, which is why enrollToDB and updateDB insist those three are
		// non-null.
		try{
			Integer zero=new Integer(0);
			DEFAULT_REC_VALUES.put(KEY_SPAN_START,zero);
			DEFAULT_REC_VALUES.put(KEY_SPAN_END,zero);
			DEFAULT_REC_VALUES.put(KEY_PRIMARY_SPAN_START,zero);
			DEFAULT_REC_VALUES.put(KEY_PRIMARY_SPAN_END,zero);
		}catch(java.lang.Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Builds a record without a connector by delegating to the public constructor.
	 */
	private TPAPrimaryRec(){
		this(null);
	}
	public TPAPrimaryRec(IConnector _connector){
		super(_connector);
		// Defaults are copied only when the inherited setup left status true, so a record that
		// failed to connect gets no defaults.
		if(status){
			fields.putAll(DEFAULT_REC_VALUES);
		}
	}
	/**
	 * Deletes the row for the ids held in the fields. The ids reach the SQL maker through qualify
	 * rather than equip, since DEL_TEMPLATE has no placeholders for them. The statement runs only
	 * if the maker reports success.
	 */
	public boolean deleteFromDB(){
		try{
			if(status){
				acId=getValue(DBUTIL.KEY_AC_ID);
				primaryId=getValue(DBUTIL.KEY_PRIMARY_ID);
				// Both ids must pass the shared validity checks before any SQL is built; otherwise
				// status turns false and that is what the method returns.
				if(!(DBUTIL.isValidAcId(acId)&&DBUTIL.isValidPrimaryId(primaryId))) status=false;
				if(status){
					IJdbcController controller=SybDBRMIManager.getController(connector.getName());
					ISQLMaker sql_maker=controller.getSQLMaker();
					sql_maker.setTemplateSQL(DEL_TEMPLATE);
					sql_maker.qualify(DBUTIL.KEY_AC_ID,acId);
					sql_maker.qualify(DBUTIL.KEY_PRIMARY_ID,primaryId);
					String sql=sql_maker.getSQL();
					if(sql_maker.getStatus()) updateBySQL(sql);else status=false;
				}
			}
		}catch(java.lang.Exception e){
			catchException(e);
		}
		return(status);
	}
	/**
	 * Counts the two ids plus the seven columns named by this class's keys: 2 + 7 = 9.
	 */
	public int numberOfField(){
		return(9);
	}
	/**
	 * Ids read by the most recent database method; each of those methods reloads them from the
	 * fields before use.
	 */
	private Object acId=null;
	private Object primaryId=null;
	/**
	 * Records of this type are not kept in files, so all three file operations report false.
	 */
	public boolean deleteFromFile(){
		return(false);
	}
	public boolean enrollToFile(){
		return(false);
	}
	/**
	 * Loads the seven data columns for the current ids by running the qualified query through
	 * searchBySQL.
	 */
	public boolean invokeFromDB(){
		try{
			if(status){
				acId=getValue(DBUTIL.KEY_AC_ID);
				primaryId=getValue(DBUTIL.KEY_PRIMARY_ID);
				if(!(DBUTIL.isValidAcId(acId)&&DBUTIL.isValidPrimaryId(primaryId))) status=false;
				String sql=null;
				if(status){
					IJdbcController controller=SybDBRMIManager.getController(connector.getName());
					ISQLMaker sql_maker=controller.getSQLMaker();
					sql_maker.setTemplateSQL(QRY_TEMPLATE);
					sql_maker.qualify(DBUTIL.KEY_AC_ID,acId);
					sql_maker.qualify(DBUTIL.KEY_PRIMARY_ID,primaryId);
					sql=sql_maker.getSQL();
					status=sql_maker.getStatus();
					searchBySQL(sql);
					// The query selects no id columns, so the ids saved before the search are
					// written back into the fields.
					setValue(DBUTIL.KEY_AC_ID,acId);
					setValue(DBUTIL.KEY_PRIMARY_ID,primaryId);
				}
			}
		}catch(java.lang.Exception e){
			catchException(e);
		}
		return(status);
	}
	/**
	 * Inserts a new row from the fields. Accession, version and iscomplement must be non-null,
	 * while the span values are sent as stored. For example, a record with only the ids,
	 * accession, version and iscomplement set inserts spans 0, 0, 0, 0 from the defaults.
	 */
	public boolean enrollToDB(){
		try{
			if(status){
				acId=getValue(DBUTIL.KEY_AC_ID);
				primaryId=getValue(DBUTIL.KEY_PRIMARY_ID);
				Object primary_accession=getValue(KEY_PRIMARY_ACCESSION);
				Object primary_version=getValue(KEY_PRIMARY_VERSION);
				Object iscomplement=getValue(KEY_ISCOMPLEMENT);
				if(!(DBUTIL.isValidAcId(acId)&&DBUTIL.isValidPrimaryId(primaryId))) status=false;
				if(primary_accession==null||primary_version==null||iscomplement==null) status=false;
				if(status){
					IJdbcController controller=SybDBRMIManager.getController(connector.getName());
					ISQLMaker sql_maker=controller.getSQLMaker();
					sql_maker.setTemplateSQL(INS_TEMPLATE);
					// Unlike delete, query and update, the insert passes the ids through equip,
					// because INS_TEMPLATE carries placeholders for both id keys.
					sql_maker.equip(DBUTIL.KEY_AC_ID,acId);
					sql_maker.equip(DBUTIL.KEY_PRIMARY_ID,primaryId);
					sql_maker.equip(KEY_PRIMARY_ACCESSION,primary_accession);
					sql_maker.equip(KEY_PRIMARY_VERSION,primary_version);
					sql_maker.equip(KEY_SPAN_START,getValue(KEY_SPAN_START));
					sql_maker.equip(KEY_SPAN_END,getValue(KEY_SPAN_END));
					sql_maker.equip(KEY_PRIMARY_SPAN_START,getValue(KEY_PRIMARY_SPAN_START));
					sql_maker.equip(KEY_PRIMARY_SPAN_END,getValue(KEY_PRIMARY_SPAN_END));
					sql_maker.equip(KEY_ISCOMPLEMENT,iscomplement);
					String sql=sql_maker.getSQL();
					if(sql_maker.getStatus()) updateBySQL(sql);else status=false;
				}
			}
		}catch(java.lang.Exception e){
			catchException(e);
		}
		return(status);
	}
	/**
	 * Rewrites all seven data columns of the row chosen by the ids, with the same checks as
	 * enrollToDB. The ids are qualified, while the columns fill the set placeholders of
	 * UPD_TEMPLATE.
	 */
	public boolean updateDB(){
		try{
			if(status){
				acId=getValue(DBUTIL.KEY_AC_ID);
				primaryId=getValue(DBUTIL.KEY_PRIMARY_ID);
				Object primary_accession=getValue(KEY_PRIMARY_ACCESSION);
				Object primary_version=getValue(KEY_PRIMARY_VERSION);
				Object iscomplement=getValue(KEY_ISCOMPLEMENT);
				if(!(DBUTIL.isValidAcId(acId)&&DBUTIL.isValidPrimaryId(primaryId))) status=false;
				if(primary_accession==null||primary_version==null||iscomplement==null) status=false;
				if(status){
					IJdbcController controller=SybDBRMIManager.getController(connector.getName());
					ISQLMaker sql_maker=controller.getSQLMaker();
					sql_maker.setTemplateSQL(UPD_TEMPLATE);
					sql_maker.qualify(DBUTIL.KEY_AC_ID,acId);
					sql_maker.qualify(DBUTIL.KEY_PRIMARY_ID,primaryId);
					sql_maker.equip(KEY_PRIMARY_ACCESSION,primary_accession);
					sql_maker.equip(KEY_PRIMARY_VERSION,primary_version);
					sql_maker.equip(KEY_SPAN_START,getValue(KEY_SPAN_START));
					sql_maker.equip(KEY_SPAN_END,getValue(KEY_SPAN_END));
					sql_maker.equip(KEY_PRIMARY_SPAN_START,getValue(KEY_PRIMARY_SPAN_START));
					sql_maker.equip(KEY_PRIMARY_SPAN_END,getValue(KEY_PRIMARY_SPAN_END));
					sql_maker.equip(KEY_ISCOMPLEMENT,iscomplement);
					String sql=sql_maker.getSQL();
					if(sql_maker.getStatus()) updateBySQL(sql);else status=false;
				}
			}
		}catch(java.lang.Exception e){
			catchException(e);
		}
		return(status);
	}
	public boolean invokeFromFile(){
		return(false);
	}
	/**
	 * Takes only the first row of the result; any later rows are ignored, and an empty result sets
	 * status false. Version and the span positions are read as integers, iscomplement as a
	 * boolean.
	 */
	public void processResultSet(ResultSet rs,int rows) throws SQLException{
		reset();
		ResultSetUtility dbutil=new ResultSetUtility(rs);
		if(dbutil.next()){
			setValue(KEY_PRIMARY_ACCESSION,dbutil.getStringField(KEY_PRIMARY_ACCESSION));
			setValue(KEY_PRIMARY_VERSION,dbutil.getIntegerField(KEY_PRIMARY_VERSION));
			setValue(KEY_SPAN_START,dbutil.getIntegerField(KEY_SPAN_START));
			setValue(KEY_SPAN_END,dbutil.getIntegerField(KEY_SPAN_END));
			setValue(KEY_PRIMARY_SPAN_START,dbutil.getIntegerField(KEY_PRIMARY_SPAN_START));
			setValue(KEY_PRIMARY_SPAN_END,dbutil.getIntegerField(KEY_PRIMARY_SPAN_END));
			setValue(KEY_ISCOMPLEMENT,dbutil.getBooleanField(KEY_ISCOMPLEMENT));
		}else status=false;
	}
}
