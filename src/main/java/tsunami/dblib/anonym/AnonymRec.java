/*
 * Holds one record's fields in a name-keyed Hashtable and gives subclasses the plumbing around
 * them. That plumbing covers typed readers that pull a column out of a JDBC ResultSet, ID issuing,
 * template-SQL setup, and update or search SQL run through a controller looked up by the
 * connector's name. A single boolean status is shared by every step: several operations do nothing
 * once it is false, many set it false on failure, and no method here turns it back to true, so
 * callers check getStatus() after a chain of calls. The load, enroll, update and delete operations
 * throw UnsupportedOperationException here and are overridden by subclasses. During updateBySQL
 * the record passes itself as the result handler, and processUpdateCount clears status unless
 * exactly one row changed.
 */
package tsunami.dblib.anonym;

import ddbj.util.Datetime;
import ddbj.util.StackTraceBuffer;
import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Hashtable;

import tsunami.dblib.DdbjIdElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.SybDBConnector;
import tsunami.dblib.message.BasicRemoteData;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;
import tsunami.util.ResourceFileReader;
import tsunami.util.SQLMaker;
import tsunami.util.base.AppBase;

/**
 * Implements ISQLResultHandler so the record can hand itself to IJdbcController.execSQL. The
 * ResultSetUtility field is transient, so it is not written when the record is serialized.
 */
public class AnonymRec extends AnonymBase implements Serializable, ILevelInfo, ISQLResultHandler {

  /**
   * Fixed so serialized records stay readable as long as the class stays compatible.
   */
  private static final long serialVersionUID = -8992271958621538165L;

  /**
   * 匿名レコードの場合もPrimaryKeyのプロパティ名 "PrimaryKey"だけは不変．
   */
  public static final String KEY_PRIMARY_KEY = "PrimaryKey";
  /**
   * Maps field name to value and never holds a null value, because setValue removes the key
   * instead. It is only allocated when the constructor receives a non-null connector.
   */
  protected Hashtable fields;
  /**
   * Supplies the initial status, the target for saved messages and the name used to look up the
   * JDBC controller; getAutoNumberID casts it to SybDBConnector.
   */
  protected IConnector connector;
  /**
   * Starts true and then copies the connector's status; once false, issueNewID, getAutoNumberID,
   * setSQLTemplate, updateBySQL and searchBySQL skip their work.
   */
  protected boolean status = true;
  /**
   * Collects error text from catchedSQLException and getAutoNumberID; copyToSharedErrBuf hands it
   * on, while catchException sends its text to the connector instead.
   */
  protected ErrorBuffer err = new ErrorBuffer();
  //また一時的なのでtransientを指定．
  protected transient ResultSetUtility SQLResult;

  /**
   * このクラスのコンストラクタです．
   * コネクタがnullの場合はオブジェクトの状態がfalseになります．
   * @param connector データベースへ接続するクラスです．
   */
  public AnonymRec(IConnector connector) {
    // A null connector leaves fields unallocated and the record failed from the start.
    if (connector != null) {
      this.connector = connector;
      // A connector already in a failed state therefore yields a failed record.
      status = connector.getStatus();
      // numberOfField() throws in this class, so a subclass must override it before this
      // constructor can succeed with a non-null connector.
      fields = new Hashtable(numberOfField());
    } else {
      status = false;
    }
  }

  /**
   * 扱うフィールドの数を報告します．
   * フィールドの数の分だけHashtableのサイズを確保します．
   * 自動的に最適化されるのであまり気に病むことは無さそうです．
   * @return フィールドの数．
   */
  public int numberOfField() {
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
   * データベースからデータを転送してきます．
   * @return オブジェクトの状態．
   */
  public boolean invokeFromDB() {
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
   * ファイルからデータを転送してきます．
   * @return オブジェクトの状態．
   */
  public boolean invokeFromFile() {
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
   * データベースに対して1単位のエントリ（レコード）登録をします．
   * 無論これはトランザクションごとにコミットされます．
   * また，識別IDはすべて桁ごとに手入力しておかなければなりません．
   * 自動的にIDを発行するのが望ましい場合は，ここでレコードを登録した後に
   * オブジェクト内に発行されたIDをリロードします．個々のエントリーごとに
   * 測定されるので遅くなるでしょうがまぁ仕方ないです．
   * ＃一応バッチ処理としてIDだけでも一括して発行する事も考えたのでつけた．
   * @return オブジェクトの状態．
   */
  public boolean enrollToDB() {
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
  * ファイルに対するエントリ（レコード）登録をします．
  * データベースでは上書き更新するが，ファイルでは新規登録をする場合があるので
  * @return オブジェクトの状態．
  */
  public boolean enrollToFile(){
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
   * データベースのエントリに対して，フィールド情報の更新をします．
   * @return オブジェクトの状態．
   */
  public boolean updateDB() {
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
  * ファイルのエントリに対して，フィールド情報の更新をします．
  * データベースでは上書き更新するが，ファイルでは新規登録をする場合があるので
  * 同じファイル名の物があったら上書きってことで。
  * @return オブジェクトの状態．
  */
  public boolean updateFile(){
    // Delegates to enrollToFile, so updating a file means writing the whole entry again under the
    // same name; it throws unless enrollToFile is overridden.
    return enrollToFile();
  }

  /**
   * データベースに登録されているエントリを消去します．
   * @return オブジェクトの状態． 失敗したときに呼ぶ。
   */
  public boolean deleteFromDB() {
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
  * ファイルを消去します。
  * @return オブジェクトの状態． 失敗したときに呼ぶ。
  */
  public boolean deleteFromFile(){
    throw new UnsupportedOperationException("Please override this method.");
  }

  /**
   * このオブジェクトの担当すべき各フィールド値をセットします．
   * @param name フィールド名です．
   * @param value フィールドの値です．
   * @return オブジェクトの状態．
   */
  public boolean setValue(String name, Object value) {
    // Hashtable rejects null values, so null deletes the entry; getValue then returns null, just
    // as it does for a name that was never set.
    if (value == null) {
      fields.remove(name);
    } else {
      fields.put(name, value);
    }
    // Returns the current status unchanged, so even a successful put reports false on a record
    // that has already failed.
    return status;
  }

  /**
   * このオブジェクトの担当すべき各フィールド値を得ます．
   * フィールド値が設定されていないか，オブジェクト生成に失敗した時は
   * nullが得られます．
   * @param name フィールド名です．
   * @return フィールドの値．
   */
  public Object getValue(String name) {

    Object o = null;
    // Hashtable.get would throw on a null key, so a null name returns null and marks the record
    // failed instead.
    if (name != null) {
      o = fields.get(name);
    } else {
      status = false;
    }
    return o;
  }

  /**
   * このオブジェクトの状態を返します．
   * @return オブジェクトの状態．
   */
  public boolean getStatus() {
    return status;
  }

  /**
   * 共有エラーバッファにこのオブジェクトの持つエラーバッファをコピーします．
   */
  public final void copyToSharedErrBuf() {
    // Hands err to the static shared buffer in AppBase; this method does not clear err itself.
    AppBase.copyToSharedErrBuf(err);
  }

  /**
   * 与えられたSQLResultからDBのTimestamp型のフィールドフィールドを取り出します．
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @return フィールドのTimestamp値．
   * @throws SQLException 実際のオブジェクト型とカリキュラムが矛盾した場合に発生．
   */
  public final Datetime getTimestampField(ResultSet SQLResult, String fieldName)
      throws SQLException {

    Datetime timestamp = null;
    if (fieldName != null) {
      // The column value is cast to Timestamp and its toString text is parsed by Datetime; SQL
      // NULL and a null fieldName both yield null.
      Object o = SQLResult.getObject(fieldName);
      if (o != null) {
          timestamp = new Datetime(((Timestamp) o).toString());
      }
    }
    return timestamp;
  }

  /**
   * 与えられたSQLResultからDBのstring型のフィールドフィールドを取り出します．
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @param trim 末尾のblankをtrimします．通常常にtrimすべきではないのです．
   * @return フィールドのstring値．
   * @throws SQLException 実際のオブジェクト型とカリキュラムが矛盾した場合に発生．
   */
  public final String getStringField(ResultSet SQLResult,
                                     String fieldName, boolean trim)
      throws SQLException {
    String str = null;
    if (fieldName != null) {
      // A value that is not a String, such as a numeric column, yields null instead of being
      // converted. String.trim strips whitespace at both ends, so "  ab " becomes "ab".
      Object o = SQLResult.getObject(fieldName);
      if (o != null && o instanceof String) {
        str = (String) o;
        if (trim) {
          str = str.trim();
        }
      }
    }
    return str;
  }

  /**
   * 与えられたSQLResultからDBのstring型のフィールドフィールドを
   * 取り出します．文字列はデフォルトで終端のblankをtrimします．
   * 通常常にtrimPriodは準備されるべきではありません．
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @return フィールドのstring値．
   * @throws SQLException
   */
  public final String getStringField(ResultSet SQLResult, String fieldName)
      throws SQLException {
    // Trimming is on by default for this overload.
    return getStringField(SQLResult, fieldName, true);
  }

  /**
   * 与えられたSQLResultからDBのInteger型のフィールドフィールドを取り出します．
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @return フィールドのInteger値．取り出せなかったとき，もしくはnullの時はnull．
   * @throws SQLException 実際のオブジェクト型とカリキュラムが矛盾した場合に発生．
   */
  public final Integer getIntegerField(ResultSet SQLResult, String fieldName)
      throws SQLException {
    Integer value = null;
    if (fieldName != null) {
      Object o = SQLResult.getObject(fieldName);
      // Only an Integer object is accepted, so a column the driver returns as Long or BigDecimal
      // yields null.
      if (o != null && o instanceof Integer) {
        value = (Integer) o;
      }
    }
    return value;
  }

  /**
   * 与えられたSQLResultからDBのShort型のフィールドフィールドを取り出します．
   * Shortでnullが好ましくないときは変更してください。
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @return フィールドのShort値．
   * @throws SQLException 実際のオブジェクト型とカリキュラムが矛盾した場合に発生．
   */
  public final Short getShortField(ResultSet SQLResult, String fieldName)
      throws SQLException {
    Short val = null;
    if (fieldName != null) {
      // ResultSet.getShort returns 0 for SQL NULL, so a NULL column gives Short 0, not null; only
      // a null fieldName gives null.
      short temp = SQLResult.getShort(fieldName);
      val = new Short(temp);
    }
    return val;
  }

  /**
   * 与えられたSQLResultからDBのimage型のフィールドフィールドを取り出します．
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @return フィールドのバイト長さが０の配列もしくはbytesize > 0 の配列．
   * @throws SQLException 実際のオブジェクト型とカリキュラムが矛盾した場合に発生．
   */
  public final byte[] getImageField(ResultSet SQLResult, String fieldName)
      throws SQLException {

    // Object型でイメージが取得出来たかはSybaseのjbdcからでは無理っぽい
    // なのでイメージカラムの値が存在しない場合は長さ0の配列を返すこと。
    byte[] image = new byte[0];

    // The column is read twice: once as an object for the null test, then as a binary stream for
    // the bytes.
    if (fieldName != null && SQLResult.getObject(fieldName) != null ) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      BufferedInputStream bis = new BufferedInputStream(SQLResult.getBinaryStream(fieldName));
      try{
        // Reads until the end of the stream, so data delivered in chunks is read whole.
        int b;
        while((b = bis.read()) != -1){
          baos.write(b);
        }

        image = baos.toByteArray();

      } catch (IOException e){
        StringBuffer str = new StringBuffer("IOException occured on reading image field.");
        str.append("nested exception is : ");
        str.append(e.getClass().getName()).append("\n");
        str.append(e.getMessage());
        // The IOException is rewrapped with its class name and message, so callers only need to
        // handle SQLException.
        throw new SQLException(str.toString());
      }
    }

    return image;
  }
  /**
   * 与えられたSQLResultからDBのboolean型のフィールドフィールドを取り出します．
   * @param SQLResult SelectやSQLからの結果です．
   * @param fieldName 取り出したいフィールド名．
   * @return フィールドのBoolean値．取り出せなかったとき，もしくはnullの時はnull．
   * @throws SQLException 実際のオブジェクト型とカリキュラムが矛盾した場合に発生．
   */
  public final Boolean getBooleanField(ResultSet SQLResult, String fieldName)
      throws SQLException {
    Boolean value = null;
    if (fieldName != null) {
      try{
        // A value of another type, such as a bit column returned as Integer, fails the cast and
        // becomes null; SQL NULL also yields null.
        value = (Boolean)SQLResult.getObject(fieldName);
      }catch(ClassCastException cce){
        value = null;
      }
    }
    return value;
  }

  /**
   * 現在実行中（実行後）の実際のコネクタです．
   *
   * @return コネクタ
   */
  public IConnector getConnector() {
    return connector;
  }

  /**
   * 匿名レコードで発生したSQL例外をこのオブジェクトで補足するためのメソッド．
   * 主にUPDATE系で行に影響がなかった場合の矛盾を補うのが目的．
   * @param e 補足したかった例外
   * @param sql その際のSQL
   */
  protected final void catchedSQLException(SQLException e, String sql) {

    // Marks the record failed and stores the message and SQL in err, where copyToSharedErrBuf can
    // pick them up.
    status = false;
    StringBuffer str = new StringBuffer("SQL exception occuarred.\n");
    str.append("(").append(e.getMessage()).append(")\n");
    str.append("SQL:").append(sql);
    err.throwError(str.toString());
  }

  /**
   * Marks the record failed and sends the SQL and full stack trace to the connector at error
   * level; err is not touched.
   */
  protected final void catchException(Exception e, String sql) {

    status = false;
    StringBuffer str = new StringBuffer("SQL exception occuarred.");
    str.append(" SQL: ").append(sql).append("\n");
    str.append(new StackTraceBuffer().storeStackTrace(e));
    connector.saveMessage(str.toString(), ILevelInfo.LV_ERROR);
  }

  /**
   * Same as the overload above, without the SQL text.
   */
  protected final void catchException(Exception e) {

    status = false;
    connector.saveMessage(new StackTraceBuffer().storeStackTrace(e), 
                          ILevelInfo.LV_ERROR);
  }

  /**
   * 匿名レコードで発生したSQL例外をこのオブジェクトで補足するためのメソッド．
   * @param warning 補足したかったSQLWarning
   */
  public void catchSQLWarning(SQLWarning warning) {
    // Walks the whole warning chain and saves each warning at warning level; status is left alone,
    // so warnings never fail the record.
    while(warning != null){
      connector.saveMessage(
          new StackTraceBuffer().storeStackTrace(warning), ILevelInfo.LV_WARNING);
      warning = warning.getNextWarning();
    }
  }

  /**
   * 引数で与えられたnameに対応する番号を得ます．
   * @param name IDを取り出す表の名前です．
   * また番号の取得中にDBへのアクセスに失敗した場合エラーレベルのメッセージを
   * 投げます．
   * @return 取得された番号．
   */
  protected final Number issueNewID(String name) {

    // When status is already false, the method returns null without touching the database.
    Long id = null;
    if (status) {
      // The DdbjIdElm built for this name supplies the next number; if the element fails to build,
      // status becomes false and no number is requested.
      DdbjIdElm elm = new DdbjIdElm(connector, name);
      if (elm.getStatus()) {
        id = elm.nextId();
        // A null id and a failure reported after nextId are treated alike, so a caller never
        // receives a number from a failed fetch.
        if (id == null || !elm.getStatus()) {
          status = false;
          id = null;
        }
      } else {
        status = false;
      }
    }
    return id;
  }

  /**
   * 実行ユーザー定義のテーブル（生テーブル）のカラムに対してauto number identity
   * が定義されていて，その値を利用する場合に始めてのIDを取り出す時に利用します．
   * 普通のDdbjIDテーブルと同じ感じで利用できます．
   * @param tableName テーブル名
   * @param columnName 取りたいカラム名（識別子）
   * @return
   */
  protected final Integer getAutoNumberID(String tableName, String columnName) {

    Integer id = null;

    // A null or empty table or column name skips the query and returns null without changing
    // status.
    if( status && tableName != null && tableName.length() > 0 &&
        columnName != null && columnName.length() > 0) {

      // カラムの最大値をintに変換して取得する。
      String tmp =  "select \"" + columnName + "\"=CONVERT( int, MAX(" +
          columnName + ") ) from " +tableName;
      // Example: table t and column id give select "id"=CONVERT( int, MAX(id) ) from t. The alias
      // equals the column name, so getIntegerField can read the result back by that name.
      ResultSet rset = ((SybDBConnector)connector).execSQL(tmp);
      if(connector.getStatus()){
        try{
          if(rset.next()){
            id = getIntegerField(rset, columnName);
            // MAX over an empty table is NULL, and a maximum of 0 or less is rejected too; both
            // give null but leave status true, unlike a query that returns no row.
            if(id == null || id.intValue() <= 0) id = null;
          }else{
            status = false;
            id = null;
          }
        }catch(SQLException se){
          // A read failure clears status, drops any value and stores the message in err.
          status = false;
          id = null;
          StringBuffer str = new StringBuffer();
          str.append("SQL exception occuarred.\n(").append(se.getMessage()).append(")\n");
          str.append("I could not get the issued uf_id.");
          err.throwError(str.toString());
        }
      }else{
        status = false;
        id = null;
      }
    }

    return id;
  }


  /**
   * ResourceFileReaderを用いて各ＳＱＬメーカーをセットします．
   *
   * @param reader テンプレート
   * @param name 名前
   * @param qm セットしたいメーカー
   */
  protected final boolean setSQLTemplate(ResourceFileReader reader,
                                         String name, ISQLMaker qm) {
    // The named template is installed only when status, reader and maker are all good. Afterwards
    // status follows the reader and maker, so a failure either reports while loading or setting
    // the template fails the record.
    if (status && reader != null && qm != null &&
        reader.getStatus() && qm.getStatus()) {
      String str =
          reader.getTemplate(name);
      qm.setTemplateSQL(str);
      status = reader.getStatus() && qm.getStatus();
    }
    return status;
  }

  /**
   * ResourceFileReaderを用いて各ＳＱＬメーカーをセットします．
   * もはや意味が無くなった。
   */
  protected final boolean setSQLTemplate(ResourceFileReader reader,
                                           String name, SQLMaker qm) {
    // An argument whose static type is SQLMaker selects this overload, which always throws.
    throw new UnsupportedOperationException("ダミー");
  }


//------------------------------------------------------------
//	データベースに対して特殊な仕方で使われるメソッドを定義．
//------------------------------------------------------------


  /**
   * データ更新系統SQLを実行ユーザーの権限で実行するメソッドです．
   * このメソッドはSQL文の処理のメソッドの動作には関係していませんし，
   * 返り値を考慮してもいりません．オブジェクトのステータス状態は引数の
   * SQLの文法と実行ユーザーの権限の状態のみです．実行可能な場合はtrue．
   * なお，このメソッドはcommitを伴うので普通に呼ばれると言うことはないはずです．
   * @param sql 更新系のSQL文です．SELECT SQL等は実行不能で，実行しても不正になります．
   * に実行され，その結果のメッセージの受けどりなどはできません．
   * @return 成功したらtrue
   */
  protected final boolean updateBySQL(String sql) {

    // A null sql or an already failed status skips the work and leaves status false.
    if (!status || sql == null) {
      status = false;
    } else {
      // The controller is found by the connector's name, and this record is passed as the result
      // handler for the statement.
      IJdbcController jdbc = SybDBRMIManager.getController(connector.getName());
      BasicSQLIterater iterater = new BasicSQLIterater(new String[]{sql});
      if(jdbc.beginTransaction()){
        jdbc.execSQL(iterater, this);
        // If status fell during execSQL (processUpdateCount clears it for any update count but 1),
        // the transaction is rolled back and the rollback result is ignored. Otherwise status
        // becomes the commit result.
        if(status){
          status = jdbc.commitTransaction();
        }else{
          jdbc.rollbackTransaction();
        }
      }else{
        // A transaction that cannot begin fails the record without running the SQL.
        status = false;
      }
    }
    return status;
  }

    /**
     * データ更新系SQLの結果のRecordSetを得ます．
     *
     * @param sql 更新系のSQL文です．SELECT SQL等は実行不能で，実行しても不正になります．
     * に実行され，その結果のメッセージの受けどりなどはできません．
     * @throws SQLException
     * @return 成功したらtrue
     */
    protected final boolean searchBySQL(String sql)throws SQLException {

      // Runs without a transaction, and status must then also agree with the connector's. If the
      // statement returns rows, processSQLResult calls processResultSet, which throws unless a
      // subclass overrides it.
      if (status) {
        IJdbcController jdbc =
            SybDBRMIManager.getController(connector.getName());
        BasicSQLIterater iterater = new BasicSQLIterater(new String[]{sql});
        jdbc.execSQL(iterater, this);
        status = status && connector.getStatus();
    }
    return status;
  }


  /**
   * 匿名レコードで発生したデータベースで外部管理となる値に対して
   * アジャストをするメソッドです。このメソッドは匿名アイテムに対して、キーに応じて本当は他の項目になるべき
   * の値を参照してアジャストを行います。
   * 他の項目とは、例えば、ヒストリテーブルのグループIDはエントリーテーブルのROOTグループIDとなる。
   * このクラスでは何もせずnullを返します。
   *
   * @param key アジャストするキー
   * @return アジャストによって発生したメッセージ
   * @throws UnsupportedEncodingException
   * @throws SQLException
   * @throws RemoteException
   */
  public DBErrorMessage[] adjust(PrimaryKey key) 
    throws UnsupportedEncodingException,SQLException,RemoteException{
    return null;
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
    // Exactly one affected row keeps status as it was; 0 rows or several (e.g. an UPDATE matching
    // 3 rows) set it false.
    status = ((updateCount == 1) ? status: false);
  }


  /**
   * データをダウンロードするときのメソッドです．
   * オブジェクトから直接データをダウンロードするときはなるべくこれを使うようにします．
   * そして，解析等はProcessSQLResultを使うようにします．
   */
  public void processSQLResult(Statement stmt, boolean isReturnRset,
                               int affairSerial)
      throws java.sql.SQLException {

    // Rows go to processResultSet, and the result set is closed after it returns; otherwise the
    // update count goes to processUpdateCount.
    if(isReturnRset){
      ResultSet rs = stmt.getResultSet();
      processResultSet(rs, affairSerial);
      rs.close();
    }else{
      processUpdateCount(stmt.getUpdateCount(), affairSerial);
    }

  }

  /**
   * PrimaryKey以外のフィールドをクリアします。
   */
  public void reset(){
    // The primary key is saved before the clear and put back after, so it survives; if it was
    // unset, setValue with null removes nothing.
    Object o = getValue(KEY_PRIMARY_KEY);
    fields.clear();
    setValue(KEY_PRIMARY_KEY, o);

  }

   /**
   * DBErrorMessageの配列をコネクタへ送ります。
   * nullの要素は送りません。
   * @param messages エラーのメッセージ配列
   */
  protected void sendDBErrorMessages(DBErrorMessage[] messages) {
    try{
      // A null messages array ends in the empty catch, so nothing is sent and nothing is reported.
      for(int i = 0; i<messages.length; i++) {
        if (messages[i] != null) {
          
          connector.sendMessage(messages[i]);
        }
      }
    }catch(NullPointerException npe){
    }
  }

  /**
   * stringのresizeをした場合のメッセージです。
   * @param errorCode エラコード
   * @param recordID idmanager2のシステム封埋項目
   * @param fieldName フィールド名(physical)
   * @param columnName カラム名(logical)
   * @param primaryKey レコードID
   */
  protected DBErrorMessage makeDBErrorMessage_STRING_RESIZED_WARNING(
      String errorCode,
      String recordID,
      String fieldName,
      String columnName,
      PrimaryKey primaryKey
      ) throws RemoteException {

    // Each argument record is given a name, the name's character length and String.class. Example:
    // fieldName "title" is passed with length 5. fieldName and columnName must be non-null because
    // length() is called on them.
    IRemoteData argValueInfo = new BasicRemoteData();
    argValueInfo.setData(fieldName, new Integer(fieldName.length()), String.class);

    IRemoteData argData = new BasicRemoteData();
    argData.setData(columnName, new Integer(columnName.length()), String.class);

    // Built at warning level with the resized action code; the sixth argument is always null here.
    return new DBErrorMessage(
        errorCode,
        primaryKey,
        recordID,
        ILevelInfo.LV_WARNING,
        DBErrorMessage.ACTION_CODE_RESIZED,
        null,
        argValueInfo,
        argData
    );
  }

}
