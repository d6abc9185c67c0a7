/*
 * Creates two entries, writes an accession list and a detail text, reads the current df_id counter
 * from ddbj_id, and runs Pelvafen with status 1055 and worker "curator". It then checks that each
 * accession got one dataflow row with the next consecutive df_ids, the given status and worker,
 * that the detail text is stored once in df_detail and reached through dt_id, and that the counter
 * moved on by two.
 */
package pelvafen;

import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.newEntry;
import static ddbj.DbtoolsRows.one;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.ProgramRun;
import testutil.WorkDir;

/** Pelvafen adds a dataflow row (df_id from ddbj_id) per listed accession, with one df_detail for all (-t). */
public class PelvafenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsDataflowRowsWithOneDetail() throws Exception {
        WorkDir wd = new WorkDir(tmp.getRoot());
        String p = letters(2) + "7";
        long a = newEntry(p + "00001");
        long b = newEntry(p + "00002");
        wd.write("acc.list", p + "00001\n" + p + "00002\n");
        wd.write("detail.txt", "sent the notice\n");
        // The counter is read before the run, so the new rows should take lastDf+1 and lastDf+2.
        long lastDf = Long.parseLong(one("select last_id from ddbj_id where id_name = 'df_id'"));

        ProgramRun r = wd.run(null, "pelvafen.Pelvafen", "-u", Db.USER, "-p", Db.PASSWORD, "-H", Db.HOST, "-P", Db.PORT,
            "-d", Db.NAME, "-n", Db.SCHEMA, "-S", "1055", "-O", "curator", "-f", "acc.list", "-t", "detail.txt");
        assertEquals(r.out + r.err, 0, r.exitCode);
        String in = " from dataflow where ac_id in (" + a + ", " + b + ")";
        assertEquals(Arrays.asList(String.valueOf(lastDf + 1), String.valueOf(lastDf + 2)), rows("select df_id" + in + " order by df_id"));
        // min and max put the expected rows in ac_id order whichever of a and b is lower.
        assertEquals(Arrays.asList(Math.min(a, b) + "|1055|curator", Math.max(a, b) + "|1055|curator"),
            rows("select ac_id, status, worker" + in + " order by ac_id"));
        // The detail is stored as bytes and decoded in SQL; its trailing newline is kept.
        assertEquals("sent the notice\n", one("select convert_from(t.detail, 'UTF8') from df_detail t"
            + " join dataflow d on d.dt_id = t.dt_id where d.ac_id = " + a));
        // The counter ends at the last df_id used.
        assertEquals(String.valueOf(lastDf + 2), one("select last_id from ddbj_id where id_name = 'df_id'"));
    }
}
