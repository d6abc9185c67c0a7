/*
 * Passes each write, flush and close straight to the wrapped stream and then reports the same
 * call, with the same arguments, to an optional Listener. The listener is called only after the
 * wrapped call returns normally, so an operation that throws is never reported.
 */
package jp.co.torratia.hskbio.io;

import java.io.IOException;
import java.io.OutputStream;

public class CensoredOutputStream extends OutputStream {
	public static interface Listener {
		public void written(int b);
		public void written(byte[] b, int off, int len);
		public void closed();
		public void flushed();
	}

	/**
	 * Gives empty bodies for every callback, so a subclass overrides only the events it needs.
	 */
	public static abstract class AbstractListener implements Listener {
		public void written(int b) {}
		public void written(byte[] b, int off, int len) {}
		public void closed() {}
		public void flushed() {}
	}

	private OutputStream out = null;
	private Listener listener = null;

	public CensoredOutputStream(OutputStream out) {
		super();
		this.out = out;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void write(int b) throws IOException {
		out.write(b);
		if(listener != null)
			listener.written(b);
	}

	public void close() throws IOException {
		out.close();
		if(listener != null)
			listener.closed();
	}

	public void flush() throws IOException {
		out.flush();
		if(listener != null)
			listener.flushed();
	}

	/**
	 * Reported to the listener as the range from 0 to b.length, so the listener needs only the
	 * three-argument form.
	 */
	public void write(byte[] b) throws IOException {
		out.write(b);
		if(listener != null)
			listener.written(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		if(listener != null)
			listener.written(b, off, len);
	}
}
