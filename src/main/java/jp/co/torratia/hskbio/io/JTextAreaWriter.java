/*
 * Appends written characters to a JTextArea. Every write overload ends in write(String), which
 * appends directly in DIRECT mode and otherwise posts the append through
 * SwingUtilities.invokeLater. The no-argument and mode-only constructors leave textArea null, so
 * setJTextArea must be called before any write.
 */
package jp.co.torratia.hskbio.io;

import java.io.Writer;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class JTextAreaWriter extends Writer {
	public static final int DIRECT = 0;
	public static final int LATER  = 2;
	
	private JTextArea textArea;
	private int invokeMode = DIRECT;
	
	public JTextAreaWriter() {
		// do nothing
	}

	public JTextAreaWriter(JTextArea textArea) {
		super();

		this.textArea = textArea;
	}
	
	public JTextAreaWriter(int mode) {
		this.invokeMode = mode;
	}
	
	public JTextAreaWriter(JTextArea textArea, int mode) {
		this.textArea = textArea;
		this.invokeMode = mode;
	}

	public void setJTextArea(JTextArea textArea) {
		this.textArea = textArea;
	}

	public JTextArea getJTextArea() {
		return this.textArea;
	}
	
	public void setInvokeMode(int mode) {
		this.invokeMode = mode;
	}

	public void write(char[] cbuf) {
		this.write(cbuf, 0, cbuf.length);
	}

	/**
	 * The cast keeps only the low 16 bits of c.
	 */
	public void write(int c) {
		this.write(new char[] {(char)c});
	}
	
	/**
	 * In non-DIRECT modes the Runnable reads the textArea field when it runs, so a setJTextArea
	 * call made in between changes where the queued text goes.
	 */
	public void write(final String str) {
		if(invokeMode == DIRECT) {
			this.textArea.append(str);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					textArea.append(str);
				}
			});
		}
	}

	public void write(String str, int off, int len) {
		this.write(str.substring(off, off + len));
	}

	public void write(char[] cbuf, int off, int len) {
		this.write(new String(cbuf, off, len));
	}

	public void flush() {
		// do nothing
	}

	public void close() {
		// do nothing
	}
}
