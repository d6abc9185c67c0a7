package tsunami.dblib.new_dataflow;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * 新しいデータフローの詳細表示に使う データレコードクラスです。
 * <br>ac_id をキー値に使用します。
 */
public class NewDfDetailViewRec extends AnonymRec
{
	/** 推奨されるシリアルバージョンUID */	private static final long serialVersionUID = 203202406006395813L;
	
    /** クエリテンプレートのSQL */
	public final static String QRY_TEMPLATE_SQL
		= "select entr.accession, mana.sakura_id AS entry_id," + "CASE WHEN length(substr(mana.add_comment,1,1)) > 0 THEN 1 ELSE NULL END as addCommentExists, CASE sour.ut_id WHEN 0 THEN 1 ELSE NULL END as noTaxExists "
			// ---- テーブルエイリアス名を使用 ----
			+ " from %AUTH_ID_META.entry as entr, %AUTH_ID_META.manager as mana,   %AUTH_ID_META.source as sour where entr.ac_id = %ac_id  and entr.ac_id = mana.ac_id  and entr.ac_id = sour.ac_id";
	
	/**
	 * Accession値を保持するデータのキー名<BR>
	 * エントリーIDを保持するデータのキー名<BR>
	 * 追加コメントの有無を保持するデータのキー名<BR>
	 * 生物種情報の有無を保持するデータのキー名<BR>
	 */ 
	public final static String KEY_ACCESSION = "accession", 
								KEY_ENTRY_ID = "entry_id",
								KEY_ADD_COMMENT_EXISTS = "addCommentExists",
								KEY_NO_TAX_EXISTS = "noTaxExists";

	
	/**
	 * The record is read-only: every write, delete and file operation below returns false.
	 */
	public NewDfDetailViewRec(IConnector connector) {super(connector);}
	
	/**
	 * キー及び内容カラムの数を返します。
	 * @return int キー及び内容カラムの数
	 */
	public int numberOfField() { return 3; }
	/**
	 * 現在の状態をデータベースから削除します。
	 * <br>常に false を返します。
	 * @return boolean 成功したら true
	 * @see #deleteFromFile()
	 */
	public boolean deleteFromDB() { return false; }
	/**
	 * 現在の状態をファイルから削除します。
	 * <br>常に false を返します。
	 * @return boolean 成功したら true
	 * @see #deleteFromDB()
	 */
	public boolean deleteFromFile() { return false; }
	/**
	 * 現在の状態をDBに登録します
	 * @return boolean 成功したら true
	 * @see #updateDB()
	 * @see #enrollToFile()
	 */
	public boolean enrollToDB() { return false; }
	/**
	 * 現在の状態をファイルに登録します
	 * @return boolean 成功したら true
	 * @see #enrollToDB()
	 */
	public boolean enrollToFile() { return false; }
	/**
	 * データベースから現在の値をロードします。
	 * @return boolean 成功したら true
	 * @see #deleteFromDB()
	 * @see #invokeFromFile()
	 */
	public boolean invokeFromDB()
	{
		// ---- 前提条件 ----
		if (status)
		{
			// The two CASE columns yield 1 or NULL; processResultSet turns that into TRUE or
			// FALSE, so a comment with a non-empty first character gives TRUE, and ut_id 0 gives
			// TRUE for noTaxExists.
			IJdbcController controller = null;
			
			try
			{
				// ---- コントローラからクエリを取得 ----
				controller = SybDBRMIManager.getController(connector.getName());
				final ISQLMaker querier = controller.getSQLMaker();
				querier.setTemplateSQL(QRY_TEMPLATE_SQL);
				// ---- 条件(主キー)による選択 ----
				final Object acId = getValue(NewDfDetailViewElm.KEY_AC_ID);
				// An invalid ac_id sets status to false, but the querier status read just below
				// replaces that value.
				if (DBUtilities.isValidAcId(acId))
					querier.equip(NewDfDetailViewElm.KEY_AC_ID, acId);
				else
					status = false;
				// ---- SQL取得 ----
				final String statement = querier.getSQL();
				// From here on the status reflects only whether the SQL could be built from the
				// template.
				status = querier.getStatus();
				// ---- 実行 & 内容の復旧 ----
				searchBySQL(statement);
				// The ac_id is written back because searchBySQL resets the record through
				// processResultSet and would otherwise lose the key.
				setValue(NewDfDetailViewElm.KEY_AC_ID, acId);
			}
			catch (Exception ex) { catchException(ex); }
		}
		
		return status;
	}
	/**
	 * ファイルから現在の値をロードします。
	 * <br>常に false を返します
	 * @return boolean 成功したら true
	 * @see #deleteFromFile()
	 * @see #invokeFromDB()
	 */
	public boolean invokeFromFile() { return false; }
	/** データベースを更新します。常に false を返します。 */
	public boolean updateDB() { return false; }
	/**
	 *  検索結果の先頭行をこのレコードに格納します。行が無ければ status を false にします。
	 */
	public void processResultSet(final ResultSet datum, final int indexOfSQL ) throws SQLException
	{
		// ---- 初期化 ----
		reset();
		// Only the first row is used; any further rows are ignored.
		final ResultSetUtility extractor = new ResultSetUtility(datum);
		
		if (extractor.next())
		{
			setValue(KEY_ACCESSION, extractor.getStringField("accession"));
			setValue(KEY_ENTRY_ID, extractor.getStringField("entry_id"));
			
			// Any non-null value counts as present, so the flag is TRUE for 1 and FALSE for NULL.
			if (extractor.getIntegerField("addCommentExists") != null)
				setValue(KEY_ADD_COMMENT_EXISTS, Boolean.TRUE);	// ADD comment が存在する。
			else
				setValue(KEY_ADD_COMMENT_EXISTS, Boolean.FALSE);
			if (extractor.getIntegerField("noTaxExists") != null)
				setValue(KEY_NO_TAX_EXISTS, Boolean.TRUE);
			else
				setValue(KEY_NO_TAX_EXISTS, Boolean.FALSE);
		}
		else
			status = false;
	}
	
}
