/*
 * Base for loaders that read qualifier rows straight from the database into Object[] records.
 * execute() runs initResources, then makeSQL, then the SQL batch through the shared controller
 * with this object as result handler, then disposeResources; subclasses supply those three steps.
 * Each row's type column is the resultType handed to processSQLResult, which the code treats as
 * the SQL's number. Collected rows become the array returned by getResult. status is shared with
 * subclasses, and any failure sets it false.
 */
package tsunami.dblib.qualifier;

import ddbj.util.database.ISQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;

/**
 * 修飾語をDBから直接取得する基底クラス。
 */
public class QualLoaderBase implements ISQLResultHandler
{
	protected IConnector connector;	// 使用するコネクタ
    protected boolean status;		// ステータス (正常なら true)。
    protected IJdbcController jdbc;
    protected ISQLIterater sqls;	// 実行するSQL文
    private Object[][] resultRecs;	// 結果の記録領域
    private List retList;
    private ILongText longTextConverter;
    
    /**
     * Column positions inside each row array built by processResultSet.
     */
    public static final int COL_QF_ID = 0,	    COL_FT_ID = 1, COL_AC_ID = 2, COL_KQ_ID = 3,    COL_QF_TYPE = 4,    COL_VALUE = 5;// 結果配列の各列番号。
    
	/**
	 * 簡単に初期化します。
	 * @param _connector 使用するコネクタ
	 */
	public QualLoaderBase(IConnector _connector)
	{
		connector = _connector;
		status = connector.getStatus();
		jdbc = SybDBRMIManager.getController(connector.getName());	// 共通のコントローラを利用。
		// If the converter cannot be built, status becomes false, so execute does not run the
		// queries.
		try{longTextConverter = new HiRDBLongText(jdbc);}catch(UnsupportedEncodingException e){catchException(e);}
		sqls = null;
		reset();
	}
	
	/**
	 * サブクラスで実装します。
	 */
	public void initResources(){ throw new UnsupportedOperationException("[QualLoaderBase#initResources()]");}
	public void disposeResources() { throw new UnsupportedOperationException("[QualLoaderBase#disposeResources()]"); }
	public void makeSQL() { throw new UnsupportedOperationException("[QualLOaderBase#makeSQL()]"); }
	public Object[][] getResult(){ return resultRecs; }
	
	/**
	 * 設定（initResources）に基づいて、内部の処理を実行します。
	 * @return status 成功なら true
	 */
	public boolean execute()
	{
		try
		{
			initResources();	// 一時リソースの確保
			makeSQL();		// リソースをもとにsql文を作る。
			// makeSQL may have cleared status. In that case nothing is queried, but
			// disposeResources still runs.
			if (status) { //そして実行 & 結果確認
				jdbc.execSQL(sqls, this);
				if (jdbc.getStatus())
				{
					// The array is sized to the row count, so toArray fills it in place with the
					// rows from all result sets in arrival order.
					resultRecs = new Object[retList.size()][];
					resultRecs = (Object[][]) retList.toArray(resultRecs);
				}
				else status = false;
			}
			// An earlier exception skips disposeResources. catchException then clears the result
			// and stores the stack trace in the connector's message buffer.
			disposeResources();
		}
		catch (Exception ex){ catchException(ex); }finally{
			// Returning from finally makes status the result in every case, including after an
			// exception.
			return status;
		}
	}
	// ---- 例外処理 ----
    private void catchException(Exception ex)
	{
		status = false;
		resultRecs =  (Object[][]) null;
		final
		ErrorBuffer buf = connector.createErrorBuffer();
		buf.addStackTrace(ex, ILevelInfo.LV_ERROR, "[QualLoaderBase]");
		// ---- メッセージバッファにしまう。 ----
		connector.saveMessageBuffer(buf);
	}
	public void processResultSet(
			final ResultSet datum, final int indexOfSQL) throws SQLException {
		final ResultSetUtility extractor = new ResultSetUtility(datum);
		
		// Reading stops as soon as status turns false, and rows already added are kept.
		while (status && extractor.next())
		{
			Object[] applielm = new java.lang.Object[7];
			applielm[COL_QF_ID] = extractor.getIDField("qf_id");
			applielm[COL_FT_ID] = extractor.getIDField("ft_id");
			applielm[COL_KQ_ID] = extractor.getIDField("kq_id");
			
			applielm[COL_AC_ID] = extractor.getIDField("ac_id");
			// The SQL's number in the batch is stored as the type and compared with the
			// QualifierElm codes to choose which value column to read. An unmatched number aborts
			// the result set with SQLException.
			applielm[COL_QF_TYPE] = new Integer(indexOfSQL);	// SQLの番号が修飾語の型を表す
            if(QualifierElm.QF_INT.equals(applielm[COL_QF_TYPE]))
            	applielm[COL_VALUE] = extractor.getIntegerField("intvalue");
            else if(QualifierElm.QF_STR.equals(applielm[COL_QF_TYPE]))
            	applielm[COL_VALUE] = extractor.getStringField("strvalue");
            else if(QualifierElm.QF_TXT.equals(applielm[COL_QF_TYPE])){
            	// Text values are read as raw bytes and decoded by the long-text converter. A null
            	// column stays null.
            	byte[] bbuf = datum.getBytes("txtvalue");
                if (bbuf != null) applielm[COL_VALUE] 
                    = longTextConverter.readString(bbuf);
                else applielm[COL_VALUE] = null;
            }
            else if(QualifierElm.QF_PHI.equals(applielm[COL_QF_TYPE])){
            	// This qualifier type has no value column.
            	applielm[COL_VALUE] = null;
            }
            else throw new SQLException("Illegal qualifier type: " + applielm[COL_QF_TYPE] );
            
			retList.add(applielm);	// QualElm ではなくて、object[]で追加
		}// while
	}
	public void processUpdateCount(int uCount, int resultType) throws SQLException{}
	public void processSQLResult(Statement state, boolean hasRowSet, int resultType)
		throws SQLException
	{
		// Row results go to processResultSet, and the result set is closed afterwards. Update
		// counts go to processUpdateCount, which ignores them.
		if (hasRowSet) {
			final ResultSet result = state.getResultSet();
			processResultSet(result, resultType);
			result.close();
		} else processUpdateCount(state.getUpdateCount(), resultType);
	}
	
	/**
	 * The constructor calls this. Without it retList would be null and processResultSet would fail
	 * on its first row.
	 */
	public void reset()
	{
		resultRecs =  (Object[][]) null;
		retList = new ArrayList();
	}// reset

}
