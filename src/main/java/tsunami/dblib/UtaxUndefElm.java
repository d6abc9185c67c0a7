package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

/**
 * UTAX_UNDEF テーブルの UTAXUNDEF 要素オブジェクト
 */
public final
class UtaxUndefElm extends AnonymElm {

    static final long serialVersionUID = 5810210748403623012L;

    public static final String KEY_UO_ID = "uo_id";

    /**
	 * Constructeur
     */
    public UtaxUndefElm() {
        super();
    }

    /**
	 * Constructeur
	 * @param cn コネクタオブジェクト
     */
    public UtaxUndefElm(IConnector cn) {
        super(cn);
    }

    /**
	 * Constructeur
	 * @param cn コネクタオブジェクト
	 * @param k 検索に用いる PrimaryKey
     */
    public UtaxUndefElm(IConnector cn, PrimaryKey k) {
        super(cn, k);
    }    

    /**
	 * Constructeur
	 * @param cn コネクタオブジェクト
	 * @param uid UO_ID
     */
    public UtaxUndefElm(IConnector cn, Long uid) {
        super(cn);
		
		// Only a positive id is looked up; null, zero or negative ids leave the element with no
		// keys and status false.
		if (uid != null && uid > 0)  {
			keys = new PrimaryKey();
			keys.put(KEY_UO_ID, uid);
			tied();
		} else
			status = false;
    }


	/**
	 * makeRecordContainer
	 */
	protected final void makeRecordContainer() {
		if (rec == null) {
			rec = new UtaxUndefRec(connector);
		}
	}

	/**
	 * enroll
	 * @return 真偽値
	 */
	public boolean enroll() {

		boolean beenEnrolled = false;
		// Enrolling needs a detached element that has no key yet; the key is issued by the
		// database and copied back below.
		if (isDetached() && keys == null && rec != null && status) {
			rec = (UtaxUndefRec)connector.enroll(rec);
			status = connector.getStatus() && rec.getStatus();

			if (status) {
				beenEnrolled = true;
				keys = new PrimaryKey();
				// The new uo_id comes from the record after enrol, so keys and record agree before
				// syncUp.
				keys.put(KEY_UO_ID, rec.getValue("uo_id"));
				syncUp();
			} 
		}

		return beenEnrolled;
	}
    
	/**
	 * getUoId
	 * @return UoId
	 */
	public final long getUoId() {
		long uoid = 0;
		if (keys != null) {
			// Returns 0 when there is no key, which callers cannot tell apart from a stored zero
			// id.
			if (keys.get(KEY_UO_ID) != null)
				uoid = ((Number)keys.get(KEY_UO_ID)).longValue();
		}
		return uoid;
	}

	/**
	 * getUoName
	 * @return UoName
	 */
	public final String getUoName() {
		String s = null;
		if (invoke()) {
			if (rec.getValue("uo_name") != null)
				s = (String)rec.getValue("uo_name");
		}
		return s;
	}

	/**
	 * setUoName
	 * @param s UoName
	 * @return 真偽値
	 */
	public final boolean setUoName(String s) {
		if (invoke()) {
			rec.setValue("uo_name", s);
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	/**
	 * getUUStatus
	 * @return UUStatus
	 */
	public final short getUUStatus() {
		short ss = 0;
		if (invoke()) {
			if (rec.getValue("status") != null)
				ss = ((Short)rec.getValue("status")).shortValue();
		}
		return ss;
	}

	/**
	 * setUUStatus
	 * @param ss UUStatus
	 * @return 真偽値
	 */
	public final boolean setUUStatus(short ss) {
		if (invoke()) {
			rec.setValue("status", new Short(ss));
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	/**
	 * getSubmitDate
	 * @return SubmitDate
	 */
	public final String getSubmitDate() {
		String s = null;
		if (invoke()) {
			if (rec.getValue("submit_date") != null)
				s = ((Datetime)rec.getValue("submit_date")).toString();
		}
		return s;
	}


	/**
	 * getUtId
	 * @return UtId
	 */
	public final long getUtId() {
		long utid = 0;
		if (invoke()) {
			if (rec.getValue("ut_id") != null)
				utid = ((Number)rec.getValue("ut_id")).longValue();
		}
		return utid;
	}

	/**
	 * setUtId
	 * @param i UtId
	 * @return 真偽値
	 */
	public final boolean setUtId(long i) {
		if (invoke()) {
			rec.setValue("ut_id", new Long(i));
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	/**
	 * getProcessedDate
	 * @return ProcessedDate
	 */
	public final String getProcessedDate() {
		String s = null;
		if (invoke()) {
			if (rec.getValue("processed_date") != null)
				s = ((Datetime)rec.getValue("processed_date")).toString();
		}
		return s;
	}

	/**
	 * setProcessedDate
	 * @param s ProcessedDate
	 * @return 真偽値
	 * @see ddbj.util.Datetime
	 */
	public final boolean setProcessedDate(String s) {
		if (invoke()) {
			// The string is parsed into a Datetime; there is no setter for submit_date, which is
			// only read back.
			rec.setValue("processed_date", new Datetime(s));
			status = rec.getStatus();
			touch();
		}
		return status;
	}

}
