/*
 * Queues many writes to umss_ann_entry on one shared PreparedStatement and sends them to the
 * database in groups. A caller first picks a statement with one begin method, then calls the
 * matching exec method once per record, and finishes with endBatch; the exec method must match the
 * begin method, since each binds a different parameter list. Each begin method resets both
 * counters and replaces the statement. Every exec method queues one row, flushes when 100000 rows
 * are pending, and closes the statement before rethrowing a failure.
 */
package ddbj.umss.db.dao;

import ddbj.umss.app.bean.FinisherTargetBean;
import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.exception.UMSSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.lang.StringUtils;

public class UmssAnnEntryBatchDao extends AbstractDao {
	/**
	 * Rows confirmed by every successful flush since the last begin method; this is what endBatch
	 * returns.
	 */
	private long successTotalNum;
	/**
	 * Rows queued since the last flush or clear; reset to 0 by begin methods, clearBatch and each
	 * successful execBatch.
	 */
	private int batchNum;
	/**
	 * Null until a begin method has run.
	 */
	private PreparedStatement pstmt = null;
	
	public UmssAnnEntryBatchDao(Connection con) {
		super(con);
	}
	
	public int getBatchNum() {
		return batchNum;
	}
	
	// ファイル一括登録用バッチ処理 (prepareStatementを設定)
	public void beginInsertBatch() throws SQLException {
		successTotalNum = 0;
		batchNum = 0;
		// No column list is given, so the 14 parameters and the trailing now() bind to the table's
		// columns in their declared order.
		pstmt = con.prepareStatement("insert into umss_ann_entry values "
				+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, now())");
	}

	// 入力データ修正用バッチ処理 (prepareStatementを設定)
	public void beginUpdateBatch() throws SQLException {
		successTotalNum = 0;
		batchNum = 0;
		pstmt = con.prepareStatement("update umss_ann_entry set ut_id=?, ut_name=?, ann_val_entry=?, last_update=now()"
				+ " where prefix=? and set_version=? and entry_name=? and accession=?");
	}
	
	// スターテス・HUPバックアップフラグ・配布フラグ更新用バッチ処理 (prepareStatementを設定)
	public void beginStatusUpdateBatch() throws SQLException {
		successTotalNum = 0;
		batchNum = 0;
		pstmt = con.prepareStatement("update umss_ann_entry set status=?, hupbackup_flg=?, distribute_flg=?, last_update=now()"
				+ " where accession=?");
	}
	
	// HUPバックアップフラグ更新用バッチ処理 (prepareStatementを設定)
	public void beginUpdateBatchHup() throws SQLException {
		successTotalNum = 0;
		batchNum = 0;
		pstmt = con.prepareStatement("update umss_ann_entry set hupbackup_flg = ?, last_update = now() "
				+ "where accession = ?");
	}
	
	// レコードに配布情報を一括登録するバッチ処理 (prepareStatementを設定)
	public void beginUpdateBatchDist() throws SQLException {
		successTotalNum = 0;
		batchNum = 0;
		// Parameters 4 and 8 both take the accession: the subquery keeps an existing open_date,
		// and only a null one is replaced by parameter 5.
		pstmt = con.prepareStatement("update umss_ann_entry set seq_version = ?, status = ?, distribute_flg = ?, "
				+ "open_date = (case when (select open_date from umss_ann_entry where accession =?) is not null then open_date "
				+ "else ? end), dist_date = ?, ut_id =?, last_update = now() where accession = ?");
	}
	
	// 残りのキューを実行しバッチ処理されたレコード数を返す (エラー時はprepareStatementをclose)
	public long endBatch() throws SQLException, UMSSException {
		// 残りのキューを実行
		try {
			// Flushes whatever is still queued, e.g. 250000 inserts flush at 100000 and 200000,
			// the last 50000 go here, and 250000 is returned.
			execBatch();
		} catch (SQLException | UMSSException e) {
			// After a failure the statement is closed, so a begin method must run again before
			// more rows are queued.
			closeStatement(pstmt);
			throw e;
		}
	
		return successTotalNum;
	}
	
	// ファイル一括登録用実行処理
	public void execInsertBatch(UmssAnnEntryBean umssAnnEntryBean)
			throws SQLException, UMSSException {
		batchNum++;
		
		try {
			pstmt.setString(1, umssAnnEntryBean.getPrefix());
			pstmt.setString(2, umssAnnEntryBean.getSetVersion());
			pstmt.setString(3, umssAnnEntryBean.getAccession());
			pstmt.setInt(4, umssAnnEntryBean.getSeqVersion());
			pstmt.setString(5, umssAnnEntryBean.getEntryName());
			pstmt.setInt(6, umssAnnEntryBean.getStatus());
			pstmt.setInt(7, umssAnnEntryBean.getHupbackupFlg());
			pstmt.setInt(8, umssAnnEntryBean.getDistributeFlg());
			pstmt.setDate(9, umssAnnEntryBean.getAcceptDate());
			pstmt.setDate(10, umssAnnEntryBean.getOpenDate());
			pstmt.setDate(11, umssAnnEntryBean.getDistDate());
			if (umssAnnEntryBean.getUtId() != null) {
				pstmt.setLong(12, umssAnnEntryBean.getUtId());
			} else {
				pstmt.setNull(12, Types.BIGINT);
			}
			pstmt.setString(13, umssAnnEntryBean.getUtName());
			// Null or empty annotation text is stored as an empty string, never SQL NULL.
			if (StringUtils.isEmpty(umssAnnEntryBean.getAnnValEntry())) {
				pstmt.setString(14, "");
			} else {
				pstmt.setString(14, umssAnnEntryBean.getAnnValEntry());
			}
			pstmt.addBatch();
			
			// 10万件に達するとキューを実行
			if (batchNum >= 100000) {
				execBatch();
			}
		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}
	}
	
	// 入力データ修正用実行処理
	public void execUpdateBatch(UmssAnnEntryBean umssAnnEntryBean)
			throws SQLException, UMSSException {
		batchNum++;
		
		try {
			if (umssAnnEntryBean.getUtId() != null) {
				pstmt.setLong(1, umssAnnEntryBean.getUtId());
			} else {
				pstmt.setNull(1, Types.BIGINT);
			}
			pstmt.setString(2, umssAnnEntryBean.getUtName());
			if (StringUtils.isEmpty(umssAnnEntryBean.getAnnValEntry())) {
				pstmt.setString(3, "");
			} else {
				pstmt.setString(3, umssAnnEntryBean.getAnnValEntry());
			}
			// The last four parameters form the WHERE key, so the bean must carry prefix,
			// set_version, entry_name and accession.
			pstmt.setString(4, umssAnnEntryBean.getPrefix());
			pstmt.setString(5, umssAnnEntryBean.getSetVersion());
			pstmt.setString(6, umssAnnEntryBean.getEntryName());
			pstmt.setString(7, umssAnnEntryBean.getAccession());
			
			pstmt.addBatch();
			
			// 10万件に達するとキューを実行
			if (batchNum >= 100000) {
				execBatch();
			}
		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}
	}
	
	// スターテス・HUPバックアップフラグ・配布フラグ更新用実行処理
	public void execStatusUpdateBatch(UmssAnnEntryBean umssAnnEntryBean)
			throws SQLException, UMSSException {
		batchNum++;
		
		try {
			// Rows are matched by accession alone, so every row with that accession gets the same
			// status and flags.
			pstmt.setInt(1, umssAnnEntryBean.getStatus());
			pstmt.setInt(2, umssAnnEntryBean.getHupbackupFlg());
			pstmt.setInt(3, umssAnnEntryBean.getDistributeFlg());
			pstmt.setString(4, umssAnnEntryBean.getAccession());

			pstmt.addBatch();

			// 10万件に達するとキューを実行
			if (batchNum >= 100000) {
				execBatch();
			}
		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}
	}
	
	// レコードに配布情報を一括登録する実行処理
	public void execUpdateBatchDist(FinisherTargetBean bean, int status) 
			throws SQLException, UMSSException {
		batchNum++;

		try {
			pstmt.setInt(1, bean.getSeqVersion());
			pstmt.setInt(2, status);
			pstmt.setInt(3, bean.getDistributeFlg());
			
			// Accession is bound for the open_date subquery here and again for the WHERE clause at
			// position 8.
			pstmt.setString(4, bean.getAccession());
			pstmt.setDate(5, bean.getSqlOpenDate());
			pstmt.setDate(6,bean.getSqlDistDate());
			// ut_id comes from the tax bean; a missing tax bean or ut_id binds SQL NULL.
			if (bean.getTaxBean() != null && bean.getTaxBean().getUtId() != null) {
				pstmt.setLong(7, bean.getTaxBean().getUtId());
			} else {
				pstmt.setNull(7, Types.BIGINT);
			}
			pstmt.setString(8, bean.getAccession());
			
			pstmt.addBatch();
			
			// 10万件に達するとキューを実行
			if (batchNum >= 100000) {
				execBatch();
			}
		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}
	}

	// HUPバックアップフラグ更新用実行処理
	public void execUpdateBatchHup(FinisherTargetBean targetBean) 
			throws SQLException, UMSSException {
		batchNum++;

		try {
			pstmt.setInt(1, targetBean.getHupbackupFlg());
			pstmt.setString(2, targetBean.getAccession());

			pstmt.addBatch();

			// 10万件に達するとキューを実行
			if (batchNum >= 100000) {
				execBatch();
			}
		} catch (SQLException | UMSSException e) {
			closeStatement(pstmt);
			throw e;
		}
	}
	
	// バッチ処理クリア
	public void clearBatch() throws SQLException {
		// Drops queued rows without sending them and restarts the count; successTotalNum keeps
		// rows already flushed.
		pstmt.clearBatch();
		batchNum = 0;
	}
	
	// バッチ処理実行
	private void execBatch() throws SQLException, UMSSException {
		// The count returned by executeBatch must equal the rows queued; e.g. 100000 queued and
		// 99998 reported raises an error ending in (2/100000).
		long dbSuccessNum = executeBatch(pstmt);
		if (batchNum != dbSuccessNum) {
			long error = batchNum - dbSuccessNum;
			throw new UMSSException("[FATAL] Failed reflect DB. table=umss_ann_entry" + 
					" (" + error + "/" + batchNum + ")");
		}

		// Counters move only after the check passes, so after a failure batchNum still holds the
		// group size.
		successTotalNum += dbSuccessNum;
		batchNum = 0;
	}
}
