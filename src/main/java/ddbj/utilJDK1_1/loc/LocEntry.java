/*
 * Represents an entry name inside a location. rename swaps the name through a dictionary.
 * parseEntry accepts a run of letters, digits, '-', '_' and '.' only when it cannot be read as
 * something else. A match consumes that run from the context.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

import java.util.Dictionary;

public class LocEntry extends LocVariable {

    public LocEntry(String _string) {
        super(_string);
    }

    /**
     * Names not found in the dictionary give back this same object, not a copy.
     */
    public LocVariable rename(Dictionary entryNames) {
        String newName = (String)entryNames.get(toString());
        if (newName != null) {
            return new LocEntry(newName);
        }
        else {
            return this;
        }
    }



    public static LocEntry parseEntry(Context c) {
        int p = 0;
        while (((p < c.length())) &&
            ((Character.isLetterOrDigit(c.charAt(p)) || (c.charAt(p) == '-') ||
                (c.charAt(p) == '_') || (c.charAt(p) == '.')))) {
            p++;
        }

        // The run is taken from a look-ahead copy, so it can be tested without consuming input. It
        // is rejected if empty, if it contains "..", starts or ends with '.', or can be parsed as
        // a metrical location on its own.
        String s = c.lookAhead().takeApart(p);
        if ((s.length() > 0) && (s.indexOf("..") == -1) && (!s.startsWith(".")) && (!s.endsWith(".")) &&
            (LocMetrical.parseMetrical(new Context(s)) == null)) {
            return new LocEntry(c.takeApart(p));
        }
        return null;
    }


    /**
     * The visit result is ignored because an entry has no children to descend into.
     */
    public void accept(LocVisitor v) {
         v.visit(this);
    }

}
