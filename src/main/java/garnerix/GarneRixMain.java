/*
 * Links taxon names stored without a taxonomy id to ids from the taxonomy tables, as a
 * command-line batch over one PostgreSQL connection. run reads the -U, -P, -D, -S and -p options
 * and opens the connection with auto-commit off. It then walks the utax_undef rows from
 * getApplied. For each name that resolves, it writes the ut_id into utax_undef and into the
 * waiting source rows, adds a division row where an entry lacks one and refreshes the entry's
 * last_update. All writes share one transaction, and one tab-separated line is printed per linked
 * source row.
 */
package garnerix;

import ddbj.umss.db.dao.TaxonomyDao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import garnerix.dao.Division;
import garnerix.dao.DivisionDao;
import garnerix.dao.Entry;
import garnerix.dao.EntryDao;
import garnerix.dao.Source;
import garnerix.dao.SourceDao;
import garnerix.dao.UtaxNames;
import garnerix.dao.UtaxNamesDao;
import garnerix.dao.UtaxNodes;
import garnerix.dao.UtaxNodesDao;
import garnerix.dao.UtaxUndef;
import garnerix.dao.UtaxUndefDao;

import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.util.base.AppBase;

/*------------------------------------------------------------------------------
 * main platform
 *----------------------------------------------------------------------------*/
public class GarneRixMain implements ISybDBConnectionInfo {
    private static final String exeAppl = "GarneRix";

    private String loginName = null;
    private String loginPass = null;
    private String serverName = null;
    /**
     * Used when no -p option is given; a -p option replaces it with the parsed integer.
     */
    private int port = 22200;
    private String dbName = null;
    private Connection connection = null;

    /**
     * Compared with the trimmed ut_type of the matched name; a name of any other type is skipped
     * and nothing is written for it.
     */
    private final String SCIENTIFICNAME = "scientific name";

    /*------------------------------------------------------------------------
     * main platform
     *----------------------------------------------------------------------*/
    public void start(String[] argv) {
        // Any exception from run, including the SQLException it rethrows after a rollback, gives
        // exit status 1; System.exit is in finally, so the JVM ends after a success too, with
        // status 0.
        int status = 0;
        try {
            run(argv);
        } catch (Exception e) {
            status = 1;
            System.err.println(e.getMessage());
            e.printStackTrace();
        } finally {
            System.exit(status);
        }
    }

    /*------------------------------------------------------------------------
     * parses arguments and links the applied taxonomy
     *----------------------------------------------------------------------*/
    public void run(String argv[]) throws SQLException {

        try {
            // An IOException from AppBase.setErrorStream is only printed; argument parsing still
            // goes ahead.
            AppBase.setErrorStream(System.out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each argument must be a dash, an option letter and a non-empty value written together,
        // e.g. -Sdbhost sets serverName to dbhost; a bare -U has length 2 and is reported as
        // illegal, as is any argument that does not start with a dash.
        for (int ai = 0; ai < argv.length; ai++) {
            if (argv[ai].length() > 2 && argv[ai].charAt(0) == '-') {
                if (argv[ai].charAt(1) == 'U') {
                    loginName = argv[ai].substring(2);
                } else if (argv[ai].charAt(1) == 'P') {
                    loginPass = argv[ai].substring(2);
                } else if (argv[ai].charAt(1) == 'D') {
                    dbName = argv[ai].substring(2);
                } else if (argv[ai].charAt(1) == 'S') {
                    serverName = argv[ai].substring(2);
                } else if (argv[ai].charAt(1) == 'p') {
                    // A non-numeric value such as -pabc makes Integer.parseInt throw
                    // NumberFormatException, which leaves run and ends in exit status 1 through
                    // start.
                    port = Integer.parseInt(argv[ai].substring(2));
                } else {
                    AppBase.throwError(
                            "<" + argv[ai] + "> is illegal argment.");
                }
            } else {
                AppBase.throwError("<" + argv[ai] + "> is illegal argment.");
            }
        }
        // -p may be left out because port has a default; the other four values must all be set
        // before any connection is opened.
        if (loginName == null || loginPass == null || dbName == null
                || serverName == null) {
            AppBase.throwError("Usage: GarneRix -Sserver -pport -Ddbname -Uname");
            AppBase.dumpSharedBuf();
            return;
        }

        PostgreSQLHandler ph = new PostgreSQLHandler();
        ph.setHost(serverName);
        ph.setPort(port);
        ph.setDatabase(dbName);
        connection = DriverManager.getConnection(ph.getURL(),
                ph.getProperties(new Properties(), loginName, loginPass));
        // Auto-commit is off, so every update and insert of the whole pass belongs to one
        // transaction that is committed or rolled back as a unit.
        connection.setAutoCommit(false);
        try {

            System.out.println(
                    "----------------- fixed taxonomy --------------------");

            UtaxUndefDao uudao = new UtaxUndefDao(connection);
            UtaxNamesDao undao = new UtaxNamesDao(connection);
            UtaxNodesDao undao2 = new UtaxNodesDao(connection);
            SourceDao sodao = new SourceDao(connection);
            EntryDao edao = new EntryDao(connection);
            DivisionDao didao = new DivisionDao(connection);
            TaxonomyDao tdao = new TaxonomyDao(connection);

            // 起票されたものを取得する
            for (UtaxUndef uu : uudao.getApplied()) {
                // 仮名と一致する utax_names の情報を取得する
                UtaxNames un = undao.getBytName(uu.getUoName());
                // getBytName returns null both when no utax_names row has this exact name and when
                // several do, so ambiguous names are left untouched.
                if (un == null) {
                    continue;
                }
                // 仮ノード
                UtaxNodes un2 = undao2.getByPrimaryKey(un.getUtId());
                // taxonomy validation
                Long utId = tdao.selectValidUtIdByUtName(uu.getUoName());
                // The name's ut_id needs a utax_nodes row joined to a utax_div row, and
                // TaxonomyDao must return a non-null id for the name; if either fails, nothing is
                // written for this row.
                if (un2 == null || utId == null) {
                    continue;
                }
                // 学名でなければ
                if (!(SCIENTIFICNAME.equals(un.getUtType().trim()))) {
                    continue;
                }

                // utax_undef
                if (uudao.updateUtId(un2.getUtId(), uu.getUoId()) != 1) {
                    AppBase.throwError("Exuviate failed. <UtaxUndef> uo_id = "
                            + uu.getUoId());
                }

                // source 前行処理レコードあり
                for (Source so : sodao.getByUoId(uu.getUoId())) {
                    if (sodao.updateUtId(un2.getUtId(), so.getAcId()) != 1) {
                        AppBase.throwError(
                                "Exuviate failed. <Source> ft_id = "
                                        + so.getFtId());
                    }

                    // Both values stay empty when the accession has no entry row, so the printed
                    // line then has blank first and last columns.
                    String accession = "";
                    String division = "";
                    Entry entry = edao.getByPrimaryKey(so.getAcId());
                    if (entry != null) {
                        // division 前行処理レコードなし
                        Division dv = didao.getByPrimaryKey(so.getAcId());
                        // An existing division row is kept as it is; a new row takes the node's
                        // division code and status 1.
                        if (dv == null) {
                            dv = new Division();
                            dv.setAcId(so.getAcId());
                            dv.setDivision(un2.getDivisionCde());
                            dv.setStatus(Short.parseShort("1"));
                            if (didao.insert(dv) != 1) {
                                AppBase.throwError(
                                        "Exuviate failed. <Division> ac_id = "
                                                + so.getAcId());
                            }
                        }

                        // entry
                        if (edao.updateLastUpdate(so.getAcId()) != 1) {
                            AppBase.throwError(
                                    "Exuviate failed. <Entry> ac_id = "
                                            + so.getAcId());
                        }

                        accession = entry.getAccession();
                        // dv is either the stored row or the one just inserted, so the printed
                        // division can differ from the node's division code.
                        division = dv.getDivision();
                    }

                    System.out.println(accession + "\t" + uu.getUoName() + "\t"
                            + un2.getUtId() + "\t" + uu.getUoId() + "\t"
                            + division);
                }
            }
            // The commit happens once, after every applied row has been handled; a failure on any
            // row rolls back the work for all of them.
            connection.commit();
        } catch (Exception e) {
            // The exception is printed and, after a rollback, rethrown so that the program exits
            // with status 1.
            e.printStackTrace();
            connection.rollback();
            throw new SQLException(e.getMessage(), e);
        } finally {
            connection.close();
        }

        AppBase.dumpSharedBuf();
        return;
    }

    /*------------------------------------------------------------------------
     * entry point
     *----------------------------------------------------------------------*/
    public static void main(String[] argv) {
        GarneRixMain tlm = new GarneRixMain();
        tlm.start(argv);
    }
}
