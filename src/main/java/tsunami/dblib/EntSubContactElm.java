/*
 * Represents one link row tying a paper id (ac_id) to a sub-contact id (sp_id), with a t_order
 * value held in an EntSubContactRec. The two ids form the key, and the constructor that takes them
 * ties the element only when both are positive. The id getters and setters work on the key map,
 * while t_order goes through the record after invoke() loads it. exuviate() first saves a cached
 * SubContactPersonElm and copies its possibly new sp_id into the key. It then calls enroll() when
 * the element is detached, which writes both ids into the record before the connector inserts it.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public class EntSubContactElm extends AnonymElm{

	private static final long serialVersionUID = 4097934405948825082L;

	//	keys
	public static final String KEY_AC_ID = "ac_id";
	public static final String KEY_SP_ID = "sp_id";

	private SubContactPersonElm subcontactElm;

	public EntSubContactElm(){
		this(null);
	}
	public EntSubContactElm(IConnector connector){
		super(connector);
		subcontactElm = null;
	}
	public EntSubContactElm(IConnector connector, PrimaryKey key){
		super(connector, key);
		subcontactElm = null;
	}
	public EntSubContactElm(IConnector connector, Long paperId, Long subcontactId){
		super(connector);
		// Both ids must be non-null and above zero; otherwise no key is built and the element is
		// not tied, e.g. (5, 0) gives no key.
		if(
			paperId != null && paperId.longValue() > 0 &&
			subcontactId != null && subcontactId.longValue() > 0
		){
			keys = new PrimaryKey();
			keys.put(KEY_AC_ID, paperId);
			keys.put(KEY_SP_ID, subcontactId);
			tied();
		}
		subcontactElm = null;
	}
	protected final void makeRecordContainer(){
		if(rec == null) rec = new EntSubContactRec(connector);
	}

	public boolean enroll(){
		int loop = 0;
		// Enrolling needs a detached element with keys and a record, and a false status from an
		// earlier step blocks it; the ids are copied into the record because
		// EntSubContactRec.enrollToDB reads them back from its fields.
		if(
			!isDetached() || keys == null || rec == null ||
			status == false
		){
			status = false;
			return status;
		}
		rec.setValue(
			KEY_AC_ID,
			keys.get(KEY_AC_ID)
		);
		rec.setValue(
			KEY_SP_ID,
			keys.get(KEY_SP_ID)
		);
		rec = (EntSubContactRec)connector.enroll(rec);
		status = connector.getStatus() && rec.getStatus();
		if(status == true) syncUp();
		return status;
	}

	/**
	 * Returns 0 when keys or the ac_id entry is null, since the NullPointerException from unboxing
	 * is swallowed.
	 */
	public final long getAcId(){
		long id = 0;
		try{
			id = ((Number)keys.get(KEY_AC_ID)).longValue();
		}catch(NullPointerException e){
		}
		return id;
	}
	public final boolean setAcId(long id){
		if(invoke() == true){
			if(keys == null) keys = new PrimaryKey();
			keys.put(KEY_AC_ID, new Long(id));
			touch();
		}
		return status;
	}
	public final long getSpId(){
		long id = 0;
		try{
			id = ((Number)keys.get(KEY_SP_ID)).longValue();
		}catch(NullPointerException e){
		}
		return id;
	}
	public final boolean setSpId(long id){
		if(invoke() == true){
			if(keys == null) keys = new PrimaryKey();
			keys.put(KEY_SP_ID, new Long(id));
			touch();
			// Drops the cached sub-contact so that getSubContact() rebuilds it for the new sp_id.
			subcontactElm = null;
		}
		return status;
	}

	public final int getTOrder(){
		int order = 0;
		if(invoke() == true){
			Object o = rec.getValue(EntSubContactRec.KEY_T_ORDER);
			order = (o != null) ? ((Integer)o).intValue() : 0;
		}
		return order;
	}
	public final boolean setTOrder(int order){
		if(invoke() == true){
			rec.setValue(
				EntSubContactRec.KEY_T_ORDER,
				new Integer(order)
			);
			status = rec.getStatus();
			touch();
		}
		return status;
	}

	public final SubContactPersonElm getSubContact(){
		if(subcontactElm == null){
			Long subcontactId = new Long(getSpId());
			subcontactElm = new SubContactPersonElm(connector, subcontactId);
		}
		return subcontactElm;
	}
	
	public final boolean delete(){
		boolean result = false;
		if(
			status == false || isDetached() ||
			invoke() == false || rec == null
		){
			return result;
		}
		rec = connector.delete(rec);
		status = rec.getStatus() && connector.getStatus();
		if(status == true){
			// The key is saved across detached() and put back, so after a delete the ids stay
			// readable and a later exuviate() can enroll the same pair again.
			PrimaryKey backUp = keys;
			detached();
			keys = backUp;
			result = true;
		}
		return result;
	}
	public final boolean exuviate(){
		int loop = 0;
		if(status == true && keys != null && subcontactElm != null){
			status = subcontactElm.exuviate();
			// If saving the sub-contact gave it a different sp_id, the link key takes that id
			// before re-enrolling.
			if(status == true && getSpId() != subcontactElm.getSpId()){
				keys.put(KEY_SP_ID, new Long(subcontactElm.getSpId()));
			}
		}
		return (status == true && isDetached() && keys != null && rec != null) ?
			enroll() : status;
	}
}
