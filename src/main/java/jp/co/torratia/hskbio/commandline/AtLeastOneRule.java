/*
 * Rule that passes when the parsed arguments contain at least one option whose name is in a fixed
 * list, copied at construction. validate walks the options in order and stops at the first listed
 * name.
 */
package jp.co.torratia.hskbio.commandline;

public class AtLeastOneRule extends Rule {

    public static final String RULE_NAME = "AtLeastOneRule";

    private final String[] list;

    public AtLeastOneRule(String[] list) {
        this.list = list.clone();
    }

    public String getName() {
        return AtLeastOneRule.RULE_NAME;
    }

    public String getDescription() {
        StringBuffer buff = new StringBuffer();
        buff.append("At least one of ");
        String sep = "";
        for (int i = 0; i < this.list.length; i++) {
            String opt = this.list[i];
            buff.append(sep);
            buff.append('-');
            buff.append(opt);
            sep = ", ";
        }
        buff.append(" must be specified.");
        return buff.toString();
    }

    protected boolean isOneOf(String name) {
        for (int i = 0; i < this.list.length; i++) {
            if (this.list[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Options with a null name never match because equals(null) is false, and an empty list makes
     * validate return false for any input. Example: list {a, b} with -c -b returns true at -b.
     */
    public boolean validate(ArgumentSet args) {
        OptionArgument[] opts = args.getOptions();
        for (int i = 0; i < opts.length; i++) {
            if (this.isOneOf(opts[i].getOptionName())) {
                // ok; found.
                return true;
            }
        }
        return false;
    }

}

/* end of AtLeastOneRule.java */
