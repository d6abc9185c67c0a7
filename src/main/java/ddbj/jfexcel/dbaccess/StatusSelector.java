/*
 * Loads the status name-to-number table in one batch. execute connects with the config given to
 * the constructor and queues one parameterized select for each table and field pair from
 * Status.getStatusList. All the selects feed a single StatusResultHandler, whose Status is
 * returned once the batch has run. The connection is closed in finally whether the batch succeeds
 * or fails.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.AbstractConfig;
import ddbj.jfexcel.data.Status;
import ddbj.jfexcel.util.FxLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ステータス情報（名前から数字をひくさいの）セレクタ。
 * 設定上DB接続に必要なデータを持つ。
 * 1.設定を渡してインスタンス化し
 * 2.execute()で選択する。
 */
public class StatusSelector {

	private AbstractConfig conf = null;

	private FxLog logger = FxLog.getInstance();

	//ステータス選択
	private static final String SELECT_STATUS = 
		 "select ddbj_table, ddbj_field, st_id, st_name"
		+" from %AUTH_ID_META.status"
		+" where ddbj_table=? and ddbj_field=?";

	/**
	 * 設定を書いた抽象クラス
	 * @param conf
	 */
	public StatusSelector(AbstractConfig conf) {
		this.conf = conf;
	}
	/**
	 * コンストラクタで渡した設定情報を用いてDB接続し、
	 * ステータスの一覧を選択する。
	 */
	public Status execute() throws ExecuteException {
		BatchExecutor exec = new BatchExecutor(conf);
		try {
			exec.connect();

			StatusResultHandler handler = new StatusResultHandler();
			// Each pair supplies the table name and the field name, in that order, for the two
			// placeholders of SELECT_STATUS.
			String[][] status = Status.getStatusList();
			for(int i = 0; i < status.length; i++) {
				List param = new ArrayList();
				param.add(status[i][0]);
				param.add(status[i][1]);
				exec.addSelectSql(SELECT_STATUS, param, handler);
			}

			//選択を実行
			exec.execQuery();
			
			// The return value is computed before the finally block runs, so disconnect still
			// happens after a successful select.
			return handler.getStatus();
		} catch (SQLException e) {
			logger.writeException(this, "failed to get stauts.", e);
			throw new ExecuteException(2, e);
		} catch (InterruptedException e) {
			logger.writeMessage((short) 2, this, "interrupted to get status.");
			throw new ExecuteException(2, e);
		} finally {
			exec.disconnect();
		}
	}
}
