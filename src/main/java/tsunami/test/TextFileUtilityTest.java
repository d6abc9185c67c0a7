/*
 * Swing window with a single start button that exercises TextFileUtility. Clicking the button
 * saves three fixed texts, each using a different line terminator, through one utility instance. A
 * new title is set before each save. A dialog then asks the user to inspect the three resulting
 * files.
 */
package tsunami.test;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import tsunami.util.TextFileUtility;

public class TextFileUtilityTest extends JFrame {
	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JButton jButton1 = new JButton();
	static final String LF =
		"This is a test of LF line terminator.\n"
		+ "This is normal Java internal format,\n"
		+ "and also UNIX style file format.\n"
		+ "END.\n";
	/**
	 * Every line here ends with a carriage return only, with no line feed.
	 */
	static final String CR =
		"This is a test of CR line terminator.\r"
		+ "This is Macinthso style file format.\r"
		+ "END.\r";
	/**
	 * Each line ends with a carriage return followed by a line feed.
	 */
	static final String LFCR =
		"This is a test of LF + CR only line terminator.\r\n"
		+ "This is DOS/Windows style file format.\r\n"
		+ "END.\r\n";

	public TextFileUtilityTest() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		TextFileUtilityTest test = new TextFileUtilityTest();
		test.pack();
		test.show();
	}
	
	private void jbInit() throws Exception {
		// The close button does nothing by default; the window listener below ends the program
		// instead.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		jPanel1.setLayout(gridBagLayout1);
		jLabel1.setText("This tool is to test TextFileUtility.");
		jLabel2.setText("Click button below to start test.");
		jButton1.setText("start");
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jButton1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}

	void jButton1_actionPerformed(ActionEvent e) {
		// A single utility instance serves all three saves, so the title must be set again before
		// each saveText call.
		TextFileUtility util = new TextFileUtility(this);
		util.setTitle("CR test");
		util.saveText(CR);
		util.setTitle("LF test");
		util.saveText(LF);
		util.setTitle("LF + CR test");
		util.saveText(LFCR);
		// The dialog appears only after all three saveText calls have returned.
		JOptionPane.showMessageDialog(TextFileUtilityTest.this
			,"Please check contents of three files.");
	}
}
