/*
 * Appends timestamped lines to a file opened in append mode, flushing after every write so each
 * line is on disk at once. The constructor records the start time and writes a start line with the
 * program name and its arguments joined by spaces. close writes the elapsed milliseconds, and
 * write_exit writes an exit line, closes the file and ends the JVM with the given status. If
 * opening fails, the stack trace is printed and later writes output nothing.
 */
package tsunami.updtflow;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    private FileWriter logFile = null;
    private final Date start;
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public Log(String log, String argv0, String[] argv){
        start = new Date();
        try {
            // The second argument true appends to an existing file instead of truncating it.
            logFile = new FileWriter(log, true);
            writeln("[start] " + argv0 + " " + this.stringJoin(argv, " "));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    public void write(String message) {
        String time = simpleDateFormat.format(new Date());
        try {
            // Writes are skipped when the file could not be opened in the constructor.
            if (logFile != null) {
                logFile.write(time + " " + message);
                logFile.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void writeln(String message) {
        this.write(message + "\n");
    }
    public void close(){
        try {
            // Elapsed time is the current time minus the constructor's start, in milliseconds.
            long elapse = (new Date()).getTime() - start.getTime();
            writeln("[finish] " + elapse + " ms");
            logFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void write_exit(String message, int status){
        try {
            writeln("[exit] " + message);
            logFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The JVM exits with the given status even if closing the file failed.
        System.exit(status);
    }
    private String stringJoin(String[] strs, String sep){
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < strs.length; i++){
            sb.append(strs[i]);
            // A separator goes only between elements, so {"a","b","c"} with " " gives "a b c", and
            // an empty array gives "".
            if(i + 1 != strs.length)
                sb.append(sep);
        }
        return sb.toString();
    }
}
