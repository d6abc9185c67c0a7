/*
 * Manages check-in records that mark a resource, identified by the "id_name" and "id" key pair, as
 * in use by a worker and an application. checkIn() looks for an existing record with the same keys
 * and application "@@meta", and only when none is found enrolls a new record through the private
 * enroll path; checkOut() removes it with the inherited delete(). confirm() reloads to report
 * whether no such record exists. The public enroll(), update() and exuviate() return false, so
 * records are created only through checkIn().
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * チェックインレコードに対するオブジェクト（Element）です
 */
public final class CheckInElm extends AnonymElm {

	static final long serialVersionUID = -2646387113908808720L;

	/** 主キー：チェックインに使用する識別のための文字列のキーワード */
	public static final String KEY_ID_NAME = "id_name";

	/** 主キー：識別のための数字のキーワード */
	public static final String KEY_ID = "id";

	/**
	 * アプリケーションが指定されていない場合、及び、
	 * チェックアウトレコードは使用中のアプリケーションを表す文字つり。
	 */
	public static final String TOP_LEVEL_APPLICATION = "@@meta";

	/**
	 * DefaultConstructor
	 */
	public CheckInElm() {
		super();
	}

	/**
	 * BasicConstructor
	 * @param connect IConnector
	 */
	public CheckInElm(IConnector connect) {
		super(connect);
	}


	/**
	 * ConstructorWithKey
	 */
	public CheckInElm(IConnector connect, PrimaryKey key) {
		super(connect,key);

		// もし、必須のキーが含まれていなければ detached
		if (status && (!key.containsKey(KEY_ID_NAME) ||
		                !key.containsKey(KEY_ID)))  detached();
	}


	/**
	 * isntanceMaker
	 *
	 */
	public CheckInElm(IConnector conn, String idName, long id) {

		super(conn);
		// Keys are built only for a non-empty name and a positive id; for example ("doc", 0)
		// leaves the element unkeyed and untied.
		if (status && idName != null && idName.length() > 0 && id > 0) {
			keys = new PrimaryKey();
			keys.put(KEY_ID_NAME, idName);
			keys.put(KEY_ID, new Long(id));
			tied();
		}
	}

	/**
	 * 　内部データの入れ物を準備します。無ければインスタンスを生成。
	 */
	protected final void makeRecordContainer() {
		if (rec == null)
			rec = new CheckInRec(connector);
	}


	/**
	 * enroll mustn't be called by exterior object
	 */
	public boolean enroll() {
		// Always false so records can only be created by checkIn(), which first verifies that none
		// exists.
		return false;
	}


	/**
	 * 内部的に enroll
	 */
	private boolean enroll_private() {

		boolean sts = false;

		if (status && !isDetached() && keys != null && rec != null) {
			// Copies the key values into the record so the enrolled row carries the same id and
			// id_name as the element.
			rec.setValue(KEY_ID, keys.get(KEY_ID));
			rec.setValue(KEY_ID_NAME, keys.get(KEY_ID_NAME));
			rec = (CheckInRec)connector.enroll(rec);
			// The connector and the returned record must both succeed; syncUp() then runs only on
			// that success path.
			status = connector.getStatus() && rec.getStatus();
			sts = status;
			syncUp();
		}

		return sts;
	}


	/**
	 * getIdName
	 */
	public final String getIdName() {
		String idName = null;
		if (keys != null) idName = (String)keys.get(KEY_ID_NAME);
		return idName;
	}

	/**
	 * getId
	 */
	public final long getId() {
		long id = 0;
		if (keys != null) {
			Object obj = keys.get(KEY_ID);
			id = obj != null ? ((Number)obj).longValue() : 0;
		}
		return id;
	}


	/**
	 * getOwner
	 */
	public final String getOwner() {
		String owner = null;
		if (invoke())
			owner = (String)rec.getValue("worker");
		return owner;
	}


	/**
	 * setOwner
	 */
	public final boolean setOwner(String owner) {
		if (invoke()) {
			rec.setValue("worker", owner);
			touch();
		}
		return status;
	}


	/**
	 *	getrStart
	 */
	public final String getStart() {
		String date = null;
		if (invoke())
			date = (String)rec.getValue("m_date");
		return date;
	}


	/**
	 * getApplication
	 */
	public final String getApplication() {
		String application = null;
		if (invoke())
			application = (String)rec.getValue("application");
		return application;
	}


	/**
	 * setApplication
	 */
	public final boolean setApplication(String application) {

		if (invoke()) {
			rec.setValue("application", application);
			touch();
		}
		return status;
	}

	/**
	 * チェックインする（最初のチェックアウト）
	 * @return status
	 */
	public final boolean checkIn() {

		boolean sts = false;

		if (status && keys != null) {

			// Dropping rec makes the following invoke() query again instead of reusing a loaded
			// record.
			rec = null;
			PrimaryKey tmpKeys = keys;

			// keyを一時的に変更
			keys = new PrimaryKey();
			// For keys {id_name "doc", id 42} the lookup uses {application "@@meta", id_name
			// "doc", id 42}, so only a top-level check-in blocks a new one.
			keys.put("application", TOP_LEVEL_APPLICATION);
			keys.put(KEY_ID_NAME, tmpKeys.get(KEY_ID_NAME));
			keys.put(KEY_ID, tmpKeys.get(KEY_ID));

			// A failed load is taken to mean no record exists; status, cleared by that failed
			// load, is set back to true before enrolling.
			if (!invoke()){
				// 存在しない場合はチェックインできる
				status = true;
				rec = new CheckInRec(connector);

				// keyをもとに戻す
				keys = tmpKeys;

				// Keys are restored first, so the new record is stored with the caller's original
				// id_name and id.
				sts = enroll_private();
			} else {
				// 既に存在するので checkIn不可能
				keys = tmpKeys;
				sts = false;
			}
		}
		return sts;
	}

	/**
	 * チェックアウトする。<br>
	 * チェックインレコードを削除する。<br>
	 * このため、削除確認等を利用者にアピールするのは、<br>
	 * UI表現上、このメソッドを使用する側の責任となる。
	 */
	public final boolean checkOut(){
		return delete();
	}

	/**
	 * チェックインの有無を確認する。<br>
	 * Elementの内部レコードは削除されるので、注意。
	 */
	public final boolean confirm() {

		boolean result = false;

		if (status) {
			rec = null;
			// Parsed as (invoke() || !connector.getStatus()) ? false : true: true only when no
			// record was found and the connector itself reported no error.
			result = invoke() || !connector.getStatus() ? false : true;
			// Reset because a failed invoke() above clears status, and a missing record is an
			// expected answer here.
			status = true;
		}

		return result;
	}

	/**
	 * update は未サポート
	 */
	public final boolean update() {
		// Always false, so values set through setOwner or setApplication are not written by
		// update() or exuviate().
		return false;
	}

	/**
	 * exuviate は未サポート
	 */
	public final boolean exuviate() {
		return false;
	}
}
