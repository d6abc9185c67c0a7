/*
 * Runs TextWriter as a separate program against a throwaway table and checks the rows it leaves.
 * Before each test a table named tw_ plus eight random lowercase letters is created, and it is
 * dropped after the test, so runs do not see each other's rows. The tests cover typed
 * placeholders, NULL and file-backed binary values, batch rollback when an update matches no row,
 * blank lines, and the example files that the -x option writes.
 */
package ddbj.app.textwriter;

import static ddbj.DbtoolsRows.concat;
import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static testutil.Db.exec;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/** TextWriter runs a one-statement SQL template once per row of a TAB list, a batch at a time. */
public class TextWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private WorkDir wd;
    private String table;

    @Before
    public void setUp() throws Exception {
        wd = new WorkDir(tmp.getRoot());
        table = "tw_" + letters(8).toLowerCase();
        exec("create table " + table + " (id integer, name text, data bytea)");
    }

    @After
    public void tearDown() throws Exception {
        exec("drop table " + table);
    }

    private ProgramRun run(String... args) throws Exception {
        // Connection options come first in the argument list, and each test's own options follow
        // them.
        String[] db = {"-U", Db.USER, "-P", Db.PASSWORD, "-H", Db.HOST, "-p", Db.PORT, "-D", Db.NAME};
        return wd.run(null, "ddbj.app.textwriter.TextWriter", concat(db, args));
    }

    @Test
    public void insertsOneRowPerLineStreamingBinaryFiles() throws Exception {
        wd.write("blob.bin", "hello");
        // The # header line is not written as a row. In row 2 the literal NULL and the empty third
        // field both store null. In row 1, blob.bin names a file whose bytes go into the bytea
        // column.
        wd.write("rows.list", "# id name data\n1\tone\tblob.bin\n2\tNULL\t\n");
        wd.write("insert.sql", "insert into %AUTH_ID_META." + table + " (id, name, data) values ({int}, {varchar}, {binary})\n");
        // -S supplies the schema that %AUTH_ID_META stands for in the template, and -B 1 makes
        // each row its own batch.
        ProgramRun r = run("-S", Db.SCHEMA, "-f", "rows.list", "-s", "insert.sql", "-B", "1");
        assertEquals(r.out + r.err, 0, r.exitCode);
        assertEquals(Arrays.asList("1|one|hello", "2|null|null"),
            rows("select id, name, convert_from(data, 'UTF8') from " + table + " order by id"));
    }

    @Test
    public void aBatchWithARowThatMatchesNothingRollsBack() throws Exception {
        exec("insert into " + table + " (id, name) values (1, 'one'), (2, 'two')");
        wd.write("rows.list", "uno\t1\ndos\t2\nnone\t99\n");
        wd.write("update.sql", "update " + table + " set name = {varchar} where id = {integer}");
        ProgramRun r = run("-f", "rows.list", "-s", "update.sql", "-B", "2");
        // A row that matches no id fails its batch, and the run ends with code 4.
        assertEquals(4, r.exitCode);
        // the first batch (rows 1, 2) is committed; the second (row 99) fails alone
        assertEquals(Arrays.asList("1|uno", "2|dos"), rows("select id, name from " + table + " order by id"));

        wd.write("rows2.list", "eins\t1\nnone\t99\n");
        // Without -B both lines fall into one batch here. The failure on id 99 therefore also
        // undoes row 1's change, and the name stays uno.
        assertEquals(4, run("-f", "rows2.list", "-s", "update.sql").exitCode);
        assertEquals(Arrays.asList("1|uno", "2|dos"), rows("select id, name from " + table + " order by id"));
    }

    @Test
    public void aBlankLineWritesNoRow() throws Exception {
        // The empty line between the two rows produces no insert, and the run still exits 0.
        wd.write("rows.list", "1\tone\n\n2\ttwo\n");
        wd.write("insert.sql", "insert into " + table + " (id, name) values ({int}, {varchar})");
        ProgramRun r = run("-f", "rows.list", "-s", "insert.sql");
        assertEquals(r.out + r.err, 0, r.exitCode);
        assertEquals(Arrays.asList("1|one", "2|two"), rows("select id, name from " + table + " order by id"));
    }

    @Test
    public void writesExampleFilesThatItCanRun() throws Exception {
        // -x . writes the example files into the working directory and needs no connection
        // options.
        ProgramRun x = wd.run(null, "ddbj.app.textwriter.TextWriter", "-x", ".");
        assertEquals(x.out + x.err, 0, x.exitCode);
        // Replacing example_table points the example template at this test's table. The example
        // list and its data are used as written.
        wd.write("example.sql", wd.read("example.sql").replace("example_table", table));
        ProgramRun r = run("-S", Db.SCHEMA, "-f", "example.list", "-s", "example.sql");
        assertEquals(r.out + r.err, 0, r.exitCode);
        // The stored data keeps its trailing newline.
        assertEquals(Arrays.asList("1|first|example data\n", "2|second|example data\n"),
            rows("select id, name, convert_from(data, 'UTF8') from " + table + " order by id"));
    }
}
