/*
 * Holds one working_flag row whose ac_id key comes from the caller rather than being issued by the
 * database. Getters and setters load the record on demand through invoke(), and setters mark the
 * element changed with touch(). enroll writes a detached element to the database under its current
 * key and then calls syncUp().
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * WORKING_FLAG テーブルの WORKINGFLAG要素オブジェクト
 */
public
class WorkingFlagElm extends AnonymElm {

	private static final long serialVersionUID = 2571273178922434111L;

	public static final String KEY_AC_ID		 = "ac_id";

	public WorkingFlagElm(IConnector cn) {
		super(cn);
	}

	public WorkingFlagElm(IConnector cn, PrimaryKey k) {
		super(cn, k);
		// The ac_id value must be a Long. A missing key or one of zero or less, for example ac_id
		// 0, leaves the element detached, which enroll requires.
		if (k == null || !k.containsKey(KEY_AC_ID) || ((Long)k.get(KEY_AC_ID)).longValue() <= 0)
			detached();
	}

	/**
	 * makeRecordContainer
	 */
	protected final void makeRecordContainer() {
		if (rec == null)
			rec = new WorkingFlagRec(connector);
	}


	/**
	 * enroll
	 * @return 真偽値
	 */
	public final boolean enroll() {
		boolean beenEnrolled = false;
		if (isDetached() && keys != null && rec != null && status) {

			// The record must carry the key itself, because enroll inserts under the caller's
			// ac_id.
			rec.setValue(KEY_AC_ID, keys.get(KEY_AC_ID));

			rec = (WorkingFlagRec)connector.enroll(rec);

			status = connector.getStatus() && rec.getStatus();

			if (status) {
				beenEnrolled = true;
				syncUp();
			} 
		}
		return beenEnrolled;
	}

	/**
	 * getAcId
	 * @return AcId
	 */
	public final long getAcId() {
		long acid = 0;
		if (keys != null) {
			if (keys.get(KEY_AC_ID) != null)
				acid = ((Number)keys.get(KEY_AC_ID)).longValue();
		}
		return acid;
	}

	/**
	 * setAcId
	 * @param id AC_ID (PK)
	 * @return 真偽値
	 */
	public final boolean setAcId(long id) {
		if (invoke()) {
			if (keys == null)
				keys = new PrimaryKey();

			// The key can only be set while the element is detached; on an attached element status
			// becomes false and the key stays as it was.
			if (isDetached()) {
				keys.put(KEY_AC_ID, new Long(id));
				touch();
			} else
				status = false;
		}
		return status;
	}

	/**
	 * getWorker
	 * @return Worker
	 */
	public final String getWorker() {
		String s = null;
		if (invoke())
			s = (String)rec.getValue("worker");
		return s;
	}

	/**
	 * setWorker
	 * @param s Worker
	 * @return 真偽値
	 */
	public final boolean setWorker(String s) {
		if (invoke()) {
			rec.setValue("worker", s);
			touch();
		}
		return status;
	}
	

	/**
	 * getDate
	 * @return Date
	 */
	public final String getDate() {
		String s = null;
		if (invoke())
			s = (String)rec.getValue("m_date");
		return s;
	}

	/**
	 * setDate
	 * @param s Date
	 * @return 真偽値
	 */
	public boolean setDate(String s) {
		if (invoke()) {
			rec.setValue("m_date", s);
			touch();
		}		
		return status;
	}
	

	/**
	 * getLimitDate
	 * @return LimitDate
	 */
	public final String getLimitDate() {
		String s = null;
		if (invoke())
			s = (String)rec.getValue("limit_date");
		return s;
	}

	/**
	 * setLimitDate
	 * @param s Limit Date
	 * @return 真偽値
	 */
	public boolean setLimitDate(String s) {
		if (invoke()) {
			rec.setValue("limit_date", s);
			touch();
		}			
		return status;
	}
	
}
