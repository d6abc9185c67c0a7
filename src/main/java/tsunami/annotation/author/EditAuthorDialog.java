/*
 * Shows a modal dialog for editing author names, one per line, with line numbers beside the text.
 * The caller fills the text with setTextAreaAuthor, shows the dialog, and after it closes reads
 * getAuthorNewVec. OK splits the text into names and checks them with CheckAuthorFormat. It then
 * resolves each name to a DictAuthorElm through the connector, creating a record when none exists.
 * The dialog hides only when all of this succeeds.
 */
package tsunami.annotation.author;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.dblib.DictAuthorElm;
import tsunami.dblib.DictAuthorSet;
import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class EditAuthorDialog extends JDialog {
	private static final String LINESEP = "\n";
	/**
	 * Used as a prefix on every log and error line this dialog writes.
	 */
	private final String CLASSNAME = EditAuthorDialog.class.getSimpleName();
	/**
	 * Taken from MainFrame once at construction and used for every author lookup and new record.
	 */
	private IConnector connector = null; // コネクター
	
	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;
	private JPanel btnPanel = null;
	private JButton btnOK = null;
	private JButton btnClose = null;
	/**
	 * Stays null until OK succeeds, and is replaced as a whole on each success.
	 */
	private Vector<DictAuthorElm> authorNewVec = null;
	
	public EditAuthorDialog(Dialog d) {
		// A modal dialog, so showing it blocks the caller until actionBtnClose hides it.
		super(d, Dialog.DEFAULT_MODALITY_TYPE);
		this.connector = MainFrame.getConnector();
		initialize();
	}
	
	private void initialize() {
		throwMessage("dialog open.");
		this.setSize(300, 400);
		this.setContentPane(getJContentPane());
		this.setTitle("Edit Author");
		// The owner is the dialog passed to the constructor; the new dialog opens 20 pixels down
		// and right of it.
		Point location = this.getOwner().getLocation();
		this.setLocation(location.x + 20, location.y + 20);
	}
	
	private JPanel getJContentPane() {
		if (this.jContentPane == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			this.jContentPane = new JPanel();
			this.jContentPane.setLayout(new BorderLayout());
			this.jContentPane.add(getJScrollPane(), BorderLayout.CENTER); // textArea入りscrollPane
			this.jContentPane.add(getBtnPanel(), BorderLayout.SOUTH);
		}
		return this.jContentPane;
	}
	
	private JScrollPane getJScrollPane() {
		if (this.jScrollPane == null) {
			this.jScrollPane = new JScrollPane(getJTextArea());
			this.jScrollPane.setRowHeaderView(new LineNumberView(getJTextArea())); // line number 表示
		}
		return this.jScrollPane;
	}
	
	private JTextArea getJTextArea() {
		if (this.jTextArea == null) {
			this.jTextArea = new JTextArea();
		}
		return this.jTextArea;
	}
	
	private JPanel getBtnPanel() {
		if (this.btnPanel == null) {
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			this.btnPanel = new JPanel();
			this.btnPanel.setLayout(gridLayout);
			this.btnPanel.add(getBtnOK(), null);
			this.btnPanel.add(getBtnClose(), null);
		}
		return this.btnPanel;
	}
	
	private JButton getBtnOK() {
		if (this.btnOK == null) {
			this.btnOK = new JButton();
			this.btnOK.setText("OK");
			this.btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionBtnOK();
				}
			});
		}
		return this.btnOK;
	}
	
	private void actionBtnOK() {
		throwMessage("push ok button.");
		// TextArea から AuthorName を取得
		List<String> authorNameList = getAuthNameList();
		// AuthorName の lexcheck
		try {
			// On a format error or a declined warning, the dialog stays open with the user's text
			// intact.
			if (false == checkName(authorNameList)) {
				return;
			}
			// authorNewVec 生成
			setAuthorNewVec(authorNameList);
		} catch (EditAuthorDialogException e1) {
			AppBase.throwError("<" + this.CLASSNAME + "> " + e1.getMessage());
			JOptionPane.showMessageDialog(this, "System Error." + "Please, Call Developer", "ERROR Message", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Closing is reached only after authorNewVec has been set, so the caller sees a fresh
		// result.
		actionBtnClose();
	}
	
	private JButton getBtnClose() {
		if (this.btnClose == null) {
			this.btnClose = new JButton();
			this.btnClose.setText("Close");
			this.btnClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionBtnClose();
				}
			});
		}
		return this.btnClose;
	}
	
	private void actionBtnClose() {
		throwMessage("dialog close.");
		// Hidden rather than disposed, so getAuthorNewVec can still be read afterwards.
		this.setVisible(false);
	}
	
	private IConnector getConnector() {
		return this.connector;
	}
	
	public void setTextAreaAuthor(Vector<DictAuthorElm> authors) {
		// Null or empty input leaves the text area unchanged.
		if (authors == null || authors.size() == 0) {
			return;
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (DictAuthorElm author : authors) {
			stringBuffer.append(author.getAuthor()).append(LINESEP);
		}
		// Appends rather than replaces, so calling this twice lists the authors twice.
		this.getJTextArea().append(stringBuffer.toString());
	}
	
	private List<String> getAuthNameList() {
		String text = getJTextArea().getText();
		// Splits on newline only. A trailing carriage return is removed by the trim below, and
		// blank lines are filtered out by the length check.
		String[] authNames = text.split(LINESEP);
		List<String> authorNameList = new ArrayList<String>();
		for (String authorName : authNames) {
			authorName = authorName.trim();
			// Strips one trailing separator: "  Name,A.; " becomes "Name,A.", while "Name;;"
			// becomes "Name;".
			if (authorName.endsWith(",") || authorName.endsWith(";")) {
				authorName = authorName.substring(0, authorName.length() - 1).trim();
			}
			// A line that held only a comma or semicolon is empty at this point and is skipped.
			if (0 < authorName.length()) {
				authorNameList.add(authorName);
			}
		}
		return authorNameList;
	}
	
	private void setAuthorNewVec(List<String> authNameList) throws EditAuthorDialogException {
		Vector<DictAuthorElm> authorVec = new Vector<DictAuthorElm>();
		List<String> errorLog = new ArrayList<String>();
		for (String authorName : authNameList) {
			DictAuthorSet authSet = new DictAuthorSet(getConnector(), authorName);
			// When the lookup finds no element, a new DictAuthorElm is created for the name and
			// listed in errorLog to tell the user.
			if ((null == authSet) || (0 >= authSet.noe())) {
				DictAuthorElm dae = new DictAuthorElm(getConnector());
				dae.setAuthor(authorName);
				if (false == dae.exuviate()) {
					// Aborts the whole list, so authorNewVec keeps its previous value.
					throw new EditAuthorDialogException("DictAuthorElm exuviate Error." + "(Author Name = " + authorName + ")");
				}
				authorVec.add(dae);
				errorLog.add(authorName);
			} else {
				DictAuthorElm dae = getFristAuthorElm(authSet); 
				authorVec.add(dae);
			}
		}
		// Assigned only after every name has been resolved.
		authorNewVec = authorVec;
		if (errorLog.size() > 0) {
			throwMessage("New author record: " + errorLog.toString());
			JOptionPane.showMessageDialog(this, errorLog.toArray(new String[0]), "New author record", JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Picks a single record when several share the name. One element is returned directly;
	 * otherwise the one with the lowest getDaId wins, e.g. ids 7, 3, 5 give 3, and ties keep the
	 * earlier element.
	 */
	private DictAuthorElm getFristAuthorElm(DictAuthorSet authSet) {
		if (authSet.noe() == 1) {
			return (DictAuthorElm) authSet.getElement(0);
		}
		DictAuthorElm ret = null;
		for (int i = 0; i < authSet.noe(); i++) {
			DictAuthorElm work = (DictAuthorElm) authSet.getElement(i);
			if ((null == ret) || (work.getDaId() < ret.getDaId())) {
				ret = work;
			}
		}
		return ret;
	}
	
	private boolean checkName(List<String> authorNameList) throws EditAuthorDialogException {
		CheckAuthorFormat cfmt = new CheckAuthorFormat();
		cfmt.checkNameList(authorNameList);
		boolean ret = true;
		int code = cfmt.getReturnCode();
		// NOERROR has no case, so it falls through to return true without any dialog.
		switch (code) {
			case CheckAuthorFormat.ERROR:
				// エラーメッセージ表示
				JOptionPane.showMessageDialog(this, cfmt.getMessage().toArray(new String [0]), "ERROR", JOptionPane.ERROR_MESSAGE);
				ret = false;
				break;
			case CheckAuthorFormat.FATAL:
				// Caught in actionBtnOK, which logs the failure and shows the system error
				// message.
				throw new EditAuthorDialogException("Lexical Error");
			case CheckAuthorFormat.WARNING:
				// アラートで OK なら continue
				int result = JOptionPane.showConfirmDialog(this, cfmt.getMessage().toArray(new String [0]), "WARNING", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				// Cancel, or closing the confirm box, returns a value other than OK_OPTION and
				// stops the OK action.
				if (result != JOptionPane.OK_OPTION) {
					ret = false;
				}
				break;
		}
		return ret;
	}
	
	public Vector<DictAuthorElm> getAuthorNewVec() {
		return this.authorNewVec;
	}

	/**
	 * log メッセージ表示
	 * @param message ログメッセージ
	 */
	private void throwMessage(String message) {
		// Each message is logged, dumped and cleared at once. An IOException from dumping is only
		// printed, so the dialog carries on.
		AppBase.throwMessage("<" + this.CLASSNAME + "> " + message);
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
