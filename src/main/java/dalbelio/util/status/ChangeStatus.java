/*
 * Changes the registration status of a batch of entries to suppress, kill, secondary, unregister
 * or private. Callers set the worker, target status, optional hold date and detail through the
 * setters, then call exec, which runs process and turns each exception type into an error report
 * and a numeric result. process validates the hold date and routes to one changeStatusTo method.
 * That method checks each expanded accession's current status through CheckStatus and stops with a
 * dialog at the first mismatch. Only when every entry passes does execChangeStatus update manager
 * rows, add dataflow records and, for some statuses, insert suppresskill_list rows.
 */
package dalbelio.util.status;

import pelvafen.PelvafenEngine;

import ddbj.util.AccTools;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import tsunami.util.DateChecker;

import dalbelio.function.adddataflow.DataflowStatusParamDef;
import dalbelio.function.changestatus.StatusParamDef;
import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class ChangeStatus extends UpdateBase {
	/**
	 * These four fields are read by process, execChangeStatus and its helpers, so they must be set
	 * before exec; status picks the branch and is passed down as inputStatus.
	 */
	private String	user			= null;		// worker name
	private String	status			= null;		// change status
	private String	hold_date		= null;		// hold_date
	private String	detail			= null;		// detail of dataflow

	/**
	 * Dataflow status names, each turned into a numeric id by DataflowStatusParamDef in
	 * execChangeStatus; a change to private is recorded under the registered name.
	 */
	private final static String	DfSt_EntrySuppressed		= "Entry suppressed";		// dataflow.st_id
	private final static String	DfSt_EntryKilled			= "Entry killed";			// dataflow.st_id
	private final static String	DfSt_EntrySecondarized		= "Entry secondarized";		// dataflow.st_id
	private final static String	DfSt_EntryRegistered		= "Entry registered";		// dataflow.st_id
	private final static String	DfSt_EntryUnregistered		= "Entry unregistered";		// dataflow.st_id
	/**
	 * Lists primary accessions of sec_entry_manager rows with process_form 1 and no
	 * processed_date; the %AUTH_ID_META prefix is filled in by replaceAuthIdMeta before the
	 * statement is prepared.
	 */
	private final String	GET_SECONDARY_RESERVED_SQL			=						// secondary 予約済み Entry 取得SQL
		"select sem.p_accession from %AUTH_ID_META.sec_entry_manager as sem" +
		" where processed_date is NULL" +
		" and process_form = 1" +
		" ORDER BY p_accession, s_accession";

	/**
	 * Binds status, hold date and ac_id in that order; the hold date string is cast to a timestamp
	 * by the database, so a null hold date sets the column to null.
	 */
	private final String	UPDATE_MANAGER_SQL					=		// Manager更新 SQL
		"update %AUTH_ID_META.manager set status = ?, hold_date = cast(? as timestamp(4)) where ac_id = ?";

	/**
	 * Each row is stamped with the database's current time, so only the accession and the manager
	 * status value are bound.
	 */
	private final String	INSERT_SUPPKILLLIST_SQL				=		// suppresskill_list挿入 SQL
		"insert into %AUTH_ID_META.suppresskill_list ( accession, m_date, status ) values( ?, current_timestamp(4), ? )";

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setHoldDate(String hold_date) {
		this.hold_date = hold_date;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Returns 0 when process finishes, including runs stopped by a dialog, since those paths throw
	 * nothing. Any unchecked exception, such as the UnsupportedOperationException from
	 * createManagerBeanList, falls to the last catch and yields 15.
	 */
	public int exec(Connection con, List<String> accessions) {
		int result = 0;
		try {
			process(con, accessions);
		} catch (SQLException ex) {
			ThrowError(ex.getMessage(), 3);
			result  = 3;
		} catch (SetupException e) {
			ThrowError(e.getMessage() + "\nPlease call developer", 4);
			result  = 4;
		} catch (NoTargetEntryException e) {
			ThrowError(e.getMessage(), 5);
			result  = 5;
		} catch (InvalidAccessionException e) {
			ThrowError(e.getMessage(), 6);
			result  = 6;
		} catch (NoTargetRecordException e) {
			ThrowError(e.getMessage(), 7);
			result  = 5;
		} catch (SystemException e) {
			ThrowError(e.getMessage() + "\nPlease call developer", 8);
			result  = 8;
		} catch (DBdataInconsistencyException e) {
			ThrowError(e.getMessage() + "\nPlease call developer", 9);
			result  = 9;
		} catch (Exception e) {
			ThrowError(e.getMessage() + "Unexpected error was occured.\nPlease call developer", 15);
			result  = 15;
		}
		return result;
	}

	/**
	 * 処理を実行する
	 * @param con
	 * @param initialAccList
	 * @throws Exception
	 */
	public void process(Connection con, List<String> initialAccList) throws Exception {

		// hold_date が未来の日付かチェック
		if ( (hold_date != null) && (! DateChecker.isProperAfter(hold_date)) ) {
			// A hold date the checker rejects stops the run before any accession is read; process
			// then returns normally, so exec still returns 0.
			JOptionPane.showMessageDialog(null , "The specified hold_date is not future." , "Error Message" ,JOptionPane.ERROR_MESSAGE );
			return;
		}

		// hold_date が指定されているのに、unregister or private になっている
		if ((hold_date != null) && ("unregister".equals(status) || "private".equals(status))) {
			// unregister and private require hold_date to be null, so this combination is rejected
			// once, up front, rather than per entry.
			JOptionPane.showMessageDialog(null , "If you want to change to unregister or private, please set hold_date to null." , "Error Message" ,JOptionPane.ERROR_MESSAGE );
			return;
		}

		// statusによって異なる処理を呼ぶ
		if ("suppress".equals(status)) {
			// Any status other than these five falls through and does nothing; execChangeStatus
			// also throws SystemException for unknown values.
			changeStatusToSuppress(con, initialAccList, status);		// public
		} else if ("kill".equals(status)) {
			changeStatusToKill(con, initialAccList, status);			// public, private
		} else if ("secondary".equals(status)) {
			changeStatusToSecondary(con, initialAccList, status);		// public
		} else if ("unregister".equals(status)) {
			changeStatusToUnregister(con, initialAccList, status);		// private
		} else if ("private".equals(status)) {
			changeStatusToPrivate(con, initialAccList, status);			// unregistered
		}
	}

	/**
	 * status をpub -> supp に変更
	 * @param conn
	 * @param accessions
	 * @param inputStatus
	 * @throws SQLException
	 * @throws IOException
	 * @throws Exception
	 */
	public void changeStatusToSuppress(Connection conn, List<String> accessions, String inputStatus) throws
		SQLException, IOException, Exception {

		// Loaded once before the loop so each accession is matched with List.contains against the
		// trimmed p_accession values; an entry reserved for secondarization must not be
		// suppressed.
		List resvSecondarys = getResvSecondarys(conn);
//      sec_entry_manager の process_form = 1 かつ processed_date == null のレコードは
//		今後 secondary化することが決まっているエントリなので public -> supp に変更してはいけない

		// status をpub -> supp に変更
		// public entry だけを変更する
		//	public 以外 : エラー
		// secondary 予約済みのエントリが含まれる場合もエラー
		boolean isOK = true;

		// accessionの正規化
		List normAcc = makeExpandAccList(accessions);

		// Each accession costs a CheckStatus lookup; the first non-public or reserved entry shows
		// a dialog and breaks, so nothing is written unless every entry passes.
		Iterator iter = normAcc.iterator();
		while (iter.hasNext()) {
			String accession = (String) iter.next();
			String status = getStatus(conn, accession);

			if (! "public".equals(status)) {
				// public エントリではないエントリが指定されていた場合
				handleErrorCheckStatus(accession, " isn't public entry", inputStatus);
				isOK = false;
				break;
			}

			// secondary reserved の entry かどうか
			if (resvSecondarys.contains(accession)) {
				handleErrorCheckStatus(accession, " is secondary reserved entry", inputStatus);
				isOK = false;
				break;
			}
		}

		if (isOK) {
			execChangeStatus(conn, normAcc, inputStatus);
		}
	}

	/**
	 * status を pri,pub -> kill に変更
	 * @param conn
	 * @param accessions
	 * @param inputStatus
	 * @throws SQLException,IOException,Exception
	 */
	public void changeStatusToKill(Connection conn, List<String> accessions, String inputStatus) throws
		SQLException,IOException,Exception {
		// public or private 以外 : エラー
		// secondary 予約済みのエントリが含まれる場合もエラー
		// public を含む場合、processを続けるか確認ダイアログ
		boolean isOK = true;
		// Set when getSeqVersion returns above zero, not from the status string, so a private
		// entry with a positive sequence version also triggers the confirmation.
		boolean hasPublic = false;

		List resvSecondarys = getResvSecondarys(conn);

		// acc の正規化
		List normAcc = makeExpandAccList(accessions);

		Iterator iter = normAcc.iterator();
		while (iter.hasNext()) {
			String accession = (String) iter.next();

			String status = getStatus(conn, accession);

			if ("public".equals(status) || "private".equals(status)) {
//				OK
			} else {
				handleErrorCheckStatus(accession, " isn't public or private entry", inputStatus);
				isOK = false;
				break;
			}

			if (getSeqVersion(conn, accession) > 0) {
				hasPublic = true;
			}

			// secondary 予約済み
			if (resvSecondarys.contains(accession)) {
				// 	NG
				handleErrorCheckStatus(accession, " is secondary reserved entry", inputStatus);
				isOK = false;
				break;
			}
		}

		if (isOK) {
			// When such an entry is present the user must confirm; answering No or closing the
			// dialog ends the method with no changes.
			if (hasPublic) {
				// 確認ダイアログを表示し、YES の場合のみ続行
				int select = JOptionPane.showConfirmDialog(null, "Public entry is included.\nReally continue?", "Warning Message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
				if (select == JOptionPane.YES_OPTION) {
					execChangeStatus(conn, normAcc, inputStatus);
				}
			} else {
				execChangeStatus(conn, normAcc, inputStatus);
			}
		}
	}

	/**
	 * public -> secondary にステータスを変更
	 * @param conn
	 * @param accessions
	 * @param inputStatus
	 * @throws SQLException,IOException,Exception
	 */
	public void changeStatusToSecondary(Connection conn, List<String> accessions, String inputStatus) throws
		SQLException,IOException,Exception {
		// public のみが対象
		boolean isOK = true;

		// Check 対象のacc を 正規化
		List normAcc = makeExpandAccList(accessions);
		// Unlike suppress and kill, secondary reservation is not checked here; only the public
		// status is required.
		Iterator iter = normAcc.iterator();
		while (iter.hasNext()) {
			String accession = (String) iter.next();
			String status = getStatus(conn, accession);
			if (! "public".equals(status)) {
				// public でないものが混ざっていてはダメ
				handleErrorCheckStatus(accession, " isn't public entry", inputStatus);
				isOK = false;
				break;
			}
		}

		if (isOK) {
			execChangeStatus(conn, normAcc, inputStatus);
		}
	}

	/**
	 * private -> unregister にステータスを変更
	 * @param conn
	 * @param accessions
	 * @param inputStatus
	 * @throws SQLException
	 * @throws IOException
	 * @throws Exception
	 */
	public void changeStatusToUnregister(Connection conn, List<String> accessions, String inputStatus) throws
		SQLException,IOException,Exception {
		// private のみが対象
		boolean isOK = true;

		// Check 対象のacc を 正規化
		List normAcc = makeExpandAccList(accessions);
		// Only entries whose current status is private pass; the first other one aborts the whole
		// batch.
		Iterator iter = normAcc.iterator();
		while (iter.hasNext()) {
			String accession = (String) iter.next();
			String status = getStatus(conn, accession);
			if (! "private".equals(status)) {
				// private でないものが混ざっていてはダメ
				handleErrorCheckStatus(accession, " isn't private entry", inputStatus);
				isOK = false;
				break;
			}
		}

		if (isOK) {
			execChangeStatus(conn, normAcc, inputStatus);
		}
	}
	/**
	 * unregistered -> private にステータスを変更
	 * @param conn
	 * @param accessions
	 * @param inputStatus
	 * @throws SQLException
	 * @throws IOException
	 * @throws Exception
	 */
	public void changeStatusToPrivate(Connection conn, List<String> accessions, String inputStatus) throws
		SQLException,IOException,Exception {// unregistered のみが対象
		boolean isOK = true;

		// Check 対象のacc を 正規化
		List normAcc = makeExpandAccList(accessions);
		// The current status is compared with the stored name unregistered, which differs from the
		// request word unregister used by process.
		Iterator iter = normAcc.iterator();
		while (iter.hasNext()) {
			String accession = (String) iter.next();
			String status = getStatus(conn, accession);
			if (! "unregistered".equals(status)) {
				// unregistered でないものが混ざっていてはダメ
				handleErrorCheckStatus(accession, " isn't unregistered entry", inputStatus);
				isOK = false;
				break;
			}
		}

		if (isOK) {
			execChangeStatus(conn, normAcc, inputStatus);
		}
	}

	/**
	 * Check Status エラー時のハンドル
	 * @param accession
	 * @param rsnString
	 * @param inpStatus
	 */
	private void handleErrorCheckStatus(String accession, String rsnString, String inpStatus) {
		// accession rsnString.
		// Stop change to inpStatus process.
		JOptionPane.showMessageDialog(null ,
			accession + rsnString + "." + "\n" +
			"Stop change to " + inpStatus + " process." ,
			"Error Message" ,JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * secondary 予約済みの acc list を返す
	 * @param conn
	 * @return
	 * @throws SQLException
	 */
	public List getResvSecondarys(Connection conn) throws SQLException {
		// Returns one trimmed p_accession per pending row, so an accession can appear more than
		// once; an empty list means no entry is reserved.
		PreparedStatement st = conn.prepareStatement(replaceAuthIdMeta(GET_SECONDARY_RESERVED_SQL));
		ResultSet rs = st.executeQuery();
		List accessions = new ArrayList();
		while (rs.next()) {
			accessions.add(rs.getString("p_accession").trim());
		}

		return accessions;
	}

	/**
	 * Manager よりステータスを検索
	 * @param conn
	 * @param accession
	 * @return
	 */
	public String getStatus(Connection conn, String accession) {
		// Wraps one accession, normalized with AccTools, in a list for CheckStatus.exec and
		// returns the status name column of the first row, such as public or private.
		String status = null;

		Object[][] statusES = null;
		CheckStatus cs = new CheckStatus();
		statusES =  cs.exec(conn, Arrays.asList(AccTools.normalize(accession)));
		status = (String) statusES[0][1];

		return status;
	}

	/**
	 * フラグによる処理分岐
	 * ステータスの値によって処理が異なる部分を処理する
	 * @param conn
	 * @param accessions
	 * @param inputStatus
	 * @throws InvalidAccessionException
	 * @throws SQLException,IOException,pelvafen.InvalidAccessionException,SystemException
	 */
	public void execChangeStatus(Connection conn, List<String> accessions, String inputStatus) throws
		InvalidAccessionException,
		SQLException,
		IOException,
		pelvafen.InvalidAccessionException,
		SystemException {
		// Manager --> status
		// dataflow ac_ids -> st.dt_id
		// hold_date

		Short dfSt = null;
		// Each supported target picks both a dataflow status id and a manager status value;
		// anything else throws SystemException before any write.
		Short manaSt = null;
		if ("suppress".equals(inputStatus)) {
			dfSt = DataflowStatusParamDef.getValue(DfSt_EntrySuppressed);
			manaSt = StatusParamDef.getValue(inputStatus);
		} else if ("kill".equals(inputStatus)) {
			dfSt = DataflowStatusParamDef.getValue(DfSt_EntryKilled);
			manaSt = StatusParamDef.getValue(inputStatus);
		} else if ("secondary".equals(inputStatus)) {
			dfSt = DataflowStatusParamDef.getValue(DfSt_EntrySecondarized);
			manaSt = StatusParamDef.getValue(inputStatus);
		} else if ("unregister".equals(inputStatus)) {
			dfSt = DataflowStatusParamDef.getValue(DfSt_EntryUnregistered);
			manaSt = StatusParamDef.getValue(inputStatus);
		} else if ("private".equals(inputStatus)) {
			dfSt = DataflowStatusParamDef.getValue(DfSt_EntryRegistered);
			manaSt = StatusParamDef.getValue(inputStatus);
		} else {
			String[] message = new String[1];
			message[0] = inputStatus + " not supported.";
			throw new SystemException(Arrays.toString(message));
		}


		// suppresskill_list に登録するエントリ
		List suppresskillList = new ArrayList();
		// kill の場合は旧status が public のものだけを登録
		if ("suppress".equals(inputStatus)) {
			// Suppress and secondary record every accession, kill only those still public, and
			// unregister or private none, so the insert below is skipped for them.
			suppresskillList = new ArrayList(accessions);
		} else if ("kill".equals(inputStatus)) {
			// This lookup must run before updateManager, because getStatus reads the manager
			// status that the update is about to overwrite.
			Iterator iter = accessions.iterator();

			while (iter.hasNext()) {
				String accession = (String) iter.next();
				String status = getStatus(conn, accession);
				if ("public".equals(status)) {
					suppresskillList.add(accession);
				}
			}
		} else if ("secondary".equals(inputStatus)) {
			suppresskillList = new ArrayList(accessions);
		}

		// The manager update is driven by sorted ac_ids from the base class helper, while dataflow
		// uses the accession list directly.
		long[] acIds = makeSortedAcIdList(conn, accessions);
		ArrayList<ManagerBean> beans1 = createManagerBeanList(conn, acIds, hold_date, manaSt);
		// manager情報を更新
		updateManager(conn, beans1);

		// dataflow を登録
		addDataFlow(conn, accessions, dfSt, detail);

		// suppresskill_list更新
		if (suppresskillList != null && suppresskillList.size() > 0) {
			// updateManager and insertSuppKillList each commit their own transaction and
			// addDataFlow runs between them, so an error in a later step leaves earlier committed
			// changes in place.
			insertSuppKillList(conn, suppresskillList, manaSt);
		}
	}

	/**
	 * manager 更新用のデータを作成する
	 * @param conn
	 * @param acIds
	 * @param interHD
	 * @param status
	 * @return
	 */
	public ArrayList<ManagerBean> createManagerBeanList(Connection conn, long[] acIds, String interHD, Short status) {
		// Stays null until the first ac_id is added, so an empty acIds array returns null rather
		// than an empty list.
		ArrayList<ManagerBean> beanList = null;

		for (long acid : acIds) {
			ManagerBean b = null;
			String inputHD = interHD;
			// Two lookups per ac_id recover the accession and its current status, which decides
			// what hold date this entry gets.
			String accession = getAccession(conn, acid);
			String exting_status = getStatus(conn, accession);

			// hold_date を今回の入力値から変更するかどうか判断
			if ((inputHD != null) && (! "public".equals(exting_status))) {		// public 以外かつ hd が null でない場合
				// A private entry drops the hold date, so a kill request with a hold date keeps it
				// on public entries and sets null on private ones; any other current status with a
				// hold date shows a dialog and throws, which exec reports with code 15.
				if ("private".equals(exting_status)) {		// private の場合は null に変更
					inputHD = null;		// private の場合は破棄
				} else {
					// public 以外かつ private 以外に対して hd が null でない場合はエラー
					JOptionPane.showMessageDialog(null,
					accession + "has unsupport entry status. [" + exting_status + "]" + ".\n" +
					"Stop change to " + this.status + " process." ,
					"Error Message" ,JOptionPane.ERROR_MESSAGE );
					throw new UnsupportedOperationException(accession + " has Illegal entry status : " + exting_status);
				}
			}

			b = new ManagerBean();		// inner class
			b.setAcId(acid);
			b.setStatus(status);
			b.setHoldDate(inputHD);

			if (beanList == null) {
				beanList = new ArrayList<>();
			}
			beanList.add(b);
		}

		return beanList;
	}

	/**
	 * dataflow を登録する
	 * @param con
	 * @param acc Accession list
	 * @param dfStID Dataflow.st_id
	 * @param dtl detail
	 * @throws java.sql.SQLException
	 * @throws IOException
	 * @throws pelvafen.InvalidAccessionException
	 */
	public void addDataFlow(Connection con, List acc, Short dfStID, String dtl)
		throws SQLException, IOException, pelvafen.InvalidAccessionException {
		// Configured per call with the schema, worker and the dataflow status id as a string;
		// detail is set only when non-empty, so null and an empty string behave alike.
		PelvafenEngine bi = new PelvafenEngine();
		bi.setSchema(schema);
		bi.setStatus(dfStID.toString());
		bi.setWorker(user);
		if (dtl != null && dtl.length() > 0) {
			bi.setDetail(dtl);
		}
		bi.execByAccession(con, acc);
		// The reported count is the size of the accession list passed in, not a count returned by
		// the engine.
		ThrowMessage(acc.size() + " dataflow records were inserted. dt_id : " + bi.getDtid());
	}

	/**
	 * Auto-commit is saved and turned off, rows go out in batches of SQL_LIMIT and are committed
	 * once; an SQLException rolls back and is rethrown, and finally restores the caller's
	 * auto-commit setting.
	 */
	public void updateManager(Connection con, ArrayList<ManagerBean> beans) throws SQLException {
		// commitの設定を保存
		boolean autoCommit = con.getAutoCommit();

		// autoコミットをオフ
		con.setAutoCommit(false);

		try {
			ManagerBean b = null;
			int size = 0;
			try (PreparedStatement st = con.prepareStatement(replaceAuthIdMeta(UPDATE_MANAGER_SQL))) {
				for (Iterator ite = beans.iterator(); ite.hasNext();) {
					b = (ManagerBean) ite.next();
					st.setShort(1, b.getStatus());
					st.setString(2, b.getHoldDate());
					st.setLong(3, b.getAcId());
					st.addBatch();
					size++;
					// バッチの上限に達したらバッチ実行して初期化
					if (size >= SQL_LIMIT) {
						ThrowMessageWithTime("prepare batch end");
						executeBatch(st);
						ThrowMessageWithTime("execute batch end");
						// With a limit of 100, 250 beans go out here as two batches of 100 and the
						// last 50 after the loop; clearing readies the statement for the next
						// batch.
						size = 0;
						st.clearBatch();
					}
				}
				// 上記で読み込みきれなかったバッチを実行
				if (size > 0) {
					ThrowMessageWithTime("prepare batch end");
					executeBatch(st);
					ThrowMessageWithTime("execute batch end");
				}
				// The single commit after all batches means a failure in any batch rolls back
				// every manager row of this call.
				con.commit();
				ThrowMessageWithTime("update Manager end");
				ThrowMessage(beans.size() + " manager records updated");
			}
		} catch (SQLException ex) {
			con.rollback();
			throw ex;
		} finally {
			// commit設定を元に戻す
			con.setAutoCommit(autoCommit);
		}
	}

	/**
	 * suppresskill_list にデータを挿入する
	 * suppress, kill, secondary の場合に呼ばれる
	 * @param con
	 * @param accessions
	 * @param status : manager status
	 * @throws java.sql.SQLException
	 */
	public void insertSuppKillList(Connection con, List<String> accessions, short status) throws SQLException {
		// commitの設定を保存
		boolean autoCommit = con.getAutoCommit();

		// autoコミットをオフ
		con.setAutoCommit(false);

		// Same save, disable, batch, commit, rollback and restore pattern as updateManager; every
		// row gets the same manager status value.
		try {
			int size = 0;
			try (PreparedStatement st = con.prepareStatement(replaceAuthIdMeta(INSERT_SUPPKILLLIST_SQL))) {
				for (Iterator Iter = accessions.iterator(); Iter.hasNext();) {
					st.setString(1, (String) Iter.next());
					st.setShort(2, status);
					st.addBatch();
					size++;
					// バッチの上限に達したらバッチ実行して初期化
					if (size >= SQL_LIMIT) {
						ThrowMessageWithTime("prepare batch end");
						executeBatch(st);
						ThrowMessageWithTime("execute batch end");
						size = 0;
						st.clearBatch();
					}
				}
				// 上記で読み込みきれなかったバッチを実行
				if (size > 0) {
					ThrowMessageWithTime("prepare batch end");
					executeBatch(st);
					ThrowMessageWithTime("execute batch end");
				}

				con.commit();
				ThrowMessageWithTime("insert suppresskill_list end");
				// A list with repeated accessions inserts one row per occurrence; the count shown
				// is the list size, not affected rows.
				ThrowMessage(accessions.size() + " suppresskill_list records were inserted.");
			}
		} catch (SQLException ex) {
			con.rollback();
			throw ex;
		} finally {
			// commit設定を元に戻す
			con.setAutoCommit(autoCommit);
		}
	}

	/**
	 * Manager update 用
	 */
	private class ManagerBean {
		/**
		 * Holds one manager update, whose ac_id, status value and hold date updateManager binds
		 * into its statement.
		 */
		private long mgAcId = 0;
		private Short mgStatus = 0;
		private String mgHoldDate = null;

		public void setAcId(long acid) {
			this.mgAcId = acid;
		}

		public void setStatus(short status) {
			this.mgStatus = status;
		}

		public void setHoldDate(String hd) {
			this.mgHoldDate = hd;
		}

		public long getAcId() {
			return mgAcId;
		}

		public Short getStatus() {
			return mgStatus;
		}

		public String getHoldDate() {
			return mgHoldDate;
		}

	}

}
