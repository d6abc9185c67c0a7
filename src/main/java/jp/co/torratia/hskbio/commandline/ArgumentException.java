/*
 * Checked exception carrying a message for command-line input rejected during validation.
 */
package jp.co.torratia.hskbio.commandline;

public class ArgumentException extends Exception {

    public ArgumentException(String message) {
        super(message);
    }

}

/* end of ArgumentException.java */
