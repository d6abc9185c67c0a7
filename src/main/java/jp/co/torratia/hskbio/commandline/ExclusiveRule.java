/*
 * Rule allowing at most one option from a fixed list of names. validate scans the parsed options
 * in order, using isExclusive for membership, and fails as soon as a second listed option is seen;
 * zero or one match passes.
 */
package jp.co.torratia.hskbio.commandline;

public class ExclusiveRule extends Rule {

    public static final String RULE_NAME = "ExclusiveRule";

    private final String[] list;

    public ExclusiveRule(String[] list) {
        this.list = list.clone();
    }

    public String getName() {
        return ExclusiveRule.RULE_NAME;
    }

    public String getDescription() {
        StringBuffer buff = new StringBuffer();
        String sep = "";
        for (int i = 0; i < this.list.length; i++) {
            String opt = this.list[i];
            buff.append(sep);
            buff.append('-');
            buff.append(opt);
            sep = ", ";
        }
        buff.append(" must be specified exclusively.");
        return buff.toString();
    }

    protected boolean isExclusive(String name) {
        boolean e = false;
        for (int i = 0; i < this.list.length; i++) {
            if (this.list[i].equals(name)) {
                e = true;
                break;
            }
        }
        return e;
    }

    public boolean validate(ArgumentSet args) {
        boolean found = false;
        // scan arguments, fail when a second exclusive option is found.
        OptionArgument[] opts = args.getOptions();
        // Occurrences count, not distinct names: -a -a with a in the list fails just like -a -b
        // with both listed. A null option name never matches.
        for (int i = 0; i < opts.length; i++) {
            String name = opts[i].getOptionName();
            if (this.isExclusive(name)) {
                if (!found) {
                    found = true;
                } else {
                    // return false at the postcondition of 2nd found.
                    return false;
                }
            }
        }
        // No options at all, or an empty list, also lands here.
        return true;
    }

}

/* end of ExclusiveRule.java */
