/*
 * Modal dialog that lets the user search taxonomy names through the connector, pick one, and
 * returns the matching node, or null. A search fills a one-column table with name elements that
 * pass SrchUniTax.checkUtName. Clicking a row calls setInfo, which loads the node into
 * retUtNodesElm, shows its division, genetic code ids, rank and wrapped lineage, and enables Ok.
 * showDialog blocks until Ok, Cancel, Not Sci or the window close button hides the dialog, then
 * returns retUtNodesElm. Cancel, Not Sci and closing set it to null, and Not Sci leaves the chosen
 * non-scientific name in notSciUtNamesElm instead. setConnector should be called before a search,
 * since every database object here is built from that field.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.IConnector;
import tsunami.dblib.UtaxNamesElm;
import tsunami.dblib.UtaxNamesSet;
import tsunami.dblib.UtaxNodesElm;
import tsunami.dblib.UtaxNodesSet;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class SrchUniTaxDialog extends JDialog{

  private UtaxNodesSet utNodesSet = null;
  /**
   * Result of the dialog: replaced by setInfo on each row click, left unchanged by Ok, and set to
   * null by Cancel, Not Sci, window closing and at the start of showDialog.
   */
  private UtaxNodesElm retUtNodesElm = null;
  /**
   * Type string that marks a scientific name; setInfo compares name types to it, and the renderer
   * looks for it in brackets at the end of each cell's text.
   */
  private final String SCIENTIFICNAME = "scientific name";

  /**
   * Assigned only by Not Sci and never cleared, so it keeps its value across later showDialog
   * calls on the same instance.
   */
  private UtaxNamesElm notSciUtNamesElm = null;
  /**
   * Returns the name kept by the last Not Sci press, or null if Not Sci was never pressed.
   */
  public UtaxNamesElm getNotSciUtaxNamesElm(){
    return notSciUtNamesElm;
  }

  /**
   * Database handle passed to every UtaxNamesSet, UtaxNodesElm and SrchUniTax built in this
   * dialog.
   */
  private IConnector connector;

  /**
   * Stores one UtaxNamesElm per row in its single column; the table shows them through the model's
   * getValueAt.
   */
  cstmUtaxTableModel taxTableModel = new cstmUtaxTableModel();

  JPanel pnlMain = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel pnlTitle = new JPanel();
  JPanel pnlName = new JPanel();
  JPanel pnlTaxList = new JPanel();
  JPanel pnlGenCode = new JPanel();
  JPanel pnlMitoGenCode = new JPanel();
  JPanel pnlLineage = new JPanel();
  JPanel pnlButtons = new JPanel();
  JLabel lblUniTaxBrows = new JLabel();
  JLabel lblName = new JLabel();
  JTextField tedName = new JTextField();
  JButton btnSearch = new JButton();
  JScrollPane scrlTable = new JScrollPane();
  JTable tblTaxList = new JTable(taxTableModel);
  JLabel lblGenCodeName = new JLabel();
  JTextField tedGenCodeName = new JTextField();
  JLabel lblDiv = new JLabel();
  JTextField tedDiv = new JTextField();
  JLabel lblMitoGenCodeName = new JLabel();
  JTextField tedMitoGenCodeName = new JTextField();
  JLabel lblLineage = new JLabel();
  JTextArea tareaLineage = new JTextArea();
  JButton btnCancel = new JButton();
  JButton btnOk = new JButton();
  JTextField tedRank = new JTextField();
  private JButton btnNotSci = new JButton();

  /**
   * The main frame is the parent. Any exception while building the components is shown to the user
   * and logged instead of thrown, so the caller still gets a dialog object, possibly incomplete.
   */
  public SrchUniTaxDialog(){
    super(tsunami.main.MainFrame.getFrame());
    try{
      AppBase.throwMessage("<Annotation.SrchUniTaxDialog> dialog open.");
      // An IOException from dumping the log is only printed, so it never stops the dialog from
      // being built.
      try{
        AppBase.dumpMessage();
        AppBase.clear();
      }catch (IOException ex){
        ex.printStackTrace();
      }
      jbInit();
      this.addWindowListener(new WindowHandler());

    }catch (Exception ex){
      JOptionPane.showMessageDialog(
        this,
        new String[]{ex.getMessage() + "\nPlease call developer."},
        "System Error Message",
        JOptionPane.ERROR_MESSAGE
      );

      AppBase.throwError("<Annotation.SrchUniTaxDialog : SrchUniTaxDialog Constructor> " + ex.getMessage());
      try{
        AppBase.dumpMessage();
        AppBase.clear();
      }catch (IOException ex1){
        ex1.printStackTrace();
      }
    }
  }

  /**
   * Sets each component's look, listeners and GridBag position; pnlMain rows 0 to 6 hold title,
   * name search, table, genetic code, mitochondrial code, lineage and buttons. Only the table row
   * (weighty 80) and lineage row (weighty 20) grow vertically, so extra height is split 4:1
   * between them.
   */
  private void jbInit() throws Exception{
    this.getContentPane().setLayout(borderLayout1);
    pnlMain.setLayout(new GridBagLayout());
    pnlTitle.setLayout(new GridBagLayout());
    pnlName.setLayout(new GridBagLayout());
    pnlTaxList.setLayout(new GridBagLayout());
    pnlGenCode.setLayout(new GridBagLayout());
    pnlMitoGenCode.setLayout(new GridBagLayout());
    pnlLineage.setLayout(new GridBagLayout());
    pnlButtons.setLayout(new GridBagLayout());
    lblUniTaxBrows.setFont(new java.awt.Font("Dialog", 3, 14));
    lblUniTaxBrows.setForeground(Color.blue);
    lblUniTaxBrows.setText("Unified Taxonomy Browser");
    lblUniTaxBrows.setMinimumSize(new Dimension(195, 27));
    lblUniTaxBrows.setPreferredSize(new Dimension(195, 27));
    lblName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblName.setText("Name");
    lblName.setMinimumSize(new Dimension(36, 19));
    lblName.setPreferredSize(new Dimension(36, 19));

    // Focus order is linked by hand: name field to Search, table to Ok, Ok to Cancel, and Cancel
    // back to the name field.
    tedName.setNextFocusableComponent(btnSearch);
    tedName.setMinimumSize(new Dimension(359, 22));
    tedName.setPreferredSize(new Dimension(359, 22));
    btnSearch.setFont(new java.awt.Font("Dialog", 1, 12));
    btnSearch.setText("Search");
    btnSearch.setMinimumSize(new Dimension(85, 25));
    btnSearch.setPreferredSize(new Dimension(85, 25));
    btnSearch.addActionListener(new java.awt.event.ActionListener(){

      public void actionPerformed(ActionEvent e){
        btnSearch_actionPerformed(e);
      }
    });
    scrlTable.setMinimumSize(new Dimension(526, 191));
    scrlTable.setPreferredSize(new Dimension(526, 191));
    lblGenCodeName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblGenCodeName.setRequestFocusEnabled(false);
    lblGenCodeName.setText("Genetic code name");
    lblGenCodeName.setMinimumSize(new Dimension(139, 23));
    lblGenCodeName.setPreferredSize(new Dimension(139, 23));
    tedGenCodeName.setRequestFocusEnabled(false);
    tedGenCodeName.setEditable(false);
    tedGenCodeName.setMinimumSize(new Dimension(195, 22));
    tedGenCodeName.setPreferredSize(new Dimension(195, 22));
    lblDiv.setFont(new java.awt.Font("Dialog", 1, 12));
    lblDiv.setText("DIV");
    lblDiv.setMinimumSize(new Dimension(28, 21));
    lblDiv.setPreferredSize(new Dimension(28, 21));
    tedDiv.setRequestFocusEnabled(false);
    tedDiv.setEditable(false);
    tedDiv.setMinimumSize(new Dimension(132, 22));
    tedDiv.setPreferredSize(new Dimension(132, 22));
    lblMitoGenCodeName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblMitoGenCodeName.setRequestFocusEnabled(false);
    lblMitoGenCodeName.setText("Mitochondrian genetic code name");
    lblMitoGenCodeName.setMinimumSize(new Dimension(224, 20));
    lblMitoGenCodeName.setPreferredSize(new Dimension(224, 20));
    tedMitoGenCodeName.setRequestFocusEnabled(false);
    tedMitoGenCodeName.setEditable(false);
    tedMitoGenCodeName.setMinimumSize(new Dimension(295, 22));
    tedMitoGenCodeName.setPreferredSize(new Dimension(295, 22));
    lblLineage.setFont(new java.awt.Font("Dialog", 1, 12));
    lblLineage.setRequestFocusEnabled(false);
    lblLineage.setText("Lineage");
    lblLineage.setMinimumSize(new Dimension(52, 19));
    lblLineage.setPreferredSize(new Dimension(52, 19));
    tareaLineage.setLineWrap(true);
    tareaLineage.setBorder(BorderFactory.createLineBorder(Color.black));
    tareaLineage.setToolTipText("");
    tareaLineage.setEditable(false);
    tareaLineage.setMinimumSize(new Dimension(529, 71));
    tareaLineage.setPreferredSize(new Dimension(529, 71));
    pnlMain.setBackground(Color.lightGray);
    pnlTitle.setBackground(Color.lightGray);
    pnlName.setBackground(Color.lightGray);
    pnlTaxList.setBackground(Color.lightGray);
    pnlGenCode.setBackground(Color.lightGray);
    pnlMitoGenCode.setBackground(Color.lightGray);
    pnlLineage.setBackground(Color.lightGray);
    pnlButtons.setBackground(Color.lightGray);
    this.setResizable(true);
    // Modal, so show() in showDialog blocks the caller until the dialog is hidden.
    this.setModal(true);
    this.setTitle("Unified Taxonomy Browser");
    this.setBounds(new Rectangle(0, 0, 565, 540));
    btnCancel.setFont(new java.awt.Font("Dialog", 1, 12));
    btnCancel.setNextFocusableComponent(tedName);
    btnCancel.setText("Cancel");
    btnCancel.setMinimumSize(new Dimension(85, 25));
    btnCancel.setPreferredSize(new Dimension(85, 25));
    btnCancel.addActionListener(new java.awt.event.ActionListener(){

      public void actionPerformed(ActionEvent e){
        btnCancel_actionPerformed(e);
      }
    });
    // Ok starts disabled; only a setInfo call that loads the node and formats a non-empty lineage
    // enables it.
    btnOk.setEnabled(false);
    btnOk.setFont(new java.awt.Font("Dialog", 1, 12));
    btnOk.setNextFocusableComponent(btnCancel);
    btnOk.setText("Ok");
    btnOk.setMinimumSize(new Dimension(85, 25));
    btnOk.setPreferredSize(new Dimension(85, 25));
    btnOk.addActionListener(new java.awt.event.ActionListener(){

      public void actionPerformed(ActionEvent e){
        btnOk_actionPerformed(e);
      }
    });
    // The cell-selection calls end with cell selection enabled, as the last call wins; with one
    // column and the single-selection mode set at the end of jbInit, a click selects one cell of
    // one row.
    tblTaxList.setCellSelectionEnabled(false);
    tblTaxList.setColumnSelectionAllowed(true);
    tblTaxList.addFocusListener(new java.awt.event.FocusAdapter(){

      public void focusGained(FocusEvent e){
        tblTaxList_focusGained(e);
      }
    });
    tblTaxList.setNextFocusableComponent(btnOk);
    tblTaxList.setCellSelectionEnabled(true);
    tblTaxList.addMouseListener(new java.awt.event.MouseAdapter(){

      public void mouseClicked(MouseEvent e){
        tblTaxList_mouseClicked(e);
      }
    });
    // tedRank is styled as a borderless, read-only label on the grey background, placed right of
    // the Lineage label.
    tedRank.setBackground(Color.lightGray);
    tedRank.setFont(new java.awt.Font("Dialog", 1, 12));
    tedRank.setBorder(null);
    tedRank.setRequestFocusEnabled(false);
    tedRank.setEditable(false);
    tedRank.setMinimumSize(new Dimension(184, 19));
    tedRank.setPreferredSize(new Dimension(184, 19));
    // Not Sci starts disabled; setInfo enables it only when the clicked name's type is not the
    // scientific-name type.
    btnNotSci.setEnabled(false);
    btnNotSci.setMinimumSize(new Dimension(79, 27));
    btnNotSci.setPreferredSize(new Dimension(79, 27));
    btnNotSci.setToolTipText("");
    btnNotSci.setText("Not Sci");
    btnNotSci.addActionListener(new java.awt.event.ActionListener(){
      public void actionPerformed(ActionEvent e){
        btnNotSci_actionPerformed(e);
      }

    });
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    pnlMain.add(
      pnlTitle,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(21, 17, 5, 15), 0, 0
      )
    );
    pnlTitle.add(
      lblUniTaxBrows,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );
    pnlMain.add(
      pnlName,
      new GridBagConstraints(
        0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 17, 0, 15), 0, 0
      )
    );
    pnlName.add(
      lblName,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );
    pnlName.add(
      tedName,
      new GridBagConstraints(
        1, 0, 1, 1, 100.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 10, 0, 20), 0, 0
      )
    );

    pnlName.add(
      btnSearch,
      new GridBagConstraints(
        2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlMain.add(
      pnlTaxList,
      new GridBagConstraints(
        0, 2, 1, 1, 100.0, 80.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(5, 16, 5, 15), 0, 0
      )
    );

    pnlTaxList.add(
      scrlTable,
      new GridBagConstraints(
        0, 0, 1, 1, 100.0, 100.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlMain.add(
      pnlGenCode,
      new GridBagConstraints(
        0, 3, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 16, 5, 15), 0, 0
      )
    );
    pnlGenCode.add(
      lblGenCodeName,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );
    pnlGenCode.add(
      tedGenCodeName,
      new GridBagConstraints(
        1, 0, 1, 1, 50.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 20), 0, 0
      )
    );

    pnlGenCode.add(
      lblDiv,
      new GridBagConstraints(
        2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );
    pnlGenCode.add(
      tedDiv,
      new GridBagConstraints(
        3, 0, 1, 1, 40.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlMain.add(
      pnlMitoGenCode,
      new GridBagConstraints(
        0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 14, 5, 15), 0, 0
      )
    );
    pnlMitoGenCode.add(
      lblMitoGenCodeName,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlMitoGenCode.add(
      tedMitoGenCodeName,
      new GridBagConstraints(
        1, 0, 1, 1, 100.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlMain.add(
      pnlLineage,
      new GridBagConstraints(
        0, 5, 1, 1, 100.0, 20.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(15, 15, 5, 15), 0, 0
      )
    );
    pnlLineage.add(
      lblLineage,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 50), 0, 0
      )
    );
    pnlLineage.add(
      tedRank,
      new GridBagConstraints(
        1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlLineage.add(
      tareaLineage,
      new GridBagConstraints(
        0, 1, 2, 1, 100.0, 100.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0
      )
    );

    pnlMain.add(
      pnlButtons,
      new GridBagConstraints(
        0, 6, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 15), 0, 0
      )
    );

    pnlButtons.add(
      btnOk,
      new GridBagConstraints(
        0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 20, 0, 20), 0, 0
      )
    );
    pnlButtons.add(
      btnNotSci,
      new GridBagConstraints(
        1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 20, 0, 20), 0, 0
      )
    );

    pnlButtons.add(
      btnCancel,
      new GridBagConstraints(
        2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 20, 0, 20), 0, 0
      )
    );
    // Adding through the viewport makes the table the scroll pane's view.
    scrlTable.getViewport().add(tblTaxList, null);
    tblTaxList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  /**
   * Cancel discards any node loaded by a row click so showDialog returns null.
   */
  void btnCancel_actionPerformed(ActionEvent e){
    retUtNodesElm = null;
    closeDialog();
  }

  void btnSearch_actionPerformed(ActionEvent e){
    // A search never keeps rows from an earlier one; with empty text it only clears the table and
    // disables the buttons.
    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    //clear table
    for(int i = taxTableModel.getRowCount() - 1; i >= 0; i--){
      taxTableModel.removeRow(i);
    }
    // Ok and Not Sci are disabled until a row is picked again, so they never confirm a taxon from
    // an earlier search.
    btnOk.setEnabled(false);
    btnNotSci.setEnabled(false);

    String srchName = tedName.getText();
    if(srchName != null && srchName.length() != 0){
      UtaxNamesSet utNamesSet = new UtaxNamesSet(connector, srchName, null, null);

      // A lookup that reports false status shows no message and leaves the table empty.
      if(utNamesSet != null && utNamesSet.getStatus()){
        if(utNamesSet.noe() > 0){
          for(int i = 0; i < utNamesSet.noe(); i++){
            // Each found name is checked with its own SrchUniTax; only results 0 and 1 become
            // rows, and any other value drops the name without notice, so the table can end empty
            // even when names were found.
            int checkStatus = new SrchUniTax(connector, (UtaxNamesElm) utNamesSet.getElement(i)).checkUtName();
            if(checkStatus == 0 ||
               checkStatus == 1){
                 Object setData[] = {(UtaxNamesElm) utNamesSet.getElement(i)};
                 taxTableModel.addRow(setData);
            }
          }
        }else{
          // This warning appears only when the lookup succeeded with zero names.
          javax.swing.JOptionPane.showMessageDialog(this, new String[]{"Not exist \"" + srchName + "\" in TaxonomyDB."}, "",
                                              javax.swing.JOptionPane.WARNING_MESSAGE
          );
        }
      }
    }

    // A new renderer goes on every column after each search, including empty or failed ones; the
    // model has one column, so this sets one renderer.
    SrchUniTaxCellRenderer renderer = new SrchUniTaxCellRenderer();
    for(int i = 0; i < tblTaxList.getColumnModel().getColumnCount(); i++){
      tblTaxList.getColumnModel().getColumn(i).setCellRenderer(renderer);
    }

    this.setCursor(Cursor.getDefaultCursor());
  }

  void btnOk_actionPerformed(ActionEvent e){
    closeDialog();
  }

  /**
   * Resets the result, then blocks in show() because the dialog is modal; the value returned is
   * whatever the closing path left in retUtNodesElm.
   */
  public UtaxNodesElm showDialog(){
    retUtNodesElm = null;
    show();
    return retUtNodesElm;
  }

  /**
   * Reads the selection after the click and passes the stored name element of that cell, not its
   * display text, to setInfo.
   */
  void tblTaxList_mouseClicked(MouseEvent e){
    int si = tblTaxList.getSelectedRow();
    int ci = tblTaxList.getSelectedColumn();

    setInfo((UtaxNamesElm)taxTableModel.getDbElmAt(si, ci));
  }

  /**
   * Loads the node for the name's id and fills the detail fields. Ok is enabled only after the
   * node loads and a non-empty lineage is written; Not Sci is enabled only for a name whose type
   * is not the scientific-name type.
   */
  void setInfo(UtaxNamesElm elm){
    boolean isSciName = true;

    if(elm == null || !(elm.getStatus())) return;

    // Ok is disabled before the node is loaded, so a node that fails to load cannot be confirmed.
    btnOk.setEnabled(false);
    retUtNodesElm = new UtaxNodesElm(connector, new Long(elm.getUtId()));
    if(retUtNodesElm == null || !(retUtNodesElm.getStatus())) return;

    // A scientific name goes straight into the name field; otherwise all names of the same id are
    // loaded and the first of scientific type is written, and if none exists the field keeps its
    // current text.
    if(elm.getUtType().equals(SCIENTIFICNAME)){
      tedName.setText(elm.getUtName());
    }
    else{
      isSciName = false;
      UtaxNamesSet utNamesSet = new UtaxNamesSet(connector, new Long(elm.getUtId()));
      if(utNamesSet != null && utNamesSet.getStatus()){
        int i = 0;
        while((i < utNamesSet.noe()) && !(((UtaxNamesElm)utNamesSet.getElement(i)).getUtType()).equals(SCIENTIFICNAME)) i++;
        if(i < utNamesSet.noe()) tedName.setText(((UtaxNamesElm)utNamesSet.getElement(i)).getUtName());
      }
    }
    // The two genetic code fields show the node's numeric ids as decimal text.
    tedDiv.setText(retUtNodesElm.getDivision());
    tedGenCodeName.setText((new Integer(retUtNodesElm.getGenCodeId())).toString());
    tedMitoGenCodeName.setText((new Integer(retUtNodesElm.getMiGenCodeId())).toString());

    String strLineage = retUtNodesElm.getLineage();
    StringBuffer fmstrLineage = new StringBuffer();
    // An empty lineage returns before the rank, Ok and Not Sci are updated, so Ok stays disabled
    // and the node cannot be confirmed.
    if(strLineage == null || strLineage.length() <= 0){
      javax.swing.JOptionPane.showMessageDialog(
        this,
        new String[]{"This Taxonomy doesn't have the Lineage information."},
        "ERROR Message",
        JOptionPane.ERROR_MESSAGE
      );
      return;
    }

    int length = 0;
    // StringTokenizer skips empty tokens, so repeated ';' give no blank entries; the first token
    // starts the text with no separator.
    StringTokenizer st = new StringTokenizer(strLineage, ";");
    String token = st.nextToken();
    length = token.length();
    fmstrLineage.append(token);
    while(st.hasMoreTokens()){
      token = st.nextToken();
      // length counts characters on the current text line, including each ';' added between
      // tokens. Example: at length 80 a token " Eukaryota" (10) gives 90 > 88, so ';' and a
      // newline end the line, the space is dropped and length becomes 9; at length 70 it fits, the
      // ';' makes 71 and the token brings it to 81.
      if((length + token.length()) > 88){  //終わりの;分
        fmstrLineage.append(";");
        fmstrLineage.append("\n");
        // Only one leading space is removed, and only on a wrapped line; tokens that stay on the
        // same line keep theirs.
        if(token.charAt(0) == ' '){ // 行頭の空白を取る
          token = token.substring(1);
        }
        length = 0;
      }
      else{
        fmstrLineage.append(";");
        length++;
      }
      fmstrLineage.append(token);
      length += token.length();
    }
    tareaLineage.setText(fmstrLineage.toString());

    // Rank, lineage and buttons are set only after the lineage check, so a node without lineage
    // leaves the previous click's rank and lineage on screen.
    tedRank.setText(retUtNodesElm.getRank());

    btnOk.setEnabled(true);

    if(isSciName) btnNotSci.setEnabled(false);
    else btnNotSci.setEnabled(true);

  }

  /**
   * Records the table in MainFrame as the focused component each time it gains focus.
   */
  void tblTaxList_focusGained(FocusEvent e){
    MainFrame.setFocusedComponent(tblTaxList);
  }

  /**
   * Keeps UtaxNamesElm objects in the data vector but reports them as text through getValueAt;
   * getDbElmAt reads the stored object directly. Its one column has an empty heading.
   */
  class cstmUtaxTableModel extends DefaultTableModel{
    private final Object[] columnNames = {""};

    public cstmUtaxTableModel(){
      setColumnIdentifiers(columnNames);
    }

    /**
     * x is the row and y the column; Vector.elementAt throws ArrayIndexOutOfBoundsException for an
     * index outside the data, such as -1.
     */
    public Object getDbElmAt(int x, int y){
      return ((Vector)(this.getDataVector().elementAt(x))).elementAt(y);
    }

    /**
     * No cell can be edited, so clicks only select.
     */
    public boolean isCellEditable(int row, int col){
      return false;
    }

    /**
     * Cell text is "name  [type]", e.g. "X  [scientific name]"; the renderer depends on this
     * bracketed suffix, so changing the format changes row colours.
     */
    public Object getValueAt(int row, int col){
      UtaxNamesElm elm = (UtaxNamesElm)getDbElmAt(row, col);
      String retStr = elm.getUtName();
      String typ = elm.getUtType();
      return new String(retStr + "  [" + typ + "]");
    }
  }

  /**
   * Opening puts the caret in the name field; the window close button nulls the result, and
   * JDialog's default close operation hides the dialog, ending the modal show() without passing
   * through closeDialog.
   */
  class WindowHandler extends java.awt.event.WindowAdapter{
    public void windowOpened(WindowEvent e){
      tedName.requestFocus();
    }

    public void windowClosing(WindowEvent e){
      retUtNodesElm = null;
    }
  }

  /**
   * Logs the close, then hides and disposes; hiding ends the blocking show() in showDialog, which
   * then returns the current retUtNodesElm.
   */
  private void closeDialog(){
    AppBase.throwMessage("<Annotation.SrchUniTaxDialog> dialog close.");
    try{
      AppBase.dumpMessage();
      AppBase.clear();
    }catch (IOException ex){
      ex.printStackTrace();
    }
    this.setVisible(false);
    this.dispose();
  }

  public void setConnector(IConnector connector){
    this.connector = connector;
  }

  class SrchUniTaxCellRenderer extends DefaultTableCellRenderer{
    public SrchUniTaxCellRenderer(){
      super();
    }

    /**
     * Colours by the name type read from the cell text: scientific names get the table's selection
     * background and others yellow, while a selected cell uses the darker shade of its colour.
     * Since unselected scientific rows already use the selection colour, their selection shows
     * only as the darker tone.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        boolean issciname = false;
        if((value.toString()).endsWith("[" + SCIENTIFICNAME + "]")) issciname = true;
        if(issciname){
          setBackground(isSelected ? table.getSelectionBackground().darker() : table.getSelectionBackground());
        }
        else{
          setBackground(isSelected ? Color.YELLOW.darker() : Color.YELLOW);
        }
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setFont(table.getFont());
      return this;
    }

  }

  /**
   * Keeps the selected row's name element for getNotSciUtaxNamesElm and makes showDialog return
   * null, so the caller reads the chosen name from the getter. Not Sci is enabled only after
   * setInfo ran for a selected non-scientific row.
   */
  void btnNotSci_actionPerformed(ActionEvent e){
    int si = tblTaxList.getSelectedRow();
    int ci = tblTaxList.getSelectedColumn();
    notSciUtNamesElm = (UtaxNamesElm)taxTableModel.getDbElmAt(si, ci);
    retUtNodesElm = null;
    closeDialog();
  }
}
