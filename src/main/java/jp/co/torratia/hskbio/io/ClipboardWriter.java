/*
 * Collects written characters in a StringBuffer and puts them on the clipboard only when flush or
 * close is called. flush replaces the clipboard contents with a StringSelection holding the whole
 * buffer but keeps the buffer, so each flush publishes all text written so far. close flushes and
 * then empties the buffer.
 */
package jp.co.torratia.hskbio.io;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.io.Writer;

public class ClipboardWriter extends Writer {
	/**
	 * This initializer runs in every constructor, so the system clipboard is fetched even when a
	 * constructor later replaces it.
	 */
	protected Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	protected ClipboardOwner owner = null;
	protected StringBuffer buffer = new StringBuffer();

	public ClipboardWriter() {
	}

	public ClipboardWriter(Clipboard clipboard) {
		this.clipboard = clipboard;
	}

	public ClipboardWriter(ClipboardOwner owner) {
		this.owner = owner;
	}

	public ClipboardWriter(Clipboard clipboard, ClipboardOwner owner) {
		this.clipboard = clipboard;
		this.owner = owner;
	}

	public void setClipboard(Clipboard clipboard) {
		this.clipboard = clipboard;
	}

	public void setOwner(ClipboardOwner owner) {
		this.owner = owner;
	}

	public void flush() {
		this.doWrite(this.buffer.toString());
	}

	public void close() {
		this.flush();
		this.buffer.setLength(0);
	}

	public void write(char[] cbuf, int off, int len) {
		this.buffer.append(cbuf, off, len);
	}

	public void write(char[] cbuf) {
		this.buffer.append(cbuf);
	}

	public void write(int c) {
		this.buffer.append((char)c);
	}

	/**
	 * Takes len characters from off: off 2 with len 3 appends the characters at positions 2, 3 and
	 * 4.
	 */
	public void write(String str, int off, int len) {
		this.buffer.append(str.substring(off, off + len));
	}

	public void write(String str) {
		this.buffer.append(str);
	}

	protected void doWrite(String str) {
		StringSelection contents = new StringSelection(str);
		this.clipboard.setContents(contents, this.owner);
	}
}
