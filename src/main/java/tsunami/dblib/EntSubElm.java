/*
 * Read-only element naming one submission by its sb_id, used as a member of EntSubSet. It keeps no
 * record: enroll, update, delete and exuviate return false, and invoke returns true without
 * loading anything. getSubmissionElm builds a SubmissionElm for the id on its first call and
 * caches it.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

public final class EntSubElm extends AnonymElm{

	private static final long serialVersionUID = -2159389732429725929L;

	public static final String KEY_SB_ID = "sb_id";

	private SubmissionElm submissionElm;

	public EntSubElm(){
		this(null, null);
	}
	public EntSubElm(IConnector connector, PrimaryKey keys){
		super(connector);
		if(keys != null && keys.containsKey(KEY_SB_ID) == true){
			this.keys = keys;
		}else{
			status = false;
		}
		submissionElm = null;
	}
	protected final void makeRecordContainer(){
		return;
	}
	public final boolean update(){return false;}
	public final boolean enroll(){return false;}
	public final boolean delete(){return false;}
	public final boolean invoke(){return true;}
	public final boolean exuviate(){return false;}
	
	public final long getSbId(){
		return ((Long)keys.get(KEY_SB_ID)).longValue();
	}
	public final SubmissionElm getSubmissionElm(){
		if(submissionElm == null){
			submissionElm = new SubmissionElm(connector, 
				(Long)keys.get(KEY_SB_ID));
		}
		return submissionElm;
	}
}
