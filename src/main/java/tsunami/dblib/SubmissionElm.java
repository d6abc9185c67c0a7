package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * One submission row with lazily built links to its owner, entry set, form text and comment,
 * written back by exuviate.
 */
public final class SubmissionElm extends AnonymElm {
 
	static final long serialVersionUID = 14251159739181000L;	
	
    public static final String KEY_SB_ID = "sb_id";

    // Element(s)
    private OwnerElm     ownerElm;   // --> Owner
    private SubEntSet    subEntSet;  // --> SubmissionVector

	private SubmissionFormElm subForm;
	private SbCommentElm sbComment;
	
    // Deleteion Arrays
    private SubEntSet    subEntDelSet;

    public SubmissionElm() {
        this(null);
        
        return;
    }

    public SubmissionElm(IConnector container) {
        super(container);
        // Element(s) cleared
        ownerElm   = null;   // --> Owner
        subEntSet  = null;   // --> SubmissionVector
        subForm = null;
        sbComment = null;

        // Deleteion Arrays
		subEntDelSet = new SubEntSet();
    }

    public SubmissionElm(IConnector container, PrimaryKey key) {
        super(container, key);
        
        // Judgement
        // Unlinked detection at definition and assign
        if (key == null || !key.containsKey("sb_id") || ((Long)key.get("sb_id")).longValue() <= 0) {
            this.detached();
        }
        // Element(s) cleared
        ownerElm   = null;   // --> Owner
        subEntSet  = null;   // --> SubmissionVector
		subForm = null;
		sbComment = null;
		
        // Deleteion Arrays
		subEntDelSet = new SubEntSet();
        
        return;
    }

    public SubmissionElm(IConnector container, Long arg_sb_id) {
        super(container);

        // Judgement
        // Unlinked detection at definition and assign
        if(arg_sb_id != null && arg_sb_id > 0) {
            keys = new PrimaryKey();
            keys.put(KEY_SB_ID, arg_sb_id);
            this.tied();
        } else {
            this.detached();
        }

        // Element(s) cleared
        ownerElm   = null;   // --> Owner
        subEntSet  = null;   // --> SubmissionVector
        subForm = null;
        sbComment = null;
		
        // Deleteion Arrays
		subEntDelSet = new SubEntSet();
					
        return;
    }


    // Implementations derived from super class   ------------------------------
    protected final void makeRecordContainer() {
        // Judgement
        if( rec == null ) {
            rec = new SubmissionRec( connector );
        }
        return;
    }

    public boolean enroll() {
        boolean respond = false;

        // Judgement
        // Unlinked detection at definition and assign
        if( this.isDetached() && keys == null && rec != null && status ) {
            // Update DB by 1 element
            if( status ) {
                rec = (SubmissionRec)connector.enroll( rec );
                status = connector.getStatus() && rec.getStatus();
				respond = status;
            }
            // Update keys
            if( respond ) {
                keys = new PrimaryKey();
                keys.put(KEY_SB_ID, rec.getValue(KEY_SB_ID) );
            }
        }
        return respond;
    }

    /**
     * Always returns false; submissions are never deleted through this element.
     */
    public boolean delete() {
        boolean respond = false;

        // ★ no impl.

        return respond;
    }

    /*
     *  1:1 relations
     **/

    /**
     * getSbId
     * @return long
     */
    public final long getSbId() {
        long respond = 0;

        // Get value if the member has been invoked
        if( this.invoke() ) {
            Object object = rec.getValue( "sb_id" );
            // A missing value reads as 0, which callers treat as no id.
            respond = ( object != null ? ((Long)object).longValue() : 0 );
        }

        // Return
        return respond;
    }

    /**
     * getOwId
     * @return long
     */
    public final long getOwId() {
        long respond = 0;
        // Get value if the member has been invoked
        if( this.invoke() ) {
            Object object = rec.getValue( "ow_id" );
            respond = ( object != null ? ((Long)object).longValue() : 0 );
        }

        // Return
        return respond;
    }

    /**
     * setOwId
     * @param arg_ow_id
     * @return boolean
     */
    public final boolean setOwId(long arg_ow_id) {

        // Set the value if the member has been invoked
        if( this.invoke() ) {
            rec.setValue( "ow_id", new Long(arg_ow_id) );
            this.touch();
            
            // 既存のエレメントをクリアする
            ownerElm = null;
        }
        return status;
    }
	
    public final long getSbMedium() {
        long respond = 0;
        Object object = null;
        // Get value if the member has been invoked
        if( this.invoke() ) {
            object = rec.getValue( "sb_medium" );
            respond = ( object != null ? ((Number)object).longValue() : 0 );
        }

        // Return
        return respond;
    }

    /**
     * setSbMedium
     * @param arg_sb_medium
     * @return boolean
     */
    public final boolean setSbMedium(long arg_sb_medium) {

        // Set the value if the member has been invoked
        if( this.invoke() ) {
            rec.setValue( "sb_medium", new Long(arg_sb_medium) );
            this.touch();
        }
        return status;
    }

    /**
     * @return
     */
    public final SubmissionFormElm getSubmissionForm() {
        // Make new member
        if( this.subForm == null ) {
            // Built with the current keys; while keys are null, the form is detached until
            // exuviate passes the sb_id.
            this.subForm = new SubmissionFormElm(this.connector,keys);
        }
        return this.subForm;
    }

    /**
     * @return
     */
    public final String getSbComment() {
        String respond = null;
        
        // Make new member
        if( this.sbComment == null ) {
        	sbComment = new SbCommentElm(this.connector, keys);
        }
        respond = sbComment.getSbComment();
        // The comment's status overwrites this element's status, so a failed read marks the whole
        // submission failed.
        status = sbComment.getStatus();
        return respond;
    }

    /**
     *
     * @param _sbComment
     * @return
     */
    public final boolean setSbComment(String _sbComment) {
        // Make new member
        if( sbComment == null ) {
        	sbComment = new SbCommentElm(this.connector, keys);
        }
        status = sbComment.setSbComment(_sbComment);
		touch();
		return status;
    }

    /*
     *1:n meeting point
     **/

    /**
     * Getting of sub element 
     * getOwner
     * @return
     */
    public final OwnerElm getOwner() {
        // Make new member
        if( ownerElm == null ) {
            // Invoke the record first so rec is loaded before reading ow_id.
            Long owId = null;
            if( this.invoke() ) {
                owId = (Long)rec.getValue("ow_id");
            }
            ownerElm = new OwnerElm(connector, owId);
        }
        // Return
        return ownerElm;
    }

    /**
     * Getting of sub element array
     * getSubEnt
     * @return
     */
    public final SubEntSet getSubEnt() {
        Long sb_id = null;
        // Make new member
        if( subEntSet == null ) {		
			if(keys != null) {
				sb_id = (Long)keys.get(KEY_SB_ID);
			}

			// A new submission without a positive sb_id gets an empty set, not a query.
			if(sb_id != null && sb_id > 0) {				
				subEntSet = new SubEntSet(connector, sb_id);
			} else {
				subEntSet = new SubEntSet();
			}
        }

        // Return
        return subEntSet;
    }

    /**
     * Getting of sub element array
     * getSubEntDel
     * @return
     */
    public final SubEntSet getSubEntDel() {
        // Return
        return subEntDelSet;
    }

    /**
     * exuviate
     * @return
     */
    public boolean exuviate() {
        // Order matters: owner first so ow_id is final, then this row so a new sb_id exists, then
        // children that need it.
        boolean isConstituted = false;
		
        // ★ Children must be concretized in priori.
        // owner
        if(this.status && rec != null && ownerElm != null) {
            this.status = ownerElm.exuviate();
            if(this.status && this.getOwId() != ownerElm.getOwId()) {
                rec.setValue("ow_id", new Long(ownerElm.getOwId()));
                this.touch();
            }			
        }		
		
        if(this.isDetached()) {            
            isConstituted = this.enroll();
			// Read after enroll so the new sb_id is pushed down to entries, form and comment
			// before they are saved.
			long localSbId = getSbId();
			
            // submission_ent
            if(this.status && subEntSet != null && localSbId > 0) {
                for(int i=0; i<subEntSet.noe(); i++) {
					((SubEntElm)subEntSet.getElement(i)).setSbId(localSbId);
                }				
            }		
            // submission_form
            if(this.status && subForm != null && localSbId > 0) {
                subForm.setSbId(localSbId);
            }			
			// sb_comment
            if(this.status && sbComment != null && localSbId > 0) {
                sbComment.setSbId((Long)keys.get(KEY_SB_ID));
            }						
        } else {
            // ★ Act in inchoate state
            if(this.isDirty() && keys != null && rec != null) {
                isConstituted = this.update();
            } else {
                isConstituted = true;
            }
        }

		// Regist to DB
        if(isConstituted) {
            this.syncUp();
        }
		
        // Deleting
		deleteRelationalRecords(subEntDelSet);

        // re-order t_order
        if(this.status && subEntSet != null) {
            for(int i=0; this.status && i<subEntSet.noe(); i++) {
                SubEntElm work = (SubEntElm)subEntSet.getElement(i);

                // Entries whose t_order is not their 1-based position are renumbered. Stored ones
                // are deleted first, since t_order may be part of their stored key.
                if(work.getTOrder() != (i + 1)) {
					if(!work.isDetached()) {
                        work.delete();
					}
                    work.setTOrder(i + 1);
                    this.status = work.getStatus();
                }
            }
        }

        // Bubbling
		// 1:n
        if(this.status && subEntSet != null) {
            for(int i=0; this.status && i<subEntSet.noe(); i++) {
                SubEntElm work = (SubEntElm)subEntSet.getElement(i);
                work.exuviate();
                this.status = work.getStatus();
            }
        }
        
        // 1:1
        if(this.status && subForm != null) {
            this.status = subForm.exuviate();
        }
		
        if(this.status && sbComment != null) {
            this.status = sbComment.exuviate();
        }
		
        return this.status;
    } // End of Method
    
} // End of Class Definition
