/*
 * Runs the UMSS programs as separate processes in a WorkDir over a temporary folder, against the
 * test database, for one random four-letter prefix per test. It checks the files written in that
 * folder and rows read back with SQL. register writes an annotation and FASTA of two entries plus
 * a file list and runs the register main. Most tests start from it, and protein-id reservation,
 * extraction, finishing, status changes and listing build on its rows.
 */
package ddbj.umss;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.count;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.one;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ddbj.DbtoolsRows;
import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/** The UMSS tools on one prefix: register, protein ids, CDS, extract, finish, status and lists. */
public class UmssToolsTest {
    private static final String T = "\t";
    /**
     * Both sequences are 21 bases long, the length given to each source feature. The extract test
     * expects the CDS 1..15 of SEQ1 to give the protein MAWA.
     */
    private static final String SEQ1 = "atggcttgggcctaaacgtac";
    private static final String SEQ2 = "atgaaatgggcctagttttgg";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir wd;
    private String alpha;
    private String prefix;

    @Before
    public void setUp() throws Exception {
        // Reference rows are loaded first. The prefix is four random letters plus "01", so if
        // letters returned ABCD, the accessions would be ABCD01000001 and ABCD01000002.
        DbtoolsRows.referenceData();
        wd = new WorkDir(tmp.getRoot());
        alpha = letters(4);
        prefix = alpha + "01";
    }

    @After
    public void tearDown() throws Exception {
        // Removes the accession counter row that registration created for this prefix.
        exec("delete from ddbj_acc where initial = '" + prefix + "'");
    }

    private ProgramRun run(String main, String... args) throws Exception {
        // The UMSS mains take -P for the port and -p for the password, the reverse of the pool
        // programs.
        String[] db = {"-H", Db.HOST, "-P", Db.PORT, "-d", Db.NAME, "-u", Db.USER, "-p", Db.PASSWORD};
        return wd.run(null, "ddbj.umss.app." + main, concat(db, args));
    }

    private static String cds(String location) {
        // A CDS feature line with product p, then codon_start 1 and transl_table 11 qualifier
        // lines, each led by three tabs.
        return T + "CDS" + T + location + T + "product" + T + "p\n" + T + T + T + "codon_start" + T + "1\n"
            + T + T + T + "transl_table" + T + "11\n";
    }

    /** Registers two entries under the prefix (hold date 2030-01-01); returns their accessions. */
    private List<String> register() throws Exception {
        // The COMMON entry gives the division and the organism shared by both entries. e1 and e2
        // each have a 21-base source and one CDS at 1..15.
        wd.write(prefix + ".ann", "COMMON" + T + "DIVISION" + T + T + "division" + T + "BCT\n"
            + T + "source" + T + T + "organism" + T + "Homo sapiens\n"
            + "e1" + T + "source" + T + "1..21" + T + "mol_type" + T + "genomic DNA\n" + cds("1..15")
            + "e2" + T + "source" + T + "1..21" + T + "mol_type" + T + "genomic DNA\n" + cds("1..15"));
        wd.write(prefix + ".fasta", ">e1\n" + SEQ1 + "\n//\n>e2\n" + SEQ2 + "\n//\n");
        wd.write("files.list", prefix + ".ann" + T + prefix + ".fasta" + T + prefix + T + "6\n");
        // -h gives the hold date as yyyyMMdd, which the first test reads back in database form.
        ProgramRun r = run("UmssRegisterMain", "-f", "files.list", "-o", ".", "-h", "20300101");
        assertEquals(r.out + r.err, 0, r.exitCode);
        // The accessions are predicted, not read. The counter is expected to start at 1 for a new
        // prefix and number the entries in file order, which the first test checks against the
        // .entacc file.
        return Arrays.asList(prefix + "000001", prefix + "000002");
    }

    private void reserveProteinIds(List<String> accs) throws Exception {
        wd.write("acc.list", String.join("\n", accs) + "\n");
        ProgramRun r = run("UmssProteinIdReserverMain", "-l", "acc.list");
        assertEquals(r.out + r.err, 0, r.exitCode);
    }

    @Test
    public void registersEntriesWithAccessionsFromTheCounter() throws Exception {
        register();
        // .entacc maps each entry name to its accession.
        assertEquals("e1\t" + prefix + "000001\ne2\t" + prefix + "000002\n", wd.read(prefix + ".entacc"));
        // last_id holds the last number handed out, which is 2 after two entries.
        assertEquals("2", one("select last_id from ddbj_acc where initial = '" + prefix + "'"));
        // Each row reads accession|entry name|status|ut_id. New entries have status 1001, and the
        // common organism Homo sapiens resolves to 9606.
        assertEquals(Arrays.asList(prefix + "000001|e1|1001|9606", prefix + "000002|e2|1001|9606"),
            rows("select e.accession, e.entry_name, e.status, c.ut_id from umss_ann_entry e join umss_ann_common c"
                + " on c.prefix = e.prefix and c.set_version = e.set_version where e.prefix = '" + alpha + "' order by 1"));
        assertEquals("2030-01-01", one("select hold_date from umss_ann_common where prefix = '" + alpha + "'"));
        // The editing sequence is stored with a trailing newline.
        assertEquals(SEQ2 + "\n", one("select nucleotides_editing from umss_fasta_entry where accession = '" + prefix + "000002'"));
        // Registration leaves protein_id empty on both CDS rows, and reservation fills it.
        assertEquals(2, count("select * from umss_ann_cds where accession like '" + prefix + "%' and protein_id is null"));
    }

    @Test
    public void reservesProteinIdsFromTheCounterWithoutGapsOrRepeats() throws Exception {
        reserveProteinIds(register());
        // Ordering by accession puts the id of entry 000001 first.
        List<String> ids = rows("select protein_id from umss_ann_cds where accession like '" + prefix + "%' order by accession");
        String initial = ids.get(0).substring(0, 3);
        int n = Integer.parseInt(ids.get(0).substring(3));
        // Ids are a three-character initial plus a five-digit number. The second must be the first
        // plus one, zero-padded, so ABC00041 must be followed by ABC00042, and the counter of the
        // initial then reads 42.
        assertEquals(Arrays.asList(ids.get(0), String.format("%s%05d", initial, n + 1)), ids);
        assertEquals(String.valueOf(n + 1), one("select last_id from ddbj_pro where initial = '" + initial + "'"));
        // Each reserved id also gets a umss_ann_protein row under the prefix.
        assertEquals(ids, rows("select protein_id from umss_ann_protein where prefix = '" + alpha + "' order by protein_id"));
    }

    @Test
    public void reservesProteinIdsForAPrefixListedAgainAfterAnother() throws Exception {
        List<String> accs = register();
        // A second random prefix whose CDS row is inserted directly, so the list alternates: this
        // prefix, the other, then this prefix again.
        String other = letters(4) + "01000001";
        exec("insert into umss_ann_cds (accession, cds_no) values ('" + other + "', 1)");
        reserveProteinIds(Arrays.asList(accs.get(0), other, accs.get(1)));
        // All three CDS rows must have an id, including the one reached on the second visit to the
        // first prefix.
        assertEquals(0, count("select * from umss_ann_cds where accession in ('" + accs.get(0) + "', '" + other + "', '"
            + accs.get(1) + "') and protein_id is null"));
    }

    @Test
    public void cdsRegisterReplacesTheCdsRowsOfAnEntry() throws Exception {
        List<String> accs = register();
        // The ACCESSION line with the primary qualifier ties e2 to its registered accession. The
        // first CDS brings its own protein_id, the second none.
        wd.write("cds.ann", "COMMON" + T + "DIVISION" + T + T + "division" + T + "BCT\n"
            + "e2" + T + "ACCESSION" + T + T + "primary" + T + accs.get(1) + "\n"
            + T + "CDS" + T + "1..6" + T + "product" + T + "a\n" + T + T + T + "protein_id" + T + "BZZ00001\n"
            + T + "CDS" + T + "7..15" + T + "product" + T + "b\n");
        ProgramRun r = run("UmssCdsRegisterMain", "-x", "cds.ann");
        assertEquals(r.out + r.err, 0, r.exitCode);
        // The one CDS row from registration is replaced by two rows numbered 1 and 2, and a
        // missing protein_id reads as null in rows output.
        assertEquals(Arrays.asList("1|BZZ00001", "2|null"),
            rows("select cds_no, protein_id from umss_ann_cds where accession = '" + accs.get(1) + "' order by cds_no"));
    }

    @Test
    public void extractsAndFinishesTheEntriesForDistribution() throws Exception {
        reserveProteinIds(register());
        // Writing a placeholder file creates the out folder that the extractor writes into.
        wd.write("out/.keep", "");
        ProgramRun x = run("UmssExtractorMain", "-A", prefix, "-I", "-o", "out");
        assertEquals(x.out + x.err, 0, x.exitCode);
        // The crc qualifier in the extracted annotation must equal the CRC32 of SEQ1's ASCII
        // bytes.
        CRC32 crc = new CRC32();
        crc.update(SEQ1.getBytes(StandardCharsets.US_ASCII));
        String ann = wd.read("out/" + prefix + ".ann");
        assertTrue(ann, ann.contains(T + "crc" + T + crc.getValue() + "\n"));

        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        ProgramRun f = run("UmssDBFinisherMain", "-x", "out/" + prefix + ".ann", "-s", "out/" + prefix + ".fasta",
            "-e", "error.list", "-r", "done.list", "-D", "-T", today);
        assertEquals(f.out + f.err, 0, f.exitCode);
        assertEquals("", wd.read("error.list"));
        // After finishing, entry 000001 has status 1002, sequence version 1, the same CRC and the
        // published sequence with a trailing newline.
        assertEquals(Arrays.asList(prefix + "000001|1002|1|" + crc.getValue() + "|" + SEQ1 + "\n"),
            rows("select e.accession, e.status, e.seq_version, f.crc, f.nucleotides_published from umss_ann_entry e"
                + " join umss_fasta_entry f on f.accession = e.accession where e.accession = '" + prefix + "000001'"));
        assertEquals("MAWA", one("select p.aminoacids from umss_ann_protein p join umss_ann_cds c on c.protein_id = p.protein_id"
            + " where c.accession = '" + prefix + "000001'"));
    }

    @Test
    public void statusUpdaterFlagsAndListsEntries() throws Exception {
        List<String> accs = register();
        // hupff on the prefix must succeed before the lister, which writes one accession per line
        // to accession_<prefix>.list.
        assertEquals(0, run("UmssStatusUpdaterMain", "-m", "hupff", "-A", prefix, "-o", ".").exitCode);
        ProgramRun l = run("UmssAccessionListerMain", "-o", ".");
        assertEquals(l.out + l.err, 0, l.exitCode);
        assertEquals(accs.get(0) + "\n" + accs.get(1) + "\n", wd.read("accession_" + prefix + ".list"));

        // the hold date has not come: distribution is refused for the prefix
        assertEquals(5, run("UmssStatusUpdaterMain", "-m", "distribute", "-A", prefix, "-o", ".").exitCode);
        // Exit code 5 marks the refusal, and no entry of the prefix gets distribute_flg 1.
        assertEquals(0, count("select * from umss_ann_entry where distribute_flg = 1 and prefix = '" + alpha + "'"));

        // killing a public entry puts it on the suppress/kill list
        exec("update umss_ann_entry set status = 1002 where accession = '" + accs.get(0) + "'");
        wd.write("kill.list", accs.get(0) + "\n");
        assertEquals(0, run("UmssStatusUpdaterMain", "-m", "kill", "-e", "kill.list", "-o", ".").exitCode);
        // Kill sets status 1006 and clears hupbackup_flg, and the entry is also added to the
        // suppress/kill list with status 1006.
        assertEquals("1006|0", one("select status, hupbackup_flg from umss_ann_entry where accession = '" + accs.get(0) + "'"));
        assertEquals("1006", one("select status from umss_suppresskill_list where accession = '" + accs.get(0) + "'"));
    }

    @Test
    public void killListLeavesASkippedPrefixOffTheSuppressKillList() throws Exception {
        List<String> accs = register();
        String other = letters(4) + "01000001";
        // The other prefix gets a public entry row directly, so that all of its listed accessions
        // exist.
        exec("update umss_ann_entry set status = 1002 where accession = '" + accs.get(0) + "'",
            "insert into umss_ann_entry (prefix, set_version, accession, seq_version, entry_name, status, hupbackup_flg,"
                + " distribute_flg) values ('" + other.substring(0, 4) + "', '01', '" + other + "', 1, 'e1', 1002, 0, 0)");
        // the prefix's second accession does not exist, so the whole prefix is skipped
        wd.write("kill.list", accs.get(0) + "\n" + prefix + "000009\n" + other + "\n");
        // Because the first prefix is skipped, the run exits 5, its entry stays at 1002 and is not
        // listed, while the other prefix's entry is still killed.
        assertEquals(5, run("UmssStatusUpdaterMain", "-m", "kill", "-e", "kill.list", "-o", ".").exitCode);
        assertEquals("1002", one("select status from umss_ann_entry where accession = '" + accs.get(0) + "'"));
        assertEquals(0, count("select * from umss_suppresskill_list where accession = '" + accs.get(0) + "'"));
        assertEquals("1006", one("select status from umss_suppresskill_list where accession = '" + other + "'"));
    }

    @Test
    public void cleanerWritesCleanedCopiesIntoTheWorkingFolder() throws Exception {
        // The inputs carry trailing blanks, CRLF line ends and an empty line. The cleaned copies
        // are written under the same names in the working folder, not under in/.
        wd.write("in/x.ann", "COMMON\tDIVISION\t\tdivision\tBCT  \r\n\n");
        wd.write("in/x.fasta", ">e1  \r\nacgt \r\n//\r\n");
        ProgramRun r = wd.run(null, "ddbj.umss.app.UmssCleanerMain", "-x", "in/x.ann", "-s", "in/x.fasta");
        assertEquals(r.out + r.err, 0, r.exitCode);
        assertEquals("COMMON\tDIVISION\t\tdivision\tBCT\n", wd.read("x.ann"));
        assertEquals(">e1\nacgt\n//\n", wd.read("x.fasta"));
    }
}
