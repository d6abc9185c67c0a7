/*
 * Shows a modal dialog that lists each search result's accession beside a value taken from the
 * element's manager (the "Entry ID" column), in a sortable table, and copies selected rows to the
 * system clipboard. The constructor builds the layout, fills MyTableModel from the result set and
 * wraps it in TableSorter2, which the JTable displays. The copy handlers read back through the
 * table, so they see the sorter's view. The Sequential Acc# check box replaces the model's row
 * vector with the result of SearchResultsProcesserBase.consolidate2 or exfoliate. The dialog
 * registers itself as clipboard owner on every copy.
 */
package tsunami.srch_for_edit;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import tsunami.dblib.srch4edit.SearchForEditViewElm;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.main.MainFrame;
import tsunami.new_dataflow.TableSorter2;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public class EntryIdDialog extends JDialog implements ClipboardOwner {
  Container contentPane;
  JScrollPane scrlEntryID = new JScrollPane();
  JPanel pnlButtons = new JPanel();
  JTable tblEntryID = new JTable();
  JButton btnCopyEntryID = new JButton();
  JButton btnCopyEntryIDWithAcc = new JButton();
  JButton btnClose = new JButton();
  
  private SearchResultsPanel parent  = null;
  /**
   * Underlying row store. It is typed as TableModel, but the check-box handler casts it to
   * MyTableModel, so it must stay that type.
   */
  private TableModel         mdlTable = null;
  /**
   * Sorting wrapper that the JTable actually shows; the handlers read table values through it
   * rather than through mdlTable.
   */
  private TableSorter2       mdlSorter = null;
  
  private JCheckBox chkSequential = new JCheckBox();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  
  public EntryIdDialog(SearchResultsPanel parent, SearchForEditViewSet elset) {
    // The cast requires the panel's root component to be a MainFrame. It runs before the try
    // block, so a mismatch throws out of the constructor instead of being reported in a message
    // box.
    super((MainFrame) SwingUtilities.getRoot(parent));
    contentPane = getContentPane();
    this.parent = parent;
    try  {
      jbInit();
      
      // If jbInit or this model step throws, the catch below logs the error and shows a message,
      // but the dialog object is still returned, possibly without a model.
      this.mdlTable = new MyTableModel(elset);
      this.mdlSorter = new TableSorter2(mdlTable);
      tblEntryID.setModel(mdlSorter);
      // Registers the sorter on the table header so it receives header mouse events.
      mdlSorter.addMouseListenerToHeaderInTable(tblEntryID);
      tblEntryID.getTableHeader().setResizingAllowed(true);
      
      //change table mode
      tblEntryID.setRowSelectionAllowed(true);
      // Even with cell selection allowed, getSelectedRows returns every row that holds a selected
      // cell, and that is all the copy handlers use.
      tblEntryID.setColumnSelectionAllowed(true);
    } catch (Exception ex) {
      AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, "");
      AppBase.dumpSharedBuf();
      JOptionPane.showMessageDialog
        (parent, "Unexpected error happend. Plase call developer.", "ERROR", JOptionPane.ERROR_MESSAGE);
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    this.setSize(new Dimension(330, 421));
    this.setModal(true);
    this.setTitle("Entry ID Dialog");
    contentPane.setLayout(gridBagLayout2);
    pnlButtons.setLayout(gridBagLayout1);
    btnCopyEntryID.setFont(new java.awt.Font("Dialog", 1, 12));
    btnCopyEntryID.setMaximumSize(new Dimension(161, 27));
    btnCopyEntryID.setMinimumSize(new Dimension(161, 27));
    btnCopyEntryID.setPreferredSize(new Dimension(161, 27));
    btnCopyEntryID.setText("Copy Entry ID");
    btnCopyEntryID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCopyEntryID_actionPerformed(e);
      }
    });
    btnCopyEntryIDWithAcc.setFont(new java.awt.Font("Dialog", 1, 12));
    btnCopyEntryIDWithAcc.setText("Copy Entry ID with Acc");
    btnCopyEntryIDWithAcc.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCopyEntryIDWithAcc_actionPerformed(e);
      }
    });
    btnClose.setFont(new java.awt.Font("Dialog", 1, 12));
    btnClose.setMaximumSize(new Dimension(80, 27));
    btnClose.setMinimumSize(new Dimension(80, 27));
    btnClose.setPreferredSize(new Dimension(80, 27));
    btnClose.setText("Close");
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    chkSequential.setFont(new java.awt.Font("Dialog", 1, 12));
    chkSequential.setText("Sequential Acc#");
    chkSequential.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        chkSequential_itemStateChanged(e);
      }
    });
    // The two copy buttons stack in column 0, and Close sits in column 1 on the same row as the
    // second copy button.
    pnlButtons.add(btnCopyEntryID, 
                   new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    pnlButtons.add(btnCopyEntryIDWithAcc, 
                   new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 5), 0, 0));
    pnlButtons.add(btnClose, 
                   new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    contentPane.add(chkSequential, 
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    // Only the scroll pane has vertical weight 1.0, so it takes up any extra height when the
    // dialog is resized.
    contentPane.add(scrlEntryID, 
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    contentPane.add(pnlButtons, 
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
    scrlEntryID.getViewport().add(tblEntryID, null);
  }

  void btnCopyEntryID_actionPerformed(ActionEvent e) {
    // Indices are view rows in ascending order, so the copied text follows the order currently
    // shown, not the model order.
    int[] s = tblEntryID.getSelectedRows();
    if(s.length<=0){
      JOptionPane.showMessageDialog(this,"Please select row(s).");
      return;
    }
    
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<s.length;i++){
      if(i>0)buf.append("\n");
      buf.append(tblEntryID.getValueAt(s[i],1));
    }
    throwClipBoard(buf.toString());
  }

  void btnCopyEntryIDWithAcc_actionPerformed(ActionEvent e) {
    int[] s = tblEntryID.getSelectedRows();
    if(s.length<=0){
      JOptionPane.showMessageDialog(this,"Please select row(s).");
      return;
    }
    
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<s.length;i++){
      if(i>0)buf.append("\n");
      // Each line is accession, tab, entry ID. Rows with accessions A1 and A2 and IDs 10 and 11
      // give the lines "A1 tab 10" and "A2 tab 11".
      buf.append(tblEntryID.getValueAt(s[i],0));
      buf.append("\t");
      buf.append(tblEntryID.getValueAt(s[i],1));
    }
    throwClipBoard(buf.toString());    
  }
  
  private void throwClipBoard(String msg){
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Passing this dialog as the owner makes lostOwnership run once another owner replaces the
    // clipboard contents.
    cb.setContents(new java.awt.datatransfer.StringSelection(msg),this);
    JOptionPane.showMessageDialog
      (this, "Save message to clipboard.", "MESSAGE", JOptionPane.PLAIN_MESSAGE);    
  }
  
  /**
   * Only logs the event and dumps the shared buffer; the clipboard is not reclaimed.
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    AppBase.throwMessage("lost clipboard owner ship");
    AppBase.dumpSharedBuf();
  }
  
  void btnClose_actionPerformed(ActionEvent e) {
    this.setVisible(false);
    this.dispose();
  }

  void chkSequential_itemStateChanged(ItemEvent e) {
    try {
      // The current row vector is the input to both transforms, and the chosen result replaces it
      // wholesale.
      Vector data = ((MyTableModel)mdlTable).getDataVector();
      Vector data2 = null;
      int state = e.getStateChange();
      // For a check box, getStateChange yields only SELECTED or DESELECTED, so the default branch
      // is a guard; its exception is caught below and logged.
      switch(state){
      case ItemEvent.SELECTED:
        data2 = SearchResultsProcesserBase.consolidate2(data);
        break;
      case ItemEvent.DESELECTED:
        data2 = SearchResultsProcesserBase.exfoliate(data);
        break;
      default:
        throw new IllegalArgumentException(
          new StringBuffer(80).append("[EntryIdDialog#chkSeqAcc_itemStateChanged.Thread]")
            .append("Illegal state:")
            .append(state)
            .toString());
      }
      // Selection is cleared before the swap so that no selected view index still points into the
      // old rows, whose count may differ from the new ones.
      tblEntryID.clearSelection();
      ((MyTableModel)mdlTable).setDataVector(data2);
    } catch (Exception ex) {
      // Any failure, including one inside the transform, is logged at fatal level and swallowed.
      // Because setDataVector is the last step, the table keeps its previous rows.
      AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL, "[EntryIdDialog#chkSeqAcc_itemStateChanged.Thread]" + AppBase.lineSeparator());
    }
  }
  
  public void openDialog(){
    // The dialog is modal, so this call blocks until the dialog is hidden.
    this.setVisible(true);
  }
  
  /**
   * Table model over a Vector of two-element row Vectors (accession, entry ID), which the
   * check-box transforms may replace.
   */
  protected class MyTableModel extends AbstractTableModel {
    private Vector data = null;
    private final String[] colnames = new String[]{"Accession", "Entry ID"};
    
    public MyTableModel(SearchForEditViewSet elset){
      makeDataVector(elset);
    }
    
    private void makeDataVector(SearchForEditViewSet elset){
      // Capacity is set to the element count, and rows keep the result set's order.
      data = new Vector(elset.noe());
      for(int i=0;i<elset.noe();i++){
        Vector row = new Vector(2);
        SearchForEditViewElm el = (SearchForEditViewElm)elset.getElement(i);
        row.add(el.getAccession());
        // The second column's value comes from the element's manager via getSakuraId.
        row.add(el.getManager().getSakuraId());
        data.add(row);
      }
    }
    
    /**
     * The caller must pass a non-null Vector of row Vectors with at least two items each, because
     * getRowCount and getValueAt index it without checks. Firing the change makes listeners reread
     * every row.
     */
    public void setDataVector(Vector data){
      this.data = data;
      this.fireTableDataChanged();
    }
    
    /**
     * Returns the live vector, not a copy, so the caller must not change it in place without
     * firing an event.
     */
    public Vector getDataVector(){return data;}
    public int getRowCount() {
      return data.size();
    }
    public int getColumnCount() {
      return colnames.length;
    }
    /**
     * Indices are model indices; an out-of-range r or c throws ArrayIndexOutOfBoundsException from
     * Vector.
     */
    public Object getValueAt(int r, int c) {
      return ((Vector)data.elementAt(r)).elementAt(c);  
    }
    public String getColumnName(int c){
      return colnames[c];
    }
    
    public boolean isCellEditable(int r, int c){
      // Every cell opens an editor, but setValueAt is inherited from AbstractTableModel, which
      // ignores values, so the row vectors never change through editing.
      return true;
    }    
  }
}
