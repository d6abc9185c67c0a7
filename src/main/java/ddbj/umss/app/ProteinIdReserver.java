/*
 * Assigns protein_id values to CDS rows that have none, for the accessions listed one per line in
 * an input file. exec gathers those rows per prefix through getNotAssignedList and sorts the
 * prefixes into four families with splitLinkedHashMap. For each non-empty family, it reserves one
 * block of IDs from ddbj_pro under a table lock via reserveProteinId and prepareAssignId. It then
 * hands IDs from that block to each prefix's rows with assignProteinId and inserts the matching
 * protein rows with registerProteinId. Auto-commit is off: the reservation is committed once per
 * family, the assignments once per prefix, and an exception rolls back the open transaction.
 */
package ddbj.umss.app;

import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.DdbjProBean;
import ddbj.umss.db.bean.UmssAnnCdsBean;
import ddbj.umss.db.bean.UmssAnnProteinBean;
import ddbj.umss.exception.UMSSException;
import ddbj.umss.util.AccPrefixUtil;
import ddbj.umss.util.AssignIdListUtil;
import ddbj.umss.util.AssignIdUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * protein_idを採番するクラス
 */
public class ProteinIdReserver extends AppBase {

	/** 採番ファミリー */
	public enum Family {

		/**
		 * The numbers are indices into the array built by splitLinkedHashMap, and exec turns its
		 * loop index back into a family through getFamily.
		 */
		DDBJ(0, "DDBJ"),
		DDBJ6(1, "DDBJ6"),
		DDBJTPA(2, "DDBJTPA"),
		DDBJTPA6(3, "DDBJTPA6"),
		;

		/** 採番ファミリー No */
		private final int no;

		/** 採番ファミリー 名 */
		private final String name;

		/**
		 * コンストラクタ
		 * @param no 採番ファミリー No
		 * @param name 採番ファミリー 名
		 */
		private Family(int no, String name) {
			this.no = no;
			this.name = name;
		}

		/**
		 * 採番ファミリー Noを取得する。
		 * @return no 採番ファミリー No
		 */
		public int getNo() {
			return no;
		}

		/**
		 * 採番ファミリー 名を取得する。
		 * @return name 採番ファミリー 名
		 */
		public String getName() {
			return name;
		}

		/**
		 * 採番ファミリーNoにあった採番ファミリーを取得する。
		 * @param num 採番ファミリーNo
		 * @return 採番ファミリー
		 */
		public static Family getFamily(int num) {
			// Linear search over the four constants; a number outside 0 to 3 throws
			// IllegalArgumentException.
			for (Family f : values()) {
				if (f.getNo() == num) {
					return f;
				}
			}
			throw new IllegalArgumentException("No Family with no: " + num);
		}

	}

	/** 採番対象accessionリストのパス */
	private String targetPath;

	/** DB接続 */
	private Connection con = null;


	/**
	 * コンストラクタ
	 * @param targetPath 採番対象accessionリストの入力ファイルパス
	 */
	public ProteinIdReserver(String targetPath) {
		this.targetPath = targetPath;
	}


	/**
	 * コンストラクタ
	 * @param targetPath 採番対象accessionリストの入力ファイルパス
	 * @param con データベースコネクション
	 */
	public ProteinIdReserver(String targetPath, Connection con) {
		this.targetPath = targetPath;
		// The DAOs are initialised here so that exec can use the given connection without opening
		// its own.
		this.setInitDao(con);
		this.con = con;
	}


	/**
	 * 採番を実行する。
	 */
	public void exec() throws UMSSException, IOException, SQLException {

		DBaccess db = new DBaccess();

		try {
			//データベース接続
			if (con == null) {
				// A connection is opened only when none was supplied to the constructor.
				con = db.getConnection(dbPort, dbHost, dbName, dbUser, dbPasswd);
				this.setInitDao(con);
			}
			//コミット OFF
			con.setAutoCommit(false);

			// 採番対象パターンの配列を取得
			LinkedHashMap<String, ArrayList<UmssAnnCdsBean>> notAssignedList = this.getNotAssignedList();
			
			// An input file that yields no CDS rows lacking protein_id ends the run before any
			// lock or reservation.
			if (notAssignedList.isEmpty() || notAssignedList.size() == 0) {
				System.out.println("[INFO] No protein_id Accession does not exist.");
				return;
			}
			//採番ファミリー単位に分ける
			LinkedHashMap<String, ArrayList<UmssAnnCdsBean>>[] slpitedList = splitLinkedHashMap(notAssignedList);
			//採番ファミリー数分 loop
			for (int i = 0 ; i < slpitedList.length ; i++) {

				LinkedHashMap<String, ArrayList<UmssAnnCdsBean>> notAssignedListFam = slpitedList[i];
				//ない場合はskip
				if (notAssignedListFam.isEmpty() || notAssignedListFam.size() == 0) continue;
				
				int keepNum = 0;
				//配列の数を数える。
				for (ArrayList<UmssAnnCdsBean> v : notAssignedListFam.values()) {
					// keepNum is the total row count across every prefix of the family. For
					// example, prefixes with 3 and 4 rows reserve 7 IDs in one block.
					keepNum += v.size();
				}
				//protein用initialのlockをかける
				ddbjProDao.lockTable();

				// Family.getFamily(i) finds the right family because index i of the split array
				// equals the family number.
				AssignIdListUtil assignIdListUtil = reserveProteinId(Family.getFamily(i).getName(), keepNum);
				//採番リザーブ後にcommit
				con.commit();
				//採番対象パターン単位で採番・登録
				for (String key : notAssignedListFam.keySet()) {

					// The reservation is already committed at this point. A failure for one prefix
					// rolls back only that prefix's assignments, and the committed lastId updates
					// stay in place.
					ArrayList<UmssAnnCdsBean> targetCdsList = notAssignedListFam.get(key);

					//proteinID割り当て -----------------------------------------------------
					ArrayList<UmssAnnProteinBean> regPro = assignProteinId(targetCdsList, assignIdListUtil);
					// An empty result stops the run, and the catch block rolls back the current
					// prefix.
					if (regPro == null || regPro.size() == 0) throw new UMSSException("[FAITAL] Could not register protein_id. protein_id List is null or empty. prefix = " + key);

					//proteinID登録 ----------------------------------------------------------
					registerProteinId(regPro);
					//prefix単位でcommit
					con.commit();				
				}
			}
		} catch (Exception ex) {

			//異常終了ならロールバック
			if (con != null) con.rollback();

			throw ex;

		} finally {
			//コネクション切断
			db.disconnect();
		}
	}


	/**
	 * タンパク質ID割り当て対象のCD行をprefix単位にまとめたマップを取得する。<br>
	 * @return タンパク質ID割り当て対象のCD行(prefix毎)
	 */
	public LinkedHashMap<String, ArrayList<UmssAnnCdsBean>> getNotAssignedList() throws SQLException, IOException {

		LinkedHashMap<String, ArrayList<UmssAnnCdsBean>> annCdsMap = new LinkedHashMap<String, ArrayList<UmssAnnCdsBean>>();

		String previousPrefix = null;	//1つ前のprefix
		String currentPrefix = null;	//現在のprefix
		ArrayList<UmssAnnCdsBean> nonSameprofixAnnCdsList = new ArrayList<UmssAnnCdsBean>();	//同じprefixのリスト

		String acc = null;
		BufferedReader br = null;
		ArrayList<UmssAnnCdsBean> cdsList = null;

		// The reader is opened before the try, so a failure to open needs no close.
		br = new BufferedReader(new InputStreamReader(new FileInputStream(targetPath)));

		try {
			// Each line is used as an accession exactly as read. Accessions without CDS rows
			// lacking protein_id are skipped and do not affect the prefix grouping.
			while((acc = br.readLine()) != null){

				//このアクセッションのprotein_id未割り当てのCD行を取得する
				cdsList = annCdsDao.selectCdsNoProtein(acc);
				//該当するCD行がない場合はskip
				if (cdsList.size() == 0) continue;

				//accessionからprefixを取得
				currentPrefix = AccPrefixUtil.extractPrefix(acc);

				//初回ではなく、前回のprefixと違う場合はこれまでデータ格納
				if (currentPrefix != null && previousPrefix != null && !currentPrefix.equals(previousPrefix)) {
					// Rows are buffered while consecutive lines share a prefix and are stored when
					// the prefix changes. A prefix seen again later is appended to its existing
					// list, so key order follows first appearance. For example, lines from AB, AB,
					// CD, AB give AB with three accessions' rows, then CD.
					if (annCdsMap.containsKey(previousPrefix)) annCdsMap.get(previousPrefix).addAll(nonSameprofixAnnCdsList);
					else annCdsMap.put(previousPrefix, nonSameprofixAnnCdsList);
					// 初期化
					nonSameprofixAnnCdsList = new ArrayList<UmssAnnCdsBean>();
				}

				// リストにセット
				nonSameprofixAnnCdsList.addAll(cdsList);

				// 次回の比較のために保存
				previousPrefix = currentPrefix;
			}
			//最後のprefixも登録
			if (nonSameprofixAnnCdsList.size() != 0) {
				// The final group is stored after the loop, because no prefix change follows it.
				if (annCdsMap.containsKey(previousPrefix)) annCdsMap.get(previousPrefix).addAll(nonSameprofixAnnCdsList);
				else annCdsMap.put(previousPrefix, nonSameprofixAnnCdsList);
			}

		}
		finally {
			if (br != null) br.close();
		}

	    return annCdsMap;
	}


	/**
	 *  採番ファミリー単位で分けるメソッド
	 *  ddbj, ddbj6, ddbjTPA, ddbjTPA6 の順番
	 */
	public <K,V> LinkedHashMap<K,V>[] splitLinkedHashMap(LinkedHashMap<K, V> map) {

		@SuppressWarnings("unchecked")
		LinkedHashMap<K,V>[] values = new LinkedHashMap[4];

		for (int i =0; i < 4; i++) {
			values[i] = new LinkedHashMap<K,V>();
		}

		for (Map.Entry<K, V> r : map.entrySet()) {

			// Keys are cast to String, so this method only handles maps keyed by prefix strings.
			String key = (String)r.getKey();

			// Prefixes starting with E, Y or Z go to the TPA families, and those of six or more
			// characters go to the 6 variants. For example, AB goes to DDBJ, EA to DDBJTPA and
			// ABCDEF to DDBJ6.
			if (key.startsWith("E") || key.startsWith("Y") || key.startsWith("Z")) {

				if (key.length() >= 6) {
					values[Family.DDBJTPA6.getNo()].put(r.getKey(), r.getValue());
				} else {
					values[Family.DDBJTPA.getNo()].put(r.getKey(), r.getValue());
				}
			} else {
				if (key.length() >= 6) {
					values[Family.DDBJ6.getNo()].put(r.getKey(), r.getValue());
				} else {
					values[Family.DDBJ.getNo()].put(r.getKey(), r.getValue());
				}
			}
		}

		return values;
	}


	/**
	 * タンパク質IDを採番リザーブする。
	 * @param family 採番ファミリー
	 * @param keepNum 採番数
	 * @return assignIdListUtil 採番データ
	 */
	public AssignIdListUtil reserveProteinId(String family, int keepNum)
			throws SQLException, UMSSException {

		//全部で keepNum 個採番する。
		ArrayList<AssignIdUtil> assignIdUtilList = prepareAssignId(family, keepNum);

		//開始と終了
		String start = null;
		String end = null;

		for(AssignIdUtil assignedBean : assignIdUtilList) {

			// The start label comes from the first range only: the prefix followed by the start
			// number zero-padded to getDigit places. For example, prefix BAA with 5 digits and
			// start 12 gives BAA00012.
			if (start == null) {
				//Prefixと桁数と開始IDを加えた値
				start = String.format("%s%0" + assignedBean.getDigit() + "d", assignedBean.getPrefix(), assignedBean.getStart());
			}
			//lastIdを更新する
			int count = ddbjProDao.updateLastId(family, assignedBean.getPrefix(), assignedBean.getEnd());
			// Each range must update exactly one ddbj_pro row; any other count fails the run and
			// exec rolls back.
			if (count != 1) {
				throw new UMSSException("[FATAL] Update failed. table=ddbj_pro");
			}
			//Prefixと桁数と最終IDを加えた値
			end = String.format("%s%0" + assignedBean.getDigit() + "d", assignedBean.getPrefix(), assignedBean.getEnd());			
		}
		if(end == null) end = start;

		System.out.println("[INFO] Reserved protein_id. " + start + " to " + end + " , Total Count = " + keepNum + " table=ddbj_pro");

		return new AssignIdListUtil(assignIdUtilList);
	}


	/**
	 * CD行リストの各CD行にタンパク質IDを割り当てる。
	 * @param cdsList CD行リスト
	 * @param assignIdUtil 採番データ
	 * @return タンパク質IDリスト
	 */
	public ArrayList<UmssAnnProteinBean> assignProteinId(ArrayList<UmssAnnCdsBean> cdsList, AssignIdListUtil assignIdUtil) throws SQLException, UMSSException {

		//CDsへの登録
		annCdsBatchDao.beginUpdateBatchProteinId();

		//タンパク質ID登録用List
		UmssAnnProteinBean proBean = null;
		ArrayList<UmssAnnProteinBean> proBeanList = null;

		proBeanList = new ArrayList<UmssAnnProteinBean>();

		for (UmssAnnCdsBean cdsBean : cdsList) {

			// Each CDS row takes the next ID from the reservation. Its update joins the batch
			// opened above, which endBatch closes after the loop.
			String proteinId = assignIdUtil.getId();

			//CD行のprotein_id更新をバッチにセット
			annCdsBatchDao.execUpdateBatchPro(proteinId, cdsBean);

			//タンパク質ID登録
			proBean = new UmssAnnProteinBean();
			proBean.setProteinId(proteinId);
			// New protein rows start at sequence version 0 with no amino acid sequence and carry
			// the prefix of their CDS accession.
			proBean.setSeqVersion(0);
			proBean.setAminoacids(null);
			proBean.setPrefix(AccPrefixUtil.extractPrefix(cdsBean.getAccession()));
			proBeanList.add(proBean);
		}

		//バッチ終了
		annCdsBatchDao.endBatch();

		return proBeanList;

	}


	/**
	 * タンパク質ID一覧を登録する。
	 * @param proBeanList タンパク質IDのリスト
	 * @throws SQLException SQL例外
	 */
	public void registerProteinId(ArrayList<UmssAnnProteinBean> proBeanList) throws SQLException, UMSSException {
		String firstId = null;
		String lastId = null;
		String prefix = null;	//現在のprefix		
		int total = 0;

		//タンパク質IDリスト
		annProteinBatchDao.beginInsertBatch();

		for(UmssAnnProteinBean bean : proBeanList) {
			//登録したタンパク質ID
			annProteinBatchDao.execInsertBatch(bean);
			
			// The logged prefix is the first bean's, which covers the whole list when exec passes
			// one prefix group.
			if (prefix == null) prefix = bean.getPrefix();

			// firstId is the first bean's ID and lastId the last bean's. With a single bean the
			// second branch never runs, so lastId falls back to firstId below.
			if (total == 0) {
				firstId = bean.getProteinId();
			} else if (total == proBeanList.size() -1) {
				lastId = bean.getProteinId();
			}
			total++;
		}
		//lastIdが設定されなかったら lastId = firstId
		if (lastId == null) lastId = firstId ;
		//バッチ終了
		annProteinBatchDao.endBatch();

		System.out.println("[INFO] Registered protein_id. prefix = " + prefix + " : " + firstId + " to " + lastId + ", TotalCount = " + proBeanList.size() + " . table=umss_ann_cds, umss_ann_protein");
	}


	/**
	 * 採番するためのデータを準備する。
	 * @param family 採番ファミリー
	 * @param keepNum 採番数
	 * @return 採番データリスト
	 * @throws SQLException
	 */
	public ArrayList<AssignIdUtil> prepareAssignId(String family, int keepNum) throws SQLException, UMSSException {

		ArrayList<AssignIdUtil> assignIdUtilList = new ArrayList<AssignIdUtil>();
		AssignIdUtil util;
		int lastKeepNum = 0;

		//現在到達している値
		int startId;
		int availableNum = 0;

		//採番に使うInitialをddbj_proから読み込む
		ArrayList<DdbjProBean> initialList = ddbjProDao.getInitialList(family);

		if (initialList != null && initialList.size() != 0) {

			//確保したい残りの自動採番
			lastKeepNum = keepNum;

			for(DdbjProBean bean: initialList) {

				util = new AssignIdUtil();
				util.setPrefix(bean.getInitial());
				util.setDigit(bean.getDigit());

				startId = bean.getLastId();
				util.setStart(startId + 1);

				//このinitialの残りの自動採番数
				availableNum = bean.getAvailableNum();

				// An initial with enough room yields lastId+1 to lastId+remaining; otherwise it is
				// used up to getMaxLastId and the rest carries over. For example, 150 IDs with a
				// first initial at lastId 900 and 100 available, followed by one at lastId 0 with
				// more room, give 901 to 1000 and then 1 to 50.
				if (lastKeepNum <= availableNum) {
					util.setEnd(bean.getLastId()+lastKeepNum);
					//ここまでの確保で完了
					lastKeepNum = 0;

				} else {
					//確保するのが残りの個数を超えるので、とりあえずこのinitial最後まで確保
					util.setEnd(bean.getMaxLastId());
					lastKeepNum = lastKeepNum - availableNum;					
				}
				// Ranges are collected until lastKeepNum reaches 0. A shortage left after all
				// initials throws, so no partial list is returned.
				assignIdUtilList.add(util);
				//もう残りのない場合＝全部確保できた場合
				if(lastKeepNum == 0) break;
			}
			//もしlastKeepNumが0でないということは全部採番しきれなかったということなので例外処理
			if (lastKeepNum > 0) throw new UMSSException("[FATAL] Not reserver protein_id. Please add a initial. Keep Num = " + keepNum+ ": Deficient number = " + lastKeepNum + ": table=ddbj_pro");

		} else {
			// A family with no initials at all is a fatal error.
			throw new UMSSException("[FATAL] Not found reserveable initial. Please add a initial. table=ddbj_pro");
		}
		return assignIdUtilList;
	}

}
