/*
 * Formats a message as a fixed-width severity header followed by its text, ignoring the label that
 * dump adds. MessageWriter uses this formatter by default.
 */
package ddbj.wgs.err;

/**
 * Simple implements of {@link MessageFormatter}.
 * 
 */
public class SimpleMessageFormatter implements MessageFormatter {
    
    public static final String ERROR_HEADER = "[ERROR  ] ";
    
    public static final String FATAL_HEADER = "[FATAL  ] ";
    
    public static final String WARNING_HEADER = "[WARNING] ";
    
    public static final String NOTE_HEADER = "[NOTE   ] ";
    
    /**
     * The order must follow the status values 0 to 3, because format indexes this array by
     * getStatus; for example, a WarningMessage (status 2) gives "[WARNING] " followed by its text.
     */
    public static final String[] HEADERS = {
        FATAL_HEADER,   // MessageHandler.FATAL_STATUS
        ERROR_HEADER,   // MessageHandler.ERROR_STATUS
        WARNING_HEADER, // MessageHandler.WARNING_STATUS
        NOTE_HEADER     // MessageHandler.NOTE_STATUS
    };
    
    /**
     * Constructor.
     */
    public SimpleMessageFormatter() {
        super();
    }
    
    /**
     * @see ddbj.wgs.err.MessageFormatter#format(ddbj.wgs.err.Message)
     */
    public String format(Message error) {
        return HEADERS[error.getStatus()] + error.getMessage().toString();
    }
    
}
