package dalbelio.util.base;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsunami.util.base.AppBase;

import dalbelio.util.err.InvalidAccessionException;

/**
 * Set of base operations to manipulate data in the database.
 */
public class EngineBase {

    /*****************************************************************************
    // Condition code definition for return value of instances.
    *****************************************************************************/
    //========================================
    // Code of normal termination.
    //========================================
    /** Normal termination */
    public static final int NOERR = 0x0000;
    
    //========================================
    // Code of error which regards as abnormal end.
    //========================================
    /** Error of SQL (SQLException) */
    public static final int SQLERR = 0x0003;
    /** Error of setup */
    public static final int SETUPERR = 0x0004;
    /** Error of no target */
    public static final int NOTARGETACC = 0x0005;
    /** Error of ac_id is null */
    public static final int INVALIDACCERR = 0x0006;
    /** Error of target record is nothing */
    public static final int NOTARGETREC = 0x0007;
    // System error
    public static final int SYSTEMERR = 0x0008;
    // DB data inconsistency error
    public static final int DBINCONSISTERR = 0x0009;
    // There is a duplicated target data.
    public static final int DUPLICATETARGET = 0x000a;
    // Check-in was already executed.
    public static final int ALREADYCHECKIN = 0x000b;
    // There is inconsistent entered data.
    public static final int INVALIDDATAERR = 0x000c;
    // There is caution note.
    public static final int HAVECAUTION = 0x000d;
    // Caution note is nothing.
    public static final int NOTHAVECAUTION = 0x000e;
    // Unexpected error
    public static final int UNEXPECTEDERR = 0x000f;
    // There is working comment.
    public static final int HAVEWORKING = 0x0010;
    // Working comment is nothing.
    public static final int NOTHAVEWORKING = 0x0011;
    // Already has a linked id.
    public static final int ALREADYLINKID = 0x0012;

    // Schema name
    protected String schema = null;

    /** Placeholder of the schema name */
    protected final String AUTH_ID_META = "%AUTH_ID_META";

    //========================================
    // SQL for select ac_id from the entry table
    //========================================
    private final String SELECTACIDSQL =
        "select ac_id from " + AUTH_ID_META + ".entry where accession = ?";
    /**
     * The accession is bound as the only parameter of SELECTACIDSQL.
     */
    private final int ACCPOS = 1;
    private final int SQLRESULTACIDPOS = 1;

    //====================
    // SQL for select ac_id of an accession range from the entry table
    //====================
    private final String SELECTACIDBETWEENSQL =
        "select ac_id from " + AUTH_ID_META +
        ".entry where accession between ? and ? order by ac_id";
    /**
     * Range bounds bind to the two "between" parameters, head first, then tail.
     */
    private final int BEGINACCPOS = 1;
    private final int ENDACCPOS = 2;

    /** SQL to get seq_version */
    private final String GET_SEQVERSION_SQL =
        "select seq_version from " + AUTH_ID_META + ".entry where accession = ?";

    /**
     * Public and not final, so any caller can change this shared value for every engine.
     */
    public static int SQL_LIMIT = 100000;

    //========================================
    // logger
    //========================================
    public static interface Logger {
        public void throwMessageWithTime(String msg);
        public void throwMessage(String msg);
        public void throwError(String msg, int status);
    }

    /**
     * Null means messages go to standard out and errors to standard error.
     */
    private Logger logger = null;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * With no logger set, timed messages are dropped rather than printed.
     */
    protected void ThrowMessageWithTime(String msg) {
        if ( logger != null ) {
            logger.throwMessageWithTime(msg);
        }
    }
    protected void ThrowMessage(String msg) {
        if ( logger != null ) {
            logger.throwMessage(msg);
        }
        else {
            System.out.println(msg);
        }
    }
    protected void ThrowError(String msg, int status) {
        if ( logger != null ) {
            logger.throwError(msg, status);
        }
        else {
            System.err.println("[Error] " + msg);
        }
    }


    //========================================
    // Method for the Schema
    //========================================
    /**
     * Sets the Schema.
     *
     * @param schema Schema
     */
	public void setSchema(String schema) {
		this.schema = schema;
	}

    /**
     * Adds the schema to the AUTH_ID_META place holder.
     *
     * @param sql SQL
     * @return String
     */
    protected String replaceAuthIdMeta(String sql) {
        // With a schema, "%AUTH_ID_META.entry" becomes "schema.entry"; without one, the
        // placeholder and its dot are removed, leaving "entry".
        String atIdMeta = null;
        // replaceAll reads its first argument as a regular expression, so the dot in the no-schema
        // branch matches any single character.
        if ( schema != null && schema.length() != 0 )
            atIdMeta = sql.replaceAll(AUTH_ID_META, schema);
        else
            atIdMeta = sql.replaceAll(AUTH_ID_META + ".", "");

        return atIdMeta;
    }

    /**
     * Executes the execution in batch system.
     * Checks the result which one row is affected in each statement.
     *
     * @param pstmt Statement
     * @throws java.sql.SQLException In the case of the failure of execution in batch system
     */
    protected void executeBatch(PreparedStatement pstmt)
        throws SQLException
    {
        // Each element of the array is the update count of one batched statement, in the order
        // they were added.
        int[] result = pstmt.executeBatch();
        for ( int i = 0; i < result.length; i++ ) {
            switch ( result[i] ) {
              case 1:
                break;
              case 0:
                throw new SQLException("No target row is found: " + i);
              // Negative counts, such as a driver reporting success with no row count, pass; only
              // counts above 1 fail.
              default:
                // Negative status codes are accepted.
                if ( result[i] > 1 )
                    throw new SQLException("Multiple target rows are found: " + i);
            }
        }
    }

    /**
     * Checks duplication exists or not.
     *
     * @param connection Database connection
     * @param acIdList Sorted list of ac_id. ( ascending order )
     * @throws InvalidAccessionException If there are duplication
     */
    protected void checkAcidDup(Connection connection, long[] acIdList)
        throws InvalidAccessionException
    {
        // A null list is treated as having no duplicates.
        if ( acIdList == null )
            return;

        // -1 is the starting value, so a list that begins with -1 reports a duplicate at index 0.
        long acidBefore = -1;
        String accession = null;
        long acid = 0;
        for ( int i = 0; i < acIdList.length; i++ ) {
            acid = acIdList[i];
            // Duplicates are only found when they sit next to each other, so the list must already
            // be sorted.
            if ( acidBefore == acid ) {
                // The accession is looked up only to build the message; if the lookup fails, the
                // message says null.
                accession = getAccession(connection, acid);
                throw new InvalidAccessionException("Duplicated target entry was found: " +
                                                    accession);
            }

            acidBefore = acid;
        }
    }

    /**
     * Gets accession from the database.
     *
     * @param connection Database connection
     * @param acId ac_id
     * @return accession, null if case error
     */
    protected String getAccession(Connection connection, long acId) {
        String accession = null;
        try {
            // The ac_id is a long, so adding it straight into the SQL text cannot inject quotes.
            String sql = "select accession from " + AUTH_ID_META + ".entry" +
                         " where ac_id = " + acId;
            Statement stmt = connection.createStatement();
            // The statement is not closed when the query throws, because the catch block ignores
            // the exception.
            ResultSet rset = stmt.executeQuery(replaceAuthIdMeta(sql));
            if ( rset.next() ) {
                accession = rset.getString(1);
                // Trailing blanks are removed, as from a padded fixed-width character column.
                if ( accession != null )
                    accession = rtrim(accession);
            }

            stmt.close();
        }
        catch (SQLException ex) {
            // Oops, there was error at the search ac_id and gave up.
            // So, accession is null.
        }

        return accession;
    }

    /**
     * Expands acccesion by the range.
     * Does not care a duplication.
     * Do not do except single and range.
     *
     * @param accessionList List of accession
     * @return List of accession
     * @throws InvalidAccessionException
     */
    protected List makeExpandAccList(List accessionList)
        throws InvalidAccessionException
    {
        List acidList = new ArrayList();
        String accession = null;
        AccessionPoint[] accpoint = null;
        for ( int i = 0; i < accessionList.size(); i++ ) {
            accession = (String)accessionList.get(i);

            // A value containing '-' is treated as a range, and anything else as a single
            // accession.
            if ( accession.indexOf('-') < 0 ) {
                // single.
                acidList.add(accession);
            }
            else {
                // range.
                accpoint = AccessionRange.exfoliate(accession);
                // A null from exfoliate stops the whole expansion; accessions already added are
                // discarded with the list.
                if ( accpoint == null ) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("Failed in entry exfoliate. : ");
                    buf.append(accession);
                    buf.append(AppBase.lineSeparator());
                    buf.append("Please call developer!!");
                    throw new InvalidAccessionException(buf.toString());
                }

                // Every point of the range is added, so overlapping inputs give repeated
                // accessions.
                for ( int j = 0; j < accpoint.length; j++ )
                    acidList.add( accpoint[j].toString() );
            }
        }

        return acidList;
    }

    /**
     * Gets list of ac_id access to the database.
     *
     * @param connection Database connection
     * @param accessionList List of accession
     * @return Array of ac_id
     * @throws InvalidAccessionException If there are duplication
     */
    protected long[] makeSortedAcIdList(Connection connection, List accessionList)
        throws InvalidAccessionException, SQLException
    {
        // Both statements are prepared once and reused for every accession in the list.
        PreparedStatement pstmt_single =
            connection.prepareStatement(replaceAuthIdMeta(SELECTACIDSQL));
        PreparedStatement pstmt_range =
            connection.prepareStatement(replaceAuthIdMeta(SELECTACIDBETWEENSQL));
        PreparedStatement pstmt = null;
        List acidList = new ArrayList();
        String accession = null;
        ResultSet rset = null;

        int rowcnt = 0;
        int acidcnt = 0;
        AccessionRange accrange = null;
        int j = 0;
        try {
            for ( int i = 0; i < accessionList.size(); i++ ) {
                accession = (String)accessionList.get(i);
                // The row count is reset for each accession, so each one is checked on its own.
                rowcnt = 0;

                if ( accession.indexOf('-') < 0 ) {
                    // single.
                    pstmt = pstmt_single;
                    acidcnt = 1;
                    pstmt.setString(ACCPOS, accession);
                }
                else {
                    // range.
                    accrange = AccessionRange.set(accession);
                    pstmt = pstmt_range;
                    pstmt.setString(BEGINACCPOS, accrange.getHead().toString() );
                    pstmt.setString(ENDACCPOS, accrange.getTail().toString() );
                    // The expected count is the number of accessions in the range; any gap in the
                    // table makes the counts differ.
                    acidcnt = accrange.length();
                }

                rset = pstmt.executeQuery();
                while ( rset.next() ) {
                    // add.
                    acidList.add( new Long(rset.getLong(SQLRESULTACIDPOS)) );

                    rowcnt++;
                }

                rset.close();

                // Checks count.
                if ( rowcnt != acidcnt ) {
                    if ( acidcnt == 1 )
                        throw new InvalidAccessionException(accession + " doesn't have ac_id.");
                    else
                        throw new InvalidAccessionException(accession + " has a invalid accession number which doesn't have ac_id.");
                }
            }
        }
        finally {
            // pstmt always points to one of the two statements below, so that statement gets close
            // called twice.
            if ( pstmt != null )
                pstmt.close();
            pstmt_single.close();
            pstmt_range.close();
        }

        // Converts to be an array.
        long[] acid = new long[acidList.size()];
        for ( int i = 0; i < acidList.size(); i++ ) {
            acid[i] = ((Long)acidList.get(i)).longValue();
        }

        // Sorts ascending order.
        Arrays.sort(acid);

        // Checks the duplication!
        checkAcidDup(connection, acid);

        return acid;
    }

    /**
     * Gets list of ac_id access to the data base.
     *
     * @param connection Database connection
     * @param accession Accession
     * @return Array of ac_id ( ascending order )
     * @throws InvalidAccessionException If there are duplication
     */
    protected long[] makeSortedAcIdList(Connection connection, Object accession)
        throws InvalidAccessionException, SQLException
    {
        // Wraps one accession, or a range with '-', into the list form the method above takes.
        List accessionList = new ArrayList();
        accessionList.add(accession);

        // Gets ac_id.
        return makeSortedAcIdList(connection, accessionList);
    }

    /**
     * Trims space chars of right side.
     *
     * @param str String
     * @return Trim string
     */
    protected String rtrim(String str) {
        if ( str == null )
            return str;

        int offset = str.length();
        // Only space characters are removed; tabs and other whitespace stay.
        while ((offset > 0) && (str.charAt(offset - 1) == ' '))
            offset--;

        return str.substring(0, offset);
    }

    /**
     * Consolidates to ac_id list. ( max 2 column )
     * ( eg. 1,2,3,4,5 -> (1,5) )
     * Is a sorted ac_id list.
     *
     * @param acid Sorted sac_id array[]
     * @return List of consolidated ac_id
     */
    protected List makeConsoliIdList(long[] acid) {
        // Null or empty input gives an empty list, never null.
        if ( acid == null || acid.length == 0 )
            return new ArrayList();

        long beginId = acid[0];
        long endId = beginId;
        List list = new ArrayList();
        List acidList = null;

        for ( int i = 1; i < acid.length; i++ ) {
            // Only a step of exactly +1 joins a run, so a repeated id starts a new entry.
            if ( acid[i] == endId + 1 ) {
                // continuous.
                endId = acid[i];
                continue;
            }

            // acid[i-1] is end point.
            // acid[i] is new first point.
            if ( beginId == endId ) {
                // Single.
                acidList = new ArrayList();
                acidList.add( new Long(beginId) );
                list.add(acidList);
            }
            else {
                // Continuous.
                acidList = new ArrayList();
                acidList.add( new Long(beginId) );
                acidList.add( new Long(endId) );
                list.add(acidList);
            }

            // Positioned at the beginning of new continuous.
            beginId = acid[i];
            endId = acid[i];
        }

        // End of process. acid[acid.length - 1] is end point.

        if ( beginId == endId ) {
            // Single.
            acidList = new ArrayList();
            acidList.add( new Long(beginId) );
            list.add(acidList);
        }
        else {
            // Continuous.
            acidList = new ArrayList();
            acidList.add( new Long(beginId) );
            acidList.add( new Long(endId) );
            list.add(acidList);
        }

        return list;
    }

    /**
     * Get seq_version.
     *
     * @param connection Database connection
     * @param accession Accession
     * @return seq_version
     */
    protected int getSeqVersion(Connection connection, String accession)
        throws SQLException
    {
        // Returns 0 when the accession has no entry row.
        int seqVersion = 0;

        PreparedStatement pstmt = connection.prepareStatement(replaceAuthIdMeta(GET_SEQVERSION_SQL));
        pstmt.setString(1, accession);
        ResultSet rset = pstmt.executeQuery();
        if ( rset.next() )
            seqVersion = rset.getInt("seq_version");

        pstmt.close();

        return seqVersion;
    }

}
