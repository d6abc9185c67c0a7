/*
 * Writes live, suppressed and killed accession lists from the database, each in a set form, a
 * regular form and an individual form. A caller supplies the nine output paths through setList and
 * then calls exec, which opens a connection and hands everything to execLiveSuppKillListMaker.
 * That method walks each classified prefix in turn. It first classifies the prefix as a whole and
 * records it in one of two static prefix sets. It then writes per-accession records, and
 * isContainsSetList and isContainsIndividualList use those sets to pick each record's destination
 * file. Every record line is built by printRecord as four pipe-separated fields.
 */
package ddbj.umss.app;

import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnCommonBean;
import ddbj.umss.db.bean.UmssLiveSuppressKillListBean;
import ddbj.umss.db.dao.UmssAnnCommonDao;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.parser.AnnSimpleParser;
import ddbj.umss.util.AccPrefixUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * live_supp_kill_list リストを出力するクラス
 * @see AppBase
 */
public class LiveSuppKillListMaker extends AppBase {

	/** live/supp/kill リストを出力時のフィールドセパレータ */
	private static final String FIELD_DELIMITER = "|";

	/** DDBJ RELEASE形式の日付フォーマット("dd-MMM-yyyy") */
	private static SimpleDateFormat format =
		 new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

	/** live/supp/kill setリストに含まれるprefix。個別リスト作成時の除外に利用する */
	private static HashSet<String> setForSetlist = new HashSet<String>();

	/** 個別リストに出力するprefix。ind出力先の判定に利用する */
	private static HashSet<String> setForIndlist = new HashSet<String>();


	/** liveリスト 出力パス */
	private String outLiveList;

	/** liveリスト set出力パス */
	private String outLiveListSet;

	/** liveリスト ind出力パス */
	private String outLiveListInd;


	/** suppリスト 出力パス */
	private String outSuppList;

	/** suppリスト set出力パス */
	private String outSuppListSet;

	/** suppリスト ind出力パス */
	private String outSuppListInd;


	/** kill出力パス */
	private String outKillList;

	/** killリスト set出力パス */
	private String outKillListSet;

	/** killリスト ind出力パス */
	private String outKillListInd;


	/** 集計ステータスコード(live) */
	private Integer liveCode;

	/** 集計ステータスコード(suppressed) */
	private Integer suppressCode;
	
	/** 集計ステータスコード(secondary) */
	private Integer secondaryCode;

	/** 集計ステータスコード(killed) */
	private Integer killCode;


	/**
	 * set live_supp_kill_list
	 * @param outLiveList live出力パス
	 * @param outLiveListSet live出力パス(set)
	 * @param outLiveListInd live出力パス(ind)
	 * @param outSuppList supp出力パス
	 * @param outSuppListSet supp出力パス(set)
	 * @param outSuppListInd supp出力パス(ind)
	 * @param outKillList kill出力パス
	 * @param outKillListSet kill出力パス(set)
	 * @param outKillListInd kill出力パス(ind)
	 */
	public void setList(String outLiveList, String outLiveListSet, String outLiveListInd,
						String outSuppList, String outSuppListSet, String outSuppListInd,
						String outKillList, String outKillListSet, String outKillListInd) {
		// Only stores the paths and opens no file. setList must run before exec, or the paths stay
		// null and creating the writers throws NullPointerException.
		this.outLiveList = outLiveList;
		this.outLiveListSet = outLiveListSet;
		this.outLiveListInd = outLiveListInd;
		
		this.outSuppList = outSuppList;
		this.outSuppListSet = outSuppListSet;
		this.outSuppListInd = outSuppListInd;

		this.outKillList = outKillList;
		this.outKillListSet = outKillListSet;	
		this.outKillListInd = outKillListInd;
	}


	/**
	 * LiveSuppKillListMakerを実行する。
	 * 
	 */
	public void exec() throws UMSSException, IOException, SQLException {

		DBaccess db = new DBaccess();
		Connection con = null;

		try {
			//データベース接続
			con = db.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);

			// The set paths come ahead of the regular and individual pairs because that is the
			// parameter order of execLiveSuppKillListMaker, which differs from the order used by
			// setList.
			execLiveSuppKillListMaker(con, outLiveListSet, outSuppListSet, outKillListSet, outLiveList, outLiveListInd,
										   outSuppList, outSuppListInd, outKillList, outKillListInd);

		} catch (Exception ex) 			{
			// Any failure is rethrown unchanged, and the finally block still disconnects.
			throw ex;

		} finally {
			//コネクション切断
			db.disconnect();
		}
	}


	/**
	 * accのprefixがセットリストに含まれているかを判定する。
	 * 
	 * @param	acc		ACCESSION
	 * @return	true	セットリスト含まれる場合
	 * @return	false	セットリスト含まれない場合
	 */
	private boolean isContainsSetList(String acc) {

		// The prefix is cut from the accession with extractPrefixFromAccession and looked up among
		// prefixes recorded by the set pass of this and earlier prefix iterations.
		String prefix = AccPrefixUtil.extractPrefixFromAccession(acc);
		return setForSetlist.contains(prefix);
	}


	/**
	 * accのprefixが個別リストに含まれているかを判定する。
	 * 
	 * @param	acc		ACCESSION
	 * @return	true	個別リストに含まれる場合
	 * @return	false	個別リストに含まれない場合
	 */
	private boolean isContainsIndividualList(String acc) {

		// Same lookup as isContainsSetList, but against the prefixes whose status count was not
		// one.
		String prefix = AccPrefixUtil.extractPrefixFromAccession(acc);
		return setForIndlist.contains(prefix);
	}


	/**
	 * LIVE/SUPP/KILL のセットリスト、個別リストを作成して、ファイルに出力する。<br>
	 * なお、セットリストに含まれるprefixのaccは個別リストには出力しない。<br>
	 * 
	 * @param 	con					データベースコネクション
	 * @param 	outLiveListSet		liveセットリスト出力パス
	 * @param 	outSuppListSet		suppセットリスト出力パス
	 * @param 	outKillListSet		killセットリスト出力パス
	 * @param 	outLiveList			live出力パス
	 * @param 	outLiveListInd		live出力パス(ind)
	 * @param 	outSuppList			supp出力パス
	 * @param 	outSuppListInd		supp出力パス(ind)
	 * @param 	outKillList			kill出力パス
	 * @param 	outKillListInd		kill出力パス(ind)
	 * @throws	UMSSException
	 */
	public void execLiveSuppKillListMaker(Connection con, String outLiveListSet, String outSuppListSet, String outKillListSet, 
										  String outLiveList, String outLiveListInd, String outSuppList, String outSuppListInd, 
										  String outKillList, String outKillListInd) 
	throws SQLException, IOException, UMSSException  {

		// Called before any inherited DAO such as liveSuppressKillListDao is used below, with the
		// same connection that the new UmssAnnCommonDao gets.
		setInitDao(con);

		//LIVE/SUPP/KILLのコードを取得
		liveCode = getManagerStatus("public");
		suppressCode = getManagerStatus("suppressed");
		secondaryCode = getManagerStatus("secondary");
		killCode = getManagerStatus("killed");

		//DAO生成
		UmssAnnCommonDao annCommDao = new UmssAnnCommonDao(con);

		UmssLiveSuppressKillListBean[] bean = null;
		List<UmssAnnCommonBean> prefixList = null;

		//サプレッス/キルのコードのwhere句用Integer[]
		Integer[] s = { suppressCode, secondaryCode };
		// The supp lists cover both suppressed and secondary statuses through s, while the kill
		// lists use only the killed code in k.
		Integer[] k = { killCode };

		// The main loop runs once per prefix in this list and uses that prefix's set version and
		// common annotation.
		prefixList = annCommDao.selectAllPrefix(); //分類対象prefix一覧を取得

		//ライブ等の分類データを出力するファイルをopen
		PrintWriter liveSet = null;
		PrintWriter suppSet = null;
		PrintWriter killSet = null;
		PrintWriter live = null;
		PrintWriter liveInd = null;
		PrintWriter supp = null;
		PrintWriter suppInd = null;
		PrintWriter kill = null;
		PrintWriter killInd = null;
		

		try {

			// All nine files are created before any query runs, and existing content is truncated.
			// If one cannot be opened, the FileNotFoundException becomes a UMSSException below,
			// and finally closes the writers already opened.
			liveSet = new PrintWriter(new File(outLiveListSet));
			suppSet = new PrintWriter(new File(outSuppListSet));
			killSet = new PrintWriter(new File(outKillListSet));
			live = new PrintWriter(new File(outLiveList));
			liveInd = new PrintWriter(new File(outLiveListInd));
			supp = new PrintWriter(new File(outSuppList));
			suppInd = new PrintWriter(new File(outSuppListInd));
			kill = new PrintWriter(new File(outKillList));
			killInd = new PrintWriter(new File(outKillListInd));

			//live/supp/kill set集計結果抽出 -----------------------
			for (UmssAnnCommonBean commBean : prefixList) {

				// Each returned row describes the prefix as a whole: getPrefix holds the prefix
				// rather than an accession, getStatus holds its status code, and getCnt holds the
				// count the query reports for it.
				bean = liveSuppressKillListDao.selectBySetsList(commBean.getPrefix(), commBean.getSetVersion(), liveCode, suppressCode, secondaryCode, killCode);

				String acc = null;
				int cnt = 0;
				int status = 0;

				for (UmssLiveSuppressKillListBean setsbean : bean) {

					cnt = setsbean.getCnt();
					acc = setsbean.getPrefix();
					status = setsbean.getStatus();

					//カウントが1の場合はセットリストとして出力する
					if (cnt == 1) {

						//live/supp/kill set出力
						if (status == liveCode) {
							// A count of one is treated as one status for the whole prefix, and
							// only the prefix is written to the matching set file. For example,
							// prefix AB gives the line AB||| because printRecord leaves the date,
							// CRC and project fields empty.
							printRecord(liveSet, setsbean.getPrefix(), null, null, "");

						} else if (status == suppressCode) {
							printRecord(suppSet, setsbean.getPrefix(), null, null, "");

						} else if (status == killCode) {
							printRecord(killSet, setsbean.getPrefix(), null, null, "");
						}

						// Recording the prefix here makes the per-accession passes skip all its
						// accessions. setForSetlist is static, so it also keeps prefixes from
						// earlier iterations and earlier calls.
						setForSetlist.add(acc);

					//カウントが2以上の場合は個別リストとして出力する
					} else {

						//liveのprefixはlive setにも出力する
						if (status == liveCode){
							// Any count other than one lands here. A live prefix is still listed
							// in the live set file, and its accessions are also written
							// individually.
							printRecord(liveSet, setsbean.getPrefix(), null, null, "");
						}

						// Accessions whose prefix is in setForIndlist go to the ind files instead
						// of the regular lists.
						setForIndlist.add(acc);
						
					}
				}

				liveSet.flush();
				suppSet.flush();
				killSet.flush();

				//live 個別リスト抽出 --------------------------
				bean = liveSuppressKillListDao.selectByLiveList(commBean.getPrefix(), commBean.getSetVersion(), liveCode);

				for (UmssLiveSuppressKillListBean livebean : bean) {

					acc = livebean.getAccession();
					// The record id joins accession and sequence version with a dot, e.g.
					// accession AB000001 with version 2 gives AB000001.2.
					String id = livebean.getAccession() + "." + livebean.getSeqVersion();

					//セットリストに含まれないaccのみ出力する
					if(!isContainsSetList(acc)) {

						//ENTRYのprojectを確認し、なければCOMMONのprojectを使用する
						String project = null;
						// The project comes from the DBLINK project qualifier of the entry
						// annotation. The prefix's common annotation is consulted only when that
						// is null or empty, and an empty result leaves the fourth field blank.
						project = AnnSimpleParser.getQualifierValue(livebean.getAnnValEntry(), "DBLINK", "project");
						if (StringUtils.isEmpty(project)) {
							project = AnnSimpleParser.getQualifierValue(commBean.getAnnValCommon(), "DBLINK", "project");
						}

						//このprefixが個別リストに入れることになっていれば、個別の方に出力する
						if (isContainsIndividualList(acc)) {
							// The choice between the individual and regular files depends only on
							// the prefix, so all accessions of one prefix go to the same file.
							printRecord(liveInd, id, livebean.getLastUpdate(), livebean.getCrc(), project);
						//個別リストに入れないaccは通常リストに出力する
						} else {
							printRecord(live, id, livebean.getLastUpdate(), livebean.getCrc(), project);
						}
					}
				}

				live.flush();
				liveInd.flush();


				//supp 個別リスト抽出 ---------------------------
				bean = liveSuppressKillListDao.selectBySuppressKillList(commBean.getPrefix(), commBean.getSetVersion(), s);

				// Same filtering and routing as the live pass, but the query takes the status
				// array s, so suppressed and secondary accessions share the supp files.
				for (UmssLiveSuppressKillListBean suppbean : bean) {
					acc = suppbean.getAccession();
					String id = suppbean.getAccession() + "." + suppbean.getSeqVersion();

					//セットリストに含まれないaccのみ出力する
					if(!isContainsSetList(acc)) {

						//ENTRYのprojectを確認し、なければCOMMONのprojectを使用する
						String project = null;
						project = AnnSimpleParser.getQualifierValue(suppbean.getAnnValEntry(), "DBLINK", "project");
						if (StringUtils.isEmpty(project)) {
							project = AnnSimpleParser.getQualifierValue(commBean.getAnnValCommon(), "DBLINK", "project");
						}

						//このprefixが個別リストに入れることになっていれば、個別の方に出力する
						if (isContainsIndividualList(acc)) {
							printRecord(suppInd, id, suppbean.getLastUpdate(), suppbean.getCrc(), project);
						//個別リストに入れないaccは通常リストに出力する
						} else {
							printRecord(supp, id, suppbean.getLastUpdate(), suppbean.getCrc(), project);
						}
					}
				}

				supp.flush();
				suppInd.flush();


				//kill 個別リスト抽出 ---------------------------
				bean = liveSuppressKillListDao.selectBySuppressKillList(commBean.getPrefix(), commBean.getSetVersion(), k);

				// Kill pass using only the killed code in k. Its filtering and routing match the
				// live and supp passes.
				for (UmssLiveSuppressKillListBean killbean : bean) {
					acc = killbean.getAccession();
					String id = killbean.getAccession() + "." + killbean.getSeqVersion();

					//セットリストに含まれないaccのみ出力する
					if(!isContainsSetList(acc)) {

						//ENTRYのprojectを確認し、なければCOMMONのprojectを使用する
						String project = null;
						project = AnnSimpleParser.getQualifierValue(killbean.getAnnValEntry(), "DBLINK", "project");
						if (StringUtils.isEmpty(project)) {
							project = AnnSimpleParser.getQualifierValue(commBean.getAnnValCommon(), "DBLINK", "project");
						}

						//このprefixが個別リストに入れることになっていれば、個別の方に出力する
						if (isContainsIndividualList(acc)) {
							printRecord(killInd, id, killbean.getLastUpdate(), killbean.getCrc(), project);
						//個別リストに入れないaccは通常リストに出力する
						} else {
							printRecord(kill, id, killbean.getLastUpdate(), killbean.getCrc(), project);
						}
					}
				}

				kill.flush();
				killInd.flush();
			}

		} catch (FileNotFoundException e) {
			// Only file-opening failures are wrapped here. SQL and other IO errors propagate
			// unchanged.
			throw new UMSSException("[FATAL] File output failed. " + e.getMessage());

		} finally {
			// Each writer is closed only if it was created, since opening can stop partway through
			// the nine files. Closing also flushes any remaining output.
			if (liveSet != null) liveSet.close();
			if (suppSet != null) suppSet.close();
			if (killSet != null) killSet.close();
			if (live != null) live.close();
			if (liveInd != null) liveInd.close();
			if (supp != null) supp.close();
			if (suppInd != null) suppInd.close();
			if (kill != null) kill.close();
			if (killInd != null) killInd.close();
		}

	}


	/**
	 * 1行文字列のデータを出力する。
	 * @param	pw			各状態のリストを出力するファイル用PrintWriter
	 * @param	id			登録番号
	 * @param	lastUpdate	最終更新日
	 * @param	crc			CRC
	 * @param	project		project
	 * @throws	UMSSException
	 */
	private static void printRecord(PrintWriter pw, String id, Date lastUpdate, Long crc, String project)
	throws UMSSException {

		String last = "";
		String crcDdbj = "";
		String proj = "";

		if(lastUpdate != null) {
			// The date is formatted in English as dd-MMM-yyyy and upper-cased, so the month
			// abbreviation appears in capitals. A null date leaves the field empty.
			last = format.format(lastUpdate).toUpperCase();
		}

		if(crc != null) {
			// The CRC is written as a decimal number, and a null CRC gives an empty field.
			crcDdbj = new Long(crc).toString();
		}

		if(StringUtils.isNotEmpty(project)) {
			proj = project;
		}

		// There are always four fields joined by FIELD_DELIMITER. For example, id X.1 with a null
		// date and CRC and project P gives X.1|||P.
		StringBuilder sb = new StringBuilder();
		sb.append(id 	+ FIELD_DELIMITER);
		sb.append(last	+ FIELD_DELIMITER);
		sb.append(crcDdbj	+ FIELD_DELIMITER);
		sb.append(proj);

		pw.println(sb.toString());
	}

}
