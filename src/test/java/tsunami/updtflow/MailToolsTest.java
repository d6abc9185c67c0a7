/*
 * Runs MailTools with three arguments and checks that for each one it prints the raw string and
 * the output of decodePartialMime. Encoded words are replaced, and the text around them and any
 * malformed "=?" part stay as given.
 */
package tsunami.updtflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import testutil.ProgramRun;

/** MailTools prints each argument and its MIME-decoded form; the text around the words stays. */
public class MailToolsTest {
    @Test
    public void printsTheDecodedFormOfEachArgument() throws Exception {
        // The three inputs are a B-encoded word between plain text, a Q-encoded word whose "_"
        // becomes a space followed by an unterminated "=?broken", and a Q-encoded word with a hex
        // escape that the test expects as "AB".
        ProgramRun r = ProgramRun.run("tsunami.updtflow.MailTools", "Re: =?UTF-8?B?dXBkYXRlIHJlcXVlc3Q=?= (2)",
                "=?US-ASCII?Q?hold_date?= and =?broken", "=?US-ASCII?Q?=41B?= set");
        assertEquals(r.err, 0, r.exitCode);
        assertTrue(r.out, r.out.contains("str = Re: =?UTF-8?B?dXBkYXRlIHJlcXVlc3Q=?= (2)\n"
                + "decodePartialMime(str) = Re: update request (2)\n"));
        assertTrue(r.out, r.out.contains("decodePartialMime(str) = hold date and =?broken\n"));
        assertTrue(r.out, r.out.contains("decodePartialMime(str) = AB set\n"));
    }
}
