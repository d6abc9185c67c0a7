/*
 * Appends timestamped lines to a log file. The constructor opens the file in append mode and
 * writes a [start] line with the command and its arguments, and every write adds the current time
 * and flushes at once. close writes a [finish] line with the elapsed milliseconds. If the file
 * cannot be opened, logFile stays null and all later writes are silently skipped. write_exit
 * closes the file and stops the JVM with the given status, without a [finish] line.
 */
package tsunami.loadinfo;

/**
 *  simple log manager
 */
public class Log {

    private java.io.FileWriter logFile = null;
    private final java.util.Date start;
    private final java.text.SimpleDateFormat simpleDateFormat

    = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public Log(String logPath, String command, String args[]){

	start = new java.util.Date();
	try{
	    logFile = new java.io.FileWriter(logPath, true);
	    writeln("[start] " + command + " " + stringJoin(args," "));
	}catch(java.io.IOException e){
	    e.printStackTrace();
	}
    } 

    public void write(String str){

	String date = simpleDateFormat.format(new java.util.Date());

	try{
	    if(logFile != null){
		logFile.write(date + " " + str);
		logFile.flush();
	    }
	}catch(java.io.IOException e){
	    e.printStackTrace();
	}
    }
    public void writeln(String str){
	write(str + "\n");
    }

    public void close(){
	try{
	    // measure time when finish.
	    java.util.Date end = new java.util.Date();
	    long elapse = end.getTime() - start.getTime();
	    writeln("[finish] " + elapse + " ms");
	    if(logFile != null)
		logFile.close();
	}catch(java.io.IOException e){
	    e.printStackTrace();
	}
    }

    public void write_exit(String str, int status){

	try{
	    writeln("[exit] " + str);
	    if(logFile != null)
		logFile.close();
	}catch(java.io.IOException e){
	    e.printStackTrace();
	}
	System.exit(status);
    }

    /**
     * Puts delim only between elements, e.g. "-v" and "x.txt" with " " give "-v x.txt".
     */
    private String stringJoin(String []strs, String delim){

	StringBuffer join = new StringBuffer();
	for(int i=0; i<strs.length; i++){
	    join.append(strs[i]);
	    if((i+1) != strs.length)
		join.append(delim);
	}
	return join.toString();
    }

}
