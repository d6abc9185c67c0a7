/*
 * Cancels distribution for a list of accessions. After every hold date passes the check and the
 * user confirms, it loads each ac_id's distribute row. Then, in one transaction, it deletes that
 * row, writes the dist status into manager (0 becomes STATUS_PRIVATE) and logs suppressed entries,
 * or killed ones with a sequence version above zero, into suppresskill_list. Nothing is written
 * unless every ac_id has a distribute row, and the data-flow record is added only after the
 * commit. exec wraps process and turns each exception type into a numeric status.
 */
package dalbelio.util.distribute;

import pelvafen.PelvafenEngine;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import tsunami.dblib.suppresskill_list.SuppressKillListElm;
import tsunami.util.DateChecker;

import dalbelio.function.adddataflow.DataflowStatusParamDef;
import dalbelio.util.base.UpdateBase;
import dalbelio.util.date.CheckHoldDate;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class CancelDist extends UpdateBase {
	
	/**
	 * Passed to the data-flow engine as the worker in addDataFlow.
	 */
	private String user = null;
	/**
	 * Handed to the data-flow engine only when it is non-null and non-empty.
	 */
	private String detail = null;
	
	/**
	 * Key looked up through DataflowStatusParamDef to get the data-flow status recorded after a
	 * cancel.
	 */
	private static final String DfSt_CancelDist = "Cancel Dist";
	// dist_statusが0の場合に設定するstatus
	public static final short STATUS_PRIVATE = 1001;
	
	/**
	 * The %AUTH_ID_META placeholder in each statement is rewritten by replaceAuthIdMeta before it
	 * is prepared.
	 */
	private final String SELECT_DISTRIBUTE_SQL = "select dist.ac_id, dist.priority, dist.m_date, dist.dist_status, dist.suppresskill_date from %AUTH_ID_META.distribute as dist where ac_id = ?";
	private final String DELETE_DISTRIBUTE_SQL = "delete from %AUTH_ID_META.distribute where ac_id = ?";
	private final String UPDATE_MANAGER_SQL = "update %AUTH_ID_META.manager set status = ? where ac_id = ?";
	private final String INSERT_SUPPKILLLIST_SQL = "insert into %AUTH_ID_META.suppresskill_list ( accession, m_date, status ) values( ?, ?, ? )";
	
	public void setUser(String user) {
		this.user = user;
	}
	
	@Override
	public void setSchema(String schema) {
		this.schema = schema;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	/**
	 * プログラムを実行する。
	 * 
	 * @param conn DBコネクション
	 * @param vec 処理対象となるacession(All)または中略id(Range)が指定されたListオブジェクト
	 * 
	 */
	public int exec(Connection conn, List<String> vec){
		// Stays 0 on success, and also when process returns early because of a dialog; each catch
		// below sets its own code.
		int status = 0;
		
		try{
			//処理実行
			process(conn, vec);
			
		}catch(SQLException se){
			status = 3;
			ThrowError(se.getMessage(), status);
		}catch(SetupException se){
			status = 4;
			ThrowError(se.getMessage() + "\nPlease call developer", status);
		}catch(NoTargetEntryException ne){
			status = 5;
			ThrowError(ne.getMessage(), status);
		}catch(InvalidAccessionException ie){
			status = 6;
			ThrowError(ie.getMessage(), status);
		}catch(NoTargetRecordException ne){
			status = 5;
			ThrowError(ne.getMessage(), 7);
		}catch(SystemException se){
			status = 8;
			ThrowError(se.getMessage() + "\nPlease call developer", status);
		}catch(DBdataInconsistencyException de){
			status = 9;
			ThrowError(de.getMessage() + "\nPlease call developer", status);
		}catch(Exception e){
			status = 15;
			ThrowError(e.getMessage() + "Unexpected error was occured.\nPlease call developer", status);
		}
		
		return status;
	}

	/**
	 * distributeのレコードを削除し、managerのstatusをdist_statusで更新する。 <br>
	 * また、dist_statusが0の場合はprivate(1001)に変更する。 <br/>
	 * ・distributeからレコードを削除(指定データ分すべて)
	 * ・managerのstatusを更新
	 * ・suppresskill_listへレコードをインサート
	 * 
	 * distributeにレコードがない対象が1つでもあった場合は、メッセージを表示し、処理を終了する。 <br>
	 * 
	 * @throws SQLException SQL文の実行時にエラー
	 * @throws Exception 予期せぬエラーが発生した場合
	 */
	public void process(Connection conn, List<String> vec)
	throws Exception{
		// Runs before any distribute row is read, so a failing hold date aborts with nothing
		// touched.
		if( ! checkHoldDate(conn, vec) ){
			JOptionPane.showMessageDialog(null, "I found the entry that a revision of Hold date was not done.\n"+ "I did not process it.", "Error Message", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		int result = JOptionPane.showConfirmDialog(null, "Really Cancel Dist?", "Warning Message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Any answer but Yes, including closing the dialog, leaves the data unchanged.
		if(result != JOptionPane.OK_OPTION) return;		
		
		boolean calcelFlag = true;
		boolean autoCommitState;
		long[] acIdList;				// AcIdListの配列
		long insertListNum = 0;			// suppresskill_listに対するinsert数
		DistributeBean setBean = null;
		ArrayList<DistributeBean> beanList = null;	
		
		// 重複なしAcIdListを取得
		acIdList = makeSortedAcIdList(conn, vec);
		
		// DistributeBeanを取得
		for(long acId : acIdList){
			setBean = getDistributeData(conn, acId);
			// The first ac_id without a distribute row stops the loop; the beans gathered so far
			// are discarded by the early return below.
			if( setBean == null ){
				// distributeレコードなし
				calcelFlag = false;
				break;
			}
			
			// For example, a row with dist_status 0 gets 1001, which is the value later written
			// into manager.status.
			if( setBean.getDistStatus() == 0 ){
				setBean.setDistStatus(STATUS_PRIVATE);
			}
			if( beanList == null ){
				// 初回実行時のみビーンリストを新規作成する
				beanList = new ArrayList<DistributeBean>();
			}
			beanList.add(setBean);
		}
		
		if( ! calcelFlag ){
			// 一つでも対象のレコードがなかった場合は処理を中断する
			JOptionPane.showMessageDialog(null, "There was data with no records in the distribute table" + "\nProcessing will be canceled.", "Error Message", JOptionPane.ERROR_MESSAGE);
				return;
		}
		
		// すべてのacessionに対して処理が可能であることが確認できてから処理を始める
		autoCommitState = conn.getAutoCommit();
		conn.setAutoCommit(false);
		try{
			for(DistributeBean rBean : beanList){
				// distributeから対応レコードを削除
				deleteDistribute(conn, rBean.getAcId());
				updateStatusToPreRelease(conn, rBean.getAcId(), rBean.getDistStatus());
				
				// Short-circuit evaluation means the accession and sequence version are only
				// queried for entries whose status is killed.
				if( rBean.getDistStatus().equals(SuppressKillListElm.TYPE_SUPPRESSED)
					|| ( rBean.getDistStatus().equals(SuppressKillListElm.TYPE_KILLED)
							&& getSeqVersion(conn, getAccession(conn, rBean.getAcId())) > 0 ) ){
					
					// suppresskill_listテーブルへレコードを登録
					insertSuppressKillList(conn, getAccession(conn, rBean.getAcId()), rBean.getSuppresskillDate(), rBean.getDistStatus());
					// Counts only the rows actually inserted, for the summary message below.
					insertListNum++;
				}
			}
			conn.commit();
		
		}catch(SQLException e){
			conn.rollback();
			throw e;
			
		}finally{
			conn.setAutoCommit(autoCommitState);
		}
		
		// These counts are taken from the size of the input list.
		ThrowMessage(vec.size() + " distribute records were deleted.");
		ThrowMessage(vec.size() + " manager records were updated.");
		ThrowMessage(insertListNum + " suppresskill_list records were inserted.");
		
		// Runs after the commit, so a failure here does not undo the cancel already saved.
		addDataFlow(conn, vec, DataflowStatusParamDef.getValue(DfSt_CancelDist), detail);
	}
	
	/**
	 * CheckHoldDateを実行する
	 */
	public boolean checkHoldDate(Connection conn, List<String> vec)
	throws SQLException{
		Object[][] ary;
		CheckHoldDate chd = new CheckHoldDate();
		chd.setSchema(schema);
		ary = chd.exec(conn, vec);
		
		// もし指定したaccession内に1つでもHoldDateの修正がされていないものがあれば、falseを返す
		for(int i = 0; i < ary.length; i++){
			String holdDate = (String)ary[i][2];
			ThrowMessage("hold_date=" + holdDate);
			if( ! DateChecker.isProperAfter(holdDate) ){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * ac_idに対応するdistributeテーブルのレコードを取得する。
	 * @throws SQLException
	 */
	public DistributeBean getDistributeData(Connection conn, long acId)
	throws SQLException{
		DistributeBean getBean;
		getBean = new DistributeBean();
		PreparedStatement pstmt;		// SQL文を実行する為のオブジェクト
		ResultSet rs;					// 結果を格納する為のオブジェクト
		
		pstmt = conn.prepareStatement(replaceAuthIdMeta(SELECT_DISTRIBUTE_SQL));
		pstmt.setLong(1, acId);
		rs = pstmt.executeQuery();
		
		// Only the first matching row is read; null tells process that this ac_id has no
		// distribute record.
		if( ! rs.next() ){
			 // 該当レコードが存在しない場合、nullを返す
			return null;
		}
		getBean.setAcId(rs.getLong("ac_id"));
		getBean.setDistStatus(rs.getShort("dist_status"));
		getBean.setSuppresskillDate(rs.getTimestamp("suppresskill_date"));
		
		pstmt.close();	
		return getBean;
	}
	
	/**
	 * ac_idに対応するdistributeテーブルのレコードを削除する(対応を1:1とする)。
	 * @throws SQLException
	 */
	public void deleteDistribute(Connection conn, long acId)
	throws SQLException{
		PreparedStatement pstmt;		// SQL文を実行する為のオブジェクト
		
		pstmt = conn.prepareStatement(replaceAuthIdMeta(DELETE_DISTRIBUTE_SQL));
		pstmt.setLong(1, acId);
		
		// Exactly one row must be deleted; any other count throws, and process then rolls back the
		// whole batch.
		if( pstmt.executeUpdate() != 1) {
			// 更新過程でのエラー
			throw new SQLException("Error occured in delete distribute "+ acId);
		}
		
		pstmt.close();
	}
	
	/**
	 * managerテーブルのstatusを更新する。
	 * @throws SQLException
	 */
	public void updateStatusToPreRelease(Connection conn, long acId, short distStatus)
	throws SQLException{
		PreparedStatement pstmt;		// SQL文を実行する為のオブジェクト
		
		pstmt = conn.prepareStatement(replaceAuthIdMeta(UPDATE_MANAGER_SQL));
		pstmt.setShort(1, distStatus);
		pstmt.setLong(2, acId);
		
		// Exactly one manager row must change for the ac_id, otherwise the batch is rolled back.
		if( pstmt.executeUpdate() != 1) {
			// 更新過程でのエラー
			throw new SQLException("Error occured in update manager "+ acId);
		}
		
		pstmt.close();
	}
	
	/**
	 * suppresskill_listに対するインサートを行う。
	 * @throws SQLException
	 */
	public void insertSuppressKillList(Connection conn, String accession, Timestamp mDate, short status)
	throws SQLException{
		PreparedStatement pstmt;		// SQL文を実行する為のオブジェクト
		
		pstmt = conn.prepareStatement(replaceAuthIdMeta(INSERT_SUPPKILLLIST_SQL));
		pstmt.setString(1, accession);
		pstmt.setTimestamp(2, mDate);
		pstmt.setShort(3, status);
		
		// A count other than one also aborts and rolls back the batch.
		if( pstmt.executeUpdate() != 1) {
			// 挿入過程でのエラー
			throw new SQLException("Error occured in insert suppresskill_list "+ accession);
		}
		
		pstmt.close();
	}
	
	/**
	 * addDataFlowを実行する
	 */
	public void addDataFlow(Connection conn, List vec, Short status, String detail)
	throws SQLException, IOException, pelvafen.InvalidAccessionException{
		PelvafenEngine dfEngine = new PelvafenEngine();
		dfEngine.setSchema(schema);
		// The Short status code is passed to the engine as its decimal string.
		dfEngine.setStatus(status.toString());
		dfEngine.setWorker(user);
		if( detail != null && detail.length() > 0 ){
			dfEngine.setDetail(detail);
		}
		// The engine receives the original input list, not the de-duplicated ac_id array.
		dfEngine.execByAccession(conn, vec);
		ThrowMessage(vec.size() + " dataflow records were inserted. dt_id : "+ dfEngine.getDtid());
	}
	
	/**
	 * distributeテーブルから取得した列のデータを格納するビーンクラス
	 */
	private class DistributeBean{
		// ac_id
		private long acId = 0;
		// status
		private Short distStatus = 0;
		// suppresskill_date
		private Timestamp suppresskillDate = null;
		
		/**
		 *acIdを設定する。
		 *@param argAcId ac_id
		 */
		public void setAcId(long argAcId){
			acId = argAcId;
		}
		
		/**
		 *distStatusを設定する。
		 *@param argDistStatus dist_status
		 */
		public void setDistStatus(short argDistStatus){
			// The short is boxed into a Short, so process can compare it with equals and unbox it
			// again for updateStatusToPreRelease.
			distStatus = argDistStatus;
		}

		/**
		 *suppresskillDateを設定する。
		 *@param argSuppresskillDate suppresskill_date
		 */
		public void setSuppresskillDate(Timestamp argSuppresskillDate){
			suppresskillDate = argSuppresskillDate;
		}
		
		/**
		 *acIdを取得する。
		 *@return acId
		 */
		public long getAcId() {
			return acId;
		}
		
		/**
		 *distStatusを取得する。
		 *@return distStatus 
		 */
		public Short getDistStatus() {
			return distStatus;
		}
		
		/**
		 *suppresskillDateを取得する。
		 *@return suppresskillDate 
		 */
		public Timestamp getSuppresskillDate() {
			return suppresskillDate;
		}
	}
}
