/*
 * Builds a Swing dialog for editing the user profile: a browser path and a Word viewer path, a
 * database login user and password, and six named colours. The constructor creates one UserProfile
 * and copies its values into the widgets. The widgets then hold every edit until SUBMIT reads them
 * back into that profile, saves it and publishes the browser path as a system property. IMPORT
 * reads another profile file into the text fields only. A colour change may also repaint the
 * owner's desktop at once.
 */
package tsunami.main;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import tsunami.util.UserProfile;
import tsunami.util.base.AppBase;

/**
 * Every panel here and the content pane use a null layout, so each widget is placed by its own
 * setBounds call and a new widget needs explicit bounds or it stays invisible.
 */
public class UserProfileDialog extends JDialog {
    JTabbedPane jTabbedPane1 = new JTabbedPane();

    JPanel pnlApp = new JPanel();
    JPanel pnldb = new JPanel();

    JLabel lblbrowser = new JLabel();
    JTextField tedbrowser = new JTextField();

    JButton butRef = new JButton();
    JButton butclose = new JButton();
    JButton butsubmit = new JButton();

    JLabel lbldbuser = new JLabel();
    JLabel lblpasswd = new JLabel();
    JTextField teddbuser = new JTextField();
    JPasswordField pfpasswd = new JPasswordField();

    /**
     * This is the single profile the dialog reads from in jbInit and writes to in
     * butsubmit_actionPerformed; imported profiles are separate objects and never replace it.
     */
    UserProfile profile = new UserProfile();
    /**
     * This is null when the no-arg constructor is used; centring and live desktop recolouring both
     * check for that and are skipped.
     */
    MainFrame owner = null;
    JButton butimport = new JButton();

    JLabel lblword = new JLabel();
    JTextField tedword = new JTextField();
    JButton butWordRef = new JButton();
    JPanel pnlcolor = new JPanel();
    JLabel lbltxtg_db = new JLabel();
    JLabel lbltxtg_dev = new JLabel();
    JLabel lbltxta_db = new JLabel();
    JLabel lbltxta_dev = new JLabel();
    JLabel lbltxtw_db = new JLabel();
    JLabel lbltxtw_dev = new JLabel();
    JLabel lblcolorg_actual = new JLabel();
    JLabel lblcolorg_test = new JLabel();
    JLabel lblcolore_actual = new JLabel();
    JLabel lblcolore_test = new JLabel();
    JLabel lblcolorw_actual = new JLabel();
    JLabel lblcolorw_test = new JLabel();
    JButton butg_db = new JButton();
    JButton butg_dev = new JButton();
    JButton buta_db = new JButton();
    JButton buta_dev = new JButton();
    JButton butw_db = new JButton();
    JButton butw_dev = new JButton();
    /**
     * Delegates with a null owner, so the dialog keeps the default location and colour picks never
     * reach a MainFrame.
     */
    public UserProfileDialog() {
	this(null);
    }

    public UserProfileDialog(MainFrame owner) {
	super(owner);
	this.owner = owner;
	// If building the widgets throws, the failure is recorded through AppBase and the constructor
	// still returns normally, so callers get a dialog built only up to the failing step.
	try {
	    jbInit();
	} catch (Exception ex) {
	    AppBase.throwFatal(ex.getMessage());
	    try {
		// The recorded message is dumped and then cleared; an IOException from either call is only
		// printed and does not stop construction.
		AppBase.dumpMessage();
		AppBase.clear();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Fills the three tabs in order: Analyze Tool, DataBase Login, Desktop Color. It adds the
     * three bottom buttons last. Profile values are read here once, so later changes to the
     * profile file are not shown until a new dialog is built.
     */
    private void jbInit() throws Exception {
	this.setSize(new Dimension(500,370));
	this.setResizable(false);
	this.setTitle("Profile Setting");
	this.getContentPane().setLayout(null);
	// Centres the dialog over the owner when there is one; the no-arg constructor passes null and
	// the default location is kept. Example: owner at x=100, width 800 and dialog width 500
	// gives x = 100 + (800-500)/2 = 250.
	if(owner != null) this.setLocation(owner.getLocation().x + (owner.getSize().width - this.getSize().width)/2,
		owner.getLocation().y + (owner.getSize().height - this.getSize().height)/2);

	///
	//	  Application Tool Panel
	///
	pnlApp.setLayout(null);
	// Style 3 is Font.BOLD | Font.ITALIC (1 + 2); the text fields below use 0, which is
	// Font.PLAIN.
	lblbrowser.setFont(new java.awt.Font("Dialog", 3, 14));
	lblbrowser.setText("Browser : ");
	lblbrowser.setBounds(new Rectangle(10, 20, 110, 25));

	tedbrowser.setFont(new java.awt.Font("Monospaced", 0, 12));
	tedbrowser.setBounds(new Rectangle(10, 50, 350, 25));
	// Each text field reports itself to MainFrame when it gains focus, so MainFrame's record of
	// the focused component follows this dialog's fields too.
	tedbrowser.addFocusListener(new java.awt.event.FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		tedbrowser_focusGained(e);
	    }
	});
	// A null browser leaves the field empty rather than showing the text "null".
	if(profile.getBrowser()!=null) tedbrowser.setText(profile.getBrowser());

	butRef.setBorder(BorderFactory.createRaisedBevelBorder());
	butRef.setText("Reference..");
	// The field spans x 10 to 360, so x 363 leaves a 3-pixel gap before the button.
	butRef.setBounds(new Rectangle(363, 50, 100, 25));
	butRef.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butRef_actionPerformed(e);
	    }
	});
	lblword.setBounds(new Rectangle(10, 85, 110, 25));
	lblword.setText("MS Word : ");
	lblword.setFont(new java.awt.Font("Dialog", 3, 14));
	tedword.addFocusListener(new java.awt.event.FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		tedword_focusGained(e);
	    }
	});
	tedword.setBounds(new Rectangle(10, 115, 350, 25));
	tedword.setFont(new java.awt.Font("Monospaced", 0, 12));
	butWordRef.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butWordRef_actionPerformed(e);
	    }
	});
	butWordRef.setBounds(new Rectangle(363, 115, 100, 25));
	butWordRef.setText("Reference..");
	butWordRef.setBorder(BorderFactory.createRaisedBevelBorder());
	if(profile.getViewer()!=null) tedword.setText(profile.getViewer());

	///
	//	  DB Login Panel
	///
	pnldb.setLayout(null);
	lbldbuser.setFont(new java.awt.Font("Dialog", 3, 14));
	lbldbuser.setText("User ID for DB Login :");
	lbldbuser.setBounds(new Rectangle(15, 20, 190, 25));

	lblpasswd.setBounds(new Rectangle(15, 65, 190, 25));
	lblpasswd.setText("Password for DB Login :");
	lblpasswd.setFont(new java.awt.Font("Dialog", 3, 14));

	teddbuser.setFont(new java.awt.Font("Monospaced", 0, 12));
	teddbuser.setBounds(new Rectangle(215, 20, 200, 25));
	teddbuser.addFocusListener(new java.awt.event.FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		teddbuser_focusGained(e);
	    }
	});
	// The user ID and password are loaded independently, so a profile with only one of them set
	// fills only that field.
	if(profile.getDBUser() != null) teddbuser.setText(profile.getDBUser());

	pfpasswd.setFont(new java.awt.Font("Monospaced", 0, 12));
	pfpasswd.setBounds(new Rectangle(215, 65, 200, 25));
	pfpasswd.addFocusListener(new java.awt.event.FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		pfpasswd_focusGained(e);
	    }
	});
	// The stored password is placed in the field as plain text; submit reads it back with
	// getPassword without trimming.
	if(profile.getDBPassword() != null) pfpasswd.setText(profile.getDBPassword());

	///
	//	  Color Panel
	///
	pnlcolor.setLayout(null);
	lbltxtg_db.setFont(new java.awt.Font("Dialog", 3, 14));
	lbltxtg_db.setText("g-actual:");
	lbltxtg_db.setBounds(new Rectangle(38, 10, 80, 25));

	lblcolorg_actual.setBounds(new Rectangle(120, 10, 100, 25));
	lblcolorg_actual.setOpaque(true);
	lblcolorg_actual.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	// This default green is overwritten by the profile colour further down, so it is only a
	// starting value during construction.
	lblcolorg_actual.setBackground(new Color(105,160,105));

	butg_db.setText("ChangeColor");
	butg_db.setBounds(new Rectangle(250, 10, 120, 25));
	butg_db.setBorder(new BevelBorder(BevelBorder.RAISED));
	butg_db.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butChangeColorGACTUAL_actionPerformed(e);
	    }
	});

	lbltxtg_dev.setFont(new java.awt.Font("Dialog", 3, 14));
	lbltxtg_dev.setText("g-test :");
	lbltxtg_dev.setBounds(new Rectangle(50, 50, 50, 25));

	// Colour rows step 40 pixels down: y = 10, 50, 90, 130, 170, 210 for g-actual, g-test,
	// e-actual, e-test, w-actual and w-test.
	lblcolorg_test.setBounds(new Rectangle(120, 50, 100, 25));
	lblcolorg_test.setOpaque(true);
	lblcolorg_test.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	lblcolorg_test.setBackground(new Color(105,160,105));

	butg_dev.setText("ChangeColor");
	butg_dev.setBounds(new Rectangle(250, 50, 120, 25));
	butg_dev.setBorder(new BevelBorder(BevelBorder.RAISED));
	butg_dev.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butChangeColorGTEST_actionPerformed(e);
	    }
	});

	lbltxta_db.setFont(new java.awt.Font("Dialog", 3, 14));
	lbltxta_db.setText("e-actual:");
	lbltxta_db.setBounds(new Rectangle(38, 90, 80, 25));

	lblcolore_actual.setBounds(new Rectangle(120, 90, 100, 25));
	lblcolore_actual.setOpaque(true);
	lblcolore_test.setBackground(new Color(105,160,105));
	lblcolore_actual.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	lblcolore_actual.setBackground(new Color(105,160,105));

	buta_db.setText("ChangeColor");
	buta_db.setBounds(new Rectangle(250, 90, 120, 25));
	buta_db.setBorder(new BevelBorder(BevelBorder.RAISED));
	buta_db.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butChangeColorEACTUAL_actionPerformed(e);
	    }
	});

	lbltxta_dev.setFont(new java.awt.Font("Dialog", 3, 14));
	lbltxta_dev.setText("e-test :");
	lbltxta_dev.setBounds(new Rectangle(50, 130, 50, 25));

	lblcolore_test.setBounds(new Rectangle(120, 130, 100, 25));
	lblcolore_test.setOpaque(true);
	lblcolore_test.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	lblcolore_test.setBackground(new Color(105,160,105));

	buta_dev.setText("ChangeColor");
	buta_dev.setBounds(new Rectangle(250, 130, 120, 25));
	buta_dev.setBorder(new BevelBorder(BevelBorder.RAISED));
	buta_dev.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butChangeColorETEST_actionPerformed(e);
	    }
	});

	lbltxtw_db.setFont(new java.awt.Font("Dialog", 3, 14));
	lbltxtw_db.setText("w-actual:");
	lbltxtw_db.setBounds(new Rectangle(38, 170, 80, 25));

	lblcolorw_actual.setBounds(new Rectangle(120, 170, 100, 25));
	lblcolorw_actual.setOpaque(true);
	lblcolorw_actual.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	lblcolorw_actual.setBackground(new Color(105,160,105));

	butw_db.setText("ChangeColor");
	butw_db.setBounds(new Rectangle(250, 170, 120, 25));
	butw_db.setBorder(new BevelBorder(BevelBorder.RAISED));
	butw_db.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butChangeColorWACTUAL_actionPerformed(e);
	    }
	});

	lbltxtw_dev.setFont(new java.awt.Font("Dialog", 3, 14));
	lbltxtw_dev.setText("w-test :");
	lbltxtw_dev.setBounds(new Rectangle(50, 210, 50, 25));

	lblcolorw_test.setBounds(new Rectangle(120, 210, 100, 25));
	lblcolorw_test.setOpaque(true);
	lblcolorw_test.setBorder(BorderFactory.createLineBorder(Color.BLACK));
	lblcolorw_test.setBackground(new Color(105,160,105));

	butw_dev.setText("ChangeColor");
	butw_dev.setBounds(new Rectangle(250, 210, 120, 25));
	butw_dev.setBorder(new BevelBorder(BevelBorder.RAISED));
	butw_dev.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butChangeColorWTEST_actionPerformed(e);
	    }
	});

	// The keys match the ones passed to getColorChoice and the order used in
	// butsubmit_actionPerformed. new Color(int) uses only the low 24 bits with alpha 255, so a
	// saved "-9854871" (0xFF69A069) comes back as (105,160,105).
	lblcolorg_actual.setBackground(new Color(profile.getDBColorInt("g-actual")));
	lblcolorg_test.setBackground(new Color(profile.getDBColorInt("g-test")));
	lblcolore_actual.setBackground(new Color(profile.getDBColorInt("e-actual")));
	lblcolore_test.setBackground(new Color(profile.getDBColorInt("e-test")));
	lblcolorw_actual.setBackground(new Color(profile.getDBColorInt("w-actual")));
	lblcolorw_test.setBackground(new Color(profile.getDBColorInt("w-test")));
	///
	//	 Common Button Operation
	///
	butclose.setFont(new java.awt.Font("Dialog", 1, 12));
	butclose.setBorder(BorderFactory.createRaisedBevelBorder());
	butclose.setText("CLOSE");
	// The buttons sit at y 305, below the tab pane that ends at 10 + 275 = 285, inside the
	// 370-pixel-high dialog.
	butclose.setBounds(new Rectangle(350, 305, 110, 25));
	butclose.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butclose_actionPerformed(e);
	    }
	});
	butsubmit.setBounds(new Rectangle(230, 305, 110, 25));
	butsubmit.setFont(new java.awt.Font("Dialog", 1, 12));
	butsubmit.setBorder(BorderFactory.createRaisedBevelBorder());
	butsubmit.setText("SUBMIT");
	butsubmit.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butsubmit_actionPerformed(e);
	    }
	});
	butimport.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		butimport_actionPerformed(e);
	    }
	});
	butimport.setText("IMPORT");
	butimport.setBorder(BorderFactory.createRaisedBevelBorder());
	butimport.setFont(new java.awt.Font("Dialog", 1, 12));
	butimport.setBounds(new Rectangle(110, 305, 110, 25));
	// The tab pane is 476 wide starting at x 9, so it fits inside the 500-wide dialog with room
	// for the window frame.
	jTabbedPane1.setBounds(new Rectangle(9, 10, 476, 275));

	getContentPane().add(jTabbedPane1, null);
	// Tabs are indexed in the order they are added, so moving these add calls reorders the tabs.
	jTabbedPane1.add(pnlApp,"Analyze Tool");

	pnlApp.add(butRef, null);
	pnlApp.add(tedbrowser, null);
	pnlApp.add(lblbrowser, null);
	pnlApp.add(lblword, null);
	pnlApp.add(tedword, null);
	pnlApp.add(butWordRef, null);

	jTabbedPane1.add(pnldb,"DataBase Login");
	pnldb.add(lbldbuser, null);
	pnldb.add(lblpasswd, null);
	pnldb.add(pfpasswd, null);
	pnldb.add(teddbuser, null);

	jTabbedPane1.add(pnlcolor,"Desktop Color");
	pnlcolor.add(lbltxtg_db, null);
	pnlcolor.add(lbltxtg_dev, null);
	pnlcolor.add(lbltxta_db, null);
	pnlcolor.add(lbltxta_dev, null);
	pnlcolor.add(lbltxtw_db, null);
	pnlcolor.add(lbltxtw_dev, null);
	pnlcolor.add(lblcolorg_actual, null);
	pnlcolor.add(lblcolorg_test, null);
	pnlcolor.add(lblcolore_actual, null);
	pnlcolor.add(lblcolore_test, null);
	pnlcolor.add(lblcolorw_actual, null);
	pnlcolor.add(lblcolorw_test, null);
	pnlcolor.add(butg_db, null);
	pnlcolor.add(butg_dev, null);
	pnlcolor.add(buta_db, null);
	pnlcolor.add(buta_dev, null);
	pnlcolor.add(butw_db, null);
	pnlcolor.add(butw_dev, null);

	getContentPane().add(butsubmit, null);
	getContentPane().add(butclose, null);
	getContentPane().add(butimport, null);
    }

    //	 Event Handler
    void butclose_actionPerformed(ActionEvent e) {
	// The dialog closes without touching the profile, so all unsaved edits in the widgets are
	// discarded.
	this.setVisible(false);
	this.dispose();
    }

    void butsubmit_actionPerformed(ActionEvent e) {
	// getRGB includes the alpha byte, so each colour becomes a signed decimal string. For example,
	// opaque (105,160,105) gives 0xFF69A069, which is -9854871.
	String g_actual = Integer.toString(lblcolorg_actual.getBackground().getRGB());
	String g_test = Integer.toString(lblcolorg_test.getBackground().getRGB());
	String e_actual = Integer.toString(lblcolore_actual.getBackground().getRGB());
	String e_test = Integer.toString(lblcolore_test.getBackground().getRGB());
	String w_actual = Integer.toString(lblcolorw_actual.getBackground().getRGB());
	String w_test = Integer.toString(lblcolorw_test.getBackground().getRGB());
	// Paths and user ID are trimmed, but the password is taken exactly as typed, so leading or
	// trailing spaces remain part of it.
	String browser = tedbrowser.getText().trim();
	String viewer = tedword.getText().trim();
	String dbuser = teddbuser.getText().trim();
	String dbpass = String.valueOf(pfpasswd.getPassword());

	// The arguments are positional: browser, DB user, password, viewer, then the six colours in g,
	// e, w order with actual before test. Reordering either side silently stores values under the
	// wrong entries.
	profile.set(browser,dbuser,dbpass,viewer, g_actual, g_test, e_actual, e_test, w_actual, w_test);
	try {
	    profile.save();
	    // The property is set only after save succeeds. A null browser leaves any earlier
	    // "browser" system property unchanged.
	    if(profile.getBrowser() != null) System.getProperties().put("browser", profile.getBrowser());
	    JOptionPane.showMessageDialog(this,
					  new String[] {"Saved your profile data sucessfully."},
					  "Message",
					  JOptionPane.PLAIN_MESSAGE);
	    // The dialog closes only on a successful save; on failure it stays open with the edits
	    // intact so the user can retry.
	    this.setVisible(false);
	    this.dispose();
	} catch(Exception se) {
	    // The error is recorded, dumped and cleared through AppBase before the user sees the
	    // message box with the exception text.
	    AppBase.throwError("Failed to save your profile. : " + se.getMessage());
	    try {
		AppBase.dumpMessage();
		AppBase.clear();
	    } catch (IOException ey) {
		ey.printStackTrace();
	    }
	    JOptionPane.showMessageDialog(this,
					  new String[]{"Failed to save your profile.",
					  se.toString()},
					  "ERROR Message",
					  JOptionPane.ERROR_MESSAGE);
	}
    }

    void butRef_actionPerformed(ActionEvent e) {
	// The chooser opens in the working directory and shows "SET" as its approve button. Cancelling
	// leaves the browser field as it was.
	JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	int ret = chooser.showDialog(this, "SET");
	if(ret == JFileChooser.APPROVE_OPTION) {
	    File file = chooser.getSelectedFile();
	    tedbrowser.setText(file.getAbsolutePath());
	}
    }

    void tedbrowser_focusGained(FocusEvent e) {
	MainFrame.setFocusedComponent(tedbrowser);
    }

    void teddbuser_focusGained(FocusEvent e) {
	MainFrame.setFocusedComponent(teddbuser);
    }

    void pfpasswd_focusGained(FocusEvent e) {
	MainFrame.setFocusedComponent(pfpasswd);
    }

    void tedword_focusGained(FocusEvent e) {
	MainFrame.setFocusedComponent(tedword);
    }

    void butimport_actionPerformed(ActionEvent e) {
	JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	// A chosen file is read as a separate UserProfile. Only its non-null browser, viewer, user and
	// password values overwrite the fields, and colours are never imported. Nothing is saved until
	// SUBMIT.
	int ret = chooser.showOpenDialog(this);
	if(ret == JFileChooser.APPROVE_OPTION) {
	    File file = chooser.getSelectedFile();
	    try {
		UserProfile prof = new UserProfile(file.getAbsolutePath());
		if(prof.getBrowser() != null) tedbrowser.setText(prof.getBrowser());
		if(prof.getViewer() != null) tedword.setText(prof.getViewer());
		if(prof.getDBUser() != null) teddbuser.setText(prof.getDBUser());
		if(prof.getDBPassword() != null) pfpasswd.setText(prof.getDBPassword());
	    } catch (Exception ee) {
		// A read failure is recorded through AppBase and reported in a message box. Fields set
		// before the failing getter keep their imported values.
		AppBase.throwError(ee.getMessage());
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
		JOptionPane.showMessageDialog(this,
					      new String[]{"Failed to append infomation."},
					      "ERROR Message",
					      JOptionPane.ERROR_MESSAGE);
	    }
	}
    }

    void butWordRef_actionPerformed(ActionEvent e) {
	JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	// This works like the browser Reference button but fills the Word viewer field.
	int ret = chooser.showDialog(this, "SET");
	if(ret == JFileChooser.APPROVE_OPTION) {
	    File file = chooser.getSelectedFile();
	    tedword.setText(file.getAbsolutePath());
	}
    }

    /**
     * The six colour handlers differ only in the label they recolour and the profile key they
     * pass, which must match the keys read in jbInit.
     */
    void butChangeColorGACTUAL_actionPerformed(ActionEvent e) {
	getColorChoice(lblcolorg_actual, "g-actual");
    }

    void butChangeColorGTEST_actionPerformed(ActionEvent e) {
	getColorChoice(lblcolorg_test, "g-test");
    }

    void butChangeColorEACTUAL_actionPerformed(ActionEvent e) {
	getColorChoice(lblcolore_actual, "e-actual");
    }

    void butChangeColorETEST_actionPerformed(ActionEvent e) {
	getColorChoice(lblcolore_test, "e-test");
    }

    void butChangeColorWACTUAL_actionPerformed(ActionEvent e) {
	getColorChoice(lblcolorw_actual, "w-actual");
    }

    void butChangeColorWTEST_actionPerformed(ActionEvent e) {
	getColorChoice(lblcolorw_test, "w-test");
    }

    /**
     * The chooser opens with the label's current colour preselected, and a null result from
     * cancelling changes nothing. The new colour is held only in the label's background until
     * SUBMIT reads it with getRGB.
     */
    void getColorChoice(JLabel lbl, String db) {
	JColorChooser cc = new JColorChooser();
	Color color = cc.showDialog(this, "Select Color", lbl.getBackground());
	if(color!=null) {
	    lbl.setBackground(color);
	    // Only the entry whose key equals the owner's current login DB name repaints the desktop
	    // at once; the other colours take effect only through the saved profile.
	    if(db!=null && owner!=null) if(db.equals(owner.getLoginDBname())) owner.setDesktopColor(color);
	}
    }
}
