/*
 * Reports exceptions to a PrintWriter: it prints an optional message, then either the full stack
 * trace or only the throwable's toString, as the printStackTrace flag chooses.
 */
package jp.co.torratia.hskbio.util.exception;

import java.io.PrintWriter;
import java.io.Writer;

public class PrintExceptionHandler implements ExceptionHandler{
    PrintWriter w;
    boolean printStackTrace = true;

    /**
     * Leaves the writer null, so setPrintWriter must be called before exceptionRaised.
     */
    public PrintExceptionHandler( boolean printStackTrack ){
	this.printStackTrace = printStackTrack;
    }

    public PrintExceptionHandler( Writer w, boolean printStackTrack ){
	this.printStackTrace = printStackTrack;
	// A PrintWriter is used directly; any other Writer is wrapped in an auto-flushing PrintWriter.
	if( w instanceof PrintWriter )
	    this.w = (PrintWriter)w;
	else
	    this.w = new PrintWriter( w, true );
    }

    public PrintExceptionHandler(){ this( true ); }

    public PrintExceptionHandler( Writer w ){
	this( w, true );
    }

    public void setPrintWriter( PrintWriter w ){
	this.w = w;
    }

    public void setPrintStackTrace( boolean b ){
        this.printStackTrace = b;
    }

    public boolean getPrintStackTrace(){ return printStackTrace; }

    /**
     * A null message and a null throwable are each skipped, so either one may be left out.
     */
    public void exceptionRaised( String message, Throwable t ){
        if( null != message ) w.println( message );
        if( null != t ){
	  if( printStackTrace ){
            t.printStackTrace( w );
	  }
	  else{
	    w.println( t.toString() );
	  }
        }
    }

    public void exceptionRaised( Throwable t ){ exceptionRaised( null, t ); }
}
