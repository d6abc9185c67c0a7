/*
 * Prints exceptions to standard error through an auto-flushing PrintWriter, with stack traces
 * unless false is passed to the constructor.
 */
package jp.co.torratia.hskbio.util.exception;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class StderrExceptionHandler extends PrintExceptionHandler{
    public StderrExceptionHandler(){ this(true); }

    public StderrExceptionHandler(boolean printStackTrack){
      super( new PrintWriter( new OutputStreamWriter( System.err ), true ),
	   printStackTrack );
    }
}
