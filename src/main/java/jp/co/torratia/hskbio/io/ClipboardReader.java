/*
 * Reads the clipboard's text through the Reader interface. init takes the current contents as a
 * String, using an empty string when there is no content or it is not text, and wraps it in a
 * StringReader. Every Reader method hands off to that StringReader. Calling init again takes a
 * fresh snapshot and drops the old read position and mark.
 */
package jp.co.torratia.hskbio.io;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public class ClipboardReader extends Reader {
	final Clipboard clipboard;
	StringReader r;

	public ClipboardReader() throws IOException {
		this(Toolkit.getDefaultToolkit().getSystemClipboard());
	}

	public ClipboardReader(Clipboard clipboard) throws IOException {
		super();
		this.clipboard = clipboard;
		this.init();
	}

	public void init() throws IOException {
		String text = "";
		// Passes this reader as the requestor argument to getContents.
		Transferable contents = clipboard.getContents(this);
		if(contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				text = (String)contents.getTransferData(DataFlavor.stringFlavor);
			} catch(UnsupportedFlavorException e) {
				// The exception is turned into an unchecked InternalError, so it never reaches the
				// caller as an IOException.
				throw new InternalError();
			}
		}
		this.r = new StringReader(text);
	}

	public int read(char[] buf, int off, int len) throws IOException {
		return r.read(buf, off, len);
	}

	/**
	 * After close, the StringReader throws IOException on reads, until init installs a new one.
	 */
	public void close() {
		r.close();
	}

	public long skip(long n) throws IOException {
		return r.skip(n);
	}

	public void mark(int readAheadLimit) throws IOException {
		r.mark(readAheadLimit);
	}

	public boolean markSupported() {
		return r.markSupported();
	}

	public boolean ready() throws IOException {
		return r.ready();
	}

	public int read() throws IOException {
		return r.read();
	}

	public void reset() throws IOException {
		r.reset();
	}

	public int read(char[] cbuf) throws IOException {
		return r.read(cbuf);
	}
}
