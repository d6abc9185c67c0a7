package dalbelio.sql;

import dalbelio.ui.UIFacade;

/**
 * 更新件数のカウンター
*/

public class CountingHandler extends DefaultHandler
{
	private long count = 0;

	/**
	 * コンストラクタ
	 * @param s UI．ステータスを報告する必要がある．
	 */
	public CountingHandler(UIFacade s)
	{
		super(s);
	}

	/**
	 * 更新件数を受け，加算する．
	 * @param text 更新SQL
	 * @param count 更新件数
	 */
	public void handleUpdateCount(String text, int count)
	{
		// Adds up the counts of every update statement run through this handler; the sum is kept
		// in a long so a large total does not wrap an int.
		this.count += count;
	}

	//#################################################################
	//アクセッサ
	//#################################################################

	/**
	 * 更新件数の取得
	 * @return 更新件数
	 */
	public long getCount()
	{
		return count;
	}
}
