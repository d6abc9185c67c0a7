package ddbj;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import testutil.Db;

/** SQL helpers for the registration and list tool tests: they make their own rows in the test database. */
public final class DbtoolsRows {
    private static final Random RANDOM = new Random();

    private DbtoolsRows() {
    }

    /** The rows of a query, each row its columns joined by "|". */
    public static List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        // Each call opens its own connection and closes it together with the statement and result
        // set.
        try (Connection c = Db.connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                StringBuilder sb = new StringBuilder();
                // A NULL column is appended as the text "null", so a row reads, for example,
                // "2|null|null".
                for (int i = 1; i <= n; i++) sb.append(i > 1 ? "|" : "").append(rs.getString(i));
                rows.add(sb.toString());
            }
        }
        return rows;
    }

    public static String one(String sql) throws Exception {
        List<String> r = rows(sql);
        // Returns null for an empty result; only the first row is used.
        return r.isEmpty() ? null : r.get(0);
    }

    public static long count(String sql) throws Exception {
        // Wrapping the query as a subquery lets any select be counted; count(*) always gives one
        // row, so the parse never sees null.
        return Long.parseLong(one("select count(*) from (" + sql + ") x"));
    }

    /** Upper-case letters, unique enough to keep one test's rows apart from the others'. */
    public static String letters(int n) {
        StringBuilder sb = new StringBuilder();
        // With n letters there are 26^n names (17,576 for 3), so a collision is unlikely but never
        // checked.
        for (int i = 0; i < n; i++) sb.append((char) ('A' + RANDOM.nextInt(26)));
        return sb.toString();
    }

    /** A program's arguments: the given ones (its connection options, say) followed by more. */
    public static String[] concat(String[] first, String... more) {
        // copyOf pads with nulls up to the full length, and arraycopy then fills that tail: 10 + 2
        // arguments give 12.
        String[] all = Arrays.copyOf(first, first.length + more.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    /** An ac_id far above the ddbj_id counters. */
    public static long freeAcId() {
        // Gives a value from 50,000,000 to 949,999,999; existing rows are not checked.
        return 50_000_000L + RANDOM.nextInt(900_000_000);
    }

    /** The taxon (Homo sapiens, 9606) the annotations use; the feature and qualifier keys ship in data.sql. */
    public static void referenceData() throws Exception {
        // Each row is deleted before it is inserted, so the reference data can be set up again by
        // every test.
        Db.exec("delete from utax_div where division_id = 1",
            "insert into utax_div (division_id, division_cde) values (1, 'HUM')",
            "delete from utax_nodes where ut_id = 9606",
            "delete from utax_names where ut_id = 9606 or ut_name = 'Homo sapiens'",
            "insert into utax_nodes (ut_id, p_ut_id, ut_rank, division_id, gen_code_id, mi_gen_code_id, lineage1)"
                + " values (9606, 9606, 'species', 1, 1, 2, 'Eukaryota; Metazoa; Chordata; Mammalia; Primates; Hominidae; Homo')",
            "insert into utax_names (ut_id, ut_order, ut_name, ut_type) values (9606, 1, 'Homo sapiens', 'scientific name')");
    }

    /** A new private entry (entry, manager) as jCrtnw2 leaves it; returns its ac_id. */
    public static long newEntry(String accession) throws Exception {
        long acId = freeAcId();
        // The locus repeats the accession, and "aaaaaaa" is a placeholder sequence that tests
        // check is still there after a failed registration.
        Db.exec("insert into entry (ac_id, accession, locus, nucleotides, seq_version, last_update) values ("
                + acId + ", '" + accession + "', '" + accession + "', 'aaaaaaa', 0, now())",
            "insert into manager (ac_id, ow_id, status, hup_request, datatype) values (" + acId + ", 0, 1001, 2, 1000)");
        return acId;
    }
}
