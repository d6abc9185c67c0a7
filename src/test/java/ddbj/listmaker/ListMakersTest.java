/*
 * Each test inserts rows under a random four-letter accession prefix and runs the list programs as
 * separate processes in a temporary directory. Only the lines that begin with that prefix are
 * compared. INSD entries come from newEntry and then get versions, distribution rows, a project
 * link and suppress or kill records. UMSS entries go straight into the UMSS annotation, FASTA and
 * suppress/kill tables. The two program families take different connection option letters, which
 * insd and umss build.
 */
package ddbj.listmaker;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.freeAcId;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.WorkDir;

/**
 * The live / suppressed / killed lists: "ACCESSION.VERSION|DD-MON-YYYY|crc|projects", from the
 * INSD tables (ddbj.listmaker) and from the UMSS tables (ddbj.umss.app). Only this test's
 * accessions are compared: the lists cover the whole database.
 */
public class ListMakersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir wd;
    private String p;

    @Before
    public void setUp() throws Exception {
        wd = new WorkDir(tmp.getRoot());
        p = letters(4);
    }

    private List<String> mine(String file) throws Exception {
        List<String> lines = new ArrayList<>();
        // A line belongs to this test only when it starts with p, so lines from other tests and
        // older data are ignored.
        for (String l : wd.read(file).split("\n")) if (l.startsWith(p)) lines.add(l);
        return lines;
    }

    private String[] insd(String... args) {
        String[] db = {"-U", Db.USER, "-P", Db.PASSWORD, "-p", Db.PORT, "-D", Db.NAME, "-S", Db.HOST};
        return concat(db, args);
    }

    private String[] umss(String... args) {
        String[] db = {"-H", Db.HOST, "-P", Db.PORT, "-d", Db.NAME, "-u", Db.USER, "-p", Db.PASSWORD};
        return concat(db, args);
    }

    @Test
    public void listsLiveSuppressedAndKilledInsdEntries() throws Exception {
        // The three entries get consecutive numbers. The rows below make the first live, the
        // second suppressed and the third killed.
        long live = newEntry(p + "000001");
        long supp = newEntry(p + "000002");
        newEntry(p + "000003");
        long prId = freeAcId();
        exec("update manager set status = 1002, dist_date = '2026-01-05' where ac_id = " + live,
            "update entry set seq_version = 1 where ac_id in (" + live + ", " + supp + ")",
            "insert into dist_nuc (ac_id, seq_version, accession, m_date, crc) values (" + live + ", 1, '" + p + "000001', now(), -1), ("
                + supp + ", 1, '" + p + "000002', now(), 12345)",
            "insert into project (pr_id, project_type, project_id) values (" + prId + ", 1001, 'PRJ" + p + "')",
            "insert into link_pr_ac (ac_id, pr_id, t_order) values (" + live + ", " + prId + ", 1)",
            "insert into suppresskill_list (accession, m_date, status) values ('" + p + "000002', '2026-02-03', 1004), ('"
                + p + "000003', '2026-02-04', 1006)");
        // The live line takes its date from dist_date and prints crc -1 as the unsigned 32-bit
        // value 4294967295, followed by the linked project id.
        String liveLine = p + "000001.1|05-JAN-2026|4294967295|PRJ" + p;
        // The suppressed and killed lines take their date from suppresskill_list, and neither has
        // a project. The killed entry has no dist_nuc row, so its crc field is empty.
        String suppLine = p + "000002.1|03-FEB-2026|12345|";
        String killLine = p + "000003.1|04-FEB-2026||";

        for (String[] t : new String[][] {{"live", liveLine}, {"suppressed", suppLine}, {"killed", killLine}}) {
            // ListMaker writes one list per run, and -T chooses its kind.
            assertEquals(0, wd.run(null, "ddbj.listmaker.ListMaker", insd("-T", t[0], "-O", t[0] + ".list")).exitCode);
            assertEquals(Arrays.asList(t[1]), mine(t[0] + ".list"));
        }
        // SupKillListMaker must give the same killed line as ListMaker.
        assertEquals(0, wd.run(null, "ddbj.listmaker.supkill.SupKillListMaker", insd("-T", "killed", "-O", "sk.list")).exitCode);
        assertEquals(Arrays.asList(killLine), mine("sk.list"));

        // One run writes all nine files, but only the plain live, suppressed and killed files are
        // compared here.
        assertEquals(0, wd.run(null, "ddbj.listmaker.LiveSuppKillListMaker", insd("-l", "l", "-ls", "ls", "-li", "li",
            "-s", "s", "-ss", "ss", "-si", "si", "-k", "k", "-ks", "ks", "-ki", "ki")).exitCode);
        assertEquals(Arrays.asList(liveLine), mine("l"));
        assertEquals(Arrays.asList(suppLine), mine("s"));
        assertEquals(Arrays.asList(killLine), mine("k"));
    }

    @Test
    public void listsUmssEntriesBySetOrOneByOne() throws Exception {
        String a = p;
        String b = letters(4);
        // Set a's common annotation carries a DBLINK project line, which becomes the project field
        // of a's entries. Set b has an empty common annotation.
        exec("insert into umss_ann_common (prefix, set_version, ann_val_common) values ('" + a
                + "', '01', E'COMMON\\tDBLINK\\t\\tproject\\tPRJ" + a + "\\n'), ('" + b + "', '01', '')",
            "insert into umss_ann_entry (prefix, set_version, accession, seq_version, entry_name, status, hupbackup_flg,"
                + " distribute_flg, last_update, ann_val_entry) values ('" + a + "', '01', '" + a + "01000001', 1, 'e1', 1002, 0, 0,"
                + " '2026-03-04', ''), ('" + a + "', '01', '" + a + "01000002', 2, 'e2', 1006, 0, 0, '2026-03-05', ''), ('"
                + b + "', '01', '" + b + "01000001', 1, 'e1', 1002, 0, 0, '2026-03-06', '')",
            "insert into umss_fasta_entry (prefix, set_version, accession, entry_name, crc) values ('" + a + "', '01', '" + a
                + "01000001', 'e1', 111), ('" + a + "', '01', '" + a + "01000002', 'e2', 222), ('" + b + "', '01', '" + b
                + "01000001', 'e1', 333)",
            "insert into umss_suppresskill_list (accession, m_date, status) values ('" + a + "01000002', '2026-03-07', 1006)");

        assertEquals(0, wd.run(null, "ddbj.umss.app.UmssListMakerMain", umss("-t", "live", "-o", "live.list")).exitCode);
        // The UMSS live line is dated from last_update and takes its crc from umss_fasta_entry.
        assertEquals(Arrays.asList(a + "01000001.1|04-MAR-2026|111|PRJ" + a), mine("live.list"));
        assertEquals(0, wd.run(null, "ddbj.umss.app.UmssListMakerMain", umss("-t", "killed", "-o", "killed.list")).exitCode);
        // The killed entry keeps its own seq_version 2 and takes its date from
        // umss_suppresskill_list.
        assertEquals(Arrays.asList(a + "01000002.2|07-MAR-2026|222|PRJ" + a), mine("killed.list"));

        assertEquals(0, wd.run(null, "ddbj.umss.app.UmssLiveSuppKillListMakerMain", umss("-l", "l", "-ls", "ls", "-li", "li",
            "-s", "s", "-ss", "ss", "-si", "si", "-k", "k", "-ks", "ks", "-ki", "ki")).exitCode);
        // set a is mixed: its entries are listed one by one; set b is all live: listed as a set
        assertEquals(Arrays.asList(a + "01|||"), mine("ls"));
        // In ls, set a's line is its prefix and set version followed by three empty fields. Its
        // live and killed entries appear one by one in li and ki.
        assertEquals(Arrays.asList(a + "01000001.1|04-MAR-2026|111|PRJ" + a), mine("li"));
        assertEquals(Arrays.asList(a + "01000002.2|07-MAR-2026|222|PRJ" + a), mine("ki"));
        // Set b's line is searched for in the whole file, because mine keeps only lines that start
        // with a.
        assertTrue(Arrays.asList(wd.read("ls").split("\n")).contains(b + "01|||"));
    }
}
