/*
 * Holds one accession as a prefix, an int tail number and a total length, checked against fixed
 * shapes by prefix length: 1, 2 or 5 characters passing AlphabetChecker.isAlphabet, or 6 or 8
 * characters whose last two parse as a number of at least 1. set parses a string by first
 * classifying it with AccType, from the length of its alphabet header and its total length, and
 * then splitting off prefix and tail. The constructor re-checks the shape and throws
 * IllegalIDPrefixException on a mismatch. getAccFormat and toString turn a point back into text
 * with the tail zero-padded to the shape's digit count. compare, isNext and isLast relate two
 * points of equal prefix and length by their tails.
 */
package ddbj.util;

import ddbj.util.exception.IllegalIDException;
import ddbj.util.exception.IllegalIDPrefixException;

import java.text.DecimalFormat;

public class AccessionPoint extends IDPoint {

    /**
     * Full lengths count prefix plus digits, so 6 means a one-character prefix with five digits.
     */
    public static final int SIX_TYPE_FULL_LEN = 6;

    public static final int EIGHT_TYPE_FULL_LEN = 8;

    /**
     * Six-character prefixes carry 6, 7 or 8 digits.
     */
    public static final int WGS6_TYPE_FULL_LEN = 12;
    public static final int WGS7_TYPE_FULL_LEN = 13;
    public static final int WGS8_TYPE_FULL_LEN = 14;

    public static final int CAGE7_TYPE_FULL_LEN = 12;

    /**
     * Eight-character prefixes carry 7, 8 or 9 digits.
     */
    public static final int WGS6_7_TYPE_FULL_LEN = 15;
    public static final int WGS6_8_TYPE_FULL_LEN = 16;
    public static final int WGS6_9_TYPE_FULL_LEN = 17;

    public static final int SIX_TYPE_PREFIX_LEN = 1;

    public static final int EIGHT_TYPE_PREFIX_LEN = 2;

    /**
     * Of a six-character prefix, the first 4 characters are checked as the alphabet part and the
     * last 2 are parsed as a number.
     */
    public static final int WGS_TYPE_PREFIX_LEN = 6;
    public static final int WGS_TYPE_PREFIX_ALPHABET_LEN = 4;

    public static final int CAGE_TYPE_PREFIX_LEN = 5;

    /**
     * Likewise, an eight-character prefix has 6 alphabet characters and 2 number characters.
     */
    public static final int WGS6_TYPE_PREFIX_LEN = 8;
    public static final int WGS6_TYPE_PREFIX_ALPHABET_LEN = 6;

    /**
     * Only prefix lengths 1, 2, 5, 6 and 8 are accepted, each with its listed total lengths. The
     * tail is not checked against the digit width here.
     */
    public AccessionPoint(String prefix, int tail, int length) throws IllegalIDException {
        super(prefix, tail, length);

        int prefixLength = prefix.length();

        if (prefixLength == EIGHT_TYPE_PREFIX_LEN) {
            if (length != EIGHT_TYPE_FULL_LEN ||
                    !AlphabetChecker.isAlphabet(prefix)) {
                throw new IllegalIDPrefixException(prefix);
            }
        } else if (prefixLength == SIX_TYPE_PREFIX_LEN) {
            if (length != SIX_TYPE_FULL_LEN ||
                    !AlphabetChecker.isAlphabet(prefix)) {
                throw new IllegalIDPrefixException(prefix);
            }
        } else if (prefixLength == WGS_TYPE_PREFIX_LEN) {
            if (length != WGS6_TYPE_FULL_LEN
                    && length != WGS7_TYPE_FULL_LEN
                    && length != WGS8_TYPE_FULL_LEN
                    ) {
                throw new IllegalIDPrefixException(prefix);
            }
            Integer scaffold = null;
            int scaf = 0;
            String end = null;
            // Any parse or substring failure becomes IllegalIDPrefixException, so callers see one
            // exception type for a bad prefix.
            try {
                scaffold = Integer.parseInt(prefix.substring(WGS_TYPE_PREFIX_ALPHABET_LEN, WGS_TYPE_PREFIX_LEN));
                end = prefix.substring(0, WGS_TYPE_PREFIX_ALPHABET_LEN);
            } catch (Exception e) {
                throw new IllegalIDPrefixException(prefix);
            }
            // A number below 1, such as "00" or "-1", is rejected, so "ABCD00" fails while
            // "ABCD01" can pass.
            if (scaffold < 1 || !AlphabetChecker.isAlphabet(end)) {
                throw new IllegalIDPrefixException(prefix);
            }
        } else if (prefixLength == WGS6_TYPE_PREFIX_LEN) {
            if (length != WGS6_7_TYPE_FULL_LEN
                    && length != WGS6_8_TYPE_FULL_LEN
                    && length != WGS6_9_TYPE_FULL_LEN
                    ) {
                throw new IllegalIDPrefixException(prefix);
            }
            Integer scaffold = null;
            int scaf = 0;
            String end = null;
            try {
                scaffold = Integer.parseInt(prefix.substring(WGS6_TYPE_PREFIX_ALPHABET_LEN, WGS6_TYPE_PREFIX_LEN));
                end = prefix.substring(0, WGS6_TYPE_PREFIX_ALPHABET_LEN);
            } catch (Exception e) {
                throw new IllegalIDPrefixException(prefix);
            }
            if (scaffold < 1 || !AlphabetChecker.isAlphabet(end)) {
                throw new IllegalIDPrefixException(prefix);
            }
        } else if (prefixLength == CAGE_TYPE_PREFIX_LEN) {
            if (length != CAGE7_TYPE_FULL_LEN ||
                    !AlphabetChecker.isAlphabet(prefix)) {
                throw new IllegalIDPrefixException(prefix);
            }
        } else {
            throw new IllegalIDPrefixException("Illegal accession length : " + length);
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public int getTail() {
        return tail;
    }

    public int getLength() {
        return length;
    }

    /**
     * Returns null instead of throwing when the string fits no AccType or when parseInt or the
     * constructor fails, so callers must check for null. A null accession is not caught, because
     * getAccType runs before the try. For six- and eight-character shapes the header is 4 or 6
     * long, but the prefix taken is 6 or 8 characters, which includes the two number characters.
     * If the header is 4 long, "ABCD01000001" (12 characters) becomes prefix "ABCD01", tail 1 and
     * length 12, and toString gives back "ABCD01000001".
     */
    public static AccessionPoint set(String accession) {
        AccessionPoint point = null;
        AccType accType = AccType.getAccType(accession);

        try {
            if (accType == AccType.SIX_TYPE) {
                point = new AccessionPoint(accession.substring(0, 1), Integer.parseInt(accession.substring(1)), SIX_TYPE_FULL_LEN);
            } else if (accType == AccType.EIGHT_TYPE) {
                point = new AccessionPoint(accession.substring(0, 2), Integer.parseInt(accession.substring(2)), EIGHT_TYPE_FULL_LEN);
            } else if (accType == AccType.WGS6_TYPE) {
                point = new AccessionPoint(accession.substring(0, 6), Integer.parseInt(accession.substring(6)), WGS6_TYPE_FULL_LEN);
            } else if (accType == AccType.WGS7_TYPE) {
                point = new AccessionPoint(accession.substring(0, 6), Integer.parseInt(accession.substring(6)), WGS7_TYPE_FULL_LEN);
            } else if (accType == AccType.WGS8_TYPE) {
                point = new AccessionPoint(accession.substring(0, 6), Integer.parseInt(accession.substring(6)), WGS8_TYPE_FULL_LEN);
            } else if (accType == AccType.CAGE7_TYPE) {
                point = new AccessionPoint(accession.substring(0, 5), Integer.parseInt(accession.substring(5)), CAGE7_TYPE_FULL_LEN);
            } else if (accType == AccType.WGS6_7_TYPE) {
                point = new AccessionPoint(accession.substring(0, 8), Integer.parseInt(accession.substring(8)), WGS6_7_TYPE_FULL_LEN);
            } else if (accType == AccType.WGS6_8_TYPE) {
                point = new AccessionPoint(accession.substring(0, 8), Integer.parseInt(accession.substring(8)), WGS6_8_TYPE_FULL_LEN);
            } else if (accType == AccType.WGS6_9_TYPE) {
                point = new AccessionPoint(accession.substring(0, 8), Integer.parseInt(accession.substring(8)), WGS6_9_TYPE_FULL_LEN);
            }
        } catch (Exception e) {
            point = null;
        }

        return point;
    }

    public AccessionPoint next() throws IllegalIDException {
        return (AccessionPoint) nextID();
    }

    /**
     * Keeps the prefix and length, uses tail + 1 and re-validates through the constructor. The
     * tail is not checked against the digit width, so after 999999 in a six-digit shape toString
     * prints seven digits.
     */
    @Override
    public IDPoint nextID() throws IllegalIDException {
        return new AccessionPoint(prefix, tail + 1, length);
    }

    /**
     * Compares the formatted strings, so the order is by prefix text and then, at equal width, by
     * number. o must be an AccessionPoint, or the cast throws.
     */
    @Override
    public int compareTo(Object o) {
        return this.toString().compareTo(((AccessionPoint)o).toString());
    }

    /**
     * True only when next's tail is exactly one above this tail, as with tails 5 and 6, where
     * compare gives 1. A different prefix or length throws rather than returning false.
     */
    public boolean isNext(AccessionPoint next) throws IllegalIDException {
        int cond = compare(next);
        if (cond == +1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when prev's tail is exactly one below this tail.
     */
    public boolean isLast(AccessionPoint prev) throws IllegalIDException {
        int cond = compare(prev);
        if (cond == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns o's tail minus this tail, so a positive result means o comes later. A null o, a
     * different prefix or a different length throws.
     */
    public int compare(AccessionPoint o) throws IllegalIDException {
        if (o == null) {
            throw new IllegalIDException("Accession parsing error.");
        }

        if (this.isSamePrefix(o)) {

            if (this.length == o.getLength()) {
                return o.getTail() - this.tail;
            } else {
                throw new IllegalIDException("Accession length is different [" + this.length + " : " + o.getLength() + "].");
            }
        } else {
            throw new IllegalIDPrefixException("Prefix is NOT same [" + this.prefix + " : " + o.getPrefix() + "].");
        }
    }

    /**
     * set returns null for an unparsable string, and compare then throws an IllegalIDException for
     * it.
     */
    public int compare(String o) throws IllegalIDException {
        return compare(set(o));
    }

    /**
     * For six- and eight-character prefixes this counts the two number characters held in the
     * prefix, so the result is 6 or 8 rather than 4 or 6.
     */
    public int getAccHeadLength(){
        return prefix.length();
    }

    /**
     * Picks a pattern with one 0 per tail digit. It is non-null for every prefix/length pair the
     * constructor accepts and null otherwise.
     */
    public String getAccFormat() {
        String format = null;

        if (prefix.length() == EIGHT_TYPE_PREFIX_LEN
                && length == EIGHT_TYPE_FULL_LEN) {
            format = "000000";
        } else if (prefix.length() == SIX_TYPE_PREFIX_LEN
                && length == SIX_TYPE_FULL_LEN) {
            format = "00000";
        } else if (prefix.length() == WGS_TYPE_PREFIX_LEN && length == WGS6_TYPE_FULL_LEN) {
            format = "000000";
        } else if (prefix.length() == WGS_TYPE_PREFIX_LEN && length == WGS7_TYPE_FULL_LEN) {
            format = "0000000";
        } else if (prefix.length() == WGS_TYPE_PREFIX_LEN && length == WGS8_TYPE_FULL_LEN) {
            format = "00000000";
        } else if (prefix.length() == CAGE_TYPE_PREFIX_LEN && length == CAGE7_TYPE_FULL_LEN) {
            format = "0000000";
        } else if (prefix.length() == WGS6_TYPE_PREFIX_LEN && length == WGS6_7_TYPE_FULL_LEN) {
            format = "0000000";
        } else if (prefix.length() == WGS6_TYPE_PREFIX_LEN && length == WGS6_8_TYPE_FULL_LEN) {
            format = "00000000";
        } else if (prefix.length() == WGS6_TYPE_PREFIX_LEN && length == WGS6_9_TYPE_FULL_LEN) {
            format = "000000000";
        }
        return format;
    }

    /**
     * DecimalFormat pads to the pattern's width, so prefix "AB" with tail 42 gives "AB000042".
     * Null is returned when no pattern fits.
     */
    public String toString() {
        String format = getAccFormat();
        if (format == null) {
            return null;
        }
        DecimalFormat df = new DecimalFormat(format);
        return prefix + df.format(tail);
    }

    /**
     * Identity-compared singletons that serve as enum-like constants; NOT_DEFINED marks a string
     * that fits no shape, which set turns into null.
     */
    static class AccType {
        protected static final AccType SIX_TYPE         = new AccType();
        protected static final AccType EIGHT_TYPE       = new AccType();
        protected static final AccType WGS6_TYPE        = new AccType();
        protected static final AccType WGS7_TYPE        = new AccType();
        protected static final AccType WGS8_TYPE        = new AccType();
        protected static final AccType CAGE7_TYPE       = new AccType();
        protected static final AccType WGS6_7_TYPE      = new AccType();
        protected static final AccType WGS6_8_TYPE      = new AccType();
        protected static final AccType WGS6_9_TYPE      = new AccType();
        protected static final AccType NOT_DEFINED      = new AccType();

        /**
         * Tests header length and total length in this order, and the first matching pair wins.
         * Header 2 with length 8 gives EIGHT_TYPE, and a one-character header needs total 6.
         */
        protected static AccType getAccType(String accession) {
            int length = accession.length();
            int prefix = AlphabetChecker.getHeaderAlphabet(accession).length();
            if (prefix == EIGHT_TYPE_PREFIX_LEN && length == EIGHT_TYPE_FULL_LEN) {
                return EIGHT_TYPE;
            } else if (prefix == SIX_TYPE_PREFIX_LEN && length == SIX_TYPE_FULL_LEN) {
                return SIX_TYPE;
            } else if (prefix == WGS_TYPE_PREFIX_ALPHABET_LEN && length == WGS6_TYPE_FULL_LEN) {
                return WGS6_TYPE;
            } else if (prefix == WGS_TYPE_PREFIX_ALPHABET_LEN && length == WGS7_TYPE_FULL_LEN) {
                return WGS7_TYPE;
            } else if (prefix == WGS_TYPE_PREFIX_ALPHABET_LEN && length == WGS8_TYPE_FULL_LEN) {
                return WGS8_TYPE;
            } else if (prefix == CAGE_TYPE_PREFIX_LEN && length == CAGE7_TYPE_FULL_LEN) {
                return CAGE7_TYPE;
            } else if (prefix == WGS6_TYPE_PREFIX_ALPHABET_LEN && length == WGS6_7_TYPE_FULL_LEN) {
                return WGS6_7_TYPE;
            } else if (prefix == WGS6_TYPE_PREFIX_ALPHABET_LEN && length == WGS6_8_TYPE_FULL_LEN) {
                return WGS6_8_TYPE;
            } else if (prefix == WGS6_TYPE_PREFIX_ALPHABET_LEN && length == WGS6_9_TYPE_FULL_LEN) {
                return WGS6_9_TYPE;
            } else {
                return NOT_DEFINED;
            }
        }
    }
}
