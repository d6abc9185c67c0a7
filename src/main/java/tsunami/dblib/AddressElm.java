/*
 * Represents one row of the address table, keyed by ad_id, and keeps the row's column values in an
 * AddressRec that makeRecordContainer creates once. The constructors decide whether the object
 * starts new (detached, no key) or bound to an existing ad_id (tied). enroll inserts a new object
 * through the connector, then copies the ad_id the record was given into keys. Every column getter
 * and setter first calls invoke() and reads or writes the record only when it succeeds; setters
 * then take their status from the record and call touch().
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class AddressElm extends AnonymElm {
	static final long serialVersionUID = 9050553208438448042L;
	
	//コンストラクタ
	public AddressElm() { }
	public AddressElm(IConnector connector) {
		super(connector);
	}
	
	/**
	 * An empty or partial key map makes a new object: for example a PrimaryKey of {ad_id=0}, or
	 * one with no ad_id entry, leads to detached().
	 */
	public AddressElm(IConnector connector, PrimaryKey prim) {
		super(connector, prim);
		//ad_idが無い、または0のときは新規状態にする
		if (!prim.containsKey(KEY_AD_ID) ||
				((Long)prim.get(KEY_AD_ID)).longValue() == 0L) {
			detached();
		}
	}
	
	// ad_idのみを指定する場合
	public AddressElm(IConnector connector, Long ad_id) {
		super(connector);
		// Null, zero and negative ids all mean a new row. For example, ad_id 42 builds keys
		// {ad_id=42} and calls tied().
		if (ad_id == null || ad_id.longValue() <= 0L) {
			detached();
		}else{
			this.keys = new PrimaryKey();
			this.keys.put(KEY_AD_ID, ad_id);
			tied();
		}
	}
	
	//AddressRecのインスタンスをrecに代入
	protected final void makeRecordContainer() {
		// Creates the record only once, so later calls keep the values already loaded or set. The
		// record shares the superclass connector.
		if (this.rec == null) {
			this.rec = new AddressRec(super.connector);
		}
	}
	
	//新規登録
	public boolean enroll() {
		// 新規状態でない場合は登録しない(statusは変更しない)
		if (!isDetached() || this.keys != null || this.rec == null || !this.status) {
			// Enrolling needs a detached object with no key, a record and a true status. Otherwise
			// it returns false and leaves status unchanged.
			return false;
		}
		
		// IConnectorを使ってレコードを登録する
		this.rec = (AddressRec)this.connector.enroll(this.rec);
		// Success needs both the connector and the record to report true. Either failure leaves
		// keys null.
		this.status = (this.connector.getStatus() && this.rec.getStatus());
		if (this.status) {
			this.keys = new PrimaryKey();
			// The key comes from the record's own ad_id value. It is set before syncUp() so the
			// object is bound to the new row.
			this.keys.put(KEY_AD_ID, this.rec.getValue(KEY_AD_ID));
			syncUp();
		}
		return this.status;
	}
	
	// データの取り出しと設定
	
	public final long getAdId(){
        // Reads the id from keys, not from the record, so it needs no invoke(). It returns 0 when
        // there are no keys or no ad_id entry.
        long r = 0L;
        if (this.keys != null) {
            Object o = this.keys.get(KEY_AD_ID);
            // The value is cast to Number, so any numeric type stored under ad_id works.
            r = (o != null) ? ((Number)o).longValue() : 0L;
        }
        return r;
    }

    public final String getAdName() {
        // Returns null both when invoke() fails and when the column has no value. Callers cannot
        // tell these two cases apart.
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_name");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdName(String s) {
        // When invoke() fails, nothing is written and the previous status is returned. On success,
        // status becomes the record's status and touch() marks the change.
        if (invoke()) {
            this.rec.setValue("ad_name", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getAdDept() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_dept");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdDept(String s) {
        if (invoke()) {
            this.rec.setValue("ad_dept", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getAdAddress() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_address");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdAddress(String s) {
        if (invoke()) {
            this.rec.setValue("ad_address", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getAdCity() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_city");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdCity(String s) {
        if (invoke()) {
            this.rec.setValue("ad_city", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getAdState() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_state");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdState(String s) {
        if (invoke()) {
            this.rec.setValue("ad_state", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getAdCountry() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_country");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdCountry(String s) {
        if (invoke()) {
            this.rec.setValue("ad_country", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getAdZip() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("ad_zip");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setAdZip(String s) {
        if (invoke()) {
            this.rec.setValue("ad_zip", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getEmail() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("email");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setEmail(String s) {
        if (invoke()) {
            this.rec.setValue("email", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getURL() {
        String r = null;
        if (invoke()) {
            // The column key "URL" is upper case, unlike the other keys. It must match the key
            // AddressRec uses in its SQL and result-set code.
            Object o = this.rec.getValue("URL");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setURL(String s) {
        if (invoke()) {
            this.rec.setValue("URL", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getPhone() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("phone");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setPhone(String s) {
        if (invoke()) {
            this.rec.setValue("phone", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getPhext() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("phext");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setPhext(String s) {
        if (invoke()) {
            this.rec.setValue("phext", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    /**
     * telex follows the same invoke-then-read pattern. AddressRec.adjust does not size-check this
     * column.
     */
    public final String getTelex() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("telex");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    public final boolean setTelex(String s) {
        if (invoke()) {
            this.rec.setValue("telex", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

    public final String getFax() {
        String r = null;
        if (invoke()) {
            Object o = this.rec.getValue("fax");
            r = (o != null) ? (String) o : null;
        }
        return r;
    }

    /**
     * The last setter, like the others, returns the old status unchanged when invoke() fails.
     */
    public final boolean setFax(String s) {
        if (invoke()) {
            this.rec.setValue("fax", s);
            this.status = this.rec.getStatus();
            touch();
        }
        return this.status;
    }

	//属性キー//
  public static final String KEY_AD_ID = "ad_id";
}
