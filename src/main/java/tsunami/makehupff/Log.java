/*
 * Appends timestamped lines to a log file, writing a start line on creation and a finish line with
 * the elapsed milliseconds on close. Each write is flushed at once. If the file cannot be opened,
 * the error is printed and later writes are silently dropped.
 */
package tsunami.makehupff;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {

    private FileWriter logFile;
    private final Date start;
    private final SimpleDateFormat simpleDateFormat;
    public Log(String logName, String className, String[] args) {
        start = new Date();
        logFile = null;
        simpleDateFormat = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            // Opens in append mode, so successive runs accumulate in the same file.
            this.logFile = new FileWriter (logName, true);
            this.writeln("[start] " + className + " " + stringJoin(args, " "));
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public void write(String s) {
        // Each call takes its own timestamp with millisecond precision.
        String now = simpleDateFormat.format(new java.util.Date());
        try {
            if (logFile != null) {
                logFile.write(now + " " + s);
                logFile.flush();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public void writeln(String s) {
        write (s+"\n");
    }
    
    public void close() {
        try {
            // Elapsed time is measured from construction.
            long t = new Date().getTime() - start.getTime();
            writeln("[finish] " + t + " ms");
            if (logFile != null) {
                logFile.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    public void write_exit(String msg, int exitCode) {
        try {
            writeln("[exit] " + msg);
            if (logFile != null) {
                logFile.close();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Exits the JVM even if closing failed; this path writes no finish line.
        System.exit(exitCode);
    }
    
    /**
     * Puts del only between elements, so [a, b, c] gives "a b c" and an empty array gives an empty
     * string.
     */
    private String stringJoin(String[] args, String del) {
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<args.length; i++) {
            buf.append(args[i]);
            if(i+1 != args.length) {
               buf.append(del);
            }
        }
        return buf.toString();
    }
}
