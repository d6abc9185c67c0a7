/*
 * Represents one dict_publication row as an element keyed by pb_id, and keeps the column values in
 * a DictPublicationRec that makeRecordContainer creates lazily. Each getter and setter for a
 * non-key column first calls invoke() and then reads or writes that record. When invoke() fails, a
 * getter returns null or 0 and a setter returns the current status unchanged. A new row is
 * inserted through enroll(), which passes the record to the connector and then copies the pb_id
 * set on the returned record into keys.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * records dictionary publication table in the database
 <pre>
 dictionary publication table structure
 Column               Description
 -------------------------------------------------------------------------------------
 pb_id*               publication unique id
 pb_jrid              external journal id
 pb_type              publication type
 pb_abbrev            publication abbreviation string
 pb_name              publication name
 pb_issn              publication ISSN code
 pb_essn              publication ESSN code
 pb_url               publication external URL address

 </pre>
 */
public final class DictPublicationElm extends AnonymElm {
	static final long serialVersionUID = 4783933506907016260L;
	/**
	 * key name to get/check dict_publication.pb_id field from/to PrimaryKey instance
	 */
	public static final String KEY_PB_ID = "pb_id";

	public DictPublicationElm() {
		super();
	}

	public DictPublicationElm(IConnector con) {
		super(con);
	}

	public DictPublicationElm(IConnector con, PrimaryKey keys) {
		super(con, keys);
	}

	/**
	 * Only a positive id builds a key and calls tied(); a null, zero or negative id, e.g. 0, skips
	 * both, so this constructor ties nothing.
	 */
	public DictPublicationElm(IConnector con, Long pbId) {
		super(con);
		if (pbId != null && pbId.longValue() > 0) {
			this.keys = new PrimaryKey();
			this.keys.put(KEY_PB_ID, pbId);
			tied();
		}
	}

	@Override
	protected final void makeRecordContainer() {
		// The record is created once; later calls keep the existing record and the values already
		// set on it.
		if (rec == null)
			rec = new DictPublicationRec(connector);
	}

	@Override
	public boolean enroll() {
		boolean result = false;

		// Enrollment needs a detached element with no key yet, a record and a true status;
		// otherwise it returns false without reaching the connector.
		if (isDetached() && keys == null && rec != null && status) {
			rec = (DictPublicationRec)connector.enroll(rec);

			// Both the connector and the record it returns must report success before the key is
			// built.
			status = connector.getStatus() && rec.getStatus();
			result = status;

			if (result) {
				keys = new PrimaryKey();
				// The pb_id set on the returned record becomes this element's key, and syncUp()
				// follows once the key exists.
				keys.put(KEY_PB_ID, rec.getValue(KEY_PB_ID));
				syncUp();
			}
		}
		return  result;
	}
	public final long getPbId() {
		long 	result  = 0;
		Object	obj  	= null;
		if (keys != null) {
			obj    = keys.get(KEY_PB_ID);
			// Read from keys rather than the record, so no invoke() is needed, and the result is 0
			// when there is no key or no pb_id in it.
			result = obj != null ? ((Long)obj).longValue() : 0;
		}
		return result;
	}

	public final String getPbAbbrev() {
		String	result  = null;
		if (invoke()) {
			result = (String)(rec.getValue("pb_abbrev"));
		}
		return result;
	}

	public final boolean setPbAbbrev(String pbAbbrev) {
		if (invoke()) {
			// The element's status takes the record's status after the write, and touch() is
			// called whether or not that write succeeded.
			rec.setValue("pb_abbrev", pbAbbrev);
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	public final String getPbName() {
		String	result  = null;
		if (invoke()) {
			result = (String)rec.getValue("pb_name");
		}
		return result;
	}
	public final boolean setPbName(String pbName) {
		if (invoke()) {
			rec.setValue("pb_name", pbName);
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	public final String getPbIssn() {
		String	result  = null;
		if (invoke()) {
			result = (String)rec.getValue("pb_issn");
		}
		return result;
	}

	public final boolean setPbIssn(String pbIssn) {
		if (invoke()) {
			rec.setValue("pb_issn", pbIssn);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getPbEssn() {
		String	result  = null;
		if (invoke()) {
			result = (String)rec.getValue("pb_essn");
		}
		return result;
	}

	public final boolean setPbEssn(String pbEssn) {
		if (invoke()) {
			rec.setValue("pb_essn", pbEssn);
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	public final short getPbType() {
		short result  = 0;
		if (invoke()) {
			Object obj = rec.getValue("pb_type");
			// A null pb_type is returned as 0, so a caller cannot tell an unset column from a
			// stored zero.
			result = obj != null ? ((Short) obj).shortValue(): 0;
		}
		return result;
	}
	public final boolean setPbType(short pbType) {
		if (invoke()) {
			rec.setValue("pb_type", new Short(pbType));
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final long getPbJrid() {
		long result  = 0;
		if (invoke()) {
			Object obj = rec.getValue("pb_jrid");
			result = obj != null ? ((Long) obj).longValue(): 0;
		}
		return result;
	}
	public final boolean setPbJrid(Long pbJrid) {
		if (invoke()) {
			rec.setValue("pb_jrid", pbJrid);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getPbUrl() {
		String	result  = null;
		if (invoke()) {
			result = (String)rec.getValue("pb_url");
		}
		return result;
	}
	public final boolean setPbUrl(String pbUrl) {
		if (invoke()) {
			rec.setValue("pb_url", pbUrl);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
}
