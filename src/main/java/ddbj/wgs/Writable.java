/*
 * Shares the platform line separator that message writers append after each message.
 */
package ddbj.wgs;

public interface Writable {
    
    public static final String LINEFEED = System.getProperty("line.separator");
    
}
