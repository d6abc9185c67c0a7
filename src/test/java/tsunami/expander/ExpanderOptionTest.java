/*
 * Runs Expander with an unknown "-q" option and checks the translation-error exit code, an "[Error
 * ]" line on standard error that names the option with its argument filled in, and the printed
 * usage section.
 */
package tsunami.expander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testutil.ProgramRun;

/** An unknown option goes through AppBase2 and the message catalogue (id 7) to standard error. */
public class ExpanderOptionTest {
    @Test
    public void unknownOptionIsReportedFromTheCatalogue() throws Exception {
        ProgramRun r = ProgramRun.run("tsunami.expander.Expander", "-q", "-x", "a.ann", "-s", "a.fasta");
        assertEquals(r.err, Expander.RET_TRAN_ERROR, r.exitCode);
        String line = null;
        // Keeps the last "[Error  ]" line, so if several are printed only the final one is
        // checked.
        for (String l : r.err.split("\n")) {
            if (l.startsWith("[Error  ]")) line = l;
        }
        assertTrue(r.err, line != null && line.contains("-q") && !line.endsWith(":null"));
        assertTrue(r.err, r.err.contains("Mandatory Options"));
    }
}
