/*
 * Wraps one raw command-line token; assertSelf throws AssertException when the wrapped token is
 * null, which ArgumentSet.assertSelf relies on for each element.
 */
package jp.co.torratia.hskbio.commandline;

public class Argument {

    private String representation;

    public Argument(String argument) {
        this.representation = argument;
    }

    public String getRepresentation() {
        return this.representation;
    }

    public void assertSelf() throws AssertException {
        if (this.representation == null) {
            throw new AssertException("Argument doesn't have representation.");
        }
    }

}

/* end of Argument.java */
