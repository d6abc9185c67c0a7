package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;
import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * "Features for Multi Entries": one row per charged entry, one cell per feature (key and
 * location). Cells are selected one by one (MultiFeaturePanelUI); a double click opens the
 * feature for update. The accession is the model's column 0 and is shown as the row header.
 */
public class MultiFeaturePanel extends JPanel implements FFMakable, ICleanup {

  /** While true, clicks in the table do not select nor open anything. */
  static boolean isTableClickDisabled = false;

  /**
   * Static: each new panel replaces the table for every user of this field.
   */
  static MultiFeaturePanelTable tblFeatures = null;

  private EntrySet entrySet = null;

  MultiFeatureTableModel tableModel = new MultiFeatureTableModel();

  /**
   * The row header shares the model, so its rows line up with the feature table.
   */
  JTable tblEntry = new JTable(tableModel);
  JScrollPane spnFeatures = new JScrollPane();
  JPanel pnlButton = new JPanel(new FlowLayout(FlowLayout.LEFT));
  JButton butReflect = new JButton();
  JLabel lblTotal = new JLabel();

  /**
   * An exception here is logged, and the panel may be left partly built.
   */
  public MultiFeaturePanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL, "[MultiFeaturePanel#constructor]");
      AppBase.dumpSharedBuf();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new BorderLayout());
    // The connector is taken once, at construction.
    tblFeatures = new MultiFeaturePanelTable(tableModel, MainFrame.getConnector());
    // Columns keep their 200-pixel width and scroll sideways instead of being squeezed.
    tblFeatures.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // showColumns expects model column 0 in view position 0, which reordering would break.
    tblFeatures.getTableHeader().setReorderingAllowed(false);
    // Disabled so clicks on the row header do nothing.
    tblEntry.setEnabled(false);
    tblEntry.getTableHeader().setReorderingAllowed(false);
    spnFeatures.getViewport().add(tblFeatures);
    spnFeatures.setRowHeaderView(tblEntry);
    showColumns();

    butReflect.setText("Reflect from DB");
    butReflect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butReflect_actionPerformed(e);
      }
    });
    pnlButton.add(butReflect);
    pnlButton.add(lblTotal);
    this.add(pnlButton, BorderLayout.NORTH);
    this.add(spnFeatures, BorderLayout.CENTER);
  }

  /**
   * The row header shows only the accession column and the feature table every other column.
   */
  private void showColumns() {
    // fireTableStructureChanged rebuilds every column from the model, so this must run after each
    // setEntrySet.
    while (tblEntry.getColumnCount() > 1) {
      tblEntry.removeColumn(tblEntry.getColumnModel().getColumn(1));
    }
    // Model column 0 is removed only while it is still shown, so a second call keeps every feature
    // column.
    if (tblFeatures.getColumnCount() > 0
        && tblFeatures.convertColumnIndexToModel(0) == 0) {
      tblFeatures.removeColumn(tblFeatures.getColumnModel().getColumn(0));
    }
    for (int i = 0; i < tblFeatures.getColumnCount(); i++) {
      tblFeatures.getColumnModel().getColumn(i).setPreferredWidth(200);
    }
    // Sized to its one column; otherwise the row header would take JTable's default viewport
    // width.
    tblEntry.setPreferredScrollableViewportSize(tblEntry.getPreferredSize());
    spnFeatures.setRowHeaderView(tblEntry);
    // Puts the "Entry" header above the row header.
    spnFeatures.setCorner(JScrollPane.UPPER_LEFT_CORNER, tblEntry.getTableHeader());
  }

  /**
   * Reads the charged entries again and shows their features.
   */
  void butReflect_actionPerformed(ActionEvent e) {
    // The finally block also resets the cursor on the early return.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      EntrySet chargedEntrySet = MainFrame.getChargedEntrySet();
      if (MainFrame.getConnector() == null || chargedEntrySet == null
          || !chargedEntrySet.getStatus() || chargedEntrySet.noe() <= 0) {
        JOptionPane.showMessageDialog(this, "Entry not charged yet.", "Warning Message",
            JOptionPane.WARNING_MESSAGE);
        return;
      }
      // The charged set itself is kept, not a copy.
      entrySet = chargedEntrySet;
      // Both the selection model and the UI's selected columns are cleared before the rows change,
      // so old cell positions do not mark new cells.
      tblFeatures.getTableSelectionModel().clearSelection();
      MultiFeaturePanelUI.vecSelCol.removeAllElements();
      tableModel.setEntrySet(entrySet);
      showColumns();
      lblTotal.setText("Total " + entrySet.noe() + " entries");
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  /**
   * The charged entries whose accessions are given, in that order; null when there is no list or
   * nothing is shown yet.
   */
  public EntrySetContainer getEntrySet(Object[] accList) {
    if (accList == null || entrySet == null) {
      return null;
    }
    EntrySet retEntrySet = new EntrySet();
    for (int i = 0; i < accList.length; i++) {
      // Each element must be a String. Nulls and unknown accessions are skipped, and a repeated
      // accession adds its entry again.
      String acc = (String) accList[i];
      if (acc != null) {
        for (int j = 0; j < entrySet.noe(); j++) {
          EntryElm elm = (EntryElm) entrySet.getElement(j);
          if (acc.equals(elm.getAccession())) {
            retEntrySet.addElement(elm);
            break;
          }
        }
      }
    }
    // The result may be empty but is never null here.
    return new EntrySetContainer(retEntrySet, "Features for Multi Entries");
  }

  public void cleanup() {
    // Empties the table; getEntrySet returns null afterwards.
    tableModel.setEntrySet(null);
    entrySet = null;
  }

  /**
   * Column 0 holds the accession, column n the n-th feature of the entry (key and location).
   */
  class MultiFeatureTableModel extends AbstractTableModel {
    private Vector accessions = new Vector();
    private Vector features = new Vector();
    private int maxFeatures = 0;

    /**
     * Rows shorter than maxFeatures show empty cells.
     */
    void setEntrySet(EntrySet set) {
      accessions = new Vector();
      features = new Vector();
      maxFeatures = 0;
      if (set != null) {
        for (int i = 0; i < set.noe(); i++) {
          EntryElm elm = (EntryElm) set.getElement(i);
          FeatureSet fs = elm.getFeatures();
          Vector row = new Vector();
          // An entry with no feature set gives an empty row.
          for (int j = 0; fs != null && j < fs.noe(); j++) {
            row.addElement(fs.getElement(j));
          }
          accessions.addElement(elm.getAccession());
          features.addElement(row);
          maxFeatures = Math.max(maxFeatures, row.size());
        }
      }
      // A structure change, because the column count follows maxFeatures.
      fireTableStructureChanged();
    }

    /**
     * @return the feature in a model cell, or null for the accession column or an empty cell
     */
    public FeatureElm getFeatureElm(int row, int col) {
      Vector rowFeatures = (Vector) features.elementAt(row);
      // col is a model column; column n holds element n-1. With three features, columns 1..3 give
      // features and column 4 gives null.
      if (col < 1 || col > rowFeatures.size()) {
        return null;
      }
      return (FeatureElm) rowFeatures.elementAt(col - 1);
    }

    public int getRowCount() {
      return accessions.size();
    }

    public int getColumnCount() {
      // One extra column for the accession, so an empty model has one column.
      return maxFeatures + 1;
    }

    public String getColumnName(int col) {
      return (col == 0) ? "Entry" : "Feature " + col;
    }

    public Object getValueAt(int row, int col) {
      if (col == 0) {
        return accessions.elementAt(row);
      }
      FeatureElm fe = getFeatureElm(row, col);
      // Example: "CDS 1..90". An empty cell shows "".
      return (fe == null) ? "" : fe.getKfName() + " " + fe.getLocation();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }
  }
}
