package ddbj.umss.util;

/**
 * One range of IDs to hand out: prefix, number of digits, first and last number (inclusive).
 */
public class AssignIdUtil {

    private String prefix;
    /**
     * Values are stored as given. Nothing here checks that start <= end or that end fits in digit
     * digits.
     */
    private int digit;
    private int start;
    private int end;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getDigit() {
        return digit;
    }

    public void setDigit(int digit) {
        this.digit = digit;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
