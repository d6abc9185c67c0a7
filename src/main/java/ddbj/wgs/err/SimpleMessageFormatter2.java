/*
 * Formats messages the same way as SimpleMessageFormatter, except that notes get a "[MESSAGE] "
 * header; MessageErrorWriter uses this formatter.
 */
package ddbj.wgs.err;

public class SimpleMessageFormatter2 implements MessageFormatter {
    
    public static final String ERROR_HEADER = "[ERROR  ] ";

    public static final String FATAL_HEADER = "[FATAL  ] ";

    public static final String WARNING_HEADER = "[WARNING] ";

    public static final String NOTE_HEADER = "[MESSAGE] ";

    public static final String[] HEADERS = {FATAL_HEADER, // MessageHandler.FATAL_STATUS
            ERROR_HEADER, // MessageHandler.ERROR_STATUS
            WARNING_HEADER, // MessageHandler.WARNING_STATUS
            NOTE_HEADER // MessageHandler.NOTE_STATUS
            };

    public SimpleMessageFormatter2() {
        super();
    }

    public String format(Message error) {
        // Each Message subclass reports a status from 0 to 3, so the index always falls within the
        // four headers.
        return HEADERS[error.getStatus()] + error.getMessage().toString();
    }

}
