/*
 * Element for a record keyed by ac_id and primary_id, with typed getters and setters for its
 * fields. Each field access first calls invoke() and then reads or writes the record container
 * rec, and setters call touch() to mark the change. Keys can be set only while the element is
 * detached. The key-taking constructors attach it only when both keys pass DBUtilities validity
 * checks. enroll copies the keys into rec and sends it through the connector, and delete does the
 * same before detaching the element while keeping its keys.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.util.DBUtilities;

/**
 * TPA Refsq用のPrimaryオブジェクトです。
 */
public class TPAPrimaryElm extends AnonymElm {
	/** テーブルキーを表すユーティリティ */
	private static final DBUtilities DBUTIL = DBUtilities.getInstance();
	/** バージョンNo. */
	private static final long serialVersionUID = 5732384769250189066L;
	
	/**
	 * コンストラクタです。
	 */
	public TPAPrimaryElm() {
		super();
	}
	
	/**
	 * コンストラクタです。
	 *
	 * @param con コネクター
	 */
	public TPAPrimaryElm(IConnector con) {
		super(con);
	}
	
	/**
	 * コンストラクタです。
	 *
	 * @param con 接続オブジェクト
	 * @param keys 登録のための途中主キー
	 */
	public TPAPrimaryElm(IConnector con, PrimaryKey keys) {
		super(con, keys);
		// ｋｅｙをチェック
		if (status && !isDetached()) {
			if (DBUTIL.isValidAcId(keys.get("ac_id"))
			&& DBUTIL.isValidPrimaryId(keys.get("primary_id"))) {
				return;
			}
			detached();
		}
	}
	
	/**
	 * コンストラクタです。
	 *
	 * @param con 接続オブジェクト
	 * @param acId acession_id
	 * @param primaryId primary_id
	 */
	public TPAPrimaryElm(IConnector con, long acId, long primaryId) {
		super(con);
		// The element is tied only when both ids are valid; otherwise it stays as the one-argument
		// superclass constructor left it.
		if (status && DBUTIL.isValidAcId(acId)
		&& DBUTIL.isValidPrimaryId(primaryId)) {
			keys = new PrimaryKey();
			keys.put("ac_id", new Long(acId));
			keys.put("primary_id", new Long(primaryId));
			tied();
		}
	}
	
	/**
	 * DB登録IDを返します。
	 *
	 * @return accession_id
	 */
	public long getAcId() {
		// Returns 0 when there are no keys or no ac_id entry.
		long value = 0;
		if (keys != null) {
			Long tmp = (Long) keys.get("ac_id");
			if (tmp != null) {
				value = tmp.longValue();
			}
		}
		return value;
	}
	
	/**
	 * DB登録IDを設定します。
	 *
	 * @param value accession_id
	 *
	 * @return エラーの有無
	 */
	public boolean setAcId(long value) {
		boolean edited = false;
		// Keys can change only while detached. On an attached element this sets status false and
		// makes no change.
		if (isDetached()) {
			if (invoke()) {
				if (keys == null) {
					keys = new PrimaryKey();
				}
				keys.put("ac_id", new Long(value));
				edited = true;
			}
		} else {
			// error 変更不可
			status = false;
		}
		// Returns status, not edited, unlike setPrimaryId, which returns edited.
		return status;
	}
	
	/**
	 * ＤＤＢＪ＿ＰＲＩＭＡＲＹ＿ＩＤを返します。
	 *
	 * @return primary_id
	 */
	public long getPrimaryId() {
		long value = 0;
		if (keys != null) {
			// Read as Number, so any numeric key type is accepted, while getAcId requires a Long.
			Number number = (Number) keys.get("primary_id");
			if (number != null) {
				value = number.longValue();
			}
		}
		return value;
	}
	
	/**
	 * ＤＤＢＪ＿ＰＲＩＭＡＲＹ＿ＩＤを設定します。
	 *
	 * @param value primary_id
	 */
	public boolean setPrimaryId(long value) {
		boolean edited = false;
		if (isDetached()) {
			if (invoke()) {
				if (keys == null) {
					keys = new PrimaryKey();
				}
				keys.put("primary_id", new Long(value));
				edited = true;
			}
		} else {
			// error 変更不可
			status = false;
		}
		return edited;
	}
	
	/**
	 * GenBank ACCESSION を返します。
	 *
	 * @return primary_accession
	 */
	public String getPrimaryAccession() {
		String acc = null;
		if (invoke()) {
			acc = (String) rec.getValue("primary_accession");
		}
		return acc;
	}
	
	/**
	 * GenBank ACCESSION を設定します。
	 *
	 * @param value primary_accession
	 *
	 * @return エラーの有無
	 */
	public boolean setPrimaryAccession(String value) {
		if (invoke()) {
			rec.setValue("primary_accession", value);
			touch();
		}
		return status;
	}
	
	/**
	 * GenBank ACCESSION version を返します。
	 *
	 * @return primary_version
	 */
	public int getPrimaryVersion() {
		int version = 0;
		if (invoke()) {
			Object value = rec.getValue("primary_version");
			if (value != null) {
				// The stored value must be an Integer; any other type throws ClassCastException. A
				// missing value gives 0.
				version = ((Integer) value).intValue();
			}
		}
		return version;
	}
	
	/**
	 * GenBank ACCESSION version を設定します。
	 *
	 * @param version primary_version
	 *
	 * @return エラーの有無
	 */
	public boolean setPrimaryVersion(int version) {
		if (invoke()) {
			rec.setValue("primary_version", new Integer(version));
			touch();
		}
		return status;
	}
	
	/**
	 * Primary 側のSpanの始まりを返します。
	 *
	 * @return span_start
	 */
	public int getSpanStart() {
		int value = 0;
		if (invoke()) {
			Object tmp = rec.getValue("span_start");
			if (tmp != null) {
				value = ((Integer) tmp).intValue();
			}
		}
		return value;
	}
	
	/**
	 * Primary 側のSpanの始まりを設定します。
	 *
	 * @param value span_start
	 *
	 * @return エラーの有無
	 */
	public boolean setSpanStart(int value) {
		if (invoke()) {
			rec.setValue("span_start", new Integer(value));
			touch();
		}
		return status;
	}
	
	/**
	 * Primary 側のSpanの終端を返します。
	 *
	 * @return span_end
	 */
	public int getSpanEnd() {
		int value = 0;
		if (invoke()) {
			Object tmp = rec.getValue("span_end");
			if (tmp != null) {
				value = ((Integer) tmp).intValue();
			}
		}
		return value;
	}
	
	/**
	 * Primary 側のSpanの終端を設定します。
	 *
	 * @param value span_end
	 *
	 * @return エラーの有無
	 */
	public boolean setSpanEnd(int value) {
		if (invoke()) {
			rec.setValue("span_end", new Integer(value));
			touch();
		}
		return status;
	}
	
	/**
	 * Primary側のSpanの始まりを返します。
	 * 
	 * @return primary_span_start
	 */
	public int getPrimarySpanStart() {
		int value = 0;
		if (invoke()) {
			Object tmp = rec.getValue("primary_span_start");
			if (tmp != null) {
				value = ((Integer) tmp).intValue();
			}
		}
		return value;
	}
	
	/**
	 * Primary側のSpanの始まりを設定します。
	 * 
	 * @param value primary_span_start
	 * 
	 * @return エラーの有無
	 */
	public boolean setPrimarySpanStart(int value) {
		if (invoke()) {
			rec.setValue("primary_span_start", new Integer(value));
			touch();
		}
		return status;
	}
		/**
		 * Primary側のSpanの終端を返します。
		 * 
		 * @return primary_span_end
		 */
	public int getPrimarySpanEnd() {
		int value = 0;
		if (invoke()) {
			Object tmp = rec.getValue("primary_span_end");
			if (tmp != null) {
				value = ((Integer) tmp).intValue();
			}
		}
		return value;
	}
		
		/**
		 * Primary側のSpanの終端を設定します。
		 * 
		 * @param value primary_span_end
		 * 
		 * @return エラーの有無
		 */
	public boolean setPrimarySpanEnd(int value) {
		if(invoke()) {
			rec.setValue("primary_span_end", new Integer(value));
			touch();
		}
		return status;
	}
	
	/**
	 * 補鎖かどうかを返します。
	 *
	 * @return iscomplement
	 */
	public boolean isComplement() {
		boolean checked = false;
		if (invoke()) {
			Object flag = rec.getValue("iscomplement");
			if (flag != null) {
				checked = ((Boolean) flag).booleanValue();
			}
		}
		return checked;
	}
	
	/**
	 * 補鎖かどうかを設定します。
	 *
	 * @param flag iscomplement
	 *
	 * @return エラーの有無
	 */
	public boolean setComplement(boolean flag) {
		if (invoke()) {
			rec.setValue("iscomplement", new Boolean(flag));
			touch();
		}
		return status;
	}
	
	/**
	 * 主キーを構成する項目の内、外部に生成をしてもらわなければいけないものだけを、
	 * 生成・登録させるメソッドです。
	 *
	 * @return 正常に登録できたかどうか
	 */
	public boolean enroll() {
		boolean result = false;
		// Runs only for a detached element with a good status. Invalid or missing keys return
		// false without changing status.
		if (status && isDetached()) {
			if (keys != null && rec != null) {
				Object acId = keys.get("ac_id");
				Object primaryId = keys.get("primary_id");
				if (DBUTIL.isValidAcId(acId) && DBUTIL.isValidPrimaryId(primaryId)) {
					// The keys are written into the record so they travel with it to the
					// connector's enroll.
					rec.setValue("ac_id", acId);
					rec.setValue("primary_id", primaryId);
					rec = connector.enroll(rec);
					// レコードコンテナからデータを抜き取る
					if (connector.getStatus() && rec.getStatus()) {
						syncUp();
						result = true;
					} else {
						// error
						status = false;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * データベースから現在のデータを削除するメソッドです。
	 * 
	 * @return　正常に削除できたかどうか
	 */
	public boolean delete() {
		boolean result = false;
		// エレメントの状態のチェック
		if (status && !isDetached() && invoke()) {
			// The keys are copied into rec so the delete request identifies the row.
			rec.setValue("ac_id", keys.get("ac_id"));
			rec.setValue("primary_id", keys.get("primary_id"));
			rec = connector.delete(rec);
			status = (rec.getStatus() && connector.getStatus());
			if (status) {
				// The keys are saved around detached() and restored, so after deletion the element
				// keeps its ids and meets enroll's conditions again. The key values are then
				// cleared from rec.
				PrimaryKey tmp = keys;
				detached();
				keys = tmp;
				rec.setValue("ac_id", null);
				rec.setValue("primary_id", null);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 自分（keysフィールド）のレコードコンテナを生成します。
	 * 
	 * @see AnonymElm#makeRecordContainer()
	 */
	protected void makeRecordContainer() {
		// Builds a TPAPrimaryRec bound to this element's connector.
		rec = new TPAPrimaryRec(connector);
	}
}
