/*
 * Non-modal window that shows parser output and lets the user filter it by message type.
 * dumpResult stores the full text and displays it. Choosing a type calls itemStateChanged, which
 * either restores the full text or shows only the lines that begin with the matching prefix, via
 * msgSelect. Every filter works from the full text kept in errMsg, so filters never compound.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

public class ParserDialog extends MSTDialog implements ItemListener
{
	
	/*
	 * constant(window title)
	 */
	private static final String WINDOW_TITLE = "Parser Error Messages";
	private static final String[] MESSAGE_TYPES = {
		"All Messages",
		"Only ER1", "Only ER2", "Only WAR", "Only MES"
	};
	
	/*
	 * parts
	 */
	private ChoicePanel choicePanel;
	private TextAreaPanel errorPanel;
	private LabelPanel msgPanel;
	private String errMsg = "";
	
	public ParserDialog(final MSTManager manager, final Frame frame,
		                final String title) {
		
		// The window title always comes from WINDOW_TITLE, whatever title is passed.
		super(frame, WINDOW_TITLE, false);
		this.setLayout(new BorderLayout());
		this.setSize(600, 200);
		this.setLayout(new BorderLayout());
		
		MSTPanel panel = new MSTPanel(new BorderLayout());
		
		/*
		 * message selector panel
		 */
		choicePanel = new ChoicePanel("Message Type : ", MESSAGE_TYPES);
		choicePanel.addItemListener(this);
		panel.add(choicePanel);
		this.add("North", panel);
		
		/*
		 * blank panel
		 */
		this.add("East", new MSTPanel());
		this.add("West", new MSTPanel());
		
		/*
		 * button panel
		 */
		this.add("South", new ButtonPanel(manager, "CLOSE", 
								          "DialogClose"));
		
		/*
		 * error message panel
		 */
		panel = new MSTPanel(new BorderLayout());
		errorPanel = new TextAreaPanel("Error Messages : ");
		errorPanel.setBackground(Color.white);
		panel.add(errorPanel);
		this.add("Center", panel);
	}
	
	public void itemStateChanged(ItemEvent e) {
		// Labels are compared with MESSAGE_TYPES by array position, so the order of that array
		// decides which prefix each choice filters.
		if (choicePanel.getSelectedItem().equals(MESSAGE_TYPES[0])) {
			errorPanel.setText(errMsg);
		} else if (choicePanel.getSelectedItem().equals(MESSAGE_TYPES[1])) {
			errorPanel.setText(msgSelect("ER1"));
		} else if (choicePanel.getSelectedItem().equals(MESSAGE_TYPES[2])) {
			errorPanel.setText(msgSelect("ER2"));
		} else if (choicePanel.getSelectedItem().equals(MESSAGE_TYPES[3])) {
			errorPanel.setText(msgSelect("WAR"));
		} else if (choicePanel.getSelectedItem().equals(MESSAGE_TYPES[4])) {
			errorPanel.setText(msgSelect("MES"));
		} else {
			System.err.println(choicePanel.getSelectedItem() + " is unknown.");
		}
	}
	
	private String msgSelect(String type) {
		// Splitting on newlines drops empty lines, and each kept line gets a trailing newline.
		// Filtering "ER1 a\nWAR b\nER1 c" by ER1 gives "ER1 a\nER1 c\n".
		final StringTokenizer tokens = new StringTokenizer(errMsg, "\n");
		String retVal = "";
		
		while (tokens.hasMoreTokens()) {
			final String line = tokens.nextToken();
			if (line.startsWith(type)) retVal += line + "\n";
		}
		return retVal;
	}
	
	public synchronized void setMessage(String message) {
		if (msgPanel != null) msgPanel.setText(message);
	}
	
	protected void dumpResult(final String result) {
		// The full text is kept for later filtering, and the display is reset to it whatever the
		// selector currently shows.
		this.errMsg = result;
		errorPanel.setText(errMsg);
	}
}
