/*
 * Collects a server, a database name, a user ID and a password in a fixed-layout dialog. It passes
 * them to the owning MainFrame's dbLogin when the user presses Login or presses Enter in either
 * text field. The constructor builds the widgets in jbInit and centers the dialog over the owner.
 * It then appends database names from resource/dblib/dbNames.lst after the built-in "public"
 * entry. Default database, server, user and password come from the UserProfile field. The server
 * list stays empty until setServers is called.
 */
package tsunami.main;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import tsunami.util.ILevelInfo;
import tsunami.util.UserProfile;
import tsunami.util.base.AppBase;

public class DBLoginDialog extends JDialog {
	JLabel lbltitle = new JLabel();
	JLabel lblserver = new JLabel();
	JLabel lbldbname = new JLabel();
	JLabel lbluserid = new JLabel();
	JLabel lblpasswd = new JLabel();

	JComboBox cbbServer = new JComboBox();
	JComboBox cbbDatabase = new JComboBox();
	JTextField teduserId = new JTextField();
	JPasswordField pdfpasswd = new JPasswordField();
	JButton btnLogin = new JButton();

	JButton btnCancel = new JButton();
	/**
	 * Supplies the default selections and pre-filled credentials; read during construction and
	 * again by setServers.
	 */
	UserProfile profile = new UserProfile();

	/**
	 * Receives the login through dbLogin; stays null with the no-argument constructor, which skips
	 * centering.
	 */
	MainFrame owner = null;

	public DBLoginDialog() {
		this(null);
	}

	public DBLoginDialog(MainFrame owner) {
		super(owner);
		this.owner = owner;

		try {
			jbInit();
			if (owner != null) {
				// Centers over the owner using the 350x280 size set in jbInit: an owner at x=100
				// that is 800 wide gives x = 100 + (800-350)/2 = 325.
				setLocation(owner.getLocation().x
						+ (owner.getSize().width - this.getSize().width) / 2,
						owner.getLocation().y
								+ (owner.getSize().height - this.getSize().height) / 2);
			}

			// A relative path, so it resolves against the working directory; a missing or
			// unreadable file leaves only "public" in the list.
			File file = new File("resource" + File.separator + "dblib"
					+ File.separator + "dbNames.lst");
			this.setDBNameFrom(file);
			// Reapplies the profile default now that the file's names are present; on a
			// non-editable JComboBox, selecting an item not in the list leaves the selection
			// unchanged, so the same call in jbInit could only match "public".
			if (profile.getDefaultDatabase() != null)
				cbbDatabase.setSelectedItem(profile.getDefaultDatabase());

		} catch (Exception ex) {
			// Construction failures are logged as fatal rather than thrown, so the caller still
			// receives a dialog.
			AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL, null);
		} finally {
			// Called on success and failure alike.
			AppBase.dumpSharedBuf();
		}
	}

	private void jbInit() throws Exception {
		this.setSize(350, 280);
		// Null layout: every component below is placed by absolute bounds inside 350x280, so
		// adding or moving a field means editing those rectangles.
		this.getContentPane().setLayout(null);
		this.setResizable(false);
		this.setTitle("DDBJ DB Login ");
		// Style 3 is Font.BOLD | Font.ITALIC; the 1 used below is bold and 0 is plain.
		lbltitle.setFont(new java.awt.Font("Dialog", 3, 18));
		lbltitle.setForeground(Color.blue);
		lbltitle.setText("DDBJ DataBase Login");
		lbltitle.setBounds(new Rectangle(64, 15, 230, 40));
		lblserver.setFont(new java.awt.Font("Dialog", 1, 14));
		lblserver.setText("Server");
		lblserver.setBounds(new Rectangle(25, 65, 80, 20));
		cbbServer.setFont(new java.awt.Font("Dialog", 1, 12));
		cbbServer.setBounds(new Rectangle(130, 65, 170, 20));
		lbldbname.setFont(new java.awt.Font("Dialog", 1, 14));
		lbldbname.setText("DataBase");
		lbldbname.setBounds(new Rectangle(25, 100, 80, 20));
		cbbDatabase.setFont(new java.awt.Font("Dialog", 1, 12));
		cbbDatabase.setBounds(new Rectangle(130, 100, 170, 20));
		// Fixed first entry, so index 0 exists for the fallback selection.
		cbbDatabase.addItem("public");
		if (profile.getDefaultDatabase() != null)
			cbbDatabase.setSelectedItem(profile.getDefaultDatabase());
		else
			cbbDatabase.setSelectedIndex(0);
		lbluserid.setBounds(new Rectangle(25, 135, 80, 20));
		lbluserid.setText("User ID");
		lbluserid.setFont(new java.awt.Font("Dialog", 1, 14));

		teduserId.setFont(new java.awt.Font("Monospaced", 0, 12));
		teduserId.setBounds(new Rectangle(130, 135, 170, 20));
		teduserId.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				teduserId_actionPerformed(e);
			}
		});
		teduserId.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				teduserId_focusGained(e);
			}
		});

		// A stored user name pre-fills the field and enables Login; the length check below
		// disables it again if that name is empty.
		if (profile.getDBUser() != null) {
			teduserId.setText(profile.getDBUser());
			btnLogin.setEnabled(true);
		}

		teduserId.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				teduserId_keyReleased(e);
			}
		});

		lblpasswd.setFont(new java.awt.Font("Dialog", 1, 14));
		lblpasswd.setText("Password");
		lblpasswd.setBounds(new Rectangle(25, 170, 80, 20));
		pdfpasswd.setFont(new java.awt.Font("Monospaced", 0, 12));
		pdfpasswd.setBounds(new Rectangle(130, 170, 170, 20));
		pdfpasswd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pdfpasswd_actionPerformed(e);
			}
		});
		pdfpasswd.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(FocusEvent e) {
				pdfpasswd_focusGained(e);
			}
		});

		if (profile.getDBPassword() != null)
			pdfpasswd.setText(profile.getDBPassword());

		// Covers both a missing and an empty stored user; otherwise the button keeps its enabled
		// state.
		if (teduserId.getText().length() == 0) {
			btnLogin.setEnabled(false);
		}

		btnLogin.setFont(new java.awt.Font("Dialog", 1, 12));
		btnLogin.setBorder(BorderFactory.createRaisedBevelBorder());
		btnLogin.setToolTipText("Login Database");
		btnLogin.setSelected(true);
		btnLogin.setText("Login");
		btnLogin.setBounds(new Rectangle(50, 210, 100, 30));
		btnLogin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnLogin_actionPerformed(e);
			}
		});

		btnCancel.setBounds(new Rectangle(188, 210, 100, 30));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnCancel_actionPerformed(e);
			}
		});
		btnCancel.setText("Cancel");
		btnCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		btnCancel.setBorder(BorderFactory.createRaisedBevelBorder());
		btnCancel.setToolTipText("");

		this.getContentPane().add(lblserver, null);
		this.getContentPane().add(cbbServer, null);
		this.getContentPane().add(cbbDatabase, null);
		this.getContentPane().add(lblpasswd, null);
		this.getContentPane().add(teduserId, null);
		this.getContentPane().add(pdfpasswd, null);

		this.getContentPane().add(lbluserid, null);
		this.getContentPane().add(lbldbname, null);
		this.getContentPane().add(lbltitle, null);
		this.getContentPane().add(btnLogin, null);
		this.getContentPane().add(btnCancel, null);
	}

	/**
	 * Replaces the server choices and selects the profile default; when that default is not in the
	 * list, the first added item stays selected. Needs at least one server if the profile has no
	 * default, because setSelectedIndex(0) on an empty list throws IllegalArgumentException.
	 */
	void setServers(String[] serverlist) {
		cbbServer.removeAllItems();
		for (int i = 0; i < serverlist.length; i++)
			cbbServer.addItem(serverlist[i]);

		if (profile.getDefaultServer() != null)
			cbbServer.setSelectedItem(profile.getDefaultServer());
		else
			cbbServer.setSelectedIndex(0);
	}

	void btnLogin_actionPerformed(ActionEvent e) {
		okPressed();
	}

	/**
	 * Shared by the Login button and by Enter in either text field. It reads the four inputs and
	 * calls the owner's dbLogin, and only after that returns does it hide and dispose the dialog.
	 * The String casts match the String items added by jbInit, setServers and setDBNameFrom.
	 */
	void okPressed() {
		String server = (String) cbbServer.getSelectedItem();
		String database = (String) cbbDatabase.getSelectedItem();
		String text = teduserId.getText();
		// getPassword returns a char array, converted to a String here for dbLogin.
		String pass = String.valueOf(pdfpasswd.getPassword());
		owner.dbLogin(server, database, text, pass);
		this.setVisible(false);
		this.dispose();
	}

	void btnCancel_actionPerformed(ActionEvent e) {
		cancelPressed();
	}

	/**
	 * Closes the dialog without calling dbLogin.
	 */
	void cancelPressed() {
		this.setVisible(true);
		this.dispose();
	}

	/**
	 * Runs on every key release so the Login state follows the current text; deleting the last
	 * character disables the button.
	 */
	void teduserId_keyReleased(KeyEvent e) {
		if (teduserId.getText().length() > 0) {
			btnLogin.setEnabled(true);
			btnLogin.setSelected(true);
		} else {
			btnLogin.setEnabled(false);
		}
	}

	/**
	 * Reports this field to MainFrame as the focused component each time it gains focus.
	 */
	void teduserId_focusGained(FocusEvent e) {
		MainFrame.setFocusedComponent(teduserId);
	}

	void pdfpasswd_focusGained(FocusEvent e) {
		MainFrame.setFocusedComponent(pdfpasswd);
	}

	void teduserId_actionPerformed(ActionEvent e) {
		okPressed();
	}

	void pdfpasswd_actionPerformed(ActionEvent e) {
		okPressed();
	}

	/**
	 * Appends one name per line as read, skipping blank lines and lines starting with #, without
	 * trimming or removing duplicates. An IOException partway through keeps the names already
	 * added.
	 */
	private void setDBNameFrom(File dbNameListFile) {
		if (!dbNameListFile.exists() || !dbNameListFile.canRead())
			return;

		AppBase.throwMessage("[DBLoginDialog]Reading DB Name extension from "
				+ dbNameListFile.getAbsolutePath());

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(dbNameListFile));
			String buf = reader.readLine();
			while (buf != null) {
				if (buf.length() > 0 && !buf.startsWith("#"))
					cbbDatabase.addItem(buf);
				buf = reader.readLine();
			}
		} catch (IOException e) {
			AppBase
					.addStackTrace(
							e,
							ILevelInfo.LV_ERROR,
							"I stopped reading the dbNameListFile."
									+ AppBase.lineSeparator());
		} finally {
			// Closes the reader whether reading finished or failed.
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e4) {
				AppBase.addStackTrace(e4, ILevelInfo.LV_ERROR, null);
			}
		}
	}
}
