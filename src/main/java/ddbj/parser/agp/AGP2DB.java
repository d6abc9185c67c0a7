/*
 * Validates the lines of one AGP object at a time and stores the result in the database, one
 * contig row per object. run registers the counters, checks and this instance with the executor
 * base, which then feeds rows to process and calls endOfEntry and goNextEntry at entry boundaries.
 * For each entry, rows are joined with tabs and gzipped into memory while MakeContigLine writes a
 * flat-file image into a StringWriter. At the end of the entry, both are written to the contig row
 * of the matching entry, unless errors were reported. The per-entry fields are reset by
 * goNextEntry, which the constructor also calls so that the first entry starts with fresh buffers.
 */
package ddbj.parser.agp;

import ddbj.parser.agp.processer.CheckAGPFileFormat;
import ddbj.parser.agp.processer.CheckCombination_ObjectAndComponentLocation;
import ddbj.parser.agp.processer.CheckCombination_gapType_linkage;
import ddbj.parser.agp.processer.CheckCombination_linkage_linkageEvidence;
import ddbj.parser.agp.processer.CheckComponentLocation;
import ddbj.parser.agp.processer.CheckComponentType;
import ddbj.parser.agp.processer.CheckGapType;
import ddbj.parser.agp.processer.CheckLinkage;
import ddbj.parser.agp.processer.CheckLinkageEvidence;
import ddbj.parser.agp.processer.CheckObjectLocation;
import ddbj.parser.agp.processer.CheckOrientation;
import ddbj.parser.agp.processer.CheckUnknownLengthGap;
import ddbj.parser.agp.processer.CountComponentType;
import ddbj.parser.agp.processer.CountFullLocation;
import ddbj.parser.agp.processer.MakeContigLine;
import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.ProcesserExecuterBase;
import ddbj.util.database.GzipedDataUtility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * AGPファイルのRDBへの取り込みを行う処理プロセッサ<BR>
 * <BR>
 * 
 * 
 */
public class AGP2DB extends ProcesserExecuterBase implements IEntryProcesser, IAGPParserInformation {

	/**
	 * Line separator handed to each MakeContigLine instance; the gzipped AGP copy uses its own
	 * '\n' in process.
	 */
	private static final String LINE_FEED = "\n";

	/** contig line maker. */
	private MakeContigLine ffimageMaker;

	/** object location counter. */
	private CountFullLocation locationCounter;
	/** component type counter. */
	private CountComponentType componentCounter;

	/** ffImage writer. */
	private StringWriter ffimageWriter;
	/** agp image Output stream. */
	private ByteArrayOutputStream agpImageOut;
	/** Gzip stream. */
	private GZIPOutputStream gzipStream;

	/** object id ("scaffold******") */
	private String objectId;

	/** true:go ahead process. / false:stop. */
	private boolean canExecute;

	/**
	 * Stays null until setConnection is called; updateContig commits on it once per stored entry.
	 */
	private Connection connection;

	/**
	 * Null or empty removes the schema qualifier from every SQL statement; otherwise it replaces
	 * the placeholder.
	 */
	private String schema = null;

	private static final String AUTH_ID_META = "%AUTH_ID_META";

	/**
	 * The left outer join gives a null contig ac_id when the entry has no contig row yet, which
	 * updateContig reads as 0.
	 */
	private static final String SELECT_SQL = "select e.ac_id, c.ac_id as contig_ac_id "
			+ "from %AUTH_ID_META.entry e left outer join %AUTH_ID_META.contig c " + "ON e.ac_id = c.ac_id "
			+ "where e.accession = ?";

	private static final String INSERT_SQL = "insert into %AUTH_ID_META.contig (ac_id) values ( ? )";

	/**
	 * Stores the gzipped AGP bytes and the flat-file text on the row keyed by the entry's ac_id.
	 */
	private static final String UPDATE_SQL = "update %AUTH_ID_META.contig set agp = ?, ffline = ? "
			+ "where ac_id = ?";

	/**
	 * Constructor method. <BR>
	 * <BR>
	 * 
	 */
	public AGP2DB() {

		super();

		// load message resources. メッセージ文のリソースの読み込み
		this.loadMessageResource("ddbj.parser.agp.AGPParserResource");
		this.loadMessageResource("ddbj.parser.agp.AGPToolResource");

		// connection
		this.connection = null;

		this.ffimageMaker = null;

		this.ffimageWriter = null;
		// location counter for line processer
		this.locationCounter = new CountFullLocation();
		this.componentCounter = new CountComponentType();

		// Prepares the writers, the gzip stream and canExecute for the first entry, so process can
		// run before any entry boundary.
		this.goNextEntry();
	}

	/**
	 * Execute process. <BR>
	 * <BR>
	 * Register crawlers into processer crawlers.<BR>
	 * Then call the run of super class.
	 */
	public void run() {
		try {

			// The same counter instances are passed to CheckObjectLocation here and to every
			// MakeContigLine made in goNextEntry, so they share one set of counts.
			this.addEntryProcesser(this.locationCounter);
			this.addEntryProcesser(this.componentCounter);

			// add entry Processer
			this.addEntryProcesser(new CheckObjectLocation(this.locationCounter));
			this.addEntryProcesser(new CheckComponentLocation());
			// Registered after the checks so that this instance receives the process and
			// endOfEntry callbacks as an entry processer.
			this.addEntryProcesser(this);

			// add line processer.
			this.addLineProcesser(new CheckAGPFileFormat());
			this.addLineProcesser(new CheckGapType());
			this.addLineProcesser(new CheckLinkage());
			this.addLineProcesser(new CheckOrientation());
			this.addLineProcesser(new CheckCombination_gapType_linkage());
			this.addLineProcesser(new CheckUnknownLengthGap());
			this.addLineProcesser(new CheckCombination_ObjectAndComponentLocation());
			this.addLineProcesser(new CheckLinkageEvidence());
			this.addLineProcesser(new CheckCombination_linkage_linkageEvidence());

			// add cell processer
			this.addCellProcesser(new CheckComponentType());

			// Drives reading and calls every registered processer; the instance must already have
			// its reader and connection set.
			super.run();

		} catch (Exception ex) {
			// Failures are reported as a FAT message rather than rethrown, so the caller only sees
			// them through the message level.
			this.throwFAT("SYSTEM_ERROR", new Object[] { "AGP2DB" });
			ex.printStackTrace();
		}
	}

	/**
	 * Line process method.<BR>
	 * <BR>
	 * 
	 * @param rowData
	 *            one line data. 1行のデータ
	 * @param lineCount
	 *            line number. 行番号
	 * @see ddbj.parser.base.IEntryProcesser#process(java.util.List, int)
	 */
	public boolean process(List rowData, int lineCount) {

		StringBuffer ffline = null;

		try {

			if (this.canExecute) {

				// The first column of the first row accepted in an entry becomes the accession
				// used in the SELECT.
				if (null == this.objectId) {
					this.objectId = (String) rowData.get(0);
				}

				// A false result stops the rest of the entry's rows from being compressed, and
				// endOfEntry then skips the database write.
				if (this.ffimageMaker.process(rowData, lineCount)) {
					ffline = new StringBuffer();
					ffline.append((String) rowData.get(0));
					for (int i = 1; i < rowData.size(); i++) {
						ffline.append('\t');
						ffline.append((String) rowData.get(i));
					}
					ffline.append('\n');

					// Each accepted row is appended as one tab-separated, newline-terminated line,
					// for example "obj\t1\t500\t1\tW..." for a row beginning obj, 1, 500, 1, W.
					GzipedDataUtility.compressGzip(this.gzipStream, ffline.toString());

				} else {
					this.canExecute = false;
				}
			}
		} catch (IOException ioE) {
			this.throwFAT("SYSTEM_ERROR", new Object[] { "AGP2DB" });
			this.addStackTrace(ioE);
			this.canExecute = false;
		}

		// Always returns true, so a failure in this processer is carried only by canExecute and
		// the reported messages.
		return true;
	}

	/**
	 * End of line process.<BR>
	 * <BR>
	 * This method is event driven method when each entry process has
	 * finished.<BR>
	 * <BR>
	 */
	public void endOfEntry() {

		try {

			// A message level above 19 from any checker cancels the database write for this entry.
			if (19 < this.getMaxLevel()) {
				this.canExecute = false;
			}

			ContigSet contig = null;

			if (this.canExecute) {
				this.ffimageMaker.endOfEntry();
				this.ffimageWriter.close();
				String ffimage = null;
				ffimage = this.ffimageWriter.toString();
				this.ffimageWriter = null;
				this.ffimageMaker = null;

				// finish writes the gzip trailer and close flushes the buffered stream; both must
				// happen before toByteArray, or the stored bytes would be incomplete.
				this.gzipStream.finish();
				this.gzipStream.close();

				this.agpImageOut.close();
				byte[] agp = this.agpImageOut.toByteArray();
				this.gzipStream = null;
				this.agpImageOut = null;

				// create ContigSet
				contig = new ContigSet();
				contig.setAgp(agp);
				contig.setFfline(ffimage);

				// update contig
				this.updateContig(this.connection, this.objectId, contig);
			}
		} catch (IOException ioE) {
			this.throwFAT("SYSTEM_ERROR", new Object[] { "AGP2DB.EntryProcessListener" });
			this.addStackTrace(ioE);
			this.canExecute = false;
		} catch (SQLException sqlE) {
			this.throwFAT("DB_ACCESS_FAILURE", new Object[] { "AGP2DB.EntryProcessListener" });
			this.addStackTrace(sqlE);
			this.canExecute = false;
		}
	}

	/**
	 * Start of entry. <BR>
	 * <BR>
	 * This method will be called when start new entry process.<BR>
	 * <BR>
	 * 
	 * @see ddbj.parser.base.IEntryProcesser#goNextEntry()
	 */
	public void goNextEntry() {

		try {

			// instance of ff table printer
			this.ffimageWriter = new StringWriter();
			this.ffimageMaker = new MakeContigLine(this.ffimageWriter, this.locationCounter, this.componentCounter, LINE_FEED);

			// for agp gzip.
			this.agpImageOut = new ByteArrayOutputStream();
			this.gzipStream = new GZIPOutputStream(new BufferedOutputStream(this.agpImageOut));

			// Cleared so the next entry takes its own accession from its first row.
			this.objectId = null;

			// 正常と見なす。
			this.canExecute = true;

		} catch (IOException ioE) {
			this.throwFAT("SYSTEM_ERROR", new Object[] { "AGP2DB.EntryProcessListener" });
			this.addStackTrace(ioE);
			this.canExecute = false;
		}

	}

	/**
	 * Looks up the entry by accession, creates its contig row if needed, then overwrites agp and
	 * ffline and commits; exactly one matching entry is required.
	 */
	private void updateContig(Connection connection, String objectId, ContigSet contig) throws SQLException {

		// check whether 'ENTRY' exists or not.
		PreparedStatement selectStatement = connection.prepareStatement(this.replaceAuthIdMeta(SELECT_SQL));
		selectStatement.setString(1, objectId);

		ResultSet result = selectStatement.executeQuery();

		// contigテーブルにexists or not exists判定
		int contigAcId = 0;
		int ddbjAcId = 0;
		int resultCount = 0;
		// Counts matches; a second row would mean the accession is not unique.
		while (result.next()) {
			ddbjAcId = result.getInt(1);
			contigAcId = result.getInt(2);
			resultCount++;
		}

		selectStatement.close();

		// validate selected result.(should be 1 result.)
		if (resultCount == 0) {
			// No row means the accession has no entry, so nothing is written.
			throw new SQLException("DB_ACCESS_FAILURE");
		} else if (resultCount > 1) {
			throw new SQLException("MULTI_ENTRY_FOUND");
		}

		// JDBC getInt returns 0 for SQL NULL, so 0 here means the left join found no contig row
		// and one is inserted first.
		if (contigAcId == 0) {
			PreparedStatement insertStatement = connection.prepareStatement(this.replaceAuthIdMeta(INSERT_SQL));
			insertStatement.setInt(1, ddbjAcId);
			int updateCount = insertStatement.executeUpdate();

			if (updateCount != 1) {
				throw new SQLException("DB_ACCESS_FAILURE");
			}
			insertStatement.close();
		}

		// update record.(already created record. or just has created.)
		PreparedStatement updateStatement = connection.prepareStatement(this.replaceAuthIdMeta(UPDATE_SQL));
		// Runs both for an existing row and for one just inserted, keyed by the entry's ac_id.
		updateStatement.setBytes(1, contig.getAgp());
		updateStatement.setString(2, contig.getFfline());
		updateStatement.setInt(3, ddbjAcId);

		int updateCount = updateStatement.executeUpdate();

		if (updateCount != 1) {
			throw new SQLException("DB_ACCESS_FAILURE");
		}
		updateStatement.close();

		// The insert and update are committed together here; an exception before this point leaves
		// them uncommitted.
		connection.commit();

	}

	/**
	 * スキーマ名がブランクもしくはnullの場合は、「%AUTH_ID_META」とそれに続く1文字を削除した文字列を返す。
	 * スキーマ名が設定されている場合は、スキーマ名で置き換えた文字列を返す。
	 * 
	 * @param sql
	 *            置き換え元文字列
	 * @return 置き換え後文字列
	 */
	public String replaceAuthIdMeta(String sql) {

		String replacedSQL = null;

		if (this.schema == null || this.schema.length() == 0) {
			// replaceAll takes a regular expression, so the "." matches any one character after
			// the placeholder; "from %AUTH_ID_META.entry e" becomes "from entry e".
			replacedSQL = sql.replaceAll(AUTH_ID_META + ".", "");
		} else {
			// With schema PUBLIC, "%AUTH_ID_META.contig" becomes "PUBLIC.contig".
			replacedSQL = sql.replaceAll(AUTH_ID_META, this.schema);
		}

		return replacedSQL;
	}

	/**
	 * @return Returns the connection.
	 */
	public Connection getConnection() {
		return this.connection;
	}

	/**
	 * @param connection
	 *            The connection to set.
	 */
	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * @return Returns the schema.
	 */
	public String getSchema() {
		return this.schema;
	}

	/**
	 * @param schema
	 *            The schema to set.
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}
}
