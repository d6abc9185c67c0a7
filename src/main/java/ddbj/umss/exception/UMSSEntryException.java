/*
 * Checked exception that can carry an accession, which getMessage appends to the base message. For
 * example, message "Bad row" with accession X1 reads "Bad row, accession=X1".
 */
package ddbj.umss.exception;

public class UMSSEntryException extends UMSSException {
    private String accession = null;

    public UMSSEntryException(String message) {
        super(message);
    }

    public UMSSEntryException(String accession, String message) {
        super(message);
        this.accession = accession;
    }

    public UMSSEntryException(String accession, Throwable cause) {
        super(cause);
        this.accession = accession;
    }

    public String getMessage() {
        final StringBuffer buf = new StringBuffer();
        buf.append(super.getMessage());
        // The comma is left out when the message already ends with a period, so "Done." becomes
        // "Done. accession=X1".
        if(accession!=null) {
            if(!super.getMessage().endsWith(".")) {
                buf.append(",");
            }
            buf.append(" accession=")
                    .append(accession);
        }
        return buf.toString();
    }
}
