package tsunami.dblib.suppresskill_list;

import ddbj.util.Datetime;

import java.io.BufferedWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

import tsunami.dblib.IConnector;
import tsunami.dblib.ITextFileConnector;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

/**
 * Record of the suppress/kill list, stored in the suppresskill_list table
 * or written by simple file append.
 */
public class SuppressKillListRec extends AnonymRec {

	/** UTILITY. { @value} */
	private final static DBUtilities DBUTIL = DBUtilities.getInstance();

	/** Date format. { @value} */
	private final static SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy");
	
	/** Key name of m_date field. { @value} */
	public static final String KEY_DATE = "m_date";
	
	/** Key name of type field. { @value} */
	public static final String KEY_TYPE = "status";
	
	/** SVUID. { @value} */
	private final static long serialVersionUID = 9108099376249947187L;

	/** Date pattern of DFLT Style. { @value} */
	private final static String DEFAULT_DATE_PATTERN = "-----------";

	/** Delimiter of File Field Values. { @value} */
	private final static String FILE_FIELD_SEPARATOR = ",";

	/** SQL Delete. { @value} */
	private final static String DEL_TEMPLATE =
										  "delete from %AUTH_ID_META.suppresskill_list as supkill";

	/** SQL Insert. { @value} */
	private final static String INS_TEMPLATE =
										  "insert into %AUTH_ID_META.suppresskill_list ( " +
										  DBUTIL.KEY_ACCESSION +
										  ", " +
										  KEY_DATE +
										  ", " +
										  KEY_TYPE +
										  " )" +
										  " values( " +
										  "%" +
										 DBUTIL.KEY_ACCESSION +
										  ", " +
										  "%" +
										  KEY_DATE +
										  ", " +
										  "%" +
										  KEY_TYPE +
										  " )";

	/** SQL Query. { @value} */
	private final static String QRY_TEMPLATE =
										  "select " + KEY_DATE + ", " + KEY_TYPE +
										  " from %AUTH_ID_META.suppresskill_list as supkill";

	/** SQL Update. { @value} */
	private final static String UPD_TEMPLATE =
										  "update %AUTH_ID_META.suppresskill_list" +
										  " set " +
										  KEY_DATE +
										  " = " +
										  "%" +
										  KEY_DATE +
										  ", " +
										  KEY_TYPE +
										  " = " +
										  "%" +
										  KEY_TYPE;
	
	/** accession { @value} */
	private Object accession = null;
	
	// upper-case month names for file dates
	static {
		// Months are upper-cased US short names, so the file date reads like "05-JAN-2000"
		// regardless of locale.
		DateFormatSymbols tmpSymbols = new DateFormatSymbols(Locale.US);
		String[] tmpPatterns = tmpSymbols.getShortMonths();
		String[] tmpUpperPatterns = new String[tmpPatterns.length];
		for (int i = 0; i < tmpPatterns.length; i++) {
			tmpUpperPatterns[i] = tmpPatterns[i].toUpperCase(); 
		}
		tmpSymbols.setShortMonths(tmpUpperPatterns);
		FILE_DATE_FORMAT.setDateFormatSymbols(tmpSymbols);
	}

	/**
	 * Construct
	 * @param pConnector connector
	 */
	public SuppressKillListRec(IConnector pConnector) {
		super(pConnector);
	}

	/**
	 * delete from table
	 */
	public boolean deleteFromDB() {
		try {
			if(status) {
		   		// The accession must be valid before any SQL is built; if not, status is cleared
		   		// and nothing runs.
		   		accession = getValue(DBUTIL.KEY_ACCESSION);
				if(!DBUTIL.isValidAccession(accession)) {
					status = false;
				} else {
			        // make SQL
			        ISQLMaker mkSQL = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			        mkSQL.setTemplateSQL(DEL_TEMPLATE);
			        mkSQL.qualify(DBUTIL.KEY_ACCESSION, accession);
			        String sql = mkSQL.getSQL();
			        // SQL is executed only if the maker reports success; otherwise status is
			        // cleared.
			        if (mkSQL.getStatus()) {
						updateBySQL(sql);
			        } else {
			        	status = false;
			        }
				}
		   	}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * { @inheritDoc}
	 */
	public int numberOfField() {
		// Three fields: accession, date and type.
		return 3;
	}
    /**
     * not permitted
     */
	public boolean deleteFromFile() {
		//Not implemented
		return false;
	}
    /**
     * File format<br> 
     * PRIMARY-ACCESSION,Date
     * 
     * @see tsunami.dblib.anonym.AnonymRec#enrollToFile()
     */
	public boolean enrollToFile() {
		if (status) {
			try {
				// check
				if (!(connector instanceof ITextFileConnector)) {
					throw new IllegalConnectorTypeException(new IConnector[] { connector }, "I need IFileConnector.");
				}
				accession = getValue(DBUTIL.KEY_ACCESSION);
				// tmpDate first holds the type, and a null type blocks the write; the variable is
				// then reused for the formatted date.
				Object tmpDate = getValue(KEY_TYPE);
				if (DBUTIL.isValidAccession(accession) && tmpDate != null) {
					BufferedWriter tmpWriter = ((ITextFileConnector) connector).getBufferedWriter();
					if (tmpWriter == null) {
						status = false;
					} else {
						// put data
						StringBuffer tmpBuf = new StringBuffer(80);
						// A missing date is written as DEFAULT_DATE_PATTERN, so the second column
						// is never empty.
						tmpDate = convertToOutputFormat((Datetime) getValue(KEY_DATE));
						tmpBuf.append(accession);
						tmpBuf.append(FILE_FIELD_SEPARATOR);
						tmpBuf.append(tmpDate);
						tmpWriter.write(tmpBuf.toString());
						tmpWriter.newLine();
						tmpWriter.flush();
					}
				} else {
					status = false;
				}
			} catch (Exception e) {
				status = false;
				// I/O failures are logged as errors and all other failures as fatal.
				err.addStackTrace(e,
								  (e instanceof IOException) ? ILevelInfo.LV_ERROR : ILevelInfo.LV_FATAL,
						    	  "[SuppressKillListRec#enrollToFile]" + err.lineSeparator());
			}
		}
		return status;
	}
    /**
     * invoke record data from the database
     * @return if data access was completed
     */
	public boolean invokeFromDB() {
		try {
			if(status) {
				Object tmpAccession = getValue(DBUTIL.KEY_ACCESSION);
				if(!DBUTIL.isValidAccession(tmpAccession)) {
					status = false;
				} else {
			        // make SQL
			        ISQLMaker mkSQL = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			        mkSQL.setTemplateSQL(QRY_TEMPLATE);
			        mkSQL.qualify(DBUTIL.KEY_ACCESSION, tmpAccession);
			        String sql = mkSQL.getSQL();
					// The search runs even if the maker failed; status already carries that
					// failure.
					status = mkSQL.getStatus();
					searchBySQL(sql);
					// The accession is set back after the search because processResultSet calls
					// reset(), which may clear it.
					setValue(DBUTIL.KEY_ACCESSION, tmpAccession);
				}
		   	}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}
    /**
     * enroll record data to the database
     * @return if this instance is controlled by the connector. 
     */
    public boolean enrollToDB() {
        try {
			if (status) {
				Object tmpAccession = getValue(DBUTIL.KEY_ACCESSION);
				Object tmpType = getValue(KEY_TYPE);
				// Both accession and type are required; the date may be null.
				if (!DBUTIL.isValidAccession(tmpAccession) || tmpType == null) {
					status = false;
				} else {
					// make SQL
					ISQLMaker mkSQL = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
					mkSQL.setTemplateSQL(INS_TEMPLATE);
					mkSQL.equip(DBUTIL.KEY_ACCESSION, tmpAccession);
					mkSQL.equip(KEY_TYPE, tmpType);
					mkSQL.equip(KEY_DATE, getValue(KEY_DATE));
					String sql = mkSQL.getSQL();
					if (mkSQL.getStatus()) {
						updateBySQL(sql);
					} else {
						status = false;
					}
				}
				// After the write the row is reloaded, so status also reflects whether it can be
				// read back.
				invokeFromDB();
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
    }
    /**
     * Update record data of the database
     * @return if this instance is controlled by the connector. 
     */
    public boolean updateDB() {
        try {
			if (status) {
				Object tmpAccession = getValue(DBUTIL.KEY_ACCESSION);
				Object tmpType = getValue(KEY_TYPE);
				if (!DBUTIL.isValidAccession(tmpAccession) || tmpType == null) {
					status = false;
				} else {
					// make SQL
					ISQLMaker mkSQL = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
					mkSQL.setTemplateSQL(UPD_TEMPLATE);
					// The accession is a qualifier, not a set column, so the key itself is never
					// changed by the update.
					mkSQL.qualify(DBUTIL.KEY_ACCESSION, tmpAccession);
					mkSQL.equip(KEY_TYPE, tmpType);
					mkSQL.equip(KEY_DATE, getValue(KEY_DATE));
					String sql = mkSQL.getSQL();
					if (mkSQL.getStatus()) {
						updateBySQL(sql);
					} else {
						status = false;
					}
				}
				// The row is reloaded after the update so the record matches what the table holds.
				invokeFromDB();
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
    }
	/**
     * not permitted
     */
	public boolean invokeFromFile() {
		// Not implemented
		return false;
	}
	/**
     * not permitted
     */
	public boolean updateFile() {
		//Not implemented
		return false;
	}

    /**
     * Process each record contents. 
     * 
     * @param rs ResultSet
     * @param pRow Row No. of Result set
     */
	public void processResultSet(ResultSet rs, int pRow) throws SQLException {
		ResultSetUtility rsu;
		
		// Old values are cleared first so a missing row leaves no stale data.
		reset();
		rsu = new ResultSetUtility(rs);
		// Only the first row is read; if there are no rows, status is cleared.
		if(rsu.next()) {
			setValue(KEY_DATE, rsu.getTimestampField(KEY_DATE));
			setValue(KEY_TYPE, rsu.getShortField(KEY_TYPE));
		} else {
			status = false;
		}
	}
	
	
	////////////////////////////////////////////
	// internal utilities
	////////////////////////////////////////////
	
	/**
	 * Convert from Datetime to DFLT format
	 * @param pDate Datetime
	 * @return Date in DFLT format
	 */
	private String convertToOutputFormat(Datetime pDate) {
		String ret;
		Datetime tmp = null;
		tmp = pDate;
		
		// DFLT format
		if(tmp != null) {
			ret = FILE_DATE_FORMAT.format(tmp.toTimestamp());
		} else {
			ret = DEFAULT_DATE_PATTERN;
		}
		return ret;
	}
	
}
