/*
 * Holds one row of the reference table as plain fields and turns it into SQL through named
 * templates and an ISQLMaker taken from the controller registered under the connector's name. The
 * query, insert, update and delete methods each build a statement keyed by rf_id, run it and
 * report through the shared status flag. Before inserting or updating, adjust() shortens string
 * columns to fit their column definitions and returns warning messages that are sent after the
 * statement. processResultSet fills the fields from a query result, and writeExternal and
 * readExternal carry the same fields across RMI in a fixed order.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.message.BasicRemoteData;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

/**
 *   参考文献記録けん[reference]
 */
public class ReferenceRec extends NonFieldAnonymRec implements java.io.Externalizable
{
   // static final long serialVersionUID
   static final long serialVersionUID = 6207964015477038279L;

    /**
     * Template names, each paired with the matching qry, ins, upd or del field in setSQLTemplate;
     * the SQL text itself comes from the template.
     */
    private static final String DEL_TEMPLATE="reference.del";
    private static final String INS_TEMPLATE="reference.ins";
    private static final String QRY_TEMPLATE="reference.qry";
    private static final String UPD_TEMPLATE="reference.upd";

  /**
   * 参考文献ID
   */
  protected Number rfId;
  /**
   * タイトル
   */
  protected String title;
  /**
   * 雑誌ID
   */
  protected Number pbId;
  /**
   * the volume of jurnal.
   */
  protected String volume;
  /**
   * the issue of jurnal.
   */
  protected String issue;
  /**
   * the start page of jurnal
   */
  protected Integer pageStart;
  /**
   * the end page of jurnal
   */
  protected Integer pageEnd;
  /**
   * the pubication year.
   */
  protected Short year;
  /**
   * the status of publication.
   */
  protected Short rfStatus;
  /**
   * the series start of ref.
   */
  protected String seriesStart;
  /**
   * the series end of ref.
   */
  protected String seriesEnd;
  /**
   * the record owner ID.
   */
  protected Number owId;
  /**
   * the UI of ref.
   */
  protected String ui;
  /**
   * name of consortium ref.
   */
  protected String consrtm;
  /**
   * the DOI. Document Object identifier.
   */
  protected String doi;

    /**
     * Externalizable needs a public no-argument constructor to create the instance before
     * readExternal fills it; status starts false because no connector is given.
     */
    public ReferenceRec()
    {
        super(null);
        this.status=false;
    }

    /**
     * インスタンス生成します．
     *
     * @param con 接続てーブル
     */
    public ReferenceRec(IConnector con)
    {
        // All fields start null, and these values are what equip receives for any field left
        // unset.
        super(con);
        this.rfId=null;
        this.title=null;
        this.pbId=null;
        this.volume=null;
        this.issue=null;
        this.pageStart=null;
        this.pageEnd=null;
        this.year=null;
        this.rfStatus=null;
        this.seriesStart=null;
        this.seriesEnd=null;
        this.owId=null;
        this.ui=null;
        this.consrtm=null;
        this.doi=null;
    }

    //*==========================================================
    //* メソッド
    //*==========================================================

    /**
     * もとになったＴＢＬから列データをとってきます．
     * @return 実行状態
     */
    public boolean invokeFromDB(){
        
        try{
            // The controller is looked up by connector name on every call, so each operation uses
            // the SQL maker of the database that connector names.
            ISQLMaker sqlMaker=SybDBRMIManager.getController(this.connector.getName()).getSQLMaker();
            
            //構造を読み込みます．
            if((this.setSQLTemplate(this.qry,QRY_TEMPLATE,sqlMaker))){
                // A query needs a positive rfId; with null or 0 the method returns false at once
                // and no SQL is run.
                if(this.rfId!=null && this.rfId.longValue()>0){
                    sqlMaker.qualify("rf_id",this.rfId);
                }else{
                    this.status=false;
                    return this.status;
                }
            }
            
            String sql=sqlMaker.getSQL();
            // The SQL builder's status is added right before the search runs.
            this.status=this.status && sqlMaker.getStatus();
            searchBySQL(sql);
        }catch(Exception exception){
            // Any exception, including one from looking up the controller, goes to catchException,
            // and the method then returns status as that call leaves it.
            catchException(exception);
        }
        return this.status;
    }

    /**
     * もとになったファイルから列データをとってきます．
     * @return実行状態
     */
    public boolean invokeFromFile(){
        // The file-based source does nothing here; it returns the current status unchanged, as do
        // enrollToFile and deleteFromFile.
        return this.status;
    }

    /**
     * もとになったＴＢＬに行を追加します．
     * @return 実行状態
     */
    public boolean enrollToDB(){
        try{
            ISQLMaker sqlMaker=SybDBRMIManager.getController(this.connector.getName()).getSQLMaker();
            
            //生成されたキーを取得します．
            if(this.rfId==null){
                // A new id is issued only when rfId is null; a record that already has an id is
                // refused, so the same object cannot be inserted twice.
                this.rfId=issueNewID("rf_id");
             }else{
                this.status=false;
                return this.status;
            }
            
            PrimaryKey primaryKey=new PrimaryKey();
            primaryKey.put("rf_id",this.rfId);
            // adjust() runs before the values are bound, so the shortened strings are the ones
            // inserted; its warnings are held until after the statement.
            DBErrorMessage[] errMessages=adjust(primaryKey);

            //パラメータで構造作成し，seqで初期化します．
            if((this.setSQLTemplate(this.ins,INS_TEMPLATE,sqlMaker))){
                //取得した参考文献ＩＤを追加設定します．
                if(this.rfId!=null && this.rfId.longValue()>0){
                    // Field and column names differ in places: volume goes to vol, year to
                    // pub_year and rfStatus to status.
                    sqlMaker.equip("rf_id",this.rfId);
                    sqlMaker.equip("title",this.title);
                    sqlMaker.equip("pb_id",this.pbId);
                    sqlMaker.equip("vol",this.volume);
                    sqlMaker.equip("issue",this.issue);
                    sqlMaker.equip("page_start",this.pageStart);
                    sqlMaker.equip("page_end",this.pageEnd);
                    sqlMaker.equip("pub_year",this.year);
                    sqlMaker.equip("status",this.rfStatus);
                    sqlMaker.equip("series_start",this.seriesStart);
                    sqlMaker.equip("series_end",this.seriesEnd);
                    sqlMaker.equip("ow_id",this.owId);
                    sqlMaker.equip("ui",this.ui);
                    sqlMaker.equip("consrtm",this.consrtm);
                    sqlMaker.equip("doi",this.doi);
                    this.status=sqlMaker.getStatus();
                }else{
                    this.status=false;
                }
            }
            
            //挿入を実行します．
            this.updateBySQL(sqlMaker.getSQL());
            // The resize warnings are sent after the statement whatever its outcome.
            sendDBErrorMessages(errMessages);
           
            if(!this.status){
                //失敗した場合は，取得したＩＤを破棄します．
                this.status=false;
                // On failure the issued id is dropped, so a retry asks for a new id instead of
                // being refused by the null check above.
                this.rfId=null;
            }
        }catch(Exception exception){
            catchException(exception);
        }
        return this.status;
    }

    /**
     * もとになったファイルに行を追加します．
     * @return実行状態
     */
    public boolean enrollToFile(){
        return this.status;
    }

    /**
     * もとになったＴＢＬ内の行を更新します．
     * @return 実行状態
     */
    public boolean updateDB(){
        try{
            ISQLMaker sqlMaker=SybDBRMIManager.getController(this.connector.getName()).getSQLMaker();
            PrimaryKey primaryKey=new PrimaryKey();
            // The key is built only to label the warnings that adjust() returns.
            primaryKey.put("rf_id",this.rfId);
            DBErrorMessage[] errMessages=adjust(primaryKey);
        
            //パラメータから構造作成し，更新をします．
            if(this.setSQLTemplate(this.upd,UPD_TEMPLATE,sqlMaker)){
                //キーがあるなら更新をします．
                if(this.rfId!=null && this.rfId.longValue()>0){
                    // The update is limited to the row with this rf_id, and all fourteen other
                    // columns are set from the fields, not only those that changed.
                    sqlMaker.qualify("rf_id",this.rfId);
                    sqlMaker.equip("title",this.title);
                    sqlMaker.equip("pb_id",this.pbId);
                    sqlMaker.equip("vol",this.volume);
                    sqlMaker.equip("issue",this.issue);
                    sqlMaker.equip("page_start",this.pageStart);
                    sqlMaker.equip("page_end",this.pageEnd);
                    sqlMaker.equip("pub_year",this.year);
                    sqlMaker.equip("status",this.rfStatus);
                    sqlMaker.equip("series_start",this.seriesStart);
                    sqlMaker.equip("series_end",this.seriesEnd);
                    sqlMaker.equip("ow_id",this.owId);
                    sqlMaker.equip("ui",this.ui);
                    sqlMaker.equip("consrtm",this.consrtm);
                    sqlMaker.equip("doi",this.doi);
                    this.status=sqlMaker.getStatus();
                }else{
                    this.status=false;
                }
            }
            this.updateBySQL(sqlMaker.getSQL());
            sendDBErrorMessages(errMessages);
        }catch(Exception exception){
            catchException(exception);
        }
        return this.status;
    }

    /** もとになったＴＢＬ内の行を削除します．
     * @return 実行状態
     */
    public boolean deleteFromDB(){
        try{
            ISQLMaker sqlMaker=SybDBRMIManager.getController(this.connector.getName()).getSQLMaker();
            //パラメータから構造作成し，削除をします．
            if(this.setSQLTemplate(this.del,DEL_TEMPLATE,sqlMaker)){
                if(this.rfId!=null && this.rfId.longValue()>0){
                    // Deleting is limited to a positive rfId; otherwise status becomes false.
                    sqlMaker.qualify("rf_id",this.rfId);
                    this.status=sqlMaker.getStatus();
                }else{
                    this.status=false;
                }
            }
            this.updateBySQL(sqlMaker.getSQL());

            //正しく削除されたら，自分のデータをクリアします．
            if(this.status){
                // After a delete only rfId and title are cleared; the other fields keep their
                // values.
                this.rfId=null;
                this.title=null;
            }else{
                //失敗した状態にします．
                this.status=false;
            }
        }catch(Exception exception){
            catchException(exception);
        }
        return this.status;
    }

    /**もとになったファイル内の行を削除します．
     * @return 実行状態
     */
    public boolean deleteFromFile(){
        return this.status;
    }

    /**
     *  ＲＭＩの転送用に自身をシリアライズします．
     *
     * @param out 出カストリーム
     * @exception IOException 入出力例外が発生した時
     */
    public void writeExternal(java.io.ObjectOutput out)
        throws java.io.IOException
    {
        // The write order must match readExternal exactly; title goes through writeLongString and
        // readLongString, the rest through writeObject. A new field must be added at the same
        // position in both methods.
        super.writeExternal(out);
        out.writeObject(this.rfId);
        writeLongString(this.title,out);
        out.writeObject(this.pbId);
        out.writeObject(this.volume);
        out.writeObject(this.issue);
        out.writeObject(this.pageStart);
        out.writeObject(this.pageEnd);
        out.writeObject(this.year);
        out.writeObject(this.rfStatus);
        out.writeObject(this.seriesStart);
        out.writeObject(this.seriesEnd);
        out.writeObject(this.owId);
        out.writeObject(this.ui);
        out.writeObject(this.consrtm);
        out.writeObject(this.doi);
    }

    /**
     *  ＲＭＩの転送用に自身をデシリアライズします．
     *
     * @param inp 入力ストリーム
     * @exception IOException 入出力例外が発生した時
     * @exception ClassNotFoundException ﾛｰﾄﾞすべきクラスが見つからない
     */
    public void readExternal(java.io.ObjectInput inp)
        throws java.io.IOException, ClassNotFoundException
    {
        // Reads in the same order as writeExternal, and each cast must match the type that was
        // written for that position.
        super.readExternal(inp);
        this.rfId=(Number)inp.readObject();
        this.title=readLongString(inp);
        this.pbId=(Number)inp.readObject();
        this.volume=(String)inp.readObject();
        this.issue=(String)inp.readObject();
        this.pageStart=(Integer)inp.readObject();
        this.pageEnd=(Integer)inp.readObject();
        this.year=(Short)inp.readObject();
        this.rfStatus=(Short)inp.readObject();
        this.seriesStart=(String)inp.readObject();
        this.seriesEnd=(String)inp.readObject();
        this.owId=(Number)inp.readObject();
        this.ui=(String)inp.readObject();
        this.consrtm=(String)inp.readObject();
        this.doi=(String)inp.readObject();
    }

    public void processResultSet(java.sql.ResultSet rset,int readRow) throws java.sql.SQLException
    {
        //初期化します
        reset();
        
        // Only the first row of the result is read; an empty result leaves the fields as reset()
        // left them and sets status to false.
        ResultSetUtility rsUtil=new ResultSetUtility(rset);
        
        //読み込みできれば，列を読み込みます．
        if(rsUtil.next()){
            //各々読み込み値をきりだします．
            this.pbId=rsUtil.getIDField("pb_id");
            this.volume=rsUtil.getStringField("vol");
            this.issue=rsUtil.getStringField("issue");
            this.pageStart=rsUtil.getIntegerField("page_start");
            this.pageEnd=rsUtil.getIntegerField("page_end");
            this.year=rsUtil.getShortField("pub_year");
            this.rfStatus=rsUtil.getShortField("status");
            this.seriesStart=rsUtil.getStringField("series_start");
            this.seriesEnd=rsUtil.getStringField("series_end");
            this.owId=rsUtil.getIDField("ow_id");
            this.ui=rsUtil.getStringField("ui");
            this.consrtm=rsUtil.getStringField("consrtm");
            this.doi=rsUtil.getStringField("doi");
            this.title=rsUtil.getStringField("title");
        }else{
            this.status=false;
        }
    }

    /**
     * パラメータを初期化します．
     */
    public void reset(){
        // rfId is not cleared, so the key survives a reload through processResultSet.
        this.pbId=null;
        this.volume=null;
        this.issue=null;
        this.pageStart=null;
        this.pageEnd=null;
        this.year=null;
        this.rfStatus=null;
        this.seriesStart=null;
        this.seriesEnd=null;
        this.owId=null;
        this.ui=null;
        this.consrtm=null;
        this.doi=null;
        this.title=null;
    }

    /**
     * テーブルカラムの定義を取得し、そのカラム長に合わせて
     * 列の文字列サイズを調整するメソッドです。
     *
     * @param key 入力レコードの主キー
     * @exception RemoteException
     * @exception UnsupportedEncodingException 
     */
       public DBErrorMessage[] adjust(PrimaryKey key) throws RemoteException,
                  java.sql.SQLException, UnsupportedEncodingException
       {
          // One slot per adjusted column in a fixed order: 0 vol, 1 series_start, 2 series_end, 3
          // issue, 4 consrtm, 5 title. A null slot means that column was not changed, and the
          // array always has six entries.
          DBErrorMessage[] errMess = new DBErrorMessage[6];
          
          // SybDBRMIManagerからコントローラを取得します。
        IJdbcController con = SybDBRMIManager.getController(this.connector.getName());
        
         // DBリサイズクラスのインスタンスを生成します。
         DBDataSizeAdjuster adj = new DBDataSizeAdjuster(con.getColumnDefManager());
          
         // StringをDB向けに調整
         String tmp = volume;
         // The check uses reference identity, so it relies on adjustString returning the very same
         // object when nothing had to be shortened.
         volume= adj.adjustString(volume, "reference", "vol", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
         // 調整入りはメソッドからエラー情報を生成します。
         if ( volume!= tmp) {
            IRemoteData old = new BasicRemoteData();
             
            // 調整前の値をparse
            old.setData(tmp, new Integer(tmp.length()),String.class);
             
             // 調整後の値をparse
            IRemoteData adjusted = new BasicRemoteData();
            adjusted.setData(volume, new Integer(volume.length()), String.class);
            // Each message is a warning with the RESIZED action code, naming the table, the row
            // key and the column, with no size information.
            errMess[0] = new DBErrorMessage("reference",
	                                  key,
			                           "vol",  	        // カラム名
			                           ILevelInfo.LV_WARNING,        // エラー対象データ
			                           DBErrorMessage.ACTION_CODE_RESIZED,        // 修正対象
			                           null,            // サイズ情報
			                           old,
			                           adjusted);
			}else{
                errMess[0] = null;
	     }

          // StringをDB向けに調整
         tmp = seriesStart;
         // Same pattern for series_start, reported in slot 1.
         seriesStart= adj.adjustString(seriesStart, "reference", "series_start", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
         // 調整入りはメソッドからエラー情報を生成します。
         if ( seriesStart!= tmp) {
            IRemoteData old = new BasicRemoteData();
             
            // 調整前の値をparse
            old.setData(tmp, new Integer(tmp.length()),String.class);
             
             // 調整後の値をparse
            IRemoteData adjusted = new BasicRemoteData();
            adjusted.setData(seriesStart, new Integer(seriesStart.length()), String.class);
            errMess[1] = new DBErrorMessage("reference",
	                                  key,
			                           "series_start",  	        // カラム名
			                           ILevelInfo.LV_WARNING,        // エラー対象データ
			                           DBErrorMessage.ACTION_CODE_RESIZED,        // 修正対象
			                           null,            // サイズ情報
			                           old,
			                           adjusted);
			}else{
                errMess[1] = null;
	     }
          
          // StringをDB向けに調整
         tmp = seriesEnd;
         // Same pattern for series_end, reported in slot 2.
         seriesEnd= adj.adjustString(seriesEnd, "reference", "series_end", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
         // 調整入りはメソッドからエラー情報を生成します。
         if ( seriesEnd!= tmp) {
            IRemoteData old = new BasicRemoteData();
             
            // 調整前の値をparse
            old.setData(tmp, new Integer(tmp.length()),String.class);
             
             // 調整後の値をparse
            IRemoteData adjusted = new BasicRemoteData();
            adjusted.setData(seriesEnd, new Integer(seriesEnd.length()), String.class);
            errMess[2] = new DBErrorMessage("reference",
	                                  key,
			                           "series_end",  	        // カラム名
			                           ILevelInfo.LV_WARNING,        // エラー対象データ
			                           DBErrorMessage.ACTION_CODE_RESIZED,        // 修正対象
			                           null,            // サイズ情報
			                           old,
			                           adjusted);
			}else{
                errMess[2] = null;
	     }
        
          // StringをDB向けに調整
         tmp = issue;
         // Same pattern for issue, reported in slot 3.
         issue= adj.adjustString(issue, "reference", "issue", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
         // 調整入りはメソッドからエラー情報を生成します。
         if ( issue!= tmp) {
            IRemoteData old = new BasicRemoteData();
             
            // 調整前の値をparse
            old.setData(tmp, new Integer(tmp.length()),String.class);
             
             // 調整後の値をparse
            IRemoteData adjusted = new BasicRemoteData();
            adjusted.setData(issue, new Integer(issue.length()), String.class);
            errMess[3] = new DBErrorMessage("reference",
	                                  key,
			                           "issue",  	        // カラム名
			                           ILevelInfo.LV_WARNING,        // エラー対象データ
			                           DBErrorMessage.ACTION_CODE_RESIZED,        // 修正対象
			                           null,            // サイズ情報
			                           old,
			                           adjusted);
			}else{
                errMess[3] = null;
	     }
  
       // StringをDB向けに調整
         tmp = consrtm;
         // Same pattern for consrtm, reported in slot 4.
         consrtm= adj.adjustString(consrtm, "reference", "consrtm", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
         // 調整入りはメソッドからエラー情報を生成します。
         if ( consrtm!= tmp) {
            IRemoteData old = new BasicRemoteData();
             
            // 調整前の値をparse
            old.setData(tmp, new Integer(tmp.length()),String.class);
             
             // 調整後の値をparse
            IRemoteData adjusted = new BasicRemoteData();
            adjusted.setData(consrtm, new Integer(consrtm.length()), String.class);
            errMess[4] = new DBErrorMessage("reference",
	                                  key,
			                           "consrtm",  	        // カラム名
			                           ILevelInfo.LV_WARNING,        // エラー対象データ
			                           DBErrorMessage.ACTION_CODE_RESIZED,        // 修正対象
			                           null,            // サイズ情報
			                           old,
			                           adjusted);
			}else{
                errMess[4] = null;
	     }
             
          // StringをDB向けに調整
         tmp = title;
         // Title is adjusted last and reported in slot 5.
         title= adj.adjustString(title, "reference", "title", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
         // 調整入りはメソッドからエラー情報を生成します。
         if ( title!= tmp) {
            IRemoteData old = new BasicRemoteData();
            // 調整前の値をparse
            old.setData(tmp, new Integer(tmp.length()),String.class);
            
             // 調整後の値をparse
            IRemoteData adjusted = new BasicRemoteData();
            adjusted.setData(title, new Integer(title.length()), String.class);
            errMess[5] = new DBErrorMessage("reference",
	                                  key,
			                           "title",  	        // カラム名
			                           ILevelInfo.LV_WARNING,        // エラー対象データ
			                           DBErrorMessage.ACTION_CODE_RESIZED,        // 修正対象
			                           null,            // サイズ情報
			                           old,
			                           adjusted);
			}else{
                  errMess[5] = null;
	     }
          
          // The caller passes the whole array to sendDBErrorMessages after its statement, null
          // slots included.
          return errMess;
       }

}
