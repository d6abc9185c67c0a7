package ddbj.util.consolidater;

/**
 * <p>Alpha-numeric IDs.</p>
 *
 * <p>Format of the Alpha-numeric IDs is:</p>
 *
 * <p>prefix + (number representation + number)</p>
 *
 * <p>Where the number should be an integer. For example with the
 * alpha-numeric ID <code>"XYZ000123"</code>, the prefix is
 * <code>"XYZ"</code> and the number is <code>"000123"</code>.</p>
 */
public class AlnumId
{
    /** Alpha-numeric ID in {@link String}.  */
    public final String id;

    /** Prefix of the alpha-numeric ID. */
    public final String prefix;

    /**
     * Number representation of the alpha-numeric ID which is composed of
     * the primitive <code>int</code> value with the paddings.
     */
    public final String number;

    /** Primitive <code>int</code> value of the numeric value. */
    public final int value;

    /** Flag to indicate if the number representation can be parsed. */
    public final boolean valid;

    /**
     * The trailing run of digits becomes the number and the rest becomes the prefix: "XYZ000123"
     * gives "XYZ" and "000123".
     */
    public AlnumId(String id)
    {
        int index = 0;

        this.id = id;

        if (this.id == null) {
            valid = false;
            number = null;
            prefix = null;
            value = 0;
            return;
        }

        /* Determine the start point of digits. */
        for (index = id.length() - 1;
             index >= 0 && Character.isDigit(id.charAt(index));
             index--) {
            // processed in above
        }

        this.number = id.substring(index + 1, id.length());
        this.prefix = id.substring(0, index + 1);

        int parsedValue = 0;
        boolean numberValid = true;

        // An ID with no trailing digits is still valid, with a value of 0 and an empty number.
        if (this.number.length() == 0) {
            parsedValue = 0;
        } else {
            try {
                // A digit run too long for an int, such as "99999999999", marks the ID invalid.
                parsedValue = Integer.parseInt(this.number);
            } catch (NumberFormatException e) {
                parsedValue = 0;
                numberValid = false;
            }
        }

        value = parsedValue;
        valid = numberValid;
    }
}
