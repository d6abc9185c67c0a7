/*
 * Accepts a value only if it equals one of a fixed set of choices, compared case-sensitively
 * unless ignoreCase was given as true; the array is cloned, so later changes by the caller do not
 * affect it.
 */
package jp.co.torratia.hskbio.commandline;

public class ChoiceFacet implements Facet {

    protected final String[] choices;
    protected final boolean ignoreCase;

    public ChoiceFacet(String[] choices) {
        this.choices = choices.clone();
        this.ignoreCase = false; // case sensitive
    }

    public ChoiceFacet(String[] choices, boolean ignoreCase) {
        this.choices = choices.clone();
        this.ignoreCase = ignoreCase; // case insensitive if true
    }

    public boolean validate(String s) {
        boolean ok = false;
        // The !ok test ends the loop at the first match; a null s never matches.
        for (int cidx = 0; !ok && cidx < this.choices.length; cidx++) {
            if (this.ignoreCase) {
                ok = this.choices[cidx].equalsIgnoreCase(s);
            } else {
                ok = this.choices[cidx].equals(s);
            }
        }
        return ok;
    }

    /**
     * Example: choices {x, y} with ignoreCase gives one of (x, y)(case insensitive).
     */
    public String getDescription() {
        StringBuffer buf = new StringBuffer();
        buf.append("one of ");
        String sep = "(";
        for (int cidx = 0; cidx < this.choices.length; cidx++) {
            buf.append(sep);
            buf.append(this.choices[cidx]);
            sep = ", ";
        }
        buf.append(")");
        if (this.ignoreCase) {
            buf.append("(case insensitive)");
        }
        return buf.toString();
    }

}

/* end of ChoiceFacet.java */
