/*
 * Shows a modal Swing dialog that edits one feature's type, location and qualifier list, or builds
 * a new feature, and hands the result back through showUpdateFeatureDialog. Each constructor
 * stores a bit-mask mode, builds the widgets in jbInit, and then fills them from editFeatElm, the
 * working feature, in initComponent. Qualifiers are kept as QualifierElm objects in a one-column
 * table model. Add, Delete, Change Qualifier and Edit Value change that model, PANEL_MODE records
 * which edit is open, and isDirty with checkComponentEnabled decides which buttons are live.
 * Reflect runs the checks in checkFeatureQualifier and the helpers after it, then writes the type,
 * location and kept rows into editFeatElm and closes; Close or the window button set editFeatElm
 * to null instead.
 */
package tsunami.annotation;

import ddbj.utilJDK1_1.loc.LocDescription;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;

import tsunami.dblib.EntryElm;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.dblib.SourceElm;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.ui.swing.MultiLineMessageDialog;
import tsunami.ui.swing.SingleLineJTextArea;
import tsunami.util.FQResource;
import tsunami.util.ILevelInfo;
import tsunami.util.NotTransQual;
import tsunami.util.base.AppBase;
import tsunami.util.valueerror.ValueER2;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueWarning;
import tsunami.util2.visual.FeatureSequence;

public class UpdateFeatureDialog extends JDialog {

    // Location pane pull down data.
    Object[] INSERT_LOCATION = {"Full span",
                                "Full span(partial both end)"};

    /**
     * The single combLocation choice in multi-mode update; like the insert choices, the chosen
     * string is written as the location text when Reflect succeeds.
     */
    Object[] UPDATE_LOCATION = {
                                "DEPEND EACH FEATURE"
                                };

    /**
     * Items for combOperator. The first entry is only a label: combOperator_itemStateChanged
     * ignores it, and inserts each other entry's text into the location at the caret.
     */
    Object[] OPERATOR_VAL = {"operator",
                             "complement",
                             "join",
                             "order"
                             };

    JTextField tedQualifier = new JTextField();
    /**
     * spaneValue1 (free-text value) and spaneValue2 (list of allowed values) sit in the same grid
     * cell; every code path toggles them as a pair so that one of them shows at a time.
     */
    JScrollPane spaneValue1 = new JScrollPane();
    JTextArea tareaValue = new JTextArea();
    JScrollPane spaneValue2 = new JScrollPane();

    /**
     * PANEL_MODE states. In BROWSE, table clicks reload the value pane through qualChanged. ADD
     * and CHANGE make showEditingQualifierValue open an editor and let tareaValue_keyPressed
     * commit with Enter. DELETE is held only while butDelete_actionPerformed runs.
     */
    private final static byte QUAL_BROWSE = 0;
    private final static byte QUAL_DELETE = 1;
    private final static byte QUAL_ADD = 2;
    private final static byte QUAL_CHANGE = 3;

    /**
     * Mode flags are distinct powers of two that callers OR together, and each test masks with &.
     * Example: FEATURE_SINGLE | FEATURE_UPDATE = 16 + 256 = 272; 272 & FEATURE_MULTI (32) is 0, so
     * the single-feature layout with the editable location is used.
     */
    public static final long FEATURE_SINGLE = 16;
    public static final long FEATURE_MULTI = 32;
    public static final long FEATURE_UPDATE = 256;
    public static final long FEATURE_INSERT = 512;
    public static final long FEATURE_QUAL_UPDATE = 1024;
    public static final long FEATURE_BROWSE = 2048;
    public static final long FEATURE_SEQUENCE_ON = 4096;

    /**
     * Set to true by any change to type, location or qualifiers; checkComponentEnabled enables
     * Reflect only while this is true.
     */
    private boolean isDirty;

    /**
     * On a source feature these qualifiers cannot be added, deleted or value-edited here. The
     * names are bare, with no leading slash, while FQutility.getQualName returns the slash form,
     * which is why the delete and edit paths call trimHeadSlash before comparing.
     */
    private String[] notEditQuals = new String[] {"organism","focus", "transgenic","mol_type"};

    private IConnector connector;
    private FQResource fqresource = TSUNAMIApplication.getFQResource();



    /**
     * The qualifier currently shown or being edited. It is a table row, or during Add a fresh
     * element that is appended to the table before editing.
     */
    private QualifierElm editQualElm = null;
    /**
     * The working feature. Reflect writes into it, showUpdateFeatureDialog returns it, and Close
     * or window closing set it to null so that the caller receives null.
     */
    private FeatureElm editFeatElm = null;
    private byte PANEL_MODE;
    /**
     * Must be set before jbInit runs, because jbInit reads it to relabel the Reflect button in
     * multi mode.
     */
    private long FEATURE_EDIT_MODE;

    /**
     * Both tables map a row index to the same Integer. errFQCombiIdx marks rows whose qualifier
     * does not fit the feature type: they are drawn red and left out when writing. errDupQualIdx
     * marks repeated singleton qualifiers, drawn green. checkFeatureQualifier clears and rebuilds
     * both.
     */
    private Hashtable errFQCombiIdx = new Hashtable();
    private Hashtable errDupQualIdx = new Hashtable();
    /**
     * Stays null with two of the constructors. The translation fill-in, the duplicate-location
     * check, the CDS defaults and the Sequence button all read it.
     */
    private EntryElm orgEntryElm = null;
    private FeatureElm orgFeatElm = null;
    private JDesktopPane deskTop = null;
    /**
     * When true, "source" is left out of the feature choices in insert mode.
     */
    boolean noWriteSourceExist = false;
    /**
     * Counts SELECTED events on combOperator so that the first one, which comes from filling the
     * combo in initComponent, inserts nothing.
     */
    private int combOperatorStateChanged = 0;
    private final String LINE_SEP = System.getProperty("line.separator");
    /**
     * The edited qualifier list. All checks read it, and Reflect copies its rows into editFeatElm.
     * It is declared before tblQualifier so that field initialisation, which runs in textual
     * order, has created it when the table is built.
     */
    QualifierTableModel qualTblMdl = new QualifierTableModel();
    /**
     * Shared by all dialogs; used in butAdd_actionPerformed to refuse /translation on a feature
     * that already carries a qualifier it reports.
     */
    private static NotTransQual notTransQual = new NotTransQual();
    /**
     * Slash-prefixed, matching the form getQualName returns, which checkQualifierIsUsed compares
     * against.
     */
    private final String QUAL_PSEUDO = "/pseudo";
    private final String QUAL_DBXREF = "/db_xref";

    /**
     * Constructor with original FeatureElm.
     * Maintenance of a DescrElm is done within this dialog based on features.
     */
    public UpdateFeatureDialog(EntryElm orgEntryElm, FeatureElm orgFeatElm, IConnector connector, long mode) {
        // Update with entry context. orgEntryElm is stored before the guard. With a null or
        // invalid feature or a null connector the constructor returns before jbInit, so no widgets
        // are built and editFeatElm stays null.
        super(MainFrame.getFrame());
        this.orgEntryElm = orgEntryElm;

        try {
            if( orgFeatElm == null || !orgFeatElm.getStatus() || connector == null ) {
                return;
            }

            // The order matters: mode before jbInit, which reads it, and editFeatElm before
            // initComponent, which fills the widgets from it.
            setDialogMode(mode);
            this.connector = connector;
            jbInit();
            this.orgFeatElm = orgFeatElm;
            // Edits go to the object returned by duplicateFatureElm. orgFeatElm keeps the
            // reference passed in; it is used to detect a type change, to skip itself in the
            // duplicate-location check, and by the Sequence button.
            this.editFeatElm = FQutility.duplicateFatureElm(orgFeatElm);
            initComponent();

        } catch(Exception e) {
            // Any exception during setup is added to the AppBase log, flushed, and shown to the
            // user; the dialog object then remains in whatever state it had reached.
            String LINE_SEP = System.getProperty("line.separator");
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
                                  "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog()." + LINE_SEP);
            try {
              AppBase.dumpMessage();
              AppBase.clear();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
            JOptionPane.showMessageDialog(
                this, "System error. Please call developer.\n"
                + "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog().\n"
                + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Constructor with original FeatureElm.
     * FeatureElm updated here is referred from the outside.
     */
    public UpdateFeatureDialog(FeatureElm orgFeatElm, IConnector connector, long mode) {
        // Same as the entry form, but orgEntryElm stays null, so showEditingQualifierValue skips
        // the automatic /translation and butSequence_actionPerformed does nothing.
        super(MainFrame.getFrame());

        try {
            if( orgFeatElm == null || !orgFeatElm.getStatus() || connector == null ) {
                return;
            }

            setDialogMode(mode);
            this.connector = connector;
            jbInit();
            this.orgFeatElm = orgFeatElm;
            this.editFeatElm = FQutility.duplicateFatureElm(orgFeatElm);
            initComponent();

        } catch(Exception e) {
            String LINE_SEP = System.getProperty("line.separator");
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
                                  "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog()." + LINE_SEP);
            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            JOptionPane.showMessageDialog(
                this, "System error. Please call developer.\n"
                + "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog().\n"
                + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    public UpdateFeatureDialog(EntryElm orgEntryElm, IConnector connector, long mode, boolean noWriteSourceExist) {
        // Constructor for a new feature with entry context. noWriteSourceExist is stored before
        // the connector guard, so it holds even when setup stops early.
        super(MainFrame.getFrame());

        this.noWriteSourceExist = noWriteSourceExist;

        try {
            if( connector == null ) {
                return;
            }

            setDialogMode(mode);
            this.orgEntryElm = orgEntryElm;
            this.connector = connector;
            jbInit();
            // Starts from an empty FeatureElm. initComponent's update and insert branches also
            // require getStatus() to be true on it.
            this.editFeatElm = new FeatureElm(connector);
            initComponent();

        } catch(Exception e) {
            String LINE_SEP = System.getProperty("line.separator");
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
                                  "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog()." + LINE_SEP);
            try {
              AppBase.dumpMessage();
              AppBase.clear();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
            JOptionPane.showMessageDialog(
                this, "System error. Please call developer.\n"
                + "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog().\n"
                + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * New FeatureElm is generated inside. Maintenance is done.
     */
    public UpdateFeatureDialog(IConnector connector, long mode) {
        // New feature without entry or original feature; orgEntryElm and orgFeatElm both stay
        // null.
        super(MainFrame.getFrame());

        try {
            if( connector == null ) {
                return;
            }

            // The connector and mode only need to be set before jbInit; their relative order here
            // has no effect.
            this.connector = connector;
            setDialogMode(mode);
            jbInit();
            this.editFeatElm = new FeatureElm(connector);
            initComponent();

        } catch(Exception e) {
            String LINE_SEP = System.getProperty("line.separator");
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,
                                  "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog()." + LINE_SEP);
            try {
              AppBase.dumpMessage();
              AppBase.clear();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
            JOptionPane.showMessageDialog(
                this, "System error. Please call developer.\n"
                + "Exception was catched at UpdateFeatureDialog:UpdateFeatureDialog().\n"
                + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * These widget fields are declared after the constructors, but field initialisers run before
     * any constructor body, so they exist when jbInit uses them.
     */
    JLabel lblTitle = new JLabel();
    JLabel lblFeature = new JLabel();
    JLabel lblLocation = new JLabel();
    JButton butClose = new JButton();
    JButton butReflect = new JButton();
    JPanel pnlTitle = new JPanel();
    JPanel pnlFeatLoc = new JPanel();
    JPanel pnlQualifiers = new JPanel();
    TitledBorder titledBorder1;
    JScrollPane spaneQualifier = new JScrollPane();
    /**
     * The table is bound to qualTblMdl here; all later row changes go through the model, never
     * through the table.
     */
    JTable tblQualifier = new JTable(qualTblMdl);
    JButton butDelete = new JButton();
    JButton butChangeQualifier = new JButton();
    JButton butAdd = new JButton();
    JLabel lblQualifier = new JLabel();
    JLabel lblValue = new JLabel();
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JList lstValue = new JList();
    JComboBox combFeature = new JComboBox();
    JButton butEditValue = new JButton();

    JScrollPane spaneLocation = new JScrollPane();
    /**
     * The location editor; it stays read-only until Edit Location, with Enter committing and
     * Escape reverting in tedLocation_keyPressed.
     */
    JTextArea tedLocation = new SingleLineJTextArea();
    JButton butEditLocation = new JButton();
    JComboBox combLocation = new JComboBox();

    JButton butSequence = new JButton();
    JTextField tedFeature = new JTextField();
    /**
     * Disabled until Edit Location is pressed, and disabled again when location editing finishes.
     */
    JComboBox combOperator = new JComboBox();

    /**
     * Builds and lays out every widget and wires each listener to its handler; it leaves the
     * mode-dependent widgets hidden for initComponent to reveal.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"  Qualifiers");

        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"   Feature Sequence   ");
        titledBorder3 = new TitledBorder("");
        titledBorder4 = new TitledBorder("");

        // Font style 3 is Font.BOLD | Font.ITALIC.
        lblTitle.setFont(new java.awt.Font("Dialog", 3, 14));
        lblTitle.setForeground(Color.blue);
        lblTitle.setMinimumSize(new Dimension(194, 31));
        lblTitle.setPreferredSize(new Dimension(194, 31));
        this.setResizable(true);
        this.setSize(710, 422);
        this.setName("");
        // Closing the window goes through this_windowClosing, which, like Close, sets editFeatElm
        // to null before disposing.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            this_windowClosing(e);
          }
        });
        this.getContentPane().setLayout(new GridBagLayout());
        lblFeature.setFont(new java.awt.Font("Dialog", 1, 12));
        lblFeature.setToolTipText("");
        lblFeature.setText("Feature");
        lblFeature.setMinimumSize(new Dimension(55, 22));
        lblFeature.setPreferredSize(new Dimension(55, 22));
        lblLocation.setMinimumSize(new Dimension(55, 22));
        lblLocation.setPreferredSize(new Dimension(55, 22));
        lblLocation.setText("Location");
        lblLocation.setToolTipText("");
        lblLocation.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setMinimumSize(new Dimension(109, 25));
        butClose.setPreferredSize(new Dimension(109, 25));
        butClose.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butClose_actionPerformed(e);
          }
        });
        butClose.setText("Close");
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butReflect.setFont(new java.awt.Font("Dialog", 1, 12));
        butReflect.setText("Reflect");
        butReflect.setMinimumSize(new Dimension(109, 25));
        butReflect.setPreferredSize(new Dimension(109, 25));
        butReflect.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butReflect_actionPerformed(e);
          }
        });
        pnlTitle.setLayout(new GridBagLayout());
        pnlFeatLoc.setLayout(new GridBagLayout());
        pnlQualifiers.setBorder(titledBorder1);
        pnlQualifiers.setMinimumSize(new Dimension(668, 246));
        pnlQualifiers.setPreferredSize(new Dimension(668, 246));
        pnlQualifiers.setLayout(new GridBagLayout());
        spaneQualifier.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spaneQualifier.setMinimumSize(new Dimension(168, 216));
        spaneQualifier.setPreferredSize(new Dimension(168, 216));
        butDelete.setFont(new java.awt.Font("Dialog", 1, 12));
        butDelete.setMargin(new Insets(2, 5, 2, 5));
        butDelete.setText("Delete");
        butDelete.setMinimumSize(new Dimension(70, 20));
        butDelete.setPreferredSize(new Dimension(70, 20));
        butDelete.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butDelete_actionPerformed(e);
          }
        });
        butChangeQualifier.setFont(new java.awt.Font("Dialog", 1, 12));
        butChangeQualifier.setMargin(new Insets(2, 5, 2, 5));
        butChangeQualifier.setText("Change Qualifier");
        butChangeQualifier.setMinimumSize(new Dimension(121, 22));
        butChangeQualifier.setPreferredSize(new Dimension(121, 22));
        butChangeQualifier.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butChangeQualifier_actionPerformed(e);
          }
        });
        butAdd.setFont(new java.awt.Font("Dialog", 1, 12));
        butAdd.setNextFocusableComponent(butDelete);
        butAdd.setMargin(new Insets(2, 5, 2, 5));
        butAdd.setText("Add");
        butAdd.setMinimumSize(new Dimension(70, 20));
        butAdd.setPreferredSize(new Dimension(70, 20));
        butAdd.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butAdd_actionPerformed(e);
          }
        });
        tedQualifier.setEditable(false);
        tedQualifier.setMargin(new Insets(0, 5, 0, 5));
        tedQualifier.setMinimumSize(new Dimension(326, 24));
        tedQualifier.setPreferredSize(new Dimension(326, 24));
        lblQualifier.setMinimumSize(new Dimension(66, 24));
        lblQualifier.setPreferredSize(new Dimension(66, 24));
        lblQualifier.setText("Qualifier :");
        lblQualifier.setToolTipText("");
        lblValue.setToolTipText("");
        lblValue.setText("Value :");
        lblValue.setMinimumSize(new Dimension(63, 24));
        lblValue.setPreferredSize(new Dimension(63, 24));
        spaneValue1.setMinimumSize(new Dimension(326, 193));
        spaneValue1.setPreferredSize(new Dimension(326, 193));
        spaneValue1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        tblQualifier.setName("");
        tblQualifier.setIntercellSpacing(new Dimension(5, 1));
        tblQualifier.setRowHeight(20);
        // Key presses, key releases, clicks and mouse releases all call qualChanged, so selection
        // by keyboard or mouse refreshes the value pane.
        tblQualifier.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            tblQualifier_keyPressed(e);
          }
          public void keyReleased(KeyEvent e) {
            tblQualifier_keyReleased(e);
          }
        });
        tblQualifier.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            tblQualifier_mouseClicked(e);
          }
          public void mouseReleased(MouseEvent e) {
            tblQualifier_mouseReleased(e);
          }
        });
        spaneValue2.setVisible(false);
        spaneValue2.setBorder(BorderFactory.createEtchedBorder());
        spaneValue2.setMinimumSize(new Dimension(326, 193));
        spaneValue2.setPreferredSize(new Dimension(326, 193));
        tareaValue.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            tareaValue_keyPressed(e);
          }
        });
        lstValue.addMouseListener(new java.awt.event.MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            lstValue_mouseClicked(e);
          }
        });
        combFeature.setMinimumSize(new Dimension(219, 21));
        combFeature.setPreferredSize(new Dimension(219, 21));
        combFeature.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            combFeature_actionPerformed(e);
          }
        });
        combFeature.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            combFeature_itemStateChanged(e);
          }
        });

        // Word wrapping keeps long qualifier values readable; the black disabled color keeps text
        // legible when the area is disabled.
        tareaValue.setWrapStyleWord(true);
        tareaValue.setLineWrap(true);
        tareaValue.setDisabledTextColor(Color.black);
        tareaValue.setEditable(false);
        butEditValue.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butEditValue_actionPerformed(e);
          }
        });
        butEditValue.setMinimumSize(new Dimension(121, 22));
        butEditValue.setPreferredSize(new Dimension(121, 22));
        butEditValue.setText("Edit Value");
        butEditValue.setMargin(new Insets(2, 5, 2, 5));
        butEditValue.setFont(new java.awt.Font("Dialog", 1, 12));
        tedLocation.setDisabledTextColor(Color.black);
        tedLocation.setFont(new java.awt.Font("Monospaced", 0, 12));
        tedLocation.setEditable(false);
        tedLocation.setLineWrap(true);
        tedLocation.setWrapStyleWord(false);
        tedLocation.addKeyListener(new java.awt.event.KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            tedLocation_keyPressed(e);
          }
        });
        spaneLocation.setMinimumSize(new Dimension(463, 56));
        spaneLocation.setPreferredSize(new Dimension(463, 56));
        butEditLocation.setFont(new java.awt.Font("Dialog", 1, 12));
        butEditLocation.setText("Edit Location");
        butEditLocation.setMinimumSize(new Dimension(127, 25));
        butEditLocation.setPreferredSize(new Dimension(127, 25));
        butEditLocation.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butEditLocation_actionPerformed(e);
          }
        });
        combLocation.setMinimumSize(new Dimension(448, 24));
        combLocation.setPreferredSize(new Dimension(448, 24));
        butSequence.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            butSequence_actionPerformed(e);
          }
        });
        butSequence.setMinimumSize(new Dimension(121, 22));
        butSequence.setPreferredSize(new Dimension(121, 22));
        butSequence.setText("Sequence");
        butSequence.setMargin(new Insets(2, 5, 2, 5));
        butSequence.setFont(new java.awt.Font("Dialog", 1, 12));
        tedFeature.setEditable(false);
        tedFeature.setMinimumSize(new Dimension(219, 21));
        tedFeature.setPreferredSize(new Dimension(219, 21));
        combOperator.setEnabled(false);
        combOperator.setMinimumSize(new Dimension(112, 21));
        combOperator.setPreferredSize(new Dimension(112, 21));
        combOperator.addItemListener(new java.awt.event.ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            combOperator_itemStateChanged(e);
          }
        });
        // Three grid rows: the title, the feature and location row, and the qualifier panel, which
        // takes all extra vertical space.
        this.getContentPane().add(pnlTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        pnlTitle.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(pnlFeatLoc, new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        pnlFeatLoc.add(lblFeature, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        pnlFeatLoc.add(combFeature, new GridBagConstraints(1, 0, 1, 1, 20.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlFeatLoc.add(tedFeature, new GridBagConstraints(2, 0, 1, 1, 20.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        pnlFeatLoc.add(combOperator, new GridBagConstraints(3, 0, 1, 1, 10.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        pnlFeatLoc.add(butReflect, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        pnlFeatLoc.add(butClose, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
        pnlFeatLoc.add(lblLocation, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        // spaneLocation and combLocation occupy the same cell (1,1, four columns wide);
        // initComponent shows the text editor in single mode and the combo in multi mode.
        pnlFeatLoc.add(spaneLocation, new GridBagConstraints(1, 1, 4, 1, 100.0, 100.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
        pnlFeatLoc.add(combLocation, new GridBagConstraints(1, 1, 4, 1, 100.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        pnlFeatLoc.add(butEditLocation, new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.getContentPane().add(pnlQualifiers, new GridBagConstraints(0, 2, 1, 1, 100.0, 100.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
        spaneLocation.getViewport().add(tedLocation);
        pnlQualifiers.add(spaneQualifier, new GridBagConstraints(0, 0, 1, 6, 25.0, 100.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0, 2, 5, 5), 0, 0));
        pnlQualifiers.add(butAdd, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlQualifiers.add(butDelete, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlQualifiers.add(butEditValue, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlQualifiers.add(butChangeQualifier, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlQualifiers.add(butSequence, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlQualifiers.add(lblQualifier, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlQualifiers.add(lblValue, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlQualifiers.add(tedQualifier, new GridBagConstraints(3, 0, 1, 1, 75.0, 0.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(0, 5, 1, 5), 0, 0));
        pnlQualifiers.add(spaneValue1, new GridBagConstraints(3, 1, 1, 5, 70.0, 100.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(1, 5, 0, 3), 0, 0));
        // spaneValue2 shares spaneValue1's cell; see the field comment on the pair.
        pnlQualifiers.add(spaneValue2, new GridBagConstraints(3, 1, 1, 5, 70.0, 100.0
            , GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(1, 5, 0, 3), 0, 0));
        spaneQualifier.getViewport().add(tblQualifier, null);
        spaneValue2.getViewport().add(lstValue, null);
        spaneValue1.getViewport().add(tareaValue, null);
        // Being modal, setVisible(true) in showUpdateFeatureDialog blocks until dispose is called.
        this.setModal(true);
        tblQualifier.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstValue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblQualifier.getTableHeader().setReorderingAllowed(false);
        tblQualifier.getTableHeader().setResizingAllowed(false);
        tareaValue.setOpaque(false);
        tareaValue.setBackground(Color.white);
        tedQualifier.setText("");
        tareaValue.setText("");

        // Hide every mode-specific control; initComponent shows those that the mode needs.
        spaneLocation.setVisible(false);
        combLocation.setVisible(false);
        butEditLocation.setVisible(false);
        combFeature.setVisible(true);
        tedFeature.setVisible(false);
        butSequence.setVisible(false);
        combOperator.setVisible(false);

        // In multi mode the button text becomes "Write to DB", and butReflect_actionPerformed asks
        // for confirmation only when it sees that exact text.
        if ( (FEATURE_EDIT_MODE & FEATURE_MULTI) != 0 ) {
            butReflect.setText("Write to DB");
        }
    }
    private void setDialogMode(long mode) {
        this.FEATURE_EDIT_MODE = mode;
    }
    private void initComponent() {
        // The value list stays disabled until showEditingQualifierValue shows it for a listed
        // qualifier.
        lstValue.setEnabled(false);

        // Only the first matching branch runs, in the order update, insert, browse. A mode with
        // none of these bits set gets only the common tail below.
        if ( (FEATURE_EDIT_MODE & FEATURE_UPDATE) != 0
             && editFeatElm != null && editFeatElm.getStatus()
             ) {

            //////////////////////////////
            // Update FeatureElm
            //////////////////////////////
            lblTitle.setText("Update Feature");
            // isDirty is reset so that Reflect starts disabled.
            this.isDirty = false;

            // A source feature can only stay source: its combo holds only "source", while other
            // features may switch to any type except source. If the current name is not among the
            // resource features, no item is selected explicitly and the combo shows its first
            // item.
            String kfName = FQutility.getFeatName(editFeatElm.getKfId());
            if ( !kfName.equals("source") ) {
              String[] features = fqresource.getAllFeatures();
              boolean selFeat = false;
              for ( int i = 0; i < features.length; i++ ) {
                if ( !features[i].equals("source") ) {
                  combFeature.addItem(features[i]);
                  if ( kfName != null ) {
                    if ( features[i].equals(kfName) ) {
                      selFeat = true;
                    }
                  }
                }
              }
              if ( selFeat == true ) {
                combFeature.setSelectedItem(kfName);
              }
            } else {
              combFeature.addItem("source");
            }

            // Set Qualifier
            QualifierSet qualSet = editFeatElm.getQualifiers();
            // The first qualifier is preselected and its name and value are shown.
            if ( qualSet.noe() > 0 ) {
                qualTblMdl.addRows(qualSet);
                editQualElm = (QualifierElm) qualSet.getElement(0);
                tblQualifier.setRowSelectionInterval(0, 0);
                setQualInf();
            }

            // Multi mode replaces the editable location with the fixed choice list; single mode
            // shows the location text, Edit Location and the operator combo.
            if ( (FEATURE_EDIT_MODE & FEATURE_MULTI) != 0 ) {
                for ( int i = 0; i < UPDATE_LOCATION.length; i++ ) {
                    combLocation.addItem(UPDATE_LOCATION[i]);
                }
                combLocation.setVisible(true);

            } else {

                // Set Location
                tedLocation.setText(editFeatElm.getLocation());
                spaneLocation.setVisible(true);
                butEditLocation.setVisible(true);

                for ( int i = 0; i < OPERATOR_VAL.length; i++ ) {
                    combOperator.addItem(OPERATOR_VAL[i]);
                }
                combOperator.setVisible(true);
            }

            checkComponentEnabled();
        } else if ( (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0
                    && editFeatElm != null && editFeatElm.getStatus()
                    ) {
            lblTitle.setText("Insert Feature");
            this.isDirty = false;
            String[] features = fqresource.getAllFeatures();
            // "none" is a sentinel first choice; while it is selected, checkComponentEnabled locks
            // everything except the feature combo, Edit Location and Close.
            combFeature.addItem("none");
            for ( int i = 0; i < features.length; i++ ) {
                String s = features[i];
                if(noWriteSourceExist){
                    // The inner test repeats the outer one; together they drop only "source" when
                    // noWriteSourceExist is set.
                    if(noWriteSourceExist && !s.equals("source"))
                        combFeature.addItem(features[i]);
                }else{
                    combFeature.addItem(features[i]);
                }
            }

            // Set Location
            if ( (FEATURE_EDIT_MODE & FEATURE_MULTI) != 0 ) {
                // In multi mode the location is chosen from INSERT_LOCATION; otherwise it starts
                // empty and is typed through Edit Location.
                for ( int i = 0; i < INSERT_LOCATION.length; i++ ) {
                    combLocation.addItem(INSERT_LOCATION[i]);
                }
                combLocation.setVisible(true);
            } else {

                tedLocation.setText("");
                spaneLocation.setVisible(true);
                butEditLocation.setVisible(true);

                for ( int i = 0; i < OPERATOR_VAL.length; i++ ) {
                    combOperator.addItem(OPERATOR_VAL[i]);
                }
                combOperator.setVisible(true);
            }

            checkComponentEnabled();

        } else if ( ((FEATURE_EDIT_MODE & FEATURE_QUAL_UPDATE) == 0
                     || editFeatElm == null || !editFeatElm.getStatus())
                   && ((FEATURE_EDIT_MODE & FEATURE_BROWSE) != 0
                       && editFeatElm != null && editFeatElm.getStatus())
                   ) {
            //////////////////////////////
            // Check DescrElm By Now.
            //////////////////////////////
            lblTitle.setText("Check Feature Sequence");
            this.isDirty = false;

            // Set FeatureElm
            String kfName = FQutility.getFeatName(editFeatElm.getKfId());
            combFeature.addItem(kfName);

            // Set Location
            tedLocation.setText(editFeatElm.getLocation());
            spaneLocation.setVisible(true);

            // Set Qualifiers
            QualifierSet qualSet = editFeatElm.getQualifiers();
            if ( qualSet.noe() > 0 ) {
                qualTblMdl.addRows(qualSet);
                editQualElm = (QualifierElm) qualSet.getElement(0);
                tblQualifier.setRowSelectionInterval(0, 0);
                setQualInf();
            }

            // Set Component
            pluralComponentSetEnable(false);
            // Read-only view: every control is switched off, then only the feature combo, Close,
            // the location text and the table are switched back on.
            combFeature.setEnabled(true);
            butClose.setEnabled(true);
            tedLocation.setEnabled(true);
            tblQualifier.setEnabled(true);
        }

        // The feature list is made a heavyweight popup instead of the lightweight default.
        combFeature.setLightWeightPopupEnabled(false);
        this.repaint();
    }

    private void checkComponentEnabled() {

        // Later rules override earlier ones, so the order of these blocks decides the result.
        // Example: in insert mode with "none" selected and isDirty true, Reflect is first enabled
        // and then disabled by the insert block.
        pluralComponentSetEnable(false);

        // With no rows, only Add, Close and Edit Location come back, since Delete, Edit Value and
        // the other row actions need a selected row.
        if ( qualTblMdl.getRowCount() > 0 ) {
            pluralComponentSetEnable(true);
        } else {
            butAdd.setEnabled(true);
            butClose.setEnabled(true);
            butEditLocation.setEnabled(true);
        }
        combFeature.setEnabled(true);

        if ( this.isDirty ) {
            butReflect.setEnabled(true);
            if ((FEATURE_EDIT_MODE & FEATURE_SINGLE) != 0) {
                // In single mode a feature cannot be reflected with an empty location.
                if (tedLocation.getText().length() == 0) {
                    butReflect.setEnabled(false);
                }
            }

        } else {
            butReflect.setEnabled(false);
        }

        if ( (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0 ) {
            // The cast holds because both combo lists are filled only with Strings.
            if ( ((String)combFeature.getSelectedItem()).equals("none") ) {
                pluralComponentSetEnable(false);
                combFeature.setEnabled(true);
                butAdd.setEnabled(false);
                butEditLocation.setEnabled(true);
                butClose.setEnabled(true);
            }
        } else if ( this.isDirty
                    && spaneLocation.isVisible() ) {
            // After another Feature is selected,
            //  when a new Feature is designated contrary to an original Location(tedLocation),
            //   a reset button makes selectable and setting disable
            if ( tedLocation.getText().trim().equals("") ) {
                butReflect.setEnabled(false);
            } else {
                butReflect.setEnabled(true);
            }
        }

        this.repaint();
    }

    /**
     * Toggles the ten main controls together; the location text, the value panes and combOperator
     * are not touched here.
     */
    private void pluralComponentSetEnable(boolean b) {
        combFeature.setEnabled(b);
        tblQualifier.setEnabled(b);
        butAdd.setEnabled(b);
        butDelete.setEnabled(b);
        butEditValue.setEnabled(b);
        butChangeQualifier.setEnabled(b);
        butReflect.setEnabled(b);
        butClose.setEnabled(b);
        butEditLocation.setEnabled(b);
        butSequence.setEnabled(b);
        this.repaint();
    }

    public FeatureElm showUpdateFeatureDialog() {
        // Logs the call and flushes the log, then blocks on the modal dialog. It returns
        // editFeatElm as it stands at close: set after a successful Reflect, null after Close,
        // window closing, or an unknown feature type at Reflect.
        AppBase.throwMessage("UpdateFeatureDialog:showUpdateFeatureDialog() was called.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.setVisible(true);
        return editFeatElm;
    }

    public void changeCellRenderer() {

        // The renderer is found by the empty column identifier that QualifierTableModel sets, and
        // a new RowRenderer is installed on each call so that the red and green marks follow the
        // latest check.
        if ( tblQualifier != null
             && tblQualifier.getColumnCount() > 0 ) {

            tblQualifier.getColumn("").setCellRenderer(new RowRenderer());
            tblQualifier.repaint();
        }
    }

    private void showEditingQualifierValue() {

        // Shows the selected qualifier. In ADD or CHANGE mode it opens the editor that fits it:
        // free text when the resource has no value list, a list otherwise, or nothing for a
        // no-value qualifier.
        if ( editQualElm != null && editQualElm.getStatus() ) {
            editQualElm.getType();
            String qualName = FQutility.getQualName(editQualElm.getKqId());
            if ( qualName != null && fqresource != null ) {
                tedQualifier.setText(qualName);
                if ( PANEL_MODE == QUAL_ADD
                     || PANEL_MODE == QUAL_CHANGE ) {
                    // The value lists in the resource are keyed by names without the leading
                    // slash.
                    String purifiedQual = FQutility.trimHeadSlash(qualName);
                    String qualValue = FQutility.getQualValue(editQualElm);
                    qualValue = qualValue != null ? qualValue : "";
                    String[] qualValues = null;

                    // QualVlue.txt can't include "geo_loc_name", so Value List must be taken by this.
                    if ( purifiedQual.equals("geo_loc_name") ) {
                        qualValues = fqresource.getQualValuesNotSorted(purifiedQual);

                    } else {
                        qualValues = fqresource.getQualValues(purifiedQual);
                    }

                    // No fixed list, so free text. All main controls are locked until
                    // tareaValue_keyPressed commits with Enter.
                    if ( qualValues == null ) {
                        spaneValue1.setVisible(true);
                        spaneValue2.setVisible(false);
                        tareaValue.setBackground(Color.white);
                        tareaValue.setOpaque(true);
                        tareaValue.setEditable(true);
                        pluralComponentSetEnable(false);
                        LocDescription locDesc = null;
                        tareaValue.setText("");

                        // /translation is filled in automatically only when the entry is known,
                        // the dialog is in single mode and the qualifier has no value yet.
                        if (purifiedQual.equals("translation")){
                          if (orgEntryElm != null &&
                              (FEATURE_EDIT_MODE & FEATURE_SINGLE) != 0 &&
                              qualValue.length() == 0) {
                            // set translation
                            String[] errMsg = FQutility.getLocationErrorMessage(orgEntryElm,
                              tedLocation.getText());
                            // Location errors are shown and stop the fill-in; warnings are only
                            // shown.
                            String[] warnMsg = FQutility.getLocationWarningMessage(orgEntryElm,
                                tedLocation.getText());

                            if (errMsg.length != 0) {
                              JOptionPane.showMessageDialog(this,
                                FQutility.stringArrayToString(errMsg, "\n") +
                                 "\nThis feature has error location, so can't set translation value.",
                                 "ERROR", JOptionPane.ERROR_MESSAGE);
                            }
                            if (warnMsg.length != 0) {
                              JOptionPane.showMessageDialog(this,
                                FQutility.stringArrayToString(warnMsg, "\n") +
                                "\nThis feature has location warning.",
                                "WARNING", JOptionPane.WARNING_MESSAGE);
                            }

                            // Parses the location, then FQutility.getAmino derives the amino-acid
                            // text from the entry with the current table qualifiers (via
                            // getQuals). locView is filled by that call and handed to checkTrans
                            // as an array.
                            if (errMsg.length == 0) {
                              locDesc = LocDescription.parseDescriptionAll(tedLocation.
                                  getText());
                              Vector locView = new Vector();
                              String translation = FQutility.getAmino(
                                  orgEntryElm, tedLocation.getText(), getQuals(),
                                  locDesc, locView);
                              String[] s = new String[locView.size()];
                              locView.copyInto(s);
                              String[] checkRet = FQutility.checkTrans(locDesc, translation, s);

                              // Delimiter spaces are removed and a final stop codon is trimmed
                              // according to the parsed location before the text becomes the
                              // value.
                              qualValue = FQutility.trimLastStopCodon(
                                  FQutility.trimDelimiter(translation, " "),
                                  locDesc);
                              // Violations are listed one per row in a scrollable table, and the
                              // same rows are also put on the clipboard by copy.
                              if (checkRet.length > 0) {
                                String issue = "Detail of violation.";
                                String[] col = {
                                  issue, };
                                String[][] msgTable = new String[checkRet.length][1];
                                for (int i = 0; i < checkRet.length; i++) {
                                  msgTable[i][0] = checkRet[i];
                                }
                                JScrollPane scrollPane = new JScrollPane(new
                                  JTable(msgTable, col),
                                  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                                scrollPane.setPreferredSize(new Dimension(300, 250));
                                JOptionPane.showMessageDialog(this, scrollPane,
                                    "<Translation error>", JOptionPane.WARNING_MESSAGE);
                                this.copy(col, msgTable);
                              }

                            }
                          }
                          else if ( (FEATURE_EDIT_MODE & FEATURE_MULTI) != 0 ) {
                              // In multi mode the value is set at write time, so this message is
                              // stored as the value and the editor closes back to BROWSE with
                              // isDirty set. The message then also becomes the displayed text
                              // through the common setText below.
                              qualValue = "[MESSAGE] Value is set when <Write to DB> button is pushed.";

                              FQutility.setQualElmValue(editQualElm,qualValue);
                              spaneValue1.setVisible(true);
                              spaneValue2.setVisible(false);
                              tareaValue.setText("");
                              tareaValue.setEditable(false);
                              tareaValue.setOpaque(false);
                              pluralComponentSetEnable(true);
                              PANEL_MODE = QUAL_BROWSE;
                              this.isDirty = true;
                          }
                        }

                        // For an empty /ff_definition a default built by getDefaultFFdef from the
                        // current source qualifiers is placed in the editor.
                        if(purifiedQual.equals("ff_definition")) {
                            //ff_definitionだけ特殊
                            //割と定型なのでデフォルト付き
                            if (qualValue != null && qualValue.length() > 0) {
                              tareaValue.setText(qualValue);
                            } else {
                              tareaValue.setText(this.getDefaultFFdef(getQuals()));
                            }
                        } else{
                            tareaValue.setText(qualValue);
                        }


                        // The caret is put at the start and focus is moved so that typing begins
                        // at once.
                        tareaValue.getCaret().setVisible(true);
                        tareaValue.getCaret().setDot(0);
                        tareaValue.requestFocus();
                    } else {

                        // To delete "No value" qualifier.
                        if ( qualValues[0].equals("PHI_VALUE") ) {
                            // A list whose first entry is PHI_VALUE means the qualifier takes no
                            // value: nothing is edited, and the dialog goes back to BROWSE with
                            // isDirty set.
                            spaneValue1.setVisible(true);
                            spaneValue2.setVisible(false);
                            tareaValue.setText("");
                            tareaValue.setEditable(false);
                            tareaValue.setOpaque(false);
                            pluralComponentSetEnable(true);
                            PANEL_MODE = QUAL_BROWSE;
                            this.isDirty = true;

                        } else {
                            // Allowed values are shown in the list and the current value is
                            // selected. A non-empty value that is not in the list is appended and
                            // selected. Example: list {a, b} with current value c shows a, b, c
                            // with c selected. Controls stay locked until a double click in
                            // lstValue_mouseClicked.
                            spaneValue1.setVisible(false);
                            spaneValue2.setVisible(true);
                            lstValue.setEnabled(true);
                            lstValue.setBackground(Color.white);
                            lstValue.setListData(qualValues);
                            int qualValueIdx = -1;
                            // The loop does not stop at a hit, so if the list repeats a value, the
                            // last matching index wins.
                            for ( int i = 0; i < qualValues.length; i++ ) {
                                if ( qualValue != null ) {
                                    if ( qualValues[i].equals(qualValue) ) {
                                        qualValueIdx = i;
                                    }
                                }
                            }
                            if ( qualValueIdx >= 0 ) {
                                lstValue.setSelectedIndex(qualValueIdx);
                                lstValue.ensureIndexIsVisible(qualValueIdx);
                            } else if ( qualValue.length() > 0 ) {
                                Vector qualValuesVec = FQutility.stringArrayToVec(qualValues);
                                qualValuesVec.addElement(qualValue);
                                lstValue.setListData(qualValuesVec);
                                lstValue.setSelectedIndex(qualValuesVec.size() - 1);
                                lstValue.ensureIndexIsVisible(qualValuesVec.size() - 1);
                            }
                            pluralComponentSetEnable(false);
                        }
                    }

                } else {
                    // In BROWSE or DELETE mode the value is only displayed, with null shown as an
                    // empty string.
                    spaneValue1.setVisible(true);
                    spaneValue2.setVisible(false);
                    String qualValue = FQutility.getQualValue(editQualElm);
                    tareaValue.setText(qualValue != null ? qualValue : "");
                }
            } else {
                // The logged and shown text names butEditValue_actionPerformed, the usual caller.
                AppBase.throwError("qualifier or FQResource was null at UpdateFeatureDialog:butEditValue_actionPerformed().");
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JOptionPane.showMessageDialog(this, "qualifier or FQResource was null at UpdateFeatureDialog:" + "butEditValue_actionPerformed()."
                        , "ERROR", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    void tareaValue_keyPressed(KeyEvent e) {
        // Enter commits the typed value only while an ADD or CHANGE edit is open; other keys are
        // left to the text area.
        if ( editQualElm != null && editQualElm.getStatus() ) {
            int kc = e.getKeyCode();
            if ( kc == KeyEvent.VK_ENTER ) {
                if ( PANEL_MODE == QUAL_ADD
                     || PANEL_MODE == QUAL_CHANGE ) {
                    String qualName = FQutility.getQualName(editQualElm.getKqId());
                    // The value is trimmed, so surrounding spaces and line breaks never reach the
                    // qualifier.
                    String value = tareaValue.getText().trim();
                    if ( qualName != null && value != null ) {
                        try {
                            // checkQualifierValue returns true both for blocking errors and when
                            // the user declines a warning.
                            boolean e2 = checkQualifierValue(qualName, value);
                            // Consuming the Enter key stops the text area's own Enter binding from
                            // inserting a line break, and the editor stays open for correction.
                            if (e2) {
                                // error
                                e.consume();
                            } else {
                              // setQualElmValue returns null on success and a message on failure;
                              // a failure also leaves the editor open.
                              String funcRet = FQutility.setQualElmValue(editQualElm, value);
                                if (funcRet != null) {
                                    JOptionPane.showMessageDialog(
                                      this,
                                      "This work was canceled.\n" + funcRet,
                                      "ERROR", JOptionPane.ERROR_MESSAGE);
                                } else {
                                  // The area becomes read-only before the text area's key binding
                                  // runs, so the Enter that committed the value does not add a
                                  // line break.
                                  tareaValue.setEditable(false);
                                  tareaValue.setOpaque(false);
                                  tareaValue.getCaret().setVisible(false);
                                  this.isDirty = true;
                                  checkComponentEnabled();
                                  PANEL_MODE = QUAL_BROWSE;
                                }
                            }
                        } catch(Exception ex) {
                            String LINE_SEP = System.getProperty("line.separator");
                            AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR,
                                                  "Exception was catched at UpdateFeatureDialog:tareaValue_keyPressed()." + LINE_SEP);
                            try {
                                AppBase.dumpMessage();
                                AppBase.clear();
                            } catch (IOException ee) {
                                ee.printStackTrace();
                            }
                            JOptionPane.showMessageDialog(
                                this, "System error. Please call developer.\n"
                                + "Exception was catched at UpdateFeatureDialog:tareaValue_keyPressed().\n"
                                + ex.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    boolean changeQualifier(String newQualName) {
        // Returns true only when the selected row has been replaced by a new element of the named
        // qualifier.
        boolean isCorrect = false;
        int selectedQualRow = tblQualifier.getSelectedRow();
        if ( newQualName != null && selectedQualRow != -1 ) {
            // The selected row's existing value is validated against the new qualifier's rules
            // before anything is built.
            String oldValue = FQutility.getQualValue(qualTblMdl.getRowQualifierElm(selectedQualRow));
            if ( oldValue != null ) {
                try {
                    boolean error = checkQualifierValue(newQualName, oldValue);
                    if ( !error ) {
                        QualifierElm newQualElm = new QualifierElm(connector);
                        long newKqId = FQutility.getKqId(newQualName);

                        // The new element takes its value from the text currently shown in
                        // tareaValue; it replaces the old row at the same index, so the row keeps
                        // its position.
                        if ( newQualElm != null && newQualElm.getStatus()
                             && newKqId != -1 && newQualElm.setKqId(newKqId) ) {
                          String funcRet = FQutility.setQualElmValue(newQualElm,
                              this.tareaValue.getText());
                          if (funcRet != null) {
                            JOptionPane.showMessageDialog(
                              this,
                              "This work was canceled.\n" + funcRet,
                              "ERROR", JOptionPane.ERROR_MESSAGE);
                          }
                          else {
                            qualTblMdl.deleteRowQualifierElm(selectedQualRow);
                            qualTblMdl.insertRowQualifierElm(selectedQualRow,
                                newQualElm);
                            this.tareaValue.setEditable(false);
                            this.tareaValue.setOpaque(false);
                            pluralComponentSetEnable(true);
                            isCorrect = true;
                            PANEL_MODE = QUAL_BROWSE;
                          }
                        }
                    }
                } catch (Exception e) {
                    // A missing checking class for the qualifier gets its own message; any other
                    // exception is reported generally. Both cancel the change.
                    if ( e instanceof ClassNotFoundException ) {
                        String LINE_SEP = System.getProperty("line.separator");
                        AppBase.throwMessage(
                        		"Checking Class for \"" + newQualName + "\"was not found at UpdateFeatureDialog:" + "changeQualifier()."
                                            + LINE_SEP + e.toString());
                        try {
                          AppBase.dumpMessage();
                          AppBase.clear();
                        } catch (IOException ex) {
                          ex.printStackTrace();
                        }
                        JOptionPane.showMessageDialog(this, "This work was canceled.\n Checking Class for \"" + newQualName
                                + "\""
                                + "was not found.\n"
                                + e.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
                    } else {
                        String LINE_SEP = System.getProperty("line.separator");
                        AppBase.throwMessage(
                        		"Exception was catched at UpdateFeatureDialog:changeQualifier()." + LINE_SEP + e.toString());
                        try {
                          AppBase.dumpMessage();
                          AppBase.clear();
                        } catch (IOException ex) {
                          ex.printStackTrace();
                        }
                        JOptionPane.showMessageDialog(this, "This work was canceled by Exception.\n" + e.toString(), "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        return isCorrect;
    }

    private boolean checkQualifierValue(String qualName, String qualValue) throws
        Exception {
        // Returns true when the value must not be accepted. ValueWarning and ValueER2 results are
        // shown without blocking, while ValueError results or plain Strings block. Example: errors
        // [ValueWarning, String] give both messages, true, and a "canceled" prefix; [ValueWarning]
        // alone gives false.
        boolean rt = false;

		List errs = FQutility.checkQualifierValue(qualName, qualValue, this.editFeatElm);
        List warns = FQutility.checkQualifierValueWar(qualName, qualValue);
        if ( errs.size() > 0 ) {
          String[] errMsg = new String[errs.size()];
          Object obj;
          for ( int i = 0; i < errs.size(); i++ ) {
            obj = errs.get(i);
            try {
              //warningとして保持
              errMsg[i] = ((ValueWarning) obj).getMessage(qualName);
            } catch (ClassCastException e) {
              try {
                errMsg[i] = ((ValueER2) obj).getMessage(qualName);
              } catch (ClassCastException ex) {
                  try {
                    errMsg[i] = ((ValueError) obj).getMessage(qualName);
                    rt = true;
                  } catch (ClassCastException e1) {
                      //StringをMessageDialogをポップする前に一度errMsgリストに保持
                      errMsg[i] = (String)obj;
                      rt = true;
                  }
              }
            }
          }
          // The shared message dialog comes from MainFrame; title code 2 is used when the value is
          // refused and 1 when it is only reported.
          MultiLineMessageDialog aD = MainFrame.getMessageDialog();
          String message = FQutility.stringArrayToString(errMsg, "\n");
          if ( rt ) {
              aD.setTitle(2);
              message = "This work was canceled.\n" + message;

          } else {
              aD.setTitle(1);
          }

          aD.setMessage(message);
          aD.show();

        }
        else {
            rt = false;
        }
        // Warnings are shown, then a Yes/No confirmation follows; anything but Yes turns the
        // result into a refusal. The warnings list must hold only Strings, since toArray into a
        // String[] throws ArrayStoreException for anything else.
        if (warns.size() >0) {
          String[] warnMsg = new String[warns.size()];
          warns.toArray(warnMsg);
          JOptionPane.showMessageDialog(this, warnMsg, "Warning Message"
                                        , JOptionPane.WARNING_MESSAGE);
          if (JOptionPane.showConfirmDialog(this,
                                            "Are you sure?",
                                            "Confirm Dialog",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE)
                != JOptionPane.YES_OPTION) {
            rt = true;
          }
        }

        return rt;
    }

    public void setDesktopPane(JDesktopPane deskTop) {
        // Must be called before the Sequence button can open anything, since
        // butSequence_actionPerformed requires a desktop pane.
        this.deskTop = deskTop;
    }

    private String[] checkFeatureQualifier() {

        // Runs every feature/qualifier check against the current table and returns the messages.
        // Entries prefixed [ERROR] make Reflect refuse and [WARNING] ones make it ask. It also
        // refreshes the red and green row marks.
        Vector retVec = new Vector();
        if ( connector != null ) {
            String kfName = (String)combFeature.getSelectedItem();
            long kfId = FQutility.getKfId(kfName);

            // The row marks are rebuilt from scratch, so rows fixed since the last check lose
            // their color.
            errFQCombiIdx.clear();
            errDupQualIdx.clear();

            // The start index is fixed at 0, so every row is checked.
            int selectedRow = 0;
            int size = qualTblMdl.getRowCount();
            String aQual;
            QualifierSet qualSet = new QualifierSet();
            Vector vec = new Vector();
            // Recommendation warnings are added first, so they head the message list.
            checkRecommendFQ(kfName, retVec);

            for ( int i = selectedRow; i < size; i++ ) {
                aQual = FQutility.getQualName(qualTblMdl.getRowQualifierElm(i).getKqId());
                qualSet.addElement(qualTblMdl.getRowQualifierElm(i));
                vec.addElement(qualTblMdl.getRowQualifierElm(i));
                // A qualifier that does not fit the selected feature type is recorded by row
                // index; Reflect later drops exactly these rows.
                if ( !FQutility.checkFQcombinate(kfName, aQual) ) {
                    Integer idx = new Integer(i);
                    errFQCombiIdx.put(idx, idx);
                }

                // /rpt_unit_range is checked against editFeatElm, whose qualifier set Reflect
                // replaces only at write time, not against the table rows. Only ValueError results
                // become messages, and exceptions are ignored.
                if ( aQual.equals("/rpt_unit_range") ) {
                    Vector err = new Vector();
                    try {
                            err.addAll(FQutility.checkQualifierRptUnitRange(editFeatElm));
                            for ( int j = 0; j < err.size(); j++ ) {
                                Object obj = err.get(j);
                                try {
                                    String errMessage = ((ValueError)obj).getMessage("rpt_unit_range");
                                    retVec.addElement("[ERROR] " + errMessage + "\n\n");
                                } catch (ClassCastException cce1) {}
                            }

                    } catch (Exception e) {
                    }
                }



            }

            int notFitFQCombiNumber = errFQCombiIdx.size();

            // qualSet is filled in table order, so the indexes returned for repeated singletons
            // are table row indexes.
            int[] errMsgIndex = FQutility.checkQualSingleton(kfName, qualSet);
            int errSingleton = errMsgIndex.length;
            if ( errSingleton > 0 ) {
                for ( int i = 0; i < errMsgIndex.length; i++ ) {
                    Integer dupIdx = new Integer(errMsgIndex[i]);
                    errDupQualIdx.put(dupIdx, dupIdx);
                }
            }

            String[] QualDatatypeResultMsg = null;
            // The datatype and division check runs only with a known entry; the division is passed
            // as null when the entry has none.
            if ( orgEntryElm != null ) {
                String divi = null;
                if ( orgEntryElm.isExistDivision() ) {
                    divi = orgEntryElm.getDivision().getDivision();
                }
                QualDatatypeResultMsg = FQutility.checkDatatypeQualRelation(orgEntryElm.getManager().getDatatype(), divi, vec);
            }

            String[] resultMessageMandatory = FQutility.checkQualMandatory(kfName, qualSet);
            int errMandatory = resultMessageMandatory.length;
            String[] resultMessageRelation = FQutility.checkQualRelation(qualSet);
            int errRelation = resultMessageRelation.length;

            String[] resultMessageExtraFQCheck = FQutility.checkExtraFQCheck(kfName, vec);
            int errExtraFQCheck = resultMessageExtraFQCheck.length;

            int focusRow = -1;

            // The renderer is reinstalled so that the table picks up the just-rebuilt mark tables.
            changeCellRenderer();

            if ( errSingleton > 0 ) {
              retVec.addElement("[WARNING] Duplicate qualifier(green) was found.");
            }
            if ( errMandatory > 0 ) {
              retVec.addElement("[ERROR] Mandatory qualifier was not found.\n(" + FQutility.stringArrayToString(
                  resultMessageMandatory, ", ") + ").\n\n");
            }
            if ( errRelation > 0 ) {
              retVec.addElement("[ERROR] Relation of qualifiers is invalid.\n("
                + FQutility.
                stringArrayToString(
                    resultMessageRelation, ", ") +
                    ")\n\n");
            }
            if ( errExtraFQCheck > 0 ) {
              retVec.addElement("[ERROR] " + FQutility.stringArrayToString(resultMessageExtraFQCheck, ", ") + "\n\n");
            }
            // Datatype messages get no prefix here, so whether they block or only warn depends on
            // the text FQutility returns.
            if (QualDatatypeResultMsg != null) {
              if (QualDatatypeResultMsg.length > 0) {
                retVec.addElement(FQutility.stringArrayToString(
                    QualDatatypeResultMsg, ", ") + "\n\n");
              }
            }

            if ( notFitFQCombiNumber > 0 ) {
              retVec.addElement(
                  "[WARNING] Some F/Q combination error(red) was found."
                  + LINE_SEP
                  + "Information is lost when it is enforced!!");
            }
        }

        // An empty array means every check passed.
        return FQutility.vecToStringArray(retVec);
    }
    
    
    private void checkRecommendFQ(String kfname, Vector vec) {
    	
        // If the feature type itself is not recommended, one warning is added and the
        // per-qualifier checks are skipped.
        String msg = null;
        if (FQutility.checkFeatContainsER2(kfname)) {
            vec.add("[WARNING] " + kfname + " feature is not recommended.");
            return;
        }
        for (int ii=0; ii<this.qualTblMdl.getRowCount(); ii++) {
            String aQual = FQutility.getQualName(this.qualTblMdl.
                                                 getRowQualifierElm(ii).getKqId());
            if (FQutility.checkFQcombinateER2(kfname, aQual)) {
                msg = "[WARNING] " + aQual + " is not recommended for " +
                      kfname + " feature.";
                // A message is added once even if the same qualifier appears in several rows.
                if ( !vec.contains(msg) ) {
                    vec.add(msg);
                }
            }
        }

    }



    void lstValue_mouseClicked(MouseEvent e) {

        if ( editQualElm != null ) {
            // Only a double click picks a value.
            if ( e.getClickCount() == 2 ) {
                String selectedValue = (String) lstValue.getSelectedValue();
                if ( selectedValue != null && selectedValue.length() > 0 ) {
                    // For these five qualifiers the picked value is only a starting text: it is
                    // copied into the editable area and committed later with Enter. Any other
                    // qualifier takes the value at once and goes back to BROWSE.
                    if ( FQutility.getQualName(editQualElm.getKqId()).equals("/geo_loc_name")
                         || FQutility.getQualName(editQualElm.getKqId()).equals("/db_xref")
                         || FQutility.getQualName(editQualElm.getKqId()).equals("/inference")
                         || FQutility.getQualName(editQualElm.getKqId()).equals("/mobile_element_type")
                         || FQutility.getQualName(editQualElm.getKqId()).equals("/satellite")
                         ) {
                        spaneValue1.setVisible(true);
                        spaneValue2.setVisible(false);
                        tareaValue.setBackground(Color.white);
                        tareaValue.setOpaque(true);
                        tareaValue.setEditable(true);
                        pluralComponentSetEnable(false);
                        tareaValue.setText(selectedValue);
                        tareaValue.getCaret().setVisible(true);
                        tareaValue.requestFocus();
                    } else {
                      FQutility.setQualElmValue(editQualElm,
                          (String) lstValue.getSelectedValue());
                      lstValue.setEnabled(false);
                      spaneValue1.setVisible(true);
                      spaneValue2.setVisible(false);
                      tareaValue.setOpaque(false);
                      tareaValue.setText(selectedValue);
                      this.isDirty = true;
                      PANEL_MODE = QUAL_BROWSE;
                      checkComponentEnabled();
                    }
                }
            }
        }
    }

    void butClose_actionPerformed(ActionEvent e) {
        // Discarding: the caller gets null from showUpdateFeatureDialog.
        editFeatElm = null;
        this.dispose();
    }

    void butAdd_actionPerformed(ActionEvent e) {

    	try {
    		// ADD mode is set first so that showEditingQualifierValue opens an editor for the new
    		// row.
    		PANEL_MODE = QUAL_ADD;
    		String kfName = (String)combFeature.getSelectedItem();

    		final QualifierDesignateDialog qualDialog =
    				new QualifierDesignateDialog(kfName);

    		// The picker is centered on the screen, with its size clamped to the screen. Example:
    		// a 240x240 dialog on a 1920x1080 screen is placed at (840, 420).
    		qualDialog.setSize(240, 240);
    		Dimension frSize = Toolkit.getDefaultToolkit().getScreenSize();
    		Dimension qualDlgSize = qualDialog.getSize();
    		if ( qualDlgSize.height > frSize.height ) {
    			qualDlgSize.height = frSize.height;
    		}
    		if ( qualDlgSize.width > frSize.width ) {
    			qualDlgSize.width = frSize.width;
    		}
    		qualDialog.setLocation( (frSize.width - qualDlgSize.width) / 2,
    				(frSize.height - qualDlgSize.height) / 2);
    		String newQualName = qualDialog.showDialog();

    		// A null name means the picker was cancelled, and the panel simply returns to BROWSE.
    		if ( newQualName != null ) {
    			boolean isEditable = false;
    			// isEditable becomes true when the picked name is one of notEditQuals on a source
    			// feature, and the add is then refused.
    			for ( int i = 0; i < notEditQuals.length; i++ ) {
    				if ( kfName.equals("source") && !isEditable ) {
    					if ( notEditQuals[i].equals(newQualName) ) {
    						isEditable = true;
    					}
    				}
    			}

    			if ( isEditable == true ) {
    				JOptionPane.showMessageDialog(
    						this, "/" + newQualName + " is not editable on this dialog.\n",
    						"ERROR", JOptionPane.ERROR_MESSAGE);

    			} else {
    				long kqId = FQutility.getKqId(newQualName);
    				// A name without a known kqId is logged and reported, and no row is added.
    				if ( kqId != -1 ) {
    					editQualElm = new QualifierElm(connector);

    					if ( editQualElm != null
    							&& editQualElm.getStatus()) {

    						if ( editQualElm.setKqId(kqId) ) {
    							// /translation cannot be added together with a pseudo qualifier;
    							// an existing /translation is edited instead of adding another one
    							if (newQualName.equals("translation")) {
    								long tmpId = FQutility.getKqId("/translation");
    								int row = -1;
    								for (int i = 0; i < this.qualTblMdl.getRowCount(); i++) {
    									QualifierElm tmpElm = qualTblMdl.getRowQualifierElm(i);
    									long tmpKqId = tmpElm.getKqId();
    									String tmpKqName = tmpElm.getKqName();
    									if(notTransQual.existsPseudoQual(tmpKqName)) {
    										JOptionPane.showMessageDialog(
		                            this, "/" + newQualName + " cannot be added feature with /"+tmpKqName+".\n",
		                            "ERROR", JOptionPane.ERROR_MESSAGE);
    										return;

    									}
    									if (tmpKqId == tmpId) {
    										row = i;
    									}
    								}
    									// If /translation already exists, the fresh element is
    									// dropped and the existing row is selected and edited
    									// instead of adding a second one.
    									if (row != -1) {
    										this.editQualElm = this.qualTblMdl.getRowQualifierElm(row);
    										this.tblQualifier.setRowSelectionInterval(row,row);

    									} else {
    										this.qualTblMdl.addRow(editQualElm);
    										int lastRow = tblQualifier.getRowCount()-1;
    										tblQualifier.setRowSelectionInterval(lastRow, lastRow);
    									}
    									showEditingQualifierValue();
    									checkFeatureQualifier();

    							}
    							else {
    								// A normal add: append, select the last row, open the editor,
    								// and re-run the checks so that a misfit row turns red at
    								// once.
    								qualTblMdl.addRow(editQualElm);
    								int lastRow = tblQualifier.getRowCount()-1;
    								tblQualifier.setRowSelectionInterval(lastRow,lastRow);
    								showEditingQualifierValue();
    								checkFeatureQualifier();
    							}
    						}
    					} else {
    						// An element with false status is discarded. If setKqId fails, the new
    						// element stays in editQualElm but no row is added.
    						editQualElm = null;
    					}
    				} else {
    					AppBase.throwError("kqId (Qualifier:" + newQualName +
    							") was not found at "
    							+ "UpdateFeatureDialog:butAdd_actionPerformed().");
    					try {
    						AppBase.dumpMessage();
    						AppBase.clear();
    					} catch (IOException e1) {
    						e1.printStackTrace();
    					}
    					JOptionPane.showMessageDialog(
    							this, "kqId (Qualifier:" + newQualName
    							+ ") was not found at UpdateFeatureDialog:"
    							+ "butAdd_actionPerformed().", "ERROR",
    							JOptionPane.ERROR_MESSAGE
    					);
    				}
    			}
    		} else {
    			PANEL_MODE = QUAL_BROWSE;
    		}
    	} catch (Exception e2) {
    		// Failures here go only to the shared log buffer; nothing is shown to the user.
    		AppBase.addStackTrace(e2, ILevelInfo.LV_ERROR, null);
    		AppBase.dumpSharedBuf();
    	}
    	// Nudge the dialog size to force a relayout
    	this.setSize( this.getSize().width + 1, this.getSize().height );
    	this.setSize( this.getSize().width -1, this.getSize().height );

    }


    void butReflect_actionPerformed(ActionEvent e) {

        try {
            // The confirmation is tied to the button label that jbInit sets in multi mode.
            if ( butReflect.getText().equals("Write to DB") ) {
                int rst = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

                if ( rst != JOptionPane.YES_OPTION ) {
                    return;
                }
            }

            if ( connector != null ) {
                String kfNameNew = (String)combFeature.getSelectedItem();

                // An unknown type name gives -1; editFeatElm is then set to null without closing,
                // so further presses do nothing and the caller will get null.
                long newKfId = FQutility.getKfId(kfNameNew);


                if ( newKfId != -1
                     && editFeatElm != null && editFeatElm.getStatus() ) {
                	// Inserting a source feature: the protected source qualifiers are added
                	// temporarily so that mandatory checks see them. The value is "0" for QF_INT,
                	// "" for QF_PHI and "DUMMY" otherwise.
                	if ( (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0
                		 && kfNameNew.equals("source") ) {
                		// Source Qualifier生成
                		long kqId;
                		Integer qtype;
                		for ( int i = 0; i < notEditQuals.length; i++ ) {
                			kqId = FQutility.getKqId(notEditQuals[i]);
                			if ( kqId != -1 ) {
                				QualifierElm qualElm = new QualifierElm(connector);
                				if ( qualElm.getStatus() && qualElm.setKqId(kqId) ) {
                					qtype = qualElm.getType();
                					String val = "DUMMY";
                					if ( qtype == QualifierElm.QF_INT ) {
                						val = "0";
                					} else if ( qtype == QualifierElm.QF_PHI ) {
                						val = "";
                					}
                					FQutility.setQualElmValue(qualElm, val);
                					qualTblMdl.addRow(qualElm);
                				}
                			}
                		}
                	}


                	/////////////////////////////////////////////////////
                	// Check
                	/////////////////////////////////////////////////////
                	String[] resultMsg = this.checkFeatureQualifier();

                	// Source Qualifier削除
                	if ( (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0
                			&& kfNameNew.equals("source") ) {
                		// The temporary rows are removed right after the checks, together with any
                		// other rows carrying those kqIds, so none of them is written.
                		long kqId;
                		for ( int i = 0; i < notEditQuals.length; i++ ) {
                			kqId = FQutility.getKqId(notEditQuals[i]);
                			for ( int j = qualTblMdl.getRowCount() - 1; j >= 0; j-- ) {
                				if ( qualTblMdl.getRowQualifierElm(j).getKqId() == kqId ) {
                					qualTblMdl.deleteRowQualifierElm(j);
                				}
                			}
                		}
                	}

                	if(kfNameNew.equals("source")) {
                		// Any source feature also gets the /ff_definition checks.
                		String[] tmpRet = this.checkFFdef();
                		resultMsg = FQutility.addStringArrayToArray(resultMsg, tmpRet);

					}

                	if ( (FEATURE_EDIT_MODE & FEATURE_SINGLE) != 0 ) {
                		// Add Duplicate check Location.
                		FeatureSet fs = orgEntryElm.getFeatures();
                		// Single mode refuses a second feature with the same type name and
                		// identical location text. The feature being edited is skipped by
                		// identity. Example: a new "gene" at "1..300" is flagged when another
                		// "gene" already has "1..300". This step requires orgEntryElm.
                		String location = tedLocation.getText();
                		String[] dupMsg = null;

                		FeatureElm fe;
                		String kfName, locat;
                		for (int i = 0; i < fs.noe(); i++) {
                			fe = (FeatureElm)fs.getElement(i);

                			// Skip the feature being edited
                			if (orgFeatElm != null && orgFeatElm == fe) {
                				continue;
                			}

                			kfName = fe.getKfName();
                			locat = fe.getLocation();
                			if (kfNameNew.equals(kfName) && location.equals(locat)) {
                				dupMsg = new String[1];
                				dupMsg[0] = "Duplicated feature \""+kfName+"\" location \""+locat+"\" already exists.";
                				break;
                			}
                		}

                		if (dupMsg != null ) {
                			resultMsg = FQutility.addStringArrayToArray(resultMsg, dupMsg);
                		}

                	}
                	
                	String[] retMsg = null;
                	// Each /pseudo or /db_xref row adds a warning; the method returns null when
                	// there are none.
                	retMsg = this.checkQualifierIsUsed();

                	if (retMsg != null) {
                		resultMsg = FQutility.addStringArrayToArray(resultMsg, retMsg);
                	}

                	boolean permit = false;
                	if (resultMsg.length == 0) {
                		permit = true;

                	} else {
                		permit = false;
                		String msg = FQutility.stringArrayToString(resultMsg, "\n");
                		// Any occurrence of "ERROR" in the combined text blocks the write;
                		// warnings alone let the user choose to go on.
                		if (msg.indexOf("ERROR") != -1) {
                			JOptionPane.showMessageDialog(this, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
                		} else {

                			int returnValue = JOptionPane.showConfirmDialog(this,
                					msg + LINE_SEP + LINE_SEP + "Do you enforce it?" + LINE_SEP

                					,"WARNING", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
                			);

                			if ( returnValue == JOptionPane.YES_OPTION ) {
                				permit = true;
                			}

                		}

                	}

                	if ( permit ) {
                		// All check end
                		editFeatElm.setKfId(newKfId);
                		// In multi mode the chosen combo string itself becomes the location.
                		if ( combLocation.isVisible() ) {
                			editFeatElm.setLocation( (String)combLocation.getSelectedItem());
                		} else {
                			editFeatElm.setLocation(tedLocation.getText());
                		}
                		QualifierSet qualSet = editFeatElm.getQualifiers();

                		// delete all Qualifiers in modifying DescrElm
                		for(;qualSet.noe()>0;) {
                			// The feature's qualifier set is emptied and refilled from the table,
                			// so the table order becomes the stored order.
                			qualSet.removeElementAt(0);
                		}

                		if ( qualSet != null && qualSet.getStatus()) {
                			int qualSize = qualTblMdl.getRowCount();
                			for ( int i = 0; i < qualSize; i++ ) {
                				// remove both tests and clears the mark: rows marked red
                				// (feature/qualifier misfit) are not written, and the table ends
                				// up empty.
                				if ( errFQCombiIdx.remove(new Integer(i)) == null) {
                					QualifierElm aElm = qualTblMdl.getRowQualifierElm(i);
                					// Kept rows take the feature's ftId and acId so that they
                					// belong to this feature.
                					aElm.setFtId(editFeatElm.getFtId());
                					aElm.setAcId(editFeatElm.getAcId());
                					qualSet.addElement(aElm);
                				}
                			}
                			if ( (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0
                					&& kfNameNew.equals("source") ) {
                				JOptionPane.showMessageDialog(
                						this, FQutility.stringArrayToString(notEditQuals, ", ") 
                						 + " are editable on other panel\n", "MESSAGE", JOptionPane.WARNING_MESSAGE);
                			}
                			// Closing here unblocks showUpdateFeatureDialog, which returns the
                			// filled editFeatElm.
                			dispose();
                		}

                	}
                } else {
                  editFeatElm = null;
                }
            } else {
              editFeatElm = null;
            }

        } catch(Exception ex) {
            // Exceptions are only logged; the dialog stays open.
            AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, null);
            AppBase.dumpSharedBuf();
        }
    } // butReflect_actionPerformed()



    /**
     * Delete a Qualifier managed in Dialog
     * @param e ActionEvent
     */
    void butDelete_actionPerformed(ActionEvent e) {

        PANEL_MODE = QUAL_DELETE;
        boolean isEditable = false;
        String kfName = (String)combFeature.getSelectedItem();
        // The selected row is removed unless it is a protected source qualifier. The selection
        // then moves to the row before it, or to row 0. Example: deleting row 3 selects row 2;
        // deleting row 0 with rows left selects the new row 0.
        int selectedRowIdx = tblQualifier.getSelectedRow();

        if ( selectedRowIdx >= 0 ) {
            String oldQualName = FQutility.getQualName(qualTblMdl.getRowQualifierElm(selectedRowIdx).getKqId());

            for ( int i = 0; i < notEditQuals.length; i++ ) {
                if ( kfName.equals("source") && !isEditable ) {
                    if ( notEditQuals[i].equals(FQutility.trimHeadSlash(oldQualName)) ) {
                        isEditable = true;
                    }
                }
            }

            if ( isEditable == true ) {
                JOptionPane.showMessageDialog(
                    this, oldQualName + " is not editable on this dialog.\n",
                    "ERROR", JOptionPane.ERROR_MESSAGE);
            } else {

                // Delete
                qualTblMdl.deleteRowQualifierElm(selectedRowIdx);
                tblQualifier.repaint();

                int nextSelect;
                String qualValue = null;
                String qualName = null;
                QualifierElm qual = null;
                // The panes are cleared only when no rows remain.
                if ( selectedRowIdx <= 0 && tblQualifier.getRowCount() <= 0 ) {
                    tareaValue.setText("");
                    tedQualifier.setText("");
                } else {
                    nextSelect = 0;
                    if ( selectedRowIdx > 0 ) {
                        nextSelect = selectedRowIdx - 1;
                    }
                    qual = qualTblMdl.getRowQualifierElm(nextSelect);
                    qualName = FQutility.getQualName(qual.getKqId());
                    qualValue = FQutility.getQualValue(qual);

                    // selectedQualRow.
                    tblQualifier.setRowSelectionInterval(nextSelect, nextSelect);
                    tareaValue.setText(qualValue != null ? qualValue : "");
                    tedQualifier.setText(qualName != null ? qualName : "");
                }
                spaneValue1.setVisible(true);
                spaneValue2.setVisible(false);
                tareaValue.setOpaque(false);
                tareaValue.setEditable(false);
                PANEL_MODE = QUAL_BROWSE;
                this.isDirty = true;
                // The checks are re-run before the buttons are updated, so the marks match the new
                // row order.
                this.checkFeatureQualifier();
                this.checkComponentEnabled();
            }
        }
        PANEL_MODE = QUAL_BROWSE;
    }

    void butChangeQualifier_actionPerformed(ActionEvent e) {
        // CHANGE mode holds while the picker is open, and is reset to BROWSE at the end on every
        // path.
        PANEL_MODE = QUAL_CHANGE;
        boolean isEditable = false;
        String kfName = (String)combFeature.getSelectedItem();
        int selectedRowIdx = tblQualifier.getSelectedRow();
        String oldQualName = null;

        if ( selectedRowIdx >= 0 ) {
            oldQualName = FQutility.getQualName(qualTblMdl.getRowQualifierElm(selectedRowIdx).getKqId());
            for ( int i = 0; i < notEditQuals.length; i++ ) {
                if ( kfName.equals("source") && !isEditable ) {
                    if ( notEditQuals[i].equals(FQutility.trimHeadSlash(oldQualName)) ) {
                        isEditable = true;
                    }
                }
            }

            if ( isEditable == true ) {
                JOptionPane.showMessageDialog(
                    this, oldQualName + " is not editable on this dialog.\n",
                    "ERROR", JOptionPane.ERROR_MESSAGE);
            } else {
                final QualifierDesignateDialog qualDialog =
                    new QualifierDesignateDialog((String)combFeature.getSelectedItem());

                qualDialog.setSize(240, 240);
                Dimension frSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension qualDlgSize = qualDialog.getSize();
                if ( qualDlgSize.height > frSize.height ) {
                    qualDlgSize.height = frSize.height;
                }
                if ( qualDlgSize.width > frSize.width ) {
                    qualDlgSize.width = frSize.width;
                }
                qualDialog.setLocation( (frSize.width - qualDlgSize.width) / 2,
                                       (frSize.height - qualDlgSize.height) / 2);
                String newQualName = qualDialog.showDialog();
                if ( newQualName != null ) {
                    isEditable = false;
                    // Unlike Add, the new name is refused whenever it is one of notEditQuals,
                    // whatever the feature type.
                    for ( int i = 0; i < notEditQuals.length && !isEditable; i++ ) {
                        if ( notEditQuals[i].equals(newQualName) ) {
                            isEditable = true;
                        }
                    }
                    if ( isEditable == true ) {
                        JOptionPane.showMessageDialog(
                            this, "/" + newQualName + " is not editable on this dialog.\n",
                            "ERROR", JOptionPane.ERROR_MESSAGE);
                    } else {
                        // isDirty is set only on a successful swap, but the checks and buttons are
                        // refreshed either way.
                        if ( changeQualifier(newQualName) ) {
                            this.isDirty = true;
                        }
                        checkFeatureQualifier();

                        // Setting disable
                        this.checkComponentEnabled();
                    }
                }
            }
        }

        PANEL_MODE = QUAL_BROWSE;
    }

    void tblQualifier_mouseClicked(MouseEvent e) {
        // Mouse clicks on the table only refresh the panes while in BROWSE (see qualChanged).
        qualChanged();
    }

    void combFeature_itemStateChanged(ItemEvent e) {
    	try {
            // React when a type differing from the original is selected in update mode, or on any
            // selection in insert mode. Example: editing a "gene" feature and choosing "CDS" sets
            // isDirty; choosing "gene" again does not reset it.
            if ( e.getStateChange() == ItemEvent.SELECTED &&
                 (((FEATURE_EDIT_MODE & FEATURE_UPDATE) != 0 && orgFeatElm != null
                   && !((String)combFeature.getSelectedItem()).equals(FQutility.getFeatName(orgFeatElm.getKfId())))
                  || (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0) ) {
                this.isDirty = true;

                // Inserting a single CDS adds codon_start and transl_table rows when they are
                // missing.
                if ( (FEATURE_EDIT_MODE & FEATURE_INSERT) != 0
                     && (FEATURE_EDIT_MODE & FEATURE_SINGLE) != 0
                     && ( ((String)combFeature.getSelectedItem()).equals("CDS") ) ) {

                    addDefaultQualCDS();

                }

                checkFeatureQualifier();

            }
            // Buttons are refreshed after every item event, whether or not it counted as a change.
            checkComponentEnabled();
    	} catch(Exception e2) {
    		AppBase.addStackTrace(e2, ILevelInfo.LV_ERROR, null);
    		AppBase.dumpSharedBuf();
    	}
    }

    /**
     * When a CDS feature is inserted, add "codon_start" and "transl_table" by default.
     */
    protected void addDefaultQualCDS() {

      // Needs orgEntryElm for the accession, so it must be reached only from the constructors
      // given an entry. It ends by redisplaying editQualElm according to PANEL_MODE.
      String accession = orgEntryElm.getAccession();

      addCodonStart(accession);

      addTranslTable(accession);
      showEditingQualifierValue();
    }

    protected void addCodonStart(String accession) {
      // Builds a /codon_start of "1" tied to the working feature's ftId and acId.
      long kqId = FQutility.getKqId("codon_start");

      //一つ以上あったらこのブロック入らない
      if (this.qualTblMdl.getRowCountByKqid(kqId) == 0) {
        QualifierElm codonstart = new QualifierElm(this.connector);
        codonstart.setFtId(editFeatElm.getFtId());
        codonstart.setAcId(editFeatElm.getAcId());
        // If the kqId cannot be set or the element's status turns false, the error is logged and
        // shown and no row is added.
        if (!codonstart.setKqId(kqId)) {
          AppBase.throwError("[annotation.UpdateFeatureDialog] codonstart.setKqId() returns false.");
          AppBase.dumpSharedBuf();
          JOptionPane.showMessageDialog(
              this, "Setting QualifierElm is failed. Please call developer.",
              "Error Message", JOptionPane.ERROR_MESSAGE);
          return;
        }
        FQutility.setQualElmValue(codonstart, "1");

        if (!codonstart.getStatus()) {
          //error
          String errorMsg = "[annotation.UpdateFeatureDialog#addCodonStart] codonstart.getStatus returns false. Please call developer.";
          AppBase.throwError(errorMsg);
          AppBase.dumpSharedBuf();
          JOptionPane.showMessageDialog(this, errorMsg,
                                        "Error Message", JOptionPane.ERROR_MESSAGE);
          return;
        }

        this.qualTblMdl.addRow(codonstart);
      }
    }

    protected void addTranslTable(String accession) {
      // Builds a /transl_table for the working feature, taking the table number from the entry's
      // main source.
      long kqId = FQutility.getKqId("transl_table");

      //一つ以上あったらこのブロック入らない
      if (this.qualTblMdl.getRowCountByKqid(kqId) == 0) {
        QualifierElm transltable = new QualifierElm(this.connector);
        transltable.setFtId(editFeatElm.getFtId());
        transltable.setAcId(editFeatElm.getAcId());

        if (!transltable.setKqId(kqId)) {
          //error
          String errorMsg = "[annotation.UpdateFeatureDialog#addTranslTable] transltable.getStatus returns false. Please call developer.";
          AppBase.throwError(errorMsg);
          AppBase.dumpSharedBuf();
          JOptionPane.showMessageDialog(this, errorMsg,
                                        "Error Message", JOptionPane.ERROR_MESSAGE);
          return;
        }

        // The source type picks the main source; checkSourceType also collects notes in vec, and
        // getTranslTable returns -1 when no number is found.
        long sourceType = FQutility.checkSourceType(orgEntryElm);
        SourceElm srcElm = SourceUtility.getMainSource(orgEntryElm, sourceType);
        Vector vec = new Vector();
        boolean findSource = FQutility.checkSourceType(accession, sourceType, vec);
        int tableNum = -1;
        if (findSource) {
          if (srcElm != null) {
            tableNum = FQutility.getTranslTable(accession, srcElm, vec);

            if (tableNum != -1) {
              FQutility.setQualElmValue(transltable, Integer.toString(tableNum));
            }
          }
        }
        // On failure the collected notes are shown under a leading line and the value falls back
        // to "1".
        if (tableNum == -1) {
          vec.insertElementAt(
          "Failed to get transl_table from main source, use transl_table="+ 1 +".",
          0);

          JOptionPane.showMessageDialog(
            this,
            FQutility.stringArrayToString(FQutility.vecToStringArray(vec),"\n"),
          "Error Message", JOptionPane.ERROR_MESSAGE);

          FQutility.setQualElmValue(transltable, "1");
        }

        // A false status after the value is set means no row is added; the error is shown instead.
        if (!transltable.getStatus()) {
          //error
          String errorMsg = "[annotation.UpdateFeatureDialog#addTranslTable] transltable.getStatus returns false. Please call developer.";
          AppBase.throwError(errorMsg);
          AppBase.dumpSharedBuf();
          JOptionPane.showMessageDialog(this, errorMsg,
                                        "Error Message", JOptionPane.ERROR_MESSAGE);
          return;
        }

        this.qualTblMdl.addRow(transltable);
      }

    }


    void combFeature_actionPerformed(ActionEvent e) {

        // Only react to events fired by the feature combo box itself
        if ( e.getSource() == combFeature ) {
            this.isDirty = true;

            this.checkComponentEnabled();
        }

    }

    void butEditValue_actionPerformed(ActionEvent e) {
        // CHANGE mode is set first so that showEditingQualifierValue opens an editor. Protected
        // source qualifiers and no-value (QF_PHI) qualifiers are refused and the mode goes back to
        // BROWSE.
        PANEL_MODE = QUAL_CHANGE;
        boolean isEditable = false;
        String kfName = (String)combFeature.getSelectedItem();
        int selectedRowIdx = tblQualifier.getSelectedRow();

        if ( selectedRowIdx != -1 ) {

            QualifierElm selectedRowQualElm = qualTblMdl.getRowQualifierElm(selectedRowIdx);
            Integer qualType = selectedRowQualElm.getType();
            String qualName = FQutility.getQualName(selectedRowQualElm.getKqId());
            int i = 0;
            while ( i < notEditQuals.length && kfName.equals("source") && !isEditable ) {
                if ( notEditQuals[i].equals(FQutility.trimHeadSlash(qualName)) ) {
                    isEditable = true;
                }
                i++;
            }

            // not Editable Qualifier
            if ( isEditable == true ) {
                JOptionPane.showMessageDialog(
                    this, qualName + " is not editable on this dialog.\n",
                    "ERROR", JOptionPane.ERROR_MESSAGE);
                PANEL_MODE = QUAL_BROWSE;

                // When selected Qualifier is Pseudo Qualifier, after the pop-up of an advertisement dialog box,
                //  it does not edit.((Qualifier*," ": No value))
            } else if ( qualType == QualifierElm.QF_PHI
                       && qualName != null ) {
                JOptionPane.showMessageDialog(
                    this, "ERROR: \"" + (qualName != null ? qualName : "") +
                    "\" "
                    + "must be No value, so this work was canceled.", "ERROR", JOptionPane.ERROR_MESSAGE);

                PANEL_MODE = QUAL_BROWSE;
            } else if ( qualName != null ) {
                // The selected row becomes the edited element, so a committed value changes that
                // row's element directly.
                editQualElm = selectedRowQualElm;
                showEditingQualifierValue();
            } else {
                AppBase.throwError("Designated qualifier or FQResource is null at UpdateFeatureDialog:" + "butEditValue_actionPerformed()."
                                  );
                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
                JOptionPane.showMessageDialog(this, "Designated qualifier or FQResource is null at at UpdateFeatureDialog:" +
                                            "butEditValue_actionPerformed()."
                                            , "ERROR", JOptionPane.ERROR_MESSAGE);
                PANEL_MODE = QUAL_BROWSE;
            }

            // Nudge the dialog size to force a relayout
            this.setSize( this.getSize().width + 1, this.getSize().height );
            this.setSize( this.getSize().width -1, this.getSize().height );
        }

    }

    void butEditLocation_actionPerformed(ActionEvent e) {

        // Opens the location for typing only if it is not already open. The other controls are
        // locked, the caret is placed at the start with a 500 ms blink, and the operator combo is
        // enabled.
        if ( !tedLocation.isEditable() ) {
            pluralComponentSetEnable(false);
            tedLocation.setEditable(true);
            tedLocation.requestFocus();
            Caret caret = tedLocation.getCaret();
            caret.setDot(0);
            caret.setBlinkRate(500);
            caret.setVisible(true);
            tedLocation.setCaret(caret);
            tedLocation.setCaretColor(Color.darkGray);
            butEditLocation.setEnabled(false);
            combOperator.setEnabled(true);
        }
    }

    void tedLocation_keyPressed(KeyEvent e) {
        // Escape reverts and Enter commits, and only while the location is being edited.
        int kc = e.getKeyCode();
        if ( tedLocation.isEditable() ) {
            if ( kc == KeyEvent.VK_ESCAPE ) {
                tedLocation_editFinished(false);
            } else if ( kc == KeyEvent.VK_ENTER ) {
                tedLocation_editFinished(true);
            }
        }
    }

    void tedLocation_editFinished(boolean isChanged) {
        boolean editFinished = true;

        // Errors keep the editor open; warnings ask the user first. A committed location is stored
        // in editFeatElm at once, and Reflect writes the text again.
        if ( isChanged ) {
            // Check this location.
            String[] errMsg = FQutility.getLocationErrorMessage(orgEntryElm,
                tedLocation.getText());
            if ( errMsg.length != 0 ) {
                JOptionPane.showMessageDialog(
                    this, FQutility.stringArrayToString(errMsg, "\n"), "ERROR",
                    JOptionPane.ERROR_MESSAGE);
                editFinished = false;
            }

            if ( editFinished ) {
                String[] warnMsg = FQutility.getLocationWarningMessage(orgEntryElm,
                    tedLocation.getText());
                if ( warnMsg.length != 0 ) {
                    StringBuffer buf = new StringBuffer();
                    for ( int i = 0; i < warnMsg.length; i++ ) {
                        buf.append(warnMsg[i] + "\n");
                    }
                    buf.append("\nEdit location anyway ?");
                    int retVal = JOptionPane.showConfirmDialog(this,
                        buf.toString(),
                        "<Write location to DB>", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if ( retVal != JOptionPane.OK_OPTION ) {
                        editFinished = false;
                    }
                }
            }

            if ( editFinished ) {
                this.isDirty = true;
                editFeatElm.setLocation(tedLocation.getText());
            }
        } else {
            // A revert restores the stored location, or an empty string when there is none.
            String location = "";
            if ( editFeatElm != null ) {
                location = editFeatElm.getLocation();
            }
            location = location != null ? location : "";
            tedLocation.setText(location);
        }

        // Controls come back only when editing really ended; an error or a declined warning leaves
        // the editor open.
        if ( editFinished && tedLocation.isEditable() ) {
            tedLocation.setEditable(false);
            tedLocation.getCaret().setVisible(false);
            butEditLocation.setEnabled(true);
            checkComponentEnabled();
            combOperator.setEnabled(false);
        }

    }

    void butSequence_actionPerformed(ActionEvent e) {
        // Needs setDesktopPane and a valid entry. The view uses the original feature's type and
        // location with the table's current qualifiers; rows whose element is invalid leave null
        // entries in both arrays.
        if ( deskTop != null
             && orgEntryElm != null && orgEntryElm.getStatus() ) {

            String acc = orgEntryElm.getAccession();
            String kfName = FQutility.getFeatName(orgFeatElm.getKfId());
            String location = orgFeatElm.getLocation();
            String wSequence = orgEntryElm.getSequence().getSequence();
            QualifierElm aElm = null;
            int size = qualTblMdl.getRowCount();
            String[] qualNames = new String[size];
            String[] qualValues = new String[size];

            for ( int i = 0; i < size; i++ ) {
                aElm = qualTblMdl.getRowQualifierElm(i);
                if ( aElm != null && aElm.getStatus() ) {
                    qualNames[i] = FQutility.getQualName(aElm.getKqId());
                    qualValues[i] = FQutility.getQualValue(aElm);
                }
            }

            FeatureSequence featuredSequence =
                new FeatureSequence(acc, kfName, location, wSequence, qualNames, qualValues,
                                    new DatabaseSequencer(orgEntryElm, wSequence, connector)
                                    );

            // The frame is added on layer 1 and then moved to layer 0 before being selected.
            featuredSequence.setLocation(0, 0);
            featuredSequence.setLayer(new Integer(1));
            featuredSequence.setBackground(Color.lightGray);
            featuredSequence.setVisible(true);
            deskTop.add(featuredSequence);
            featuredSequence.setLayer(new Integer(0));
            try {
                featuredSequence.setSelected(true);
            } catch (PropertyVetoException ee) {
                ee.printStackTrace();
            }
        }
    }

    void this_windowClosing(WindowEvent e) {
        // Same effect as Close: the caller gets null.
        editFeatElm = null;
        this.dispose();
    }

    void setQualInf() {
        // Shows editQualElm's name and value read-only; callers must make sure editQualElm is not
        // null.
        spaneValue1.setVisible(true);
        spaneValue2.setVisible(false);
        tareaValue.setEditable(false);
        String qualName = FQutility.getQualName(editQualElm.getKqId());
        tedQualifier.setText(qualName != null ? qualName : "");
        String qualValue = FQutility.getQualValue(editQualElm);
        tareaValue.setText(qualValue != null ? qualValue : "");
    }

    QualifierSet getQuals() {
        // A fresh set of the current table rows in table order; it stays empty if the new set
        // reports a false status.
        QualifierSet qualSet = new QualifierSet();
        if ( qualSet.getStatus() ) {
            int size = qualTblMdl.getRowCount();
            for ( int i = 0; i < size; i++ ) {
                qualSet.addElement(qualTblMdl.getRowQualifierElm(i));
            }
        }
        return qualSet;
    }

    void qualChanged() {

        // Only in BROWSE does a selection change replace editQualElm, so clicking the table during
        // an open edit leaves the element under edit in place.
        if ( PANEL_MODE == QUAL_BROWSE ) {
            int selectedRow = tblQualifier.getSelectedRow();
            editQualElm = qualTblMdl.getRowQualifierElm(selectedRow);
            if ( editQualElm != null ) {
                setQualInf();
            }
        }
    }

    void tblQualifier_keyPressed(KeyEvent e) {
        qualChanged();
    }

    void tblQualifier_keyReleased(KeyEvent e) {
        qualChanged();
    }

    void tblQualifier_mouseReleased(MouseEvent e) {
        qualChanged();
    }

    /**
     * Inner class representing a CellRenderer.
     * Use it to indicate error and duplicate values
     */
    class RowRenderer extends DefaultTableCellRenderer {
        /** Constructor */
        public RowRenderer() {}

        /**
         * According to the occurrence of error, duplicate display,
         *   setting foreground color.
         * @param table JTable
         * @param value Object
         * @param isSelected boolean
         * @param hasFocus boolean
         * @param row Index of the row.
         * @param column Index of the column.
         * @return Component
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected,
            boolean hasFocus, int row, int column) {
            // A row marked in both tables is drawn red, since the misfit test comes first.
            Integer rowId = new Integer(row);
            if ( errFQCombiIdx.containsKey(rowId) ) {
                setForeground(Color.red);
            } else if ( errDupQualIdx.containsKey(rowId) ) {
                setForeground(Color.green);
            } else {
                setForeground(Color.black);
            }
            return super.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        }
    }

    private class QualifierTableModel extends DefaultTableModel {
        /**
         * The single column's identifier is "", which is how changeCellRenderer finds it.
         */
        private final String[] columnNames = {""};

        public QualifierTableModel() {
            setColumnIdentifiers(columnNames);
        }

        public QualifierElm getRowQualifierElm(int rowIndex) {
            // The QualifierElm itself is stored in cell 0 of each row vector; the index must be a
            // valid row, since Vector.elementAt throws for -1 or any index past the end.
            return (QualifierElm) ( (Vector) dataVector.elementAt(rowIndex)).
                elementAt(0);
        }

        public void insertRowQualifierElm(int rowIndex, QualifierElm qualifierElm) {
            Object[] insertRowData = new Object[1];
            insertRowData[0] = qualifierElm;
            // Inserting at an index shifts the later rows down by one.
            insertRow(rowIndex, insertRowData);
        }

        public void deleteRowQualifierElm(int deleteRowIndex) {
            removeRow(deleteRowIndex);
        }

        public void addRows(QualifierSet aQualifierSet) {
            for ( int i = 0; i < aQualifierSet.noe(); i++ ) {
                addRow((QualifierElm) aQualifierSet.getElement(i));
            }
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Object getValueAt(int row, int col) {
            // The table shows the qualifier's name, with an empty string when no name is found.
            QualifierElm qualifierElm = getRowQualifierElm(row);
            String stringValue = FQutility.getQualName(qualifierElm.getKqId());
            stringValue = stringValue != null ? stringValue : "";
            return stringValue;
        }

        public void addRow(QualifierElm addRowData) {
            // Wraps the element in a one-cell row so that it is stored as the row's only value.
            Object[] addData = new Object[1];
            addData[0] = addRowData;
            addRow(addData);
        }

        // 編集不可にする
        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public int getRowCountByKqid(long kqi) {
          // Counts rows whose qualifier has the given kqId; used to avoid adding a second
          // codon_start or transl_table.
          int rc = 0;
          for (int i = 0 ; i < this.getRowCount() ; i++) {
             if (this.getRowQualifierElm(i).getKqId() == kqi) {
                //存在する
                rc++;
              }
           }
           return rc;
        }

    }


    void combOperator_itemStateChanged(ItemEvent e) {
        // The first SELECTED event comes from addItem filling the combo and is only counted. Later
        // choices other than "operator" insert their text at the caret. Example: location
        // "1..100", caret at 0, choosing "join" gives "join1..100" with the caret at 4.
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            if ( combOperatorStateChanged == 0 ) {
                combOperatorStateChanged++;
            } else if ( combOperatorStateChanged > 0
                       && !( (String)combOperator.getSelectedItem()).equals(
                "operator")) {
                DefaultCaret caret = (DefaultCaret) tedLocation.getCaret();
                caret.setVisible(true);

                String selectedItem = (String)combOperator.getSelectedItem();
                String location = tedLocation.getText();
                int dotIdx = caret.getDot();

                StringBuffer buf = new StringBuffer();
                buf.append(location.substring(0, dotIdx));
                buf.append(selectedItem);
                buf.append(location.substring(dotIdx, location.length()));

                // The text is cleared first and then replaced, and the caret is moved past the
                // inserted word so that typing continues after it.
                tedLocation.setText("");
                tedLocation.setText(buf.toString());
                caret.setDot(dotIdx + selectedItem.length());
                caret.setBlinkRate(500);
                tedLocation.requestFocus();
            }
        }
    }

    void copy(String[] column, String[][] data) {
      // Puts a tab-separated table on the system clipboard: one header line, then one line per
      // row, each ending with the platform line separator. Example: header "Detail of violation."
      // and rows "m1" and "m2" give three lines.
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      String eol = System.getProperty("line.separator");
      StringBuffer buf = new StringBuffer();
      buf.append(column[0]);
      for (int i=1; i<column.length; i++) {
        buf.append('\t');
        buf.append(column[i]);
      }
      buf.append(eol);

      for (int y=0; y<data.length; y++) {
        buf.append(data[y][0]);

        for (int x=1; x<data[y].length; x++) {
          buf.append('\t');
          buf.append(data[y][x]);
        }

        buf.append(eol);
      }
      clipboard.setContents(new StringSelection(buf.toString()), null);
    }

    protected String[] checkFFdef() {

      // Runs FQutility.checkFFdef on each /ff_definition value against the current table
      // qualifiers, passing "[WARNING]" as the label, and merges all messages into one array.
      Vector vec = new Vector();
      String e = "[WARNING]";
      String[] getVal = FQutility.getQualifierValue(this.getQuals(),"ff_definition");
      String[] ret;
      for (int i = 0; i< getVal.length;i++) {
        ret = FQutility.checkFFdef(this.getQuals(), getVal[i],e,null);
        FQutility.addStringArrayToVector(vec, ret, null);
      }
      String[] result = FQutility.vecToStringArray(vec);
      return result;
    }

    private String[] checkQualifierIsUsed() {
      // Adds one warning per /pseudo or /db_xref row and returns null rather than an empty array
      // when there are none.
      ArrayList ar = new ArrayList();
      String[] ret = null;
      String msg = "[WARNING] The ";
      String msg2 = " is used.";
      int size = qualTblMdl.getRowCount();
      String kqName = null;
      for (int i = 0; i < size; i++ ) {
          kqName = FQutility.getQualName(this.qualTblMdl.getRowQualifierElm(i).getKqId());
          if (kqName.equals(QUAL_PSEUDO)) {
           ar.add(msg+QUAL_PSEUDO+msg2);
          }
          if (kqName.equals(QUAL_DBXREF)) {
            ar.add(msg+QUAL_DBXREF+msg2);
          }

      }
      if (!ar.isEmpty()) {
       ret = (String[])ar.toArray(new String[ar.size()]);
      }
      return ret;
    }

    private String getDefaultFFdef(QualifierSet qs){
      // Builds the default /ff_definition in four slots: an organism placeholder, the organelle,
      // the plasmid and the mol_type. Each non-empty slot gets a trailing space. Example:
      // organism, organelle "mitochondrion" and mol_type "genomic DNA" give "@@[organism]@@
      // mitochondrial genomic DNA ".
      StringBuffer[] fixedSlots = new StringBuffer[4];
      ArrayList err = new ArrayList();

      // Each slot starts as an empty buffer, so a kind of qualifier that is absent adds nothing to
      // the result.
      for(int i=0;i<fixedSlots.length;fixedSlots[i] = new StringBuffer(""),i++);


      long kqi = FQutility.getKqId("organism");
      long kqi2 = FQutility.getKqId("organelle");
      long kqi3 = FQutility.getKqId("plasmid");
      long kqi4 = FQutility.getKqId("mol_type");
      long k;
      for(int i=0; i<qs.noe();i++){
        QualifierElm temp = (QualifierElm)qs.getElement(i);
        k = temp.getKqId();
        if(k == kqi) {
          // The organism slot holds a fixed placeholder, not the organism value.
          fixedSlots[0].append("@@[organism]@@");
        }else if(k == kqi2) {
          // If several qualifiers of one kind exist, their values go into the same slot with no
          // separator between them.
          this.setSrcQualVal(temp, fixedSlots[1],err);
        }else if(k == kqi3) {
          this.setSrcQualVal(temp, fixedSlots[2],err);
        }else if(k == kqi4) {
          this.setSrcQualVal(temp, fixedSlots[3],err);
        }
      }
      for(int i=0;i<fixedSlots.length;i++) {
        if(fixedSlots[i].length() > 0) {
          fixedSlots[i].append(" ");
        }
      }

        // Organelle problems collected by setSrcQualVal are shown together, and the default is
        // still returned without those values.
        if (!err.isEmpty()) {
          JOptionPane.showMessageDialog(this,err.toArray(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }

      return fixedSlots[0].toString() + fixedSlots[1].toString() + fixedSlots[2].toString() + fixedSlots[3].toString();
    }

    private void setSrcQualVal(QualifierElm temp,StringBuffer sb,ArrayList err){
      // Appends one source qualifier's value to its slot, or adds an error line to err.
      String qualName = temp.getKqName();
      String qualVal = temp.getValue();
      if(qualName == null){
        AppBase.throwError("qualName name is null at DefinitionPanel:setSrcQualVal().");
        try{
          AppBase.dumpMessage();
          AppBase.clear();
        }catch(IOException e1){
          e1.printStackTrace();
        }
        err.add(" [ERROR] qualName name is null at DefinitionPanel:setSrcQualVal().");
      }
      else if(qualName.equals("organelle")){
          try{
          String buf = qualVal;
          // The whole organelle value must be accepted by DefinitionPanel.list. Only the part
          // after the first ':' is kept, and "mitochondrion" and "hydrogenosome" become
          // "mitochondrial" and "hydrogenosomal". Example: an accepted "plastid:chloroplast"
          // appends "chloroplast".
          int index = qualVal.indexOf(':');
          boolean b = false;
          if(DefinitionPanel.list.get(buf) == true){
            b = true;
          }
          if(index != -1){
            buf = qualVal.substring(index + 1);
          }
          if(b == false){
            err.add(" [ERROR] "+qualName+" value "+'"'+qualVal+'"'+" is not proper.");
          }
          else{
            if(buf.equals("mitochondrion")){
              buf = "mitochondrial";
            }else if(buf.equals("hydrogenosome")){
              buf = "hydrogenosomal";
            }
            sb.append(buf);
          }
        }catch(IndexOutOfBoundsException ie){
          err.add(" [ERROR] "+qualName+" value "+'"'+qualVal+'"'+" is not proper.");
        }
      }
      else if(qualName.equals("plasmid")){
        // A plasmid value gets the word "plasmid " in front unless it already starts with it.
        // Example: "pUC19" appends "plasmid pUC19".
        if(!qualVal.equals("plasmid") && !qualVal.startsWith("plasmid ")){
          sb.append("plasmid ");
        }
        sb.append(qualVal);
      }else if(qualName.equals("mol_type")){
        sb.append(qualVal);
      }

    }

}
