/*
 * Holds parsed command-line tokens in insertion order and answers queries over them. Elements are
 * Argument objects, some of them OptionArgument, and every query scans the shared Vector and tells
 * options apart from plain tokens by instanceof. Name lookups skip options whose Option has a null
 * name. Results are copied into fresh arrays through toArray, so callers get arrays rather than
 * the Vector itself.
 */
package jp.co.torratia.hskbio.commandline;

import java.util.Vector;

public class ArgumentSet {

    // arguments vector to hold Option and other arguments.
    protected Vector arguments;

    public ArgumentSet() {
        this.arguments = new Vector();
    }

    public void addArgument(Argument argument) {
        this.arguments.addElement(argument);
    }

    public Argument[] getAllArguments() {
        return (Argument[])(this.toArray(this.arguments, new Argument[this.arguments.size()]));
    }

    /**
     * Scans forward and returns the earliest OptionArgument whose option name equals name, or null
     * if none; for tokens -a -b -a and name a, the element at position 0 is returned.
     */
    public OptionArgument getFirstOption(String name) {
        OptionArgument result = null;
        for (int aidx = 0; aidx < this.arguments.size(); aidx++) {
            Object arg = this.arguments.elementAt(aidx);
            if (arg instanceof OptionArgument) {
                OptionArgument ret = (OptionArgument)(arg);
                String n = ret.getOption().getName();
                if (n != null) {
                    if (n.equals(name)) {
                        // found.
                        result = ret;
                        break;
                    }
                }
            }
        }
        return result;
     }

     /**
      * Mirror of getFirstOption scanning from the end, so repeated options resolve to their last
      * occurrence; with -a -b -a it returns the element at position 2.
      */
     public OptionArgument getLastOption(String name) {
         OptionArgument result = null;
         for (int eidx = this.arguments.size() - 1; 0 <= eidx; eidx--) {
             Object arg = this.arguments.elementAt(eidx);
             if (arg instanceof OptionArgument) {
                 OptionArgument ret = (OptionArgument)(arg);
                 String n = ret.getOption().getName();
                 if (n != null) {
                     if (n.equals(name)) {
                         // found.
                         result = ret;
                         break;
                     }
                 }
             }
         }
         return result;
    }

    /**
     * Collects every matching option in argument order; an empty array, not null, comes back when
     * nothing matches.
     */
    public OptionArgument[] getOptions(String name) {
        Vector result = new Vector();
        for (int aidx = 0; aidx < this.arguments.size(); aidx++) {
            Object arg = this.arguments.elementAt(aidx);
            if (arg instanceof OptionArgument) {
                // found
                String n = ((OptionArgument)(arg)).getOption().getName();
                if (n != null) {
                    if (n.equals(name)) {
                        result.addElement(arg);
                    }
                }
            }
        }
        return (OptionArgument[])(this.toArray(result, new OptionArgument[result.size()]));
    }

    public OptionArgument[] getOptions() {
        Vector result = new Vector();
        for (int aidx = 0; aidx < this.arguments.size(); aidx++) {
            Object arg = this.arguments.elementAt(aidx);
            if (arg instanceof OptionArgument) {
                // found
                result.addElement(arg);
            }
        }
        return (OptionArgument[])(this.toArray(result, new OptionArgument[result.size()]));
    }

    /**
     * Everything that is not an OptionArgument, including plain Argument tokens, in original
     * order.
     */
    public Argument[] getNonOptions() {
        Vector result = new Vector();
        for (int aidx = 0; aidx < this.arguments.size(); aidx++) {
            Object arg = this.arguments.elementAt(aidx);
            if (!(arg instanceof OptionArgument)) {
                // found
                result.addElement(arg);
            }
        }
        return (Argument[])(this.toArray(result, new Argument[result.size()]));
    }

    /**
     * Delegates to each element's assertSelf and stops at the first AssertException; the cast
     * assumes only Argument objects were added.
     */
    public void assertSelf() throws AssertException {
        for (int aidx = 0; aidx < this.arguments.size(); aidx++) {
            Argument arg = (Argument)(this.arguments.elementAt(aidx));
            arg.assertSelf();
        }
    }

    // copy elements in vector into array
    protected Object[] toArray(Vector vector, Object[] dummyArray) {
        // copy elements into array
        vector.copyInto(dummyArray);
        return dummyArray;
    }

}

/* end of ArgumentSet.java */
