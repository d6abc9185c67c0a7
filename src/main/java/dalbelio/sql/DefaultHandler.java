/*
 * Default SQLResultHandler in which every callback does nothing except handleWarning. That method
 * formats a chain of SQL warnings and hands it to the UI text area. Subclasses reach the same UI
 * through getUI.
 */
package dalbelio.sql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

import dalbelio.ui.UIFacade;

/**
 * ResultHandlerのデフォルト実装．
 * 警告はUIのテキストに報告し，それ以外は何もしない．
*/

public class DefaultHandler implements SQLResultHandler
{
	//NULLを表す
	public static final String NULL_SYMBOL = "NULL";

	/**
	 * Set once by the constructor and shared with subclasses through getUI for status reporting.
	 */
	private UIFacade ui = null;

	//#################################################################
	//コンストラクタ
	//#################################################################

	/**
	 * コンストラクタ
	 * @param s UI．ステータスを報告する必要がある．
	 */
	public DefaultHandler(UIFacade s)
	{
		ui = s;
	}

	/**
	 * UIの取得
	 */
	protected UIFacade getUI()
	{
		return ui;
	}

	//#################################################################
	//アクセッサ
	//#################################################################

	/**
	 * クエリ終了を受ける．何もしない．
	 */
	public void finished()
	{
	}

	/**
	 * 更新件数を受ける．何もしない．
	 * @param text 更新SQL
	 */
	public void handleUpdateCount(String text, int count)
	{
	}

	/**
	 * クエリ結果を受け，SQLの警告を報告する
	 * @param w セットする警告
	 */
	public void handleWarning(SQLWarning w)
	{
		// Builds one text block: a header line, then each warning indented on its own line,
		// following getNextWarning until null; a null argument still yields the header alone.
		StringBuffer buf = new StringBuffer();
		buf.append("SQL warning found: \n");
		while(w != null)
		{
			buf.append("  ");
			buf.append(w.toString());
			buf.append("\n");
			w = w.getNextWarning();
		}
		ui.addTextContents(buf.toString());
	}

	/**
	 * クエリ結果を受ける．何もしない．
	 * @param rs セットする結果
	 */
	public void handleResultSet(String sql, ResultSet rs)
			throws SQLException, InterruptedException
	{
	}

	/**
	 * クエリキャンセル処理
	 */
	public void cancelled()
	{
	}
}
