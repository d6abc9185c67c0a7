/*
 * Provides a Swing editing screen for the features of database entries, laid out as an accession
 * table, a feature table and a qualifier table side by side. Reflect from DB takes the entry set
 * from MainFrame, optionally loads every feature, resets the per-entry dirty flags and fills the
 * accession table, which selects its first row and shows that entry's features sorted. Choosing an
 * accession re-sorts that entry's own FeatureSet and refills the feature table, and choosing a
 * feature regroups its qualifiers into the qualifier table. Add, Delete, Copy and Change edit the
 * entry's FeatureSet and the feature model in step and mark the entry dirty, and Write to DB calls
 * exuviate on each entry. Each action is bracketed by state 1 and state 2 events on a shared
 * TransactionBoard, and the inner StateManager turns those events into enabled or disabled
 * controls.
 */
package tsunami.annotation;

import ddbj.util.QuickSort;
import ddbj.util.featuresort.CascadeComparator;
import ddbj.util.featuresort.FFFeatureComparator;
import ddbj.util.featuresort.KfNameFeatureComparator;
import ddbj.utilJDK1_1.loc.LocDescription;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.dblib.SequenceElm;
import tsunami.dblib.SourceElm;
import tsunami.dblib.SourceSet;
import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;
import tsunami.util2.visual.FeatureSequence;
import tsunami.util2.visual.FeatureViewer;

/**
 *
 * SingleFeatureパネル
 * 1エントリのFeature修正を行う画面を制御するクラスです。
 *
 */
public class SingleFeaturePanel
    extends JPanel
    implements FFMakable, TransactionListener, ICleanup {

    JLabel lblTitle = new JLabel();
    JScrollPane spaneAcc = new JScrollPane();
    JScrollPane spaneQualifier = new JScrollPane();
    JButton butAdd = new JButton();
    JButton butDelete = new JButton();
    JButton butCopy = new JButton();
    JButton butChange = new JButton();
    JButton butOverview = new JButton();
    JButton butCheck = new JButton();

    /**
     * Parent for the sequence and overview frames; setDesktopPane only ever replaces it with a
     * non-null pane, and a double-click on a feature opens nothing while it is still null.
     */
    private JDesktopPane deskTop = null;
    /**
     * Replaced only by reflectFromDB. The accession model is filled from this set in element
     * order, so accession row i and entrySet element i refer to the same entry, and sortFeatureElm
     * indexes the set by selected row on that basis.
     */
    private EntrySet entrySet = null;
    /** Sequence OverviewのFeatureビューア 保持Vector */
    private Vector    featViewVec  = new Vector();
    /** Feature SequenceのFeatureシーケンス 保持Vector */
    private Vector    featSeqVec  = new Vector();
    /** Feature SequenceのDatabase Sequencer 保持Vector */
    private Vector    dbSeqVec     = new Vector();

    /**
     * One flag per element of entrySet, indexed like the accession rows. initIsDirty creates it
     * with all flags false, each successful edit sets the edited entry's flag, and Write to DB
     * clears a flag only after that entry's exuviate succeeds.
     */
    private boolean[]       isDirty   = null;
    /**
     * Mirrors StateManager's enable condition (neither running nor phantom) and gates every mouse
     * and key handler of the accession and feature tables, so clicks on a disabled table cause no
     * re-sorting.
     */
    private boolean tablesEnable = false;
    /**
     * Built from FQutility's feature order map; it gives the default feature order and is used
     * when the Location header is clicked.
     */
    private FFFeatureComparator      ffComparator = null;
    /**
     * Used when the Feature column header (model column 0) is clicked.
     */
    private KfNameFeatureComparator  kfnameComparator = null;
    private TransactionBoard xBoard;

    /**
     * Each model row holds one domain object (EntryElm, FeatureElm or QualifierElm) in its first
     * cell, and the models' getValueAt derive the displayed text from that object.
     */
    AccTableModel accTblMdl = new AccTableModel();
    FeatTableModel featTblMdl = new FeatTableModel();
    QualTableModel qualTblMdl = new QualTableModel();

    /**
     * Taken from MainFrame in jbInit; while it is null the tables are never placed in their scroll
     * panes, the comparators stay unset and reflectFromDB does nothing.
     */
    IConnector connector;

    JTable tblAcc = new JTable();
    JTable tblFeature = new JTable();
    JTable tblQualifier = new JTable();
    TitledBorder titledBorder1;
    Border border1;
    JButton butWriteDB = new JButton();
    JPanel pnlFeature = new JPanel();
    JScrollPane spaneFeature = new JScrollPane();
    JButton butReflectDB = new JButton();
    /**
     * Starts in phantom state, so until this panel posts its first state-1 event only the Reflect
     * from DB button is enabled.
     */
    StateManager stateManager = new StateManager();
    private JPanel pnlAcc = new JPanel();
    private JPanel pnlTitle = new JPanel();
    private JSplitPane jSplitPane1 = new JSplitPane();
    private JPanel pnlBottom = new JPanel();
    private JPanel pnlMiddle = new JPanel();
    private JPanel pnlFeatButtons = new JPanel();
    private JButton butValidateFeature = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private GridBagLayout gridBagLayout7 = new GridBagLayout();

    //Construct the panel
    public SingleFeaturePanel() {
        // The order matters: jbInit builds the components and reads the connector, initComponent
        // then applies the initial enable states to those components, and only afterwards does the
        // panel join the transaction board. An exception is printed and leaves the panel partly
        // built.
        try {
            jbInit();
            initComponent();
            initTransaction();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {
      // Builds the layout: a title row with the two DB buttons, a middle row with the accession
      // list and a split pane of features and qualifiers, and a bottom row with the overview and
      // validation buttons.
      titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"");
      border1 = BorderFactory.createLineBorder(SystemColor.controlText,2);
        this.setBackground(Color.lightGray);
        this.setName("");
        this.setToolTipText("");
        this.setLayout(gridBagLayout7);
        lblTitle.setFont(new java.awt.Font("Dialog", 3, 14));
        lblTitle.setForeground(Color.blue);
        lblTitle.setMinimumSize(new Dimension(1, 1));
        lblTitle.setPreferredSize(new Dimension(100, 20));
        lblTitle.setDisplayedMnemonic('0');
        lblTitle.setHorizontalAlignment(SwingConstants.LEFT);
        lblTitle.setText("Feature Sequence for Single Entry");
        lblTitle.setVerticalAlignment(1);
        lblTitle.setVerticalTextPosition(lblTitle.TOP);
        butAdd.setFont(new java.awt.Font("Dialog", 1, 12));
        butAdd.setMaximumSize(new Dimension(77, 27));
        butAdd.setMinimumSize(new Dimension(77, 27));
        // Focus order runs Add, Delete, Copy, Change, matching their left-to-right placement in
        // the feature button bar.
        butAdd.setNextFocusableComponent(butDelete);
        butAdd.setPreferredSize(new Dimension(77, 27));
        butAdd.setText("Add");
        butAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butAdd_actionPerformed(e);
            }
        });
        butDelete.setFont(new java.awt.Font("Dialog", 1, 12));
        butDelete.setMaximumSize(new Dimension(77, 27));
        butDelete.setMinimumSize(new Dimension(77, 27));
        butDelete.setNextFocusableComponent(butCopy);
        butDelete.setPreferredSize(new Dimension(77, 27));
        butDelete.setText("Delete");
        butDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butDelete_actionPerformed(e);
            }
        });
        butCopy.setFont(new java.awt.Font("Dialog", 1, 12));
        butCopy.setMaximumSize(new Dimension(77, 27));
        butCopy.setMinimumSize(new Dimension(77, 27));
        butCopy.setNextFocusableComponent(butChange);
        butCopy.setPreferredSize(new Dimension(77, 27));
        butCopy.setText("Copy");
        butCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCopy_actionPerformed(e);
            }
        });
        butChange.setFont(new java.awt.Font("Dialog", 1, 12));
        butChange.setText("Change");
        butChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butChange_actionPerformed(e);
            }
        });
        butOverview.setFont(new java.awt.Font("Dialog", 1, 12));
        butOverview.setMaximumSize(new Dimension(160, 27));
        butOverview.setMinimumSize(new Dimension(160, 27));
        butOverview.setPreferredSize(new Dimension(160, 27));
        butOverview.setText("Sequence Overview");
        butOverview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butOverview_actionPerformed(e);
            }
        });
        butCheck.setFont(new java.awt.Font("Dialog", 1, 12));
        butCheck.setText("Check Feature");
        butCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCheck_actionPerformed(e);
            }
        });
        butWriteDB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butWriteDB_actionPerformed(e);
            }
        });
        butWriteDB.setText("Write to DB");
        butWriteDB.setFont(new java.awt.Font("Dialog", 1, 12));
        butWriteDB.setMaximumSize(new Dimension(123, 27));
        butWriteDB.setMinimumSize(new Dimension(123, 27));
        butWriteDB.setPreferredSize(new Dimension(123, 27));
        butWriteDB.setActionCommand("");
        tblAcc.setIntercellSpacing(new Dimension(5, 1));
        tblAcc.setRowHeight(20);
        tblAcc.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                tblAcc_keyPressed(e);
            }
            public void keyReleased(KeyEvent e) {
                tblAcc_keyReleased(e);
            }
        });
        tblAcc.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                tblAcc_mouseClicked(e);
            }
            public void mouseReleased(MouseEvent e) {
                tblAcc_mouseReleased(e);
            }
        });
        tblFeature.setIntercellSpacing(new Dimension(5, 1));
        tblFeature.setRowHeight(20);
        tblFeature.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                tblFeature_keyPressed(e);
            }
            public void keyReleased(KeyEvent e) {
                tblFeature_keyReleased(e);
            }
        });
        tblFeature.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                tblFeature_mouseClicked(e);
            }
            public void mouseReleased(MouseEvent e) {
                tblFeature_mouseReleased(e);
            }
        });
        tblQualifier.setIntercellSpacing(new Dimension(5, 1));
        tblQualifier.setRowHeight(20);
        tblQualifier.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                tblQualifier_mouseClicked(e);
            }
        });
        pnlFeature.setBorder(BorderFactory.createEtchedBorder());
        pnlFeature.setLayout(gridBagLayout2);
        butReflectDB.setFont(new java.awt.Font("Dialog", 1, 12));
        butReflectDB.setText("Reflect from DB");
        butReflectDB.setBounds(new Rectangle(584, 14, 142, 26));
        // This button reacts to mouseClicked rather than an action event because the handler reads
        // the Shift and Ctrl modifiers of the click.
        butReflectDB.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                butReflectDB_mouseClicked(e);
            }
        });
        pnlAcc.setBackground(Color.red);
        pnlAcc.setMinimumSize(new Dimension(100, 1));
        pnlAcc.setPreferredSize(new Dimension(100, 418));
        pnlAcc.setLayout(gridBagLayout3);
        pnlTitle.setMinimumSize(new Dimension(272, 50));
        pnlTitle.setPreferredSize(new Dimension(371, 50));
        pnlTitle.setLayout(gridBagLayout5);
        pnlBottom.setLayout(gridBagLayout6);
        pnlMiddle.setLayout(gridBagLayout4);
        pnlFeatButtons.setLayout(gridBagLayout1);
        butValidateFeature.setFont(new java.awt.Font("Dialog", 1, 12));
        butValidateFeature.setMaximumSize(new Dimension(160, 27));
        butValidateFeature.setMinimumSize(new Dimension(160, 27));
        butValidateFeature.setPreferredSize(new Dimension(160, 27));
        butValidateFeature.setText("Validate Feature");
        butValidateFeature.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butValidateFeature_actionPerformed(e);
            }
        });
        jSplitPane1.setDividerSize(10);
        spaneFeature.setBorder(null);
        pnlFeatButtons.setBorder(BorderFactory.createRaisedBevelBorder());
        pnlFeatButtons.setMinimumSize(new Dimension(334, 41));
        pnlFeatButtons.setPreferredSize(new Dimension(334, 41));
        // Placed in the same grid cell as the title panel and hidden a few lines below; its
        // handler does nothing.
        this.add(butCheck,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, -1, 19, 767), 0, 0));
        pnlTitle.add(butWriteDB,  new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlTitle.add(butReflectDB,  new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        pnlTitle.add(lblTitle,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(pnlMiddle,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Features go on the left of the split pane and qualifiers on the right; the divider is
        // moved to 350 pixels further down.
        jSplitPane1.add(spaneQualifier, "right");
        jSplitPane1.add(pnlFeature, "left");
        pnlMiddle.add(pnlAcc,  new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 10), 0, 0));
        pnlAcc.add(spaneAcc,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlMiddle.add(jSplitPane1,  new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        pnlFeature.add(spaneFeature,  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlFeature.add(pnlFeatButtons,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlFeatButtons.add(butAdd, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 2), 0, 0));
        pnlFeatButtons.add(butDelete, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlFeatButtons.add(butCopy, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        pnlFeatButtons.add(butChange, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
        this.add(pnlBottom,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlBottom.add(butOverview, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
        pnlBottom.add(butValidateFeature, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
        this.add(pnlTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlAcc.setBackground(Color.red);
        pnlAcc.setMinimumSize(new Dimension(100, 1));
        pnlAcc.setPreferredSize(new Dimension(100, 418));
        pnlAcc.setLayout(gridBagLayout3);
        pnlTitle.setMinimumSize(new Dimension(272, 50));
        pnlTitle.setPreferredSize(new Dimension(371, 50));
        pnlTitle.setLayout(gridBagLayout5);
        pnlBottom.setLayout(gridBagLayout6);
        pnlMiddle.setLayout(gridBagLayout4);
        pnlFeatButtons.setLayout(gridBagLayout1);
        jSplitPane1.setDividerSize(10);
        spaneFeature.setBorder(null);
        pnlFeatButtons.setBorder(BorderFactory.createRaisedBevelBorder());
        pnlFeatButtons.setMinimumSize(new Dimension(334, 41));
        pnlFeatButtons.setPreferredSize(new Dimension(334, 41));

        // others
        connector = MainFrame.getConnector();
        // Hidden because its handler, butCheck_actionPerformed, has an empty body.
        butCheck.setVisible(false);

        tblAcc.setBounds(spaneAcc.getBounds());
        // The accession table fits its single column to the width, whereas the feature and
        // qualifier tables below turn auto-resize off so the preferred widths set by
        // setColumnSizeToWidestCell take effect and a horizontal scroll bar appears for long
        // values.
        tblAcc.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        tblFeature.setBounds(spaneFeature.getBounds());
        tblFeature.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        tblQualifier.setBounds(spaneQualifier.getBounds());
        tblQualifier.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        jSplitPane1.setDividerLocation(350);

        // Without a connector the tables are never put into their scroll panes, so the panel shows
        // empty areas.
        if (connector != null) {
            spaneAcc.getViewport().add(tblAcc, null);
            spaneFeature.getViewport().add(tblFeature, null);
            spaneQualifier.getViewport().add(tblQualifier, null);

            tblAcc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tblFeature.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tblQualifier.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Column reordering is disabled in all three headers, which keeps the view columns in
            // the order the header sort listener and the models expect.
            tblAcc.getTableHeader().setReorderingAllowed(false);
            tblAcc.getTableHeader().setResizingAllowed(false);

            tblFeature.getTableHeader().setReorderingAllowed(false);
            tblFeature.getTableHeader().setResizingAllowed(true);

            tblQualifier.getTableHeader().setReorderingAllowed(false);
            tblQualifier.getTableHeader().setResizingAllowed(true);

            tblQualifier.setColumnSelectionAllowed(false);

            // The comparators are created only with a connector, presumably because the feature
            // order map comes from FQutility; without a connector they stay null.
            initFeatureComparator();
        }
    }

    /**
     * Both comparators are kept and reused: the header listener picks one by clicked column and
     * selectedAccChanged always passes the FF comparator.
     */
    private void initFeatureComparator()  {
        ffComparator = new FFFeatureComparator(FQutility.getFeatOrderMap());
        kfnameComparator = new KfNameFeatureComparator();
    }

    private void initComponent() {
        // With phantom true and running false, update disables everything except Reflect from DB.
        stateManager.update();
    }

    private void initTransaction() {
        // After registration every event posted on the board, by this panel or any other listener
        // source, reaches transacted.
        xBoard = MainFrame.getTransactionBoard();
        xBoard.addListener(this);
    }

    /**
     * Set table Model
     * @param  entryset  entryset
     */
    private void tableInit(EntrySet entryset)  {
        // All three models are emptied first, so a null, failed or empty entry set leaves blank
        // tables instead of stale rows.
        accTblMdl.clear();
        featTblMdl.clear();
        qualTblMdl.clear();

        if(entryset != null && entryset.getStatus())  {
            if(entryset.noe() > 0)  {
                // Set EntrySet(hold EntryElm)
                accTblMdl.addRows(entryset);
                tblAcc.setModel(accTblMdl);

                if(accTblMdl.getRowCount() > 0)  {
                    // The first accession must be selected before sortFeatureElm runs, because
                    // that method reads the selected accession row and would otherwise see -1 and
                    // leave the feature table empty.
                    tblAcc.setRowSelectionInterval(0, 0);
                    // The feature and qualifier tables receive their models only when at least one
                    // accession row exists.
                    tblFeature.setModel(featTblMdl);
                    tblQualifier.setModel(qualTblMdl);
                    // FEATURE 設定 sorted by kfid(FFFeatureComparator)
                    sortFeatureElm(ffComparator);
                }

                // set Column Size
                setColumnSizeToWidestCell(tblFeature, spaneFeature);
                // Column widths are recomputed after the models are filled, since
                // setColumnSizeToWidestCell measures the rendered width of every current cell.
                setColumnSizeToWidestCell(tblQualifier, spaneQualifier);

                // Add the listener for Header of Table
                addMouseListenerToHeaderInTable(tblFeature);
                // Header clicks on these two tables re-sort; the accession header gets no
                // listener.
                addMouseListenerToHeaderInTable(tblQualifier);

                // An argument of -1 asks each table to redistribute its widths across all columns.
                tblAcc.sizeColumnsToFit(-1);
                tblFeature.sizeColumnsToFit(-1);
                tblQualifier.sizeColumnsToFit(-1);
            }
        }
    }

    /**
     * ヘッダのクリックでテーブルを並べ替える
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        // The click position is mapped to a view column and then to a model column; clicking to
        // the right of the last column gives -1 and is ignored. In the feature table model column
        // 0 (Feature) sorts by feature name and column 1 (Location) by the FF order, and since the
        // table has two columns one branch always chooses a comparator. In the qualifier table
        // only a click on column 0 regroups, and column 1 clicks do nothing.
        final JTable tableView = table;
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
            	int viewColumn = tableView.getColumnModel().getColumnIndexAtX(event.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);
                if(tableView == tblFeature) {
	                if(event.getClickCount() == 1 && column != -1) {
						CascadeComparator usingComparator = null;
						if(column == 0) {
						    usingComparator = kfnameComparator;
						} else if(column == 1) {
						    usingComparator = ffComparator;
						}
						sortFeatureElm(usingComparator);
						// After re-sorting, the first feature and its first qualifier are selected
						// so both tables show a defined selection.
						if(tblFeature.getRowCount() > 0)  {
		                    tblFeature.setRowSelectionInterval(0, 0);
		                    if(tblQualifier.getRowCount() > 0) {
		                    	tblQualifier.setRowSelectionInterval(0, 0);
		                    }
		                }
	                }
                } else if (tableView== tblQualifier) {
	                if(event.getClickCount() == 1 && column != -1) {
						if(column == 0) {
						    sortFeatureElmByQualifier();
							if(tblQualifier.getRowCount() > 0) {
								tblQualifier.setRowSelectionInterval(0, 0);
							}
						}
	                }
                }
            }
        };
        JTableHeader th = tableView.getTableHeader();
        th.addMouseListener(listMouseListener);
    }

    /**
     * Feature elements sort
     * @param  comparator comparator
     */
    public void sortFeatureElm(Comparator comparator)  {
    	// The selected accession row is used directly as an index into entrySet, which holds
    	// because accession rows were added in entry order; with no selection the feature table is
    	// left as it is.
    	int rowIndex = tblAcc.getSelectedRow();
        if(rowIndex >= 0)  {
            // The entry's FeatureSet is drained into a temporary set and refilled in sorted order,
            // so the entry itself now stores its features in the displayed order. The Delete
            // handler depends on this, since it removes from the entry's FeatureSet at the
            // selected table row index.
            FeatureSet unsortedFeatureSet = new FeatureSet();
            FeatureSet defaultFeatureSet = ((EntryElm)entrySet.getElement(rowIndex)).getFeatures();
		    while (defaultFeatureSet.noe() > 0) {
				unsortedFeatureSet.addElement(defaultFeatureSet.getElement(0));
				defaultFeatureSet.removeElementAt(0);
		    }
            FeatureSet sortedFeatureSet = FQutility.sortFeatureElm(comparator, unsortedFeatureSet);
              for (int i = 0; i < sortedFeatureSet.noe(); i++) {
                  defaultFeatureSet.addElement(sortedFeatureSet.getElement(i));
              }
            featTblMdl.getRowCount();
            featTblMdl.clear();
            qualTblMdl.clear();

            // The model is rebuilt from the sorted set, which has the same element order as the
            // entry's FeatureSet, keeping table row i and feature i aligned.
            featTblMdl.addRows(sortedFeatureSet);
            tblFeature.repaint();
        }
        // set Column Size
        setColumnSizeToWidestCell(tblFeature, spaneFeature);

        // When the entry has features the first one is selected and its qualifiers are shown; when
        // it has none, the qualifier model stays cleared from above.
        if(featTblMdl.getRowCount() > 0)  {
            tblFeature.setRowSelectionInterval(0, 0);
            sortFeatureElmByQualifier();
        }
    }

    /**
     * set Qualifier Model data (sorted)
     */
    public void sortFeatureElmByQualifier() {
        // Builds the qualifier rows for the selected feature grouped by qualifier name. Names are
        // first collected once each in the order met, then ordered by QuickSort, and each name's
        // qualifiers are added as a block. For example, qualifiers named gene, note, gene give two
        // names and two blocks, with the two gene rows together. With no feature selected the
        // qualifier table is just cleared.
        FeatureElm featureElm = getSelectedFeatureElm();
        qualTblMdl.clear();

        if(featureElm != null)  {
            QualifierSet qualifierSet = featureElm.getQualifiers();
            // QualifierSetから種類を取得
            Vector vec = new Vector();
            for (int i=0; i < qualifierSet.noe(); i++) {
                String qualKeyName = FQutility.getQualName(((QualifierElm)qualifierSet.getElement(i)).getKqId());
                if(!vec.contains(qualKeyName)) {
                	vec.addElement(qualKeyName);
                }
            }
            Hashtable table = new Hashtable();
            // The protein id name is looked up through qualifier id 78 and used as a key below.
            String proteinIdKey = FQutility.getQualName(78L);
            // For a CDS with a non-blank protein string a single qualifier with id 78 is built
            // from that string and stored under the protein id name in advance. Because the
            // grouping loop skips names already in the table, this built qualifier then replaces
            // any qualifiers of that name the feature itself holds.
            if (featureElm.getKfName().equals("CDS")) {
                String proteinStr = featureElm.getProteinElm().getProtein().trim();
                if(!proteinStr.equals(""))  {
					if(!vec.contains(proteinIdKey)) {
						vec.addElement(proteinIdKey);
					}
                    QualifierElm qualElm = new QualifierElm(connector);
                    qualElm.setKqId(78L);
                    qualElm.setValue(proteinStr);
                    QualifierSet pProtein = new QualifierSet();
                    pProtein.addElement(qualElm);
                    table.put(proteinIdKey, pProtein);
                }
            }
            // QuickSort decides the order of the name groups; the Hashtable then supplies each
            // group's rows in that order.
            Object[] objs = FQutility.vecToArray(vec);
            QuickSort qsort = new QuickSort(objs);
            Object[] nameKey = qsort.sort();
            // second for loop for making a Hashtable
            for (int i=0; i < nameKey.length; i++) {
                QualifierSet qset = null;
                qset = new QualifierSet();
                // Names already present (only the CDS protein id case) are skipped. Every other
                // name gets a set built by scanning all of the feature's qualifiers and comparing
                // each looked-up name with the key using ==.
                if(!table.containsKey(nameKey[i])) {
					for (int j=0; j < qualifierSet.noe(); j++) {
						QualifierElm qelm = (QualifierElm)qualifierSet.getElement(j);
						if (FQutility.getQualName(qelm.getKqId()) == nameKey[i]) {
							qset.addElement(qelm);
						}
					}
					table.put(nameKey[i], qset);
                }
            }
            qualTblMdl.clear();
            // third for loop for adding rows
            for (int i=0; i < nameKey.length; i++) {
                qualTblMdl.addRows((QualifierSet) table.get(nameKey[i]));
            }

            // set Column Size
            setColumnSizeToWidestCell(tblQualifier, spaneQualifier);
            // The first qualifier is selected whenever at least one row was added.
            if(tblQualifier.getRowCount() > 0) {
                tblQualifier.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * 選択されたエントリーに対応するEntryElmを取得する
     * @return EntryElm
     */
    private EntryElm getSelectedEntryElm() {
        // Returns null when no accession is selected; otherwise the EntryElm held in that row.
        EntryElm entryElm = null;
        int rowIndex = tblAcc.getSelectedRow();
        if(rowIndex >= 0)  {
            entryElm = this.accTblMdl.getRowEntryElm(rowIndex);
        }
        return entryElm;
    }

    /** 選択されたFeatureに対応するFeatureElmを取得する */
    private FeatureElm getSelectedFeatureElm() {
        // Returns null when no feature row is selected; otherwise the FeatureElm held in that row.
        FeatureElm featElm = null;
        int rowIndex = tblFeature.getSelectedRow();
        if(rowIndex >= 0)  {
            featElm = this.featTblMdl.getRowFetureElm(rowIndex);
        }
        return featElm;
    }
    /**
     * Finish this Panel.
     *
     */
    public void cleanup() {
		// The panel leaves the board first so it stops receiving events. Each overview viewer then
		// has its listener removed before it is hidden and disposed, so it no longer calls back
		// into SVAdapter. The three loops always take element 0 and remove it until their vectors
		// are empty.
		xBoard.removeListener(this);
		while (featViewVec.size() > 0) {
			FeatureViewer viewer = (FeatureViewer)featViewVec.elementAt(0);
			viewer.removeFeatViewerListener();
			viewer.setVisible(false);
			viewer.dispose();
			featViewVec.removeElementAt(0);
		}
		while (featSeqVec.size() > 0) {
		    FeatureSequence featSequence = (FeatureSequence)featSeqVec.elementAt(0);
		    featSequence.setVisible(false);
		    featSequence.dispose();
		    featSeqVec.removeElementAt(0);
		}
		while (dbSeqVec.size() > 0) {
			((DatabaseSequencer)dbSeqVec.elementAt(0)).dispose();
			dbSeqVec.removeElementAt(0);
		}
	}

    /**
     * 修正ボタン押下時処理
     * 選択したエントリーに対してFeatureElmを修正します。
     * @param  e ActionEvent
     */
    void butChange_actionPerformed(ActionEvent e) {
        // Editing the selected feature requires both an accession and a feature to be selected.
        // The state-1 event is posted before any work and the state-2 event in finally, so every
        // early return below still re-enables the controls.
        AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Change｣ Button pushed.");
        AppBase.dumpSharedBuf();
        int entryRow = tblAcc.getSelectedRow();
        int featureRow = tblFeature.getSelectedRow();
        if ((entryRow < 0) || (featureRow < 0)) return; // 非選択状態

        try {
            notifyTransaction(101, 1);
            EntryElm entryElm = this.accTblMdl.getRowEntryElm(entryRow);
            FeatureElm oldFeatureElm = this.featTblMdl.getRowFetureElm(featureRow);
            if(entryElm == null || !entryElm.getStatus() || oldFeatureElm == null
                || !oldFeatureElm.getStatus()) return;

            // The dialog is built from the entry and the old feature; the constant 272 is passed
            // through as given.
            UpdateFeatureDialog subDlg = new UpdateFeatureDialog(entryElm, oldFeatureElm, connector, 272L);
            // The dialog size is clamped to the screen before centring so that the computed corner
            // is never negative. For a 1280x1024 screen and an 800x600 dialog the corner is (240,
            // 212), and a dialog 1400 wide is treated as 1280 wide, giving x = 0.
            Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dm2 = subDlg.getSize();
            if(dm2.height > dm.height) {
                dm2.height = dm.height;
            }
            if(dm2.width > dm.width) {
                dm2.width = dm.width;
            }
            subDlg.setLocation((dm.width-dm2.width)/2,(dm.height-dm2.height)/2);
            FeatureElm newFeatureElm = subDlg.showUpdateFeatureDialog();

            if(newFeatureElm != null && newFeatureElm.getStatus())  {
                newFeatureElm.setAcId(entryElm.getAcId());
                // FQutility applies the change to the entry at the same feature index, and the
                // returned element replaces the model row there, keeping table and entry aligned.
                // A null return leaves the entry undirtied and the table unchanged.
                FeatureElm retElm = FQutility.updateFeatureOnEntry(entryElm, oldFeatureElm, newFeatureElm, featureRow);
                if(retElm != null ) {
                    this.featTblMdl.updateRowFeatureElm(featureRow, retElm);
                    // source処理
                    String kfName = FQutility.getFeatName(retElm.getKfId());
                    // A changed source feature also updates the entry's matching source record.
                    if(kfName.equals("source"))  {
                        FQutility.srcElmUpdate(entryElm.getSources(), retElm);
                    }
                    isDirty[entryRow] = true;
                    // The row is selected again and the qualifiers are rebuilt, because
                    // sortFeatureElmByQualifier reads the currently selected feature and must show
                    // the replaced element.
                    tblFeature.setRowSelectionInterval(featureRow, featureRow);
                    sortFeatureElmByQualifier();
                    if(retElm.getQualifiers().noe() > 0)  {
                        tblQualifier.setRowSelectionInterval(0, 0);
                    }
                }
            } // newFeatureElm_end
        } finally {
            notifyTransaction(101, 2);
        }
    }

    /**
     * 削除ボタン押下時処理
     * 選択したエントリーからFeatureElmを削除します。
     * @param  e ActionEvent
     */
    void butDelete_actionPerformed(ActionEvent e) {
        // Deletion requires both an accession and a feature to be selected, and the finally block
        // always posts the closing state-2 event.
        AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Delete｣ Button pushed.");
        AppBase.dumpSharedBuf();
        int entryRow = tblAcc.getSelectedRow();
        int featureRow = tblFeature.getSelectedRow();
        if ((entryRow < 0) || (featureRow < 0)) return; // 非選択状態

        try {
            notifyTransaction(101, 1);
            boolean deleteFlag = false;
            EntryElm entryElm = this.accTblMdl.getRowEntryElm(entryRow);
            FeatureElm featureElm = this.featTblMdl.getRowFetureElm(featureRow);
            if(entryElm == null || !entryElm.getStatus() || featureElm == null
                || !featureElm.getStatus()) return;

            String featureName = FQutility.getFeatName(featureElm.getKfId());
            // A source feature may be deleted only while the entry has more than one. For example,
            // with two source features one can be removed, while with only one deleteFlag stays
            // false and the error message below appears. Any non-source feature is always allowed.
            if(featureName != null && featureName.equals("source"))  {// ﾌｨｰﾁｬｰがｿｰｽの場合
                FeatureSet fSet = entryElm.getFeatures();
                int fCount = 0;
                String featName = null;
                for(int i = 0; i < fSet.noe(); i++)  {
                    featName = FQutility.getFeatName(((FeatureElm)fSet.getElement(i)).getKfId());
                    if(featName != null && featName.equals("source"))  {
                        fCount++;
                    }
                }
                if (fCount > 1)  { // sourceが複数ある場合のみ削除可
                    deleteFlag = true;
                }
            } else if(featureName != null && featureName.equals("source") == false){
                deleteFlag = true;
            }

            if (deleteFlag == true) {
                boolean changesStatusFlag = true;
                String kfName = FQutility.getFeatName(featureElm.getKfId());
                // A CDS carrying a non-blank protein string needs an explicit Yes before it is
                // removed.
                if(kfName.equals("CDS") && !featureElm.getProteinElm().getProtein().trim().equals("")) {
                    int chkValue = JOptionPane.showConfirmDialog(this, "This CDS Feature has /protein_id. Really delete?",
                                                                 "Conrifm", JOptionPane.YES_NO_OPTION,
                                                                 JOptionPane.WARNING_MESSAGE);
                    // Any result other than YES_OPTION keeps the CDS, including closing the
                    // dialog.
                    if(chkValue != JOptionPane.YES_OPTION) {
                        changesStatusFlag = false;
                    }
                }
                if(changesStatusFlag == true) {
                    // The model row and the entry's feature are removed at the same index, which
                    // relies on sortFeatureElm having stored the entry's features in table order;
                    // Add and Copy append to both at the end, so that order is kept.
                    this.featTblMdl.deleteRowFeatureElm(featureRow);
                    FeatureElm delFeature = (FeatureElm)entryElm.getFeatures().removeElementAt(featureRow);
                    // A feature that is not detached is kept in the entry's deleted-feature set; a
                    // detached one is simply dropped.
                    if (! delFeature.isDetached()) {
                        entryElm.getFeatureDel().addElement(delFeature);
                    }
                    // For a deleted source feature the source record with the same feature id is
                    // removed from the entry's sources and, unless detached, kept in the
                    // deleted-source set. isFound stops the loop at the first match, so at most
                    // one source is removed.
                    if(FQutility.getFeatName(delFeature.getKfId()).equals("source"))  { // deleted Feature is a "source"
                	    SourceSet srcSet = entryElm.getSources();
                	    SourceSet srcDelSet = entryElm.getSourceDel();
                	    long delFeatureFtid = delFeature.getFtId();
                	    boolean isFound = false;
                        SourceElm src = null;
                	    for (int i = 0; i < srcSet.noe() && !isFound; i++) {
                	    	src = (SourceElm)srcSet.getElement(i);
                	    	if (delFeatureFtid == src.getFtId()) {
                	    		SourceElm delSource = (SourceElm)srcSet.removeElementAt(i);
                	    		if (! src.isDetached()) {
                                    srcDelSet.addElement(delSource);
                	    		}
                    	    	isFound = true;
                    	    }
                	    }
                    }
                    // The selection moves to the preceding row. For example, deleting row 3
                    // selects row 2, and deleting row 0 of four rows selects the new row 0, the
                    // former row 1; deleting the last remaining row leaves nothing selected.
                    if(featureRow > 0)  {
                        tblFeature.setRowSelectionInterval(featureRow -1, featureRow -1);
                    } else if(featureRow == 0 && tblFeature.getRowCount() > 0) {
                        tblFeature.setRowSelectionInterval(0, 0);
                    }
                    // This rebuilds the qualifier table for the new selection, and an empty
                    // feature table leaves it cleared.
                    selectedFeatChanged();
                    isDirty[entryRow] = true;
                }
            } else  {
                JOptionPane.showMessageDialog(this, "The Only \"source\" was selected, so this work was cancelled.",
                                              "ERROR", JOptionPane.ERROR_MESSAGE);
            }
        } finally {
            notifyTransaction(101, 2);
        }
    }

    /**
     * 複製ボタン押下時処理
     * 選択したFeatureElmを複製し、エントリーに追加します。
     * @param  e ActionEvent
     */
    void butCopy_actionPerformed(ActionEvent e) {
        // Copying needs an accession and a feature to be selected. A copied source feature is
        // refused while the entry still has an unwritten source, and otherwise the duplicate is
        // appended to both the table and the entry.
        AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Copy｣ Button pushed.");
        AppBase.dumpSharedBuf();
        int entryRow = tblAcc.getSelectedRow();
        int featureRow = tblFeature.getSelectedRow();
        if ((entryRow < 0) || (featureRow < 0)) return; // 非選択状態

        try {
            notifyTransaction(101, 1);
            FeatureElm selectedElm = getSelectedFeatureElm();

            // 未書込みsourceを持つエントリではCopyを許さず
            if(selectedElm != null && selectedElm.getStatus())  {
                if(FQutility.getFeatName(selectedElm.getKfId()).equals("source") &&
                   FQutility.chkSourceNoWriteExist(getSelectedEntryElm()))  {
                    JOptionPane.showMessageDialog(this, "This entry has non-written source.\nAfter writing it, re-adds.",
                                                  "ERROR", JOptionPane.ERROR_MESSAGE);
                } else {
                    FeatureElm newFeatElm = FQutility.duplicateFatureElm(selectedElm);
                    if(newFeatElm != null && newFeatElm.getStatus())  {
                        newFeatElm.setAcId(selectedElm.getAcId());
                        this.featTblMdl.addRow(newFeatElm); // 選択済みのFeatureElmをコピー
                        EntryElm entryElm = getSelectedEntryElm();
                        entryElm.getFeatures().addElement(newFeatElm);
                        if(FQutility.getFeatName(newFeatElm.getKfId()).equals("source"))  {
                            // A copied source also gets its own source record, which takes the
                            // molecule type from the new feature and the name and ids from the
                            // source that matches the original feature. The order number is one
                            // past the current count; for example, with two sources the new record
                            // gets 3.
                            SourceElm newSrcElm = new SourceElm(connector);
                            SourceElm srcElm = FQutility.getSourceElm(entryElm.getSources(), selectedElm);
                            if(srcElm != null && newSrcElm.getStatus() && srcElm.getStatus())  {
                                newSrcElm.setAcId(entryElm.getAcId());
                                newSrcElm.setFeature(newFeatElm); // 新しいFeatureElmをセット
                                newSrcElm.setMolType(FQutility.getSeqMol(newFeatElm));
                                newSrcElm.setScientificName(srcElm.getScientificName());
                                newSrcElm.setTxId(srcElm.getTxId());
                                newSrcElm.setUtId(srcElm.getUtId());
                                newSrcElm.setUoId(srcElm.getUoId());
                                newSrcElm.setTOrder((short)((entryElm.getSources().noe()) + 1));
                                entryElm.getSources().addElement(newSrcElm);
                            }
                        }
                        // コピーしたFeatureがCDSなら/protein_idの行は表示しない
                        if(FQutility.getFeatName(newFeatElm.getKfId()).equals("CDS")) {
                            // The qualifier table still shows the original feature's qualifiers
                            // here. The loop finds the last row whose first column reads
                            // /protein_id and removes that row from the displayed list only,
                            // without touching the feature itself.
                            int proIdRow = 0;
                            for(int i = 0; i < qualTblMdl.getRowCount(); i++) {
                                if(qualTblMdl.getValueAt(i, 0).toString().equals("/protein_id")) {
                                    proIdRow = i;
                                }
                            }
                            if(proIdRow > 0) {
                                this.qualTblMdl.removeRow(proIdRow);
                            }
                        }
                        // The duplicate, now the last row, becomes the selected feature.
                        tblFeature.setRowSelectionInterval(featTblMdl.getRowCount()-1, featTblMdl.getRowCount()-1);
                        isDirty[entryRow] = true;
                    } // end of newFeatuerElm
                }
            }
        } finally {
            notifyTransaction(101, 2);
        }
    }

    /**
     * Add button push event handler
     * @param e ActionEvent
     */
    void butAdd_actionPerformed(ActionEvent e) {
        // Adding only needs an accession to be selected. The dialog is told whether the entry
        // already holds an unwritten source, and the constant 528 is passed through as given.
        AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Add｣ Button pushed.");
        AppBase.dumpSharedBuf();
        int entryRow = tblAcc.getSelectedRow();
        if (entryRow < 0) return; // 非選択状態

        try {
            notifyTransaction(101, 1);
            EntryElm entryElm = this.accTblMdl.getRowEntryElm(entryRow);
            if(entryElm == null || !entryElm.getStatus())  return;

            UpdateFeatureDialog subDlg = new UpdateFeatureDialog(entryElm, MainFrame.getConnector(),
                                                                 528L,
                                                                 FQutility.chkSourceNoWriteExist(entryElm));
            // The same screen clamping and centring as in the Change handler; an 800x600 dialog on
            // a 1280x1024 screen lands at (240, 212).
            Dimension dm = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dm2 = subDlg.getSize();
            if(dm2.height > dm.height) {
                dm2.height = dm.height;
            }
            if(dm2.width > dm.width) {
                dm2.width = dm.width;
            }
            subDlg.setLocation((dm.width-dm2.width)/2,(dm.height-dm2.height)/2);
            FeatureElm featElm = subDlg.showUpdateFeatureDialog();
            // A cancelled or invalid dialog result returns null or a failed element, and nothing
            // is added in that case.
            if(featElm != null && featElm.getStatus()) {
                featElm.setAcId(entryElm.getAcId());
                entryElm.getFeatures().addElement(featElm);
                isDirty[entryRow] = true;
                // ﾌｨｰﾁｬｰがｿｰｽの場合Source処理も実行
                String name = FQutility.getFeatName(featElm.getKfId());
                if(name.equals("source"))  {
                    // A new source feature also gets a new source record whose order number is one
                    // past the current count, so an entry with one source gives the new record 2.
                    SourceElm srcElm = new SourceElm(connector);
                    if(srcElm.getStatus())  {
                        srcElm.setAcId(entryElm.getAcId());
                        srcElm.setFeature(featElm);
                        srcElm.setMolType(FQutility.getSeqMol(featElm));
                        srcElm.setTOrder((short)((entryElm.getSources().noe()) + 1));// sourceへの通番セット
                        entryElm.getSources().addElement(srcElm);
                    }
                }
                // The new feature is appended to the model after being appended to the entry, so
                // both end with the same element and the last row is selected.
                this.featTblMdl.addRow(featElm);
                tblFeature.setRowSelectionInterval(tblFeature.getRowCount()-1, tblFeature.getRowCount()-1);
                // QualifierがあればQualifier表示
                if(featElm.getQualifiers().noe() > 0)  {
                    sortFeatureElmByQualifier();
                    tblQualifier.setRowSelectionInterval(0, 0);
                }
            } // 新規追加Featureがあれば実行
        } finally {
            notifyTransaction(101, 2);
        }
    }

    void butCheck_actionPerformed(ActionEvent e) {
        // 何もしない
    }

  /**
   * Writing uses event kind 102, unlike the editing handlers, and the finally block posts the
   * closing state 2 even after the user declines.
   */
  void butWriteDB_actionPerformed(ActionEvent e) {
    try {
      notifyTransaction(102, 1);

      int ans = JOptionPane.showConfirmDialog(this,"Are you sure?" ,"Confirm Dialog",
                                              JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      // JOptionPane's YES_OPTION and OK_OPTION share the value 0, so answering Yes continues and
      // No or closing the dialog returns.
      if (ans != JOptionPane.OK_OPTION) return;
      AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Write to DB｣ Button pushed.");
      AppBase.dumpSharedBuf();
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      if (entrySet != null) {
          if (entrySet.getStatus()) {
              int count = entrySet.noe();
              // Before anything is written, every entry flagged dirty has its last-update value
              // reset.
              for(int i=0; i<count; i++) {
                  if(this.isDirty[i]) {
                      ((EntryElm)entrySet.getElement(i)).setLastUpdate("");
                  }
              }

              // Every valid entry is passed to exuviate in turn. A failure is logged, dumped and
              // reported, and its dirty flag stays set, while a success clears the flag; a failure
              // does not stop the loop.
              for (int i = 0; i < entrySet.noe(); i++) {
                  EntryElm entry = (EntryElm)entrySet.getElement(i);
                  if (entry != null) {
                      if(entry.getStatus())  {
                          if (!entry.exuviate()) {
                              String lSep = System.getProperty("line.separator");
                              AppBase.throwError("EntryElm:exuviate() failed at SingleFeaturePanel:butWriteDB_actionPerformed()."
                                                 + lSep + "Failed EntryElm information. accession:"
                                                 + entry.getAccession());
                              try {
                                  AppBase.dumpMessage();
                                  AppBase.clear();
                              } catch (IOException ex) {
                                  ex.printStackTrace();
                              }
                              JOptionPane.showMessageDialog(this, "System error. Please call developer.\nEntryElm:exuviate() failed at SingleFeaturePanel:butWriteDB_actionPerformed().\nFailed EntryElm information. accession:" + entry.getAccession(), "ERROR", JOptionPane.ERROR_MESSAGE);
                          } else {
                              isDirty[i] = false;
                          }
                          // A state-3 event is posted after each entry. This panel's StateManager
                          // ignores its own state-3 events, but another SingleFeaturePanel on the
                          // same board goes phantom and disables its editing until it reflects
                          // again.
                          notifyTransaction(102, 3);
                      } // entry.getStatus()
                  } // entry
              }// for_end
              this.setCursor(Cursor.getDefaultCursor());
              JOptionPane.showMessageDialog(this, "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n", "MESSAGE", JOptionPane.WARNING_MESSAGE);
          }// entryset.getStatus()
      } //entryset
    } finally {
        notifyTransaction(102, 2);
    }
  }

  /**
   * A plain click reloads every feature of every entry, while a click with Shift or Ctrl only
   * rebuilds from the entry set as it stands. Posting state 1 with this panel as source is also
   * what clears this panel's phantom state.
   */
  void butReflectDB_mouseClicked(MouseEvent e) {
      try {
          notifyTransaction(101, 1);
          this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          AppBase.throwMessage("SingleFeaturePanel:butReflectDB_actionPerformed() was called.");
          try {AppBase.dumpMessage();AppBase.clear();} catch(IOException ex) {ex.printStackTrace();}

          if(((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0 || (e.getModifiers() & MouseEvent.CTRL_MASK) != 0))  {
              this.reflectFromDB(false); // EntrySetだけ再構築
          } else {
              this.reflectFromDB(true);
          }
      } finally {
          notifyTransaction(101, 2);
          this.setCursor(Cursor.getDefaultCursor());
      }
  }

  /**
   * 「DBからの読み込み」
   * @param withFeature Featureも読み込むかどうか
   */
  void reflectFromDB(boolean withFeature) {
      // The entry set taken from MainFrame is adopted only when a connector exists and the set is
      // valid and non-empty; otherwise the panel keeps its previous set, tables and dirty flags.
      EntrySet wEntrySet = MainFrame.getChargedEntrySet();

      if(connector != null && wEntrySet.getStatus() && wEntrySet.noe() > 0) {
          entrySet = wEntrySet;
          if(withFeature)  {
              for(int i = 0; i < entrySet.noe(); i++)  {
                  EntryElm entryElm = (EntryElm)entrySet.getElement(i);
                  entryElm.loadFeaturesAll();
              }
          }
          // The dirty flags are rebuilt before the tables so their length matches the new entry
          // set.
          this.initIsDirty();
          if(entrySet.getStatus() && entrySet.noe() > 0)  {
              tableInit(entrySet);
          }
      }
  }

  /**
   * Accession clicks are ignored while the tables are disabled; otherwise the features of the
   * selected entry are re-sorted by the FF order and shown.
   */
  void tblAcc_mouseClicked(MouseEvent e) {
      if(tablesEnable) {
          try {
              notifyTransaction(101, 1);
              selectedAccChanged();
          } finally {
              notifyTransaction(101, 2);
          }
      }
  }

    /**
     * A click first rebuilds the qualifier table for the selected feature. The row indexes are
     * read before that and used for the double-click path, which opens a sequence frame for the
     * feature in the desktop pane when one has been set.
     */
    void tblFeature_mouseClicked(MouseEvent e) {
        if(tablesEnable)  {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            int entryRow = tblAcc.getSelectedRow();
            int featureRow = tblFeature.getSelectedRow();
            try {
                notifyTransaction(101, 1);
                selectedFeatChanged();
            } finally {
                notifyTransaction(101, 2);
            }

            //////////////////////////////////////////////////////////////
            // セレクト後Formでダブルクリック時（UIのOpen処理）
            //////////////////////////////////////////////////////////////
            if (e.getClickCount() == 2) {
                if(deskTop != null)  {
                    EntryElm entryElm = this.accTblMdl.getRowEntryElm(entryRow);
                    FeatureElm featElm = this.featTblMdl.getRowFetureElm(featureRow);
                    if(entryElm.getStatus() && featElm.getStatus())  {
                        String accession = entryElm.getAccession();
                        String featureName =  FQutility.getFeatName(featElm.getKfId());
                        String location = featElm.getLocation();
                        // A location that LocDescription cannot parse stops the opening with an
                        // error message, and the cursor is reset before returning.
                        if (!checkLocation(location)) {
                            JOptionPane.showMessageDialog(this, "The Feature Sequence can't open with special location.", "ERROR", JOptionPane.ERROR_MESSAGE);
                            this.setCursor(Cursor.getDefaultCursor());
                            return;
                        }
                        String sequence = entryElm.getSequence().getSequence();
                        QualifierSet qualifierSet = featElm.getQualifiers();
                        // The name and value arrays are parallel and sized to all qualifiers; a
                        // qualifier whose status is false leaves a null at its index in both.
                        String qualifierNameArray[] = new String[qualifierSet.noe()];
                        String qualifierValueArray[] = new String[qualifierSet.noe()];
                        for (int i = 0; i < qualifierSet.noe(); i++) {
                            QualifierElm qualiferElm = (QualifierElm)qualifierSet.getElement(i);
                            if(qualiferElm.getStatus())  {
                                qualifierNameArray[i] = FQutility.getQualName(qualiferElm.getKqId());
                                qualifierValueArray[i] = FQutility.getQualValue(qualiferElm);
                            }
                        }
                        DatabaseSequencer ds = new DatabaseSequencer(entryElm, sequence, connector);
                        FeatureSequence featSequence = new FeatureSequence(accession,
                                                                      featureName,
                                                                      location,
                                                                      sequence,
                                                                      qualifierNameArray,
                                                                      qualifierValueArray,
                                                                      ds);
                        // The sequencer and the frame are recorded so that cleanup can dispose
                        // them when the panel ends.
                        dbSeqVec.addElement(ds);
                        this.featSeqVec.addElement(featSequence);
                        featSequence.setLocation(0, 0);
                        // The frame is given layer 1, added to the desktop, then moved to layer 0
                        // and selected; a vetoed selection is only printed.
                        featSequence.setLayer(new Integer(1));
                        // 背景色の設定
                        featSequence.setBackground(Color.lightGray);
                        featSequence.setVisible(true);
                        this.deskTop.add(featSequence);
                        featSequence.setLayer(new Integer(0));
                        try {
                            featSequence.setSelected(true);
                        } catch(PropertyVetoException ex)  {
                            ex.printStackTrace();
                        }
                    }
                }
            }// e_end
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Table model with a single Acc# column whose rows each hold one EntryElm; getValueAt ignores
     * the column and returns the accession.
     */
    class AccTableModel extends DefaultTableModel {
        private final String[] columnNames = {"Acc#"};

        public AccTableModel() {
            super();
            this.setColumnIdentifiers(this.columnNames);
        }

        /**
         * Reads the EntryElm stored in the first cell of the row's data vector; a row outside the
         * model, including -1, makes Vector.elementAt throw.
         */
        public EntryElm getRowEntryElm(int row) {
            Vector vec = this.getDataVector();
            Vector vec2 = (Vector)vec.elementAt(row);
            EntryElm obj = (EntryElm)(vec2.elementAt(0));
            return obj;
        }

        public int getColumnCount() {
            return this.columnNames.length;
        }

        public Object getValueAt(int row, int col) {
            EntryElm entryElm = getRowEntryElm(row);
            return entryElm.getAccession();
        }

        public void addRows(EntrySet entrySet) {
          for (int i=0; i < entrySet.noe(); i++) {
            EntryElm entry = (EntryElm)entrySet.getElement(i);
            Object[] rowObj = new Object[1];
            rowObj[0] = entry;
            this.addRow(rowObj);
          }
        }

        // Cell Editableはとりあえずfalse
        public boolean isCellEditable(int row, int column)  {
            // No cell is editable, so edits go only through the dialogs and buttons.
            return false;
        }

        /**
         * Removes rows from the last to the first so the indexes still to be removed stay valid;
         * with 3 rows it removes 2, then 1, then 0.
         */
        public void clear() {
            int max = this.getRowCount()-1;
            for (int i = max; i >= 0; i--) {
                this.removeRow(i);
            }
        }
    }


    /**
     * Two-column model whose rows each hold one FeatureElm; the Feature and Location texts are
     * derived from it in getValueAt.
     */
    class FeatTableModel extends DefaultTableModel {
        private final String[] columnNames = {"Feature", "Location"};

        public FeatTableModel() {
            super();
            this.setColumnIdentifiers(this.columnNames);
        }

        /**
         * The cast to FeatureElm selects the single-feature addRow below rather than the inherited
         * addRow overloads.
         */
        public void addRows(FeatureSet featureSet) {
            for (int i=0; i < featureSet.noe(); i++) {
                this.addRow((FeatureElm)featureSet.getElement(i));
            }
        }

        /**
         * Wraps the feature in a one-element row array so that it sits in the row's first cell,
         * where getRowFetureElm reads it.
         */
        public void addRow(FeatureElm fElm) {
              Object[] rowObj = new Object[1];
              rowObj[0] = fElm;
              this.addRow(rowObj);
        }

        public FeatureElm getRowFetureElm(int row) {
            Vector vec = this.getDataVector();
            Vector vec2 = (Vector)vec.elementAt(row);
            FeatureElm obj = (FeatureElm)(vec2.elementAt(0));
            return obj;
        }

        /**
         * Row 削除処理　- FeatureElm版
         * @param rowIndex 削除位置
         */
        public void deleteRowFeatureElm(int rowIndex)  {
           // An index outside the current rows is silently ignored.
           Vector dataVec = this.getDataVector();
           if(rowIndex >= 0 && rowIndex < dataVec.size())  {
               this.removeRow(rowIndex);
           }
        }

        public void insertRowFeatureElm(int rowIndex, FeatureElm fElm) {
              Object[] rowObj = new Object[1]; rowObj[0] = fElm;
              this.insertRow(rowIndex, rowObj);
        }

        /**
         * Replaces the element by removing and inserting at the same index, so its position and
         * every other row's position stay the same; replacing row 2 of 5 leaves the new element at
         * row 2.
         */
        public void updateRowFeatureElm(int rowIndex, FeatureElm fElm) {
            this.removeRow(rowIndex);
            this.insertRowFeatureElm(rowIndex, fElm);
        }

        public int getColumnCount() {
            return this.columnNames.length;
        }

        /**
         * Out-of-range rows and columns give null. The column's name picks the derived text: the
         * feature name looked up from the feature id, or the location string.
         */
        public Object getValueAt(int row, int col) {
            String retObj = null;
            int rCount = this.getRowCount();
            if(rCount > 0 && row >= 0 && col >= 0 && row < rCount && col < 2)  {
                FeatureElm fElm = getRowFetureElm(row);
                if(this.getColumnName(col).equals("Feature"))  {
                    retObj = FQutility.getFeatName(fElm.getKfId());
                } else if(this.getColumnName(col).equals("Location"))  {
                    retObj = fElm.getLocation();
                }
            }
            return retObj;
        }

        // Cell Editableはとりあえずfalse
        public boolean isCellEditable(int row, int col)  {
            return false;
        }

        public void clear() {
            int max = this.getRowCount()-1;
            for (int i = max; i >= 0; i--) {
                this.removeRow(i);
            }
        }
    }

    /**
     * Two-column model whose rows each hold one QualifierElm, displayed as its name and a value
     * derived from its type.
     */
    class QualTableModel extends DefaultTableModel {
        private final String[] columnNames = {"Qualifier", "Value"};

        QualTableModel() {
            super();
            this.setColumnIdentifiers(this.columnNames);
        }

        public void addRows(QualifierSet qualifierSet) {
            for (int i=0; i < qualifierSet.noe(); i++) {
                QualifierElm qualifierElm = (QualifierElm)qualifierSet.getElement(i);
                Object[] rowObj = new Object[1];
                rowObj[0] = qualifierElm;
                this.addRow(rowObj);
            }
        }

        public QualifierElm getRowQualifierElm(int row) {
            Vector vec = this.getDataVector();
            Vector vec2 = (Vector)vec.elementAt(row);
            QualifierElm obj = (QualifierElm)(vec2.elementAt(0));
            return obj;
        }

        public int getColumnCount() {
            return this.columnNames.length;
        }

        /**
         * The name column looks up the qualifier id. The value column shows the integer value for
         * QF_INT, no text for QF_PHI, and the string value for any other type.
         */
        public Object getValueAt(int row, int col) {
            String retObj = null;
            QualifierElm qElm = getRowQualifierElm(row);
            if(this.getColumnName(col).equals("Qualifier"))  {
                retObj = FQutility.getQualName(qElm.getKqId());
            } else if(this.getColumnName(col).equals("Value"))  {
                if(qElm.getType().equals(QualifierElm.QF_INT))  {
                    retObj = Integer.toString(qElm.getIntValue());
                } else if(!qElm.getType().equals(QualifierElm.QF_PHI))  {
                    retObj = qElm.getStrValue();
                }
            }
            return retObj;
        }

        // Cell Editableはとりあえずfalse
        public boolean isCellEditable(int row, int col)  {
            return  false;
        }

        public void clear() {
            int max = this.getRowCount()-1;
            for (int i = max; i >= 0; i--) {
                this.removeRow(i);
            }
        }
    }

    void tblQualifier_mouseClicked(MouseEvent e) {
        // Do nothing.
    }



    /**
     * A null argument is ignored, so the previously set desktop stays in use.
     */
    public void setDesktopPane(JDesktopPane deskTop)  {
        if(deskTop != null)  {
            this.deskTop = deskTop;
        }
    }

    /** Feature Nameを格納した配列を返します//現在Selectされている行のFeatureのみ取得 */
    private String[] getArrayFeatureName()  {
        // Names are taken in the entry's current feature order, the same order getArrayLocation
        // and the qualifier arrays use, so index i of every array describes the same feature when
        // they are passed to the viewer.
        int rowIndex = tblAcc.getSelectedRow();
        FeatureSet featureSet = this.accTblMdl.getRowEntryElm(rowIndex).getFeatures();
        String[] featureName = new String[featureSet.noe()];
        for (int i=0; i < featureSet.noe(); i++) {
            FeatureElm fElm = (FeatureElm)featureSet.getElement(i);
            featureName[i] = FQutility.getFeatName(fElm.getKfId());
        }
        return featureName;
    }

    /** Qualifier Nameを格納した配列を返します//現在Selectされている行のQualifierのみ取得 */
    private String[][] getArrayQualifierName()  {
        // Returns null when no accession is selected or the entry or its feature set is invalid.
        // Inside, the row for an invalid feature or qualifier set stays null, and a slot for an
        // invalid qualifier stays null.
        String[][] qualifierName = null;

        int row = tblAcc.getSelectedRow();
        if(row != -1) {
            EntryElm entryElm = this.accTblMdl.getRowEntryElm(row);
            if(entryElm != null && entryElm.getStatus())  {
                FeatureSet featureSet = entryElm.getFeatures();
                if(featureSet != null && featureSet.getStatus())  {
                    qualifierName = new String[featureSet.noe()][];
                    for (int i=0; i < featureSet.noe(); i++) {
                        FeatureElm fElm = (FeatureElm)featureSet.getElement(i);
                        if(fElm != null && fElm.getStatus())  {
                            QualifierSet qSet = fElm.getQualifiers();
                            if(qSet != null && qSet.getStatus())  {
                                qualifierName[i] = new String[qSet.noe()];
                                for(int j = 0; j < qSet.noe(); j++)  {
                                    QualifierElm qElm = (QualifierElm)qSet.getElement(j);
                                    if(qElm != null && qElm.getStatus())  {
                                        qualifierName[i][j] = FQutility.getQualName(qElm.getKqId());
                                    }
                                }
                            }
                        }// fElm_end
                    }// fSet for_end
                }// set_end
            }// entryElm_end
        }// row_end
        return qualifierName;
    }

    /** Qualifier Valueを格納した配列を返します//現在Selectされている行のQualifierのみ取得 */
    private String[][] getArrayQualifierValue()  {
        // Same traversal and null rules as getArrayQualifierName, but each slot holds the
        // qualifier's value text from FQutility.getQualValue.
        String[][] qualifierValue = null;

        int row = tblAcc.getSelectedRow();
        if(row != -1) {
            EntryElm entryElm = this.accTblMdl.getRowEntryElm(row);
            if(entryElm != null && entryElm.getStatus())  {
                FeatureSet featureSet = entryElm.getFeatures();
                if(featureSet != null && featureSet.getStatus())  {
                    qualifierValue = new String[featureSet.noe()][];
                    for (int i=0; i < featureSet.noe(); i++) {
                        FeatureElm fElm = (FeatureElm)featureSet.getElement(i);
                        if(fElm != null && fElm.getStatus())  {
                            QualifierSet qSet = fElm.getQualifiers();
                            if(qSet != null && qSet.getStatus())  {
                                qualifierValue[i] = new String[qSet.noe()];
                                for(int j = 0; j < qSet.noe(); j++)  {
                                    QualifierElm qElm = (QualifierElm)qSet.getElement(j);
                                    if(qElm != null && qElm.getStatus())  {
                                        qualifierValue[i][j] = FQutility.getQualValue(qElm);
                                    }
                                }
                            }
                        }// fElm_end
                    }// fSet for_end
                }// set_end
            }// entryElm_end
        }// row_end
        return qualifierValue;
    }

    /** Feature Locationを格納した配列を返します//現在Selectされている行のFeatureのみ取得 */
    private String[]  getArrayLocation()  {
        // Locations come in the entry's feature order, matching getArrayFeatureName index for
        // index.
        int rowIndex = tblAcc.getSelectedRow();
        FeatureSet featureSet = this.accTblMdl.getRowEntryElm(rowIndex).getFeatures();
        String location[] = new String[featureSet.noe()];
        for (int i=0; i < featureSet.noe(); i++) {
            FeatureElm featureElm = (FeatureElm)featureSet.getElement(i);
            location[i] = featureElm.getLocation();
        }
        return location;
    }

    private String getSelectedAcc() {
        // The accession table has one column, so the selected cell's value is the selected
        // accession string.
        return (String)tblAcc.getValueAt(tblAcc.getSelectedRow(),
                                         tblAcc.getSelectedColumn());
    }

    private void initIsDirty() {
        // Must run after entrySet has been assigned, since the array length is taken from it.
        int count = entrySet.noe();
        this.isDirty = new boolean[count];
        for(int i = 0; i < count; i++) {
            this.isDirty[i] = false;
        }
    }

    /**
     * Sets each column to its widest rendered cell or header, whichever is larger, plus 10 pixels
     * of padding. If the columns together are narrower than the viewport, the last column takes up
     * the rest. For example, widest widths 80 and 120 become 90 and 130, a total of 220, and in a
     * 350-pixel viewport the last column grows to 260. Before the scroll pane has been laid out
     * its viewport width is 0, so no widening happens then.
     */
    private void setColumnSizeToWidestCell(JTable jTable, JScrollPane jSPane) {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;
        int cellWidth = 0;
        int scrollPanelSize = 0;
        int width = 0;
        int totalWidth = 0;
        int rColCount = 0; // 実カラム数カウント用引数
        TableCellRenderer headerRenderer = null;
        JTableHeader jTableHeader = null;

        int rowCount = jTable.getRowCount();
        int columnCount = jTable.getColumnCount();

        for (int i = 0; i < columnCount; ++i) {
            column = jTable.getColumnModel().getColumn(i);
            cellWidth = 0;

            ///////////////////////
            // 最長データセル判別処理
            ///////////////////////
            for (int j = 0; j < rowCount; j++) {
                // Each cell is rendered through its own renderer, with no selection or focus, to
                // measure its preferred width.
                comp = jTable.getCellRenderer(j,i).getTableCellRendererComponent(
                    jTable, jTable.getValueAt(j,i), false, false, j,i);
                width = comp.getPreferredSize().width;
                if(width > cellWidth) {
                    cellWidth = width;
                }
            }

            jTableHeader = new JTableHeader();
            // The header width is measured by rendering the header value through the cell renderer
            // of row 0 for this column.
            headerRenderer = jTable.getCellRenderer(0,i);
            comp = headerRenderer.getTableCellRendererComponent(jTable, column.getHeaderValue(), false, false, 0, 0);
            headerWidth = comp.getPreferredSize().width;

            // 列幅の決定
            if(headerWidth > cellWidth) {
                width = headerWidth; // ヘッダの幅
            } else {
                width = cellWidth;   // データセルの幅
            }

            ///////////////////////
            // 余白調整
            ///////////////////////
            width += 10;

            // 各カラムに適用
            column.setPreferredWidth(width);
            totalWidth += width;
            rColCount++;
        }

        // 表示領域のパネル（JScrollPane）で拡張処理
        scrollPanelSize = jSPane.getViewport().getWidth();
        if(totalWidth < scrollPanelSize) {
            column = jTable.getColumnModel().getColumn(rColCount-1);
            int preWid = column.getPreferredWidth();
            column.setPreferredWidth(preWid + (scrollPanelSize -totalWidth));
        }
    }

    /**
     * Only four key codes trigger a refresh. Both key-down and key-up refresh, so the accession
     * selection after a keyboard move is picked up whichever event sees the moved selection.
     */
    void tblAcc_keyPressed(KeyEvent e) {
        if(tablesEnable) {
            if(e.getKeyCode() == 38 || e.getKeyCode() == 40 ||
               e.getKeyCode() == 10 || e.getKeyCode() == 9) {
                try {
                    notifyTransaction(101, 1);
                    selectedAccChanged();
                } finally {
                    notifyTransaction(101, 2);
                }
            }
        }
    }
    void tblAcc_keyReleased(KeyEvent e) {
        if(tablesEnable) {
            if(e.getKeyCode() == 38 || e.getKeyCode() == 40 ||
               e.getKeyCode() == 10 || e.getKeyCode() == 9) {
                try {
                    notifyTransaction(101, 1);
                    selectedAccChanged();
                } finally {
                    notifyTransaction(101, 2);
                }
            }
        }
    }
    /**
     * Feature table counterpart of the accession key handlers: the same four key codes rebuild the
     * qualifiers for the selected feature.
     */
    void tblFeature_keyPressed(KeyEvent e) {
        if(tablesEnable) {
            if(e.getKeyCode() == 38 || e.getKeyCode() == 40 ||
               e.getKeyCode() == 10 || e.getKeyCode() == 9)  {
                try {
                    notifyTransaction(101, 1);
                    selectedFeatChanged();
                } finally {
                    notifyTransaction(101, 2);
                }
            }
        }
    }

    void tblFeature_keyReleased(KeyEvent e) {
        if(tablesEnable) {
            if(e.getKeyCode() == 38 || e.getKeyCode() == 40 ||
               e.getKeyCode() == 10 || e.getKeyCode() == 9)  {
                try {
                    notifyTransaction(101, 1);
                    selectedFeatChanged();
                } finally {
                    notifyTransaction(101, 2);
                }
            }
        }
    }

    /**
     * Accession Number 選択時処理ルーチン
     * 選択されたエントリーのFeatureを並べ替えて再表示する
     */
    void selectedAccChanged() {
                // Always uses the FF order, so a feature-name sort chosen through the header is
                // replaced by the default order whenever the accession selection is refreshed.
                sortFeatureElm(ffComparator);
    }
    /** selectedFeatChanged() method info.
    * Feature選択時処理ルーチン
    */
    void selectedFeatChanged() {
                sortFeatureElmByQualifier();
    }//selectedFeatChanged_end

    /**
     * Accession Number 選択時処理 - マウス用
     * マウス操作で選択が変化した時にその選択行に対して表示するFeatureを再設定する
     * @param  e MouseEvent
     */
    void tblAcc_mouseReleased(MouseEvent e) {
        // A mouse press and release that changes the accession selection shows that entry's
        // features once the button is released.
        if(tablesEnable) {
            try {
                notifyTransaction(101, 1);
                selectedAccChanged();
            } finally {
                notifyTransaction(101, 2);
            }
        }
    }

    /**
     * Feature 選択時処理 - マウス用
     * マウス操作で選択が変化した時に、選択されたFeatureのQualifierを表示する
     * @param  e MouseEvent
     */
    void tblFeature_mouseReleased(MouseEvent e) {
        // After the mouse is released the qualifier table is rebuilt for whichever feature is now
        // selected.
        if(tablesEnable) {
            try {
                notifyTransaction(101, 1);
                selectedFeatChanged();
            } finally {
                notifyTransaction(101, 2);
            }
        }
    }

        /**
         * For each accession in the list the first entry with that accession is picked by linear
         * search; null names and accessions with no entry are skipped, and a name listed twice
         * adds its entry twice. For example, with entries A, B, C and the list C, X, A the result
         * is C then A. Null is returned when the list or the entry set is null.
         */
        public EntrySetContainer getEntrySet(Object[] accList) {
            EntrySet retEntrySet = new EntrySet();
            if (accList != null && entrySet != null)  {
                int allCount = entrySet.noe();  // 総ELM数
                for(int acno = 0; acno < accList.length; acno++)  {
                    String row_acc = (String)accList[acno];
                    if (row_acc != null) {
                        EntryElm retRowEntry = null;
                        for(int all = 0; all < allCount && retRowEntry == null; all++)  {
                            EntryElm entryElm = (EntryElm)entrySet.getElement(all);
                            if(row_acc.equals(entryElm.getAccession()))  {
                                 retRowEntry = entryElm;
                            }
                        }//all_for
                        if(retRowEntry != null)  {
                            retEntrySet.addElement(retRowEntry);
                        }
                    }
                }//acno_for
                return new EntrySetContainer(retEntrySet, "Feature Sequence for Single Entry");
            } else {
                return null;
            } // entrySet_if
    }

    /**
     * Events may arrive on any thread, so the handling is queued onto the Swing event thread and
     * the event is carried into the queued Runnable.
     */
    public void transacted(TransactionEvent evt) {

        // GUIの更新はSwingスレッドで行う
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {stateManager.transacted(evt);}
            });

    }

    /**
     * Every event this panel posts names the panel as its source, which StateManager uses to tell
     * its own events from those of other listeners.
     */
    void notifyTransaction(int kind, int state) {
        xBoard.postTransaction(new TransactionEvent(this, kind, state));
    }

    /**
     * Derives control enablement from two flags. running is set by any state-1 event and cleared
     * by any state-2 event, whoever the source, so an action in another panel also disables this
     * one while it runs. phantom starts true, is cleared only by this panel's own state-1 events,
     * and is set again by state-3 events from other sources.
     */
    class StateManager {

        boolean phantom = true;
        boolean running = false;

        /**
         * 各ボタン、テーブルのEnableを制御します。
         */
        public void update() {

          // Tables and every button except Reflect from DB require both flags to be false; Reflect
          // from DB stays usable while phantom so the panel can leave that state.
          tblAcc.setEnabled((!this.running) && (!this.phantom));
          tblFeature.setEnabled((!this.running) && (!this.phantom));
          tblQualifier.setEnabled((!this.running) && (!this.phantom));

          // テーブル全体のEnable切り替え
          tablesEnable = (!this.running) && (!this.phantom);

          butReflectDB.setEnabled(!this.running);
          butAdd.setEnabled((!this.running) && (!this.phantom));
          butDelete.setEnabled((!this.running) && (!this.phantom));
          butCopy.setEnabled((!this.running) && (!this.phantom));
          butChange.setEnabled((!this.running) && (!this.phantom));
          butOverview.setEnabled((!this.running) && (!this.phantom));
          butWriteDB.setEnabled((!this.running) && (!this.phantom));
          butValidateFeature.setEnabled((!this.running) && (!this.phantom));

		  // Open overview viewers follow the same condition for their update function.
		  for (int i = 0; i < featViewVec.size(); i++) {
		  	FeatureViewer viewer = (FeatureViewer)featViewVec.elementAt(i);
			viewer.setUpdateEnabled((!this.running) && (!this.phantom));
		  }
        }

        public void transacted(TransactionEvent evt) {

            Object o = evt.getSource();

            switch (evt.getState()) {

            // A state-1 event posted by this panel itself is what ends phantom state, which is why
            // Reflect from DB, posting state 1 first, makes the panel usable.
            case 1:

                // Phantom - no data set
                if (o == SingleFeaturePanel.this) phantom = false;

                // disable the GUI components
                running = true;  update();
                break;

            case 2:

                running = false;  update();
                break;

            // A state-3 event from any other source forces this panel back to phantom, so after
            // another panel writes it must reflect from the database before editing again.
            case 3:

            // Phantom - other panel's DB update
            if (o != SingleFeaturePanel.this) {
                phantom = true;  update();
            }
                break;
            default:
				// Any state other than 1, 2 or 3 throws, on the Swing event thread because
				// handling is queued there.
				throw new RuntimeException("Oh, unknown transaction state (" + evt.getState() + ") !!");
            }
        }
    }

  private boolean checkLocation(String location) {

    // A null location is rejected; otherwise the location is accepted only when LocDescription can
    // parse it.
    if(location == null) return false;

    return LocDescription.parseDescriptionAll(location) != null;
  }

  //////////////////////////////////////
  //  SVAdapter -- listener class for FeatureViewer class
  //////////////////////////////////////
  class SVAdapter implements FeatureViewer.FeatViewerListener {
	/**
	 * Maps viewer callbacks onto board events: loading posts kind 101 with states 1 and 2,
	 * updating posts kind 102 with states 1, 3 and 2, so a viewer update sends other panels to
	 * phantom just as Write to DB does.
	 */
	public void loadStarted() {notifyTransaction(101, 1);}
	public void loadFinished() {notifyTransaction(101, 2);}
	public void updateStarted() {notifyTransaction(102, 1);}
	public void updateExecute() {notifyTransaction(102, 3);}
	public void updateFinished() {notifyTransaction(102, 2);}
  }

    /**
     * Button |Viewer|押下時処理(Sequence Overview)
     * @param  e ActionEvent
     */
     void butOverview_actionPerformed(ActionEvent e) {
        // Opening the overview requires both an accession and a feature to be selected, though the
        // viewer shows every feature of the entry.
        AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Sequence Overview｣ Button pushed.");
        AppBase.dumpSharedBuf();
        int entryRow = tblAcc.getSelectedRow();
        int featuerRow = tblFeature.getSelectedRow();
        if ((entryRow < 0) || (featuerRow < 0)) return; // 非選択状態

		try {
			notifyTransaction(101, 1);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			EntryElm currentEntry = this.accTblMdl.getRowEntryElm(entryRow);
			String accession = currentEntry.getAccession();

            SequenceElm seqElm = currentEntry.getSequence();
            String sequence = seqElm.getSequence();
            // The sequencer receives this panel before the viewer is built and is recorded for
            // disposal in cleanup.
            DatabaseSequencer ds = new DatabaseSequencer(currentEntry, sequence, connector);
            ds.setSingleFeaturePanel(this);

            FeatureSet features = currentEntry.getFeatures();
            // All qualifiers of the entry's features are loaded before the name and value arrays
            // are built from them.
            features.loadAllQualifier(false);

            String[] featureName = getArrayFeatureName();
            String[] locations = getArrayLocation();
            String[][] qualifierName = getArrayQualifierName();
            String[][] qualifierValue = getArrayQualifierValue();

            FeatureViewer featureViewer = new FeatureViewer(accession,
                                                            featureName,
                                                            locations,
                                                            sequence,
                                                            qualifierName,
                                                            qualifierValue,
                                                            ds);
			// The adapter lets the viewer's load and update cycles drive this panel's enable
			// states through the board.
			featureViewer.addFeatViewerListener(new SVAdapter());

            this.dbSeqVec.addElement(ds);
            this.featViewVec.addElement(featureViewer);
            // As with sequence frames, the viewer is given layer 1, added to the desktop, moved to
            // layer 0 and selected, and a vetoed selection is only printed.
            featureViewer.setLocation(0, 0);
            featureViewer.setLayer(new Integer(1));
            // 背景色の設定
            featureViewer.setBackground(Color.lightGray);
            featureViewer.setVisible(true);
            this.deskTop.add(featureViewer);
            featureViewer.setLayer(new Integer(0));
            try {
                featureViewer.setSelected(true);
            } catch(PropertyVetoException ex)  {
                ex.printStackTrace();
            }
		} finally {
			notifyTransaction(101, 2);
            this.setCursor(Cursor.getDefaultCursor());
		}
    }

    /**
     * Button |Validate Feature|押下時処理
     * @param  e ActionEvent
     */
    void butValidateFeature_actionPerformed(ActionEvent e) {
        // The validation dialog receives the whole entry set rather than only the selected entry,
        // and it is positioned through SubmitterPanel before being shown.
        AppBase.throwMessage("[annotation.SingleFeaturePanel] ｢Validate Feature｣ Button pushed.");
        AppBase.dumpSharedBuf();
		try {
            notifyTransaction(101, 1);
		    FeatureValidaterDialog dialog = new FeatureValidaterDialog();
		    dialog.setEntrySet(entrySet);
		    SubmitterPanel.setDialogLocation(dialog);
		    dialog.show();
		} finally {
			notifyTransaction(101, 2);
		}
    }

}
