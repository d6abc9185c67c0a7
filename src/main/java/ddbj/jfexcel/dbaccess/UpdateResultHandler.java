/*
 * Records the row count reported for an executed update. Each call overwrites the previous value,
 * so after a batch only the last statement's count remains.
 */
package ddbj.jfexcel.dbaccess;

/**
 * 　更新用のResultHandler。
 */
public class UpdateResultHandler extends AbstractResultHandlerBase {
	
	private int update_count = 0;
	
	@Override
	public void handleUpdateCount(String sql, int updateCount) {
		update_count = updateCount;
	}

	public int getUpdateCount() {
		return update_count;
	}

	
}
