/*
 * Inserts two ddbj_acc rows under a family name made unique by the nanosecond clock and runs
 * GetDdbjAccList for that family. The rows are deleted in finally whatever the outcome.
 */
package ddbj.getddbjacclist;

import static org.junit.Assert.assertEquals;
import static testutil.Db.exec;

import org.junit.Test;

import testutil.Db;
import testutil.ProgramRun;

/** GetDdbjAccList prints the ddbj_acc rows of one family: longest digit first, with the ids left. */
public class GetDdbjAccListTest {

    @Test
    public void listsTheFamilysPrefixesWithTheIdsLeft() throws Exception {
        String family = "T" + System.nanoTime();
        exec("insert into ddbj_acc (initial, family, digit, last_id) values"
            + " ('ZB', '" + family + "', 6, 999998), ('ZA', '" + family + "', 8, 5)");
        try {
            ProgramRun r = ProgramRun.run("ddbj.getddbjacclist.GetDdbjAccList", "-U", Db.USER, "-P", Db.PASSWORD,
                "-F", family, "-n", Db.NAME, "-p", Db.PORT, "-s", Db.HOST);
            assertEquals(r.err, 0, r.exitCode);
            // Ids left is the largest number with digit digits minus last_id. ZA gives 99999999 -
            // 5 = 99999994, and ZB gives 999999 - 999998 = 1. ZA's 8 digits put it first.
            assertEquals(family + "\tZA\t8\t5\t99999994\n" + family + "\tZB\t6\t999998\t1\n", r.out);
        } finally {
            exec("delete from ddbj_acc where family = '" + family + "'");
        }
    }
}
