/*
 * Runs ZallaFenMain twice for a random mass_id, with working-folder settings that point at the
 * test database. It then checks the registration_file rows and the exit code of Check_massId
 * before and after a record row exists.
 */
package zallafen;

import static ddbj.DbtoolsRows.letters;
import static ddbj.DbtoolsRows.rows;
import static org.junit.Assert.assertEquals;
import static testutil.Db.exec;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testutil.Db;
import testutil.WorkDir;

/** ZallaFen stores a submission's files under its mass_id; Check_massId tells whether the mass_id has records. */
public class ZallaFenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesFilesUnderTheMassIdAndChecksIt() throws Exception {
        WorkDir wd = new WorkDir(tmp.getRoot());
        // the connection settings, read from the working folder, name the test database
        new File(wd.dir, "resource/zallafen").delete();
        wd.write("resource/zallafen/zallafen.properties", "url=" + Db.url() + "\nuser=" + Db.USER + "\npass=" + Db.PASSWORD + "\n");
        // The random suffix keeps reruns against the same database from meeting earlier rows.
        String mass = "MASS-" + letters(6);
        // This annotation line ends in CRLF, while the expected contents end in LF, so the stored
        // text has its line ends changed.
        wd.write("sub.ann", "COMMON\tDIVISION\t\tdivision\tBCT\r\n");
        wd.write("sub.fasta", ">e1\nacgt\n//\n");

        assertEquals(0, wd.run(null, "zallafen.ZallaFenMain", "-m" + mass, "-xsub.ann", "-ssub.fasta", "-Xregistered.ann").exitCode);
        assertEquals(0, wd.run(null, "zallafen.ZallaFenMain", "-m" + mass, "-xsub.ann").exitCode);
        // Rows are seq|type|filename|contents. The first run is seq 1, storing the annotation
        // under the -X name as type 1 and the FASTA file as type 2. The second run is seq 2.
        assertEquals(Arrays.asList("1|1|registered.ann|COMMON\tDIVISION\t\tdivision\tBCT\n", "1|2|sub.fasta|>e1\nacgt\n//\n",
                "2|1|sub.ann|COMMON\tDIVISION\t\tdivision\tBCT\n"),
            rows("select seq, type, filename, contents from registration_file where mass_id = '" + mass + "' order by seq, type"));

        // Exit 1 while the mass_id has no record row, and 0 once one is inserted.
        assertEquals(1, wd.run(null, "zallafen.Check_massId", "-m" + mass).exitCode);
        exec("insert into record (mass_id) values ('" + mass + "')");
        assertEquals(0, wd.run(null, "zallafen.Check_massId", "-m" + mass).exitCode);
    }
}
