package jp.co.torratia.hskbio.commandline;

/**
 * Rule that checks there is no unknown option in the command line arguments.
 */
public class KnownOptionRule extends Rule {

    public static final String RULE_NAME = "KnownOptionRule";

    public KnownOptionRule() {
        // do nothing.
    }

    public String getName() {
        return KnownOptionRule.RULE_NAME;
    }

    public String getDescription() {
        return "Unknown option is not allowed.";
    }

    public boolean validate(ArgumentSet args) {
        Argument[] uargs = args.getNonOptions();
        for (int i = 0; i < uargs.length; i++) {
            // Needs a parser that keeps dash tokens as plain arguments; HybridParser throws on
            // unknown options first.
            if (uargs[i].getRepresentation().startsWith("-")) {
                return false;
            }
        }
        return true;
    }

}

/* end of KnownOptionRule.java */
