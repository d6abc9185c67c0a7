/*
 * Holds one journal record keyed by jr_id, whose text fields (title, medline and ISO
 * abbreviations, ISSN, ESSN and NLM id) live in an EntrezJournalRec. Each text getter and setter
 * first calls invoke() to load the record. If that fails, a getter returns null and a setter
 * returns the current status. A setter that succeeds takes the record's status and calls touch().
 * A new journal is enrolled without a key, and the id that comes back in the record then becomes
 * the key.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class EntrezJournalElm extends AnonymElm{

	static final long serialVersionUID = 4783933506907016260L;
	public static final String KEY_JR_ID = "jr_id";

	public EntrezJournalElm(){
		super();
	}
	public EntrezJournalElm(IConnector connector){
		super(connector);
	}
	public EntrezJournalElm(IConnector connector, PrimaryKey key){
		super(connector, key);
	}
	public EntrezJournalElm(IConnector connector, Long pubId){
		super(connector);
		// Only a positive id builds a key and ties the element; null or 0 leaves it without one.
		if(pubId != null && pubId.longValue() > 0){
			keys = new PrimaryKey();
			keys.put(KEY_JR_ID, pubId);
			tied();
		}
	}
	protected final void makeRecordContainer(){
		if(rec == null) rec = new EntrezJournalRec(connector);
	}

	public boolean enroll(){
		int loop = 0;
		// Enrolling needs a detached element with a record and no key yet, since the id is taken
		// from the record after the insert.
		if(
			!isDetached() || keys != null || rec == null ||
			status == false
		){
			status = false;
			return status;
		}
		rec = (EntrezJournalRec)connector.enroll(rec);
		status = connector.getStatus() && rec.getStatus();
		if(status == true){
			keys = new PrimaryKey();
			// The new jr_id is read from the record returned by the connector and becomes the key
			// before syncUp().
			keys.put(KEY_JR_ID, rec.getValue(KEY_JR_ID));
			syncUp();
		}
		return status;
	}

	public final long getJrId(){
		Object o = null;
		long id = 0;
		if(keys != null){
			o = keys.get(KEY_JR_ID);
			// Returns 0 when there is no key or no jr_id, and unlike the text getters it does not
			// call invoke().
			id = (o != null) ? ((Long)o).longValue() : 0;
		}
		return id;
	}
	public final String getJrTitle(){
		String id = null;
		if(invoke() == true){
			id = (String)rec.getValue("jr_title");
		}
		return id;
	}
	public final boolean setJrTitle(String id){
		if(invoke() == true){
			rec.setValue("jr_title", id);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getJrMedAbbrev(){
		String id = null;
		if(invoke() == true){
			id = (String)rec.getValue("jr_medabbrev");
		}
		return id;
	}
	public final boolean setJrMedAbbrev(String id){
		if(invoke() == true){
			rec.setValue("jr_medabbrev", id);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getJrISSN(){
		String id = null;
		if(invoke() == true){
			id = (String)rec.getValue("jr_issn");
		}
		return id;
	}
	public final boolean setJrISSN(String id){
		if(invoke() == true){
			rec.setValue("jr_issn", id);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getJrESSN(){
		String id = null;
		if(invoke() == true){
			id = (String)rec.getValue("jr_essn");
		}
		return id;
	}
	public final boolean setJrESSN(String id){
		if(invoke() == true){
			rec.setValue("jr_essn", id);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getJrIsoAbbrev(){
		String id = null;
		if(invoke() == true){
			id = (String)rec.getValue("jr_isoabbrev");
		}
		return id;
	}
	public final boolean setJrIsoAbbrev(String id){
		if(invoke() == true){
			rec.setValue("jr_isoabbrev", id);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
	public final String getJrNlmId(){
		String id = null;
		if(invoke() == true){
			id = (String)rec.getValue("jr_nlmid");
		}
		return id;
	}
	public final boolean setJrNlmId(String id){
		if(invoke() == true){
			rec.setValue("jr_nlmid", id);
			status = rec.getStatus();
			touch();
		}
		return status;
	}
}
