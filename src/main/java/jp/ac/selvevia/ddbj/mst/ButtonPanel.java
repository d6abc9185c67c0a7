/*
 * A panel holding one AWT button whose label and action command are set at construction, with
 * clicks sent to the given MSTManager.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;

public class ButtonPanel extends MSTPanel {
	private Button button;

	public ButtonPanel(MSTManager mstmanager, String bname, String bcom) {
		super(new FlowLayout());

		button = new Button(bname);
		button.setActionCommand(bcom);
		add(button);
        button.addActionListener(mstmanager);
	}

	protected void setButtonName(String name) {
		button.setLabel(name);
	}

	/**
	 * Overrides setFont so that only the button is restyled, not the panel.
	 */
	public void setFont(Font font) {
		button.setFont(font);
	}
}
