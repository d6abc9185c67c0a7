/*
 * Handle for one comment keyed by cm_id that loads its CommentRec only when first needed. An
 * element is detached when its keys lack cm_id and tied when built with a positive one; every
 * getter and setter calls invoke() first, which creates the record and, for a tied element, reads
 * it through the connector. Setters mark the element changed with touch(). enroll stores a
 * detached element's record and adopts its new cm_id as key, and delete removes the record and
 * detaches the element.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

//======================================================================
//----> Element
//=====================================================================
public final class CommentElm extends AnonymElm{
	static final long serialVersionUID = -5341606100680352967L;
	
	public static final String KEY_CM_ID = "cm_id";

	//--constructor------------------------------------------
	public CommentElm(){ super(); }

	public CommentElm(IConnector connector){ super(connector); }
	
	public CommentElm(IConnector connector,PrimaryKey keys){
		super(connector,keys);
		// Keys lacking cm_id mean the comment is not stored yet, so the element is detached.
		if( status && keys!=null && !keys.containsKey(KEY_CM_ID) ){
			detached();
		} // if
	}
	
	public CommentElm(IConnector connector,Long cm_id){
		super(connector);
		// A null, zero or negative cm_id leaves keys unset and the element untied.
		if(cm_id!=null && cm_id.longValue()>0){
			keys = new PrimaryKey();
			keys.put(KEY_CM_ID, cm_id);
			tied();
		}
	}
	//--protectedMethod-----------------------------------------
	protected final void makeRecordContainer(){
		if(rec==null){
			rec = new CommentRec(connector);
		}
	}

	//--publicMethod-------------------------------------------
	public boolean enroll(){
		boolean result = false;
		// Only a detached element with no keys, an existing record and good status is enrolled;
		// the record exists only after invoke(), for example after setComment.
		if(isDetached()==false || keys!=null || rec==null || status==false)
		{ result = false; }
		else{
			//here,enroll to DB
			if(status){
				rec = (CommentRec)(connector.enroll(rec));
				// Success needs both the returned record's status and the connector's status.
				status = rec.getStatus() && connector.getStatus();
				result = status;
			}
			if(result){
				keys = new PrimaryKey();
				// The cm_id carried by the returned record becomes the element's key.
				keys.put(KEY_CM_ID,((CommentRec)rec).cmId);
				syncUp();
			}
		}
		
		return result;
	}
	
	
	//getMethod
	public final long getCmId(){
		// Returns 0 when there are no keys or no cm_id in them.
		long result = 0;
		if(keys!=null){
			Object obj = keys.get(KEY_CM_ID);
			result = (obj!=null) ?
			((Number)obj).longValue() : 0;
		}
		return result;
	} // getCmId()
	
	
	public final String getComment()
	{
		String result = null;
		if(invoke()){
			result = ((CommentRec)rec).comment;
		}
		return result;
	} // getComment()
	
	
	//setMethod
	public final boolean setComment(String comment)
	{
		if(invoke()){
			((CommentRec)rec).comment = comment;
			touch();
		}
		return status;
	} // setComment
	
	
	//get,set method
	public final short getPermission(){
		short result = 0;
		
		if(invoke()){
			Short obj =
			((CommentRec)rec).permission;
			// A null permission reads as 0; getCommentType does the same for a null type.
			result = (obj!=null) ?
			obj.shortValue() : (short)0;
		}
		return result;
	}
	
	public final boolean setPermission(short sp){
		if(invoke() ){
			((CommentRec)rec).permission = new Short(sp);
			touch();
		}
		return status;
	}
	
	
	public final String getLastUpdate(){
		String result = null;
		
		if(invoke()){
			Datetime obj =
			((CommentRec)rec).lastUpdate;
			result = (obj!=null)? obj.toString() : null;
		}
		return result;
	}
	
	
	public final short getCommentType(){
		short result = 0;
		if(invoke()){
			Short obj = 
			((CommentRec)rec).commentType;
			result = (obj!=null)? 
			obj.shortValue() : (short)0;
		}
		return result;
	}
	
	public final boolean setCommentType(short sp){
		if(invoke()){
			((CommentRec)rec).commentType = new Short(sp);
			touch();
		}
		return status;
	}
	
	//invokeMethod
	public boolean invoke(){
		// Only the first call with status true builds the record; later calls just return status.
		// A detached element gets an empty record and is not read from the database.
		if(rec==null && status==true){
			makeRecordContainer();
			status = rec.getStatus();
			if(isDetached()==false && keys!=null && status){
				((CommentRec)rec).cmId = (Long)(keys.get(KEY_CM_ID));
				status = true;
				if(status){
					rec = connector.invoke(rec);
					status = rec.getStatus() && connector.getStatus();
				}
			} //if
		}
		return status;
	}
	
	
	//deleteMethod
	public boolean delete(){
		boolean result = false;
		// invoke() makes sure the record is loaded before it is deleted.
		if(status==true && isDetached()==false && invoke() && rec!=null){
			rec = connector.delete(rec);
			status = rec.getStatus() && connector.getStatus();
			if(status){
				((CommentRec)rec).cmId = null;
				detached();
				result = true;
			}
		}	
		return result;
	}
	
}
