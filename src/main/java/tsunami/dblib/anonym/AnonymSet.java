/*
 * Keeps an ordered collection of element records, each wrapped in an AnonymElmContainer, together
 * with the connector, the search keys and the name of a per-request temporary table. Subclasses
 * supply element checks and creation, table creation and the classification key. This class adds
 * and removes elements with rowCount kept alongside the Vector, builds and queries the #-prefixed
 * temporary table, and asks the connector to dispose of the table when the set empties or is
 * finalized outside server mode. reConstructClassifiedMap groups invoked elements by
 * classification key for getAnonymElmIterator. A shared status flag turns false on failure, and
 * many operations then do nothing.
 */
package tsunami.dblib.anonym;

import ddbj.util.SerialNumberMaker;
import ddbj.util.database.ISQLResultHandler;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.SybDBConnector;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;
import tsunami.util.ResourceFileReader;
import tsunami.util.SQLMaker;
import tsunami.util.base.AppBase;

/**
 * Externalizable, so only what writeExternal writes survives; classifiedMap is not written and is
 * null after reading, because the no-argument constructor sets it so.
 */
public class AnonymSet
    extends AnonymBase implements Externalizable, ISQLResultHandler{

  /**
   * システムプロパティにこの名前で表されるプロパティがあり，trueの値が
   * あった場合，Serverモードとして扱う．
   */
  public static final String SERVER_MODE_TAG = "tsunami.dblib.servermode";
  /**
   * Adjusted by the add, insert and remove methods alongside elms; noe() and the classification
   * loop use it rather than elms.size().
   */
  protected int rowCount;
  /**
   * Holds AnonymElmContainer objects, each created here with -1 as its second argument.
   */
  protected Vector elms;
  protected IConnector connector;
  protected ErrorBuffer err;
  protected boolean status;
  /**
   * Returned by getSearchConditions; in this class it is only assigned by the constructor and
   * readExternal.
   */
  protected PrimaryKey keys;
  /**
   * dispose() sets this to null once the connector has discarded the set, so later calls to
   * dispose do nothing.
   */
  protected String tableName;
  /**
   * 各要素をファミリー（キーでまとめる必要のあるもの）ごとに分けて置く。
   */
  protected java.util.Map classifiedMap;

  /**
   * A static counter shared by every set in the JVM, so each makeTableName call draws its number
   * from one source.
   */
  private static final SerialNumberMaker serialNum =
      new SerialNumberMaker(1, Integer.MAX_VALUE, 1, true);
  private static final long serialVersionUID = -3264908752278771318L;
  /**
   * Dbserver側のAnonymSetならtrue，AP側のAnonymSetならfalse．
   * システムプロパティ{@link #SERVER_MODE_TAG}で設定．
   */
  private static boolean isServer;	//serializeしたくない。

  static {
    try {
        // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
        // case. A SecurityException while reading it means client mode.
        isServer = Boolean.getBoolean(SERVER_MODE_TAG);
    } catch (SecurityException ex) {
        isServer = false;
    }

  }

  /**
   * このクラスのデフォルトコンストラクタです．
   * シリアライズの時に要求されるよ．
   */
  public AnonymSet() {
    // Externalizable deserialization creates the instance through this constructor before
    // readExternal; without a connector, status stays true.
    elms = new Vector();
    connector = null;
    err = new ErrorBuffer();
    status = true;
    keys = null;
    tableName = null;
    rowCount = 0;
    classifiedMap = null;
  }

  /**
   * このクラスのコンストラクタです．
   *
   * @param connector データベースへ接続するクラスです．
   */
  public AnonymSet(IConnector connector) {
	  this();
    if (connector == null) {
      status = false;
    } else {
      this.connector = connector;
      // Status copies the connector's, so a failed connector yields a failed set.
      status = connector.getStatus();
    }
  }

  /**
   * 条件で検索されたレコード集合を格納するテーブルを作ります．
   * テーブルを作ることだけが目的で，オブジェクトは生成されません．
   * あくまでもテーブルだけを作るメソッドです．テーブル名はtableNameに格納され，
   * オブジェクト生成時には自動的に決められますがオブジェクトが終了するまでには
   * 与えられたコネクタを使ってstatusを評価し，テーブルを消さないといけません．
   *
   * @return オブジェクトの状態
   */
  public boolean makeTemporaryTable() {
    throw new UnsupportedOperationException(
      "Please override this method.");
  }

  /**
   * 全てのエントリーを引いてきたい時に使う。
   *
   * @return レコードの一覧を持ったオブジェクトの集合
   */
  public AnonymRec[] loadSetAll() {
      throw new UnsupportedOperationException(
      "loadSetAll() is not supported.");
  }

  /**
   * メンバー変数であるelmsからの指定された位置のメンバーオブジェクトを返します．
   * 配列要素が無い場合や，オブジェクトの状態がfalseの場合はnullを返します．
   * elmsの要素は{@link AnonymElmContainer}です．
   *
   * @param n 取り出したい位置です．
   *
   * @return AnonymElm
   */
  public AnonymElm getElement(int n) {

    AnonymElm elm = null;

    if (status) {
      // Only while status is true: an n at or beyond the size gives null, while a negative n
      // reaches elementAt and throws ArrayIndexOutOfBoundsException.
      if (elms.size() > n) {
        elm = ( (AnonymElmContainer) elms.elementAt(n)).getElm();
      } else {
        elm = null;
      }
    }
    return elm;
  }

  /**
   *
   * 指定された位置の{@link AnonymElm}を返し，その後セットから消します．
   * データベース上には残しておきます．
   * 要素が無くなった場合は{@link #dispose}が呼ばれます．
   *
   * @param n 削除したい要素の位置
   *
   * @return AnonymElm
   */
  public AnonymElm removeElementAt(int n) {

    AnonymElmContainer cont = null;
    AnonymElm elm = null;

    // null is returned when status is false, and rowCount is only adjusted while status is true.
    elm = getElement(n);
    cont = (AnonymElmContainer) elms.elementAt(n);
    elms.removeElementAt(n);
    if (status) {
      rowCount--;
      // Removing the last element makes dispose ask the connector to discard the temporary table.
      if (rowCount == 0) {
        dispose();
      }
    }
    return elm;
  }

  /**
   * 指定された位置の{@link AnonymElm}をこのオブジェクトから削除します．
   * 要素が無くなった場合は{@link #dispose}が呼ばれます．
   *
   * @param n 削除したい要素の位置
   */
  public void disposeOfElementAt(int n) {

    AnonymElmContainer cont = null;

    // Same bookkeeping as removeElementAt, without fetching or returning the element.
    cont = (AnonymElmContainer) elms.elementAt(n);
    elms.removeElementAt(n);
    if (status) {
      rowCount--;
      if (rowCount == 0) {
        dispose();
      }
    }
  }


  /**
   * n番目のAnonymElmに対するPrimaryKeyをデータベースから取り除きます．
   * このメソッドは使用できません．
   * @param n 消去したい要素
   * @return なし
   */
  public boolean removePrimaryKeyFromDB(int n){
    throw new UnsupportedOperationException(
      "This method must not use.");
  }


  /**
   * このオブジェクトに与えられたAnonymElmを確認の上，セットします．
   * @param elm フィールドを持つ可能性のあるエントリーひとつ分のデータ
   * @return オブジェクトの状態
   */
  public boolean addElement(AnonymElm elm) {

    // isMyElement is checked before status and throws unless overridden; a rejected element fails
    // the whole set.
    if (isMyElement(elm) && status) {
      AnonymElmContainer container =
          new AnonymElmContainer(elm, new Integer(-1));
      elms.addElement(container);
      rowCount++;
    } else {
      status = false;
    }
    return status;
  }

  /**
   * このセットの指定されたポジションの指定されたオブジェクトを挿入します．
   * 位置指定の要素が存在しない場合，最後尾に入れられます．
   *
   * @param elm
   * @param position
   * @return
   */
  public boolean insertElement(AnonymElm elm, int position) {

    if (!status || elm == null) {
      status = false;
    } else {
      // A position past the end is clamped to the size, so the element is appended. Example: with
      // 3 elements, position 10 becomes 3.
      if (elms.size() < position) {
        position = elms.size();
      }
      AnonymElmContainer container =
          new AnonymElmContainer(elm, new Integer(-1));
      elms.insertElementAt(container, position);
      rowCount++;
    }
    return true;
  }

  /**
   * n番目のAnonymElmからのPrimaryKeyを得ます．
   * @param n
   * @return
   */
  public PrimaryKey getPrimaryKeyFromDB(int n) {
    throw new UnsupportedOperationException(
      "Please override this method.");
  }

  /**
   * 与えられたエントリーがこのオブジェクトのものかどうかを
   * チェックします．
   * @param elm 主語となる（慣用的には）エントリーデータ
   * @return true の場合    自分の担当のデータ
   */
  public boolean isMyElement(AnonymElm elm) {
    throw new UnsupportedOperationException(
      "Please override this method.");
  }

  /**
   * このオブジェクトの受け持つエントリーを生成します．
   * @param connector 実際のコネクタ
   * @param keys PrimaryKeyのセット
   * @return 生成されたエントリー
   */
  protected AnonymElm makeElement(IConnector connector, PrimaryKey keys) {
    throw new UnsupportedOperationException(
      "Please override this method.");
  }

  /**
   * このオブジェクトが受け持っているAnonymElmの数を得ます．
   *
   * @return AnonymElmの最後の要素+1．
   */
  public int noe() {
    return rowCount;
  }

  /**
   * start以降の要素への一括イニシャライズ要求を出します．
   * endに-1を指定すると要素数までとなります．
   * startが0以下の場合はオブジェクトの状態がfalseになります．
   *
   * @param start
   * @param end
   * @return
   */
  public boolean burst(int start, int end) {

    // An end of -1 means noe(). The loop calls getElement for each index from start to end
    // inclusive, and out-of-range indexes just give null. Example: with 5 elements, burst(2, -1)
    // visits indexes 2 to 5; a start of 0 or less sets status false.
    if (end == -1) {
      end = noe();
    }
    if (start > 0) {
    	for (int i = start; i <= end; i++) {
    		getElement(i);
    	}

    } else {
      status = false;
    }
    return status;
  }


  /**
   * このオブジェクトの状態を返します．
   *
   * @return オブジェクトの状態．
   */
  public final boolean getStatus() {
    return status;
  }

  /**
   * テーブル結果ファイルのuniq名（要求毎に変わる）
   * を付けたオブジェクトを作ります．
   * 接尾辞を変えることも出来るので，実際には機能毎に
   * 管理出来るようになります．たくさんのDBに同時アクセスを
   * する複雑なオブジェクトでは必要でしょう．
   * @param addition 接尾辞
   * @return
   */
  public final String makeTableName(String addition) {
    // The name is the serial number, then "SRV" on the server side, then the suffix. Example:
    // number 42 on the server with suffix "X" gives "42SRVX".
    StringBuffer buffer = new StringBuffer(80);
    buffer.append(serialNum.getNumber());
    if (isServer()) {
        buffer.append("SRV");
    }
    buffer.append(addition);
    return buffer.toString();
  }

  /**
   * 共有エラーバッファにこのオブジェクトの持つエラーバッファをコピーします．
   */
  public final void copyToSharedErrBuf() {
    // Goes through the connector, then clears err so the same messages are not copied a second
    // time.
    connector.saveMessageBuffer(err);
    err.clear();
  }

  /**
   * 一時テーブル#tableNameを作成します。
   * queueIndexのidentityカラムの後に与えられたカラム定義が続きます。
   *
   * @param columnRecords カラム定義
   */
  protected final void createTempTable(String columnRecords) {
    // columnRecords and tableName must be non-null. Example: tableName "42X" and columns "id int"
    // give create table #42X ( queueIndex numeric(9, 0) identity, id int ), where the identity
    // column numbers each row.
    if (columnRecords.length() != 0 &&
        tableName.length() != 0 && status) {
      StringBuffer str = new StringBuffer();
      str.append("create table #");
      str.append(tableName);
      str.append(" ( queueIndex numeric(9, 0) identity, ");
      str.append(columnRecords).append(" )");
      String tmp = str.toString();
    	((SybDBConnector)connector).actionSQL(tmp);
        // Status follows the connector after the statement runs.
        status = connector.getStatus();
    } else {
      status = false;
    }
  }

  /**
   * 一時テーブル#tableNameから指定されたqueueIndexのレコードを取り出すメソッド
   *
   * @param fieldValue 取り出すフィールド
   * @param field queueIndexの値
   * @return ResultSet: keyの値を返す昔ながらのカーソル
   */
  protected ResultSet getPrimaryFields(String fieldValue, int field) {
    ResultSet key = null;

    // The select has no condition of its own; queueIndex and the index are passed to
    // SQLMaker.qualify before the final SQL is taken from the maker.
    if (fieldValue.length() != 0 && status) {
      StringBuffer str = new StringBuffer();

      str.append("select ");
      str.append(fieldValue).append(" from #");
      str.append(tableName);
      String tmp = str.toString();
      SQLMaker qm = new SQLMaker();
      qm.setTemplateSQL(tmp);
      qm.qualify("queueIndex", new Integer(field));
      status = qm.getStatus();
      if (status) {
        // If the maker or connector fails, status is false and the returned cursor may be null.
        key = ((SybDBConnector)connector).execSQL(qm.getSQL());
        status = connector.getStatus();
      }
    } else {
      status = false;
    }
    return key;
  }

  /**
   * elmsに要素を入れる。このクラスでは何もしない。
   */
  protected void makeElementContainer() {

  }

  /**
   * The write order (err, connector, status, keys, tableName, rowCount, elms) must match
   * readExternal exactly.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(err);
    out.writeObject(connector);
    out.writeBoolean(status);
    out.writeObject(keys);
    out.writeObject(tableName);
    out.writeInt(rowCount);
    out.writeObject(elms);
  }

  public void readExternal(ObjectInput in) throws IOException,
                               ClassNotFoundException {
    err = (ErrorBuffer) in.readObject();
    connector = (IConnector) in.readObject();
    status = in.readBoolean();
    keys = (PrimaryKey) in.readObject();
    tableName = (String) in.readObject();
    rowCount = in.readInt();
    elms = (Vector) in.readObject();
  }


  /**
   * ResourceFileReaderを用いて各ＳＱＬメーカーをセットします．
   * @param reader テンプレート
   * @param name 名前
   * @param qm セットしたいメーカー
   */
  protected final boolean setTemplateSQL(ResourceFileReader reader,
                                         String name, ISQLMaker qm) {
    if (!status || reader == null || qm == null ||
        !reader.getStatus() || !qm.getStatus()) {
    } else {
      String str =
          reader.getTemplate(name);
      qm.setTemplateSQL(str);
    }
    // A false status is kept; otherwise status follows the reader and maker.
    status = status && reader != null && qm != null && reader.getStatus() && qm.getStatus();

    return status;
  }

  /**
   * ログの文面などを表す，非常に長い文章をObjectOutputに分割して書き込む
   * メソッド．
   * @param string 長い長い文字列
   * @param out 出力ストリーム
   * @throws IOException 出力ストリームに関するIOException
   */
  public final void writeLongString(String string, ObjectOutput out)
      throws IOException {

    // Writes the length, then pieces of at most 63000 characters. Example: a 130000-character
    // string goes out as 63000, 63000 and 4000; null is written as length -1 with no pieces.
    if (string != null) {
      out.writeInt(string.length());
      int b = 0;
      int e = 63000;
      while (e < string.length()) {
        out.writeObject(string.substring(b, e));
        b = e;
        e += 63000;
      }
      out.writeObject(string.substring(b));
    } else {
      out.writeInt( -1);
    }
  }

  /**
   * ログの文面などを表す，非常に長い文章をObjectInputから読み込む
   * メソッド．
   * @param in 入力ストリーム
   * @return 再生された文字列
   * @throws IOException in に関するIOException
   * @throws ClassNotFoundException readObjectが落ちるよ．
   */
  public final String readLongString(ObjectInput in) throws IOException,
                                                  ClassNotFoundException {
    StringBuffer string = null;

    // -1 means null, and 0 reads the single empty piece the writer sends; otherwise pieces are
    // appended until the recorded length is reached.
    int len = in.readInt();
    if (len != -1) {
      if (len == 0) {
        return (String) in.readObject();
      } else {
        string = new StringBuffer(len);
        while (string.length() < len) {
          string.append( (String) in.readObject());
        }
      }
    } else {
      return null;
    }
    return string.toString();
  }

  /**
   * コネクタにtableNameのセットの破棄を依頼します．
   */
  public final void dispose() {
    // Runs only while status is true and a connector and table name exist; tableName is cleared
    // only when the connector reports success.
    if (status && connector != null && tableName != null) {
      status = connector.disposeSet(tableName);
      if (status) {
        tableName = null;
      }
    }
  }

  /**
   * ガベージコレクタがこのインスタンスを回収するときに呼び出されます．
   * サーバー側でない場合のみdisposeします．
   */
  protected void finalize() throws Throwable{
    // Server-side sets skip dispose, so only client-side sets ask the connector to drop their
    // table when collected.
    if(isServer() == false) dispose();
    super.finalize();
  }

  /**
   * コネクタのインスタンスを得ます．
   * @return コネクタ
   */
  public final IConnector getConnector(){
    return connector;
  }

  /**
   * Dbserver側のAnonymSetならtrue，AP側のAnonymSetならfalse．
   * @return Dbserver側のAnonymSetならtrue，AP側のAnonymSetならfalse．
   */
  public final static boolean isServer(){
    return isServer;
  }

  /**
   * 検索条件になったオブジェクトを返します．
   * @return
   */
  public PrimaryKey getSearchConditions(){
    return keys;
  }

    /**
    * 各要素を分類キーでまとめたリストのIteratorを返す。
    * @param elm 分類キー
    * @param reconstructs trueなら分類を作り直す
    * @param unloading 作り直す時に、それまで読み込まれていなかった要素のレコードをflushする
    * @return 分類キーに対応する要素のIterator。無い場合は空のIterator。
    */
   public java.util.Iterator getAnonymElmIterator(PrimaryKey elm, boolean reconstructs, boolean unloading) {
     // getKeyForClassify(null) is called first, so a subclass that does not override it throws
     // before any map work.
     getKeyForClassify(null);
     if (reconstructs) {
       reConstructClassifiedMap(unloading);
     }
     // A key with no group gives an empty iterator; the null key gives the list of every invoked
     // element.
     return ((classifiedMap.containsKey(elm))?(java.util.List)classifiedMap.get(elm):new java.util.ArrayList(0)).iterator();
   }


   /**
    * 各要素をmapの各キーに按分する実装。
    * 全要素のリストはキーnullに置かれる。
    * @param unloading trueなら、それまで読み込まれていなかった要素のレコードを
    * 按分後にflushする。
    */
   public void reConstructClassifiedMap(boolean unloading) {
	   java.util.Map map = new java.util.HashMap();
	   java.util.List element;
	   java.util.List elementAll;
	   // The scan over the elements is done while holding the lock on elms.
	   synchronized (elms) {
		   elementAll = new java.util.ArrayList(rowCount);
		   for (int i = 0; status && i < rowCount; i++) {
			   AnonymElm element0 = getElement(i);
			   // Whether the element was already loaded is noted before invoke(), so unloading
			   // flushes only records that this pass loaded.
			   boolean isFlushObject = element0.isInvoked();
			   // An element that fails invoke() is left out of every group and fails the set,
			   // which ends the loop.
			   if(element0.invoke()) {
			       PrimaryKey elc = getKeyForClassify(element0);
			       element = ((map.containsKey(elc))?(java.util.List)map.get(elc):new java.util.ArrayList());
			       element.add(element0);
			       map.put(elc, element);
			       elementAll.add(element0);
			   }else {
			       status = false;
			   }
			   if(!isFlushObject && unloading) element0.flushRecord();
		   }
		   map.put(null, elementAll);
	   }
	   // Only a complete, successful pass replaces classifiedMap; otherwise the previous map is
	   // kept.
	   if(status) classifiedMap = map;
  }

  /**
   * 要素の分類情報を返す。
   * @param elm 分類したい要素
   * @return 各要素の分類情報
   */
  protected PrimaryKey getKeyForClassify(AnonymElm elm) {
	  throw new UnsupportedOperationException (
	  "I cannot classify my elements.");
  }

  /**
   * このAnonymSetの要素を、他のAnonymSetの要素と置き換えます。
   * このセットが空の場合のみ置き換え、置き換えた側のセットの状態はfalseになります。
   * @param otherSet 置き換えるSet
   * @return メソッドの実行結果
   */
  public boolean replacedBy(AnonymSet otherSet) {
    boolean r = false;
    if(status){
      // The other set's errors go to the shared buffer first, even when no replacement happens.
      AppBase.copyToSharedErrBuf(otherSet.err);
      if(otherSet.getStatus()){
        // Only an empty set is replaced. The other set's Vector is taken over as it is, and its
        // status is set false, so its getElement then returns null.
        if(noe() == 0){
          elms = otherSet.elms;
          rowCount = otherSet.rowCount;
          otherSet.status = false;
          r = true;
        }
      }
    }
    return r;
  }

  /**
   * 発生した例外をこのオブジェクトで補足するためのメソッド．
   * @param e 補足したかった例外
   */
  public void catchException(Exception e) {
    // The trace goes into err with the AP-server tag, not to the connector.
    status = false;
    err.addStackTrace(e, ILevelInfo.LV_ERROR, "[From AP Server]");
  }

  /**
   * 発生したSQLWarningをこのオブジェクトで補足するためのメソッド．
   * @param warning 補足したかったSQLWarning
   */
  public void catchSQLWarning(SQLWarning warning) {
    // Each warning in the chain is stored at warning level; status is unchanged.
    while(warning != null){
      err.addStackTrace(warning, ILevelInfo.LV_WARNING, "[From AP Server]");
      warning = warning.getNextWarning();
    }
  }

  /**
   * このクラスでは実装されていません。
   */
  public void processResultSet(ResultSet resultSet, int affairSerial) throws java.sql.SQLException{
    throw new UnsupportedOperationException(
      "This method is not implemented.");
  }

  public void processUpdateCount(int updateCount, int affairSerial)
      throws SQLException{
    // Throws, so an update statement run with this set as handler fails unless a subclass
    // overrides this.
    throw new UnsupportedOperationException(
      "This method is not implemented.");
  }

  /**
   * データをダウンロードするときのメソッドです．
   * オブジェクトから直接データをダウンロードするときはなるべくこれを使うようにします．
   * そして，解析等はProcessSQLResultを使うようにします．
   */
  public void processSQLResult(Statement stmt, boolean isReturnRset,
                               int affairSerial)
      throws java.sql.SQLException {

    if(isReturnRset){

      ResultSet rs = stmt.getResultSet();
      // Result-set warnings are forwarded to the controller named by the connector before the rows
      // are processed.
      SybDBRMIManager.getController(connector.getName()).
          catchSQLWarning(rs.getWarnings());
      processResultSet(rs, affairSerial);
      rs.close();
    }else{
      processUpdateCount(stmt.getUpdateCount(), affairSerial);
    }
  }

  /**
   * 要素をクリアします。
   */
  public void reset(){
    // rowCount is reset along with the elements.
    elms.clear();
    rowCount = 0;
  }
}
