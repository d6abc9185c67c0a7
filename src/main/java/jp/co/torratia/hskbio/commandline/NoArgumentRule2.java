/*
 * Variant of the no-plain-token rule whose description reports the offending tokens. validate sets
 * the public message field on failure, so getDescription must be called after validate to show
 * them; a later passing validate leaves the old message in place.
 */
package jp.co.torratia.hskbio.commandline;

public class NoArgumentRule2 extends Rule {

    public static final String RULE_NAME = "NoArgumentRule2";

    public String message;

    public NoArgumentRule2() {
        this.message = null;
    }

    public String getName() {
        return NoArgumentRule2.RULE_NAME;
    }

    public String getDescription() {
        if (this.message == null) {
            return "Unknown argument is not allowed.";
        } else {
            return this.message;
        }
     }

    public boolean validate(ArgumentSet args) {
        Argument[] uargs = args.getNonOptions();
        if (uargs.length == 0) {
            // OK
            return true;
        } else {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < uargs.length; i++) {
                buf.append(" [" + uargs[i].getRepresentation() + "]");
            }
            // Example: tokens x and y give Unknown argument: [x] [y].
            this.message = "Unknown argument:" + buf.toString();
            return false;
        }
    }

}

/* end of NoArgumentRule2.java */
