/*
 * Shows a modal dialog that lets the user pick one qualifier key for a given feature name. The
 * constructor builds a fixed layout and fills the combo box from the shared FQResource. showDialog
 * logs the call, then blocks on setVisible until OK, Cancel or a double click disposes the dialog.
 * It then returns the key stored in qualName, or null if none was chosen.
 */
package tsunami.annotation;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.FQResource;
import tsunami.util.base.AppBase;

public class QualifierDesignateDialog extends JDialog {
  String[] QualifierName = {""};

  /**
   * Field initializers run before the constructor body, so setComponentValue can already read
   * qualifiers from this resource.
   */
  private FQResource fqresource = TSUNAMIApplication.getFQResource();

  private String featName;
  /**
   * Stays null unless qualSelected runs, so Cancel or closing the window makes showDialog return
   * null.
   */
  private String qualName = null;

  JButton butCancel    = new JButton();
  JButton butOK        = new JButton();
  JLabel  lblFeature   = new JLabel();
  JLabel  lblQualifier = new JLabel();
  JPanel  jPanel1      = new JPanel();
  JPanel  jPanel2      = new JPanel();
  JLabel  lblSelectedFeature = new JLabel();
  JComboBox combQualifier = new JComboBox();

  /**
   * コンストラクタ
   */
  public QualifierDesignateDialog(String featName) {
    super(MainFrame.getFrame());
    this.featName = featName;
    
    try {
      jbInit();
      setComponentValue();
    } catch(Exception e) {
      // A failure while building or filling the dialog is only printed; the dialog is still
      // created, possibly with an empty combo box.
      e.printStackTrace();
    }
  }

  /**
   * コンポーネントの初期化と表示定義
   */
  private void jbInit() throws Exception {
    butOK.setBounds(new Rectangle(24, 119, 79, 25));
    butOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        butOK_actionPerformed(actionevent);
      }
    });
    butOK.setText("OK");
    butOK.setFont(new Font("Dialog", Font.BOLD, 12));
    butCancel.setFont(new Font("Dialog", Font.BOLD, 12));
    butCancel.setText("Cancel");
    butCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionevent) {
        butCancel_actionPerformed(actionevent);
      }
    });
    butCancel.setBounds(new Rectangle(133, 119, 79, 25));

    // With a null layout, each component is placed only by its setBounds rectangle, so moving or
    // resizing one means editing its numbers.
    getContentPane().setLayout(null);
    lblFeature.setFont(new Font("Dialog", Font.BOLD, 12));
    lblFeature.setHorizontalAlignment(SwingConstants.LEFT);
    lblFeature.setText("Feature:");
    lblFeature.setVerticalAlignment(SwingConstants.BOTTOM);
    lblFeature.setBounds(new Rectangle(20, 14, 78, 17));
    lblQualifier.setBounds(new Rectangle(18, 12, 81, 21));
    lblQualifier.setVerticalAlignment(SwingConstants.BOTTOM);
    lblQualifier.setText("Qualifier Key");
    lblQualifier.setHorizontalAlignment(SwingConstants.LEFT);
    lblQualifier.setFont(new Font("Dialog", Font.BOLD, 12));

    jPanel1.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel1.setBounds(new Rectangle(-2, 0, 242, 44));

    jPanel1.setLayout(null);

    jPanel2.setBorder(BorderFactory.createRaisedBevelBorder());
    jPanel2.setBounds(new Rectangle(-2, 43, 242, 175));

    jPanel2.setLayout(null);
    lblSelectedFeature.setBounds(new Rectangle(94, 15, 136, 17));
    this.setResizable(false);
    // Modal, so setVisible(true) in showDialog blocks until the dialog is disposed.
    this.setModal(true);

    combQualifier.setBounds(new Rectangle(17, 48, 203, 31));
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(lblSelectedFeature, null);
    jPanel1.add(lblFeature, null);
    this.getContentPane().add(jPanel2, null);
    jPanel2.add(combQualifier, null);
    jPanel2.add(lblQualifier, null);
    jPanel2.add(butCancel, null);
    jPanel2.add(butOK, null);

  }

  /**
   * combQualifierにQualifierを設定する
   */
  private void setComponentValue() {

    // 取得
    lblSelectedFeature.setText(featName);
    String[] qualifiers = fqresource.getQualifiers(featName);

    // protein_id以外を追加
    for(int i=0; i<qualifiers.length; i++){
      // This is an exact, case-sensitive match, so only a key spelled protein_id is left out;
      // every other key is added in the order FQResource returns it, duplicates included.
      if(!qualifiers[i].equals("protein_id")){
        combQualifier.addItem(qualifiers[i]);
      }
    }
  }

  /**
   * Cancelボタンがクリックされた場合の処理
   */
  void butCancel_actionPerformed(ActionEvent actionevent) {
    this.dispose();
  }

  /**
   * OKボタンがクリックされた場合の処理
   */
  void butOK_actionPerformed(ActionEvent actionevent) {
    qualSelected();
  }

  /**
   * 「tblQualifier」二度クリックがあった場合の処理。
   */
  void tblQualifier_mouseClicked(MouseEvent mouseevent) {
  int clickCount = 2;
    // Only a count of exactly two triggers the selection; a third click in the same burst reports
    // 3 and is ignored.
    if(mouseevent.getClickCount() == clickCount) {
      qualSelected();
    }
  }

  // 取得
  void qualSelected(){
    // Null when the combo box is empty, and showDialog then returns that null.
    qualName = (String)combQualifier.getSelectedItem();
    this.dispose();
  }

  /**
   * ダイアログを表示する
   */
  public String showDialog() {
    // Records and flushes a trace message through AppBase before showing; a failure while writing
    // it is printed and the dialog still opens.
    AppBase.throwMessage("QualifierDesignateDialog:showDialog() was called.");
    try {
      AppBase.dumpMessage();
      AppBase.clear();
    } catch (IOException e) {
      e.printStackTrace();
    }

    this.setVisible(true);
    // Read only after the modal dialog closes, so it holds whatever OK or a double click stored.
    return qualName;
  }

}
