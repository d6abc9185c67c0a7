/*
 * Callback for reporting a throwable, with or without a message.
 */
package jp.co.torratia.hskbio.util.exception;

public interface ExceptionHandler{
  void exceptionRaised( String message, Throwable t );
  void exceptionRaised( Throwable t );
}
