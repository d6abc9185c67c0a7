/*
 * Holds one row of the utax_undef table as a map of column values keyed by uo_id, and runs its
 * query, insert, update and delete through an ISQLMaker taken from the controller registered under
 * the connector's name. The SQL comes from the utaxundef template files. processResultSet fills
 * the fields from the query result. Insert and update both finish by querying the row again, so
 * the fields reflect what the database holds. The file variants do no work and return the current
 * status.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * UTAXUNDEF レコードオブジェクト
 */
public
class UtaxUndefRec extends AnonymRec implements Serializable {

    static final long serialVersionUID = 36063248057574730L;

    // SQLテンプレートファイル名
    private static final String QRY_TEMPLATE = "utaxundef.qry", 
				INS_TEMPLATE = "utaxundef.ins",
				DEL_TEMPLATE = "utaxundef.del",
				UPD_TEMPLATE = "utaxundef.upd";

	/**
	 * Key of the row handled by the most recent database call; each invoke, enroll, update or
	 * delete overwrites it.
	 */
	private Number uoId = null;


    /**
	 * Constructeur
	 * @param cn コネクタオブジェクト
     */
    public UtaxUndefRec(IConnector cn) {
        super(cn);
    }

    /**
     * 二次記憶上のデータ項目数を返す
     * @return データ項目数
     */
    public int numberOfField() {
        // Counts the six columns this record handles: uo_id, uo_name, status, submit_date, ut_id
        // and processed_date.
        return 6;
    }

    /**
     * データベース上からの検索を実行する
     * @return 検索ステータス 
     */
    public synchronized boolean invokeFromDB() {
		
		try {
			ISQLMaker sql = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			
			// get key value from fields 
			uoId = (Number)getValue("uo_id");
			// check 
			if (status && DBUtilities.isValidUoId(uoId)) {
				if (setSQLTemplate(qry, QRY_TEMPLATE, sql)) {
					sql.qualify("uo_id", uoId);
					String query = sql.getSQL();
					status = sql.getStatus();

					// 実処理へ
					searchBySQL(query);
					// processResultSet starts with reset() and never writes uo_id, so the key is
					// stored again after the search to keep the record addressable.
					setValue("uo_id", uoId);
				}
			} else {
				status = false;
			}
			
		} catch (Exception e) {
			catchException(e);
		}
		
		return status;
	}

	
	/**
	 * invokeFromFile
	 * @return 真偽値
	 */
	public boolean invokeFromFile() {
		return status;
	}


	/**
	 * データベースに追加登録する
	 * @return 登録が成功したかどうか
	 */
	public boolean enrollToDB() {
		
		try {
			ISQLMaker sql = SybDBRMIManager.getController(connector.getName()).getSQLMaker();

			// A fresh uo_id is issued before any check, so the insert never uses a caller-supplied
			// key; a null or non-positive id fails the call.
			uoId = issueNewID("uo_id");

			// get field value
			String UoName =		(String)fields.get("uo_name");
			Short UUStatus =	(Short)fields.get("status");
			Number UtId =		(Number)fields.get("ut_id");
			Datetime ProcessedD = (Datetime)fields.get("processed_date");
			// check
			if (status && uoId != null  && uoId.longValue() > 0) {
				if (setSQLTemplate(ins, INS_TEMPLATE, sql)) {
					sql.equip("uo_id", uoId);
					sql.equip("uo_name", UoName);
					sql.equip("status", UUStatus);
					sql.equip("ut_id", UtId);
					sql.equip("processed_date", ProcessedD);
					status = sql.getStatus();				
				}
				updateBySQL(sql.getSQL());
				if (status)
					setValue("uo_id", uoId);

				// The insert supplies no submit_date, so querying the row again is what loads that
				// column and any other values the database fills in.
				invokeFromDB();
			} else {
				status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}
	
		return status;
	}

	
	/**
	 * データベース・ファイルに追加登録する
	 * @return 登録が成功したかどうか
	 */
	public boolean enrollToFile() {
		return status;
	}


    /**
     * データベースのデータを変更する
	 * @return 更新が成功したかどうか
     */
    public boolean updateDB() {
		
		try {
			ISQLMaker sql = SybDBRMIManager.getController(connector.getName()).getSQLMaker();

			// get field value
			uoId = (Number)fields.get("uo_id");
			// check 
			if (status && uoId != null && uoId.longValue() != 0) {
				if (setSQLTemplate(upd, UPD_TEMPLATE, sql)) {
					sql.qualify("uo_id", uoId);
					sql.equip("uo_name", fields.get("uo_name"));
					sql.equip("status", fields.get("status"));
					sql.equip("submit_date", fields.get("submit_date"));
					sql.equip("ut_id", fields.get("ut_id"));
					sql.equip("processed_date", fields.get("processed_date"));
					status = sql.getStatus();
				}
				updateBySQL(sql.getSQL());
				invokeFromDB();
			} else {
				status = false;
			}

		} catch (Exception e) {
			catchException(e);
		}
		
		return status;
	}


    /**
     * データベース上からデータを削除する
     * @return 削除が成功したかどうか
     */
    public boolean deleteFromDB() {
		
		try {
			ISQLMaker sql = SybDBRMIManager.getController(connector.getName()).getSQLMaker();

			uoId = (Number)fields.get("uo_id");
			if (status && uoId != null && (uoId.longValue()) != 0) {
				if (setSQLTemplate(del, DEL_TEMPLATE, sql)) {
					sql.qualify("uo_id", uoId);
					status = sql.getStatus();
				}
				updateBySQL(sql.getSQL());
				// Dropping the key after a successful delete makes later update or delete calls on
				// this record fail at the key check.
				if (status)
					fields.remove("uo_id");				
			} else {
				status = false;
			}

		} catch (Exception e) {
			catchException(e);
		}
		
		return status;
	}


	/**
	 * deleteFromFile
	 * @return 真偽値
	 */
	public boolean deleteFromFile() {
		return status;
	}


    /**
	 * ResultSet Processor
	 * @param rs ResultSet
	 * @param fetchsize フェッチされたサイズ
	 * @exception SQLException
	 */	
    public void processResultSet(ResultSet rs, int fetchsize) throws SQLException {
        reset();

        ResultSetUtility result = new ResultSetUtility(rs);

        // Only the first row is read; an empty result sets status to false and leaves the fields
        // as reset() left them.
        if (result.next()) {
			setValue("uo_name", result.getStringField("uo_name"));
			setValue("status", result.getShortField("status"));
			setValue("submit_date", result.getTimestampField("submit_date"));
			setValue("ut_id", result.getIDField("ut_id"));
			setValue("processed_date", result.getTimestampField("processed_date"));
		} else
			status = false;
    }

}
