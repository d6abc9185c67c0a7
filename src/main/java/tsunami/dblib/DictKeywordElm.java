package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * A finder for a dictionary keyword.
 */
public final class DictKeywordElm extends AnonymElm {
	
	/** <code>serialVersionUID</code> indicates version of serialized/externalized object */
	static final long serialVersionUID = -8706245908103985033L;
	
	/** A dk_id of dictionary. Hash key word corresponding to column dk_id.*/
	public static final String KEY_DK_ID = "dk_id";

	/** Constructs an empty instans. */
	public  DictKeywordElm() {
		super();
	}

	/**
	 * Constructs an instans without value.
	 * @param _connector a connector to access database.
	 */
	public DictKeywordElm(IConnector _connector) {
		super(_connector);
	}

	/**
	 * Constructs an instans with valid connector and primary keys.
	 * But should you not feel cleanliness,
	 * this constractor is to be used by only inner methods in this class.
	 * @param _connector validated connector
	 * @param key validated primary key
	 */
	public DictKeywordElm(IConnector _connector, PrimaryKey key) {
		super(_connector, key);
		// A key without dk_id leaves the element detached, so it can be enrolled instead of being
		// read.
		if (status && key != null && !key.containsKey("dk_id")) {
			detached();
		}
	}

	/**
	 * Constructs an instans with valid connector and primary keys.
	 * This constructor is to be used by only inner methods in this class.
	 * @param _connector validated connector
	 * @param _dk_id validated number
	 */
	public DictKeywordElm(IConnector _connector, Long _dk_id) {
		super(_connector);
		if (_dk_id != null && _dk_id > 0) {
			keys = new PrimaryKey();
			keys.put("dk_id", _dk_id);
			tied();
		}
	}

	/**
	 * Sets up a container of record data.
	 * New record container which binds a record of database table
	 * correspont to this class is continued from {@link AnonymRec} class.
	 * Users can choose the way to use this container as direct call
	 * or indirect call via {@link #invoke} method.
	 * However, {@link #invoke} method is recommended to use.
	 */
	protected final void makeRecordContainer() {
		if (rec == null) rec = new DictKeywordRec(connector);
	}

	/**
	 * Put new record into database. For specification of this method, see {@link AnonymElm}.
	 * @see AnonymElm
	 * @return <code>true</code> if enroll succeeds, otherwise <code>false</code>
	 */ 
	public boolean enroll() {
		boolean answer = false;
		if (isDetached() && keys == null && rec != null && status) {
			if (status) {
				rec = (DictKeywordRec) connector.enroll(rec);
				status = connector.getStatus() && rec.getStatus();
				answer = status;
			}
			if (answer) {
				keys = new PrimaryKey();
				keys.put("dk_id", rec.getValue("dk_id"));
				syncUp();
			}
		} else answer = false;
		return answer;
	}

	/**
	 * Gets a dk_id of this element.
	 * @return dk_id if its value is beforehand set
	 */
	public final long getDkId() {
		long dk_id = 0;
		if (keys != null) {
			Object value = keys.get("dk_id");
			// Any Number is accepted for the key, so both Integer and Long ids work; an absent key
			// gives 0.
			dk_id = (value != null) ? ((Number) value).longValue() : 0; }
		return dk_id;
	}
	
	/**
	 * Gets a keyword field.
	 * @return a keyword field
	 */
	public final String getKeyword() {
		String keyword = null;
		if (invoke()) {
			keyword = (String) rec.getValue("keyword");
		}
		return keyword;
	}
	
	/**
	 * Sets the keyword field of the record.
	 * @param _keyword keyword to set
	 * @return status of this element
	 */
	public final boolean setKeyword(String _keyword) {
		if(invoke()) {
			rec.setValue("keyword", _keyword);
			// Unlike setAuthor, the record status is not copied back before touch, so the element
			// keeps its earlier status.
			touch();
		}
		return status;
	}
	
}
