/*
 * Holds one dist_nuc row's accession, modification date and CRC alongside its PrimaryKey value,
 * and moves it between this object and storage. Reading, deleting and inserting each fetch the
 * JDBC controller named after the connector, check ac_id and seq_version with DBUtilities, fill a
 * named SQL template and run it. enrollToFile instead writes the row as one pipe-separated line to
 * a text-file connector. Each of these runs only while status is true, turns invalid keys or
 * SQL-building failures into status false, hands exceptions to catchException and returns status.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.BufferedWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 *  DDBJデータベースのオーダーに従って記録されたレコードを作るクラス
 */
public class DistNucRec
  extends AnonymRec
{
  private static final long serialVersionUID = -3371689123508153060L;
  public final static String KEY_ACCESSION = "accession";
  public final static String KEY_M_DATE = "m_date";
  public final static String KEY_CRC = "crc";
  /**
   * Separates columns in the lines written by enrollToFile.
   */
  public final static String FILE_COL_SEPARATOR = "|";
  
  /**
   * Names of the delete, insert and query templates loaded through setSQLTemplate.
   */
  private final static String DEL_TEMPLATE = "distnuc.del";
  private final static String INS_TEMPLATE = "distnuc.ins";
  private final static String QRY_TEMPLATE = "distnuc.qry";
  /**
   * Declared transient, so it is not written when the record is serialized.
   */
  private final transient DBUtilities DBUTIL = DBUtilities.getInstance();

  public DistNucRec(IConnector con) {
    super(con);
  }

  public void processResultSet(final ResultSet data, final int fetchSize)
    throws SQLException
  {
    ResultSetUtility rsu = new ResultSetUtility(data);
    
    // Only the first row is read; when status is already false or there is no row, the record is
    // marked failed.
    if (!status || !rsu.next()){
    	status = false;
    } else {
    	setValue(KEY_ACCESSION, rsu.getStringField(KEY_ACCESSION));
    	setValue(KEY_M_DATE, rsu.getTimestampField(KEY_M_DATE));
    	setValue(KEY_CRC, rsu.getIntegerField(KEY_CRC));
    }
  }

  public boolean deleteFromDB() {
    String sql = null;
	PrimaryKey key;
	Object ac_id;
	Object seq_version;

    try {
      if (status) {
        IJdbcController controller =
          SybDBRMIManager.getController(connector.getName());
        key = (PrimaryKey)this.getValue("PrimaryKey");
        
        // A missing PrimaryKey gives null parts, which fail validation and set status false.
        ac_id = (key != null)? key.get("ac_id"):null;
        seq_version = (key != null)?key.get("seq_version"):null;
              
        if (DBUTIL.isValidAcId(ac_id) && DBUTIL.isValidSeqVersion(seq_version) ) {
        	
        	ISQLMaker sqlMaker = controller.getSQLMaker();
        	// Both key parts filter the delete template, and the statement runs only if the
        	// SQLMaker reports success.
        	if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
                sqlMaker.qualify("ac_id", ac_id);
                sqlMaker.qualify("seq_version", seq_version);
                sql = sqlMaker.getSQL();
                if (sqlMaker.getStatus()) {
                	updateBySQL(sql);
                } else {
                	status = false;
                }
             }
          } else {
          	status = false;
          }
       }
    } catch (Exception e) {
      catchException(e, sql);
    }

    return status;
  }

  public int numberOfField() { return 4; }

  public boolean enrollToFile() {
    try {
      if (status){
    	// The connector must be an ITextFileConnector or the cast throws, and catchException
    	// handles that.
    	BufferedWriter file_writer = ((ITextFileConnector)connector).getBufferedWriter();
    	StringBuffer write_row = new StringBuffer(80);
    	PrimaryKey key = ((PrimaryKey)this.getValue("PrimaryKey"));
    	 
    	// The line format is >accession|ac_id|seq_version|m_date|crc. For example accession X1,
    	// ac_id 10 and seq_version 2 give >X1|10|2| followed by date and CRC; a missing key writes
    	// null for both parts.
    	write_row.append(">");
    	write_row.append(this.getValue(KEY_ACCESSION)).append(FILE_COL_SEPARATOR);
    	write_row.append((key != null)?key.get("ac_id"):null).append(FILE_COL_SEPARATOR);
    	write_row.append((key != null)?key.get("seq_version"):null).append(FILE_COL_SEPARATOR);
    	write_row.append(this.getValue(KEY_M_DATE)).append(FILE_COL_SEPARATOR);
    	write_row.append(this.getValue(KEY_CRC));
    	 
    	file_writer.write(write_row.toString());
    	// Each record ends with newLine, giving one record per line.
    	file_writer.newLine();
     }
   } catch (Exception e) {
     catchException(e);
   }
   return status;
 }

  /**
   *  status と PrimaryKey を用いて, DB から探し出す処理 .
   */
  public boolean invokeFromDB() {
    String sql = null;
    PrimaryKey key;
    Object ac_id;
    Object seq_version;

    try {
      if (status) {
        IJdbcController controller =
          SybDBRMIManager.getController(connector.getName());
        key = (PrimaryKey)this.getValue("PrimaryKey");
        ac_id = (key != null)? key.get("ac_id"):null;
        seq_version = (key != null)?key.get("seq_version"):null;
        if (DBUTIL.isValidAcId(ac_id) && DBUTIL.isValidSeqVersion(seq_version)) {
          ISQLMaker sqlMaker = controller.getSQLMaker();
          // Both key parts filter the query template, and searchBySQL runs it only when the
          // SQLMaker reports success.
          if (setSQLTemplate(qry,QRY_TEMPLATE,sqlMaker)) {
        	sqlMaker.qualify("ac_id", ac_id);
        	sqlMaker.qualify("seq_version", seq_version);
            sql = sqlMaker.getSQL();
            if (sqlMaker.getStatus()) {
              searchBySQL(sql);
            } else {
          	  status = false;
            }
          } 
        } else {
          status = false;
        } 
      }
    } catch (Exception e) {
      catchException(e, sql);
    }

    return status;
  }

  /**
   *  Enroll 用のメソッド.
   *  status が true のときだけ登録を行う．
   */
  public boolean enrollToDB() {
    String sql = null;
    PrimaryKey keys;
    Object ac_id;
    Object seq_version;
    DBErrorMessage[] msgs = null;

    try {
      if (status) {
        IJdbcController controller =
          SybDBRMIManager.getController(connector.getName());
        keys = (PrimaryKey)this.getValue("PrimaryKey");
        ac_id = (keys != null)? keys.get("ac_id"):null;
        seq_version = (keys != null)?keys.get("seq_version"):null;
        if (DBUTIL.isValidAcId(ac_id) && DBUTIL.isValidSeqVersion(seq_version)) {
        	// adjust runs before the values are equipped, so an oversized accession is inserted in
        	// its resized form.
        	msgs = adjust(keys);
			ISQLMaker sqlMaker = controller.getSQLMaker();
			if(setSQLTemplate(ins,INS_TEMPLATE,sqlMaker)){
				// equip fills the insert template with both key parts and the three field values.
				sqlMaker.equip("ac_id", ac_id);
				sqlMaker.equip("seq_version", seq_version);
			    sqlMaker.equip(KEY_ACCESSION, getValue(KEY_ACCESSION));
			    sqlMaker.equip(KEY_M_DATE, getValue(KEY_M_DATE));
			    sqlMaker.equip(KEY_CRC, getValue(KEY_CRC));

			    sql = sqlMaker.getSQL();
			    if(sqlMaker.getStatus()){
			    updateBySQL(sql);				
			    // Resize warnings are sent only after the insert statement has run.
			    sendDBErrorMessages(msgs);
			    }else{
			      status = false;		      
			    }
				
			   }  
      	   }else{
      	  	status = false;
      	   }
      	}
      } catch (Exception e) {
      	catchException(e, sql);
      }

      return status;
  }
	//TODO ID_METAと分けなければいけないか，判断する
	public DBErrorMessage[] adjust(PrimaryKey key)
	  throws RemoteException, SQLException, UnsupportedEncodingException
	{
	  // Always returns a one-element array; its entry is null when the accession was not changed.
	  DBErrorMessage[] messages = new DBErrorMessage[1];
	  IJdbcController controller =
	    SybDBRMIManager.getController(connector.getName());		  
	  DBDataSizeAdjuster adjuster =
	    new DBDataSizeAdjuster(controller.getColumnDefManager());
	  String defVal = (String)getValue(KEY_ACCESSION);	 
	  // The accession is resized by the adjuster against the dist_nuc accession column. A changed
	  // value replaces the stored one, and a warning naming table, column, old and new value and
	  // key is recorded.
	  String adjVal = adjuster.adjustString(defVal, "dist_nuc", KEY_ACCESSION, DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
	  
	  // adjustString は長さが変わらなければ同じインスタンスを返す
	  if (defVal != adjVal){
	  	messages[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("dist_nuc", KEY_ACCESSION, defVal, adjVal, key);
		setValue(KEY_ACCESSION,adjVal);
	  }else{
	  	messages[0] = null;
	  }
	
	  return messages;
	}

}
