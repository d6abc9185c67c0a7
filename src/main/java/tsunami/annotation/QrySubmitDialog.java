/*
 * Shows a modal dialog describing one submitter (a ReferenceElm): panel ID, a status text from the
 * DB status resource, its author names and its consortium text. On open it records which cell is
 * selected in SubmitterPanel's static tblEntryList. Its buttons then change that table's
 * selection. Select All adds, in the submitter column, every row whose submitter has the same
 * reference ID. Cancel All clears the selection and re-selects only the recorded row. The
 * submitter column is found by getSubColPoti, the last column whose name starts with "SUBM". Close
 * logs, dumps and clears the AppBase message store, and disposes the dialog.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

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
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.IConnector;
import tsunami.dblib.ReferAuthorElm;
import tsunami.dblib.ReferAuthorSet;
import tsunami.dblib.ReferenceElm;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.base.AppBase;

public class QrySubmitDialog
    extends JDialog {

  // IConnector クラス
  private IConnector connector = null;

  // ReferenceElm クラス
  private ReferenceElm submitterElm = null;

  // パネルID
  private String panelid = null;

  // SubmitterPanelから取得
  private int selrow = 0; // フォーカスがある行
  /**
   * Both positions are read once in jbInit, so later selection changes in SubmitterPanel do not
   * move them; getSelectedRow returns -1 if no row was selected at that moment.
   */
  private int selcol = 0; // フォーカスがある列

// JTableに設定するModel
  DefaultTableModel tableModel = new DefaultTableModel() {
    // Every cell reports as non-editable, so the author list cannot be changed from this dialog.
    public boolean isCellEditable(int row, int column) {
      return false;
    }
  };

  // GUI部品宣言
  JButton butSelAll = new JButton();
  JButton butCanAll = new JButton();
  JButton butClose = new JButton();
  JLabel lblStatus = new JLabel();
  JLabel lblPanelID = new JLabel();
  JLabel lblName = new JLabel();
  JLabel lblSubmitter = new JLabel();
  JLabel lblFree = new JLabel();
  JPanel pnlSubmitter = new JPanel();
  JPanel pnlButton = new JPanel();
  JScrollPane spnName = new JScrollPane();
  JScrollPane spnFree = new JScrollPane();
  JTable tblName = new JTable();
  JTextArea tareaFree = new JTextArea();
  JTextField tedPanelID = new JTextField();
  JTextField tedStatus = new JTextField();
  JLabel lblConsrtm = new JLabel();
  /**
   * Field initializers run after the JDialog constructor, so the content pane already exists when
   * it is captured here.
   */
  Container contentPane = getContentPane();
  JPanel pnlBase = new JPanel();
  JPanel pnlTitle = new JPanel();
  JScrollPane scrlConsrtm = new JScrollPane();

  // LayoutManager sorce
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Each container needs its own GridBagLayout: 5 for the content pane, 4 for pnlBase, 1 for the
   * title panel, 2 for the submitter panel and 3 for the button panel.
   */
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  JTextArea tareaConsrtm = new JTextArea();

  /**
   * The fields are assigned before jbInit because jbInit reads all three. Exceptions are only
   * printed, so a partly built dialog can still be returned.
   */
  public QrySubmitDialog(IConnector connector, ReferenceElm submitterElm,
                         String panelid) {
    super(MainFrame.getFrame());

    try {
      this.connector = connector;
      this.submitterElm = submitterElm;
      this.panelid = panelid;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * pnlBase fills the content pane and stacks the title panel in row 0, the submitter panel in row
   * 1 and the buttons in row 2. Only row 1 has a vertical weight, so it alone grows in height.
   */
  private void jbInit() throws Exception {

    // LayoutManager set
    contentPane.setLayout(gridBagLayout5);

    pnlSubmitter.setBorder(BorderFactory.createEtchedBorder());
    pnlSubmitter.setLayout(gridBagLayout2);

    lblStatus.setFont(new java.awt.Font("Dialog", 1, 12));
    lblStatus.setHorizontalAlignment(SwingConstants.RIGHT);
    lblStatus.setText("status");

    lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
    lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPanelID.setText("Panel-ID");

    lblName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblName.setText("Name");

    tedPanelID.setEditable(false);

    tedStatus.setEditable(false);

    lblSubmitter.setFont(new java.awt.Font("Dialog", 3, 14));
    lblSubmitter.setForeground(Color.blue);
    lblSubmitter.setText("SUBMITTER");

    lblFree.setFont(new java.awt.Font("Dialog", 1, 12));
    lblFree.setText("Free");

    pnlButton.setBorder(BorderFactory.createEtchedBorder());
    pnlButton.setLayout(gridBagLayout3);

    butSelAll.setFont(new java.awt.Font("Dialog", 1, 12));
    // Equal minimum, preferred and maximum sizes keep each button at 120x27 whatever the dialog
    // size.
    butSelAll.setMaximumSize(new Dimension(120, 27));
    butSelAll.setMinimumSize(new Dimension(120, 27));
    butSelAll.setPreferredSize(new Dimension(120, 27));
    butSelAll.setText("Select All");
    butSelAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butSelAll_actionPerformed(e);
      }
    });

    butCanAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butCanAll_actionPerformed(e);
      }
    });

    butCanAll.setFont(new java.awt.Font("Dialog", 1, 12));
    butCanAll.setMaximumSize(new Dimension(120, 27));
    butCanAll.setMinimumSize(new Dimension(120, 27));
    butCanAll.setPreferredSize(new Dimension(120, 27));
    butCanAll.setText("Cancel All");

    butClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butClose_actionPerformed(e);
      }
    });
    butClose.setFont(new java.awt.Font("Dialog", 1, 12));
    butClose.setMaximumSize(new Dimension(120, 27));
    butClose.setMinimumSize(new Dimension(120, 27));
    butClose.setPreferredSize(new Dimension(120, 27));
    butClose.setText("Close");

    // Because the dialog can be resized, the GridBag weights below decide which areas take the
    // extra space.
    setResizable(true);
    contentPane.setBackground(Color.lightGray);
    setModal(true);
    setBounds(new Rectangle(1, 0, 624, 400));
    tareaFree.setEditable(false);
    lblConsrtm.setFont(new java.awt.Font("Dialog", 1, 12));
    lblConsrtm.setText("Consrtm");

    pnlBase.setLayout(gridBagLayout4);
    pnlTitle.setLayout(gridBagLayout1);

    // add Componet
    tareaConsrtm.setEditable(false);

    // Both row 1 and row 3 of the submitter panel stretch vertically. Row 1 has weighty 1.0 from
    // the name and free-text areas, and row 3 has 0.2 for the consortium area, so 120 extra pixels
    // split as 100 and 20.
    pnlSubmitter.add(spnFree, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 20, 10, 10), 0, 0));
    pnlSubmitter.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 10, 5, 0), 0, 0));
    pnlSubmitter.add(spnName, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 10, 10, 20), 0, 0));
    pnlSubmitter.add(lblConsrtm, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 10, 5, 0), 0, 0));
    // gridwidth 2 lets the consortium area span under both the name table and the free-text area.
    pnlSubmitter.add(scrlConsrtm, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.2
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 10, 10, 10), 0, 0));
    scrlConsrtm.getViewport().add(tareaConsrtm, null);
    pnlSubmitter.add(lblFree, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 5, 10), 0, 0));
    pnlBase.add(pnlButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    spnName.getViewport().add(tblName, null);
    spnFree.getViewport().add(tareaFree, null);
    pnlButton.add(butSelAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 10, 10, 10), 0, 0));
    pnlButton.add(butCanAll, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 10, 10, 0), 0, 0));
    // weightx 1.0 with an EAST anchor gives the Close cell all spare width and pins the button to
    // the right edge, while the other two stay left.
    pnlButton.add(butClose, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(10, 0, 10, 10), 0, 0));
    contentPane.add(pnlBase, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlBase.add(pnlTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlTitle.add(lblSubmitter, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(10, 10, 0, 0), 0, 0));
    // The 120-pixel left inset indents the Panel-ID row under the title.
    pnlTitle.add(lblPanelID, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 120, 10, 5), 0, 0));
    pnlTitle.add(tedPanelID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 10, 0), 0, 0));
    pnlTitle.add(lblStatus, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 20, 10, 5), 0, 0));
    pnlTitle.add(tedStatus, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 10, 10), 0, 0));
    pnlBase.add(pnlSubmitter, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    // With both row and column selection disabled, the author table shows no selection at all.
    tblName.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblName.setColumnSelectionAllowed(false);
    tblName.setRowSelectionAllowed(false);
    tblName.getTableHeader().setReorderingAllowed(false);
    tblName.getTableHeader().setResizingAllowed(false);

    // SubmitterPanelのJTableで、何行・何列目が選択されているか？
    selrow = SubmitterPanel.tblEntryList.getSelectedRow();
    selcol = SubmitterPanel.tblEntryList.getSelectedColumn();

    // ReferenceElmオブジェクトが壊れていないかをチェックする。
    if (!submitterElm.getStatus()) {
      AppBase.throwError("<QrySubmitDialog> ReferenceElm Status Error.");
      // すべてシステムエラーとして処理
      String message0 = "System Error.Please, Call Developer";
      JOptionPane.showMessageDialog(this, new String[] {message0},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Submitterパネルの表示処理
    tedPanelID.setText(panelid);
    // The status text is looked up and shown in tedStatus.
    tedStatus.setText((String) TSUNAMIApplication.getDBStatusResource()
        .get("submitter", "status")
        .getStatus(submitterElm.getRfStatus()));
    // 投稿者リストの表示処理
    ReferAuthorSet referAuthorSet = submitterElm.getAuthors();
    // The column is added only when authors exist; with none the model has no columns, so the
    // table is blank. With 3 authors it gets one column and 3 rows.
    if (referAuthorSet.noe() > 0) {
      tableModel.addColumn("");
      Object[] data;
      for (int count = 0; count < referAuthorSet.noe(); count++) {
        // Each row holds the author name string reached through
        // ReferAuthorElm.getAuthor().getAuthor().
        data = new Object[] {
            ( (ReferAuthorElm) referAuthorSet.getElement(count)).getAuthor().
            getAuthor()
        };
        tableModel.addRow(data);
      }
    }
    // The model is attached after it is filled; every row is already present when the table first
    // reads it.
    tblName.setModel(tableModel);
    // 組織情報を表示
    if (submitterElm.getConsrtm() != null &&
        submitterElm.getConsrtm().length() > 0) {
      tareaConsrtm.setText(submitterElm.getConsrtm());
      // Caret at 0 shows the consortium text from its start.
      tareaConsrtm.setCaretPosition(0);
    }
  }

  /**
   * addActionListener control
   * [Select All]Buttonを押下時の処理
   * 選択したRowと同じReferenceIDのRowを内部的に選択
   */
  void butSelAll_actionPerformed(ActionEvent e) {
    // For example, if the rows' reference IDs are 7, 9, 7, 7, 2 and this submitter's is 7, the
    // selection is added at rows 0, 2 and 3.
    long refid = submitterElm.getRfId();
    int rows = SubmitterPanel.tblEntryList.getRowCount();
    // This local tableModel shadows the dialog's author-table field of the same name inside this
    // method.
    TableSelectionModel tableModel = SubmitterPanel.tblEntryList.
        getTableSelectionModel();
    for (int count = 0; count < rows; count++) {
      long refid2 = SubmitterPanel.sbmtTableModel.getRowSubmitterElm(count).
          getRfId();
      if (refid == refid2) {
        // The submitter column is looked up again for each matching row, so it follows the current
        // column names.
        tableModel.addSelection(count, getSubColPoti());
      }
    }
    // 強制的に再描画（重要！）
    SubmitterPanel.tblEntryList.repaint();
  }

  /**
   * addActionListener control
   * [Cancel All]ButtonをCliclしたときの処理
   * ひとつのRowのみを選択状態にしておく
   */
  void butCanAll_actionPerformed(ActionEvent e) {
    // Only the submitter column of the row recorded at open is kept selected after the clear.
    int col = getSubColPoti(); // SubmitterColumnの場所(Array)
    SubmitterPanel.tblEntryList.getTableSelectionModel().clearSelection();
    SubmitterPanel.tblEntryList.getTableSelectionModel().addSelection(
        selrow, col);
    // 強制的に再描画（重要！）
    SubmitterPanel.tblEntryList.repaint();
  }

  /**
   * addActionListener control
   * ダイアログを閉じて QrySubmitDialog を終了する。
   */
  void butClose_actionPerformed(ActionEvent e) {
    // メッセージダンパへ書き込み
    AppBase.throwMessage("<QrySubmitDialog> dialog close.");
    // メッセージダンプのクリア
    try {
      // A failing dumpMessage skips clear but still reaches dispose.
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }
    // ダイアログを閉じる
    dispose();
  }

  // 列名が "SUBM" で始まる最後の列の位置を返す
  private int getSubColPoti() {
    // Stays 0 when no column name starts with "SUBM".
    int col = 0;
    int colCnt = SubmitterPanel.sbmtTableModel.getColumnCount();
    for (int count = 0; count < colCnt; count++) {
      String str = SubmitterPanel.sbmtTableModel.getColumnName(count);
      // Every column name must be at least four characters long, since substring(0, 4) throws on
      // shorter names. The loop does not stop at a match, so the last one wins; with columns
      // REFID, SUBMITTER, SUBM_DATE and STATUS it returns 2.
      if (str.substring(0, 4).equals("SUBM")) {
        col = count;
      }
    }
    return col;
  }
}
