/*
 * Tests that LexQualTxtUnSemicolon accepts text without a semicolon and rejects text with one, and
 * that checkDetail's result length matches check.
 */
package tsunami.util.lex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A qualifier value without semicolons: check and checkDetail agree.
 */
public class LexQualTxtUnSemicolonTest {

    @Test
    public void aSemicolonFailsBothChecks() throws Exception {
        LexQualTxtUnSemicolon lex = new LexQualTxtUnSemicolon();
        assertTrue(lex.check("plain value"));
        // An accepted value must give an empty detail array.
        assertEquals(0, lex.checkDetail("plain value").length);
        assertFalse(lex.check("one; two"));
        // A value with a single semicolon gives exactly one detail entry.
        assertEquals(1, lex.checkDetail("one; two").length);
    }
}
