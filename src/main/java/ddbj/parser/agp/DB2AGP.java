package ddbj.parser.agp;

import ddbj.parser.base.IEntryProcesser;
import ddbj.parser.base.IMessageHandler;
import ddbj.parser.base.ProcesserExecuterBase;
import ddbj.util.database.GzipedDataUtility;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

/**
 * DB2AGP class.<br>
 * This class get a AGP or FF files from DB. <br>
 * - AGP file:<br>
 * &nbsp;&nbsp; The AGP image in DB is stored as GZIP format. The uncompressed one is sent to file. <br>
 * - CONTIG-line format file:<br>
 * &nbsp;&nbsp; The CONTIG line image in DB is stored as plain String. This is sent to file as it is.<br>
 */

public class DB2AGP extends ProcesserExecuterBase implements IEntryProcesser {

    private File agpOutputDir;
    private File fflineOutputDir;

    private boolean canExecute;

    private StringBuffer agpBuf;
    private StringBuffer ffBuf;

    private String currentAcc;

    private Connection connection;
    private String schema = null;

    private static final String AUTH_ID_META = "%AUTH_ID_META";
    private static final String SQL =
            "select agp, ffline " +
                    "from " + AUTH_ID_META + ".entry e left outer join " + AUTH_ID_META + ".contig c ON e.ac_id = c.ac_id " +
                    "where e.accession = ?";

    /**
     * Default Constructor.
     */
    public DB2AGP() {
        super();
        this.loadMessageResource("ddbj.parser.agp.AGPParserResource");
        this.loadMessageResource("ddbj.parser.agp.AGPToolResource");
        this.connection = null;
        this.agpOutputDir = new File(".");
        this.fflineOutputDir = null;
        // Sets the buffers from the current directories. The AGP directory defaults to ".", so AGP
        // output is on by default and FF output is off.
        this.goNextEntry();
    }//-------------------------------------------------------------------

    /* (non-Javadoc)
     * @see ddbj.parser.base.ProcesserExecuterBase#run()
     */
    public void run() {
        // Only the accession, taken from the first cell of each entry, is read from the input.
        this.setEntryCellPosition(0);
        // The executor registers itself, so process and endOfEntry are called for each entry.
        this.addEntryProcesser(this);
        super.run();
    }//-------------------------------------------------------------------


    /* (non-Javadoc)
     * @see ddbj.parser.base.IEntryProcesser#process(java.util.List, int)
     */
    public boolean process(List entry, int position) {
        try {
            if (this.canExecute) {
                this.currentAcc = (String) entry.get(0);
                ContigSet contigSet = getContig(this.connection, this.currentAcc);
                byte[] agp = contigSet.getAgp();
                // A null or empty AGP column, as produced by the outer join, is skipped without
                // error.
                if (this.isWriteAGP() && null != agp && 0 < agp.length) {
                    String oneAgpLine = GzipedDataUtility.uncompressGzip(
                            new GZIPInputStream(new ByteArrayInputStream(agp, 0, agp.length)));
                    this.agpBuf.append(oneAgpLine);
                    this.agpBuf.append('\n');
                    this.throwMES("ENTRY_HAS_DATA", new Object[]{this.currentAcc, "AGP file image"});
                }

                String ff = contigSet.getFfline();
                if (this.isWriteFF() && null != ff && 0 < ff.length()) {
                    this.ffBuf.append(ff);
                    this.ffBuf.append('\n');
                    this.throwMES("ENTRY_HAS_DATA", new Object[]{this.currentAcc, "ffline image"});
                }
            }
        } catch (Exception ex) {
            this.throwFAT("SYSTEM_ERROR", new Object[]{"DB2AGP#process(List,int)"});
            this.addStackTrace(ex);
        }
        // The return value is canExecute, which is never cleared once set, so failures are logged
        // but processing goes on.
        return this.canExecute;
    }//-------------------------------------------------------------------

    /**
     * get AGP and CONTIG line images of an entry from database.
     * @param connection
     * Connection instance.
     * @param acc
     * Accession number.
     * @return
     * A ContigSet instance.
     * @throws SQLException
     */
    private ContigSet getContig(Connection connection, String acc) throws SQLException {
        PreparedStatement ps = null;
        ps = connection.prepareStatement(this.replaceAuthIdMeta(SQL));

        //connect the SQL and variable.
        ps.setString(1, acc);

        //execute SQL
        ResultSet rs = ps.executeQuery();
        ContigSet contigRes = new ContigSet();
        int rsSize = 0;
        // All rows are read so that duplicate rows can be detected. The last row's values are the
        // ones kept.
        while (rs.next()) {
            contigRes.setAgp(rs.getBytes(1));
            contigRes.setFfline(rs.getString(2));
            rsSize++;
        }
        // The statement is closed only on normal completion; if executeQuery throws, it stays
        // open.
        ps.close();

        // Zero rows means the accession is unknown. More than one row means the join matched
        // several contig rows.
        if (0 == rsSize) {
            throw new SQLException("DB_ACCESS_FAILURE");
        }
        if (1 < rsSize) {
            throw new SQLException("MULTI_ENTRY_FOUND");
        }
        return contigRes;
    }//-------------------------------------------------------------------

    /**
     * Replace %AUTH_ID_META in SQL with the schema name, or drop it when no schema is set.
     * @param pattern
     * @return
     */
    public String replaceAuthIdMeta(String pattern) {
        if (this.schema == null || this.schema.length() == 0) {
            // The pattern is a regex, so the '.' matches any character. With no schema,
            // "%AUTH_ID_META.entry" becomes "entry".
            return pattern.replaceAll(AUTH_ID_META + ".", "");
        }
        return pattern.replaceAll(AUTH_ID_META, this.schema);
    }//-------------------------------------------------------------------


    /* (non-Javadoc)
     * @see ddbj.parser.base.IEntryProcesser#endOfEntry()
     */
    public void endOfEntry() {
        try {
            if (this.canExecute) {
                if (this.isWriteAGP()) {
                    File agpFile = new File(this.agpOutputDir, this.currentAcc + ".agp");
                    // The AGP file is written only when there is text, but the FF file is always
                    // written and may be empty.
                    if (this.agpBuf.toString().length() > 0) {
                        this.writeToFile(this.agpBuf.toString(), agpFile);
                    }
                }
                if (this.isWriteFF()) {
                    File ffFile = new File(this.fflineOutputDir, this.currentAcc + ".ff");
                    this.writeToFile(this.ffBuf.toString(), ffFile);
                }
            }
        } catch (IOException ex) {
            this.throwER1("FILE_WRITING_FAILURE");
            this.addStackTrace(IMessageHandler.LV_ER1, ex);

        }
    }//-------------------------------------------------------------------

    /**
     * write content of 'String' to the 'destFile'.
     * @param content
     * @param destFile
     * @throws IOException
     */
    private void writeToFile(String content, File destFile) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(destFile, false));
        // StringTokenizer drops empty tokens, so blank lines are lost, and no newline is written
        // after the last line.
        StringTokenizer st = new StringTokenizer(content, "\n");
        while (st.hasMoreTokens()) {
            writer.write(st.nextToken());
            if (st.hasMoreTokens()) {
                writer.newLine();
            }
        }
        writer.close();
    }//-------------------------------------------------------------------


    /* (non-Javadoc)
     * @see ddbj.parser.base.IEntryProcesser#goNextEntry()
     */
    public void goNextEntry() {
        // The buffers are reset per entry, so each accession's file holds only that entry's text.
        this.agpBuf = (this.isWriteAGP() ? new StringBuffer() : null);
        this.ffBuf = (this.isWriteFF() ? new StringBuffer() : null);
        this.currentAcc = null;
        this.canExecute = true;
    }//-------------------------------------------------------------------

    /**
     * return true when AGP file should be generated.
     * @return
     * true when AGP file should be generated, false otherwise.
     */
    public boolean isWriteAGP() {
        return null != this.agpOutputDir;
    }//-------------------------------------------------------------------

    /**
     * return true when FF file should be generated.
     * @return
     * true when FF file should be generated, false otherwise.
     */
    public boolean isWriteFF() {
        return null != this.fflineOutputDir;
    }//-------------------------------------------------------------------

    /**
     * Sets AGP ouput directory.<br>
     * The file name AGP file is generated is accession number + '.agp'.
     * @param agpDir
     */
    public void setAGPOutputDirectory(File agpDir) throws IllegalArgumentException {
        // Null is accepted and turns AGP output off. A non-directory path is rejected before any
        // state changes.
        if (null != agpDir && !agpDir.isDirectory()) {
            throw new IllegalArgumentException(agpDir.getPath() + " is not a directory.");
        }
        this.agpOutputDir = agpDir;
        if (null != this.agpOutputDir) {
            this.agpBuf = new StringBuffer();
        }
    }//-------------------------------------------------------------------

    /**
     * Sets ffline output directory.<br>
     * The file name CONTIG-line is generated is accession number + '.ff'.
     * @param ffDir
     */
    public void setFflineOutputDirectory(File ffDir) throws IllegalArgumentException {
        // Null turns FF output off. Setting a directory turns it on and starts a fresh buffer.
        if (null != ffDir && !ffDir.isDirectory()) {
            throw new IllegalArgumentException(ffDir.getPath() + " is not a directory.");
        }
        this.fflineOutputDir = ffDir;
        if (null != this.fflineOutputDir) {
            this.ffBuf = new StringBuffer();
        }
    }//-------------------------------------------------------------------

    /**
     * Returns AGP output directory.
     * @return File instance.
     */
    public File getAGPOutputDirectory() {
        return this.agpOutputDir;
    }//-------------------------------------------------------------------

    /**
     * Returns CONTIG line output directory.
     * @return File instance.
     */
    public File getFflineOutputDirectory() {
        return this.fflineOutputDir;
    }//-------------------------------------------------------------------

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }


}//end of DB2AGP class.
