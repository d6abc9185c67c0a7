/*
 * Shows a message dialog in two stacked rows: a label with the text, and a panel that collects
 * buttons. setMessage widens the dialog to fit the text as measured in the dialog font. setButton
 * adds buttons that forward their command to the given manager. The four-argument constructor sets
 * modality, and the three-argument form always makes a modal dialog.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;

public class MessageDialog extends MSTDialog {

	/*
	 * default value
	 */
	private static final Dimension DEFAULT_DIALOG_SIZE = new Dimension(400, 100);
	private static final Font DIALOG_FONT = new Font("Courier", Font.PLAIN, 12);

	/*
	 * component
	 */
	private LabelPanel lp;
	private Panel p;

	public MessageDialog(final MSTManager manager, final Frame f, final String title, final boolean model) {

		super(f, title, model);
		this.setLayout(new GridLayout(2, 1));
		this.setSize(DEFAULT_DIALOG_SIZE);

		lp = new LabelPanel();
		lp.setLayout(new FlowLayout());
		lp.setBackground(Color.white);
		lp.setFont(DIALOG_FONT);
		this.add(lp);

		p = new Panel();
		p.setBackground(Color.white);
		this.add(p);
	}

	public MessageDialog(final MSTManager manager, final Frame f,
		                 final String title) {
		this(manager, f, title, true);
	}

	protected void setButton(final MSTManager manager, final String label,
		                     final String command) {

		final ButtonPanel panel = new ButtonPanel(manager, label, command);
		panel.setBackground(Color.white);
		p.add(panel);
	}

	protected void setMessage(String message) {
		// The size is set before the text, so each setMessage call recomputes the width from the
		// new message.
		this.setSize(getPrefferedSize(message));
		lp.setText(message);
	}

	private synchronized Dimension getPrefferedSize(String message) {
		final Dimension d = new Dimension(DEFAULT_DIALOG_SIZE);
		final FontMetrics fm = this.getFontMetrics(DIALOG_FONT);
		// Text width plus a 20 percent margin, with the height kept at the default. A 500-pixel
		// message gives a width of 600, while a 200-pixel one keeps the default 400.
		int stringSize = (int)(fm.stringWidth(message) * 1.2);

		if (stringSize > d.width) d.width = stringSize;
		return d;
	}
}
