/*
 * Rule requiring that a set of option names appear all together or not at all. validate copies the
 * list into a working Vector, strikes out each name as it is seen among the parsed options, and
 * judges by how many names remain.
 */
package jp.co.torratia.hskbio.commandline;

import java.util.Vector;

public class CoexistentRule extends Rule {

    public static final String RULE_NAME = "CoexistentRule";

    private final String[] list;

    public CoexistentRule(String[] list) {
        this.list = list.clone();
    }

    public String getName() {
        return CoexistentRule.RULE_NAME;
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
        buff.append(" must be specified together.");
        return buff.toString();
    }

    /**
     * Plain linear membership test on the remaining names; a null name never matches.
     */
    protected boolean isCoexistent(Vector rest, String name) {
        boolean da = false;
        for (int i = 0; i < rest.size(); i++) {
            if (((String)(rest.elementAt(i))).equals(name)) {
                da = true;
                break;
            }
        }
        return da;
    }

    public boolean validate(ArgumentSet args) {
        // rest has list
        Vector rest = new Vector();
        for (int i = 0; i < this.list.length; i++) {
            rest.addElement(this.list[i]);
        }
        // scan arguments, remove coexistent elements from rest.
        OptionArgument[] opts = args.getOptions();
        for (int i = 0; i < opts.length; i++) {
            String name = opts[i].getOptionName();
            // An option repeated on the command line is removed only once, since its second
            // occurrence no longer finds the name in rest.
            if (this.isCoexistent(rest, name)) {
                // remove the element from vector
                rest.removeElement(name);
            }
        }
        // return its judge
        if (rest.size() == 0) {
            // ok; all the elements in this.list exist.
            return true;
        } else if (rest.size() == this.list.length) {
            // ok; none of the elements in this.list exist.
            return true;
        } else {
            // Reached only for a partial set: with list {a, b, c} and only -a given, two names
            // remain, neither zero nor three, so the rule fails.
            return false;
        }
    }

}

/* end of CoexistentRule.java */
