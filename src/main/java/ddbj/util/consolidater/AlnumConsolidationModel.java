package ddbj.util.consolidater;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

/**
 * <p>Alpha-numeric field consolidation model.</p>
 *
 * <p>This class treats a value of the ID field as a combination of
 * alphabet strings and numbers.</p>
 */
public class AlnumConsolidationModel extends ConsolidationModel
{
    /** A constant for default separator of ID to. */
    public static final String DEFAULT_SEPARATOR = "-";

    /** A separator called "to". */
    protected String separator = DEFAULT_SEPARATOR;

    /**
     * Construction of ConsolidationModel.
     *
     * @param idColumn column number of ID.
     * @param dataColumn array of column numbers to which data are written.
     *                   This array will be sorted and stored by
     *                   {@link ConsolidationModel} class.
     */
    public AlnumConsolidationModel(int idColumn, int[] dataColumn)
    {
        super(idColumn, dataColumn);
    }

    public String getSeparator()
    {
        return this.separator;
    }

    /**
     * Set separator from which default value of "-" is replaced.
     */
    public void setSeparator(String separator)
    {
        this.separator = separator;
    }

    /**
     * Only the ID cells are examined here; data columns are checked by the base class.
     */
    protected boolean canIdConsolidate(Object[] o1, Object[] o2)
    {
        return canIdConsolidate(o1[this.idColumn], o2[this.idColumn]);
    }

    /**
     * ID consolidation judging method. This method returns true if both
     * objects are IDs of the same format and the second one directly
     * follows the first one.
     *
     * @param s1 a string in column of IDs.
     * @param s2 a string in column of IDs.
     */
    public static boolean canIdConsolidate(Object s1, Object s2)
    {
        // Anything other than two strings can never be merged.
        if (!(s1 instanceof String && s2 instanceof String)) {
            return false;
        }

        AlnumId id1 = new AlnumId((String)s1);
        AlnumId id2 = new AlnumId((String)s2);

        if (! isIdSameFormat(id1, id2)) {
            return false;
        }

        /* The number of the second ID must be the next one of the first ID. */
        if (! (id1.value + 1 == id2.value)) {
            return false;
        }

        return true;
    }

    /*
     * Comparison of two IDs for consolidating.
     * ID strings must satisfy the following conditions: 
     *    1) prefixes string are equal (After numbers are sliced as suffix) and
     *    2) numbers' widths are equal.
     */
    public static boolean isIdSameFormat(AlnumId id1, AlnumId id2)
    {
        /* Both IDs must be valid and have equal prefixes */
        if (id1.valid && id2.valid) {
            if (! id1.prefix.equals(id2.prefix)) {
                return false;
            }
        } else {
            return false;
        }

        /* Widths of both numbers must be equal */
        if (id1.number.length() != id2.number.length()) {
            return false;
        }

        return true;
    }

    /*
     * Create a DecimalFormat whose pattern is widthOfNumber of '0'.
     *
     * If widthOfNumber is 3, the returned pattern is "000".
     */
    protected DecimalFormat createDecimalFormat(int widthOfNumber)
    {
        // A width of zero gives an empty pattern.
        char[] pat = new char[widthOfNumber];
        Arrays.fill(pat, '0');
        String pattern = new String(pat);
        return new DecimalFormat(pattern);
    }

    protected Object[] exfoliateIds(Object obj)
    {
        String consolidatedId = obj.toString();

        /*
         * Compile ID of range (ex. DB000001-DB000003) into separate
         * ID (ex. DB000001, DB000002, DB000003)
         * Currently, this code accepts IDs with a common format in a row.
         */

        /* Divide into first-half and second-half part by separator("-") */
        int index = consolidatedId.indexOf(this.separator);
        // Without a separator, or when the two ends differ in format, the value comes back
        // unchanged as a single ID.
        if (index >= 0) {
            String firstId = consolidatedId.substring(0, index);
            String lastId = consolidatedId.substring(
                    index + this.separator.length());

            /*
             * Split ID parts into prefix (non-number part) and
             * number part, check validness and same format as
             * front part and end part.
             */
            AlnumId id1 = new AlnumId(firstId);
            AlnumId id2 = new AlnumId(lastId);
            if (isIdSameFormat(id1, id2)) {
                DecimalFormat df = createDecimalFormat(id1.number.length());
                // Example: "DB000001-DB000003" gives three IDs; if the end is smaller than the
                // start, the array size is zero or negative.
                Object[] range = new Object[id2.value - id1.value + 1];
                for (int i = 0; i < range.length; i++) {
                    // The width of the first number is kept, so "DB000001" pads every generated ID
                    // to six digits.
                    range[i] = id1.prefix + df.format(i + id1.value);
                }
                return range;
            }
        }

        return new Object[] {consolidatedId};
    }

    public Object[][] exfoliate(Object[] row)
    {
        if (row == null) {
            return null;
        }

        /*
         * The ID-range string will internally converted to
         * an array of individual IDs.
         */
        Object[] exfoliateIds = exfoliateIds(row[this.idColumn]);

        /* Copy the content where IDs were eliminated. */
        Object[][] individualRows = new Object[exfoliateIds.length][];
        for (int i = 0; i < individualRows.length; i++) {
            // Each row is a shallow copy; the cells other than the ID are shared with the input
            // row.
            individualRows[i] = row.clone();

            /* Put individual ID at the ID column. */
            individualRows[i][this.idColumn] = exfoliateIds[i];
        }

        return individualRows;
    }

    protected Object consolidateId(Object[][] rows, int first, int last)
    {
        // Only the two end IDs are written, which relies on the rows in between being consecutive.
        if (first != last) {
            return rows[first][this.idColumn].toString() + this.separator +
                   rows[last][this.idColumn].toString();
        } else {
            return rows[first][this.idColumn].toString();
        }
    }

    /**
     * Guess ID column corresponds alphanumeric field.
     *
     * @param rows cells of a data row.
     * @param separator separator of an ID range.
     *
     * @return ID index, or -1 if no column looks like an ID.
     */
    public static int guessIdColumn(Object[] rows, String separator)
    {
        int index = -1;

        // The first matching column wins, and the loop stops as soon as one is found.
        for (int i = 0; index == -1 && i < rows.length; i++) {
            String content = rows[i].toString();

            if (separator.length() > 0) {
                int idx = content.indexOf(separator);
                // The check is idx > 0 rather than idx >= 0, so a separator at the very start is
                // not treated as a range.
                if (idx > 0) {
                    String t1 = content.substring(0, idx);
                    String t2 = content.substring(idx + separator.length());
                    AlnumId id1 = new AlnumId(t1);
                    AlnumId id2 = new AlnumId(t2);
                    if (isIdSameFormat(id1, id2)) {
                        index = i;
                    }
                }
            }

            if (index == -1) {
                AlnumId aid = new AlnumId(rows[i].toString());
                // A single ID needs both a non-empty prefix and digits; for example "AB123"
                // qualifies but "123" does not.
                if (aid.valid &&
                    aid.prefix.length() > 0 && aid.number.length() > 0) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Sorting by ID first places consecutive IDs next to each other before they are merged.
     */
    public Comparator createDefaultComparator()
    {
        return new IdComparator(this.idColumn, this.dataColumn);
    }
}
