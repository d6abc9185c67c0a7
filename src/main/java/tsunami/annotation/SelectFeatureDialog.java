/*
 * Shows a modal dialog for choosing one feature key from a one-column table and typing a location,
 * and turns the choice into a FeatureElm bound to the given connector. The table is filled once
 * from FQResource in the constructor, and key listeners on the location area switch OK on and off.
 * OK looks up the key's id through FQutility, builds the element and disposes the dialog.
 * showSelectFeatureDialog blocks on the modal dialog and returns featElm, which is null after
 * Cancel, after a lookup that yields -1, or when no connector was given.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.FeatureElm;
import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.FQResource;
import tsunami.util.base.AppBase;

public class SelectFeatureDialog extends JDialog {

  /*
   * フィールド
   *   featureModel : テーブルモデル
   */
  private FeatureTableModel featureModel = new FeatureTableModel();
  /**
   * Result of the dialog: only butOK_actionPerformed sets it to a new element, and Cancel resets
   * it to null.
   */
  private FeatureElm featElm = null;
  private IConnector connector = null;

  private FQResource fqresource = TSUNAMIApplication.getFQResource();

  JLabel lblFeature = new JLabel();
  JScrollPane spaneFeature = new JScrollPane();
  JLabel lblLocation = new JLabel();
  JTextArea tareaLocation = new JTextArea();
  JButton butOK = new JButton();
  JButton butCancel = new JButton();

  JTable tblFeature = new JTable(featureModel);


  /**
   * コンストラクタ
   */
  public SelectFeatureDialog(IConnector connector) {
    super(MainFrame.getFrame());
    this.connector = connector;
    try {
      jbInit();
      setComponentValue();
    } catch(Exception e) {
      // A failure while building or filling is only printed; the dialog still exists and may show
      // an empty table.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    lblFeature.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblFeature.setForeground(Color.blue);
    lblFeature.setText("Feature Key");
    lblFeature.setBounds(new Rectangle(16, 12, 115, 24));
    this.getContentPane().setLayout(null);
    spaneFeature.setBounds(new Rectangle(15, 45, 197, 87));
    lblLocation.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 12));
    lblLocation.setForeground(Color.blue);
    lblLocation.setText("Location");
    lblLocation.setBounds(new Rectangle(16, 155, 64, 22));
    tareaLocation.setBorder(BorderFactory.createEtchedBorder());
    tareaLocation.setBounds(new Rectangle(15, 178, 208, 67));
    tareaLocation.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent keyevent) {
        tareaLocation_keyPressed(keyevent);
      }

      public void keyReleased(KeyEvent keyevent) {
        tareaLocation_keyReleased(keyevent);
      }
    });
    butOK.setFont(new Font("Dialog", Font.BOLD, 12));
    butOK.setText("OK");
    butOK.setBounds(new Rectangle(15, 266, 78, 26));
    butOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        butOK_actionPerformed(actionevent);
      }
    });
    butCancel.setFont(new Font("Dialog", Font.BOLD, 12));
    butCancel.setText("Cancel");
    butCancel.setBounds(new Rectangle(145, 265, 78, 26));
    butCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        butCancel_actionPerformed(actionevent);
      }
    });
    tblFeature.setIntercellSpacing(new Dimension(5, 1));
    tblFeature.setRowHeight(20);
    this.setResizable(false);
    this.getContentPane().add(spaneFeature, null);
    this.getContentPane().add(lblFeature, null);
    this.getContentPane().add(lblLocation, null);
    this.getContentPane().add(tareaLocation, null);
    this.getContentPane().add(butOK, null);
    this.getContentPane().add(butCancel, null);
    spaneFeature.getViewport().add(tblFeature, null);
    this.setModal(true);

    /*
     * 要素の移動禁止
     */
    tblFeature.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblFeature.getTableHeader().setReorderingAllowed(false);
    tblFeature.getTableHeader().setResizingAllowed(false);

    /* 選択されない場合のボタン制御 */
    butOK.setEnabled(false);

  }

  /**
   * SelectFeatureDialogを表示する。
   */
  public FeatureElm showSelectFeatureDialog() {
    // Without a connector, the dialog is never shown and the method returns the initial null at
    // once.
    if(connector != null) {
      AppBase.throwMessage("SelectFeatureDialog:showSelectFeatureDialog() was called.");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // show() on a modal dialog blocks until OK or Cancel disposes it, so featElm is read only
      // afterwards.
      this.show();
    }
    return featElm;
  }

  /**
   * tblFeatureにデータを構築する
   */
  private void setComponentValue() {

    // FQResourceから取得したFeature名をテーブルモデルに追加
    featureModel.addRows(fqresource.getAllFeatures());

  }

  /**
   * OKボタンがクリックされた場合の処理
   */
  void butOK_actionPerformed(ActionEvent actionevent) {

    /*
     * ・featureKeyを取得、その要素の持つIdを調べる
     * ・locationを設定
     */

    String featKtemp;
    long kfid;

    // featureKeyを取得
    int selectedRow= tblFeature.getSelectedRow();
    // With no row selected, the method returns without disposing, so the dialog stays open.
    if(selectedRow<0) return;

    // 選択された要素からIdを取得
    featKtemp = featureModel.getRowFeatureName(selectedRow);
    // A result of -1 is taken as no id for this key; featElm then stays as it was and the dialog
    // just closes.
    kfid = FQutility.getKfId(featKtemp);

    // インスタンス化→設定
    if(kfid != -1) {
      featElm = new FeatureElm(connector);

      // featElm keeps the new element even when getStatus() is false; the id and location are set
      // only when it is true.
      if(featElm != null && featElm.getStatus()) {
        featElm.setKfId(kfid);
        featElm.setLocation(tareaLocation.getText());
      }

    }

    this.dispose();
  }

  /**
   * Cancelがクリックされた場合の処理
   */
  void butCancel_actionPerformed(ActionEvent actionevent) {
    featElm = null;
    this.dispose();
  }

  /**
   * tareaLocationに入力された場合の処理
   */
  void tareaLocation_keyPressed(KeyEvent keyevent) {
    // 選択されない場合のボタン制御
    if(tblFeature.getSelectedRow()<0 || tareaLocation.getText().length()<=0) {
      // Reached when no row is selected or the text was empty before this key; keyPressed sees the
      // text before the pressed key is applied.
      butOK.setEnabled(false);
    } else {
      butOK.setEnabled(true);
      // Enter in a valid state freezes the location by making the area read-only and transparent;
      // nothing here makes it editable again.
      if(keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
        tareaLocation.setEditable(false);
        tareaLocation.setOpaque(false);
      }
    }
  }

  /**
   * Runs after the key has changed the text and checks only its length, so it can enable OK with
   * no row selected; butOK_actionPerformed then returns early.
   */
  void tareaLocation_keyReleased(KeyEvent keyevent) {
    // 入力がない場合のボタン制御
    if(tareaLocation.getText().length()<=0) {
      butOK.setEnabled(false);
    } else {
      butOK.setEnabled(true);
    }

  }

  /*
   * Feature名を1列で表示するテーブルモデル
   */
  class FeatureTableModel extends DefaultTableModel {

    // 列タイトル
    final private String title = "";
    // 初期列数
    final private String[] columnNames = {title};

    // コンストラクタ
    public FeatureTableModel() {
      setColumnIdentifiers(columnNames);
    }
    // 指定行のFeature名を返す
    public String getRowFeatureName(int row) {
      // Reads element 0 of the row's vector; a row index outside the table throws
      // ArrayIndexOutOfBoundsException.
      return (String)((Vector)getDataVector().elementAt(row)).elementAt(0);
    }
    // 初期列数を返す
    public int getColumnCount() {
      return columnNames.length;
    }
    // データを追加
    public void addRows(String[] rows) {
      // 変換用
      Object[] inserows = new Object[1];

      // One one-element array is reused for every row, since addRow copies it into a new row
      // vector; an empty array adds no rows.
      for(int i=0 ; i<rows.length ; i++) {
        inserows[0] = rows[i];
        addRow(inserows);
      }
    }
    // セルの値
    public Object getValueAt(int row, int column) {
      // The column index is ignored because the model has only one column.
      return getRowFeatureName(row);
    }
    // 誤編集防止
    public boolean isCellEditable(int row, int column) {
      return false;
    }

  }

}
