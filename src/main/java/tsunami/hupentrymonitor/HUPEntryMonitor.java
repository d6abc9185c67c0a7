package tsunami.hupentrymonitor;

import ddbj.util.Datetime;
import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Date;

import javax.mail.MessagingException;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.server.util.base.HiRDBJdbcAppBase;
import tsunami.dblib.util.HiRDBInformationContainer;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ConfigManager;
import tsunami.util.ISQLMaker;

public class HUPEntryMonitor extends HiRDBJdbcAppBase implements IHUPEntryMonitorInfo {
	private static final String DEFAULT_DB_NAME = "public";
	private static final String APP_NAME = "HUPEntryMonitor";
	/**
	 * %AUTH_ID_META and %holdDays are filled by the SQL maker; the order by clause is what makes
	 * equal groups adjacent, which the grouping in makeReport depends on.
	 */
	private static final String QRY_TEMPLATE =
		"select "
		+"  e.ac_id, "
		+"  e.accession, "
		+"  cast(m.hold_date as date) as hold_date, "
		+"  m.status as entry_status, "
		+"  o.email as contact_person, "
		+"  d.status as dataflow, "
		+"  m.caution_note as caution_note "
		+" from %AUTH_ID_META.manager m "
		+"     inner join %AUTH_ID_META.entry e "
		+"           on m.ac_id = e.ac_id "
		+"     left outer join %AUTH_ID_META.link_rf_ac l "
		+"           on e.ac_id = l.ac_id and l.t_order = 1 "
		+"     left outer join %AUTH_ID_META.reference r "
		+"           on l.rf_id = r.rf_id "
		+"     left outer join %AUTH_ID_META.person o "
		+"           on r.ow_id = o.ow_id "
		+"     left outer join %AUTH_ID_META.dataflow d "
		+"           on e.ac_id = d.ac_id "
		+"where "
		+"    ((m.status = 1001 and m.hup_request = 1) or (m.status in (1004, 1006))) "
		+"      and (m.status in (1001,1004,1006)) "
		+"      and m.accept_date >= cast('1998-01-01 00:00:00.0000' as timestamp(4)) "
		+"      and m.hold_date > cast('1900-01-01 00:00:00.0000' as timestamp(4)) "
		+"      and m.hold_date < cast(cast(current_date as timestamp(4)) + '%holdDays days' as timestamp(4)) "
		+"      and d.df_id = "
		+"      (select max(d2.df_id) from %AUTH_ID_META.dataflow d2 where d2.ac_id = e.ac_id) "
		+"order by hold_date, o.email, e.accession";

	/**
	 * Set once at construction and reused as both the reference for future hold dates and the
	 * report start time.
	 */
	private Date startDate;				// hold dates are compared against the time the search started
	private Short waitingForReleaseCode;

	/**
	 * Constructor.
	 * The connection to HiRDB won't be established.
	 * If you want to connect to HiRDB, use the connect method.
	 * 
	 * @param config an obtained system configuration information.
	 * @param clientHandler a handler for system messages.
	 */
	public HUPEntryMonitor(ConfigManager config, IClientHandler clientHandler) {
		super(config, clientHandler);
		this.config.setProperty("APPLICATION", getAppName());
		this.startDate = new Date();
		// Throws NumberFormatException when WAITING_FOR_RELEASE_CODE is missing or not a number;
		// HUPEntryMonitor_Main supplies a default first.
		this.waitingForReleaseCode = 
			new Short(this.config.getProperty("WAITING_FOR_RELEASE_CODE"));
	}

	/**
	 * Search for an entry that is approaching to be open.
	 *
	 * @param targetDays the time limit for entries to search. (Unit is "days")
	 * @param reporter ReportMakerImage to make the report message of entries to search.
	 */
	public void searchEntry(Integer targetDays, HUPEntryMonitor_ReportMaker reporter) {
		VERBOSE("[HUPEntryMonitor#searchEntry]start.");
		VERBOSE("[HUPEntryMonitor#searchEntry]holdDays: "+targetDays);

		// Once status is false it stays false, so a failed connection skips the search.
		status = status & jdbcController.getStatus();
		if(status == true) {
			if(targetDays == null)
				throw new NullPointerException("[HUPEntryMonitor#searchEntry]holdDays is null.");

			String authidname = config.getProperty("DBName", DEFAULT_DB_NAME);
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			sqlMaker.setTemplateSQL(QRY_TEMPLATE);
			// The query uses "hold_date < today + N days", so adding one makes entries held
			// exactly targetDays ahead included; 10 gives a bound of 11 days.
			sqlMaker.equip("holdDays", targetDays.intValue() + 1);
			sqlMaker.equipName("AUTH_ID_META", authidname);
			String searchSQL = sqlMaker.getSQL();
			if(sqlMaker.getStatus() == true) {
				try{
					BasicSQLIterater iter = new BasicSQLIterater(new String[]{ searchSQL });
					HUPEntryMonitor_ResultHandler handler = 
							new HUPEntryMonitor_ResultHandler(reporter);
					jdbcController.setResultSetType(ResultSet.TYPE_FORWARD_ONLY);
					jdbcController.setFetchSize(1024);
					jdbcController.execSQL(iter, handler);
					this.status = jdbcController.getStatus();
				} catch(NullPointerException e) {
					StringBuffer buff = new StringBuffer(80);
					buff.append("[HUPEntryMonitor#searchEntry]");
					buff.append("I don't connect to DB, yet.");
					throw new IllegalStateException(buff.toString());
				}
			} else {
				status = false;
				throwError("[HUPEntryMonitor#searchEntry]SQL construction error.");
			}
			
		} else {
			VERBOSE("[HUPEntryMonitor#searchEntry]status is BAD.");
		}
		VERBOSE("[HUPEntryMonitor#searchEntry]end.");
	}

	/**
	 * Classifies entry data in each distribution type. 
	 *
	 * @param result an obtained search result.
	 * @param reporter ReportMakerImage to make the report message of entries to search.
	 * @exception SQLException it is raised when there is a problem in connecting to HiRDB
	 */
	public void makeReport(ResultSet result, HUPEntryMonitor_ReportMaker reporter)
		throws SQLException {

		VERBOSE("[HUPEntryMonitor#makeReport]start.");
		VERBOSE("[HUPEntryMonitor#makeReport]result = "+result);
		// Rows arrive sorted, so each row either joins the current group or closes it; only a
		// change of group flushes the finished one to the reporter.
		if(status == true) {
			EntryContainer workEntry = null;
			ResultSetUtility rsu = new ResultSetUtility(result);
			VERBOSE("[HUPEntryMonitor#makeReport]Result reading loop start.");
			if(rsu.next()) {
				
				VERBOSE("Create the first entry group.");
				String accession = rsu.getStringField("accession");
				Datetime hold_date = rsu.getDateField("hold_date");
				String contactPerson = rsu.getStringField("contact_person");
				Short entryStatus = rsu.getShortField("entry_status");
				Short dfStatus = rsu.getShortField("dataflow");
				String caution_note = rsu.getStringField("caution_note");
				workEntry = new EntryContainer(accession, hold_date, contactPerson, entryStatus, 
					dfStatus, caution_note);

				// The first row was read through rsu and later rows through result; both advance
				// the same cursor.
				while(result.next()) {
					String nextAccession = rsu.getStringField("accession");
					Datetime nextHold_date = rsu.getDateField("hold_date");
					String nextContactPerson = rsu.getStringField("contact_person");
					Short nextEntryStatus = rsu.getShortField("entry_status");
					Short nextDfStatus = rsu.getShortField("dataflow");
					String nextCaution_note = rsu.getStringField("caution_note");

					if(workEntry.setNextEntry(nextAccession, nextHold_date, 
						nextContactPerson, nextEntryStatus, nextDfStatus, nextCaution_note) == false) {

						addEntriesTo(reporter, workEntry);

						workEntry = new EntryContainer(nextAccession, nextHold_date, nextContactPerson, 
							nextEntryStatus, nextDfStatus, nextCaution_note);
					}
				}
			}

			// the last entry group is still pending
			if(workEntry != null){
				addEntriesTo(reporter, workEntry);
			}

		} else {
			VERBOSE("[HUPEntryMonitor#searchEntry]status is BAD.");
		}
		VERBOSE("[HUPEntryMonitor#makeReport]end.");
		return;
	}


	/**
	 * To send report e-Mail with the search result in HUPEntryMonitor.
	 * 
	 * @param reporter ReportMakerImage that was used by makeReport method.
	 * @return the message-image of sent mail.
	 * @exception MessagingException it is risen when the attempt to send e-Mail failed.
	 */
	public String sendReport(HUPEntryMonitor_ReportMaker reporter) 
		throws MessagingException {

		// Returns null without sending when status is already bad.
		String sentMailImage = null;
		try {
			if(status == true) {
				String domainName = 
					HiRDBInformationContainer.getServerDomainName(config.getProperty("ServerName"));
				sentMailImage = reporter.sendReport(this.startDate, new Date(), domainName, config);
			}
			return sentMailImage;
		} catch(MessagingException e) {
			status = false;
			throw e;
		} catch(NullPointerException e) {
			status = false;
			throw e;
		}
	}




	// added elements for each DistributionType;
	private void addEntriesTo(HUPEntryMonitor_ReportMaker reporter, EntryContainer workEntry) {
		VERBOSE("Now entry group: "+workEntry);
		VERBOSE("Entry group change.");

		if(workEntry != null) {
			reporter.totalEntryCount(workEntry);
		}

		// Future and current holds get parallel categories; an entry that both lacks readiness and
		// has a note is added to two lists.
		if (isFutureHoldDate(workEntry)) {
			if ((hasCautionNote(workEntry)) && (isWaitingForRelease(workEntry))) {
				VERBOSE("Entry is stored to willDistReady.");
				reporter.addWillDistReady(workEntry);
			} else {
				if (!isWaitingForRelease(workEntry)) {
					VERBOSE("Entry is stored to willDistNotReady.");
					reporter.addWillDistNotReady(workEntry);
				}
				if (!hasCautionNote(workEntry)) {
					VERBOSE("Entry is stored to willDistCautionNote.");
					reporter.addWillDistCautionNote(workEntry);
				}
			}

		} else {
			if ((hasCautionNote(workEntry)) && (isWaitingForRelease(workEntry))) {
				VERBOSE("Entry is stored distributable.");
				reporter.addDistributable(workEntry);
			} else {
				if (!isWaitingForRelease(workEntry)) {
					VERBOSE("Entry is stored to notReady.");
					reporter.addDistNotReady(workEntry);
				}
				if (!hasCautionNote(workEntry)) {
					VERBOSE("Entry is stored to distCautionNote.");
					reporter.addDistCautionNote(workEntry);
				}	
			}
		}
	}

	private boolean isFutureHoldDate(EntryContainer entry) {
		return startDate.before(entry.getHoldDate().toTimestamp());		// true when hold_date is after the search start
	}

	private boolean isWaitingForRelease(EntryContainer entry) {
		return (waitingForReleaseCode.equals(entry.getDfStatus()));		// true when the dataflow status is the configured WAITING_FOR_RELEASE_CODE
	}

	/**
	 * Returns true when the note is absent, despite the name; callers rely on that meaning.
	 */
	private boolean hasCautionNote(EntryContainer entry) {
		if (entry.getCautionNote() == null) {
			return true;
		} else {
			return false;
		}
	}



	/**
	 * The class name of the main system class, for querying.
	 * @return the class name of a main system.
	 */
	public static String getAppName(){
		return APP_NAME;
	}

	/**
	 * Adapts the JDBC iterator callback to makeReport; update counts are ignored.
	 */
	class HUPEntryMonitor_ResultHandler implements ISQLResultHandler {
		HUPEntryMonitor_ReportMaker reporter = null;
		public HUPEntryMonitor_ResultHandler(HUPEntryMonitor_ReportMaker reporter) {
			super();
			this.reporter = reporter;
		}

		public void processSQLResult(Statement sta, boolean isResultSet,
				 int count) throws SQLException
		{
			if(isResultSet) {
				ResultSet resultSet = sta.getResultSet();
				processResultSet(resultSet, count);
				// Closed here because makeReport only reads forward and keeps no reference.
				resultSet.close();
			} else {
				int updateCount = sta.getUpdateCount();
				processUpdateCount(updateCount, count);
			}
		}

		public void processResultSet(ResultSet resultSet, int count)
			throws SQLException {

			SQLWarning warning = resultSet.getWarnings();
			logSQLWarnings(warning);
			makeReport(resultSet, reporter);
		}

		public void processUpdateCount(int updateCount, int count){}
		public void reset(){}
	}

}
