/*
 * Uses the same batch mechanism as the protein batch DAO, but on umss_fasta_entry and with three
 * statement kinds. The insert kind writes whole rows. The update kind sets the editing sequence by
 * prefix, set version and entry name. The copy kind, keyed by accession, moves the editing
 * sequence into the published column and stores a new editing sequence and crc. A begin method
 * prepares the shared statement and resets the counters; the matching exec method queues rows and
 * flushes every 100000; endBatch flushes the rest and returns the verified total. Each exec method
 * binds parameters in the order its own begin statement expects, so pairing it with another begin
 * method binds the wrong columns.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssFastaEntryBean;
import ddbj.umss.exception.UMSSException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class UmssFastaEntryBatchDao extends AbstractDao {

	/** 処理に成功したトータル件数. 繰り返しバッチリクエストを行う場合を考慮して蓄積している. */
	private long successTotalNum = 0;
	/** 処理対象のバッチ件数. beginメソッドで初期化している. */
	private int  batchNum        = 0;

	private PreparedStatement pstmt = null;

	public UmssFastaEntryBatchDao(Connection con) {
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

		// Seven positional values in table column order: prefix, set version, accession, entry
		// name, editing nucleotides, published nucleotides, crc.
		String sql = "insert into umss_fasta_entry values (?, ?, ?, ?, ?, ?, ?)";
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
		
		String sql = "update umss_fasta_entry set nucleotides_editing=? where prefix=? and set_version=? and entry_name=?";
		pstmt = con.prepareStatement(sql);

	}

	/**
	 * バッチ実行開始時のデータ生成.
	 * 編集を公開にコピーするバッチです.
	 * @throws SQLException 失敗時
	 */
	public void beginCopyNucleotidesEditingBatch() throws SQLException{
		successTotalNum = 0;
		batchNum        = 0;
		
		// The SET expressions read the row as it was before the update, so nucleotides_published
		// receives the old editing sequence, not the new value bound to the first parameter.
		String sql = "update umss_fasta_entry set nucleotides_published = nucleotides_editing, nucleotides_editing = ?, crc = ? where accession = ?";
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
			// Flushes whatever is still queued below the 100000 threshold and adds it to the total
			// returned.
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
	public void execInsertBatch( UmssFastaEntryBean bean ) throws SQLException, UMSSException {
		// Counted before binding, so the threshold check and execBatch's count comparison include
		// this row.
		batchNum++;

		try{
			pstmt.setString(1, bean.getPrefix());
			pstmt.setString(2, bean.getSetVersion());
			pstmt.setString(3, bean.getAccession());
			pstmt.setString(4, bean.getEntryName());
			pstmt.setString(5, bean.getNucleotidesEditing());
			pstmt.setString(6, bean.getNucleotidesPublished());
			// A null crc is written as a SQL NULL of type BIGINT, since setLong cannot take null.
			if ( bean.getCrc() != null ) {
				pstmt.setLong(7, bean.getCrc());
			} else {
				pstmt.setNull(7, Types.BIGINT);
			}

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
	 * バッチリクエストの蓄積を行う.
	 *
	 * @param bean
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */
	public void execUpdateBatch( UmssFastaEntryBean bean ) throws SQLException, UMSSException {
		// Both execUpdateBatch overloads bind the same four parameters for the beginUpdateBatch
		// statement; this one reads them from a bean and ignores its other fields.
		batchNum++;

		try{
			pstmt.setString(1, bean.getNucleotidesEditing());
			pstmt.setString(2, bean.getPrefix());
			pstmt.setString(3, bean.getSetVersion());
			pstmt.setString(4, bean.getEntryName());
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
	 * バッチリクエストの蓄積を行う.
	 * @param nucleotidesEditing
	 * @param prefix
	 * @param setVersion
	 * @param entryName
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */
	public void execUpdateBatch(String nucleotidesEditing, String prefix, String setVersion, String entryName) throws SQLException, UMSSException {
		batchNum++;

		try{
			pstmt.setString(1, nucleotidesEditing);
			pstmt.setString(2,prefix);
			pstmt.setString(3, setVersion);
			pstmt.setString(4, entryName);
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
	 * バッチリクエストの蓄積を行う.
	 * 編集を公開にコピーするバッチです.
	 * @param nucleotidesEditing
	 * @param accession
	 * @param crc
	 * @throws SQLException 失敗時
	 * @throws UMSSException 更新に失敗した場合
	 */
	public void execCopyBatch(String nucleotidesEditing, String accession, Long crc) throws SQLException, UMSSException {
		// Pairs with beginCopyNucleotidesEditingBatch; the bind order is new editing sequence,
		// crc, then the accession key.
		batchNum++;

		try{
			pstmt.setString(1, nucleotidesEditing);
			if( crc != null ) {
				pstmt.setLong(2, crc);
			} else {
				// Same null handling for crc as in execInsertBatch.
				pstmt.setNull(2, Types.BIGINT);
			}
			pstmt.setString(3, accession);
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
		// Only pending rows are discarded; successTotalNum keeps the totals of earlier flushes.
		pstmt.clearBatch();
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
			throw new UMSSException("[FATAL] Failed reflect DB. table=umss_fasta_entry" + " (" + missingNum + "/" + batchNum + ")");
		}

		successTotalNum += resultCount;
		// Resetting here makes the next flush compare only the rows queued after this one.
		batchNum         = 0;

	}
}
