/*
 * Wraps one row of the owner table for callers. Each getter and setter first calls invoke(), then
 * reads or writes a named column in the OwnerRec held in rec; setters also copy the record's
 * status and call touch(). The row's identity lives in keys under ow_id, which the constructors
 * set for an existing row and enroll() sets after a new row is inserted through the connector.
 * getAddress builds an AddressElm from ad_id on first use and keeps it until setAdId clears it.
 * The disclosure getters each decode a single bit of the disclosure_flag short.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * OwnerElmクラス．
 * ow_id(PK),pn_lname,pn_mname,pn_fname,pn_initial,pn_suffix,ad_id,email,URL,phone,phext,fax,telex,phone_home,status,pn_loginname,disclosure_flagのget/set．
 * AddressElmの作成．disclosure_flagの解析．
 */
public final class OwnerElm extends AnonymElm {

    static final long serialVersionUID = 4407362192796674060L;

    /**
     * Key name under which the row id is stored in keys, matching the record's column name.
     */
    public static final String KEY_OW_ID = "ow_id";

    /**
     * Cached result of getAddress; null means not built yet, and setAdId resets it so that a
     * changed ad_id is picked up.
     */
    private AddressElm addressElm;

    /**
     * コンストラクター．
     */
    public OwnerElm() {
        this(null);
    }

    /**
     * コンストラクター．コネクターだけ必要な場合に使われることを想定．
     * @param _connector IConnector
     */
    public OwnerElm(IConnector _connector) {
        super(_connector);
        this.addressElm = null;
    }

    /**
     * PrimaryKeyでのコンストラクター．
     * @param _connector IConnector
     * @param _keys PrimaryKey
     */
    public OwnerElm(IConnector _connector, PrimaryKey _keys) {
        super(_connector, _keys);
        // _keys must be non-null and hold ow_id as a Long, since it is dereferenced and cast
        // directly; a missing or zero id leaves the element detached.
        if (!_keys.containsKey(KEY_OW_ID) ||
                ((Long) _keys.get(KEY_OW_ID)).longValue() == 0) {
            detached();
        }
    }

    /**
     * Long IDでのコンストラクター．
     * @param _connector IConnector
     * @param _ov_id Long
     */
    public OwnerElm(IConnector _connector, Long _ov_id) {
        super(_connector);
        // Only a positive id names a stored row: 42 gives keys {ow_id=42} and tied(), while null,
        // 0 or -1 leave the element detached with no keys.
        if (_ov_id != null && _ov_id.longValue() > 0) {
            keys = new PrimaryKey();
            keys.put(KEY_OW_ID, _ov_id);
            tied();
        }
        else {
            detached();
        }
    }

    protected final void makeRecordContainer() {
        // The OwnerRec is created only once; an existing rec is kept, so values already set on it
        // are not lost.
        if (rec == null) {
            rec = new OwnerRec(connector);
        }
    }

    /**
     * IDがなければ生成．
     * connectorで実行．
     * @return boolean
     */
    public boolean enroll() {
        boolean b = false;
        // Enrolling is allowed only for a new element: it must be detached, have no keys, have a
        // record to write and have no earlier failure. Otherwise false is returned and nothing is
        // sent.
        if (!isDetached() || keys != null || rec == null || !status) {
            return b;
        }
        // The connector returns the record to keep, which replaces rec; success needs both the
        // connector's and the record's status.
        rec = (OwnerRec) connector.enroll(rec);
        status =  b = (connector.getStatus() && rec.getStatus());
        if (b) {
            keys = new PrimaryKey();
            // The new id is read back from the record, which sets ow_id after its insert, and
            // becomes this element's key.
            keys.put(KEY_OW_ID, rec.getValue("ow_id"));
            syncUp();
        }
        return b;
    }

    /**
     ow_IDをgetする．
     * @return long
     */
    public final long getOwId() {
        // Reads from keys rather than from the record, so no load is needed; 0 means there is no
        // key, as for a detached element.
        long l = 0;
        if (keys != null) {
            Object obj = keys.get(KEY_OW_ID);
            l = (obj != null) ? ( (Number) obj).longValue() : 0;
        }
        return l;
    }


    public final String getPnLname() {
        // Every getter follows this pattern: when invoke() fails it returns null, or 0 for numeric
        // columns, without touching rec.
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("pn_lname");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPnLname(String _person) {
        // Every setter follows this pattern: when invoke() fails the current status is returned
        // unchanged. Otherwise the value is stored, status is taken from the record and touch() is
        // called.
        if (!invoke()) {
            return status;
        }
        rec.setValue("pn_lname", _person);
        status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPnMname() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("pn_mname");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPnMname(String _person) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("pn_mname", _person);
        status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPnFname() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("pn_fname");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPnFname(String _person) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("pn_fname", _person);
        status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPnInitial() {
	if (!invoke()) {
            return null;
	}
        String s = null;
        Object obj = rec.getValue("pn_initial");
        s = (obj != null) ? (String) obj : null;
	return s;
    }
    public final boolean setPnInitial(String pn_initial) {
        if(!invoke()) {
	    return status;
	}
	rec.setValue("pn_initial", pn_initial);
	status = rec.getStatus();
	touch();
        return status;
    }

    public final String getPnSuffix() {
	if (!invoke()) {
            return null;
	}
        String s = null;
        Object obj = rec.getValue("pn_suffix");
        s = (obj != null) ? (String) obj : null;
	return s;
    }
    public final boolean setPnSuffix(String pn_suffix) {
        if(!invoke()) {
	    return status;
	}
	rec.setValue("pn_suffix", pn_suffix);
	status = rec.getStatus();
	touch();
        return status;
    }

    public final long getAdId() {
        if (!invoke()) {
            return 0L;
        }
        long l = 0;
        Object obj = rec.getValue("ad_id");
        // A missing ad_id reads as 0L.
        l = (obj != null) ? ((Number) obj).longValue() : 0L;
        return l;
    }
    public final boolean setAdId(long _address) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("ad_id", new Long(_address));
        status = rec.getStatus();
        touch();
        // The cached AddressElm belongs to the old ad_id, so it is dropped and rebuilt on the next
        // getAddress call.
        addressElm = null;
        return status;
    }

    public final String getEmail() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("email");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setEmail(String _email) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("email", _email);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getURL() {
	if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("URL");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setURL(String _url) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("URL", _url);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPhone() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("phone");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPhone(String _phone) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("phone", _phone);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPhext() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("phext");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPhext(String _phext) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("phext", _phext);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getFax() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("fax");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setFax(String _fax) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("fax", _fax);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getTelex() {
        if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("telex");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setTelex(String _telex) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("telex", _telex);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPhoneHome() {
	if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("phone_home");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPhoneHome(String _phone_home) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("phone_home", _phone_home);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final short getOwnerStatus() {
        if (!invoke()) {
            return 0;
        }
        short s = 0;
        Object obj = rec.getValue("status");
        // The stored value must be a Short for this cast to work; setOwnerStatus wraps its
        // argument that way.
        s = (obj != null) ? (((Short) obj).shortValue()) : 0;
        return s;
    }
    public final boolean setOwnerStatus(short _ownerStatus) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("status", new Short(_ownerStatus));
	status = rec.getStatus();
        touch();
        return status;
    }

    public final String getPnLoginname() {
	if (!invoke()) {
            return null;
        }
        String s = null;
        Object obj = rec.getValue("pn_loginname");
        s = (obj != null) ? (String) obj : null;
        return s;
    }
    public final boolean setPnLoginname(String _pn_loginname) {
        if (!invoke()) {
            return status;
        }
        rec.setValue("pn_loginname", _pn_loginname);
	status = rec.getStatus();
        touch();
        return status;
    }

    public final AddressElm getAddress() {
        if (addressElm == null) {
            // A detached owner gets an AddressElm with only the connector. A stored owner gets one
            // for its current ad_id, which is 0 when invoke() fails.
            if (isDetached()) {
                addressElm = new AddressElm(connector);
            }
            else {
                addressElm = new AddressElm(connector,
                                            new Long(getAdId()));
            }
        }
        return addressElm;
    }

    public final short getDisclosureFlag() {
        if (!invoke()) {
            return 0;
        }
        short s = 0;
        Object obj = rec.getValue("disclosure_flag");
        s = (obj != null) ? (((Short) obj).shortValue()) : 0;
        return s;
    }
    public final int getEmailStatus() {
	// Email uses bit 0 (the lowest) of disclosure_flag, phone uses bit 1 and fax uses bit 2.
	return parseDisclosureFlag(getDisclosureFlag(),1);
    }
    public final int getPhoneStatus() {
	return parseDisclosureFlag(getDisclosureFlag(),2);
    }
    public final int getFaxStatus() {
	return parseDisclosureFlag(getDisclosureFlag(),3);
    }
    /**
     * Returns bit d-1 of c, counting from the lowest, as 0 or 1. It pads the binary text to 16
     * characters and takes the character at index 16-d. For example, with c=5 the binary text 101
     * is padded to 0000000000000101. Then d=1 takes index 15 and gives 1, d=2 takes index 14 and
     * gives 0, and d=3 takes index 13 and gives 1.
     */
    private int parseDisclosureFlag(short c,int d) {
	String s = Integer.toBinaryString(c);
	int l = s.length();
	int i = 16 - d;
	int j = i + 1;
	for(int k = 16; k > l; k--) {
	    s = "0" + s;
	}
        return Integer.parseInt(s.substring(i,j));
    }

    public final boolean setDisclosureFlag(short _disclosure_flag) {
        if (!invoke()) {
            return status;
        }
        // Wrapped in Short so that the cast in getDisclosureFlag succeeds on values set here.
        rec.setValue("disclosure_flag", new Short(_disclosure_flag));
	status = rec.getStatus();
        touch();
        return status;
    }

}
