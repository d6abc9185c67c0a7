/*
 * Exercises each group of DalbeLio engines against a live database, one test per menu group. Every
 * test makes fresh entries through EngineFixture, most then check them in for the login user, and
 * each runs the add, insert, update or delete engines before reading the state back through the
 * matching check engine. Engines are set up with setters and then run with exec or execByAccession
 * on the fixture's connection, and the tests treat a return of 0 as success. Check results are
 * compared as text from EngineFixture.rows. The assertions expect consecutive accessions that
 * share the same values to collapse into one first-last range.
 */
package dalbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dalbelio.util.cautionnote.AddCautionNote;
import dalbelio.util.cautionnote.CheckCautionNote;
import dalbelio.util.cautionnote.DeleteCautionNote;
import dalbelio.util.cautionnote.InsertCautionNote;
import dalbelio.util.cautionnote.UpdateCautionNote;
import dalbelio.util.charge.CheckChargeBUEngine;
import dalbelio.util.comment.CheckCommentEngine;
import dalbelio.util.comment.CommenterEngineBase;
import dalbelio.util.comment.DeleteCommentEngine;
import dalbelio.util.comment.InsertCommentEngine;
import dalbelio.util.comment.UpdateCommentEngine;
import dalbelio.util.dataflow.CheckLastDataflow;
import dalbelio.util.date.CheckHoldDate;
import dalbelio.util.date.UpdateHoldDate;
import dalbelio.util.dblink.CheckDBLINKEngine;
import dalbelio.util.dblink.DBLINKEngineBase;
import dalbelio.util.dblink.DeleteDBLINKEngine;
import dalbelio.util.dblink.InsertDBLINKEngine;
import dalbelio.util.dblink.UpdateDBLINKEngine;
import dalbelio.util.keyword.CheckKeywordEngine;
import dalbelio.util.keyword.DeleteKeywordEngine;
import dalbelio.util.keyword.InsertKeywordEngine;
import dalbelio.util.keyword.KeywordEngineBase;
import dalbelio.util.keyword.UpdateKeywordEngine;
import dalbelio.function.Function;
import dalbelio.function.distribute.DistributeFunction;
import dalbelio.util.organism.CheckOrganismEngine;
import dalbelio.util.organism.UpdateOrganismDataCheckerEngine;
import dalbelio.util.organism.UpdateOrganismEngine;
import dalbelio.util.reference.CheckContactEngine;
import dalbelio.util.reference.CheckReferenceEngine;
import dalbelio.util.reference.DeleteReferenceEngine;
import dalbelio.util.reference.InsertReferenceEngine;
import dalbelio.util.reference.ReferenceEngineBase;
import dalbelio.util.reference.UpdateReferenceEngine;
import dalbelio.util.setid.AddSetidEngine;
import dalbelio.util.setid.CheckSetidEngine;
import dalbelio.util.setid.DeleteSetidEngine;
import dalbelio.util.setid.UpdateSetidEngine;
import dalbelio.util.status.ChangeStatus;
import dalbelio.util.status.CheckStatus;
import dalbelio.util.subcon.CheckSubconEngine;
import dalbelio.util.subcon.DeleteSubconEngine;
import dalbelio.util.subcon.InsertSubconEngine;
import dalbelio.util.subcon.SubconEngineBase;
import dalbelio.util.subcon.UpdateSubconEngine;
import dalbelio.function.adddataflow.DataflowStatusParamDef;
import dalbelio.function.changestatus.StatusParamDef;
import pelvafen.PelvafenEngine;
import dalbelio.util.charge.CheckChargeEngine;
import dalbelio.util.charge.DisChargeEngine;
import dalbelio.util.workingflag.AddWorkingFlag;
import dalbelio.util.workingflag.CheckWorkingFlag;
import dalbelio.util.workingflag.DeleteWorkingFlag;
import dalbelio.util.workingflag.UpdateWorkingFlag;

/**
 * One test a Function menu group, driving the engines as the function classes do, on entries
 * the test makes.
 */
public class EngineGroupsTest {
    /**
     * Made anew before each test, so every test gets its own connection and an empty log.
     */
    EngineFixture f;


    @Before
    public void setUp() throws Exception {
        // Opening the connection also reads the login user name that charge and the worker setters
        // rely on.
        f = new EngineFixture();
    }

    @After
    public void tearDown() throws Exception {
        // Only the fixture's connection is closed; the rows the tests insert are not removed, so
        // each new id comes from nextId above the current maximum.
        f.con.close();
    }

    @Test
    public void charge() throws Exception {
        // Clears check-in rows left by earlier runs for this user, so the by-user check below sees
        // only the three new entries.
        f.exec("delete from check_in where worker = '" + f.user + "'");
        List<String> accs = f.entries(3);
        f.charge(accs);

        CheckChargeEngine check = f.engine(new CheckChargeEngine());
        // insertEntryCountColumnValue adds an entry count to each row; three consecutive entries
        // checked in by one user are expected to give one row, e.g. [ZZ500001-ZZ500003, 3, user,
        // DalbeLio] when the entry table starts empty.
        Object[][] rows = check.insertEntryCountColumnValue(check.exec(f.con, accs));
        assertEquals("[" + EngineFixture.range(accs) + ", 3, " + f.user + ", DalbeLio]",
                     java.util.Arrays.toString(rows[0]));
        CheckChargeBUEngine byUser = f.engine(new CheckChargeBUEngine());
        // The by-user check is asked by worker, not by accession, and its rows carry no count
        // column.
        assertEquals("[" + EngineFixture.range(accs) + ", " + f.user + ", DalbeLio]\n",
                     EngineFixture.rows(byUser.exec(f.con, f.user)));

        DisChargeEngine discharge = f.engine(new DisChargeEngine());
        // Discharge runs as the same worker that did the check-in.
        discharge.setWorker(f.user);
        assertEquals(0, discharge.execByAccession(f.con, accs.subList(0, 1)));
        // Releasing only the first entry splits the range: that entry shows null worker and tool,
        // while the other two still collapse into second-third.
        assertEquals("[" + accs.get(0) + ", null, null]\n[" + accs.get(1) + "-" + accs.get(2) + ", " + f.user + ", DalbeLio]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));
    }

    @Test
    public void workingFlag() throws Exception {
        List<String> accs = f.entries(3);
        f.charge(accs);

        AddWorkingFlag add = f.engine(new AddWorkingFlag());
        // Takes the flag user and a limit date given as text.
        add.setFlagData(f.user, "2031-01-02");
        // Add gets one range string instead of the three accessions, so the engine is expected to
        // expand first-last ranges itself.
        assertEquals(0, add.exec(f.con, EngineFixture.list(EngineFixture.range(accs))));
        CheckWorkingFlag check = f.engine(new CheckWorkingFlag());
        Object[][] rows = check.exec(f.con, accs);
        assertEquals(1, rows.length);
        assertEquals(EngineFixture.range(accs), rows[0][0]);
        assertEquals(f.user, rows[0][1]);
        // Compared by prefix, so any text after the date in the column's string form does not
        // matter.
        assertTrue(rows[0][3].toString().startsWith("2031-01-02"));

        UpdateWorkingFlag update = f.engine(new UpdateWorkingFlag());
        update.setLimitDate("2032-03-04");
        // Changing only the middle entry breaks the run of equal values, so the check is then
        // expected to give three rows, with the new date in the middle one.
        assertEquals(0, update.exec(f.con, accs.subList(1, 2)));
        rows = check.exec(f.con, accs);
        assertEquals(3, rows.length);
        assertTrue(rows[1][3].toString().startsWith("2032-03-04"));

        DeleteWorkingFlag delete = f.engine(new DeleteWorkingFlag());
        // After the delete all three rows have null flag columns and merge into one range again.
        assertEquals(0, delete.exec(f.con, accs));
        assertEquals("[" + EngineFixture.range(accs) + ", null, null, null]\n", EngineFixture.rows(check.exec(f.con, accs)));
        // Holds only the engines' messages, in order, because f.charge cleared the log: 3 added, 1
        // updated, 3 deleted.
        assertEquals("[3 records were added., 1 records were updated., 3 records were deleted.]", f.log.toString());
    }

    @Test
    public void status() throws Exception {
        List<String> accs = f.entries(2);
        // Entries start with manager status 1001; giving the second one 1002 by direct SQL is what
        // the check below is expected to report as public.
        f.exec("update manager set status = 1002 where ac_id = " + f.acId(accs.get(1)));
        CheckStatus check = f.engine(new CheckStatus());
        assertEquals("[" + accs.get(0) + ", private]\n[" + accs.get(1) + ", public]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));

        // ChangeStatus resolves the status name through these dictionaries, which are set with
        // static setters from the resource lists before exec.
        StatusParamDef.setSatusDictionary(EngineFixture.codes("change_status.list"));
        DataflowStatusParamDef.setDataflowDictionary(EngineFixture.codes("sorted_dataflow_status.list"));
        ChangeStatus change = f.engine(new ChangeStatus());
        change.setUser(f.user);
        change.setStatus("suppress");
        change.setDetail("suppressed by test");
        // Only the second entry is changed, to the status named suppress.
        assertEquals(0, change.exec(f.con, accs.subList(1, 2)));
        assertEquals("[" + accs.get(1) + ", suppressed]\n", EngineFixture.rows(check.exec(f.con, accs.subList(1, 2))));
        // The change is also expected to reach two other tables: the dataflow status read here
        // (first row for the ac_id) and a suppresskill_list row keyed by accession instead of
        // ac_id.
        assertEquals(1061, f.longValue("select status from dataflow where ac_id = " + f.acId(accs.get(1))));
        assertEquals(1004, f.longValue("select status from suppresskill_list where accession = '" + accs.get(1) + "'"));
    }

    @Test
    public void holdDate() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        UpdateHoldDate update = f.engine(new UpdateHoldDate());
        update.setHoldDate("2030-05-06");
        // Both entries get the same hold date, so they stay one range.
        assertEquals(0, update.exec(f.con, accs));
        CheckHoldDate check = f.engine(new CheckHoldDate());
        // Without this dictionary the check could not show the manager status code as a name such
        // as private.
        check.setManagerStatusDictionary(EngineFixture.dictionary("manager_status.list"));
        assertEquals("[" + EngineFixture.range(accs) + ", private, 2030-05-06]\n", EngineFixture.rows(check.exec(f.con, accs)));
        assertEquals("[2 records were updated.]", f.log.toString());
    }

    @Test
    public void dataflow() throws Exception {
        List<String> accs = f.entries(2);
        // Set up by hand instead of through f.engine, so it gets the schema but not the fixture's
        // logger, and its result is not asserted.
        PelvafenEngine add = new PelvafenEngine();
        add.setSchema(testutil.Db.SCHEMA);
        add.setWorker(f.user);
        // The status is passed as a code string; the check below expects the name the dataflow
        // dictionary gives for it.
        add.setStatus("1055");
        add.setDetail("mail sent");
        add.execByAccession(f.con, accs);
        CheckLastDataflow check = f.engine(new CheckLastDataflow());
        check.setDataflowStatusDictionary(EngineFixture.dictionary("sorted_dataflow_status.list"));
        assertEquals("[" + EngineFixture.range(accs) + ", Notice to submitter]\n", EngineFixture.rows(check.exec(f.con, accs)));
    }

    @Test
    public void cautionNote() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        AddCautionNote add = f.engine(new AddCautionNote());
        add.setCautionNote("first");
        // These two checks run before exec as the function's flow does; their results are ignored
        // and the test relies on exec returning 0.
        add.checkNotHaveCautionNoteAll(f.con, accs);
        add.checkCheckInByAcc(f.con, accs);
        assertEquals(0, add.exec(f.con, accs));
        CheckCautionNote check = f.engine(new CheckCautionNote());
        assertEquals("[" + EngineFixture.range(accs) + ", first]\n", EngineFixture.rows(check.exec(f.con, accs)));

        InsertCautionNote insert = f.engine(new InsertCautionNote());
        insert.setCautionNote("zero");
        // Insert takes the check's own rows as input, so it works from range rows instead of an
        // accession list.
        assertEquals(0, insert.exec(f.con, check.exec(f.con, accs)));
        String both = EngineFixture.rows(check.exec(f.con, accs));
        // Only containment is checked, so the layout of rows holding two notes is left open.
        assertTrue(both, both.contains("zero") && both.contains("first"));

        UpdateCautionNote update = f.engine(new UpdateCautionNote());
        update.setCautionNote("second");
        update.checkHaveCautionNoteAll(f.con, accs);
        update.checkSameCautionNote(f.con, accs);
        // Update is expected to leave one note per entry, so the check shows one range row with
        // only second.
        assertEquals(0, update.exec(f.con, accs));
        assertEquals("[" + EngineFixture.range(accs) + ", second]\n", EngineFixture.rows(check.exec(f.con, accs)));

        DeleteCautionNote delete = f.engine(new DeleteCautionNote());
        // Deleting the first entry's note alone splits the range: null for the first, second for
        // the other.
        assertEquals(0, delete.exec(f.con, accs.subList(0, 1)));
        assertEquals("[" + accs.get(0) + ", null]\n[" + accs.get(1) + ", second]\n", EngineFixture.rows(check.exec(f.con, accs)));
    }

    @Test
    public void setId() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        AddSetidEngine add = f.engine(new AddSetidEngine());
        add.setSetid("SET1");
        assertEquals(0, add.exec(f.con, accs));
        UpdateSetidEngine update = f.engine(new UpdateSetidEngine());
        update.setSetid("SET2");
        // Changing only the second entry makes the check give two rows, SET1 and SET2.
        assertEquals(0, update.exec(f.con, accs.subList(1, 2)));
        CheckSetidEngine check = f.engine(new CheckSetidEngine());
        assertEquals("[" + accs.get(0) + ", SET1]\n[" + accs.get(1) + ", SET2]\n", EngineFixture.rows(check.exec(f.con, accs)));
        DeleteSetidEngine delete = f.engine(new DeleteSetidEngine());
        assertEquals(0, delete.exec(f.con, accs));
        assertEquals("[" + EngineFixture.range(accs) + ", null]\n", EngineFixture.rows(check.exec(f.con, accs)));
        // Counts as the engines report them: 2 added, 1 updated, 2 deleted.
        assertEquals("[2 records were added., 1 records were updated., 2 records were deleted.]", f.log.toString());
    }

    @Test
    public void keyword() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        // Three consecutive free ids stand for alpha, beta and gamma in that order.
        long id = f.nextId("dk_id", "dict_keyword");
        f.exec("insert into dict_keyword values (" + id + ", 'alpha'), (" + (id + 1) + ", 'beta'), (" + (id + 2) + ", 'gamma')");
        InsertKeywordEngine add = f.engine(new InsertKeywordEngine());
        add.setNewDkid(id);
        add.setTorder((short) 0);
        // With torder 0 alpha becomes each entry's only keyword, at position 1.
        assertEquals(0, add.exec(f.con, accs));
        InsertKeywordEngine insert = f.engine(new InsertKeywordEngine());
        insert.setNewDkid(id + 1);
        insert.setTorder((short) 1);
        // Inserting beta at torder 1 puts it at position 1 and moves alpha to 2.
        assertEquals(0, insert.exec(f.con, accs));
        UpdateKeywordEngine update = f.engine(new UpdateKeywordEngine());
        // MODE_DKID picks the keyword to replace by dictionary id, not by position, so alpha at
        // position 2 becomes gamma.
        update.setMode(KeywordEngineBase.MODE_DKID);
        update.setTargetDkid(id);
        update.setNewDkid(id + 2);
        assertEquals(0, update.exec(f.con, accs));
        CheckKeywordEngine check = f.engine(new CheckKeywordEngine());
        // Without the dkid column each row reads range, position, keyword.
        check.setWithDkid(false);
        String r = EngineFixture.range(accs);
        assertEquals("[" + r + ", 1, beta]\n[" + r + ", 2, gamma]\n", EngineFixture.rows(check.exec(f.con, accs)));
        DeleteKeywordEngine delete = f.engine(new DeleteKeywordEngine());
        delete.setMode(KeywordEngineBase.MODE_TORDER);
        delete.setTorder((short) 1);
        assertEquals(0, delete.exec(f.con, accs));
        // Position 1 held beta; after the delete gamma is renumbered from 2 to 1.
        assertEquals("[" + r + ", 1, gamma]\n", EngineFixture.rows(check.exec(f.con, accs)));
    }

    @Test
    public void subCon() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        // Three free ids stand for the contacts Ann, Bob and Cid.
        long id = f.nextId("sp_id", "sub_contact_person");
        f.exec("insert into sub_contact_person (sp_id, name, email) values (" + id + ", 'Ann', 'ann@example.org'), ("
               + (id + 1) + ", 'Bob', 'bob@example.org'), (" + (id + 2) + ", 'Cid', 'cid@example.org')");
        InsertSubconEngine add = f.engine(new InsertSubconEngine());
        add.setNewSpid(id);
        add.setTorder((short) 0);
        assertEquals(0, add.exec(f.con, accs));
        InsertSubconEngine insert = f.engine(new InsertSubconEngine());
        insert.setNewSpid(id + 1);
        insert.setTorder((short) 1);
        // Trace: Ann went in at 1 with torder 0; Bob at torder 1 takes position 1 and Ann moves to
        // 2.
        assertEquals(0, insert.exec(f.con, accs));
        UpdateSubconEngine update = f.engine(new UpdateSubconEngine());
        // MODE_SPID replaces by contact id, so Ann at position 2 becomes Cid.
        update.setMode(SubconEngineBase.MODE_SPID);
        update.setTargetSpid(id);
        update.setNewSpid(id + 2);
        assertEquals(0, update.exec(f.con, accs));
        CheckSubconEngine check = f.engine(new CheckSubconEngine());
        check.setWithSpid(false);
        String r = EngineFixture.range(accs);
        assertEquals("[" + r + ", 1, Bob, bob@example.org]\n[" + r + ", 2, Cid, cid@example.org]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));
        DeleteSubconEngine delete = f.engine(new DeleteSubconEngine());
        delete.setMode(SubconEngineBase.MODE_SPID);
        delete.setTargetSpid(id + 1);
        // Deleting by contact id removes Bob, and Cid moves up from 2 to 1.
        assertEquals(0, delete.exec(f.con, accs));
        assertEquals("[" + r + ", 1, Cid, cid@example.org]\n", EngineFixture.rows(check.exec(f.con, accs)));
    }

    @Test
    public void comment() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        long id = f.nextId("cm_id", "dict_comment");
        // The comment lines carry two permission codes, which the check shows through
        // comment_permission.list: the assertion expects 1002 as Internal and 1001 as Public.
        f.exec("insert into dict_comment (cm_id, line, permission) values (" + id + ", 'one', 1001), ("
               + (id + 1) + ", 'two', 1002), (" + (id + 2) + ", 'three', 1001)");
        InsertCommentEngine add = f.engine(new InsertCommentEngine());
        add.setNewCmid(id);
        add.setTorder((short) 0);
        assertEquals(0, add.exec(f.con, accs));
        InsertCommentEngine insert = f.engine(new InsertCommentEngine());
        insert.setNewCmid(id + 1);
        insert.setTorder((short) 1);
        // Trace: one went in at 1; two, inserted at torder 1, takes position 1 and one moves to 2.
        assertEquals(0, insert.exec(f.con, accs));
        UpdateCommentEngine update = f.engine(new UpdateCommentEngine());
        // MODE_TORDER replaces by position, so whatever is at position 2, here one, becomes three.
        update.setMode(CommenterEngineBase.MODE_TORDER);
        update.setTorder((short) 2);
        update.setNewCmid(id + 2);
        assertEquals(0, update.exec(f.con, accs));
        CheckCommentEngine check = f.engine(new CheckCommentEngine());
        check.setCommentPermissionDictionary(EngineFixture.dictionary("comment_permission.list"));
        check.setWithCmid(false);
        String r = EngineFixture.range(accs);
        assertEquals("[" + r + ", 1, two, Internal]\n[" + r + ", 2, three, Public]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));
        DeleteCommentEngine delete = f.engine(new DeleteCommentEngine());
        delete.setMode(CommenterEngineBase.MODE_TORDER);
        delete.setTorder((short) 1);
        // Only the first entry loses position 1, so it keeps three renumbered to 1 while the
        // second entry keeps both rows, and the range splits.
        assertEquals(0, delete.exec(f.con, accs.subList(0, 1)));
        assertEquals("[" + accs.get(0) + ", 1, three, Public]\n[" + accs.get(1) + ", 1, two, Internal]\n["
                     + accs.get(1) + ", 2, three, Public]\n", EngineFixture.rows(check.exec(f.con, accs)));
    }

    @Test
    public void dblink() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        // Three free project ids: two of one project type and one of another, shown through
        // project_project_type.list.
        long id = f.nextId("pr_id", "project");
        f.exec("insert into project (pr_id, project_id, project_type) values (" + id + ", 'PRJDB1', 1002), ("
               + (id + 1) + ", 'SAMD1', 1003), (" + (id + 2) + ", 'PRJDB2', 1002)");
        InsertDBLINKEngine add = f.engine(new InsertDBLINKEngine());
        add.setNewPrid(id);
        add.setTorder((short) 0);
        assertEquals(0, add.exec(f.con, accs));
        InsertDBLINKEngine insert = f.engine(new InsertDBLINKEngine());
        insert.setNewPrid(id + 1);
        insert.setTorder((short) 2);
        // Trace: PRJDB1 went in at 1 with torder 0; SAMD1 at torder 2 goes to position 2 after it.
        assertEquals(0, insert.exec(f.con, accs));
        UpdateDBLINKEngine update = f.engine(new UpdateDBLINKEngine());
        // MODE_PRID replaces by project id, so PRJDB1 at position 1 becomes PRJDB2.
        update.setMode(DBLINKEngineBase.MODE_PRID);
        update.setTargetPrid(id);
        update.setNewPrid(id + 2);
        assertEquals(0, update.exec(f.con, accs));
        CheckDBLINKEngine check = f.engine(new CheckDBLINKEngine());
        check.setDBLINKStatusDictionary(EngineFixture.dictionary("project_project_type.list"));
        check.setWithPrid(false);
        String r = EngineFixture.range(accs);
        assertEquals("[" + r + ", 1, bioproject, PRJDB2]\n[" + r + ", 2, biosample, SAMD1]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));
        DeleteDBLINKEngine delete = f.engine(new DeleteDBLINKEngine());
        delete.setMode(DBLINKEngineBase.MODE_PRID);
        delete.setTargetPrid(id + 2);
        assertEquals(0, delete.exec(f.con, accs));
        // Deleting PRJDB2 by project id leaves SAMD1, renumbered from 2 to 1.
        assertEquals("[" + r + ", 1, biosample, SAMD1]\n", EngineFixture.rows(check.exec(f.con, accs)));
    }

    /** Two submitters (person, address) with their references; returns the first rf_id. */
    long contacts() throws Exception {
        // Each id is read from its own table before any insert, so the pairs ow and ow+1, ad and
        // ad+1, rf and rf+1 are all free.
        long ow = f.nextId("ow_id", "person"), ad = f.nextId("ad_id", "address"), rf = f.nextId("rf_id", "reference");
        f.exec("insert into address (ad_id, ad_name, ad_country) values (" + ad + ", 'Lab A', 'Japan'), (" + (ad + 1) + ", 'Lab B', 'Japan')");
        // Mishima belongs to Lab A and Tanaka to Lab B, so the address in a check row tells which
        // person it came from.
        f.exec("insert into person (ow_id, ad_id, pn_lname, pn_fname, email, status, disclosure_flag) values ("
               + ow + ", " + ad + ", 'Mishima', 'Ai', 'ai@example.org', 1001, 5), ("
               + (ow + 1) + ", " + (ad + 1) + ", 'Tanaka', 'Bo', 'bo@example.org', 1001, 1)");
        // Each reference points to one person, so linking an entry to rf or rf+1 attaches the
        // first or second submitter.
        f.exec("insert into reference (rf_id, ow_id, status, title) values (" + rf + ", " + ow + ", 1001, 'Direct Submission'), ("
               + (rf + 1) + ", " + (ow + 1) + ", 1001, 'Direct Submission')");
        return rf;
    }

    @Test
    public void contact() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        long rf = contacts();
        // Both entries link to the first reference at position 1, so they share one submitter and
        // are expected to collapse into one row.
        for (String acc : accs)
            f.exec("insert into link_rf_ac (ac_id, rf_id, t_order) values (" + f.acId(acc) + ", " + rf + ", 1)");
        CheckContactEngine check = f.engine(new CheckContactEngine());
        check.setContactStatusDictionary(EngineFixture.dictionary("submitter_status.list"));
        check.setWithId(false);
        Object[][] rows = check.exec(f.con, accs);
        assertEquals(1, rows.length);
        String row = java.util.Arrays.toString(rows[0]);
        // The prefix fixes the first columns exactly, from the range and status name through the
        // surname and first name; the rest of the row is only searched.
        assertTrue(row, row.startsWith("[" + EngineFixture.range(accs) + ", Submitter, null, null, Mishima, null, Ai,"));
        assertTrue(row, row.contains("E-F") && row.contains("Lab A"));

        UpdateReferenceEngine update = f.engine(new UpdateReferenceEngine());
        update.setMode(ReferenceEngineBase.MODE_TORDER);
        update.SetNewRfId(rf + 1);
        update.setTorder((short) 1);
        update.setDelRefSpan(false);
        // The second entry's position 1 now points to the second reference, with its spans kept,
        // so the two entries differ and the check gives two rows, Tanaka in the second.
        assertEquals(0, update.exec(f.con, accs.subList(1, 2)));
        rows = check.exec(f.con, accs);
        assertEquals(2, rows.length);
        assertTrue(java.util.Arrays.toString(rows[1]).contains("Tanaka"));
    }

    @Test
    public void reference() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        long rf = contacts();
        // Publication and author dictionary ids each come from their own table's maximum.
        long pb = f.nextId("pb_id", "dict_publication"), da = f.nextId("da_id", "dict_author");
        f.exec("insert into dict_publication (pb_id, pb_abbrev, pb_name, pb_type) values (" + pb + ", 'J. Test', 'Journal of Tests', 1001)");
        f.exec("insert into dict_author values (" + da + ", 'Mishima,A.'), (" + (da + 1) + ", 'Tanaka,B.')");
        f.exec("insert into reference (rf_id, pb_id, status, title, pub_year) values (" + (rf + 2) + ", " + pb + ", 1003, 'Alpha', 2020), ("
               + (rf + 3) + ", " + pb + ", 1004, 'Beta', 2021), (" + (rf + 4) + ", " + pb + ", 1003, 'Gamma', 2022)");
        // Alpha gets both authors, Beta only Mishima,A. and Gamma only Tanaka,B.
        f.exec("insert into link_da_rf (da_id, rf_id, t_order) values (" + da + ", " + (rf + 2) + ", 1), (" + (da + 1) + ", " + (rf + 2) + ", 2), ("
               + da + ", " + (rf + 3) + ", 1), (" + (da + 1) + ", " + (rf + 4) + ", 1)");
        // Both entries start with the submission reference rf at position 1, which the reference
        // check is expected to leave out of its rows.
        for (String acc : accs)
            f.exec("insert into link_rf_ac (ac_id, rf_id, t_order) values (" + f.acId(acc) + ", " + rf + ", 1)");

        InsertReferenceEngine add = f.engine(new InsertReferenceEngine());
        add.SetNewRfId(rf + 2);
        add.setTorder((short) 0);
        // Alpha is added behind the submission reference.
        assertEquals(0, add.exec(f.con, accs));
        InsertReferenceEngine insert = f.engine(new InsertReferenceEngine());
        insert.SetNewRfId(rf + 3);
        insert.setTorder((short) 2);
        // Trace: Beta at torder 2 takes position 2, pushing Alpha to 3.
        assertEquals(0, insert.exec(f.con, accs));
        // Spans are copied from Alpha's link rows, so they carry Alpha's current position.
        for (String acc : accs)
            f.exec("insert into ref_span (ac_id, rf_id, t_order, span_start, span_end) select ac_id, rf_id, t_order, 1, 10"
                   + " from link_rf_ac where ac_id = " + f.acId(acc) + " and rf_id = " + (rf + 2));
        UpdateReferenceEngine update = f.engine(new UpdateReferenceEngine());
        update.setMode(ReferenceEngineBase.MODE_RFID);
        update.setTargetRfId(rf + 2);
        update.SetNewRfId(rf + 4);
        // Replacing by rf_id turns Alpha at position 3 into Gamma, and the spans are expected to
        // follow to the new reference, hence two span rows for rf+4.
        assertEquals(0, update.exec(f.con, accs));
        assertEquals(2, f.longValue("select count(*) from ref_span where rf_id = " + (rf + 4)));
        CheckReferenceEngine check = f.engine(new CheckReferenceEngine());
        check.setReferenceStatusDictionary(EngineFixture.dictionary("reference_status.list"));
        check.setDictPubTypeDictionary(EngineFixture.dictionary("dict_publication_pb_type.list"));
        check.setWithId(false);
        Object[][] rows = check.exec(f.con, accs);
        String r = EngineFixture.range(accs);
        assertEquals(2, rows.length);
        // The status and publication type columns are names from the two dictionaries; Gamma has
        // the 1-10 span moved from Alpha, while Beta has none and ends in null, null.
        assertEquals("[" + r + ", 2, Mishima,A., Beta, null, null, 2021, In press, null, null, null, null, null, J. Test, Journal of Tests, null, null, null, Journal, null, null]\n"
                     + "[" + r + ", 3, Tanaka,B., Gamma, null, null, 2022, Published, null, null, null, null, null, J. Test, Journal of Tests, null, null, null, Journal, 1, 10]\n",
                     EngineFixture.rows(rows));

        DeleteReferenceEngine delete = f.engine(new DeleteReferenceEngine());
        delete.setMode(ReferenceEngineBase.MODE_TORDER);
        delete.setTorder((short) 2);
        // Removing position 2 drops Beta, and Gamma is renumbered from 3 to 2.
        assertEquals(0, delete.exec(f.con, accs));
        rows = check.exec(f.con, accs);
        assertEquals(1, rows.length);
        assertTrue(EngineFixture.rows(rows), java.util.Arrays.toString(rows[0]).startsWith("[" + r + ", 2, Tanaka,B., Gamma,"));

        // A reference without authors shows no authors, not its span's start.
        f.exec("insert into reference (rf_id, pb_id, status, title, pub_year) values (" + (rf + 5) + ", " + pb + ", 1003, 'Delta', 2023)");
        // Delta goes in at position 3 for each entry, with its own 5-8 span.
        for (String acc : accs) {
            f.exec("insert into link_rf_ac (ac_id, rf_id, t_order) values (" + f.acId(acc) + ", " + (rf + 5) + ", 3)");
            f.exec("insert into ref_span (ac_id, rf_id, t_order, span_start, span_end) values (" + f.acId(acc) + ", " + (rf + 5) + ", 3, 5, 8)");
        }
        rows = check.exec(f.con, accs);
        assertEquals(2, rows.length);
        // The author column is null, while the last two columns still read 5 and 8 from the span.
        assertEquals("[" + r + ", 3, null, Delta, null, null, 2023, Published, null, null, null, null, null, J. Test, Journal of Tests, null, null, null, Journal, 5, 8]",
                     java.util.Arrays.toString(rows[1]));
    }

    @Test
    public void organism() throws Exception {
        List<String> accs = f.entries(3);
        f.charge(accs);
        // Taxonomy node and division ids come from the table maxima; the two nodes differ only in
        // their division.
        long ut = f.nextId("ut_id", "utax_nodes"), dv = f.nextId("division_id", "utax_div");
        f.exec("insert into utax_div values (" + dv + ", 'PRI'), (" + (dv + 1) + ", 'ROD')");
        f.exec("insert into utax_nodes (ut_id, p_ut_id, ut_rank, division_id) values (" + ut + ", 1, 'species', " + dv + "), ("
               + (ut + 1) + ", 1, 'species', " + (dv + 1) + ")");
        // Each name ends with the first node id, so names are new on every run, e.g. Homo
        // testus500001 when ut is 500001.
        f.exec("insert into utax_names (ut_id, ut_order, ut_name, ut_type) values (" + ut + ", 1, 'Homo testus' || '" + ut + "', 'scientific name'), ("
               + (ut + 1) + ", 1, 'Mus testus' || '" + ut + "', 'scientific name')");
        long ft = f.nextId("ft_id", "source"), qf = f.nextId("qf_id", "qual_str");
        // Each entry gets its own source feature and qualifier naming the first organism; the
        // third entry gets division EST, the others PRI.
        for (int i = 0; i < accs.size(); i++) {
            long ac = f.acId(accs.get(i));
            f.exec("insert into source (ac_id, ft_id, t_order, ut_id, scientific_name) values (" + ac + ", " + (ft + i) + ", 1, " + ut + ", 'Homo testus' || '" + ut + "')");
            f.exec("insert into qual_str (qf_id, ac_id, ft_id, kq_id, strvalue) values (" + (qf + i) + ", " + ac + ", " + (ft + i) + ", 37, 'Homo testus' || '" + ut + "')");
            f.exec("insert into division (ac_id, division, status) values (" + ac + ", '" + (i == 2 ? "EST" : "PRI") + "', 1)");
        }
        CheckOrganismEngine check = f.engine(new CheckOrganismEngine());
        // The first two share a division and collapse into one range; the EST entry stands alone.
        assertEquals("[" + accs.get(0) + "-" + accs.get(1) + ", PRI, Homo testus" + ut + ", Homo testus" + ut + "]\n[" + accs.get(2) + ", EST, Homo testus" + ut + ", Homo testus" + ut + "]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));

        // the file of Update Organism: accession<TAB>organism name|id
        List<String[]> lines = new java.util.ArrayList<String[]>();
        // One line covers the whole range and names the second organism.
        lines.add(new String[] {EngineFixture.range(accs), "Mus testus" + ut});
        UpdateOrganismDataCheckerEngine checker = f.engine(new UpdateOrganismDataCheckerEngine());
        // The checker is given the division list read from resource/FQ/division.list.
        checker.setDivList(new java.util.ArrayList<String>(java.nio.file.Files.readAllLines(java.nio.file.Paths.get("resource/FQ/division.list"))));
        // The log is the failure message, so a rejected line shows what the checker reported.
        assertEquals(f.log.toString(), 0, checker.exec(f.con, lines));
        UpdateOrganismEngine update = f.engine(new UpdateOrganismEngine());
        // The update gets the three lists the checker built and, below, the checker's accession
        // list instead of accs.
        update.setUpdateTaxList(checker.getUpdateTaxList());
        update.setUpdateDivList(checker.getUpdateDivList());
        update.setInsertDivList(checker.getInsertDivList());
        // The update runs in an explicit transaction committed here; autocommit is then restored
        // for the check below.
        f.con.setAutoCommit(false);
        assertEquals(f.log.toString(), 0, update.exec(f.con, checker.getAccList()));
        f.con.commit();
        f.con.setAutoCommit(true);
        // the EST entry keeps its division; the others take the one of the new organism
        assertEquals("[" + accs.get(0) + "-" + accs.get(1) + ", ROD, Mus testus" + ut + ", Mus testus" + ut + "]\n[" + accs.get(2) + ", EST, Mus testus" + ut + ", Mus testus" + ut + "]\n",
                     EngineFixture.rows(check.exec(f.con, accs)));
    }

    /** Distribute's steps after its confirm dialogs, in the order of its act(). */
    static class Distribute extends DistributeFunction {
        /**
         * The commit mode decides the outcome of doCommit; the test expects a ROLLBACK_MODE run to
         * leave no changes and a COMMIT_MODE run to keep them.
         */
        Distribute(TextUI ui, int commitMode) {
            super(ui);
            setCommitMode(commitMode);
        }

        /**
         * Runs the steps on the UI's processor as one chain: the temp table name from
         * doSecureTempTable, the row count from doPrepareTempTable and the ac_ids from
         * doDistribute each feed the next step, and the temp table is released before doCommit.
         */
        void run(String accessions) throws Exception {
            TextUI ui = (TextUI) getUI();
            // Autocommit is off first, so every step up to doCommit belongs to one transaction
            // that rollback mode can undo.
            ui.processor.setAutoCommit(false);
            ui.processor.clearSqlMeta();
            String temp = doSecureTempTable(ui.processor);
            long n = doPrepareTempTable(ui.processor, ui, doNormalizeAccessions(ui, accessions), temp);
            java.util.ArrayList acids = doDistribute(ui.processor, ui, temp, n);
            doPelvafen(ui.processor, ui, acids);
            doReleaseTempTable(ui.processor, temp);
            doCommit(ui.processor, true);
            ui.processor.setAutoCommit(true);
        }
    }

    @Test
    public void distribute() throws Exception {
        List<String> accs = f.entries(2);
        f.charge(accs);
        // The same TextUI and its processor serve both runs.
        TextUI ui = new TextUI();
        String r = EngineFixture.range(accs);
        // In rollback mode the run still reports 2 distributed entries, but nothing stays: no
        // distribute row, and the manager status is still the 1001 that entries set.
        new Distribute(ui, Function.ROLLBACK_MODE).run(r);    // Rollback checked
        assertTrue(ui.text.toString(), ui.text.toString().contains("Count of distributed entries: 2"));
        assertEquals(0, f.longValue("select count(*) from distribute where ac_id = " + f.acId(accs.get(0))));
        assertEquals(1001, f.longValue("select status from manager where ac_id = " + f.acId(accs.get(0))));

        new Distribute(ui, Function.COMMIT_MODE).run(r);
        // The commit run is expected to put the range in the first cell of the UI table and to
        // keep a distribute row plus the new manager and dataflow statuses.
        assertEquals(r, ui.table[0][0]);
        assertEquals(1, f.longValue("select count(*) from distribute where ac_id = " + f.acId(accs.get(0))));
        assertEquals(1002, f.longValue("select status from manager where ac_id = " + f.acId(accs.get(1))));
        assertEquals(1004, f.longValue("select status from dataflow where ac_id = " + f.acId(accs.get(1))));
        // Expects no tmp_table_manager row with m_date set once the temp table is released.
        assertEquals(0, f.longValue("select count(*) from tmp_table_manager where m_date is not null"));
        // The processor is closed here; tearDown closes only f.con.
        ui.processor.disconnect();
    }
}
