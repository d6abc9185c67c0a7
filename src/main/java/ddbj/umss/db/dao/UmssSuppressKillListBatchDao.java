/*
 * Queues inserts into, or deletes from, umss_suppresskill_list as JDBC batches on one shared
 * statement. Call beginInsertBatch or beginDeleteBatch first, then the matching exec method per
 * bean, then endBatch to flush the rest and get the total row count. A flush happens automatically
 * every 100000 queued rows. Any flush whose reported count differs from the queued count throws
 * UMSSException.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssSuppressKillListBean;
import ddbj.umss.exception.UMSSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
  * umss_suppresskill_listを更新処理を実行する.<br>
  */
public class UmssSuppressKillListBatchDao extends AbstractDao{
	private long successTotalNum = 0;
	private int batchNum = 0;
	private PreparedStatement pstmt = null;

	public UmssSuppressKillListBatchDao(Connection con){
		super(con);
	}

	/**
	  * バッチ数を取得.
	  * 
	  * @return バッチ数
	  */
	public int getBatchNum(){
		return batchNum;
	}

	/**
	  * umss_suppresskill_listバッチ実行開始.
	  * 
	  */
	public void beginInsertBatch() throws SQLException {
      successTotalNum = 0;
      batchNum = 0;
      // The insert binds accession and status with now() as the value between them, so it depends
      // on the table's column order.
      pstmt = con.prepareStatement("insert into umss_suppresskill_list values (?, now(), ?)");
	}

	public void beginDeleteBatch() throws SQLException {
		successTotalNum = 0;
		batchNum = 0;
		pstmt = con.prepareStatement("delete from umss_suppresskill_list where accession = ?");
	}
	/**
	  * umss_suppresskill_listバッチ実行終了.
	  * 
	  */
	public long endBatch() throws SQLException, UMSSException {
		try{
			this.execBatch();
		}catch(SQLException | UMSSException e){
			closeStatement(pstmt);
			throw e;
		}

		// The total covers every flush since the last begin call.
		return successTotalNum;
	}

	/**
	  * バッチ処理実行.
	  * 
	  * @param bean umss_suppresskill_listモデル
	  */
	public void execInsertBatch(UmssSuppressKillListBean bean) throws SQLException, UMSSException {
		++batchNum;
		try{
			pstmt.setString(1, bean.getAccession());
			pstmt.setInt(2, bean.getStatus());
			pstmt.addBatch();

	
			// After the flush, batchNum restarts from 0 while successTotalNum keeps growing.
			if(batchNum >= 100000){
				this.execBatch();
			}
		}catch(SQLException | UMSSException e){
			closeStatement(pstmt);
			throw e;
		}
	}

	public void execDeleteBatch(UmssSuppressKillListBean bean) throws SQLException, UMSSException {
		++batchNum;
		try{
			pstmt.setString(1, bean.getAccession());
			pstmt.addBatch();

			if(batchNum >= 100000){
				this.execBatch();
			}
		}catch(SQLException | UMSSException e){
			closeStatement(pstmt);
			throw e;
		}
	}
	/**
	 * Discards queued rows without executing them; rows already flushed stay counted in
	 * successTotalNum.
	 */
	public void clearBatch() throws SQLException {
		pstmt.clearBatch();
		batchNum = 0;
	}

	private void execBatch() throws SQLException, UMSSException {
		long resultNum = executeBatch(pstmt);
		// For example, 100000 queued and 99998 reported gives the message suffix "(2/100000)". The
		// counters are left unchanged on failure.
		if(batchNum != resultNum) {
			long failedNum = batchNum-resultNum;
			throw new UMSSException("[FATAL] Failed reflect DB. table=umss_suppresskill_list" + " ("+failedNum+"/"+batchNum+")");
		}
		successTotalNum += resultNum;
      batchNum = 0;
	}
}
