/*
 * Turns written bytes into a String using the platform default charset and appends it to a
 * JTextArea. In DIRECT mode the append runs on the calling thread; in any other mode it is posted
 * to the Swing event thread with invokeLater.
 */
package jp.co.torratia.hskbio.io;

import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class JTextAreaOutputStream extends OutputStream {
	public static final int DIRECT = 0;
	public static final int LATER  = 2;
	
	private int invokeMode = DIRECT;
	private JTextArea area;
	
	public JTextAreaOutputStream(JTextArea area) {
		this.area = area;
	}
	
	public JTextAreaOutputStream(JTextArea area, int mode) {
		this.invokeMode = mode;
		this.area = area;
	}
	
	protected void write(String s) {
		if(invokeMode == DIRECT) {
			area.append(s);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					area.append(s);
				}
			});
		}
	}
	
	/**
	 * Each single byte is decoded on its own, so a character whose encoding spans several bytes is
	 * not rebuilt from separate write(int) calls.
	 */
	public void write(int b) {
		this.write(new String(new byte[] {(byte)b}));
	}

	public void close() {
		// do nothing
	}

	public void flush() {
		// do nothing
	}

	public void write(byte[] buf) {
		this.write(new String(buf));
	}

	public void write(byte[] buf, int off, int len) {
		this.write(new String(buf, off, len));
	}

	protected JTextArea getJTextArea() {
		return area;
	}
}
