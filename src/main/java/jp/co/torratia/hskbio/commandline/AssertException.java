/*
 * Checked exception raised when an Argument's self-check finds no token.
 */
package jp.co.torratia.hskbio.commandline;

public class AssertException extends Exception {

    public AssertException(String message) {
        super(message);
    }

}

/* end of AssertException.java */
