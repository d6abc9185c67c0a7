/*
 * Reads tab-separated entry rows from an input stream, groups them by hold date and then by
 * contact email, and for each group sends one notice mail, writes dataflow records through the
 * pelvafen engine and marks the entries as succeeded, failed or skipped. execute drives the run in
 * this order: it checks processStatus, arms an optional stop timer, reads and classifies the
 * entries, and walks the groups while the run status stays Running and an entry limit allows. It
 * then mails a report built from every group. processStatus is shared by all steps: once any step
 * moves it away from Normal, sendNoticeMail returns null and addDataflow returns false for the
 * rest of the run. addDataflow writes through the connection field that connect sets.
 */
package tsunami.distributionnotifier;

import pelvafen.PelvafenEngine;

import ddbj.util.ArraysTool;
import ddbj.util.Datetime;
import ddbj.util.comparator.DatetimeComparator;
import ddbj.util.comparator.EmailComparator;
import ddbj.util.comparator.ListComparator;
import ddbj.util.executer.IInterruptable;
import ddbj.util.executer.RunStatus;
import ddbj.util.executer.RunStatusManager;
import ddbj.util.executer.TimerTask_ProcessStop;
import ddbj.utilJDK1_1.basic.TabTokenizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.util.HiRDBInformationContainer;
import tsunami.dblib.util.base.HandledAppBase;
import tsunami.util.ConfigManager;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.simplemailer.SimpleMailer;

/**
 * 対象エントリのsubmitterへ公開通知メールを送信し、データフローを登録する。<br>
 * 処理結果はレポートメールとして送信する。<br>
 * 対象エントリは入力ストリームからタブ区切りで読み込む。
 */
public class SendMailUnit extends HandledAppBase implements IInterruptable, IDistributionNotifier_Info {
	private static final String APP_NAME = "SendMailUnit";
	
	public static String getAppName() {
		return APP_NAME;
	}
	
	/**
	 * Per-address size guess used only to presize the buffer that joins recipient addresses in
	 * makeToList.
	 */
	private static final int EMAIL_LENGTH = 128;
	
	//--------------------------------------------------
	//	fields
	//--------------------------------------------------
	private ConfigManager config;					// IN: input parameters
	/**
	 * Tracks Running/Interrupted; the group loops in execute re-check it before each step, so an
	 * interrupt from the entry limit or the stop timer ends the loops at the next check.
	 */
	private RunStatusManager runStatus;			// run status
	/**
	 * Shared error state; execute returns true only if it is still Normal at the end, and most
	 * steps do their work only while it is Normal.
	 */
	private ProcessStatus processStatus;			// run status code
	private Date startDate;
	/**
	 * Daemon timer (constructed with true), so a pending stop task does not keep the JVM alive
	 * after execute returns.
	 */
	private Timer timer;
	private List sendMailListenerList;
	private List targetEntryList;					// OUT: a list contained EntryContainer instances.
	private NoticeMailMaker noticeMailMaker;
	private DistNotifierReportMaker reportMaker;
	private SimpleMailer mailer;
	
	private Connection	connection = null;	
	
	/**
	 * Defaults to System.in; setInputStream must be called before execute to read entries from
	 * elsewhere.
	 */
	private InputStream in;
	
	/**
	 * Progress reporter registered by execute; it keeps the total from setTotalCount and logs only
	 * when the value passed in is a multiple of 1000 or equals that total.
	 */
	private class Listener implements ISendMailListener {
		private int totalEntry = 0;
		public void setTotalCount(int totalEntry) {
			this.totalEntry = totalEntry;
			throwMessage("Total entry: " + totalEntry);
			dumpSharedBuf();
		}
		public void updateProcessedCount(int processedEntry) {
			if( (processedEntry % 1000) == 0 || (processedEntry == totalEntry) ) {
				throwMessage("Processed: " + processedEntry + "/" + totalEntry);
				dumpSharedBuf();
			}
		}
	}
	
	/**
	 * Works on a clone of config, so the defaults and derived keys that checkConfig adds never
	 * reach the caller's object; checkConfig throws IllegalArgumentException on missing mandatory
	 * keys before any template file is read.
	 */
	public SendMailUnit(ConfigManager config, IClientHandler handler) throws IOException {
		super(handler);
		
		in = System.in;
		
		if(config == null || handler == null) {
			throw new NullPointerException(new StringBuffer(80)
			.append(", config=").append(config)
			.append(", clientHandler=").append(handler)
			.toString());
		}
		// Cloning before setProperty keeps APPLICATION and the later defaults private to this
		// unit.
		this.config = (ConfigManager)config.clone();
		this.config.setProperty("APPLICATION", APP_NAME);
		checkConfig();
		runStatus = new RunStatusManager();
		processStatus = ProcessStatus.Normal;
		
		// Template paths are resolved against the working directory, so the program must be
		// started from the directory that holds the resource tree.
		File templateFile = new File(System.getProperty("user.dir"), config.getProperty("NOTICE_MAIL_TEMPLATE"));
		noticeMailMaker = new NoticeMailMaker(readTextFile(templateFile),lineSeparator());
		
		File reportTemplateFile = new File(System.getProperty("user.dir"), "./resource/emailTemplate/DistNotifier_Report.txt");
		reportMaker = new DistNotifierReportMaker(readTextFile(reportTemplateFile),lineSeparator());
		
		startDate = null;
		timer = new Timer(true);
		sendMailListenerList = new ArrayList();
		targetEntryList = null;
		mailer = new SimpleMailer(this.config, this.handler);
		// Verbose output depends only on whether the VERBOSE key is present, not on its value.
		setVerbose(this.config.containsKey("VERBOSE"));
	}
	
	
	/**
	 * do actual opeations.<br>
	 *
	 * @return true if no error occurred.
	 */
	public boolean execute() {
		// Every failure inside the run is caught below and turned into a processStatus value, so
		// execute reports errors only through its return value and the log.
		try {
			if(processStatus != ProcessStatus.Normal) {
				throw new IllegalStateException("Bad ProcessStatus: " + processStatus);
			}
			// startDate must be set before setStopTimer and sendReport, because both format it.
			startDate = new Date();
			VERBOSE("[SendMailUnit#execute]Start. startDate=" + startDate);
			dumpSharedBuf();
			
			runStatus.execute();
			
			setStopTimer();
			addSendMailListener(new Listener());
			
			// On a read error readEntryList sets DataError and returns the rows read so far; the
			// check below turns that into an exception that keeps DataError.
			int entryCount = readEntryList(in);

			if(processStatus != ProcessStatus.Normal) {
				throw new IllegalStateException("Source file reading error. Process was stopped.");
			}

		    // Example: with ENTRY_COUNT_LIMIT=100, within one hold date a 60-entry set is taken
		    // (0+60<100) and a following 50-entry set stops the run (60+50=110); a non-number here
		    // raises NumberFormatException, caught as BootOptionError.
		    String entryLimitProp = config.getProperty("ENTRY_COUNT_LIMIT");		// 処理件数のリミット
		    // 未指定であれば件数による制限なし
			int entryLimit = entryLimitProp == null ? entryCount + 1 : Integer.parseInt(entryLimitProp);
			
			// Never null here, because checkConfig puts in "10" when ACCEPT_DAYS is absent.
			int acceptDays = Integer.parseInt(config.getProperty("ACCEPT_DAYS"));
			
			// 処理予想件数情報を発行する
			fireSetTotalCount(entryCount);
			
			// Stays null only until one of the branches below sets it; sendReport needs a non-null
			// array, hence the empty array in the else branch.
			List[][] resultSequence =  (List[][])null;
			if(entryCount > 0) {
				resultSequence = classify(targetEntryList);
				for(int i = 0; runStatus.getRunStatus() == RunStatus.Running && i < resultSequence.length; i++) {
					List[] tmpSequence = resultSequence[i];      //同じ原初公開日のエントリをEmail毎に分けたもの
					// Orders the email sets within one hold date before the limit is applied, so
					// the order decides which sets fit under the limit.
					Arrays.sort(tmpSequence, new ListComparator());
					// Reset for each hold date, so the limit applies per hold date rather than to
					// the whole run.
					int entryCount_option = 0; // 同じ原初公開日内の処理件数カウント
					for(int j = 0; runStatus.getRunStatus() == RunStatus.Running && j < tmpSequence.length; j++) {
						// Every entry in this set shares the hold date and contact email, so the
						// whole set gets one notice mail and one result.
						List sequence = tmpSequence[j];
						
						// このセットを加えると処理件数のリミットに達する場合は中断する
						if (entryCount_option + sequence.size() < entryLimit ) {
							entryCount_option += sequence.size();
				    	}
				    	else {
							// Because the test is a strict less-than, a limit of 100 admits at
							// most 99 entries per hold date; a single set of 100 stops at once.
							requestInterrupt("I stopped process by ENTRY_COUNT_LIMIT.");
					    	break;
						}
						
						// Example: ACCEPT_DAYS=10 skips an entry whose accept days are 10 or less
						// and keeps one with 11; only kept entries are mailed and written as
						// dataflow.
						int processedCount = 0;
						List accessionNos = new ArrayList(sequence.size());
						for(int k = 0; k < sequence.size(); k++ ) {
							EntryContainer entry = (EntryContainer)sequence.get(k);
							// (a) accept_date条件のチェック
							if(acceptDays >= entry.getAcceptDays().intValue()){
								String msg = entry.getAccessionNumber() + " is skipped by accept_date condition."
															+ " (accept_days = " + entry.getAcceptDays() + ")";
								VERBOSE(msg);
								entry.processSkippedByAcceptDate();
							}
							else {
								accessionNos.add(entry);
							}
						}
						// If every entry in the set was skipped, no mail or dataflow is attempted,
						// but the set still counts toward progress.
						if(accessionNos.size() > 0) {
							// (b) 一連の処理→ステータス更新
							//(1)	公開通知メール送信
							String noticeBody = sendNoticeMail(accessionNos);
							boolean flag;
							if(noticeBody != null) {
								//(2)	データフロー登録
								flag = addDataflow(accessionNos, noticeBody);
								if(!flag) {
									reportMaker.addErrorReport(accessionNos, "This entry failed the addition of dataflow record.");
								}
							}
							else {
								// A null body means no mail went out, either through a send
								// failure or because sendNoticeMail found a non-Normal state or a
								// non-zero entry status.
								flag = false;
								reportMaker.addErrorReport(accessionNos, "This entry failed the sending notice mail to submitter.");
							}
							// (3)	各エントリに処理結果を設定
							for(int k = 0; k < accessionNos.size(); k++) {
								EntryContainer entry = (EntryContainer)accessionNos.get(k);
								if(flag) {
									entry.processSuccess();
								}
								else {
									entry.processFailure();
								}
							}
						}
						// Passes the size of this set, not a running total, to the listeners.
						fireUpdateProcessedCount(sequence.size());
					}
				}
				// Reached after a normal finish as well; the message is logged only if an
				// interrupt ended the loops.
				if(runStatus.getRunStatus() == RunStatus.Interrupted) {
					throwMessage(runStatus.getMessage());
				}
			}
			else {
				resultSequence = new List[0][0];
			}

			// 処理結果レポートメール送信
			sendReport(resultSequence);
			runStatus.finish();
		}
		catch (IllegalArgumentException e) {
			addStackTrace(e, ILevelInfo.LV_ERROR, "[SendMailUnit#execute]" + lineSeparator());
			if(processStatus == ProcessStatus.Normal) {
				processStatus = ProcessStatus.BootOptionError;
			}
		}
		catch (Exception e) {
			// Example: a DataError from readEntryList followed by the IllegalStateException lands
			// here and stays DataError, because only a Normal status is overwritten.
			addStackTrace(e, ILevelInfo.LV_FATAL, "[SendMailUnit#execute]" + lineSeparator());
			if(processStatus == ProcessStatus.Normal) {
				processStatus = ProcessStatus.UnknownError;
			}
		}
		boolean flag = (processStatus == ProcessStatus.Normal);
		VERBOSE("[SendMailUnit#execute]End. return value: " + flag);
		dumpSharedBuf();
		return flag;
	}

	/**
	 * 全アクセッション番号の情報を読み込む<br>
	 * <p>
	 * 各行の情報をEntryContainerのインスタンスとしてリストに保持する。<br>
	 *
	 * @return			読み込んだエントリー数
	 */
	public int readEntryList(InputStream in) {
		// Returns -1 without reading when the status is already not Normal, because
		// targetEntryList then stays null.
		if(processStatus == ProcessStatus.Normal) {
			targetEntryList = new ArrayList();
			String entryAccessionNumber = null;
			String entryHoldDate = null;
			String entryContactEmail = null;
			String entrySubContactEmails = null;
			String entryContactFn = null;
			String entryContactLn = null;
			String entryStatus = null;
			String lastDfStatus = null;
			String detail = null;
			String acceptDays = null;
			try {
				String lineText;
				VERBOSE("Reading target entries...");
				dumpSharedBuf();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				lineText = reader.readLine();
				// The loop ends at end of stream; a bad line throws, so no later line is read.
				while(lineText != null && processStatus == ProcessStatus.Normal) {
					TabTokenizer tk = new TabTokenizer(lineText);
					// Any line whose column count differs aborts the whole read with DataError; a
					// blank line fails this check too.
					if(tk.countTokens() != 9) {
						throw new IllegalArgumentException("invalid column number: " + tk.countTokens() + "reading line: " + lineText);
					}
					entryAccessionNumber	= tk.nextToken();
					entryHoldDate 			= tk.nextToken();
					entryContactEmail 		= tk.nextToken();
					entrySubContactEmails 	= tk.nextToken();
					entryContactFn 			= tk.nextToken();
					entryContactLn 			= tk.nextToken();
					entryStatus 			= tk.nextToken();
					lastDfStatus 			= tk.nextToken();
					detail 					= tk.nextToken();
					acceptDays				= tk.nextToken();
					// Checked separately because an empty hold date would otherwise reach the
					// Datetime constructor.
					if(entryHoldDate == null || "".equals(entryHoldDate)) {
						throw new IllegalArgumentException("hold_date is unspecified: " + entryHoldDate);
					}
					// The new Integer calls throw NumberFormatException on a non-numeric status or
					// accept-days column, handled by the catch below.
					EntryContainer entry = new EntryContainer(entryAccessionNumber,
															  new Datetime(entryHoldDate),
															  entryContactEmail,
															  entrySubContactEmails,
															  entryContactFn,
															  entryContactLn,
															  new Integer(entryStatus),
															  new Integer(lastDfStatus),
															  detail,
															  new Integer(acceptDays));
					targetEntryList.add(entry);
					lineText = reader.readLine();
				}
			}catch (IOException e) {
				addStackTrace(e, ILevelInfo.LV_ERROR, "[SendMailUnit#readEntryList]" + lineSeparator());
				processStatus = ProcessStatus.DataError;
			}catch (NumberFormatException e) {
				StringBuffer tmpSB = new StringBuffer(80);
				tmpSB.append("[SendMailUnit#readEntryList]")
				.append("entryStatus=").append(entryStatus)
				.append(", lastDfStatus=").append(lastDfStatus)
				.append(lineSeparator());
				addStackTrace(e, ILevelInfo.LV_ERROR, tmpSB.toString());
				processStatus = ProcessStatus.DataError;
			} catch (IllegalArgumentException e) {
				addStackTrace(e, ILevelInfo.LV_ERROR, "[SendMailUnit#readEntryList]" + lineSeparator());
				processStatus = ProcessStatus.DataError;
			}
		}

		// After a failed read this still counts the rows kept before the bad line; execute relies
		// on processStatus, not this count, to stop.
		return (targetEntryList != null ? targetEntryList.size() : -1);
	}

	/**
	 * hold_date 毎に分け、さらにそれぞれを contact_person_email 毎に分ける。
	 *
	 * @param target	<code>EntryContainer</code> クラスのインスタンスを
	 *					要素とするリスト
	 * @return			二次元リスト。第二要素までで 同じ hold_date, contact_person_emailの
	 *					データとなる
	 */
	public List[][] classify(List target) {
		// Builds a two-level grouping: first level by hold date in sorted order, second level by
		// contact email within that date.
		VERBOSE("[SendMailUnit#classify]start.");
		EmailComparator emailComparator = new EmailComparator();
		DatetimeComparator datetimeComparator = new DatetimeComparator();
		List resultList = new ArrayList(target.size());
		List[] tmpSequence = null;

		// targetのコピーを配列として取り出してからソートする
		Object[] tmpList;
		// Copying under the list's lock gives a snapshot, so sorting does not touch the caller's
		// list.
		synchronized(target) {
			tmpList = target.toArray();
		}
		VERBOSE("Target list is converted to the sequence.");
		Arrays.sort(tmpList, datetimeComparator);	//原初公開日でソート
		VERBOSE("Target sequence is sorted by hold_date.");

		// ソート後、hold_dateの値が等しいものを配列に切り分ける
		List holdDateClassList = Arrays.asList(tmpList);
		tmpSequence = ArraysTool.classify(holdDateClassList, datetimeComparator);

		for(int i = 0; i < tmpSequence.length; i++) {
			// Each hold-date group is sorted by email so that entries with the same address sit
			// together before they are split.
			Object[] tmpListEmail = tmpSequence[i].toArray();
			Arrays.sort(tmpListEmail, emailComparator); 		//Emailでソート
			List[] tmpSequenceEmail = ArraysTool.classify(Arrays.asList(tmpListEmail), emailComparator);
			resultList.add(tmpSequenceEmail);
		}
		VERBOSE("Target sequence is sorted by contact person email.");
		// Presizing to the number of hold dates lets toArray fill this array instead of allocating
		// another.
		List[][] returnSequence = new List[resultList.size()][];
		resultList.toArray(returnSequence);
		VERBOSE("[SendMailUnit#classify]end.");
		dumpSharedBuf();
		return returnSequence;
	}




	/**
	 * 公開通知メールを送信する<br>
	 * @param accessionNos EntryContainer インスタンス　の List
	 * @return 送信した場合、送信先と送信本文を返す。送信しなかった場合は null を返す。
	 */
	public String sendNoticeMail(List accessionNos) throws NoticeMailMaker.BadHoldDateException, NoticeMailMaker.BadContactPersonException {
		// Returns null, with no mail sent, if the status is not Normal, if any entry has a process
		// status other than 0, or if the mailer reports failure.
		String mailBody = null;
		if(processStatus == ProcessStatus.Normal) {
			boolean flag = true;
			// The loop stops at the first entry with a non-zero status, which then blocks the
			// whole set.
			for(int i = 0; flag && i < accessionNos.size(); i++) {
				EntryContainer entry = (EntryContainer)accessionNos.get(i);
				if(!(entry.getProcessStatus() == 0)) {
					flag = false;
				}
			}

			if(flag) {
				mailBody = noticeMailMaker.make(accessionNos);				// 本文
				String from    = config.getProperty("mail.from");
				String subject = config.getProperty("MAIL.subject_notice");	// メール件名
				String to	   = makeToList(accessionNos);
				String cc      = config.getProperty("MAIL.cc_notice");
				String override = config.getProperty("MAIL.override.to");			// 設定時は送信先をこれに置き換える

				// Example: with an override set, the body starts with "X-To: a, b" and "X-Cc: ..."
				// lines, the mail goes only to the override, and Cc is dropped.
				if(override != null) {
					// 本来の送信先は本文先頭に X-To, X-Cc として残す
					mailBody = new StringBuilder().append("X-To: ").append(to).append("\n")
										  .append("X-Cc: ").append(cc).append("\n\n")
										  .append(mailBody).toString();
					to = override;
					cc = null;
					throwMessage("Recipient of notice mail is overridden: " + to);
				}
				if(!mailer.sendMail(subject, from, to, cc, null, mailBody)) {
					mailBody = null;
				}
				else {
					// Prefixes the recipients actually used, which after an override is the
					// override address.
					mailBody = "To:" + to + "\n\n" + mailBody;
				}
			}
		}
		return mailBody;
	}

	/**
	 * Re-reads the server list resource on each call and returns the URL stored under serverName.
	 */
	private String getHiRDBURL(String serverName) {
		return ((HiRDBInformationContainer)HiRDBInformationContainer.readResource("./resource/dblib/sybdbserver.lst")
				.get(serverName)).getHiRDB_url();
	}

	/**
	 * connect to the database.
	 *
	 * @return false if connect failure.
	 */
	public boolean connect() {
		// Builds UAPNAME as APPLICATION/USER, e.g. "SendMailUnit/<USER>", before any connection is
		// attempted.
		String	user = config.getProperty("USER");
		String 	application = config.getProperty("APPLICATION");
		if(application != null && application.length() >= 1){
			String UAPname = application + "/" + user;
			config.setProperty("UAPNAME", UAPname);
		}else {
			throwError("Application name is not set.");
			dumpSharedBuf();
			return false;
		}
		
		String serverName = config.getProperty("ServerName");
		if(serverName == null || serverName.length() < 1){
			throwError("AP server name is not set.");
			dumpSharedBuf();
			return false;
		}
		String HiRDB_url = getHiRDBURL(serverName);

		if(HiRDB_url == null){
			throwError("URL for AP server (" +serverName + ") is not found.");
			dumpSharedBuf();
			return false;
		}

			try{
				// config is a Properties object here, so the lower-case user and password keys
				// copied in checkConfig are the ones the driver reads.
				connection = DriverManager.getConnection(HiRDB_url,config);
				return true;
    		}
    		catch(SQLException e){
    			// Leaves connection null and sets DBAccessError, so later addDataflow calls do
    			// nothing and return false.
    			connection = null;
    			addStackTrace(e, ILevelInfo.LV_ERROR, "[SendMailUnit#connect]" + lineSeparator());
    			processStatus = ProcessStatus.DBAccessError;
    			return false;
    		}


	}

	/**
	 * disconnect from the database.
	 */
	public void disconnect() {
		// Clears the field even when close fails, so a second call does nothing.
		if(connection != null){
			try{
				connection.close();
			}catch(SQLException e){
				addStackTrace(e, ILevelInfo.LV_ERROR, "[SendMailUnit#connect]" + lineSeparator());
				processStatus = ProcessStatus.DBAccessError;
			}
			connection = null;
		}
	}

	/**
	 * add dataflow records.
	 * @param accessionNoList		EntryContainer List
	 * @param detail				detail
	 * @return true if adding was successed.
	 */
	public boolean addDataflow(List accessionNoList, String detail) {
		// Returns false without work if the status is already not Normal; otherwise the result is
		// whether this call left it Normal.
		if(processStatus == ProcessStatus.Normal) {
			List allAccessionNoList = new ArrayList(accessionNoList.size()); // すべて
			List waitingAccessionNoList = new ArrayList(accessionNoList.size());  // 最終データフローステータスが DF_WAITING_FOR_RELEASE_CODE のもの
			for(int i = 0; i < accessionNoList.size(); i++) {
				EntryContainer entry = (EntryContainer)accessionNoList.get(i);
				String temp = entry.getAccessionNumber();
				allAccessionNoList.add(temp);
				// Compared as short values, so entries whose last dataflow status equals
				// DF_WAITING_FOR_RELEASE_CODE go into the second write.
				if(entry.getLastDfStatus().shortValue() == DF_WAITING_FOR_RELEASE_CODE.shortValue()) {
					waitingAccessionNoList.add(temp);
				}
			}

			// In READONLY mode nothing is written and the method still returns true while the
			// status is Normal.
			if(!config.containsKey("READONLY")) {
				// Dataflowerクラスのインスタンスを作成し、属性値をセットする。
				PelvafenEngine pelvafen = new PelvafenEngine();
				pelvafen.setLogger(new DfLogger());

				String dbname = config.getProperty("DBName");
				String user   = config.getProperty("USER");
				String password = null;
				String status = null;

				pelvafen.setSchema(dbname);
				pelvafen.setWorker(user);
			    try {
					status = config.getProperty("NOTICE_TO_SUBMITTER_CODE");
					// NODETAIL drops the mail body, so records are written with no detail.
					if(config.containsKey("NODETAIL")) {
						detail = null;
					}
			    	pelvafen.setStatus(status);
			    	pelvafen.setDetail(detail);
			    	// 対象セットのすべてに NOTICE_TO_SUBMITTER_CODE のデータフローを登録
					pelvafen.exec(connection, allAccessionNoList);
					throwMessage("dataflow (status=" + status + ") records has been inserted.");

					// 最終ステータスが DF_WAITING_FOR_RELEASE_CODE だったもののみ
					if(waitingAccessionNoList.size() > 0) {
						// This second write comes after the notice records, so for these entries
						// the waiting-for-release record is the later of the two.
						status = DF_WAITING_FOR_RELEASE_CODE.toString();
						detail = null;
				    	pelvafen.setStatus(status);
				    	pelvafen.setDetail(detail);
						// DF_WAITING_FOR_RELEASE_CODE のデータフローを改めて登録
						pelvafen.exec(connection, waitingAccessionNoList);
						throwMessage("dataflow (status=" + status + ") records has been inserted.");
					}

			    } catch (Exception e) {
			    	addStackTrace(e, ILevelInfo.LV_ERROR, "[SendMailUnit#addDataflow]" + lineSeparator());
			   		// Any failure in either write sets DBAccessError, which makes sendNoticeMail
			   		// return null for every later set in this run.
			   		processStatus = ProcessStatus.DBAccessError;
			   		try {
				    	// Undoes what this connection has not yet committed; a rollback failure is
				    	// only logged.
				    	this.connection.rollback();
					} catch (SQLException e1) {
				   		addStackTrace(e1, ILevelInfo.LV_ERROR, "[SendMailUnit#addDataflow]" + lineSeparator());
					}
			    }
			}
			else {
				throwMessage("Dataflow records are not inserted (readonly mode).");
			}
		}
		boolean ret = (getProcessStatus() == ProcessStatus.Normal);
		return ret;
	}

	/**
	 * send process report mail.
	 *
	 * @param target	送信結果リスト
	 * <p>
	 * 最初の次元は原初公開日ごと、第2次元は同じ原初公開日のなかから
	 * submitterのEmail毎に分けたもの。<br>
	 * レポートへの出力の際には、最初の次元に関する情報は保持されない。
	 */
	public void sendReport(List[][] target) {
		// Flattens both levels into the report, so the report does not show the hold-date
		// grouping.
		for(int i = 0; i < target.length; i++) {
			for(int j = 0; j < target[i].length; j++) {
				reportMaker.add(target[i][j]);
			}
		}
		String holdCondition 				= "";
		
		String Day_def 			= config.getProperty("HOLD_DAYS");
		String HOLD_DATE_RANGE_def 	= config.getProperty("HOLD_DATE_RANGE");
		
		if(!isEmpty(Day_def)) {
			holdCondition="(HOLD_DAYS="+Day_def+")";
			
			}
		// When both keys are set, HOLD_DATE_RANGE replaces the HOLD_DAYS text, because it is
		// assigned second.
		if(!isEmpty(HOLD_DATE_RANGE_def)) {
			holdCondition="(HOLD_DATE_RANGE="+HOLD_DATE_RANGE_def+")";
			
			}
		
		// Example: 3 mails for 5 entries on server S gives "DistributionNotifier mail:3
		// entry:5(S:yyyy-MM-dd)" plus the hold condition; startDate must be non-null.
		String subject 	= "DistributionNotifier mail:" + reportMaker.getSentMailCount() + " entry:" + reportMaker.getTotalEntryCount()
							+ "(" + config.getProperty("ServerName") + ":" + new SimpleDateFormat("yyyy-MM-dd").format(startDate) + ")"
							+ holdCondition;		// メール件名
		String from     = config.getProperty("mail.from");
		String to		= config.getProperty("MAIL.to");
		String body     = reportMaker.makeReport(startDate, config);	// 本文
		String override = config.getProperty("MAIL.override.to");			// 設定時は送信先をこれに置き換える
		if(override != null) {
			body = new StringBuilder().append("X-To: ").append(to).append("\n\n")
			.append(body).toString();
			to = override;
			throwMessage("Recipient of report mail is overridden: " + to);
		}
		// A failed report mail is the only path that sets MailError; notice-mail failures are only
		// reported per entry.
		if(!mailer.sendMail(subject, from, to, null, null, body)) {
			processStatus = ProcessStatus.MailError;
		}
	}

	/**
	 * Called by the entry limit in execute and given to the stop-timer task as this object; it
	 * only records the request, and the loops stop at their next status check.
	 */
	public void requestInterrupt(String to) {
		runStatus.requestInterrupt(to);
		throwMessage("Interrupt request accepted.");
	}

	/**
	 * Suspend and resume are part of IInterruptable but are only logged.
	 */
	public void requestSuspend(String from) {
		throwWarning("I received the suspend request by " + from + ", but this operation is unsupport.");
	}

	public void requestResume(String from) {
		throwWarning("I received the resume request by " + from + ", but this operation is unsupport.");
	}

	/**
	 * return a run status code.
	 * @return 処理状態を示すコード
	 */
	public RunStatus getRunStatus() {
		return runStatus.getRunStatus();
	}

	/**
	 * return a process status code.<pr>
	 * 実行〜実行終了までの、正常終了以外の事由を示すコード。
	 * @return 処理状態コード
	 */
	public ProcessStatus getProcessStatus() {
		return processStatus;
	}

	/**
	 * Listener list access is synchronized on the list itself, the same lock the fire methods hold
	 * while iterating.
	 */
	public void addSendMailListener(ISendMailListener listener) {
		synchronized(sendMailListenerList) {
			if(listener == null) {
				throw new NullPointerException("listenr is null.");
			}
			sendMailListenerList.add(listener);
		}
	}

	public void removeSendMailListener(ISendMailListener listener) {
		synchronized(sendMailListenerList) {
			if(listener == null) {
				throw new NullPointerException("listenr is null.");
			}
			sendMailListenerList.remove(listener);
		}
	}

	/**
	 * check a configuration from a configuration file.
	 */
	private void checkConfig() {
		VERBOSE("[SendMailUnit#checkConfig]Start.");
		dumpSharedBuf();
		boolean flag = true;
		StringBuffer tmpSB = new StringBuffer(80);
		
		// READONLY forces MAIL.nosend=true, so MAIL.store then becomes mandatory below.
		if(isEmpty(config.getProperty("READONLY")) == false){
			if(isEmpty(config.getProperty("MAIL.nosend"))){
				config.setProperty("MAIL.nosend" , "true");
			}
		}
		
		// Copies to the lower-case names that the JDBC connection reads from this Properties
		// object in connect.
		if(isEmpty(config.getProperty("USER")) == false){
			config.setProperty("user", config.getProperty("USER"));
		}
		if(isEmpty(config.getProperty("PASSWORD")) == false){
			config.setProperty("password", config.getProperty("PASSWORD"));
		}
		if(isEmpty(config.getProperty("USER"))){
			flag = false;
		}
		if(isEmpty(config.getProperty("MAIL.subject_notice"))){
			flag = false;
		}
		if(isEmpty(config.getProperty("NOTICE_MAIL_TEMPLATE"))){
			flag = false;
		}
		if(config.containsKey("MAIL.nosend") && isEmpty(config.getProperty("MAIL.store"))){
			flag = false;
		}
		if(isEmpty(config.getProperty("SAFEMODE"))){
			flag = false;
		}
		// Writes the whole configuration to the error log before throwing, so the missing key can
		// be found in the log.
		if(flag == false){
			synchronized(errTemplate) {
				try {
					errTemplate.addPropertyList(config, ILevelInfo.LV_ERROR, "Configuration." + lineSeparator());
					handler.saveMessageBuffer(errTemplate);
					errTemplate.clear();
				}
				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			throw new IllegalArgumentException("The mandatory parameters are not specified. Please check log.");
		}

		String acceptDays = config.getProperty("ACCEPT_DAYS");
		// An ACCEPT_DAYS that is present but empty fails here, because parseInt rejects ""; the
		// default of 10 below applies only when the key is absent.
		if(acceptDays != null) {
			try {
				int value = Integer.parseInt(acceptDays);
			}
			 catch(Exception e) {
				addStackTrace(e, ILevelInfo.LV_ERROR, "#checkConfig" + lineSeparator());
				throw new IllegalArgumentException("ACCEPT_DAYS is not number : " + acceptDays);
			}
		}

		// With SAFEMODE=true, real recipients must be protected by either not sending or
		// redirecting; otherwise construction fails.
		if(config.getProperty("SAFEMODE").equalsIgnoreCase("true") &&
		    	isEmpty(config.getProperty("MAIL.nosend")) && isEmpty(config.getProperty("MAIL.override.to"))){
			throwError("Application name is not set.");
			dumpSharedBuf();
			throw new IllegalArgumentException("At least one of MAIL.nosend or MAIL.override.to is necessary when SAFEMODE=true");
		}
		if(isEmpty(config.getProperty("mail.smtp.host"))) {
			VERBOSE("[SendMailUnit#checkConfig]mail.smtp.host is set to default value.");
			config.setProperty("mail.smtp.host", "localhost");
		}
		// Depends on the smtp host default being applied first; e.g. USER=u with no host gives
		// "u@localhost".
		if(isEmpty(config.getProperty("mail.from"))) {
			VERBOSE("[SendMailUnit#checkConfig]mail.from is set to default value.");
			tmpSB.replace(0, tmpSB.length(), "");
			tmpSB.append(config.getProperty("USER")).append("@").append(config.getProperty("mail.smtp.host"));
			config.setProperty("mail.from", tmpSB.toString());
		}
		// Also depends on mail.from being filled just above, so the report goes to the sender
		// address by default.
		if(isEmpty(config.getProperty("MAIL.to"))) {
			VERBOSE("[SendMailUnit#checkConfig]MAIL.to is set to default value.");
			config.setProperty("MAIL.to", config.getProperty("mail.from"));
		}
		if(isEmpty(config.getProperty("NOTICE_TO_SUBMITTER_CODE"))) {
			VERBOSE("[SendMailUnit#checkConfig]NOTICE_TO_SUBMITTER_CODE is set to default value.");
			config.setProperty("NOTICE_TO_SUBMITTER_CODE", "1055");
		}
		if(isEmpty(config.getProperty("ACCEPT_DAYS"))) {
			VERBOSE("[SendMailUnit#checkConfig]ACCEPT_DAYS is set to default value.");
			config.setProperty("ACCEPT_DAYS", "10");
		}
		VERBOSE("[SendMailUnit#checkConfig]End.");
		dumpSharedBuf();
	}

	/**
	 * Runs the callbacks while holding the list lock, so a listener must not add or remove
	 * listeners from another thread and wait for it.
	 */
	private void fireSetTotalCount(int totalEntry) {
		VERBOSE("[SendMailUnit#fireSetTotalCount]Start. totalEntry: " + totalEntry);
		synchronized(sendMailListenerList) {
			for(int i = 0; i < sendMailListenerList.size(); i++) {
				((ISendMailListener)sendMailListenerList.get(i)).setTotalCount(totalEntry);
			}
		}
		VERBOSE("[SendMailUnit#fireSetTotalCount]End.");
		dumpSharedBuf();
	}

	private void fireUpdateProcessedCount(int processedEntry) {
		synchronized(sendMailListenerList) {
			for(int i = 0; i < sendMailListenerList.size(); i++) {
				((ISendMailListener)sendMailListenerList.get(i)).updateProcessedCount(processedEntry);
			}
		}
	}

	/**
	 * Joins lines with "\n" and adds none after the last, so a file with CRLF endings comes back
	 * with LF only.
	 */
	private String readTextFile(File file) throws IOException {
		StringBuffer sb = new StringBuffer(256);
		BufferedReader reader = new BufferedReader(new FileReader(file));
		String line = reader.readLine();
		while(line != null) {
			sb.append(line);
			line = reader.readLine();
			if(line != null) {
				sb.append("\n");
			}
		}
		reader.close();
		return sb.toString();
	}

	private boolean isEmpty(String str){
		if(str == null || "".equals(str) ){
			return true;
		}
		return false;
	}

	/**
	 * create recipient to list.
	 *
	 * @param accessionNos EntryContainer インスタンスのリスト
	 * accept_dateでスキップされていない最初のentryの
	 * contactEmail を利用する。<br>
	 * subContactEmailは重複しないよう保持。
	 * @return 送信先アドレスリスト
	 */
	private String makeToList(List accessionNos) {
		// Uses the first entry whose status is not 3 as the main contact, then adds the
		// sub-contacts of that entry and all later ones, skipping duplicates.
		String to = "";
		List emails = new ArrayList();
		String contactEmail;
		String[] subContactEmails;
		int i = 0;
		EntryContainer entry = null;
		// sendNoticeMail only calls this when every entry has status 0, so the loop stops at index
		// 0 there; the list must be non-empty or entry stays null.
		for(; i < accessionNos.size(); i++) {
			entry = (EntryContainer)accessionNos.get(i);
			if(entry.getProcessStatus() != 3) {
				break;
			}
		}

		contactEmail = entry.getContactPersonEmail();	// どのセットもcontactEmailは同じ
		// Only the empty string is excluded here; a sub-contact equal to the main contact is still
		// skipped by the contains check.
		if(!"".equals(contactEmail)) {
			emails.add(contactEmail);
		}

		for(; i < accessionNos.size(); i++) {
			entry = (EntryContainer)accessionNos.get(i);
			subContactEmails = entry.getSubContactPersonEmails();
			for(int j = 0; j < subContactEmails.length; j++) {
				if(emails.contains(subContactEmails[j])) {
					continue;
				}
				else {
					emails.add(subContactEmails[j]);
				}
			}
		}

		StringBuffer files = new StringBuffer(EMAIL_LENGTH * emails.size());
		if(emails.size() > 0) {
			files.append(emails.get(0));
		}
		// Example: ["a", "b", "c"] joins to "a, b, c"; an empty list gives "".
		for(i = 1; i < emails.size(); i++) {
			files.append(", ").append(emails.get(i));
		}
		to = files.toString();
		return to;
	}

	/**
	 * 停止時間を設定する
	 */
	private void setStopTimer(){
		// Example: a value containing only "/" gets " 23:59:59" appended; a value with only ":"
		// gets startDate's "yyyy/MM/dd " put in front; a value with both is used as is.
		String stopTimeStr = config.getProperty("PROCESS_TIME_LIMIT");			// 停止時間

		if(stopTimeStr != null && stopTimeStr.length() > 0) {
			boolean dateMode = (stopTimeStr.indexOf('/') != -1);
			boolean timeMode = (stopTimeStr.indexOf(':') != -1);
			if(dateMode && !timeMode) {
				stopTimeStr = stopTimeStr + " 23:59:59";
			}
			else if(!dateMode && timeMode) {
				stopTimeStr = (new SimpleDateFormat("yyyy/MM/dd ")).format(startDate) + stopTimeStr;
			}
			else if(!dateMode && !timeMode) {
				// Thrown inside execute, so it ends as BootOptionError.
				throw new IllegalArgumentException("Unknown date format; " + stopTimeStr);
			}
			VERBOSE("[SendMailUnit#setStopTimer]Set time limit: " + stopTimeStr);
			dumpSharedBuf();
			TimerTask_ProcessStop stopTask = new TimerTask_ProcessStop(this, "I stopped process by time limit.");
			// Both forms are parsed with the pattern "yyyy/MM/dd HH:mm:ss", so the time part needs
			// seconds to match it.
			timer.schedule(stopTask, (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).parse(stopTimeStr, new ParsePosition(0)));
		}
	}
	
	public void setInputStream(InputStream in){
		this.in = in;
	}
	
	/**
	 * Routes engine progress to verbose output and engine errors to this unit's error log.
	 */
	private class DfLogger implements PelvafenEngine.Logger {
		public void throwMessageWithTime(String message) throws IOException {
			VERBOSE("[PelvafenEngine]" + message);
		}
		public void throwMessage(String message) throws IOException {
			VERBOSE("[PelvafenEngine]" + message);
		}
		public void throwError(String message, int code) throws IOException {
			// Qualified with SendMailUnit.this because this class declares its own throwError,
			// which hides the outer method from a plain call.
			SendMailUnit.this.throwError("[PelvafenEngine]" + message + ": error=" + code);
		}
	}
}
