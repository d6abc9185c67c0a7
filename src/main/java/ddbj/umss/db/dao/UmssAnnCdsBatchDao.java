/*
 * Streams rows into umss_ann_cds through one long-lived prepared statement, either as inserts or
 * as protein_id updates. Callers start with beginInsertBatch or beginUpdateBatchProteinId, which
 * prepare the statement and reset both counters; before that the statement is null. They then
 * queue rows with the matching exec method and finish with endBatch, which flushes the remainder
 * and returns the total row count. Each time BATCH_LIMIT rows are queued they are flushed early,
 * and an SQL or count error closes the shared statement before being rethrown.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssAnnCdsBean;
import ddbj.umss.exception.UMSSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public class UmssAnnCdsBatchDao extends AbstractDao{
	private PreparedStatement pstmt = null;

	/**
	 * Rows queued since the last flush, compared against the summed update counts in execBatch.
	 */
	private int batchNum;
	private long successTotalNum;


	public UmssAnnCdsBatchDao(Connection con){
		super(con);
	}

	public int getBatchNum(){
		return this.batchNum;
	}

	public void beginInsertBatch() throws SQLException{
		this.successTotalNum = 0;
		this.batchNum = 0;

		String query = "insert into umss_ann_cds values (?, ?, ?, ?)";
		pstmt = con.prepareStatement(query);
	}

	public void beginUpdateBatchProteinId() throws SQLException{
		this.successTotalNum = 0;
		this.batchNum = 0;

		String query = "update umss_ann_cds set protein_id = ? where accession = ? and cds_no = ?";
		pstmt = con.prepareStatement(query);
	}

	public long endBatch() throws SQLException, UMSSException{
		long successNum;
		try {
			execBatch();
		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}

		successNum = this.successTotalNum;
		return successNum;
	}

	public void execUpdateBatchPro(String proteinId, UmssAnnCdsBean umssAnnCdsBean) throws SQLException, UMSSException{

		this.batchNum++;

		try {
			// set value
			pstmt.setString(1, proteinId);
			pstmt.setString(2, umssAnnCdsBean.getAccession());
			pstmt.setInt(3, umssAnnCdsBean.getCdsNo());

			// execute batch
			pstmt.addBatch();

			if (this.batchNum >= BATCH_LIMIT) execBatch();

		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}

	}

	public void execInsertBatch(UmssAnnCdsBean umssAnnCdsBean) throws SQLException, UMSSException{

		this.batchNum++;

		try {
			// set value
			pstmt.setString(1, umssAnnCdsBean.getAccession());
			pstmt.setInt(2, umssAnnCdsBean.getCdsNo());
			pstmt.setString(3, umssAnnCdsBean.getProteinId());
			// StringUtils.isEmpty is true for both null and "", so a missing value is stored as an
			// empty string.
			if (StringUtils.isEmpty(umssAnnCdsBean.getAnnValProtein())){
				pstmt.setString(4, "");
			} else {
				pstmt.setString(4, umssAnnCdsBean.getAnnValProtein());
			}

			// execute batch
			pstmt.addBatch();

			if(this.batchNum >= BATCH_LIMIT) execBatch();

		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}

	}

	/**
	 * Drops the queued rows without touching successTotalNum.
	 */
	public void clearBatch() throws SQLException{
		pstmt.clearBatch();
		this.batchNum = 0;
	}

	private void execBatch() throws SQLException, UMSSException{
		long executedNum = executeBatch(pstmt);

		// Each queued row must hit exactly one row. For example, 100000 queued rows where one
		// update matches nothing sum to 99999 and throw with (99999/100000).
		if(this.batchNum != executedNum) {
			throw new UMSSException("[FATAL] execbatch failed. table=umss_ann_cds (" +executedNum +"/" +batchNum +")");
		}

		this.successTotalNum += executedNum;

		this.batchNum = 0;
	}


}
