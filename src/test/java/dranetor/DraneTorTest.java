/*
 * Creates two entries and runs DraneTor twice on a list of "sakura_id TAB accession" lines: first
 * with a line naming an accession that has no entry, which must fail and leave even the valid
 * line's row unset, then with both valid lines, after which both rows hold their ids.
 */
package dranetor;

import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static ddbj.DbtoolsRows.one;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.WorkDir;

/** DraneTor sets manager.sakura_id from a "sakura_id TAB accession" list, all rows or none. */
public class DraneTorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setsTheSakuraIdsOfTheListedEntriesOrNone() throws Exception {
        WorkDir wd = new WorkDir(tmp.getRoot());
        String p = letters(3);
        long a = newEntry(p + "00001");
        long b = newEntry(p + "00002");

        // The prefix with 99999 names no entry, while the first line names an entry that does
        // exist.
        wd.write("bad.list", "SAK-A\t" + p + "00001\nSAK-X\t" + p + "99999\n");
        // DraneTor takes positional arguments: the list file, then host, port, user, password and
        // database name.
        assertEquals(1, wd.run(null, "dranetor.DraneTor", "bad.list", Db.HOST, Db.PORT, Db.USER, Db.PASSWORD, Db.NAME).exitCode);
        // An unset column reads back as the text "null", so the valid first line must not have
        // been applied either.
        assertEquals("null", one("select sakura_id from manager where ac_id = " + a));

        wd.write("good.list", "SAK-A\t" + p + "00001\nSAK-B\t" + p + "00002\n");
        assertEquals(0, wd.run(null, "dranetor.DraneTor", "good.list", Db.HOST, Db.PORT, Db.USER, Db.PASSWORD, Db.NAME).exitCode);
        assertEquals("SAK-A", one("select sakura_id from manager where ac_id = " + a));
        assertEquals("SAK-B", one("select sakura_id from manager where ac_id = " + b));
    }
}
