/*
 * Starts RegisterMain in a child JVM once for the whole class and writes the server list that this
 * JVM's client classes read. It then seeds the shared test database with one entry, keyed by the
 * number AC in every table, plus its owner, source feature, organism qualifier, reference,
 * keywords and comment. Each test logs in with SybDBConnectionManager under its own application
 * name and goes through the server's remote objects. It checks the outcome either through those
 * objects or by reading rows directly on its own JDBC connection. Rows a test adds beyond the seed
 * are removed in that test's finally block before it disconnects.
 */
package tsunami.dblib.RMI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.Db;
import testutil.RmiServer;
import tsunami.dblib.CheckInElm;
import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.DataflowElm;
import tsunami.dblib.DdbjIdElm;
import tsunami.dblib.DjMailElm;
import tsunami.dblib.DjMailSet;
import tsunami.dblib.EntCommentElm;
import tsunami.dblib.EntKeywordElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.HiRDBConnector;
import tsunami.dblib.IConnector;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.SecEntryManagerElm;
import tsunami.dblib.SubmissionElm;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.exception.IllegalConnectorTypeException;
import tsunami.dblib.exception.MultiPlexLoginException;
import tsunami.dblib.srch4edit.SearchForEditViewElm;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.dblib.new_dataflow.NewDataFlowElm;
import tsunami.dblib.server.SybDBRMIConnector;
import tsunami.dblib.util.PostgreSQLLongText;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.dblib.util.entryutility.IEntryUtility;
import tsunami.util.KqNoteResource;

/**
 * The application server (RegisterMain) in a child JVM on a free loopback port, reached by the
 * client classes in this JVM through resource/dblib/sybdbserver.lst, as the desktop client does.
 */
public class RegisterMainTest {
    /**
     * Used as the id in every seeded table so one number finds and clears the fixture. AC + 1 to
     * AC + 6 name the extra keyword, the group fixture and further entry ids.
     */
    private static final long AC = 7000001L;
    private static final String ACC = "AP7000001";
    /**
     * Handle of the child JVM, destroyed after all tests.
     */
    private static Process server;
    /**
     * Working directory of the child JVM, where the server writes its log directory.
     */
    private static File serverDir;
    private static int port;
    /**
     * Direct connection, separate from the server, used to seed and to check rows.
     */
    private static Connection db;

    @BeforeClass
    public static void startServer() throws Exception {
        // The same port goes into the server list and into the server's -p argument, so the client
        // reaches this server's registry.
        port = RmiServer.freePort();
        // the client's server list: this machine's registry and the test database
        File rsrc = Files.createTempDirectory("apserver-rsrc").toFile();
        Files.write(new File(rsrc, "sybdbserver.lst").toPath(), RmiServer.serverList(port).getBytes(StandardCharsets.UTF_8));
        System.setProperty("tsunami.dblib.rsrc_path", rsrc.getPath());

        serverDir = Files.createTempDirectory("apserver-run").toFile();
        File out = new File(serverDir, "server.out");
        // The child JVM gets the SQL template base name as an absolute path and UTF-8 log
        // encoding, then the main class and its port.
        server = RmiServer.start(serverDir, out,
            "-Dtsunami.util.resourcefilereader.basename="
                + new File("resource/sql-templates").getAbsolutePath(),
            "-Dtsunami.dblib.SybDBRMIManager.log_encode_type=UTF-8",
            "tsunami.dblib.RMI.RegisterMain", "-p" + port);
        // Blocks until both names are bound. Without it the first login could run before the
        // server is listening.
        RmiServer.awaitBinding(server, out, port, "SybDBRMIManager", "EntryUtility");

        db = Db.connect();
        // The deletes come first and run in order, so rows left by an aborted earlier run cannot
        // clash with the inserts. The groups range AC..AC+3 covers the group test's fixture. The
        // tests expect kf_id 1 to read back as "source" and kq_id 37 as "/organism". Only keyword
        // AC is linked to the entry; keyword AC + 1 ("EST") is linked by the write test.
        sql("delete from entry where ac_id = " + AC,
            "delete from manager where ac_id = " + AC,
            "delete from person where ow_id = " + AC,
            "delete from feature where ac_id = " + AC,
            "delete from qual_str where ft_id = " + AC,
            "delete from qual_txt where ft_id = " + AC,
            "delete from dataflow where ac_id = " + AC,
            "delete from reference where rf_id = " + AC,
            "delete from link_rf_ac where ac_id = " + AC,
            "delete from dict_keyword where dk_id in (" + AC + ", " + (AC + 1) + ")",
            "delete from link_dk_ac where ac_id = " + AC,
            "delete from dict_comment where cm_id = " + AC,
            "delete from link_cm_ac where ac_id = " + AC,
            "delete from check_in where id = " + AC,
            "delete from groups where gp_id between " + AC + " and " + (AC + 3),
            "delete from link_ac_gp where gp_id between " + AC + " and " + (AC + 3),
            "insert into entry (ac_id, accession, locus, molecule_type, topology, nucleotides, seq_version, seq_len)"
                + " values (" + AC + ", '" + ACC + "', 'APLOCUS', 'DNA', 1, 'acgtacgt', 1, 8)",
            "insert into person (ow_id, pn_fname, pn_lname, status) values (" + AC + ", 'Taro', 'Mishima', 1)",
            "insert into manager (ac_id, ow_id, status, datatype, hup_request) values (" + AC + ", " + AC + ", 1001, 1000, 2)",
            "insert into feature (ft_id, ac_id, kf_id, location) values (" + AC + ", " + AC + ", 1, '1..8')",
            "insert into qual_str (qf_id, ac_id, ft_id, kq_id, strvalue) values (" + AC + ", " + AC + ", " + AC + ", 37, 'Homo sapiens')",
            "insert into reference (rf_id, ow_id, status, title) values (" + AC + ", " + AC + ", 1001, 'Direct Submission')",
            "insert into link_rf_ac (ac_id, rf_id, t_order) values (" + AC + ", " + AC + ", 1)",
            "insert into dict_keyword (dk_id, keyword) values (" + AC + ", 'HTG'), (" + (AC + 1) + ", 'EST')",
            "insert into link_dk_ac (ac_id, dk_id, t_order) values (" + AC + ", " + AC + ", 1)",
            "insert into dict_comment (cm_id, line, permission, comment_type) values (" + AC + ", 'first comment', 1, 1)",
            "insert into link_cm_ac (ac_id, cm_id, t_order) values (" + AC + ", " + AC + ", 1)");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Both are guarded because startServer can fail before either is assigned.
        if (server != null) server.destroy();
        if (db != null) db.close();
    }

    /**
     * Runs the statements one after another on a single Statement; the first failure aborts the
     * rest.
     */
    private static void sql(String... statements) throws Exception {
        try (Statement st = db.createStatement()) {
            for (String s : statements) st.executeUpdate(s);
        }
    }

    /**
     * First column of the first row, or null when the query finds no row. The tests use null to
     * show a row was removed or its column cleared.
     */
    private static String one(String query) throws Exception {
        try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(query)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * APPLICATION tells logins apart: the server refuses a second login with the same user, host
     * and application. Each test therefore passes its own name.
     */
    private static ConnectionProperties props(String application) {
        ConnectionProperties p = new ConnectionProperties();
        p.put("USER", Db.USER);
        p.put("PASSWORD", Db.PASSWORD);
        p.put("DBName", Db.SCHEMA);
        p.put("HOSTNAME", "testhost");
        p.put("APPLICATION", application);
        return p;
    }

    /** Logs in as the desktop client does; the caller disconnects. */
    private static SybDBConnectionManager login(String application) throws Exception {
        // Fails the test rather than returning when connect reports false.
        SybDBConnectionManager manager = new SybDBConnectionManager("local");
        assertTrue(manager.connect(props(application), "local"));
        return manager;
    }

    /**
     * Looks the entry up by accession and requires exactly one match.
     */
    private static EntryElm entry(IConnector c) {
        EntrySet set = new EntrySet(c, ACC, null, null, null, null);
        assertEquals(1, set.noe());
        return (EntryElm) set.getElement(0);
    }

    @Test
    public void serverBindsItsObjectsAndLogs() throws Exception {
        List<String> names = Arrays.asList(LocateRegistry.getRegistry("127.0.0.1", port).list());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("SybDBRMIManager", "EntryUtility")));
        // The log file is named after today's date in yyyyMMdd form, under log/ in the server's
        // working directory. The test only checks that it is not empty.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertTrue(new File(serverDir, "log/" + day + ".RMIManagerLog").length() > 0);
    }

    @Test
    public void clientLogsInAndGetsAConnectorBoundOnTheServer() throws Exception {
        SybDBConnectionManager manager = login("login");
        // The connector's name is the registry name the server bound it under. It is present while
        // logged in and gone after disconnect.
        IConnector c = manager.getConnector("local")[0];
        assertTrue(c.getStatus());
        assertTrue(Arrays.asList(LocateRegistry.getRegistry("127.0.0.1", port).list()).contains(c.getName()));
        assertTrue(manager.disconnect());
        assertFalse(Arrays.asList(LocateRegistry.getRegistry("127.0.0.1", port).list()).contains(c.getName()));
    }

    @Test
    public void loginFailsOnAWrongPasswordAndOnASecondLoginOfTheSameClient() throws Exception {
        ConnectionProperties wrong = props("wrongpass");
        wrong.put("PASSWORD", "not-" + Db.PASSWORD);
        // A wrong password makes connect return false instead of throwing.
        assertFalse(new SybDBConnectionManager("local").connect(wrong, "local"));

        SybDBConnectionManager first = login("twice");
        try {
            // Same user, host "testhost" and application "twice" as the login still held, so the
            // server throws MultiPlexLoginException. The finally block releases the first login so
            // later tests are not blocked.
            new SybDBConnectionManager("local").connect(props("twice"), "local");
            fail("a second login of the same user, host and application must be refused");
        } catch (MultiPlexLoginException expected) {
            // the server still holds the first one
        } finally {
            first.disconnect();
        }
    }

    @Test
    public void readsAnEntryWithItsRecordsThroughTheServer() throws Exception {
        SybDBConnectionManager manager = login("read");
        try {
            EntryElm e = entry(manager.getConnector("local")[0]);
            // Each expected value mirrors a row inserted in startServer.
            assertEquals(AC, e.getAcId());
            assertEquals("APLOCUS", e.getLocus());
            assertEquals(8, e.getSequenceLength());
            assertEquals(AC, e.getManager().getOwId());
            FeatureElm f = (FeatureElm) e.getFeatures().getElement(0);
            assertEquals("source", f.getKfName());
            assertEquals("1..8", f.getLocation());
            QualifierElm q = (QualifierElm) f.getQualifiers().getElement(0);
            assertEquals("/organism", q.getKeyQualifier().getKqName());
            assertEquals("Homo sapiens", q.getStrValue());
            assertEquals("HTG", ((EntKeywordElm) e.getKeywords().getElement(0)).getKeyword().getKeyword());
            assertEquals("first comment", ((EntCommentElm) e.getComments().getElement(0)).getComment().getComment());
            assertEquals(1, e.getReferences().noe());
            assertEquals(AC, e.getContactPerson().getOwId());
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void writesRecordsThroughTheServer() throws Exception {
        SybDBConnectionManager manager = login("write");
        try {
            IConnector c = manager.getConnector("local")[0];
            // Links keyword AC + 1 to the entry with order 2, after the seeded link with order 1.
            EntKeywordElm link = new EntKeywordElm(c);
            link.setAcId(AC);
            link.setDkId(AC + 1);
            link.setTOrder((short) 2);
            assertTrue(link.enroll());
            assertEquals("2", one("select t_order from link_dk_ac where ac_id = " + AC + " and dk_id = " + (AC + 1)));

            EntryElm e = entry(c);
            // setComment only changes the element; update() writes it, as the direct read of
            // dict_comment confirms.
            assertTrue(((EntCommentElm) e.getComments().getElement(0)).getComment().setComment("second comment"));
            assertTrue(((EntCommentElm) e.getComments().getElement(0)).getComment().update());
            assertEquals("second comment", one("select line from dict_comment where cm_id = " + AC));

            QualifierElm q = (QualifierElm) ((FeatureElm) e.getFeatures().getElement(0)).getQualifiers().getElement(0);
            assertTrue(q.setValue("Mus musculus"));
            assertTrue(q.update());
            assertEquals("Mus musculus", one("select strvalue from qual_str where qf_id = " + AC));

            // Sets the note resource through a static setter before a new qualifier is enrolled.
            // It stays set for later tests in this JVM.
            QualifierElm.setKqNoteResource(new KqNoteResource("resource/FQ/kq_note.lst"));
            QualifierElm added = new QualifierElm(c);
            assertTrue(added.setFtId(AC));
            assertTrue(added.setKqId(37));
            assertTrue(added.setValue("Rattus"));
            assertTrue(added.enroll());
            // enroll() assigns the qualifier its qf_id, which the query uses to find the new row.
            assertEquals("Rattus", one("select strvalue from qual_str where ft_id = " + AC + " and qf_id = " + added.getQfId()));

            // A fresh read lists keywords by order, so index 1 is the link enrolled above; its
            // dk_id is checked before it is deleted.
            EntKeywordElm second = (EntKeywordElm) entry(c).getKeywords().getElement(1);
            assertEquals(AC + 1, second.getDkId());
            assertTrue(second.delete());
            assertEquals(null, one("select t_order from link_dk_ac where ac_id = " + AC + " and dk_id = " + (AC + 1)));
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void writesAndReadsANoteThroughTheServer() throws Exception {
        SybDBConnectionManager manager = login("note");
        try {
            IConnector c = manager.getConnector("local")[0];
            QualifierElm.setKqNoteResource(new KqNoteResource("resource/FQ/kq_note.lst"));
            QualifierElm note = new QualifierElm(c);
            assertTrue(note.setFtId(AC));
            assertTrue(note.setAcId(AC));
            // With kq_id 1 the test expects the value in qual_txt rather than qual_str, and
            // expects it to read back through getStrValue.
            assertTrue(note.setKqId(1));
            assertTrue(note.setValue("plain note"));
            assertTrue(note.enroll());
            assertEquals("plain note", one("select txtvalue from qual_txt where qf_id = " + note.getQfId()));
            assertEquals("plain note", new QualifierElm(c, note.getQfId()).getStrValue());

            QualifierElm read = new QualifierElm(c, note.getQfId());
            // The updated value has non-ASCII characters. It must survive both the write to
            // qual_txt and the read back through the server.
            assertTrue(read.setValue("note \u00fc \u6ce8\u8a18"));
            assertTrue(read.update());
            assertEquals("note \u00fc \u6ce8\u8a18", one("select txtvalue from qual_txt where qf_id = " + note.getQfId()));
            assertEquals("note \u00fc \u6ce8\u8a18", new QualifierElm(c, note.getQfId()).getStrValue());

            // The connector is still usable after the text writes.
            assertTrue(c.getStatus());
            assertEquals("APLOCUS", entry(c).getLocus());
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void anInsertedDataflowRowCarriesItsDate() throws Exception {
        SybDBConnectionManager manager = login("dataflow");
        try {
            DataflowElm df = new DataflowElm(manager.getConnector("local")[0]);
            assertTrue(df.setAcId(AC));
            assertTrue(df.setDfStatus((short) 1042));
            assertTrue(df.enroll());
            assertTrue(df.getDate() != null);
            // The row must match the df_id that enroll() assigned and carry an m_date from the
            // last minute.
            assertEquals("1", one("select count(*) from dataflow where ac_id = " + AC
                + " and m_date > now() - interval '1 minute' and df_id = " + df.getDfId()));
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void chargesAndDischargesThroughTheCheckInUtility() throws Exception {
        SybDBConnectionManager manager = login("charge");
        try {
            // The check-in utility comes from the entry utility the manager creates for this
            // login's connector.
            ICheckInUtility util = manager.createEntryUtility(manager.getConnector("local")[0]).createCheckInUtility();
            util.add(ACC);
            assertTrue(util.checkIn());
            // The check_in row records this login's application name.
            assertEquals("charge", one("select application from check_in where id_name = 'ac_id' and id = " + AC));
            Hashtable[] owners = util.getOwnerInformation();
            // After its own charge the test reads the worker at index 0. For an entry charged by
            // someone else (see the later test) it reads index 1.
            assertEquals(Db.USER, owners[0].get(ACC));
            assertTrue(util.checkOut());
            // null covers both a removed row and a cleared worker column.
            assertEquals(null, one("select worker from check_in where id = " + AC));
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void checksARecordInAndOutThroughItsCheckInElement() throws Exception {
        SybDBConnectionManager manager = login("assign");
        try {
            // Keyed by id name and id rather than by accession; confirm() comes before checkIn().
            CheckInElm elm = new CheckInElm(manager.getConnector("local")[0], "uf_id", AC);
            assertTrue(elm.confirm());
            assertTrue(elm.checkIn());
            assertEquals("assign", one("select application from check_in where id_name = 'uf_id' and id = " + AC));
            // A second element for the same record is refused while the first holds it.
            assertFalse(new CheckInElm(manager.getConnector("local")[0], "uf_id", AC).checkIn());
            assertTrue(elm.checkOut());
            assertEquals(null, one("select worker from check_in where id_name = 'uf_id' and id = " + AC));
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void anEntryChargedByAnotherApplicationIsNeitherChargedNorDischarged() throws Exception {
        // A charge held by another worker and application. checkIn and checkOut must both report
        // false and leave the row unchanged; the finally block removes it.
        sql("insert into check_in (id_name, id, worker, application, m_date) values ('ac_id', " + AC
            + ", 'someone', 'other', now())");
        SybDBConnectionManager manager = login("second");
        try {
            ICheckInUtility util = manager.createEntryUtility(manager.getConnector("local")[0]).createCheckInUtility();
            util.add(ACC);
            assertFalse(util.checkIn());
            assertEquals("someone", util.getOwnerInformation()[1].get(ACC));
            assertFalse(util.checkOut());
            assertEquals("other", one("select application from check_in where id = " + AC));
        } finally {
            sql("delete from check_in where id = " + AC);
            manager.disconnect();
        }
    }

    @Test
    public void namesTheOtherGroupsSharingEntriesWithAGroup() throws Exception {
        // Group AC ("own") holds entries AC and AC + 5, "beta" holds AC and AC + 5, "alpha" holds
        // AC + 5 and "apart" holds only AC + 6. The groups sharing an entry with AC are therefore
        // beta and alpha. The test expects them by name, alpha first, without AC itself or apart.
        sql("insert into groups (gp_id, gp_name) values (" + AC + ", 'own'), (" + (AC + 1) + ", 'beta'), ("
                + (AC + 2) + ", 'alpha'), (" + (AC + 3) + ", 'apart')",
            "insert into link_ac_gp (ac_id, gp_id, t_order) values (" + AC + ", " + AC + ", 1), (" + (AC + 5) + ", "
                + AC + ", 2), (" + AC + ", " + (AC + 1) + ", 1), (" + (AC + 5) + ", " + (AC + 1) + ", 2), ("
                + (AC + 5) + ", " + (AC + 2) + ", 1), (" + (AC + 6) + ", " + (AC + 3) + ", 1)");
        SybDBConnectionManager manager = login("groups");
        try {
            IEntryUtility util = manager.createEntryUtility(manager.getConnector("local")[0]);
            assertArrayEquals(new String[] {"alpha", "beta"}, util.getEntryGroupUtility().getGroupNamesRelatedTo(AC));
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void issuesSuccessiveIdsThroughOneIdElement() throws Exception {
        // With last_id 41, the element hands out 42 then 43, and the table holds 43 afterwards.
        sql("delete from ddbj_id where id_name = 'ap_id'", "insert into ddbj_id (id_name, last_id) values ('ap_id', 41)");
        SybDBConnectionManager manager = login("ids");
        try {
            DdbjIdElm ids = new DdbjIdElm(manager.getConnector("local")[0], "ap_id");
            assertEquals(Long.valueOf(42), ids.nextId());
            assertEquals(Long.valueOf(43), ids.nextId());
            assertEquals("43", one("select last_id from ddbj_id where id_name = 'ap_id'"));
        } finally {
            sql("delete from ddbj_id where id_name = 'ap_id'");
            manager.disconnect();
        }
    }

    @Test
    public void aNewDataFlowWhoseGroupNameWasRefusedIsNotWritten() throws Exception {
        SybDBConnectionManager manager = login("newflow");
        try {
            NewDataFlowElm flow = new NewDataFlowElm(manager.getConnector("local")[0]);
            // A group name over thirty characters is refused by the setter. exuviate() then
            // reports false.
            assertFalse(flow.setSubName("a group name longer than thirty characters"));
            assertFalse(flow.exuviate());
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void refusesAnEntryUtilityForAConnectorNotConnectedToTheServer() throws Exception {
        // Looks the factory up directly in the registry. A HiRDBConnector has no connection on the
        // server, so IllegalConnectorTypeException is expected.
        IEntryUtility factory = (IEntryUtility) Naming.lookup("rmi://127.0.0.1:" + port + "/" + IEntryUtility.OBJ_NAME);
        try {
            factory.createEntryUtility(new HiRDBConnector(), new Properties());
            fail("a connector without a connection on the server must be refused");
        } catch (IllegalConnectorTypeException expected) {
            // as documented by IEntryUtility
        }
    }

    @Test
    public void readsTheWorkingFlagOfAnEntryWithoutALimitDate() throws Exception {
        // The working_flag row is inserted without a limit date, so getLimitDate must return null.
        sql("delete from working_flag where ac_id = " + AC,
            "insert into working_flag (ac_id, worker, m_date) values (" + AC + ", 'curator', now())");
        SybDBConnectionManager manager = login("flag");
        try {
            tsunami.dblib.WorkingFlagElm flag = entry(manager.getConnector("local")[0]).getWorkingFlag();
            assertEquals("curator", flag.getWorker());
            assertEquals(null, flag.getLimitDate());
        } finally {
            sql("delete from working_flag where ac_id = " + AC);
            manager.disconnect();
        }
    }

    @Test
    public void readsTheFeaturesOfOneKeyOfAnEntry() throws Exception {
        SybDBConnectionManager manager = login("features");
        try {
            // Only the seeded feature with kf_id 1 reads as "source", so the set has one element.
            tsunami.dblib.FeatureSet set = entry(manager.getConnector("local")[0]).getFeaturesOf("source");
            assertEquals(1, set.noe());
            assertEquals("1..8", ((FeatureElm) set.getElement(0)).getLocation());
        } finally {
            manager.disconnect();
        }
    }

    @Test
    public void aSecondaryReservedInOneRowOfTheSamePrimaryIsNotReservedAgain() throws Exception {
        // The existing rows cover the range AX000001-AX000002 and the single AX000005. Asking for
        // AX000001 and AX000003, the test expects only AX000003 back and still a single row
        // starting with AX000001.
        sql("delete from sec_entry_manager where p_accession = '" + ACC + "'",
            "insert into sec_entry_manager (se_id, p_accession, s_accession, create_date, process_form) values ("
                + AC + ", '" + ACC + "', 'AX000001-AX000002', now(), 1), (" + (AC + 1) + ", '" + ACC
                + "', 'AX000005', now(), 1)");
        SybDBConnectionManager manager = login("secondary");
        try {
            java.util.Vector result = SecEntryManagerElm.addSecondaryReservation(manager.getConnector("local")[0],
                ACC, new java.util.Vector(Arrays.asList("AX000001", "AX000003")), SecEntryManagerElm.NORMAL_PROCESS);
            assertEquals(Arrays.asList("AX000003"), result);
            assertEquals("1", one("select count(*) from sec_entry_manager where p_accession = '" + ACC
                + "' and s_accession like 'AX000001%'"));
        } finally {
            sql("delete from sec_entry_manager where p_accession = '" + ACC + "'");
            manager.disconnect();
        }
    }

    @Test
    public void aSubmissionReadByItsIdNamesItsOwner() throws Exception {
        sql("delete from submission where sb_id = " + AC,
            "insert into submission (sb_id, ow_id, sb_medium) values (" + AC + ", " + AC + ", 1)");
        SybDBConnectionManager manager = login("submission");
        try {
            // Reads the submission by id; its owner must be the seeded person AC.
            SubmissionElm s = new SubmissionElm(manager.getConnector("local")[0], Long.valueOf(AC));
            assertEquals(AC, s.getOwner().getOwId());
        } finally {
            sql("delete from submission where sb_id = " + AC);
            manager.disconnect();
        }
    }

    @Test
    public void aFailedCheckInLeavesNoWorkTableAllocated() throws Exception {
        SybDBConnectionManager manager = login("freed");
        try {
            ICheckInUtility util = manager.createEntryUtility(manager.getConnector("local")[0]).createCheckInUtility();
            util.add(ACC);
            // The empty accession makes checkIn fail. No tmp_table_manager row may stay with an
            // application beginning "freed/".
            util.add("");
            assertFalse(util.checkIn());
            assertEquals("0", one("select count(*) from tmp_table_manager where application like 'freed/%'"));
        } finally {
            // Clears any such rows left if the assertion failed, so the work tables can be used
            // again.
            sql("update tmp_table_manager set worker = null, application = null, m_date = null where application like 'freed/%'");
            manager.disconnect();
        }
    }

    @Test
    public void aForcedDisconnectOfAnUnknownLoginDoesNotStopLaterLogins() throws Exception {
        // A forced disconnect of a login the server does not know returns false, and a normal
        // login afterwards still succeeds.
        assertFalse(new SybDBConnectionManager("local").disconnectForcibly("local", "no-such-login", "2001/01/01 00:00:00:000"));
        login("afterforce").disconnect();
    }

    @Test
    public void aMailSetHoldsMailElements() {
        assertTrue(new DjMailSet().addElement(new DjMailElm()));
    }

    @Test
    public void aConnectorMadeWithoutANameIsUnboundAndNotUsable() throws Exception {
        // Making a UnicastRemoteObject exports it, so the finally block unexports it with force.
        // Without a name it is not usable: getStatus and disposeSet both report false.
        SybDBRMIConnector c = new SybDBRMIConnector();
        try {
            assertFalse(c.getStatus());
            assertFalse(c.disposeSet("work1"));
        } finally {
            UnicastRemoteObject.unexportObject(c, true);
        }
    }

    @Test
    public void aLongTextWrittenAsAStringReadsBackWithTheDefaultEncoding() throws Exception {
        String text = "note \u00fc \u6ce8\u8a18";
        // PostgreSQL's ?::text cast returns the string as a text column. Its raw bytes are then
        // decoded by readString with no connector given.
        try (PreparedStatement st = db.prepareStatement("select ?::text")) {
            st.setString(1, text);
            try (ResultSet rs = st.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(text, new PostgreSQLLongText(null).readString(rs.getBytes(1)));
            }
        }
    }

    @Test
    public void searchForEditingFindsAGroupWhoseNameHasAnApostrophe() throws Exception {
        // The SQL literal doubles each apostrophe. The search is given the plain name, and must
        // find exactly the one linked entry.
        sql("delete from groups where gp_id = " + (AC + 4), "delete from link_ac_gp where gp_id = " + (AC + 4),
            "insert into groups (gp_id, gp_name) values (" + (AC + 4) + ", 'O''Neil''s set')",
            "insert into link_ac_gp (ac_id, gp_id, t_order) values (" + AC + ", " + (AC + 4) + ", 1)");
        SybDBConnectionManager manager = login("quote");
        try {
            SearchForEditViewSet set = new SearchForEditViewSet(manager.getConnector("local")[0], null, null, "O'Neil's set");
            assertEquals(1, set.noe());
            assertEquals(ACC, ((SearchForEditViewElm) set.getElement(0)).getAccession());
        } finally {
            sql("delete from groups where gp_id = " + (AC + 4), "delete from link_ac_gp where gp_id = " + (AC + 4));
            manager.disconnect();
        }
    }
}
