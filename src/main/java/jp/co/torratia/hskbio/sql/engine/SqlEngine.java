/*
 * Runs plain SQL, prepared batches and prepared queries over one Connection through a single
 * Statement kept in a field, passing warnings, result sets and update counts to an
 * SQLResultHandler. Each public execute method creates the statement, calls a protected overload
 * that takes a retry count, and closes the statement in a finally block, so only one run can be
 * open at a time. A deadlock error makes the overload report a warning and call itself with the
 * count raised by one. Every nesting level calls finished() on the way out, so a run retried twice
 * reports finished three times.
 */
package jp.co.torratia.hskbio.sql.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

import jp.co.torratia.hskbio.util.Interrupter;

/**
 * <p>
 * この <code>SqlEngine</code> クラスは、設定された <code>Connection</code> 上で SQL を実行し、
 * その結果を {@link SQLResultHandler} に渡します。
 * </p>
 * <p>
 * SQL の実行中に Dead Lock が検知された場合は、警告を通知したうえで
 * 最大リトライ数まで再実行します。
 * </p>
 * <p>
 * 接続コネクションは、{@link #getConnection()} で取得できます。
 * </p>
 */
public class SqlEngine
{
	public static final int DEFAULT_RETRY_MAX = 100;
	public static final int DEADLOCK_CODE_SYBASE = 1205;
	// 一度に実行するバッチの最大件数
	private static int SQL_LIMIT = 100000;

	/**
	 * With retryMax = 2, attempts run with count 0, 1 and 2, and a deadlock at count 2 is
	 * rethrown, so 0 disables retrying.
	 */
	int retryMax = DEFAULT_RETRY_MAX;
	/**
	 * Compared with SQLException.getErrorCode() to decide whether a failure is retried.
	 */
	int deadlockCode = DEADLOCK_CODE_SYBASE;
	Connection connection = null;
	/**
	 * Non-null while a run is in progress; isRunning and cancel read it, and the setup methods
	 * refuse to start a second run while it is set.
	 */
	Statement statement = null;
	// Index of the first statement not yet committed under autocommit; a retry resumes here.
	private int resumeIndex = 0;

	public boolean isConnected() throws SQLException
	{
		// A null connection counts as not connected instead of throwing.
		return (connection!=null)?!connection.isClosed():false;
	}

	public void setConnection(Connection connection)
	{
		this.connection = connection;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public void setRetryMax(int retry)
	{
		retryMax = retry;
	}

	public void setDeadLockCode(int code)
	{
		deadlockCode = code;
	}

	public int getDeadLockCode()
	{
		return deadlockCode;
	}

	protected void setupStatement() throws SQLException
	{
		if ( statement != null )
		{
			throw new IllegalStateException("A statement is already in process.");

		}
		statement = connection.createStatement();
	}

	protected void disposeStatement() throws SQLException
	{
		// Read once into a local so the null check and close act on the same object.
		Statement stmt = statement;
		if ( stmt != null )
		{
			stmt.close();
		}
		statement = null;
	}

	public void cancel() throws SQLException
	{
		// With no statement in progress this does nothing.
		Statement stmt = statement;
		if (stmt != null)
		{
			stmt.cancel();
		}
	}

	public void execute(String[] sqls, SQLResultHandler handler )
		throws SQLException
    {
		setupStatement();
		try
		{
			// Starting the count at 0 also makes the overload reset resumeIndex.
			execute(sqls,handler,0);
		}
		finally
		{
			disposeStatement();
		}
    }

	protected void execute(String[] sqls, SQLResultHandler handler, int count )
		throws SQLException
    {
		if ( count == 0 )
		{
			// Only the first attempt resets the resume point; retries keep the index left by the
			// failed attempt.
			resumeIndex = 0;
		}
		try
		{
			try
			{
				doExecute(sqls,handler);
			}
			catch (SQLException e)
			{
				// Any other error code, or a deadlock once the count reaches retryMax, is rethrown
				// to the caller.
				if ( (e.getErrorCode() == getDeadLockCode()) && (count < retryMax) )
				{
					// Dead Lock の場合はリトライを試みる。
					SQLWarning warning =
						new SQLWarning(
							"Dead Lock has been detected. Retrying ("+count+")...\n",
								e.getSQLState(),e.getErrorCode());
					// The original exception is chained onto the warning so the handler can reach
					// the database's message.
					warning.setNextException(e);
					handler.handleWarning(warning);
					// リトライ
					execute(sqls,handler,(count+1));
				}
				else
				{
					throw (e);
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt is not rethrown: the caller returns normally after cancelled() and
				// finished().
				handler.cancelled();
			}
		}
		finally
		{
			handler.finished();
		}
    }

	protected void doExecute(String[] sqls, SQLResultHandler handler)
		throws SQLException, InterruptedException
	{
		// With autocommit on and three statements, a deadlock in index 1 leaves resumeIndex at 1,
		// so the retry skips the committed index 0; with autocommit off the index stays 0 and the
		// whole list reruns.
		for ( int index = resumeIndex; index < sqls.length; index++ )
		{
			int count = 0;
			String sql = sqls[index];

			Interrupter.check();
			boolean rs_flag = statement.execute(sql);
			Interrupter.check();
			// 実行直後の SQLWarning の取得
			SQLWarning warning = statement.getWarnings();
			if ( warning != null )
			{
				handler.handleWarning(warning);
			}
			Interrupter.check();

			int update_count = statement.getUpdateCount();
			// A true flag from execute or getMoreResults means a result set is current, otherwise
			// a count other than -1 is; the loop ends when neither is left.
			while ( (rs_flag == true) || (update_count != -1) )
			{
				count++;
				if ( update_count != -1 )
				{
					// 更新カウント
				    handler.handleUpdateCount(sql,update_count);
				}
				else
				{
					// 結果セット
					handler.handleResultSet(sql,statement.getResultSet());
				}

				rs_flag = statement.getMoreResults();
				update_count = statement.getUpdateCount();
				Interrupter.check();
			}
			// Advanced only after every result of the statement was handled, so a failure
			// mid-results reruns that statement.
			if ( connection.getAutoCommit() )
			{
				resumeIndex = index + 1;
			}
		}
    }

	/**
	 * True from setup until disposeStatement, for all three kinds of run.
	 */
	public boolean isRunning()
	{
		return (statement!=null);
	}

	protected void setupPreparedStatement(String sql) throws SQLException
	{
		if ( statement != null )
		{
			throw new IllegalStateException("A statement is already in process.");

		}
		statement = connection.prepareStatement(sql);

	}

	public void executePreparedBatch(
		String sql, Object[][] bindArray, SQLResultHandler handler )
			throws SQLException
    {
		// Read before autocommit is switched off so the finally block can restore the caller's
		// setting.
		boolean auto = connection.getAutoCommit();
		setupPreparedStatement(sql);
		try
		{
			// When the caller already had autocommit off, nothing here commits or rolls back, and
			// the transaction is left to the caller.
			connection.setAutoCommit(false);
			executePreparedBatch(sql,bindArray,handler,0);
		}
		catch (SQLException e)
		{
			// Restoring autocommit would commit the chunks already sent, so a failed batch is rolled
			// back first.
			if ( auto )
			{
				connection.rollback();
			}
			throw (e);
		}
		finally
		{
			// 元の autocommit の値に戻す
			connection.setAutoCommit(auto);
			disposeStatement();
		}
    }

	protected void executePreparedBatch(
		String sql, Object[][] bindArray, SQLResultHandler handler, int count )
			throws SQLException
    {
		try
		{
			try
			{
				doExecutePreparedBatch(sql,bindArray,handler);
			}
			catch (SQLException e)
			{
				if ( (e.getErrorCode() == getDeadLockCode()) && (count < retryMax) )
				{
					// Dead Lock の場合はリトライを試みる。
					SQLWarning warning =
						new SQLWarning(
							"Dead Lock has been detected. Retrying ("+count+")...\n",
								e.getSQLState(),e.getErrorCode());
					warning.setNextException(e);
					handler.handleWarning(warning);
					// リトライ
					executePreparedBatch(sql,bindArray,handler,(count+1));
				}
				else
				{
					throw (e);
				}
			}
			catch (InterruptedException e)
			{
				handler.cancelled();
			}
		}
		finally
		{
			handler.finished();
		}
    }

	/**
	 * Flushes the batch every SQL_LIMIT rows; counts reach the handler only after all chunks ran.
	 * With 250000 rows, executeBatch runs at row 100000, at 200000 and for the last 50000, giving
	 * three count arrays. An empty bindArray executes nothing, and a retry rebuilds from row 0.
	 */
	protected void doExecutePreparedBatch(String sql, Object[][] bindArray, SQLResultHandler handler)
		throws SQLException, InterruptedException
	{
		PreparedStatement stmt = (PreparedStatement)statement;
		int count = 0;
		ArrayList<int[]> result = new ArrayList<int[]>();
		for ( int row = 0; row < bindArray.length; row++ )
		{
			Object[] binds = bindArray[row];
			for (int col = 0; col < binds.length;col++)
			{
				// JDBC parameter indexes are 1-based, so array column 0 binds to parameter 1.
				stmt.setObject((col+1),binds[col]);
			}
			stmt.addBatch();
			count++;
			if (count >= SQL_LIMIT)
			{
				Interrupter.check();
				result.add(stmt.executeBatch());
				count = 0;
				stmt.clearBatch();
			}
		}
		// Sends the remainder below SQL_LIMIT; skipped when the row count is an exact multiple,
		// since clearBatch already emptied the batch.
		if ( count >= 1 )
		{
			Interrupter.check();
			result.add(stmt.executeBatch());
		}
		Interrupter.check();
		// 実行直後の SQLWarning の取得
		SQLWarning warning = stmt.getWarnings();
		if ( warning != null )
		{
			handler.handleWarning(warning);
		}
		Interrupter.check();
		for ( int i=0;i<result.size();i++ )
		{
			for (int j=0;j<result.get(i).length;j++)
			{
				handler.handleUpdateCount(sql,result.get(i)[j]);
			}
		}
    }

	public void executePreparedQuery(
		String sql, Object[][] bindArray, SQLResultHandler handler )
			throws SQLException
    {
		setupPreparedStatement(sql);
		try
		{
			executePreparedQuery(sql,bindArray,handler,0);
		}
		finally
		{
			disposeStatement();
		}
    }

	protected void executePreparedQuery(
		String sql, Object[][] bindArray, SQLResultHandler handler, int count )
			throws SQLException
    {
		try
		{
			try
			{
				doExecutePreparedQuery(sql,bindArray,handler);
			}
			catch (SQLException e)
			{
				if ( (e.getErrorCode() == getDeadLockCode()) && (count < retryMax) )
				{
					// Dead Lock の場合はリトライを試みる。
					SQLWarning warning =
						new SQLWarning(
							"Dead Lock has been detected. Retrying ("+count+")...\n",
								e.getSQLState(),e.getErrorCode());
					warning.setNextException(e);
					handler.handleWarning(warning);
					// リトライ
					executePreparedQuery(sql,bindArray,handler,(count+1));
				}
				else
				{
					throw (e);
				}
			}
			catch (InterruptedException e)
			{
				handler.cancelled();
			}
		}
		finally
		{
			handler.finished();
		}
    }

	/**
	 * Runs the query once per row of bindArray and gives each ResultSet to the handler; a retry
	 * starts again at row 0, so rows handled before the deadlock are delivered again.
	 */
	protected void doExecutePreparedQuery(String sql, Object[][] bindArray, SQLResultHandler handler)
		throws SQLException, InterruptedException
	{
		PreparedStatement stmt = (PreparedStatement)statement;
		for ( int row = 0; row < bindArray.length; row++ )
		{
			Object[] binds = bindArray[row];
			for (int col = 0; col < binds.length;col++)
			{
				stmt.setObject((col+1),binds[col]);
			}
			Interrupter.check();
			ResultSet result = stmt.executeQuery();
			Interrupter.check();
			// 実行直後の SQLWarning の取得
			SQLWarning warning = stmt.getWarnings();
			if ( warning != null )
			{
				handler.handleWarning(warning);
			}
			Interrupter.check();
			handler.handleResultSet(sql,result);
		}
    }

	public void commit() throws SQLException
	{
		connection.commit();
	}

	public void rollback() throws SQLException
	{
		connection.rollback();
	}

	public void setAutoCommit(boolean auto) throws SQLException
	{
		connection.setAutoCommit(auto);
	}

	public boolean isAutoCommit() throws SQLException
	{
		return connection.getAutoCommit();
	}
}
