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
import tsunami.dblib.util.DBUtilities;
import tsunami.util.ILevelInfo;

/**
 * Record of the suppress/kill project list, written by simple file append. <br>
 * Database access is not permitted.
 */
public class SupKillProjectRec extends AnonymRec {

	/** UTILITY. { @value} */
	private final static DBUtilities DBUTIL = DBUtilities.getInstance();

	/** Date format. { @value} */
	private final static SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy");
	
	/** Key name of m_date field. { @value} */
	public static final String KEY_DATE = "m_date";
	
	/** Key name of type field. { @value} */
	public static final String KEY_TYPE = "status";
	
	/** Key name of project ID. { @value} */
	public static final String KEY_PROJECTID = "project";
	
	/** Key name of Check Sum. { @value} */
	public static final String KEY_CHECKSUM = "checksum";
	
	/** SVUID. { @value} */
	private final static long serialVersionUID = 9108099376249947187L;

	/** Delimiter of File Fields. { @value} */
	private final static String FILE_FIELD_SEPARATOR = "|";

	/** Delimiter of File PDIDs. { @value} */
	private final static String FILE_PDID_SEPARATOR = ",";
	
	/** accession { @value} */
	private Object accession = null;
	
	// upper-case month names for file dates
	static {
		// Short month names are taken from the US locale and upper-cased, so a date prints as
		// "05-JAN-2000" whatever the default locale is.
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
	public SupKillProjectRec(IConnector pConnector) {
		super(pConnector);
	}

	/**
	 * not permitted
	 */
	public boolean deleteFromDB() {
		// This list is file-only: every database operation and file read, update and delete
		// returns false.
		return false;
	}
	/**
	 * { @inheritDoc}
	 */
	public int numberOfField() {
		// Reports 4 fields, matching the file columns: accession, date, checksum, project ID.
		return 4;
	}
    /**
     * { @inheritDoc}
     */
	public boolean deleteFromFile() {
		//Not implemented
		return false;
	}
    /**
     * File format<br> 
     * PRIMARY-ACCESSION|Date|CheckSum|ProjectID
     * 
     * @see tsunami.dblib.anonym.AnonymRec#enrollToFile()
     */
	public boolean enrollToFile() {
		if (status) {
			try {
				// check
				if (!(connector instanceof ITextFileConnector)) {
					// Only text-file connectors are accepted; any other type is caught below and
					// logged with level 4.
					throw new IllegalConnectorTypeException(new IConnector[] { connector }, "I need IFileConnector.");
				}
				accession = getValue(DBUTIL.KEY_ACCESSION);
				// Despite its name, tmpDate first holds the type; a null type blocks the write,
				// and the variable is then reused for the formatted date.
				Object tmpDate = getValue(KEY_TYPE);
				Object tmpPDID = getValue(KEY_PROJECTID);
				Object tmpCheckSum = getValue(KEY_CHECKSUM);
				if (DBUTIL.isValidAccession(accession) && tmpDate != null) {
					BufferedWriter tmpWriter = ((ITextFileConnector) connector).getBufferedWriter();
					if (tmpWriter == null) {
						status = false;
					} else {
						// put data
						StringBuffer tmpBuf = new StringBuffer(80);
						// A missing date gives an empty date field.
						tmpDate = convertToOutputFormat((Datetime) getValue(KEY_DATE), (Short) tmpDate);
						tmpBuf.append(accession);
						tmpBuf.append(FILE_FIELD_SEPARATOR);
						tmpBuf.append(tmpDate);
						tmpBuf.append(FILE_FIELD_SEPARATOR);
						// A checksum or project ID that was never set is appended as the text
						// "null".
						tmpBuf.append(tmpCheckSum);
						tmpBuf.append(FILE_FIELD_SEPARATOR);
						tmpBuf.append(tmpPDID);
						tmpWriter.write(tmpBuf.toString());
						tmpWriter.newLine();
						// The line is flushed straight away so each record is on disk once this
						// returns true.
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
     * not permitted
     */
	public boolean invokeFromDB() {
		return false;
	}
	public boolean enrollToDB() {
		return false;
	}
    /**
     * not permitted
     */
	public boolean updateDB() {
		return false;
	}
	/**
     * not permitted
     */
	public boolean invokeFromFile() {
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
		
	}
	
	
	////////////////////////////////////////////
	// internal utilities
	////////////////////////////////////////////
	
	/**
	 * Convert from Datetime to DFLT format
	 * @param pDate Datetime
	 * @param pType type
	 * @return Date in DFLT format, or empty if no date
	 */
	private String convertToOutputFormat(Datetime pDate, Short pType) {
		String ret;
		Datetime tmp = null;
		tmp = pDate;
		
		// DFLT format
		if(tmp != null) {
			ret = FILE_DATE_FORMAT.format(tmp.toTimestamp());
		} else {
			// Unlike SuppressKillListRec, a missing date here is written as an empty string, not a
			// dash pattern.
			ret = "";
		}
		return ret;
	}
	
}
