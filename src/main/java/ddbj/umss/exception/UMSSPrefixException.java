/*
 * Checked exception that keeps a public prefix and appends it to the base message, as in "Bad
 * data, prefix=P".
 */
package ddbj.umss.exception;

public class UMSSPrefixException extends UMSSException {
    public final String prefix;

    public UMSSPrefixException(String prefix, String message) {
        super(message);
        this.prefix = prefix;
    }

    public UMSSPrefixException(String prefix, Throwable cause) {
        super(cause);
        this.prefix = prefix;
    }

    public String getMessage() {
        final StringBuffer buf = new StringBuffer();
        buf.append(super.getMessage());
        if(prefix!=null) {
            // No comma follows a message that ends in a period, so "Bad data." becomes "Bad data.
            // prefix=P".
            if(!super.getMessage().endsWith(".")) {
                buf.append(",");
            }
            buf.append(" prefix=")
                    .append(prefix);
        }
        return buf.toString();
    }
}
