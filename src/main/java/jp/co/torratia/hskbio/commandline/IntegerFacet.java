/*
 * Accepts a string that parses as a long and lies within optional inclusive bounds; a null bound
 * means that side is unchecked. getDescription renders the same bounds as text.
 */
package jp.co.torratia.hskbio.commandline;

public class IntegerFacet implements Facet {

    private final Long minimum;
    private final Long maximum;

    public IntegerFacet() {
        this.minimum = null;
        this.maximum = null;
    }

    public IntegerFacet(long minimum, long maximum) {
        this.minimum = new Long(minimum);
        this.maximum = new Long(maximum);
    }

    public IntegerFacet(long minimum) {
        this.minimum = new Long(minimum);
        this.maximum = null;
    }

    /**
     * Non-numeric input, null, or a number outside the long range all make parseLong throw
     * NumberFormatException, which yields false. Example: bounds 1 and 10 accept 10 and reject 0
     * and 11.
     */
    public boolean validate(String s) {
        try {
            long n = Long.parseLong(s);
            if (this.minimum != null) {
                if (this.minimum.longValue() > n) {
                    return false;
                }
            }
            if (this.maximum != null) {
                if (this.maximum.longValue() < n) {
                    return false;
                }
            }
            return true;
        } catch (NumberFormatException e) {
            // error, not a number representation
        }
        return false;
    }

    /**
     * Example: IntegerFacet(0) gives integer (n >= 0).
     */
    public String getDescription() {
        if (this.minimum != null && this.maximum != null) {
           return "integer" + " (" + this.minimum.toString() + " <= n <= " + this.maximum.toString() + ")";
        } else if (this.minimum != null) {
            return "integer" + " (n >= " + this.minimum.toString() + ")";
        } else if (this.maximum != null) {
            return "integer" + " (n <= " + this.maximum.toString() + ")";
        } else {
            return "integer";
        }
    }

}

/* end of IntegerFacet.java */
