/*
 * Queues SQL in two maps, one for SELECTs with their result handlers and one for
 * INSERT/UPDATE/DELETE, grouping all parameter rows under their SQL text. Each queue then runs on
 * one connection with auto-commit turned off. The call order is: connect, add SQL (isLimit reports
 * when pending rows exceed the configured limit), call execQuery or execBatch, then commit or
 * rollback, and finally disconnect. Just before each statement is prepared, %AUTH_ID_META is
 * replaced by the configured db name. An SQLException while running rolls back the whole
 * transaction before it is rethrown.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.AbstractConfig;
import ddbj.jfexcel.util.FxLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class BatchExecutor {
	//設定ファイル
	private AbstractConfig conf				= null;
	// max number of pending sql
	private int sqlLimit					= 100000;
	// write or non write
	private boolean isWrite					= true;
	// db name
	private String dbName					= "";
	private DBConnect dbconn				= null;
	//SELECT SQL.
	private HashMap sqlSelectMap			= new HashMap();
	//INSERT / UPDATE / DELETE SQL
	private HashMap sqlUpdateMap			= new LinkedHashMap();
	//SQL総数
	private int sqlNum						= 0;
	private FxLog logger					= FxLog.getInstance();

	public BatchExecutor(AbstractConfig conf) {
		sqlLimit = conf.getSqlLimit();
		isWrite  = conf.getIsWrite();
		dbName	 = conf.getDb();
		this.conf = conf;
	}

	public void connect() throws SQLException {
		dbconn = new DBConnect(conf);
		// With auto-commit off, everything executed stays uncommitted until commit or rollback is
		// called.
		dbconn.getConnection().setAutoCommit(false);
	}
	
	public void disconnect() {
		if (dbconn != null){
			dbconn.disconnect();
			dbconn = null;
		}
	}
	
	public void commit() throws SQLException {
		// When writing is disabled, commit rolls back instead, so no change made through this
		// connection is kept.
		if (isWrite) {
			if(null != dbconn){
				try {
					dbconn.getConnection().commit();
					if (isWrite) logger.writeDebug(this,"commit");
				} catch (SQLException e) {
					logger.writeMessage((short)2,this,"failed to commit");
					throw e;
				}
			}
		} else {
			rollback();
			logger.writeMessage((short)0, this, "not commit(because no write mode)");
		}
	}

	public void rollback() throws SQLException {
		if(null != dbconn){
			try {
				dbconn.getConnection().rollback();
				logger.writeDebug(this,"rollback");
			} catch (SQLException e) {
				logger.writeMessage((short)2,this,"failed to rollback");
				throw e;
			}
		}
	}

	/**
	 * insert、updateの実行
	 * @throws SQLException
	 */
	public void execBatch() throws SQLException {
		int updCnt = 0;
		PreparedStatement pst = null;
		SqlInputData curSql = null;

		// Returns before touching dbconn, so an empty queue is harmless even before connect.
		if (sqlUpdateMap.isEmpty()) return;
		try {
			// connect must have run first; otherwise dbconn is null here.
			Connection con = dbconn.getConnection();
			// Different SQL texts run in the order each text was first added. Rows under one SQL
			// text keep the order they were added in.
			Object[] keys = sqlUpdateMap.keySet().toArray();
			for(int key=0; key < keys.length; key++) {
				curSql = (SqlInputData)sqlUpdateMap.get(keys[key]);
				String sql = mkSql(curSql.getSql(),false);
				List params = curSql.getParam();
				logger.writeDebug(this,sql + ":" + params.size());
				logger.writeSql(sql,params);
				pst = con.prepareStatement(sql);
				// Each inner list is one parameter row, bound in order to positions 1..n. Each row
				// adds one batch entry, and a whole SQL group goes out in one executeBatch: for
				// example, two rows under one DELETE text produce one prepared statement with two
				// batch entries.
				for(int cnt=0; cnt < params.size(); cnt++) {
					List aList = (List)params.get(cnt);
					for(int i=0; i < aList.size(); i++) {
						pst.setObject(i+1, aList.get(i));
					}
					pst.addBatch();
					updCnt++;
				}
				pst.executeBatch();
				pst.close(); pst = null;
			}
			// The queue is cleared only after every group succeeds; after a failure it keeps its
			// contents.
			clearSql(sqlUpdateMap);
			logger.writeDebug(this,"execBatch():updated num=" + updCnt);
		} catch (SQLException e) {
			// Logs the SQL text and every parameter row of the group that failed.
			if (null != curSql) {
				logger.writeMessage((short)2, this,
						mkSql(curSql.getSql(),false));
				for(int cnt=0; cnt < curSql.getParam().size(); cnt++) {
					logger.writeMessage((short)2, this,"\t[" + cnt + "]"
									+ curSql.getParam(cnt));
				}
			}
			logger.writeException(this,"failed to update",e);
			// This rollback discards all uncommitted work on the connection, not just this batch.
			rollback();
			throw e;
		} finally {
			try{
				if (null != pst)	pst.close();
			}catch(SQLException ex) {
				logger.writeException(this,"failed to close preparedStatements",ex);
			}
		}
	}
	/**
	 * selectの実行
	 * @throws SQLException
	 * @throws InterruptedException
	 */
	public void execQuery() throws SQLException, InterruptedException{
		int selCnt = 0;
		PreparedStatement pst = null;
		SqlInputData curSql = null;

		if (sqlSelectMap.isEmpty()) return;
		try {
			Connection con = dbconn.getConnection();
			Object[] keys = sqlSelectMap.keySet().toArray();
			for(int key=0; key < keys.length; key++) {
				curSql = (SqlInputData)sqlSelectMap.get(keys[key]);
				String sql = mkSql(curSql.getSql(),true);
				List params = curSql.getParam();
				logger.writeDebug(this,sql + ":" + params.size());
				logger.writeSql(sql,params);
				pst = con.prepareStatement(sql);
				for(int cnt=0; cnt < params.size(); cnt++) {
					List aList = (List)params.get(cnt);
					for(int i=0; i < aList.size(); i++) {
						pst.setObject(i+1,aList.get(i));
					}
					// Unlike updates, each parameter row runs as its own query, and its result set
					// goes straight to the group's handler; the handlers in this package close it.
					ResultSet rs = pst.executeQuery();
					curSql.getHandler().handleResultSet(sql,rs);
					selCnt++;
				}
				pst.close(); pst = null;
			}
			// Cleared only once every query has been handled.
			clearSql(sqlSelectMap);
			logger.writeDebug(this,"execute query num=" + selCnt);
		 } catch (SQLException e) {
			 if (null != curSql) {
				 logger.writeMessage((short)2, this,
						 mkSql(curSql.getSql(),true));
				 for(int cnt=0; cnt < curSql.getParam().size(); cnt++) {
					logger.writeMessage((short)2, this,"\t[" + cnt + "]"
									+ curSql.getParam(cnt));
				 }
			 }
			 logger.writeException(this,"failed to query()",e);
			 rollback();
			 throw e;
		} catch (InterruptedException e) {
			 logger.writeMessage((short)2, this, "interrupted.");
			 rollback();
			 throw e;
		} finally {
			try{
				if(null != pst) pst.close();
			}catch(SQLException ex) {
				logger.writeException(this,"failed to close preparedStatements.", ex);
			}
		}
	}

	public void addSelectSql(String sql, List params, SQLResultHandler handler) {
		addSql(sqlSelectMap, sql, params, handler);
	}

	public void addUpdateSql(String sql, List params) {
		addSql(sqlUpdateMap, sql, params, null);
	}
	/**
	 * @return sql件数がsqlLimitを越えているか
	 */
	public boolean isLimit() {
		// The test is strictly greater, so with a limit of 100000 it turns true when the 100001st
		// row is added.
		if (sqlNum > sqlLimit) return true;
		return false;
	}

	private void addSql(HashMap map, String sql, List params, SQLResultHandler handler) {
		// Keyed by the exact SQL text, so calls with the same text share one SqlInputData. The
		// handler from the first call is kept, and handlers from later calls are ignored.
		SqlInputData data = (SqlInputData)map.get(sql);
		if (null == data) {
			data = new SqlInputData(sql);
			if (null != handler) {
				data.setHandler(handler);
			}
			// A null params on the first call adds no row, but on later calls it is passed to
			// addParam unchanged.
			if (null != params) {
				data.addParam(params);
			}
			map.put(sql,data);
		} else {
			data.addParam(params);
		}
		// Counted once per call, whether or not params was null.
		sqlNum++;
	}

	/**
	 * Empties the queue that has just run; the other queue keeps its pending SQL.
	 */
	private void clearSql(HashMap map) {
		map.clear();
		sqlNum = 0;
	}

	private String mkSql(String sql, boolean isSelect) {
		String buf = sql;
		//dbNameの貼り付け
		buf = buf.replaceAll( "%AUTH_ID_META", dbName );
		return buf;
	}



}
