/*
 * Swing test window that hosts a ProblemReportInternalFrame inside a desktop pane and fills it
 * with random sample problems. The Edit menu's Add item builds a MyProblem, hands it to the report
 * frame and shows the frame. The View menu's check box shows or hides that frame. Each MyProblem
 * gets a sequential title and a random table of rows, and renders itself as plain text through
 * getReportImage.
 */
package tsunami.test;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import tsunami.problem.Problem;
import tsunami.problem.ProblemReportInternalFrame;

public class ProblemReportInternalFrameTest extends JFrame {
	/**
	 * Seeded from the current time, so each run produces different rows and column counts.
	 */
	private Random random = new Random(new Date().getTime());
	private int problemNumber = 0;

	private class MyProblem implements Problem {
		String title = null;
		List problematics = new ArrayList();
		
		public MyProblem() {
			super();
			// Locks the outer window so the shared counter is bumped once per problem; the counter
			// starts at 0, so the first title is "Problem #1".
			synchronized (ProblemReportInternalFrameTest.this) {
				title = "Problem #" + (++problemNumber);
			}
			// dataNumber is 1 to 30 rows and columnNumber is 2 to 4; for example, nextInt(3)
			// returning 0 gives 2 columns, so the inner loop below is skipped and each row holds
			// only the id and the status.
			int dataNumber = random.nextInt(30) + 1;
			int columnNumber = random.nextInt(3) + 2;
			for (int i = 0; i < dataNumber; i++) {
				Object[] data = new Object[columnNumber];
				data[0] = "D10001";
				data[1] = random.nextBoolean() ? "SUCCESS" : "FAILED";
				for (int j = 2; j < columnNumber; j++)
					data[j] = new Integer(random.nextInt(200) - 100);
				problematics.add(data);
			}
		}
		public String getMessage() {
			return "Ah, this is a test of problem report.\n"
				+  "And, this is the second line.\nTest test!\n"
				+  "Are you happy?\nYes, of course!";
		}
		public List getProblematics() {
			return problematics;
		}
		public String getReportImage() {
			StringBuffer sb = new StringBuffer();
			sb.append("Problem report: ");
			sb.append(toString());
			sb.append("\n\n");
			sb.append("Description:\n");
			sb.append(getMessage());
			sb.append("\n\n");
			sb.append("Problematic data:\n");
			// Each row becomes one tab-separated line, for example "D10001\tFAILED\t-42", and a
			// blank line ends the report.
			for (int i = 0; i < problematics.size(); i++) {
				Object[] data = (Object[])problematics.get(i);
				String separator = "";
				for (int j = 0; j < data.length; j++) {
					sb.append(separator);
					sb.append(data[j].toString());
					separator = "\t";
				}
				sb.append("\n");
			}
			sb.append("\n");
			return sb.toString();
		}
		
		public String toString() {
			return title;
		}
	}
	private JMenuBar jMenuBar1 = new JMenuBar();
	private JMenu menuFile = new JMenu();
	private JMenuItem menuFileExit = new JMenuItem();
	private JMenu menuEdit = new JMenu();
	private JMenuItem menuEditAdd = new JMenuItem();
	private JMenu menuView = new JMenu();
	private JCheckBoxMenuItem menuViewRepot = new JCheckBoxMenuItem();
	private JDesktopPane desktop = new JDesktopPane();
	private ProblemReportInternalFrame reportFrame =
		new ProblemReportInternalFrame();
	
	public ProblemReportInternalFrameTest() {
		try {
			// A failure while building the menus is only printed, and the window is still created.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		ProblemReportInternalFrameTest test = new ProblemReportInternalFrameTest();
		test.setSize(500, 350);
		test.show();
	}
	
	private void jbInit() throws Exception {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setJMenuBar(jMenuBar1);
		setContentPane(desktop);
		// The report frame is added to the desktop once, here; the menu handlers later only show
		// or hide it.
		desktop.add(reportFrame);
		menuFile.setMnemonic('F');
		menuFile.setText("File");
		menuFileExit.setMnemonic('X');
		menuFileExit.setText("Exit");
		menuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuFileExit_actionPerformed(e);
			}
		});
		menuEdit.setMnemonic('E');
		menuEdit.setText("Edit");
		menuEditAdd.setMnemonic('A');
		menuEditAdd.setText("Add problem");
		menuEditAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuEditAdd_actionPerformed(e);
			}
		});
		menuView.setMnemonic('V');
		menuView.setText("View");
		menuViewRepot.setText("Problem report");
		menuViewRepot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				menuViewRepot_actionPerformed(e);
			}
		});
		jMenuBar1.add(menuFile);
		jMenuBar1.add(menuEdit);
		jMenuBar1.add(menuView);
		menuFile.add(menuFileExit);
		menuEdit.add(menuEditAdd);
		menuView.add(menuViewRepot);
	}

	void menuFileExit_actionPerformed(ActionEvent e) {
		System.exit(0);
	}

	void menuEditAdd_actionPerformed(ActionEvent e) {
		MyProblem pr = new MyProblem();
		// The frame is shown after every add, whatever the View check box says.
		reportFrame.addProblem(pr);
		reportFrame.show();
	}

	void menuViewRepot_actionPerformed(ActionEvent e) {
		boolean isSelected = menuViewRepot.isSelected();
		// Passes the check box state straight through, so unchecking the item hides the frame.
		reportFrame.show(isSelected);
	}
}
