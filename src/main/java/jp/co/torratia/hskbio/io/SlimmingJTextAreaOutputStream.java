/*
 * Every write also queues a trimming pass on the Swing event thread. Once the area holds more than
 * maxLines lines, that pass drops the oldest ones.
 */
package jp.co.torratia.hskbio.io;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * A JTextAreaOutputStream that keeps the area short: once it holds more than maxLines lines,
 * the oldest are removed until keepLines remain.
 */
public class SlimmingJTextAreaOutputStream extends JTextAreaOutputStream {
	private int maxLines;
	private int keepLines;

	public SlimmingJTextAreaOutputStream(JTextArea area, int maxLines, int keepLines) {
		super(area, LATER);
		this.setRange(maxLines, keepLines);
	}

	public synchronized void setRange(int maxLines, int keepLines) {
		this.maxLines = maxLines;
		// Capping keepLines at maxLines keeps lines - keepLines positive in slim; e.g. maxLines
		// 1000, keepLines 800, 1001 lines removes everything before line index 201, leaving 800.
		this.keepLines = Math.min(keepLines, maxLines);
	}

	public int getMaxLines() {
		return maxLines;
	}

	protected void write(String s) {
		super.write(s);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				slim();
			}
		});
	}

	private synchronized void slim() {
		JTextArea area = getJTextArea();
		int lines = area.getLineCount();
		if(lines <= maxLines)
			return;
		try {
			area.replaceRange("", 0, area.getLineStartOffset(lines - keepLines));
		} catch(BadLocationException e) {
			e.printStackTrace();
		}
	}
}
