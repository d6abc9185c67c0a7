package ddbj.umss.app;

import ddbj.umss.db.DBaccess;
import ddbj.umss.db.bean.UmssAnnEntryBean;
import ddbj.umss.db.dao.UmssAnnEntryDao;
import ddbj.umss.exception.UMSSException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Writes accession list files for HUP mode or Distribution mode.
 *
 */
public class AccLister extends AppBase {
    /** mode flag **/
    private boolean isDist = false;

    /** HUP mode **/
    public static final String MODE_HUPFF = "HUP";

    /** Distribution mode **/
    public static final String MODE_DIST = "Dist";

    /** accession list file name **/
    private final String ACC_ALL_LIST_NAME = "accession.list";
    private final String EXTENTION = ".list";
    private final String ACC_LIST_NAME_HEAD = "accession_";

    /** output directory name **/
    private String outputDir;

    /** DB connection **/
    Connection con = null;

    public AccLister() {}

    public AccLister(Connection con) {
        this.con = con;
    }

    /**
     * set output directory path.
     *
     * @param outputDir
     */
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * execute AccLister logic.
     *
     * @throws UMSSException
     * @throws IOException
     * @throws SQLException
     */
    public void exec() throws UMSSException, IOException, SQLException {

        DBaccess dbAccess = new DBaccess();

        try {
            // A connection supplied through the constructor is reused as is. Only a self-opened
            // one gets autocommit turned off.
            if (con == null) {
                con = dbAccess.getConnection(this.dbPort, this.dbHost,
                        this.dbName, this.dbUser, this.dbPasswd);
                con.setAutoCommit(false);
            }

            // get entry data for create accession list
            UmssAnnEntryBean[] resultList = execAccLister();

            // An empty or null result is reported through UMSSException, marked [INFO], so callers
            // see no files written as an exception.
            if (resultList != null && resultList.length != 0) {
                // create accession list file
                writerAcc(resultList);
                // create each prefix accession list file
                writerAccPerPrefix(resultList);

            } else {
                throw new UMSSException(
                        "[INFO] Not found target entry. mode=" +
                        ((isDist)? MODE_DIST : MODE_HUPFF));
            }

        } catch (SQLException e) {
            // Only SQLException triggers rollback. Other failures propagate without it.
            if (con != null) {
                con.rollback();
            }
            throw e;

        } finally {
            // This always runs, even when the connection came from the constructor. Whether it
            // affects that connection depends on DBaccess.
            dbAccess.disconnect();
        }
    }

    /**
     * set mode flag
     *
     * @param isDist
     */
    public void setIsDist(boolean isDist) {
        this.isDist = isDist;
    }

    /**
     * Selects the target entries for the current mode.
     *
     * @return AnnUmssEntry bean
     *
     * @throws SQLException thrown from DB access
     */
    public UmssAnnEntryBean[] execAccLister()
        throws SQLException
    {
        UmssAnnEntryDao annEntryDao = new UmssAnnEntryDao(con);
        UmssAnnEntryBean[] resultList = null;

        if (isDist) {
            // Mode picks the query: distribution entries or HUP backup entries. The argument 1 is
            // passed unchanged to the DAO.
            resultList = annEntryDao.selectByDist(1);
        } else {
            resultList = annEntryDao.selectByHupBackup(1);
        }

        return resultList;
    }

    /**
     * accession list file writer.
     *
     * @param data
     * @throws IOException
     */
    public void writerAcc(UmssAnnEntryBean[] data)
        throws IOException
    {
        File resultFile =
                new File(this.outputDir, this.ACC_ALL_LIST_NAME).getAbsoluteFile();
        PrintWriter pw = null;
        try {
            // Any existing file with this name is overwritten.
            pw = new PrintWriter(resultFile);
            for (UmssAnnEntryBean bean : data) {
                pw.println(bean.getAccession());
                pw.flush();
            }
            System.out.println("[INFO] create all_accession list : "
                    + this.ACC_ALL_LIST_NAME);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * prefix list file writer .
     *
     * @param data
     * @throws IOException
     */
    public void writerAccPerPrefix(UmssAnnEntryBean[] data)
        throws IOException
    {
        // Counts only the files written successfully, for the final log line.
        int fileCount = 0;
        // Map {key:prefix+set_version, value:accession List}
        HashMap<String, String[]> keyAccListMap = new HashMap<>();
        ArrayList<String> prefixAccList = new ArrayList<>();
        String befVal = null;

        /** create key unit accession list **/
        for (UmssAnnEntryBean bean : data) {
            StringBuilder key = new StringBuilder();
            // The key joins prefix and set version with no separator. For example, prefix "AB"
            // with version 3 gives "AB3", so different pairs can produce the same key.
            key.append(bean.getPrefix()).append(bean.getSetVersion());

            // Grouping relies on the input being ordered by prefix and set version. If a key
            // reappears after a different one, the later group replaces the earlier one in the map
            // and those accessions are lost.
            if (befVal == null || befVal.equals(key.toString())) {
                prefixAccList.add(bean.getAccession());
            } else {
                keyAccListMap.put(befVal,
                        prefixAccList.toArray(new String[prefixAccList.size()]));
                prefixAccList.clear();
                prefixAccList.add(bean.getAccession());
            }
            befVal = key.toString();
        }
        // store last chunk prefix
        keyAccListMap.put(befVal,
                prefixAccList.toArray(new String[prefixAccList.size()]));

        /** write accession list per key unit **/
        for (String key : keyAccListMap.keySet()) {
            String[] values = keyAccListMap.get(key);

            // create accession list file
            String fileName = ACC_LIST_NAME_HEAD + key + this.EXTENTION;
            // For example, key "AB3" gives the file "accession_AB3.list".
            File resultFile = new File(this.outputDir, fileName).getAbsoluteFile();
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(resultFile);
                for (String value : values) {
                    pw.println(value);
                    pw.flush();
                }
                fileCount++;
            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }
        System.out.println("[INFO] create prefix list : "
                + fileCount + " files.");
    }
}
