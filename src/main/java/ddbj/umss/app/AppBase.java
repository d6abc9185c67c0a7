/*
 * Shared base for the UMSS applications, holding database connection parameters, DAOs bound to one
 * connection, and a lazily loaded status map. Subclasses call setDbParams before opening a
 * connection. They must also call setInitDao before using any DAO. getManagerStatus reads through
 * statusDao, so calling it first throws a NullPointerException.
 */
package ddbj.umss.app;

import ddbj.umss.db.dao.DdbjProDao;
import ddbj.umss.db.dao.StatusDao;
import ddbj.umss.db.dao.TaxonomyDao;
import ddbj.umss.db.dao.UmssAnnCdsBatchDao;
import ddbj.umss.db.dao.UmssAnnCdsDao;
import ddbj.umss.db.dao.UmssAnnCommonDao;
import ddbj.umss.db.dao.UmssAnnEntryBatchDao;
import ddbj.umss.db.dao.UmssAnnEntryDao;
import ddbj.umss.db.dao.UmssAnnProteinBatchDao;
import ddbj.umss.db.dao.UmssAnnProteinDao;
import ddbj.umss.db.dao.UmssFastaEntryBatchDao;
import ddbj.umss.db.dao.UmssFastaEntryDao;
import ddbj.umss.db.dao.UmssLiveSuppressKillListDao;
import ddbj.umss.db.dao.UmssSuppressKillListBatchDao;

import java.nio.file.FileSystems;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public abstract class AppBase {
    /**
     * Both values are read once, when the class loads; CURRENT_PATH is the JVM working directory
     * at that moment.
     */
    public static final String PATH_SEPARATOR = FileSystems.getDefault().getSeparator();
    public static final String CURRENT_PATH = System.getProperty("user.dir");

    protected String dbHost;
    protected int dbPort;
    protected String dbName;
    protected String dbUser;
    protected String dbPasswd;
    /**
     * Stays null until the first getManagerStatus call fills it; this class does not reload it
     * afterwards.
     */
    protected Map<String, Integer> managerStatusMap = null;

    protected UmssAnnCommonDao     annCommonDao;
    protected UmssAnnEntryDao      annEntryDao;
    protected UmssAnnEntryBatchDao annEntryBatchDao;
    protected UmssFastaEntryDao      fastaEntryDao;
    protected UmssFastaEntryBatchDao fastaEntryBatchDao;
    protected UmssAnnCdsDao          annCdsDao;
    protected UmssAnnCdsBatchDao     annCdsBatchDao;
    protected UmssAnnProteinDao      annProteinDao;
    protected UmssAnnProteinBatchDao annProteinBatchDao;
    protected UmssSuppressKillListBatchDao  suppKillListBatchDao;
    protected UmssLiveSuppressKillListDao liveSuppressKillListDao;
    protected TaxonomyDao                 taxDao;
    protected StatusDao                   statusDao;
    protected DdbjProDao                  ddbjProDao;

    /**
     * Every DAO shares the given connection, so all of them take part in its transactions. Calling
     * this again rebinds all of them to the new connection.
     */
    protected void setInitDao(Connection con) {
        annCommonDao        = new UmssAnnCommonDao(con);
        annEntryDao         = new UmssAnnEntryDao(con);
        annEntryBatchDao    = new UmssAnnEntryBatchDao(con);
        fastaEntryDao       = new UmssFastaEntryDao(con);
        fastaEntryBatchDao  = new UmssFastaEntryBatchDao(con);
        annCdsDao           = new UmssAnnCdsDao(con);
        annCdsBatchDao      = new UmssAnnCdsBatchDao(con);
        annProteinDao       = new UmssAnnProteinDao(con);
        annProteinBatchDao  = new UmssAnnProteinBatchDao(con);
        suppKillListBatchDao  = new UmssSuppressKillListBatchDao(con);
        liveSuppressKillListDao = new UmssLiveSuppressKillListDao(con);
        taxDao              = new TaxonomyDao(con);
        statusDao           = new StatusDao(con);
        ddbjProDao          = new DdbjProDao(con);
    }

    protected void setDbParams(String dbHost, int dbPort, String dbName, String dbUser, String dbPasswd) {
        this.dbHost   = dbHost;
        this.dbPort   = dbPort;
        this.dbName   = dbName;
        this.dbUser   = dbUser;
        this.dbPasswd = dbPasswd;
    }

    /**
     * Loads the map through statusDao on first use and answers later calls from that cache.
     * Returns null when the key is absent.
     */
    protected Integer getManagerStatus(String key)
            throws SQLException {

        Integer status = null;

        if (managerStatusMap == null) {
            managerStatusMap = statusDao.selectStatusMap("manager", "status");
        }

        if (managerStatusMap.containsKey(key)) {
            status = managerStatusMap.get(key);
        }

        return status;
    }

}
