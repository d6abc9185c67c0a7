/*
 * Shows a modal dialog that lists each search result's entry accession beside its group names
 * joined into one comma-separated string, in a sortable table, and copies selected rows to the
 * system clipboard. The constructor builds the layout, fills AccGroupTableModel from the result
 * set, wraps it in TableSorter2 for display, and fixes the column widths. The copy handlers read
 * through the table, so they follow the displayed order. The Sequential Acc# check box replaces
 * the model's rows with the result of SearchResultsProcesserBase.consolidate2 or exfoliate. The
 * dialog acts as clipboard owner for every copy.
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

import tsunami.dblib.EntGroupElm;
import tsunami.dblib.EntGroupSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.srch4edit.SearchForEditViewElm;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.main.MainFrame;
import tsunami.new_dataflow.TableSorter2;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public class GroupIdDialog extends JDialog implements ClipboardOwner {
  Container contentPane;
  JScrollPane scrlGroupID = new JScrollPane();
  JPanel pnlButtons = new JPanel();
  JTable tblGroupID = new JTable();
  JButton btnCopyGroupID = new JButton();
  JButton btnCopyGroupIDWithAcc = new JButton();
  JButton btnClose = new JButton();
  
  private SearchResultsPanel  parent   = null;
  /**
   * Underlying row store. The check-box handler casts it to AccGroupTableModel, so it must stay
   * that type.
   */
  private TableModel          mdlTabel = null;
  private TableSorter2        mdlSorter= null;
  private JCheckBox chkSequential = new JCheckBox();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  
  public GroupIdDialog(SearchResultsPanel parent, SearchForEditViewSet elset){
    // The root of the panel must be a MainFrame. The cast sits outside the try block, so a
    // mismatch throws from the constructor rather than reaching the error dialog.
    super((MainFrame)SwingUtilities.getRoot(parent));
    contentPane = getContentPane();
    this.parent = parent;
    
    try  {
      jbInit();
      // If any step from jbInit to here throws, the catch logs the error and shows a message, and
      // the dialog is still constructed, possibly without a model or column widths.
      mdlTabel = new AccGroupTableModel(elset);
      mdlSorter = new TableSorter2(mdlTabel);
      tblGroupID.setModel(mdlSorter);
      mdlSorter.addMouseListenerToHeaderInTable(tblGroupID);
      tblGroupID.getTableHeader().setResizingAllowed(true);
      // With auto-resize off, the preferred widths below hold (155 + 235 = 390 pixels inside the
      // 427-wide dialog), and wider columns scroll horizontally instead of being squeezed.
      tblGroupID.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      tblGroupID.getColumnModel().getColumn(0).setPreferredWidth(155);
      tblGroupID.getColumnModel().getColumn(1).setPreferredWidth(235);
      
      //change table mode
      tblGroupID.setRowSelectionAllowed(true);
      // Even with cell selection allowed, getSelectedRows returns every row that holds a selected
      // cell, and that is what the copy handlers read.
      tblGroupID.setColumnSelectionAllowed(true);
    } catch (Exception ex) {
      AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, "");
      AppBase.dumpSharedBuf();
      JOptionPane.showMessageDialog
        (parent, "Unexpected error happend. Plase call developer.", "ERROR", JOptionPane.ERROR_MESSAGE);
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    this.setSize(new Dimension(427, 421));
    this.setModal(true);
    this.setTitle("Group ID Dialog");
    contentPane.setLayout(gridBagLayout2);
    pnlButtons.setLayout(gridBagLayout1);
    btnCopyGroupID.setFont(new java.awt.Font("Dialog", 1, 12));
    btnCopyGroupID.setMaximumSize(new Dimension(161, 27));
    btnCopyGroupID.setMinimumSize(new Dimension(161, 27));
    btnCopyGroupID.setPreferredSize(new Dimension(161, 27));
    btnCopyGroupID.setText("Copy Group ID");
    btnCopyGroupID.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCopyGroupID_actionPerformed(e);
      }
    });
    btnCopyGroupIDWithAcc.setFont(new java.awt.Font("Dialog", 1, 12));
    btnCopyGroupIDWithAcc.setText("Copy Group ID with Acc");
    btnCopyGroupIDWithAcc.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCopyGroupIDWithAcc_actionPerformed(e);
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
    // The two copy buttons stack in column 0, and Close shares row 1 in column 1.
    pnlButtons.add(btnCopyGroupID, 
                   new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 2, 5), 0, 0));
    pnlButtons.add(btnCopyGroupIDWithAcc, 
                   new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 0, 0, 5), 0, 0));
    pnlButtons.add(btnClose, 
                   new GridBagConstraints(1, 1, 1, 1, 0.5, 0.5
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 5, 0, 0), 0, 0));
    contentPane.add(chkSequential, 
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    // The scroll pane alone has vertical weight 1.0, so it gains any extra height on resize.
    contentPane.add(scrlGroupID, 
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    contentPane.add(pnlButtons, 
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));
    scrlGroupID.getViewport().add(tblGroupID, null);
  }

  void btnCopyGroupID_actionPerformed(ActionEvent e) {
    // Indices are view rows in ascending order, so the copied text follows the displayed order.
    int[] s = tblGroupID.getSelectedRows();
    if(s.length<=0){
      JOptionPane.showMessageDialog(this,"Please select row(s).");
      return;
    }
    
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<s.length;i++){
      if(i>0)buf.append("\n");
      // Column 1 is the comma-joined group string, so each row stays on one line. Rows "SUB2,SUB1"
      // and "REF1" copy as those two lines.
      buf.append(tblGroupID.getValueAt(s[i],1));
    }
    throwClipBoard(buf.toString());
  }

  void btnCopyGroupIDWithAcc_actionPerformed(ActionEvent e) {
   int[] s = tblGroupID.getSelectedRows();
    if(s.length<=0){
      JOptionPane.showMessageDialog(this,"Please select row(s).");
      return;
    }
    
    StringBuffer buf = new StringBuffer();
    for(int i=0;i<s.length;i++){
      if(i>0)buf.append("\n");
      // Each line is accession, tab, group string. An accession A1 with groups SUB1,REF1 gives "A1
      // tab SUB1,REF1".
      buf.append(tblGroupID.getValueAt(s[i],0));
      buf.append("\t");
      buf.append(tblGroupID.getValueAt(s[i],1));
    }
    throwClipBoard(buf.toString());    
  }
  
  private void throwClipBoard(String msg){
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Registering this dialog as owner makes lostOwnership run when another owner replaces the
    // contents.
    cb.setContents(new java.awt.datatransfer.StringSelection(msg),this);
    JOptionPane.showMessageDialog
      (this, "Save message to clipboard.", "MESSAGE", JOptionPane.PLAIN_MESSAGE);    
  }
  
  /**
   * Only logs the event and dumps the shared buffer; ownership is not taken back.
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
      // The live row vector is the input to both transforms, and the chosen result replaces it
      // wholesale.
      Vector data = ((AccGroupTableModel)mdlTabel).getDataVector();
      Vector data2 = null;
      int state = e.getStateChange();
      // A check box reports only SELECTED or DESELECTED, so the default branch is a guard whose
      // exception the catch below logs.
      switch(state){
      case ItemEvent.SELECTED:
        data2 = SearchResultsProcesserBase.consolidate2(data);
        break;
      case ItemEvent.DESELECTED:
        data2 = SearchResultsProcesserBase.exfoliate(data);
        break;
      default:
        throw new IllegalArgumentException(
          new StringBuffer(80).append("[GroupIdDialog#chkSeqAcc_itemStateChanged.Thread]")
            .append("Illegal state:")
            .append(state)
            .toString());
      }
      // Clearing first ensures no selected view index points into the old rows once the row count
      // changes.
      tblGroupID.clearSelection();
      ((AccGroupTableModel)mdlTabel).setDataVector(data2);
    } catch (Exception ex) {
      // Failures are logged at fatal level and swallowed. Since the model swap is the last step,
      // the old rows stay displayed.
      AppBase.addStackTrace(ex, ILevelInfo.LV_FATAL, "[GroupIdDialog#chkSeqAcc_itemStateChanged.Thread]" + AppBase.lineSeparator());
    }
  }
  
  public void openDialog(){
    // Because the dialog is modal, this call blocks until the dialog is hidden.
    this.setVisible(true);
  }
  
  /**
   * Table model whose rows are two-element Vectors: the entry's accession and its group names
   * joined by commas.
   */
  protected class AccGroupTableModel extends AbstractTableModel {
    private Vector data = null;
    private final String[] colnames = new String[]{"Accession", "Group ID"};
    
    public AccGroupTableModel(SearchForEditViewSet elset){
      makeDataVector(elset);
    }
    
    /**
     * Each row holds the accession and a joined group string; when getEntGroups() is null the
     * group string is empty.
     */
    private void makeDataVector(SearchForEditViewSet elset){
      data = new Vector(elset.noe());
      for(int i=0;i<elset.noe();i++){
        Vector row = new Vector(2);
        // The accession is read from the entry behind each element, not from the element itself.
        EntryElm entElm = ((SearchForEditViewElm)elset.getElement(i)).getEntry();
        EntGroupSet set = entElm.getEntGroups();
        
        row.add(entElm.getAccession());
        if(set!=null){
          Vector subgp = new Vector();
          Vector refgp = new Vector();
          Vector othgp = new Vector();
          for(int j=0;j<set.noe();j++){
            EntGroupElm gEl = (EntGroupElm)set.getElement(j);
            // Names are trimmed before the prefix test, and the test is case-sensitive, so "sub1"
            // goes to the other bucket.
            String s = gEl.getGpName().trim();
            if(s.startsWith("SUB")){
              // Inserting at index 0 reverses the set's order within each bucket. Set order SUB1,
              // REF1, SUB2, X gives subgp [SUB2, SUB1], refgp [REF1] and othgp [X].
              subgp.add(0, s);
            } else if(s.startsWith("REF")){
              refgp.add(0, s);
            } else {
              othgp.add(0, s);
            }
          }
          // The buckets are joined as SUB, then REF, then the rest. Continuing the example, the
          // cell reads "SUB2,SUB1,REF1,X".
          subgp.addAll(refgp);
          subgp.addAll(othgp);
          
          StringBuffer buf = new StringBuffer();
          for(int j=0;j<subgp.size();j++){
            // A comma goes only between names, so a single group yields just its name, and an
            // empty set yields "" as the null case does.
            if(j>0) buf.append(",");
            buf.append(subgp.get(j));
          }
          row.add(buf.toString());
        } else {
          row.add("");
        }
        data.add(row);
      }
    }
    
    /**
     * The replacement must be a non-null Vector of row Vectors with at least two items each, since
     * rows are indexed without checks. The change event makes listeners reread every row.
     */
    public void setDataVector(Vector data){
      this.data = data;
      this.fireTableDataChanged();
    }
    
    /**
     * Returns the live vector, not a copy, so changing it in place bypasses the change event.
     */
    public Vector getDataVector(){return data;}
    public int getRowCount() {
      return data.size();
    }
    public int getColumnCount() {
      return colnames.length;
    }
    /**
     * Indices are model indices; out-of-range values throw ArrayIndexOutOfBoundsException from
     * Vector.
     */
    public Object getValueAt(int r, int c) {
      return ((Vector)data.elementAt(r)).elementAt(c);  
    }
    public String getColumnName(int c){
      return colnames[c];
    }
    
    public boolean isCellEditable(int r, int c){
      // Cells open an editor, but the inherited AbstractTableModel.setValueAt ignores values, so
      // edits never reach the row vectors.
      return true;
    }    
  }
}
