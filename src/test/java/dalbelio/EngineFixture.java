package dalbelio;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.base.EngineBase;
import dalbelio.util.charge.ChargeEngine;
import testutil.Db;

/**
 * Rows for the DalbeLio engine tests: entries with consecutive ac_ids and accessions, checked in
 * as DalbeLio does, and a logger that keeps what the engines report.
 */
public class EngineFixture {
    /**
     * Tests compare log against exact message lists, so it keeps plain messages and errors in the
     * order they arrive and drops timed ones.
     */
    public final Connection con;
    public final String user;
    public final List<String> log = new ArrayList<String>();

    public final EngineBase.Logger logger = new EngineBase.Logger() {
        public void throwMessageWithTime(String msg) {
        }
        public void throwMessage(String msg) {
            log.add(msg);
        }
        public void throwError(String msg, int status) {
            log.add("ERROR(code " + status + "): " + msg);
        }
    };

    public EngineFixture() throws SQLException {
        con = Db.connect();
        user = con.getMetaData().getUserName();
    }

    /** Sets the schema and the logger, as the function classes do. */
    public <T extends EngineBase> T engine(T engine) {
        engine.setSchema(Db.SCHEMA);
        engine.setLogger(logger);
        return engine;
    }

    /** Makes n private entries with consecutive ac_ids and accessions (ZZnnnnnn). */
    public List<String> entries(int n) throws SQLException {
        long first = nextId("ac_id", "entry");
        List<String> accs = new ArrayList<String>();
        PreparedStatement e = con.prepareStatement(
            "insert into entry (ac_id, accession, seq_version) values (?, ?, 1)");
        PreparedStatement m = con.prepareStatement(
            "insert into manager (ac_id, status, hup_request) values (?, 1001, 1)");
        for (long id = first; id < first + n; id++) {
            // Six digits of the id after ZZ, so id 500001 gives ZZ500001.
            String acc = String.format("ZZ%06d", id % 1000000);
            e.setLong(1, id);
            e.setString(2, acc);
            e.executeUpdate();
            m.setLong(1, id);
            m.executeUpdate();
            accs.add(acc);
        }
        e.close();
        m.close();
        return accs;
    }

    /** Checks the entries in for the login user, as Function > Charge does. */
    public void charge(List<String> accs) {
        ChargeEngine charge = engine(new ChargeEngine());
        charge.setWorker(user);
        // A nonzero result means the check-in failed; the log goes into the message to show why.
        if (charge.execByAccession(con, accs) != 0)
            throw new IllegalStateException("charge failed: " + log);
        // Charge's own messages are dropped, so log holds only what the test's engines report.
        log.clear();
    }

    /** Ids above 500000, clear of the counters that the registration tools number from. */
    public long nextId(String column, String table) throws SQLException {
        // Never below 500001. An empty table gives 500001; a max of 600000 gives 600001. The ids
        // above the result are free too, so callers use id+1 and id+2.
        return longValue("select greatest(coalesce(max(" + column + "), 0), 500000) + 1 from " + table);
    }

    public long acId(String accession) throws SQLException {
        return longValue("select ac_id from entry where accession = '" + accession + "'");
    }

    public long longValue(String sql) throws SQLException {
        Statement st = con.createStatement();
        ResultSet rs = st.executeQuery(sql);
        // Reads the first row only, and the query must return one.
        rs.next();
        long v = rs.getLong(1);
        st.close();
        return v;
    }

    public void exec(String sql) throws SQLException {
        Statement st = con.createStatement();
        st.execute(sql);
        st.close();
    }

    /** A resource/dbstatus list ("code<TAB>name" lines) as code -> name, as DalbeLio loads it. */
    public static java.util.LinkedHashMap<String, String> dictionary(String name) throws java.io.IOException {
        java.util.LinkedHashMap<String, String> map = new java.util.LinkedHashMap<String, String>();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("resource/dbstatus", name))) {
            // Every line needs a tab. Without one, indexOf gives -1 and substring throws.
            int tab = line.indexOf('\t');
            // A repeated code keeps its first position but takes the later name.
            map.put(line.substring(0, tab).trim(), line.substring(tab + 1).trim());
        }
        return map;
    }

    /** The same list as name -> Short code, as DalbeLio hands it to the choice parameters. */
    public static java.util.LinkedHashMap<String, Short> codes(String name) throws java.io.IOException {
        java.util.LinkedHashMap<String, Short> map = new java.util.LinkedHashMap<String, Short>();
        for (java.util.Map.Entry<String, String> e : dictionary(name).entrySet())
            map.put(e.getValue(), Short.decode(e.getKey()));
        return map;
    }

    public static List<String> list(String... accs) {
        return Arrays.asList(accs);
    }

    /** "first-last" of the list. */
    public static String range(List<String> accs) {
        // The list must not be empty. One entry gives ZZ500001-ZZ500001.
        return accs.get(0) + "-" + accs.get(accs.size() - 1);
    }

    public static String rows(Object[][] rows) {
        StringBuilder b = new StringBuilder();
        // Each row ends in a newline, so expected strings end in \n as well.
        for (Object[] row : rows)
            b.append(Arrays.toString(row)).append('\n');
        return b.toString();
    }
}
