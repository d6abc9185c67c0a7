/*
 * Queues insert or update requests against umss_ann_protein in one prepared statement and sends
 * them as JDBC batches, checking the affected-row count on every flush. beginInsertBatch or
 * beginUpdateBatch must be called first, because the exec methods and clearBatch use the statement
 * it prepares. Rows are then fed through the matching exec method, and endBatch finishes the run.
 * batchNum and successTotalNum are shared by all calls of one run. A failure in an exec method or
 * in endBatch closes the statement before rethrowing, so a new begin call is needed before the
 * object is used again.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssAnnProteinBean;
import ddbj.umss.exception.UMSSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UmssAnnProteinBatchDao extends AbstractDao {

	/** 処理に成功したトータル件数. 繰り返しバッチリクエストを行う場合を考慮して蓄積している. */
	private long successTotalNum = 0;
	/** 処理対象のバッチ件数. beginメソッドで初期化している. */
	private int  batchNum        = 0;

	private PreparedStatement pstmt = null;

	public UmssAnnProteinBatchDao(Connection con) {
		super(con);
	}

	/**
	 * 実行対象のバッチ件数を取得
	 * @return batchNum
	 */
	public int getBatchNum() {
		return batchNum;
	}

	/**
	* バッチ実行開始時のデータ生成. execInsertBatch()を行うごとにバッチリクエストの蓄積を行う.
	*
	* @throws SQLException 失敗時
	*/
	public void beginInsertBatch() throws SQLException{
		successTotalNum = 0;
		batchNum        = 0;

		// Four positional values in the table's column order: protein id, sequence version, amino
		// acids, prefix.
		String sql = "insert into umss_ann_protein values (?, ?, ?, ?)";
		pstmt = con.prepareStatement(sql);
	}

	/**
	 * バッチ実行開始時のデータ生成.
	 * execUpdateBatch()を行うごとにバッチリクエストの蓄積を行う.
	 * 
	 * @throws SQLException 失敗時
	 */
	public void beginUpdateBatch() throws SQLException{
		successTotalNum = 0;
		batchNum        = 0;
		
		String sql = "update umss_ann_protein set seq_version = ?, aminoacids = ? where protein_id = ?";
		pstmt = con.prepareStatement(sql);

	}




	/**
	 * バッチの最後に実行する.
	 *
	 * @return 処理に成功したデータのトータル件数.
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */
	public long endBatch() throws SQLException, UMSSException{
		try{
			execBatch();
		}
		catch(SQLException e){
			closeStatement(pstmt);
			throw e;
		}
		catch(UMSSException e){
			closeStatement(pstmt);
			throw e;
		}

		return successTotalNum;
	}

	/**
	 * バッチリクエストの蓄積を行う.
	 *
	 * @param bean
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */
	public void execInsertBatch( UmssAnnProteinBean bean ) throws SQLException, UMSSException {
		// Counted before binding, so the flush threshold and the later count check include this
		// row.
		batchNum++;

		try{
			pstmt.setString(1, bean.getProteinId());
			pstmt.setInt(2, bean.getSeqVersion());
			pstmt.setString(3, bean.getAminoacids());
			pstmt.setString(4, bean.getPrefix());

			pstmt.addBatch();

			// Flushes once 100000 rows are queued, so the pending batch never grows past that
			// size; execBatch then resets batchNum to 0.
			if( batchNum >= 100000 ){
				execBatch();
			}
		}
		catch(SQLException e){
			closeStatement(pstmt);
			throw e;
		}
		catch(UMSSException e){
			closeStatement(pstmt);
			throw e;
		}
	}

	/**
	 * バッチリクエストの蓄積を行う.
	 *
	 * @param seqVersion
	 * @param aminoacids
	 * @param proteinId
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */

	public void execUpdateBatch( int seqVersion, String aminoacids, String proteinId ) throws SQLException, UMSSException {
		batchNum++;

		try{
			// Parameter order follows the update statement: seq_version, aminoacids, then the
			// protein_id key.
			pstmt.setInt(1, seqVersion);
			pstmt.setString(2, aminoacids);
			pstmt.setString(3, proteinId);

			pstmt.addBatch();

			if( batchNum >= 100000 ){
				execBatch();
			}
		}
		catch(SQLException e){
			closeStatement(pstmt);
			throw e;
		}
		catch(UMSSException e){
			closeStatement(pstmt);
			throw e;
		}
	}

	/**
	 * バッチ処理に追加されたリクエストをクリア.
	 *
	 * @throws SQLException 失敗時
	 */
	public void clearBatch() throws SQLException {
		pstmt.clearBatch();
		// Drops queued rows but leaves successTotalNum alone, so rows already flushed stay
		// counted.
		batchNum = 0;
	}

	/**
	 * 実際にバッチ処理を実行し, 影響件数を検証
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */
	private void execBatch() throws SQLException, UMSSException {

		long resultCount = this.executeBatch(pstmt);

		//UPDATE件数チェック
		if(batchNum!=resultCount){
			long missingNum = batchNum - resultCount;
			throw new UMSSException("[FATAL] Failed reflect DB. table=umss_ann_protein" + " (" + missingNum + "/" + batchNum + ")");
		}

		// Reached only on an exact match, so the total counts only verified flushes.
		successTotalNum += resultCount;
		batchNum         = 0;

	}
}
