/*
 * Rule that fails whenever the parsed set holds any plain token, that is, anything that is not an
 * OptionArgument; the description is fixed.
 */
package jp.co.torratia.hskbio.commandline;

public class NoArgumentRule extends Rule {

    public static final String RULE_NAME = "NoArgumentRule";

    public NoArgumentRule() {
        // nothing.
    }

    public String getName() {
        return NoArgumentRule.RULE_NAME;
    }

    public String getDescription() {
        return "Unknown argument is not allowed.";
    }

    public boolean validate(ArgumentSet args) {
        Argument[] uargs = args.getNonOptions();
        return uargs.length == 0;
    }

}

/* end of NoArgumentRule.java */
