/*
 * Defines the contract for one SQL log record, plus the constants that SQLLogRecord and
 * SQLLogWriter use to build the XML log. Each tag constant pairs an element name with a Short that
 * gives how many tab characters indent that element's line. A caller logs the statement with
 * writeSQL, its outcome with writeSQLResult, and any number of messages with writeMessage.
 */
package tsunami.dblib.util.SQLLog;

import java.io.IOException;

/**
 * ソフトウェアログの出力の際に使用する出力実装クラスの参照を保持し、
 * アプリ開発者が意識せずにログとしてSQL文/SQL実行結果/メッセージを
 * 追記できるようにするためのインターフェイスです。
 *
 */
public interface ISQLLogRecord {

    /* XML related constants */

    public static final String FILE_HEADER                 =
	"<!DOCTYPE JDBLIB_LOG SYSTEM \"jdblib_log.dtd\">";
    public static final String SQL_STRING_PREPARED         = "PREPARED";
    public static final String SQL_STRING_CALLABLE         = "PROCEDURE";
    public static final String HEADER_STRING_TEMPLATE      = "template: ";
    public static final String HEADER_STRING_PARAMETER     = "parameter: ";

    /**
     * Index 0 is the element name and index 1 is the indent depth as a Short. Depth 0 elements
     * such as JDBLIB_LOG, USER or LOG_RECORD start at column zero. Depth 1 elements such as SQL or
     * MESSAGE get one tab, so they appear nested under their LOG_RECORD.
     */
    public static final Object[] JDBLIB_LOG_TAG  = {"JDBLIB_LOG",  new Short((short)0)};
    public static final Object[] USER_TAG        = {"USER",        new Short((short)0)};
    public static final Object[] APPLICATION_TAG = {"APPLICATION", new Short((short)0)};
    public static final Object[] DB_NAME_TAG     = {"DBNAME",      new Short((short)0)};
    public static final Object[] START_DATE_TAG  = {"START_DATE",  new Short((short)0)};
    public static final Object[] END_DATE_TAG    = {"END_DATE",    new Short((short)0)};
    public static final Object[] SQL_START_DATE_TAG = {"SQL_START_DATE", new Short((short)1)};
    public static final Object[] SQL_END_DATE_TAG = {"SQL_END_DATE", new Short((short)1)};
    public static final Object[] LOG_RECORD_TAG  = {"LOG_RECORD",  new Short((short)0)};
    public static final Object[] SQL_TAG         = {"SQL",         new Short((short)1)};
    public static final Object[] EXECUTE_TAG     = {"EXECUTE",     new Short((short)1)};
    public static final Object[] MESSAGE_TAG     = {"MESSAGE",     new Short((short)1)};
    public static final Object[] END_RECORD_TAG  = {"END_RECORD",  new Short((short)1)};
    public static final String START_TAG_HEAD = "<";
    public static final String END_TAG_HEAD = "</";
    public static final String TAG_TAIL = ">";
    public static final String NOELM_TAG_TAIL = "/>";
    /**
     * Writers build each indent by filling a char array, whose length is the tag's depth, with
     * this character.
     */
    public static final char INDENT_CHAR = '\t';
    public static final String NEWLINE = "\n";

    /**
     * 引数に指定したStringをSQLステートメントとして書き込みます。
     *
     * @param sql ログに出して欲しいSQLステートメント
     * @return 書き込みに成功した場合はtrue
     * @exception IOException ログファイルの書き込み時IOException
     */
    public abstract boolean writeSQL(String sql) throws IOException;

    /**
     * 引数に指定したbooleanをSQLステートメントの結果として書き込みます。
     *
     * @param result SQL文の実行結果
     * @return 書き込みに成功した場合はtrue
     */
    public abstract boolean writeSQLResult(boolean result);

    /**
     * 引数に指定したStringの文字列を任意のメッセージとして出力します。出力順はこの
     * メソッドが呼ばれた順になります。
     * 
     * @param message ログに出力するメッセージ内容
     * @return 書き込みに成功した場合はtrue
     */
    public abstract boolean writeMessage(String message);

}
