/*
 * Shows a modal, read-only dialog listing the sub contact persons of one EntryElm. The constructor
 * stores the panel ID and entry, then jbInit lays out fixed-position widgets and loads the inner
 * table model from entElm.getEntSubContacts(). Each name in the one-column table sits at the same
 * index in the model's Vector as its SubContactPersonElm. Selecting a row by mouse or key release
 * copies that element's name, e-mail and note into the fields on the right. The first row is
 * pre-selected on open. Close writes a log line, dumps and clears the AppBase message store, and
 * disposes the dialog.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.EntSubContactElm;
import tsunami.dblib.EntSubContactSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.SubContactPersonElm;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * The dialog's owner is the frame returned by MainFrame.getFrame(), so it is placed over and
 * blocks the main window while shown.
 */
public class QrySubContDialog
   extends JDialog {

  // パネルID
  private String panelId = null;

  // EntryElm インスタンス
  private EntryElm entElm = null;

  // 副連絡先テーブルモデル
  private cstmSubContPrsnTableModel subContPrsnTblModel
      = new cstmSubContPrsnTableModel();

  // ＧＵＩパーツ
  JButton butClose = new JButton();
  JLabel lblName2 = new JLabel();
  JLabel lblNote = new JLabel();
  JLabel lblEmail = new JLabel();
  JLabel lblSubCont = new JLabel();
  JLabel lblPanelID = new JLabel();
  JLabel lblName1 = new JLabel();
  JScrollPane spnNote = new JScrollPane();
  JScrollPane spnSubContPrsn = new JScrollPane();
  JTable tblSubContPrsn = new JTable();
  JTextArea tareaNote = new JTextArea();
  JTextField tedName = new JTextField();
  JTextField tedEmail = new JTextField();
  JTextField tedPanelID = new JTextField();

  /**
   * Both fields must be assigned before jbInit runs, because jbInit reads panelId and entElm. Any
   * exception from jbInit, such as a null entElm, is only printed, leaving a partly built dialog.
   */
  public QrySubContDialog(String panelId, EntryElm entElm) {
    super(MainFrame.getFrame());

    try {
      this.panelId = panelId;
      this.entElm = entElm;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * All bounds are absolute pixel positions inside the 620x370 dialog, and resizing is turned off
   * so they stay correct.
   */
  private void jbInit() throws Exception {
    spnNote.setBounds(new Rectangle(356, 141, 240, 134));
    tedName.setEditable(false);
    tedName.setBounds(new Rectangle(356, 63, 240, 28));
    tedEmail.setEditable(false);
    tedEmail.setBounds(new Rectangle(356, 101, 240, 28));

    // With a null layout nothing is positioned automatically, so every component added below needs
    // its own setBounds or it stays invisible.
    getContentPane().setLayout(null);

    // パーツ設定
    butClose.setFont(new java.awt.Font("Dialog", 1, 12));
    butClose.setText("Close");
    butClose.setBounds(new Rectangle(478, 286, 118, 33));
    butClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butClose_actionPerformed(e);
      }
    });

    lblName2.setFont(new java.awt.Font("Dialog", 1, 12));
    lblName2.setToolTipText("");
    lblName2.setHorizontalAlignment(SwingConstants.RIGHT);
    lblName2.setText("Name");
    lblName2.setBounds(new Rectangle(293, 63, 60, 28));

    lblNote.setFont(new java.awt.Font("Dialog", 1, 12));
    lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNote.setText("note");
    lblNote.setBounds(new Rectangle(293, 141, 60, 28));

    lblEmail.setFont(new java.awt.Font("Dialog", 1, 12));
    lblEmail.setHorizontalAlignment(SwingConstants.RIGHT);
    lblEmail.setText("E-mail");
    lblEmail.setBounds(new Rectangle(294, 101, 60, 28));

    lblSubCont.setFont(new java.awt.Font("Dialog", 3, 14));
    lblSubCont.setForeground(Color.blue);
    lblSubCont.setText("Sub Contact Person Information");
    lblSubCont.setBounds(new Rectangle(9, 3, 290, 38));

    setResizable(false);

    getContentPane().setBackground(Color.lightGray);

    // Being modal, the caller's setVisible(true) blocks until dispose is called from the Close
    // handler.
    setModal(true);
    setBounds(new Rectangle(0, 0, 620, 370));

    tareaNote.setWrapStyleWord(true);
    tareaNote.setEditable(false);

    spnSubContPrsn.getViewport().setBackground(Color.lightGray);
    spnSubContPrsn.setBorder(BorderFactory.createEtchedBorder());
    spnSubContPrsn.setBounds(new Rectangle(21, 62, 252, 212));

    lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
    lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPanelID.setText("Panel-ID");
    lblPanelID.setVerticalAlignment(SwingConstants.BOTTOM);
    lblPanelID.setBounds(new Rectangle(219, 14, 134, 23));

    // The details are refreshed on mouse and key release rather than through the selection model,
    // so a selection made in code does not update the fields by itself.
    tblSubContPrsn.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        tblSubContPrsn_mouseReleased(e);
      }
    });
    tblSubContPrsn.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        tblSubContPrsn_keyReleased(e);
      }
    });
    tedPanelID.setEditable(false);
    tedPanelID.setBounds(new Rectangle(356, 14, 240, 28));
    lblName1.setBounds(new Rectangle(22, 34, 60, 28));
    lblName1.setText("Name");
    lblName1.setHorizontalAlignment(SwingConstants.LEFT);
    lblName1.setToolTipText("");
    lblName1.setFont(new java.awt.Font("Dialog", 1, 12));
    getContentPane().add(butClose, null);
    getContentPane().add(spnSubContPrsn, null);
    getContentPane().add(lblSubCont, null);
    getContentPane().add(lblEmail, null);
    getContentPane().add(lblNote, null);
    getContentPane().add(spnNote, null);
    getContentPane().add(lblName2, null);
    getContentPane().add(tedName, null);
    getContentPane().add(tedEmail, null);
    getContentPane().add(lblPanelID, null);
    getContentPane().add(tedPanelID, null);
    getContentPane().add(lblName1, null);
    spnNote.getViewport().add(tareaNote, null);
    spnSubContPrsn.getViewport().add(tblSubContPrsn, null);

    // 画面パーツに入力
    tblSubContPrsn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblSubContPrsn.getTableHeader().setReorderingAllowed(false);
    tblSubContPrsn.getTableHeader().setResizingAllowed(false);

    tedPanelID.setText(panelId);

    // 副連絡先名前表示
    tblSubContPrsn.setModel(subContPrsnTblModel);
    // The model is attached before it is filled, so the table's getRowCount just below already
    // reflects the loaded contacts.
    subContPrsnTblModel.setSubConPrsnSet(entElm.getEntSubContacts());

    // 副連絡先情報表示
    if (tblSubContPrsn.getRowCount() != 0) {

      // セレクトあり
      tblSubContPrsn.getSelectionModel().clearSelection();
      // Selecting row 0 in code fires neither the mouse nor the key listener, so the details are
      // filled by the explicit call that follows.
      tblSubContPrsn.getSelectionModel().setSelectionInterval(0, 0);
      tblSubContPrsnCurrentChg();

    }
  }

  /**
   * [Close]ボタンイベントハンドラ
   *
   * @param e ActionEvent
   */
  void butClose_actionPerformed(ActionEvent e) {

    // ログ出力
    AppBase.throwMessage("<QrySubContDialog> dialog close.");

    // メッセージダンプのクリア
    try {
      // If dumpMessage throws, clear is skipped because both share one try, but the dialog is
      // still disposed.
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch (IOException ex) {
      ex.printStackTrace();
    }

    // ダイアログ消去
    dispose();

  }

  /**
   * 副連絡先リストマウスボタン操作イベントハンドラ
   *
   * @param e MouseEvent
   */
  void tblSubContPrsn_mouseReleased(MouseEvent e) {
    // The event itself is unused; only the table's current selection matters.
    tblSubContPrsnCurrentChg();

  }

  /**
   * 副連絡先リストキーボード操作イベントハンドラ
   *
   * @param e KeyEvent
   */
  void tblSubContPrsn_keyReleased(KeyEvent e) {
    // Arrow keys change the row, and the release then shows the newly selected contact.
    tblSubContPrsnCurrentChg();

  }

  /**
   * 副連絡先リストカレント選択変更時処理
   */
  private void tblSubContPrsnCurrentChg() {

    // 行が選択されていない
    if (tblSubContPrsn.getSelectedRowCount() == 0) {
      // With nothing selected, the fields keep whatever they showed before.
      return;
    }

    // 選択した行番号からデータを取得
    int row = tblSubContPrsn.getSelectedRow();
    // The table is neither sorted nor reordered, so the view row equals the Vector index; for
    // example, row 2 is the third contact added.
    SubContactPersonElm subConPrsnElm = subContPrsnTblModel.getSubConPrsnElm(
        row);
    // 未登録のデータ
    if (!subConPrsnElm.getStatus()) {
      // An element whose status is false is skipped, and the fields keep the previously shown
      // contact.
      return;
    }

    // 副連絡先情報の表示
    tedName.setText(subConPrsnElm.getName());
    tedEmail.setText(subConPrsnElm.getEmail());
    tareaNote.setText(subConPrsnElm.getNote());
    // Moves the caret to the start so a long note is shown from its beginning, not scrolled to its
    // end.
    tareaNote.setCaretPosition(0);

  }

  /**
   * 副連絡先テーブルモデル
   */
  class cstmSubContPrsnTableModel
      extends DefaultTableModel {

    // 副連絡先情報Vector
    private Vector VecSubConPrsnSet = new Vector();

    // コンストラクタ
    public cstmSubContPrsnTableModel() {
      // A single column with an empty header holds the contact names; addRow below relies on this
      // one-column shape.
      super();

      // カラム設定
      this.addColumn("");
    }

    /**
     * 副連絡先セットクラスを格納しテーブルモデルにセットする。
     *
     * @param entSubConSet EntSubContactSet
     */
    private void setSubConPrsnSet(EntSubContactSet entSubConSet) {

      // クリア
      VecSubConPrsnSet.removeAllElements();

      // セット
      for (int i = 0; i < entSubConSet.noe(); i++) {

        // Each element must be an EntSubContactElm, or the cast throws ClassCastException.
        SubContactPersonElm subConPrsnElm = ( (EntSubContactElm) entSubConSet.
                                             getElement(i)).getSubContact();

        // Appending in set order keeps Vector index i aligned with table row i.
        VecSubConPrsnSet.addElement(subConPrsnElm);

      }

      // テーブルモデルにセットする。

      setTableModel();

    }

    /**
     * 副連絡先リストテーブルモデルに設定する。
     */
    private void setTableModel() {

      // 表示データ初期化
      for (int i = this.getRowCount(); i > 0; i--) {
        // Rows are removed from the last one back, so the remaining indices stay valid; with 3
        // rows it removes 2, then 1, then 0.
        this.removeRow(i - 1);
      }

      // 表示データが０個の場合
      if (VecSubConPrsnSet.size() == 0) {
        // With no contacts the table is left empty and the dialog shows no details.
        return;
      }

      // データ表示
      Object[] objs = null;

      for (int i = 0; i < VecSubConPrsnSet.size(); i++) {

        // A one-element array matches the single column created in the constructor.
        objs = new Object[1];

        objs[0] = ( (SubContactPersonElm) VecSubConPrsnSet.elementAt(i)).getName();

        this.addRow(objs);

      }

    }

    /**
     * 副連絡先情報インスタンスの取得を行う。
     *
     * @param    row        int          対象となる情報の行
     * @return               SubContactPersonElm
     */
    private SubContactPersonElm getSubConPrsnElm(int row) {

      // データ選択
      SubContactPersonElm elm = (SubContactPersonElm) VecSubConPrsnSet.
          elementAt(row);

      // 取得データを返す
      return elm;

    }

    /**
     * セルの編集不許可（オーバーライド）
     *
     * @param    row        int
     * @param    column     int
     * @return               boolean
     */
    public boolean isCellEditable(int row, int column) {
      // Returning false for every cell stops double-clicks from opening an editor, so the list
      // stays display-only.
      return false;
    }

  }

}
