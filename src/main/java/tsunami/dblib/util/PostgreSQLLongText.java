package tsunami.dblib.util;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import tsunami.dblib.IJdbcController;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * class for reading and writing LongText.
 *
 */
public class PostgreSQLLongText extends AppBase implements ILongText {
    public final static String DEFAULT_ENCODE_TYPE = "EUCJIS";
    public final static String LOG_ENCODE_TYPE_TAG = "tsunami.dblib.SybDBRMIManager.log_encode_type";

    // variables
    private String encodeType;
    /**
     * Text is written as a String and read back as the driver's UTF-8 bytes, so the configured
     * encoding is only checked in the constructor, not used to decode.
     */
    private IText binaryAccesser;

    /**
     * @param jdbc
     *            IJdbcController
     * @throws UnsupportedEncodingException
     */
    public PostgreSQLLongText(IJdbcController jdbc, String encodeType) throws UnsupportedEncodingException {

        // initialize fields
        this.binaryAccesser = new PostgreSQLText(jdbc);
        // The accessor is told to replace the "text" marker in the SQL templates instead of its
        // default "binary".
        this.binaryAccesser.setReplaceMarker("text");

        this.encodeType = encodeType;

        // fails early if the encoding is not supported
        byte[] b = new byte[] { 'a' };
        // The decoded string is thrown away; this call only exists to throw
        // UnsupportedEncodingException from the constructor when the encoding name is unknown.
        new String(b, encodeType);
    }

    /**
     * constructor
     *
     * @param jdbc
     * @throws UnsupportedEncodingException
     */
    public PostgreSQLLongText(IJdbcController jdbc) throws UnsupportedEncodingException {
        this(jdbc, System.getProperty(LOG_ENCODE_TYPE_TAG, DEFAULT_ENCODE_TYPE));
    }

    /**
     * Method of Setter for WriteSQLTemplate.
     *
     * @param sqlTemplate
     */
    public void setWriteTemplate(String sqlTemplate) {
        binaryAccesser.setWriteTemplate(sqlTemplate);
    }

    /**
     * Method of Setter for readSQLTemplate.
     *
     * @param sqlTemplate
     */
    public void setReadTemplate(String sqlTemplate) {
        binaryAccesser.setReadTemplate(sqlTemplate);
    }

    /**
     * 条件に合致する Textカラムを更新する. <br>
     * SQLテンプレートに設定されている SQL中の "%text" が置換対象。<br>
     *
     * @param condition
     *            SQL用where句内容
     * @param targetString
     *            書き込みつもりのStrings
     * @return 実行結果
     */
    public synchronized boolean writeString(Map condition, String targetString) {

        // return value
        boolean answer = true;

        // check
        if (condition == null) {
            // A null condition is rejected before any SQL is built.
            throw new NullPointerException("conditions = " + condition);
        } else {
            // write
            answer = this.binaryAccesser.write(condition, targetString);
        }

        // return value
        return (answer);
    }

    /**
     * Textデータを取得する. <br>
     * SQLテンプレートに設定されているSQL文のうちの最初の SELECT ステートメントしか処理されない
     *
     * @param condition
     *            TEXTデータを取得したい範囲の指定
     * @return 取り出したTextデータ列
     */
    public synchronized String readString(Map condition) {
        return convert(this.binaryAccesser.read(condition));
    }

    /**
     * Convert byte[] to String
     * @param bytes 変換元のterdata
     * @return 変換後のTextデータ列
     */
    public String readString(byte[] bytes) {
        return convert(bytes);
    }

    /**
     * @return 变换结果
     */
    private String convert(byte[] bytes) {
        try {
            return bytes == null ? (String) null : new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            // The log tag names the HiRDB class, although this is the PostgreSQL class.
            this.addStackTrace(exception, ILevelInfo.LV_FATAL, "[HiRDBLongText#convert]");
        }
        return null;
    }
}
