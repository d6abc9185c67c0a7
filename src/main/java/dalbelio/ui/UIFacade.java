package dalbelio.ui;

import dalbelio.action.Launchable;
import dalbelio.sql.SqlProcessor;

/**
 * GUIの第一階層．実装はメインフレーム．
*/

public interface UIFacade
{
	/**
	 * フレームマネージャの取得
	 * @return マネージャ
	 */
	public FrameManager getFrameManager();

	/**
	 * 実行をセットする．
	 * @param component 実行を要求したコンポーネント
	 * @param running 実行中であることを要求
	 */
	public void setRunning(Object component, boolean running);

	/**
	 * ステータスを取得し，ステータスバーを変化させる．
	 * @param status ステータス
	 */
	public void statusChanged(Object status);

	/**
	 * ステータスバーを変化させ，エラーを報告する．
	 * @param mess スタックトレース報告
	 * @param exc 異常
	 */
	public void reportError(String mess, Throwable exc);

	/**
	 * ステータスバーを変化させ，ステータスを報告する．
	 * a notification for a user.
	 * @param message メッセージ
	 */
	public void reportMessage(Object message);

	/**
	 * ユーザー起動のアクションをプールする
	 * @param act アクション
	 */
	public void launch(Launchable act);

	/**
	 * テーブルに内容を表示する．
	 * @param arr 結果
	 * @param labels 列ラベル
	 */
	public void setTableContents(Object[][] arr, Object[] labels);

	/**
	 * テキストに内容を表示する．
	 * テキストを結合する．
	 * @param buf テキスト
	 */
	public void addTextContents(String buf);

	/** テキストに内容を表示する．
	 * 内容をセットする．
	 * @param buf テキスト
	 */
	public void setTextContents(String buf);

	/**
	 * ログイン用の接続情報を取得する．
	 * @return 接続情報
	 */
	public ConnectInfo getLoginInfo();

	/**
	 * SQLプロセッサを取得する．
	 * @return プロセッサ
	 */
	public SqlProcessor getProcessor();
}
