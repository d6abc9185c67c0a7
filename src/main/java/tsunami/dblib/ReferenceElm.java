/*
 * Wraps one reference row as an in-memory element that loads its ReferenceRec lazily through the
 * connector, exposes the row's columns through getters and setters, and writes the row back
 * together with its publication, authors and owner. Each getter and setter calls invoke() first,
 * which builds the record and, when the element holds a key, fetches the row. exuviate() is the
 * save path: it saves a pending publication so its id can be copied into pb_id, then enrolls a new
 * row or updates an existing one, deletes the queued author links, renumbers the authors and saves
 * them. The status flag is shared by these steps, and once it is false most later steps are
 * skipped.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * Referenceのmutableめもりイメージけん
 */
public final class ReferenceElm extends AnonymElm
{
   // static final long serialVersionUID
   static final long serialVersionUID = 1285697613137847561L;

  /**
   * 参考文献ID
   */
  public static final String KEY_RF_ID="rf_id";

  /**
   * 雑誌名
   */
  private DictPublicationElm publicationElm;

  /**
   * 著者
   */
  private ReferAuthorSet authorSet;

  /**
   * 削除する著者
   */
  private ReferAuthorSet authorDelSet;

    /**
     * 所有者
     */
    private OwnerElm ownerElm;

    /**
     * Default Constructor
     */
    public ReferenceElm()
    {
        // No connector is given here; every later database call goes through this.connector, so
        // this form cannot load or save a row on its own.
        this(null);
    }

    /**
     * インスタンス生成します．
     *
     * @param con 接続てーブル
     */
    public ReferenceElm(IConnector con)
    {
        super(con);
        this.publicationElm=null;
        this.authorSet=null;
        // Unlike authorSet, the deletion set is created in every constructor, so getAuthorDel
        // never returns null and exuviate can always hand it to deleteRelationalRecords.
        this.authorDelSet=new ReferAuthorSet();
    }

    public ReferenceElm(IConnector con,PrimaryKey key){
       super(con,key);
       // Publication and authors start null so that they are built on first request rather than
       // loaded with the row.
       this.publicationElm=null;
       this.authorSet=null;
       this.authorDelSet=new ReferAuthorSet();
    }

    public ReferenceElm(IConnector con,Long rfId){
       super(con);
       // Only a positive id builds a key; a null, zero or negative id leaves keys null, and
       // invoke() will then not fetch any row because it needs non-null keys.
       if(rfId!=null && rfId.longValue()>0){
	  this.keys=new PrimaryKey();
	  this.keys.put(KEY_RF_ID,rfId);
	  tied();
       }
       this.publicationElm=null;
       this.authorSet=null;
       this.authorDelSet=new ReferAuthorSet();
    }

    final protected void makeRecordContainer(){
	
       // The record is created only once and then reused; invoke() relies on rec being null to
       // know that nothing has been loaded yet.
       if(this.rec==null){
           this.rec=new ReferenceRec(this.connector);
       }
    }

    /*=================================================================
     *メソッド
     *===============================================================*/

    /**
     * 内容を要素に出します．
     * @return 出し実行のﾌﾗｸﾞ
     */
    public boolean enroll(){
        boolean enr=false;
        // Enrolling needs a detached element with no key yet, an already built record and a good
        // status; if any of these fails, false is returned and the connector is not called.
        if(isDetached() && (this.keys==null) && (this.rec!=null) && this.status){
            // The record returned by the connector is kept because the new key is read from it
            // just below.
            this.rec=(ReferenceRec)this.connector.enroll(this.rec);
            this.status=this.connector.getStatus() && this.rec.getStatus();
            enr=this.status;
            if(enr){
                this.keys=new PrimaryKey();
                // The key is taken from the rfId that the record received during the insert, so
                // getRfId returns the generated id from here on.
                this.keys.put(KEY_RF_ID,((ReferenceRec)this.rec).rfId);
                syncUp();
            }
        }
        return enr;
    }

    /**
     * Reads only the key map, not the record, so it never calls invoke(); a detached element with
     * no key gives 0. The Number cast accepts whatever numeric type the key map holds.
     */
    public final long getRfId(){
        long rfId=0;
        if(this.keys!=null){
             Object obj=this.keys.get(KEY_RF_ID);
             if(obj!=null){
                 rfId=((Number)obj).longValue();
             }
        }
        return rfId;
    }

  /**
   * タイトルをかえします．
   */
  public final String getTitle(){
     String title=null;
     // If invoke() fails, null is returned, which looks the same as an empty title column.
     if(invoke()){
         title=((ReferenceRec)this.rec).title;
     }
     return title;
  }

  /**
   * タイトルをセットします．
   * @param title タイトル
   * @return セット式の状態
   */
  public final boolean setTitle(String title){
     if(invoke()){
        ((ReferenceRec)this.rec).title=title;
        // Every setter calls touch() after the change; exuviate only updates an attached element
        // when isDirty() is true.
        touch();
     }
     // Each setter returns status, so false means the record could not be loaded and the value was
     // not stored.
     return status;
  }

  /**
   * 雑誌IDをかえします．
   */
  public final long getPbId(){
     long pbId=0;
     if(invoke()){
        Number number=((ReferenceRec)this.rec).pbId;
        if(number!=null){
            pbId=((Long)number).longValue();
        }
     }
     return pbId;
  }

  /**
   * 雑誌IDをセットします．
   * @param pbId 雑誌ID
   * @return セット式の状態
   */
  public final boolean setPbId(long pbId){
     if(invoke()){
        ((ReferenceRec)this.rec).pbId=new Long(pbId);
        touch();
        // Dropping the cached publication makes getPublication build a new element for the new
        // pbId instead of returning the one for the old id.
        this.publicationElm=null;
     }
     return status;
  }

  /**
   * the volume of journal.
   */
  public final String getVolume(){
     String volume=null;
     if(invoke()){
        Object obj=((ReferenceRec)this.rec).volume;
        if(obj!=null){
            volume=(String)obj;
        }
     }
     return volume;
  }

  /**
   * the volume of journal.
   * @param vol String
   * @return セット式の状態
   */
  public final boolean setVolume(String vol){
     if(invoke()){
        ((ReferenceRec)this.rec).volume=vol;
        touch();
     }
     return status;
  }

  /**
   * the issue of journal.
   */
  public final String getIssue(){
     String issue=null;
     if(invoke()){
        Object obj=((ReferenceRec)this.rec).issue;
        if(obj!=null){
            issue=(String)obj;
        }
     }
     return issue;
  }

  /**
   * the issue of journal.
   * @param iss String
   * @return セット式の状態
   */
  public final boolean setIssue(String iss){
     if(invoke()){
        ((ReferenceRec)this.rec).issue=iss;
        touch();
     }
     return status;
  }

  /**
   * the start page of journal.
   */
  public final int getPageStart(){
     int out=0;
     if(invoke()){
        Integer obj=((ReferenceRec)this.rec).pageStart;
        if(obj!=null){
            out=obj.intValue();
        }
     }
     return out;
  }

  /**
   * the start page of journal.
   * @param out int
   * @return セット式の状態
   */
  public final boolean setPageStart(int out){
     if(invoke()){
        ((ReferenceRec)this.rec).pageStart=new Integer(out);
        touch();
     }
     return status;
  }

  /**
   * the end page of journal.
   */
  public final int getPageEnd(){
     int out=0;
     if(invoke()){
        Integer obj=((ReferenceRec)this.rec).pageEnd;
        if(obj!=null){
            out=obj.intValue();
        }
     }
     return out;
  }

  /**
   * the end page of journal.
   * @param out int
   * @return セット式の状態
   */
  public final boolean setPageEnd(int out){
     if(invoke()){
        ((ReferenceRec)this.rec).pageEnd=new Integer(out);
        touch();
     }
     return status;
  }

  /**
   * the publication year.
   */
  public final short getYear(){
     short sh=0;
     if(invoke()){
        Short obj=((ReferenceRec)this.rec).year;
        if(obj!=null){
            sh=obj.shortValue();
        }
     }
     return sh;
  }

  /**
   * the publication year.
   * @param year short
   * @return セット式の状態
   */
  public final boolean setYear(short year){
     if(invoke()){
        ((ReferenceRec)this.rec).year=new Short(year);
	// Unlike most setters, setYear and setRfStatus also copy the record's own status into
	// this.status before returning it.
	this.status=rec.getStatus();
        touch();
     }
     return status;
  }

  /**
   * the status of publication.
   */
  public final short getRfStatus(){
     short sh=0;
     if(invoke()){
        Short obj=((ReferenceRec)this.rec).rfStatus;
        if(obj!=null){
            sh=obj.shortValue();
        }
     }
     return sh;
  }

  /**
   * the status of publication.
   * @param rfStatus short
   * @return セット式の状態
   */
  public final boolean setRfStatus(short rfStatus){
     if(invoke()){
        ((ReferenceRec)this.rec).rfStatus=new Short(rfStatus);
	this.status=rec.getStatus();
        touch();
     }
     return status;
  }

  /**
   * the series start of ref.
   */
  public final String getSeriesStart(){
     String str=null;
     if(invoke()){
        str=((ReferenceRec)this.rec).seriesStart;
     }
     return str;
  }

  /**
   * the series start of ref.
   * @param seriesStart String
   * @return セット式の状態
   */
  public final boolean setSeriesStart(String seriesStart){
     if(invoke()){
        ((ReferenceRec)this.rec).seriesStart=seriesStart;
        touch();
     }
     return status;
  }

  /**
   * the series end of ref.
   */
  public final String getSeriesEnd(){
     String str=null;
     if(invoke()){
        str=((ReferenceRec)this.rec).seriesEnd;
     }
     return str;
  }

  /**
   * the series end of ref.
   * @param seriesEnd String
   * @return セット式の状態
   */
  public final boolean setSeriesEnd(String seriesEnd){
     if(invoke()){
        ((ReferenceRec)this.rec).seriesEnd=seriesEnd;
        touch();
     }
     return status;
  }

  /**
   * the owner id of the record.
   */
  public final long getOwId(){
    long owId=0;
    if(invoke()){
      Number number=((ReferenceRec)this.rec).owId;
      if(number!=null){
            owId=number.longValue();
      }
    }
    return owId;
  }

  /**
   * the owner id of the record.
   * @param owId long
   * @return セット式の状態
   */
  public final boolean setOwId(long owId){
    if(invoke()){
      ((ReferenceRec)this.rec).owId=new Long(owId);
      touch();
      // Dropping the cached owner makes getOwner rebuild it from the new owId.
      ownerElm=null;
    }
    return status;
  }

  /**
   * the UI of ref.
   */
  public final String getUI(){
     String ui=null;
     if(invoke()){
        ui=((ReferenceRec)this.rec).ui;
     }
     return ui;
  }

  /**
   * the UI of ref.
   * @param ui String
   * @return セット式の状態
   */
  public final boolean setUI(String ui){
     if(invoke()){
        ((ReferenceRec)this.rec).ui=ui;
        touch();
     }
     return status;
  }

  /**
   * name of consortium of ref.
   */
  public final String getConsrtm(){
     String str=null;
     if(invoke()){
        str=((ReferenceRec)this.rec).consrtm;
     }
     return str;
  }

  /**
   * the name of consortium of ref.
   * @param consrtm String
   * @return セット式の状態
   */
  public final boolean setConsrtm(String consrtm){
     if(invoke()){
        ((ReferenceRec)this.rec).consrtm=consrtm;
        touch();
     }
     return status;
  }

  /**
   * Document Object identifier.
   */
  public final String getDOI(){
     String doi=null;
     if(invoke()){
        doi=((ReferenceRec)this.rec).doi;
     }
     return doi;
  }

  /**
   * Document Object identifier.
   * @param doi String
   * @return セット式の状態
   */
  public final boolean setDOI(String doi){
     if(invoke()){
        ((ReferenceRec)this.rec).doi=doi;
        touch();
     }
     return status;
  }

    /**
     * 雑誌要素をかえします．
     */
    public DictPublicationElm getPublication()
    {
        // Built at most once and cached until setPbId clears it; if invoke() fails, null is
        // returned.
        if(this.publicationElm==null && invoke()){
            this.publicationElm=new DictPublicationElm(this.connector,(Long)((ReferenceRec)this.rec).pbId);
        }
        return this.publicationElm;
    }

  /**
   * 著者をかえします．
   */
  public ReferAuthorSet getAuthors()
  {
      //参考文献要素が未出しなら空にします．
      if(this.authorSet==null){
          // A detached element gets an empty set, whose authors receive the generated rf_id during
          // exuviate; an attached element loads its authors by rfId.
          if(this.isDetached()){
              this.authorSet=new ReferAuthorSet();
          }else{
              //新しく取り出します．
              Long rfId=new Long(this.getRfId());
              this.authorSet=new ReferAuthorSet(this.connector,rfId);
          }
      }
      return this.authorSet;
  }

  /**
   * 削除する著者をかえします．
   */
  public final ReferAuthorSet getAuthorDel()
  {
      // The same set is returned on every call; authors placed in it are deleted by exuviate
      // through deleteRelationalRecords.
      return this.authorDelSet;
  }

    /**
     * 所有者を取得します．
     */
    public OwnerElm getOwner()
    {
        if(this.ownerElm==null){
            // A detached element gets an owner built from the connector alone; an attached one
            // gets the owner for its owId, and if invoke() fails the field stays null and null is
            // returned.
            if(this.isDetached()){
                this.ownerElm=new OwnerElm(this.connector);
            }else if(invoke()){
                this.ownerElm=new OwnerElm(this.connector,(Long)((ReferenceRec)this.rec).owId);
            }
        }
        return this.ownerElm;
    }

    /**
     * データベースに出します．
     * @return ＤＢにだされた状態かどうか．
     */
    public boolean exuviate(){
        //雑誌要素を出します．
        if(this.status && (this.rec!=null) && (this.publicationElm!=null)){
            // The publication is saved before the reference row so a newly stored publication's id
            // is known first; for example, if it gets id 42 while the record holds 0, pb_id
            // becomes 42 and touch() marks the row changed.
            this.publicationElm.exuviate();
            this.status=this.publicationElm.getStatus();
            if(this.status && (this.getPbId()!=this.publicationElm.getPbId())){
                ((ReferenceRec)this.rec).pbId=new Long(this.publicationElm.getPbId());
                touch();
            }
        }

        // Starts true so that an attached element with no changes counts as saved.
        boolean out=true;
        //自分の要素を出します．
        if(this.isDetached()){
            out=enroll();
            //この参考文献と著者の紐付けを行います．
            if(out && this.authorSet!=null && this.authorSet.getStatus()){
                ReferAuthorElm aElm;
                for(int i=0;i<this.authorSet.noe();i++){
                    aElm=(ReferAuthorElm)this.authorSet.getElement(i);
                    aElm.setRfId(this.getRfId());
                }
            }
        }else if(isDirty() && this.keys!=null && this.rec!=null){
            out=this.update();
        }
        if(out){
            this.syncUp();
        }

       // Queued author deletions run whatever the outcome of the enroll or update above.
       deleteRelationalRecords(this.authorDelSet);

        if(this.status){
            if(this.authorSet!=null){
                //Authorに実行順をふります．
                ReferAuthorElm elm;
                // Authors are renumbered 1..n by their position in the set; with orders 1, 3, 4
                // the second and third become 2 and 3. An attached author whose order changes is
                // deleted before its new order is set, and the loop stops at the first bad status.
                for(short i=0;this.status && i<(short)this.authorSet.noe();i++){
                    elm=(ReferAuthorElm)this.authorSet.getElement(i);
                    if(elm.getTOrder()!=(i+1)){
                        if(!elm.isDetached()){
                            elm.delete();
                        }
                        elm.setTOrder((short)(i+1));
                        this.status=elm.getStatus();
                    }
                }
            }
        }

        //Author
        if(this.status && this.authorSet!=null){
            ReferAuthorElm elm;
            // Each author is saved in set order; the first failure stops the loop and leaves the
            // remaining authors unsaved.
            for(short i=0;this.status && i<(short)this.authorSet.noe();i++){
                elm=(ReferAuthorElm)this.authorSet.getElement(i);
                elm.exuviate();
                this.status=elm.getStatus();
            }
        }

        // The publication is saved again after the authors, and its status becomes the element's
        // status.
        if(this.status && this.publicationElm!=null){
            this.publicationElm.exuviate();
            this.status=this.publicationElm.getStatus();
        }

        // The result reflects only the enroll or update of this row; failures in the author and
        // publication steps show up only through the status flag.
        return out;
    }

    /**
     * 要素を削除します．
     */
    public final boolean delete(){
        boolean deleted=false;
        // Deleting needs a good status, an attached element and a record that invoke() could load.
        if(this.status && !this.isDetached() && invoke()){
            if(this.rec!=null){
                this.rec=this.connector.delete(this.rec);
                this.status=this.rec.getStatus() && this.connector.getStatus();
                if(this.status){
                    ((ReferenceRec)this.rec).rfId=null;
                    this.detached();
                    deleted=true;
                }
            }
        }
        return deleted;
    }

    /**
     * 取得します．
     * @return 状態
     */
    public boolean invoke(){
        // Loads only once, while rec is null and status is good; later calls just return status. A
        // detached or keyless element gets an empty record without any fetch.
        if(this.rec==null && this.status){
            makeRecordContainer();
            this.status=this.rec.getStatus();
            if(!isDetached() && this.keys!=null && this.status){
                ((ReferenceRec)this.rec).rfId=(Long)this.keys.get(KEY_RF_ID);
                this.rec=this.connector.invoke(this.rec);
                this.status=this.rec.getStatus() && this.connector.getStatus();
            }
        }
        return this.status;
    }
}
