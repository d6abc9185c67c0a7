/*
 * Runs the jFexcel2 main as a separate program in a temporary working folder against a test
 * database, then checks the registered rows with direct queries. Each test makes two fresh entries
 * in setUp and writes a tab-separated annotation file built from common and entry, together with a
 * sequence file. It passes both files along with the database options that run prepends. Success
 * is exit code 0 with all rows in place; refusal is exit code 2 with a message and no rows
 * written. One test instead drives BatchExecutor directly, to show that its select and update
 * queues run apart.
 */
package ddbj.jfexcel;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.count;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static ddbj.DbtoolsRows.one;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.Db.exec;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ddbj.DbtoolsRows;
import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.dbaccess.BatchExecutor;
import ddbj.jfexcel.dbaccess.DdbjIdResultHandler;
import ddbj.jfexcel.util.FxLog;
import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/**
 * jFexcel2 registers an annotation file with its FASTA (or CONTIG line) file onto entries made
 * before, in one batch, reading qual_type.list from the working folder.
 */
public class JFexcel2Test {
    /**
     * Column separator of the annotation format, whose columns are entry, feature, location,
     * qualifier and value; continuation lines leave the leading columns empty.
     */
    private static final String T = "\t";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir wd;
    private String acc1;
    private String acc2;
    private long ac1;
    private long ac2;

    @Before
    public void setUp() throws Exception {
        // Loads the reference rows the registration needs before any entry is made.
        DbtoolsRows.referenceData();
        wd = new WorkDir(tmp.getRoot());
        // jFexcel2 reads qual_type.list from its working folder, so the file is copied in under
        // that exact name.
        wd.copyWith("resource/jfexcel/qual_type.list", "qual_type.list");
        String prefix = letters(4);
        acc1 = prefix + "0001";
        // Both accessions share the prefix from letters(4) and differ only in their number; their
        // ac_ids are kept for the queries.
        acc2 = prefix + "0002";
        ac1 = newEntry(acc1);
        ac2 = newEntry(acc2);
    }

    private ProgramRun run(String... args) throws Exception {
        // Connection options come first and the test's own options follow, so each test passes
        // only the files and flags under test.
        String[] db = {"-H", Db.HOST, "-P", Db.PORT, "-n", Db.NAME, "-d", Db.SCHEMA, "-u", Db.USER, "-p", Db.PASSWORD};
        return wd.run(null, "ddbj.jfexcel.jFexcel2", concat(db, args));
    }

    /**
     * The COMMON block applies to every entry in the file. Only the division varies, and the
     * project id is built from the first accession.
     */
    private String common(String division) {
        return "COMMON" + T + "SUBMITTER" + T + T + "contact" + T + "Taro Mishima\n"
            + T + T + T + "email" + T + "taro@example.org\n"
            + T + T + T + "institute" + T + "Test Institute\n"
            + T + "REFERENCE" + T + T + "title" + T + "A test study\n"
            + T + T + T + "ab_name" + T + "Mishima,T.\n"
            + T + T + T + "status" + T + "Unpublished\n"
            + T + T + T + "year" + T + "2026\n"
            + T + "DATE" + T + T + "hold_date" + T + "20300101\n"
            + T + "DIVISION" + T + T + "division" + T + division + "\n"
            + T + "KEYWORD" + T + T + "keyword" + T + "test keyword\n"
            + T + "DBLINK" + T + T + "project" + T + "PRJDB" + acc1 + "\n";
    }

    /**
     * One entry with a 1..20 source feature and its two qualifiers, followed by any extra feature
     * lines the caller gives.
     */
    private String entry(String acc, String extra) {
        return acc + T + "source" + T + "1..20" + T + "organism" + T + "Homo sapiens\n"
            + T + T + T + "mol_type" + T + "genomic DNA\n" + extra;
    }

    @Test
    public void registersAnnotationAndFastaAndRefusesASecondRegistration() throws Exception {
        wd.write("seq.fasta", ">" + acc1 + "\nacgtacgtacgtacgtacgt\n//\n>" + acc2 + "\nttttggggccccaaaatttt\n//\n");
        wd.write("ann.tsv", common("HUM")
            + entry(acc1, T + "CDS" + T + "1..12" + T + "product" + T + "test protein\n")
            + entry(acc2, T + "gene" + T + "1..10" + T + "gene" + T + "abcD\n"));

        ProgramRun r = run("-s", "seq.fasta", "-x", "ann.tsv");
        assertEquals(r.out + r.err, 0, r.exitCode);
        // The sequence of the first FASTA record becomes the first entry's nucleotides.
        assertEquals("acgtacgtacgtacgtacgt", one("select nucleotides from entry where ac_id = " + ac1));
        // The first entry has two features, its source and the CDS, ordered by key name.
        assertEquals(Arrays.asList("CDS|1..12", "source|1..20"), rows("select k.kf_name, f.location from feature f"
            + " join key_feature k on k.kf_id = f.kf_id where f.ac_id = " + ac1 + " order by 1"));
        // the CDS gets codon_start 1 (qual_int) besides its product (qual_str)
        assertEquals("1", one("select q.intvalue from qual_int q join key_qualifier k on k.kq_id = q.kq_id"
            + " where k.kq_name = '/codon_start' and q.ac_id = " + ac1));
        assertEquals("abcD", one("select strvalue from qual_str q join key_qualifier k on k.kq_id = q.kq_id"
            + " where k.kq_name = '/gene' and q.ac_id = " + ac2));
        // The organism name resolves to a taxonomy id, which is stored with the scientific name.
        assertEquals("9606|Homo sapiens", one("select ut_id, scientific_name from source where ac_id = " + ac2));
        assertEquals("HUM", one("select division from division where ac_id = " + ac2));
        // The DATE hold_date in COMMON becomes the manager hold date, together with a hold request
        // flag of 1.
        assertEquals("2030-01-01 00:00:00|1", one("select hold_date, hup_request from manager where ac_id = " + ac1));
        // COMMON's submitter, reference, keyword and project go to both entries
        assertEquals(2, count("select * from link_rf_ac l join reference f on f.rf_id = l.rf_id"
            + " where f.title = 'A test study' and l.ac_id in (" + ac1 + ", " + ac2 + ")"));
        assertEquals("Taro|Mishima|Test Institute", one("select p.pn_fname, p.pn_lname, a.ad_name from person p"
            + " join address a on a.ad_id = p.ad_id join reference f on f.ow_id = p.ow_id"
            + " join link_rf_ac l on l.rf_id = f.rf_id where l.ac_id = " + ac1));
        assertEquals("test keyword", one("select d.keyword from link_dk_ac l join dict_keyword d on d.dk_id = l.dk_id"
            + " where l.ac_id = " + ac2));
        assertEquals("PRJDB" + acc1, one("select p.project_id from link_pr_ac l join project p on p.pr_id = l.pr_id"
            + " where l.ac_id = " + ac2));

        // The same files are run a second time; the annotation already exists, so the run exits
        // with 2.
        ProgramRun again = run("-s", "seq.fasta", "-x", "ann.tsv");
        assertEquals(2, again.exitCode);
        assertTrue(again.out + again.err, (again.out + again.err).contains("Existing annotation is found"));
        // Still only the two features of the first run, so the refused run added none.
        assertEquals(2, count("select * from feature where ac_id = " + ac1));
    }

    @Test
    public void batchExecutorRunsOneQueueWithoutDroppingTheOther() throws Exception {
        FxConfig conf = new FxConfig();
        conf.setHost(Db.HOST);
        conf.setPort(Db.PORT);
        conf.setDbname(Db.NAME);
        conf.setDb(Db.SCHEMA);
        conf.setUser(Db.USER);
        conf.setPswd(Db.PASSWORD);
        FxLog.initialize4web(conf);
        BatchExecutor be = new BatchExecutor(conf);
        DdbjIdResultHandler first = new DdbjIdResultHandler();
        DdbjIdResultHandler second = new DdbjIdResultHandler();
        String select = "select 'seen', ac_id from entry where ac_id = ?";
        String update = "update entry set nucleotides = ? where ac_id = ?";
        be.connect();
        try {
            // An update and a select are queued in one order and run in the other, then the
            // reverse. Each exec call must therefore run only its own queue and keep the other
            // queue for its later call.
            be.addUpdateSql(update, Arrays.asList(new Object[] {"gggg", ac1}));
            be.addSelectSql(select, Arrays.asList(new Object[] {ac1}), first);
            be.execQuery();
            be.execBatch();
            be.addSelectSql(select, Arrays.asList(new Object[] {ac2}), second);
            be.addUpdateSql(update, Arrays.asList(new Object[] {"cccc", ac2}));
            be.execBatch();
            be.execQuery();
            // The updates are committed before disconnecting so the nucleotide changes can be read
            // back by a separate query.
            be.commit();
        } finally {
            be.disconnect();
        }
        // The select returns the literal seen as its first column, so getLastId reads the ac_id
        // each handler stored under that key.
        assertEquals(ac1, first.getLastId("seen"));
        assertEquals(ac2, second.getLastId("seen"));
        assertEquals("gggg", one("select nucleotides from entry where ac_id = " + ac1));
        assertEquals("cccc", one("select nucleotides from entry where ac_id = " + ac2));
    }

    @Test
    public void aFailedBatchRollsBackEveryEntry() throws Exception {
        wd.write("seq.fasta", ">" + acc1 + "\nacgtacgtacgtacgtacgt\n//\n>" + acc2 + "\nttttggggccccaaaatttt\n//\n");
        // the second entry names a qualifier that key_qualifier does not hold
        wd.write("ann.tsv", common("HUM") + entry(acc1, "")
            + entry(acc2, T + "gene" + T + "1..10" + T + "no_such_qualifier" + T + "x\n"));

        ProgramRun r = run("-s", "seq.fasta", "-x", "ann.tsv");
        assertEquals(2, r.exitCode);
        assertTrue(r.out + r.err, (r.out + r.err).contains("no_such_qualifier"));
        // The first entry was valid, yet neither entry has features and the first has no source,
        // so the whole batch was rolled back.
        assertEquals(0, count("select * from feature where ac_id in (" + ac1 + ", " + ac2 + ")"));
        assertEquals(0, count("select * from source where ac_id = " + ac1));
        // The first entry's nucleotides are left as before, so even the sequence update from the
        // FASTA file was undone.
        assertEquals("aaaaaaa", one("select nucleotides from entry where ac_id = " + ac1));
    }

    @Test
    public void registersAContigLineEntryOfTheConDivision() throws Exception {
        wd.write("contig.txt", ">" + acc1 + "|seq_length=140\nCONTIG      join(AB000001.1:1..20,gap(100))\n//\n");
        wd.write("ann.tsv", common("CON") + entry(acc1, ""));

        // The -b option takes the CONTIG line file in place of FASTA.
        ProgramRun r = run("-b", "contig.txt", "-x", "ann.tsv");
        assertEquals(r.out + r.err, 0, r.exitCode);
        assertEquals("CON", one("select division from division where ac_id = " + ac1));
        // A CONTIG line entry stores no bases, so its nucleotides are null or empty.
        assertEquals(1, count("select * from entry where coalesce(nucleotides, '') = '' and ac_id = " + ac1));
    }

    @Test
    public void checksProteinIdsBeforeRegistering() throws Exception {
        // A free id from freeAcId serves as the feature id of the existing CDS row.
        long ftId = DbtoolsRows.freeAcId();
        String pid = "B" + letters(2) + "12345";
        // The first entry already has a feature with a registered protein id.
        exec("insert into feature (ft_id, ac_id, kf_id, location) values (" + ftId + ", " + ac1 + ", 8, '1..12')",
            "insert into dist_ami (ft_id, protein) values (" + ftId + ", '" + pid + "')",
            "insert into protein (ac_id, ft_id, protein, seq_version) values (" + ac1 + ", " + ftId + ", '" + pid + "', 1)");
        wd.write("seq.fasta", ">" + acc1 + "\nacgtacgtacgtacgtacgt\n//\n");
        String cds = T + "CDS" + T + "1..15" + T + "product" + T + "p\n" + T + T + T + "protein_id" + T;

        // An unknown protein id fails the check, so the run is refused before any source row is
        // written.
        wd.write("bad.tsv", common("HUM") + entry(acc1, cds + "BZZ99999.1\n"));
        ProgramRun bad = run("-s", "seq.fasta", "-x", "bad.tsv", "-protein", "check");
        assertEquals(2, bad.exitCode);
        assertTrue(bad.out + bad.err, (bad.out + bad.err).contains("protein check error"));
        assertEquals(0, count("select * from source where ac_id = " + ac1));

        // The protein id registered for this entry, with version 1, passes the check.
        wd.write("good.tsv", common("HUM") + entry(acc1, cds + pid + ".1\n"));
        ProgramRun good = run("-s", "seq.fasta", "-x", "good.tsv", "-protein", "check");
        assertEquals(good.out + good.err, 0, good.exitCode);
        // the CDS keeps its feature row, with the new location
        assertEquals("1..15", one("select location from feature where ft_id = " + ftId));
    }
}
