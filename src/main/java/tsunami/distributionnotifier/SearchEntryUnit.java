/*
 * Produces the release-notice list. connect opens a JDBC connection to the server named by
 * ServerName, using the config as connection properties. execute selects held entries whose hold
 * date falls in the window, adds sub contact person emails in chunks of MAXRECORD_IN_THE_LUMP, and
 * writes one EntryContainer line per entry to the output stream. disconnect closes the connection.
 * processStatus is shared by all steps: once it leaves Normal, execute refuses to run, and execute
 * returns true only if it is still Normal afterwards.
 */
package tsunami.distributionnotifier;

import ddbj.util.Datetime;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.util.HiRDBInformationContainer;
import tsunami.dblib.util.base.HandledAppBase;
import tsunami.util.ConfigManager;

/**
 * 公開予定日が近づいたエントリを検索し、SendMailUnit が読むタブ区切りのリスト
 * (EntryContainer#writeTo の10項目) を出力ストリームに書き出す。<br>
 * 対象は HOLD_DAYS 日後が公開予定日のエントリ、または HOLD_DATE_RANGE
 * (yyyy/MM/dd-yyyy/MM/dd, 両端を含む) に公開予定日があるエントリ。
 */
public class SearchEntryUnit extends HandledAppBase implements IDistributionNotifier_Info {
	private static final String APP_NAME = "SearchEntryUnit";

	public static String getAppName() {
		return APP_NAME;
	}

	private static final String DEFAULT_MAXRECORD_IN_THE_LUMP = "1000";

	/**
	 * Held entries (private with a HUP request, or waiting for release) whose hold date lies in
	 * [?, ?), with their contact person (the person of the first reference), its address, and the
	 * status of the latest dataflow.
	 */
	private static final String ENTRY_SQL =
		"select e.ac_id, e.accession, m.hold_date, m.status, d.status,"
		+ " coalesce(o.email, ''), o.pn_fname, o.pn_mname, o.pn_lname,"
		+ " coalesce(a.ad_name, ''), coalesce(r.consrtm, ''),"
		+ " coalesce(current_date - cast(m.accept_date as date), 0)"
		+ " from %AUTH_ID_META.manager m"
		+ " inner join %AUTH_ID_META.entry e on m.ac_id = e.ac_id"
		+ " inner join %AUTH_ID_META.dataflow d on d.df_id ="
		+ "  (select max(d2.df_id) from %AUTH_ID_META.dataflow d2 where d2.ac_id = e.ac_id)"
		+ " left outer join %AUTH_ID_META.link_rf_ac l on e.ac_id = l.ac_id and l.t_order = 1"
		+ " left outer join %AUTH_ID_META.reference r on l.rf_id = r.rf_id"
		+ " left outer join %AUTH_ID_META.person o on r.ow_id = o.ow_id"
		+ " left outer join %AUTH_ID_META.address a on o.ad_id = a.ad_id"
		+ " where ((m.status = 1001 and m.hup_request = 1) or (m.status in (1004, 1006)))"
		+ " and m.hold_date >= ? and m.hold_date < ?"
		+ " order by e.ac_id";

	/** sub contact person emails of the entries whose ac_id is in [?, ?], grouped by ac_id */
	private static final String SCP_SQL =
		"select l.ac_id, coalesce(s.email, '')"
		+ " from %AUTH_ID_META.link_sp_ac l"
		+ " inner join %AUTH_ID_META.sub_contact_person s on l.sp_id = s.sp_id"
		+ " where l.ac_id between ? and ?"
		+ " order by l.ac_id, l.t_order";

	/**
	 * The clone made in the constructor; checkConfig adds defaults and the lower-case login keys
	 * to it.
	 */
	private ConfigManager config;
	private ProcessStatus processStatus;
	private Connection connection = null;
	/**
	 * System.out unless setOutputStream is called before execute.
	 */
	private OutputStream os;
	private ISearchEntryListener listener = new Listener();

	private class Listener implements ISearchEntryListener {
		private int totalCount = 0;
		public void setTotalCount(int totalCount) {
			this.totalCount = totalCount;
			throwMessage("Total entry: " + totalCount);
			dumpSharedBuf();
		}
		public void updateProcessedCount(int count) {
			// Reports every 1000 entries and at the last one, whatever the chunk size; 2500
			// entries gives reports at 1000, 2000 and 2500.
			if( (count % 1000) == 0 || (count == totalCount) ) {
				throwMessage("Processed: " + count + "/" + totalCount);
				dumpSharedBuf();
			}
		}
	}

	public SearchEntryUnit(ConfigManager config, IClientHandler handler) throws IOException {
		super(handler);
		if(config == null || handler == null) {
			throw new NullPointerException("config=" + config + ", clientHandler=" + handler);
		}
		// The APPLICATION, login and default settings are written to this clone, not to the
		// caller's object.
		this.config = (ConfigManager)config.clone();
		this.config.setProperty("APPLICATION", APP_NAME);
		setVerbose(this.config.containsKey("VERBOSE"));
		// Throws IllegalArgumentException from the constructor when settings are missing or not
		// numeric, so no instance exists in that case.
		checkConfig();
		processStatus = ProcessStatus.Normal;
		os = System.out;
	}

	public void setOutputStream(OutputStream os) {
		this.os = os;
	}

	/**
	 * Writes one line per entry found; NoData when none is found.
	 *
	 * @return true if no error occurred.
	 */
	public boolean execute() {
		try {
			// After a failed connect the status is DBAccessError, so execute logs this exception
			// and keeps the earlier status. Without connect, connection is null and the failure
			// ends as UnknownError.
			if(processStatus != ProcessStatus.Normal) {
				throw new IllegalStateException("Bad ProcessStatus: " + processStatus);
			}
			Timestamp[] range = getHoldDateRange();
			VERBOSE("[SearchEntryUnit#execute]Start. hold_date from " + range[0] + " before " + range[1]);
			dumpSharedBuf();

			List rows = new ArrayList();
			// The coalesce calls in ENTRY_SQL keep columns 6, 10 and 11 non-null, so the trim
			// calls below are safe for them.
			PreparedStatement stmt = connection.prepareStatement(replaceAuthIdMeta(ENTRY_SQL));
			try {
				stmt.setTimestamp(1, range[0]);
				stmt.setTimestamp(2, range[1]);
				ResultSet rs = stmt.executeQuery();
				while(rs.next()) {
					// The row layout is: 0 ac_id, 1 accession, 2 hold_date, 3 manager status, 4
					// dataflow status, 5 email, 6 name, 7 institute, 8 consortium, 9 days since
					// acceptance.
					rows.add(new Object[]{ new Long(rs.getLong(1)), rs.getString(2).trim(), rs.getTimestamp(3),
						new Integer(rs.getInt(4)), new Integer(rs.getInt(5)), rs.getString(6).trim(),
						makeName(rs.getString(7), rs.getString(8), rs.getString(9)),
						rs.getString(10).trim(), rs.getString(11).trim(), new Integer(rs.getInt(12)) });
				}
				rs.close();
			} finally {
				stmt.close();
			}
			listener.setTotalCount(rows.size());

			int lump = Integer.parseInt(config.getProperty("MAXRECORD_IN_THE_LUMP"));
			int written = 0;
			// Rows are ordered by ac_id, so the first and last ac_id of a chunk bound the SCP
			// query. With a chunk size of 1000, 2500 rows take three queries: rows 0–999,
			// 1000–1999 and 2000–2499. A chunk size below 1 would never advance i, which
			// checkConfig rules out.
			for(int i = 0; i < rows.size(); i += lump) {
				List part = rows.subList(i, Math.min(i + lump, rows.size()));
				Map scpEmails = readScpEmails((Long)((Object[])part.get(0))[0],
						(Long)((Object[])part.get(part.size() - 1))[0]);
				for(int j = 0; j < part.size(); j++) {
					Object[] row = (Object[])part.get(j);
					// Entries without a sub contact person get an empty string.
					String scp = (String)scpEmails.get(row[0]);
					try {
						EntryContainer entry = new EntryContainer((String)row[1], new Datetime((Timestamp)row[2]),
							(String)row[5], (String)row[6], (String)row[7], scp == null ? "" : scp,
							(Integer)row[3], (Integer)row[4], (String)row[8], (Integer)row[9]);
						entry.writeTo(os);
						written++;
					} catch(IllegalArgumentException e) {
						// Only this entry is skipped; it is not counted in written, but progress
						// still advances.
						throwWarning(row[1] + " is skipped: " + e.getMessage());
					}
					listener.updateProcessedCount(i + j + 1);
				}
			}
			throwMessage(written + " entries were written.");
			if(written == 0) {
				// With nothing written the method returns false, even though no error occurred.
				processStatus = ProcessStatus.NoData;
			}
		}
		catch (SQLException e) {
			addStackTrace(e, LV_ERROR, "[SearchEntryUnit#execute]" + lineSeparator());
			processStatus = ProcessStatus.DBAccessError;
		}
		catch (IOException e) {
			addStackTrace(e, LV_ERROR, "[SearchEntryUnit#execute]" + lineSeparator());
			processStatus = ProcessStatus.IOError;
		}
		catch (Exception e) {
			addStackTrace(e, LV_FATAL, "[SearchEntryUnit#execute]" + lineSeparator());
			if(processStatus == ProcessStatus.Normal) {
				processStatus = ProcessStatus.UnknownError;
			}
		}
		boolean flag = (processStatus == ProcessStatus.Normal);
		VERBOSE("[SearchEntryUnit#execute]End. return value: " + flag);
		dumpSharedBuf();
		return flag;
	}

	private Map readScpEmails(Long fromAcId, Long toAcId) throws SQLException {
		List list = new ArrayList();
		PreparedStatement stmt = connection.prepareStatement(replaceAuthIdMeta(SCP_SQL));
		try {
			stmt.setLong(1, fromAcId.longValue());
			stmt.setLong(2, toAcId.longValue());
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				list.add(new Object[]{ new Long(rs.getLong(1)), rs.getString(2) });
			}
			rs.close();
		} finally {
			stmt.close();
		}
		// Execute looks up the returned map by each row's Long ac_id.
		return Utility.makeScpEmailsMap(list, 0, 1);
	}

	/**
	 * "First Last" or "First Middle Last"; empty without a first name, so that the consortium
	 * name stands in for the person.
	 */
	private static String makeName(String first, String middle, String last) {
		first = first == null ? "" : first.trim();
		middle = middle == null ? "" : middle.trim();
		last = last == null ? "" : last.trim();
		if(first.length() == 0) {
			return "";
		}
		return middle.length() == 0 ? first + " " + last : first + " " + middle + " " + last;
	}

	/**
	 * HOLD_DATE_RANGE wins over HOLD_DAYS, as in the subject of SendMailUnit's report.
	 */
	private Timestamp[] getHoldDateRange() {
		Calendar from = Calendar.getInstance();
		Calendar to = Calendar.getInstance();
		String range = config.getProperty("HOLD_DATE_RANGE");
		if(!isEmpty(range)) {
			int pos = range.indexOf('-');
			// Without '-', the single date is used for both ends, so only that day is searched.
			from.setTime(parseDate(pos < 0 ? range : range.substring(0, pos)));
			to.setTime(parseDate(pos < 0 ? range : range.substring(pos + 1)));
		} else {
			from.setTime(new Date());
			// HOLD_DAYS=7 gives a window from midnight seven days ahead to midnight eight days
			// ahead, which is exactly that one day.
			from.add(Calendar.DATE, Integer.parseInt(config.getProperty("HOLD_DAYS")));
			to.setTime(from.getTime());
		}
		for(Calendar c : new Calendar[]{ from, to }) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Moving the end forward a day turns the half-open query range [from, to) into an
		// inclusive last day.
		to.add(Calendar.DATE, 1);
		return new Timestamp[]{ new Timestamp(from.getTimeInMillis()), new Timestamp(to.getTimeInMillis()) };
	}

	private static Date parseDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		// Strict parsing rejects out-of-range values such as month 13. With a ParsePosition, a
		// failure returns null instead of throwing ParseException.
		format.setLenient(false);
		Date date = format.parse(text.trim(), new ParsePosition(0));
		if(date == null) {
			throw new IllegalArgumentException("HOLD_DATE_RANGE is not yyyy/MM/dd-yyyy/MM/dd: " + text);
		}
		return date;
	}

	private String replaceAuthIdMeta(String sql) {
		String schema = config.getProperty("DBName");
		// Without DBName, the "%AUTH_ID_META." prefix is removed and tables stay unqualified;
		// otherwise the placeholder becomes the schema name, so DBName=S gives S.manager.
		return isEmpty(schema) ? sql.replaceAll("%AUTH_ID_META\\.", "") : sql.replaceAll("%AUTH_ID_META", schema);
	}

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
		String serverName = config.getProperty("ServerName");
		if(serverName == null || serverName.length() < 1){
			throwError("AP server name is not set.");
			dumpSharedBuf();
			return false;
		}
		String url = getHiRDBURL(serverName);
		try{
			// The whole config is passed as connection properties; checkConfig has copied USER and
			// PASSWORD into the lower-case user and password keys the driver reads.
			connection = DriverManager.getConnection(url, config);
			return true;
		}
		catch(SQLException e){
			connection = null;
			addStackTrace(e, LV_ERROR, "[SearchEntryUnit#connect]" + lineSeparator());
			processStatus = ProcessStatus.DBAccessError;
			return false;
		}
	}

	/**
	 * disconnect from the database.
	 */
	public void disconnect() {
		if(connection != null){
			try{
				connection.close();
			}catch(SQLException e){
				addStackTrace(e, LV_ERROR, "[SearchEntryUnit#disconnect]" + lineSeparator());
				processStatus = ProcessStatus.DBAccessError;
			}
			// Cleared even when close fails, so a second call does nothing.
			connection = null;
		}
	}

	public ProcessStatus getProcessStatus() {
		return processStatus;
	}

	/**
	 * check a configuration from a configuration file.
	 */
	private void checkConfig() {
		if(!isEmpty(config.getProperty("USER"))){
			config.setProperty("user", config.getProperty("USER"));
		}
		if(!isEmpty(config.getProperty("PASSWORD"))){
			config.setProperty("password", config.getProperty("PASSWORD"));
		}
		// USER is required, plus either HOLD_DAYS or HOLD_DATE_RANGE. The full configuration is
		// written to the message buffer before throwing, so the log shows what was given.
		if(isEmpty(config.getProperty("USER"))
				|| (isEmpty(config.getProperty("HOLD_DAYS")) && isEmpty(config.getProperty("HOLD_DATE_RANGE")))) {
			synchronized(errTemplate) {
				try {
					errTemplate.addPropertyList(config, LV_ERROR, "Configuration." + lineSeparator());
					handler.saveMessageBuffer(errTemplate);
					errTemplate.clear();
				}
				catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			throw new IllegalArgumentException("The mandatory parameters are not specified. Please check log.");
		}
		if(isEmpty(config.getProperty("MAXRECORD_IN_THE_LUMP"))) {
			config.setProperty("MAXRECORD_IN_THE_LUMP", DEFAULT_MAXRECORD_IN_THE_LUMP);
		}
		try {
			// HOLD_DAYS is checked only when HOLD_DATE_RANGE is empty, because getHoldDateRange
			// reads it only in that case.
			if(isEmpty(config.getProperty("HOLD_DATE_RANGE"))) {
				Integer.parseInt(config.getProperty("HOLD_DAYS"));
			}
			if(Integer.parseInt(config.getProperty("MAXRECORD_IN_THE_LUMP")) < 1) {
				throw new NumberFormatException("MAXRECORD_IN_THE_LUMP < 1");
			}
		} catch(NumberFormatException e) {
			throw new IllegalArgumentException("HOLD_DAYS or MAXRECORD_IN_THE_LUMP is not number: " + e.getMessage());
		}
	}

	private boolean isEmpty(String str){
		return str == null || "".equals(str);
	}
}
