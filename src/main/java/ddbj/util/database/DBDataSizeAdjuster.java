package ddbj.util.database;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * Fits byte arrays and strings to a column's defined size before storing.
 */
public class DBDataSizeAdjuster {

    /** action type : ACTION_NOACTION */
    public static final byte ACTION_NOACTION = 0x0001;
    /** action type : ACTION_RESIZE_FOR_FULLSIZE */
    public static final byte ACTION_RESIZE_FOR_FULLSIZE = 0x0002;
    /** action type : ACTION_RESIZE_FOR_HALFSIZE */
    public static final byte ACTION_RESIZE_FOR_HALFSIZE = 0x0003;
    
    /** エンコードタイプ */
    private static final String DEFAULT_ENCODING = "EUC_JP";

    /**
     * 
     * コンストラクタ
     * 
     * @param colDefManager
     */
    public DBDataSizeAdjuster(final ColumnDefManager colDefManager) {
        this.colDefManager = colDefManager;
    }

    
    /**
     * 
     * バイトデータをDB格納サイズを基準として整形する。
     * 
     * @param input : byte[]
     * @param tableName : 対象となるテーブル名
     * @param colName : 対象となるカラム名
     * @param actionType : 整形タイプ（DBDataSizeAdjuster.ACTION_XXXXX）
     * 
     * @return 整形後のデータ
     * @throws SQLException
     * @throws IllegalArgumentException
     *  
     */
    public byte[] adjustByte(
            final byte[] input
            , final String tableName
            , final String colName
            , final byte actionType
            ) 
            throws
            SQLException
            , IllegalArgumentException
    {
        byte[] returnData = null;
        
        // カラムの定義サイズの取得
        int size = colDefManager.getColumnSize(tableName, colName);

        if (input != null) {
            // 入力データがカラムの定義サイズより大きい場合
            if (size < input.length) {
                // Input at or under the size is returned as is; oversize input is dropped to null
                // with NOACTION or cut to the first size bytes with FULLSIZE.
                switch(actionType) {
                case ACTION_NOACTION:
                    returnData = null;                        
                    break;
                case ACTION_RESIZE_FOR_FULLSIZE:
                    returnData = new byte[size];
                    System.arraycopy(input, 0, returnData, 0, size);
                    break;
                // HALFSIZE has no case here, so it is rejected for byte data.
                default:
                   throw new IllegalArgumentException("Unknown action type: " + actionType);
                }
            } else {
                returnData = input;
            }
        }
                
        return returnData;
    }

    /**
     * 
     * 文字列データをDB格納サイズを基準として整形する。
     * 
     * @param input : 整形元データ
     * @param tableName : 対象となるテーブル名
     * @param colName : 対象となるカラム名
     * @param actionType : 整形タイプ（DBDataSizeAdjuster.ACTION_XXXXX）
     * 
     * @return 整形後のデータ
     * @throws UnsupportedEncodingException
     * @throws SQLException
     * @throws IllegalArgumentException
     *  
     */
    public String adjustString(
            final String input
            , final String tableName
            , final String colName
            , final byte actionType) 
            throws 
            UnsupportedEncodingException
            , SQLException
            , IllegalArgumentException
    {
        String returnData = null;

        if(input != null) {
            // The length check uses EUC_JP bytes, since the column size is compared in bytes,
            // while the truncation below counts characters.
            byte[] ba = input.getBytes(DEFAULT_ENCODING);
            
            // カラムの定義サイズの取得
            int size = colDefManager.getColumnSize(tableName, colName); 

            // 入力データがカラムの定義サイズより大きい場合
            if (size < ba.length) {
                switch(actionType) {
                case ACTION_NOACTION:
                    returnData = null;
                    break;
                case ACTION_RESIZE_FOR_FULLSIZE:
                    // Keeps at most size characters; for input longer in bytes than in characters, such as
                    // size 10 with a 12-character multi-byte string, this still may exceed 10
                    // bytes.
                    returnData = input.substring(0, Math.min(size, input.length()));
                    break;
                case ACTION_RESIZE_FOR_HALFSIZE:
                    // 対象カラムの定義サイズを２で割った数値を文字数とする
                    returnData = input.substring(0, size/2);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown action type: " + actionType);
                }
            } else {
                returnData = input;
            }
        }
     
        return returnData;
    }
    
    private ColumnDefManager colDefManager;
}
