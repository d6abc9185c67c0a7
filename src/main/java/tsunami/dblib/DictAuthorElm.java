package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/** 
 * A finder for a dictionary author.
 */
public final class DictAuthorElm extends AnonymElm {
	
	/** <code>serialVersionUID</code> indicates version of serialized/externalized object */
	static final long serialVersionUID = 1796321256590696772L;
	
	/** A da_id of dictionary. Hash key word corresponding to column da_id.*/
	public static final String KEY_DA_ID = "da_id";
	
	/** Constructs an empty instans. */
	public  DictAuthorElm() {
		super();
	}
	
	/**
	 * Constructs an instans without value.
	 * @param _connector a connector to access database.
	 */
	public DictAuthorElm(IConnector _connector) {
		super(_connector);
	}
	
	/**
	 * Constructs an instans with valid connector and primary keys.
	 * But should you not feel cleanliness,
	 * this constractor is to be used by only inner methods in this class.
	 * @param _connector validated connector
	 * @param key validated primary key
	 */
	public DictAuthorElm(IConnector _connector, PrimaryKey key) {
		super(_connector, key);
	}
	
	/** 
	 * Constructs an instans with valid connector and primary keys.
	 * This constructor is to be used by only inner methods in this class.
	 * @param _connector validated connector
	 * @param _da_id validated number
	 */
	public DictAuthorElm(IConnector _connector, Long _da_id) {
		super(_connector);
		// Only a positive id ties the element to a row; null or a non-positive id leaves it
		// without keys.
		if (_da_id != null && _da_id > 0) {
			keys = new PrimaryKey();
			keys.put("da_id", _da_id);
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
		if (rec == null) rec = new DictAuthorRec(connector);
	}
	
	/**
	 * Put new record into database. For specification of this method, see {@link AnonymElm}.
	 * @see AnonymElm
	 * @return <code>true</code> if enroll succeeds, otherwise <code>false</code>
	 */ 
	public boolean enroll() {
		boolean answer = false;
		// Enrolling needs a detached element with no keys yet and a prepared record, so an element
		// that already has an id is never enrolled twice.
		if (isDetached() && keys == null && rec != null && status) {
			if (status) {
				// The connector returns the record that was stored, and its da_id is the value
				// assigned during the insert.
				rec = (DictAuthorRec) connector.enroll(rec);
				status = connector.getStatus() && rec.getStatus();
				answer = status;
			}
			if (answer) {
				keys = new PrimaryKey();
				keys.put("da_id", rec.getValue("da_id"));
				// After the new key is set, syncUp brings the element into line with the stored
				// row.
				syncUp();
			}
		} else answer = false;
		return answer;
	}
	
	/**
	 * Gets a da_id of this element.
	 * @return da_id if its value is beforehand set
	 */
	public final long getDaId() {
		long daId = 0;
		if (keys != null) {
			Object value = keys.get("da_id");
			// The key value is cast to Long, so a da_id stored as another Number type fails here;
			// an absent key yields 0.
			daId = (value != null) ? ((Long) value).longValue() : 0; }
		return daId;
	}
		
	/**
	 * Gets a author field.
	 * @return an author field
	 */
	public final String getAuthor() {
		String author = null;
		if (invoke()) {
			Object value = rec.getValue("author");
			author = (value != null) ? (String) value : null;
		}
		return author;
	}
	
	/**
	 * Sets the author field of the record.
	 * @param author author to set
	 * @return status of this element
	 */
	public final boolean setAuthor(String author) {
		// Setting the author loads the record first; if loading fails the value is not set and the
		// current status is returned.
		if(invoke()) {
			rec.setValue("author", author);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	
	//=== Override methods.

	/**
	 * Enrolls this element if it is detached, then synchronizes it.
	 * @return <code>true</code> if operation succeeds, otherwise <code>false</code>
	 */
	public final boolean exuviate() {
		boolean answer;
		if (isDetached())  answer = enroll(); 
		else answer = true;    // if in tied mode
		// A tied element is only synchronized; a detached one is enrolled first and synchronized
		// again on success.
		if (answer) syncUp();  // if current in tied mode
		return answer;
	}
	
	/**
	 * This method is not supported.
	 * @return allways <code>false</code>
	 */
	public final boolean update() {
		return false;
	}
	
	/**
	 * This method is not supported.
	 * @return allways <code>false</code>
	 */ 
	public final boolean delete() {
		return false;
	}
}
