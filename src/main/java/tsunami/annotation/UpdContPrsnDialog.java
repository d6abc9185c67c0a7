/*
 * A modal Swing dialog that lets a user pick one contact person (owner) from the owners referenced
 * by a set of references, edit that person's name, contact and address fields, and on Update write
 * brand-new address, owner, reference and reference-author records rather than changing the
 * existing ones. The constructor stores the entry set, reference set and panel-ID vector, then
 * jbInit builds the layout, collects owners with distinct owner IDs into ownset and fills the
 * Panel-ID combo in the same order, so combo index and ownset index line up. Choosing a panel ID
 * calls SetInfo to load that owner into the form. Update runs chkowner, inserts the rows one after
 * another, fires the transaction agent after each insert, and finally builds NewRefset with one
 * new reference per entry. Callers construct the dialog, optionally attach a
 * TransactionEventAgent, then call showDialog, which blocks until the dialog is disposed and
 * returns NewRefset.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import tsunami.dblib.AddressElm;
import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.OwnerElm;
import tsunami.dblib.OwnerSet;
import tsunami.dblib.ReferAuthorElm;
import tsunami.dblib.ReferAuthorSet;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.ReferenceSet;
import tsunami.dblib.SubContactPersonElm;
import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.base.AppBase;
import tsunami.util.lex.LexQualTxtUnDoubleSpace;
import tsunami.util.lex.Lexical;
import tsunami.util.transaction.TransactionEventAgent;

/**
 *DB連絡先著者データ更新ダイアログ<br>
 * DB連絡先著者データ（owner、address）の更新処理を行う
 */

public class UpdContPrsnDialog extends JDialog
{
  /**コネクタオブジェクト*/
  private IConnector connector = null;
  /**オーナーエレメントセット*/
  private OwnerSet ownset = null;
  /**リファレンスエレメントセット*/
  private ReferenceSet refset = null;
  /**PanelIDベクター*/
  private Vector PanelId = null;
  /**エントリーデータセット*/
  private EntrySet entset = null;
  /**新サブコンタクトパーソンエレメント*/
  private SubContactPersonElm retSubConPrsnElm = null;
  /**新リファレンスセット  オーナーが更新処理*/
  private ReferenceSet NewRefset = null;
  /**初期処理完了フラグ　処理の途中にいるかどうかをみる*/
  private boolean initcompleteflg = false;

  /**
   * Its items are the panel IDs of the first reference for each distinct owner, added in ownset
   * order, so getSelectedIndex is used directly as an ownset index.
   */
  JComboBox cmbPanelID = new JComboBox();
  JPanel pnlButton = new JPanel();
  JButton butClose = new JButton();
  JButton butUpdate = new JButton();
  JScrollPane spnInstitute = new JScrollPane();
  JTextField tedMidName = new JTextField();
  JLabel lblPhext = new JLabel();
  JScrollPane spnDepartment = new JScrollPane();
  JTextField tedLastName = new JTextField();
  JTextField tedEmail = new JTextField();
  JLabel lblState = new JLabel();
  JLabel lblPanelID = new JLabel();
  JLabel lblFax = new JLabel();
  JTextField tedFax = new JTextField();
  JPanel pnlInfo = new JPanel();
  JTextField tedCity = new JTextField();
  JLabel lblCountry = new JLabel();
  JLabel lblZipCode = new JLabel();
  JLabel lblAddress = new JLabel();
  JLabel lblPhone = new JLabel();
  JLabel lblCity = new JLabel();
  JLabel lblLastName = new JLabel();
  JTextArea tareaInstitute = new JTextArea();
  JLabel lblFstName = new JLabel();
  JTextArea tareaDepartment = new JTextArea();
  JTextField tedCountry = new JTextField();
  JLabel lblEmail = new JLabel();
  JTextField tedPhext = new JTextField();
  JTextField tedZipCode = new JTextField();
  JLabel lblInstitute = new JLabel();
  JTextField tedState = new JTextField();
  JLabel lblMidName = new JLabel();
  JLabel lblContInfo = new JLabel();
  JLabel lblURL = new JLabel();
  JLabel lblDepartment = new JLabel();
  JTextField tedURL = new JTextField();
  JTextField tedFstName = new JTextField();
  JTextArea tareaAddress = new JTextArea();
  JTextField tedPhone = new JTextField();
  JScrollPane spnAddress = new JScrollPane();
  JButton butClear = new JButton();
  JPanel pnlHead = new JPanel();
  JPanel pnlContact = new JPanel();
  /**
   * The content pane is fetched while the fields initialise and holds only pnlBase, which carries
   * the whole layout.
   */
  Container contentPane = getContentPane();
  JPanel pnlBase = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  GridBagLayout gridBagLayout5 = new GridBagLayout();
  GridBagLayout gridBagLayout6 = new GridBagLayout();
  /**
   * Index 0 is "Private" and index 1 is "Public". The three status combos share this array:
   * SetInfo selects their indexes from the owner's status values, and createDisclosureFlag reads
   * the indexes back as binary digits.
   */
  private String[] cmbStatusItem =  { "Private","Public" };
  private JComboBox cmbEmailStatus = new JComboBox(cmbStatusItem);
  private JComboBox cmbPhoneStatus = new JComboBox(cmbStatusItem);
  private JComboBox cmbFaxStatus = new JComboBox(cmbStatusItem);
  /**lexクラス import package*/
  public final static String CLASS_PACKAGE = "tsunami.util.lex."; //生成アトリビュートクラスコード用

  /**
   *コンストラクタｰ<BR>
   * リファレンスセットよりOWIDの重複しないオーナーセットを生成し<>、それを表示する<br>
   * 表示されたパネルに合わせリファレンスセットを更新する（新しくオーナーを生成し、リファレンスオーナーIDを変更する）
   * @param eset  EntrySet パネルエントリーセット
   * @param ref ReferenceSet パネルリファレンスセット
   * @param v Vector　パネルIDを格納する
   */
  public UpdContPrsnDialog(EntrySet eset, ReferenceSet ref, Vector v)
  {
    // The application's main frame is passed as the owner of this dialog.
    super(MainFrame.getFrame());
    try
    {
      // This connector is used for every new AddressElm, OwnerElm, ReferenceElm and ReferAuthorElm
      // that butUpdate creates.
      this.connector = MainFrame.getConnector();
      this.entset = eset;
      this.refset = ref;
      // jbInit reads this vector by index alongside refset, so element i must be the panel ID of
      // reference i and the vector must be at least as long as refset.
      PanelId = v;
      jbInit();
    }
    catch (Exception e)
    {
      // An exception from jbInit is only printed. The dialog object still exists and can be shown,
      // possibly with a partial layout and an empty owner list.
      e.printStackTrace();
    }
  }

  /**
   * Builds the layout, wires the listeners and then loads the owners. The combo listener is
   * attached before the combo is filled, which is why initcompleteflg guards the combo handler.
   */
  private void jbInit() throws Exception
  {
    // Equal minimum, preferred and maximum sizes pin all three buttons at 120x27, so GridBagLayout
    // neither stretches nor shrinks them.
    butUpdate.setMaximumSize(new Dimension(120, 27));
    butUpdate.setMinimumSize(new Dimension(120, 27));
    butUpdate.setPreferredSize(new Dimension(120, 27));
    butClear.setMaximumSize(new Dimension(120, 27));
    butClear.setMinimumSize(new Dimension(120, 27));
    butClear.setPreferredSize(new Dimension(120, 27));
    butClose.setMaximumSize(new Dimension(120, 27));
    butClose.setMinimumSize(new Dimension(120, 27));
    butClose.setPreferredSize(new Dimension(120, 27));
    pnlContact.setMinimumSize(new Dimension(329, 40));
    pnlContact.setPreferredSize(new Dimension(329, 40));
    pnlInfo.setPreferredSize(new Dimension(750, 363));
    pnlButton.setMinimumSize(new Dimension(424, 57));
    pnlButton.setPreferredSize(new Dimension(750, 57));
    // Because the dialog is modal, setVisible(true) in showDialog blocks the caller until
    // dispose() runs in Close or in a completed Update.
    this.setModal(true);
    this.setResizable(true);
    this.setTitle("");
    this.setSize(new Dimension(750, 683));
    contentPane.setLayout(gridBagLayout6);
    pnlButton.setBorder(BorderFactory.createEtchedBorder());
    pnlButton.setLayout(gridBagLayout4);
    butClose.setFont(new java.awt.Font("Dialog", 1, 12));
    butClose.setText("Close");
    butClose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butClose_actionPerformed(e);
      }
    });
    butUpdate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butUpdate_actionPerformed(e);
      }
    });
    butUpdate.setFont(new java.awt.Font("Dialog", 1, 12));
    butUpdate.setText("Update");
    lblPhext.setFont(new java.awt.Font("Dialog", 1, 12));
    lblPhext.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPhext.setText("phext");
    lblState.setFont(new java.awt.Font("Dialog", 1, 12));
    lblState.setHorizontalAlignment(SwingConstants.RIGHT);
    lblState.setText("state");
    lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
    lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPanelID.setText("Panel-ID");
    lblFax.setFont(new java.awt.Font("Dialog", 1, 12));
    lblFax.setHorizontalAlignment(SwingConstants.RIGHT);
    lblFax.setText("fax");
    pnlInfo.setLayout(gridBagLayout3);
    lblCountry.setFont(new java.awt.Font("Dialog", 1, 12));
    lblCountry.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCountry.setText("country");
    lblZipCode.setFont(new java.awt.Font("Dialog", 1, 12));
    lblZipCode.setHorizontalAlignment(SwingConstants.RIGHT);
    lblZipCode.setText("Zip code");
    lblAddress.setFont(new java.awt.Font("Dialog", 1, 12));
    lblAddress.setHorizontalAlignment(SwingConstants.RIGHT);
    lblAddress.setText("Address");
    lblPhone.setFont(new java.awt.Font("Dialog", 1, 12));
    lblPhone.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPhone.setText("phone");
    lblCity.setFont(new java.awt.Font("Dialog", 1, 12));
    lblCity.setHorizontalAlignment(SwingConstants.RIGHT);
    lblCity.setText("city");
    lblLastName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblLastName.setHorizontalAlignment(SwingConstants.RIGHT);
    lblLastName.setText("Last Name");
    lblFstName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblFstName.setHorizontalAlignment(SwingConstants.RIGHT);
    lblFstName.setText("First Name");
    lblEmail.setFont(new java.awt.Font("Dialog", 1, 12));
    lblEmail.setHorizontalAlignment(SwingConstants.RIGHT);
    lblEmail.setText("E-mail");
    lblInstitute.setFont(new java.awt.Font("Dialog", 1, 12));
    lblInstitute.setHorizontalAlignment(SwingConstants.RIGHT);
    lblInstitute.setText("Institute");
    lblMidName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblMidName.setHorizontalAlignment(SwingConstants.RIGHT);
    lblMidName.setText("Middle Name");
    lblContInfo.setFont(new java.awt.Font("Dialog", 3, 14));
    lblContInfo.setForeground(Color.blue);
    lblContInfo.setText("Contact Person Information");
    lblURL.setFont(new java.awt.Font("Dialog", 1, 12));
    lblURL.setHorizontalAlignment(SwingConstants.RIGHT);
    lblURL.setText("URL");
    lblDepartment.setFont(new java.awt.Font("Dialog", 1, 12));
    lblDepartment.setHorizontalAlignment(SwingConstants.RIGHT);
    lblDepartment.setText("Department");
    // Item events also fire while jbInit adds items, before ownset is complete. The handler
    // ignores them until initcompleteflg is set.
    cmbPanelID.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        cmbPanelID_itemStateChanged(e);
      }
    });
    // Word wrapping on the three multi-line fields keeps long institute, department and address
    // text within the width of the scroll pane.
    tareaAddress.setWrapStyleWord(true);
    tareaAddress.setLineWrap(true);
    tareaInstitute.setWrapStyleWord(true);
    tareaInstitute.setLineWrap(true);
    tareaDepartment.setWrapStyleWord(true);
    tareaDepartment.setLineWrap(true);
    butClear.setText("Clear");
    butClear.setFont(new java.awt.Font("Dialog", 1, 12));
    butClear.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butClear_actionPerformed(e);
      }
    });
    pnlHead.setLayout(gridBagLayout1);
    pnlContact.setLayout(gridBagLayout2);
    pnlBase.setLayout(gridBagLayout5);
    tedCity.setPreferredSize(new Dimension(130, 21));
    tedState.setPreferredSize(new Dimension(130, 21));
    cmbEmailStatus.setFont(new java.awt.Font("Dialog", 1, 12));
    cmbPhoneStatus.setFont(new java.awt.Font("Dialog", 1, 12));
    cmbFaxStatus.setFont(new java.awt.Font("Dialog", 1, 12));
    // pnlBase stacks four rows: header (row 0), name fields (row 1), contact info (row 2) and
    // buttons (row 3). Only row 2 has vertical weight, so it takes any extra height.
    contentPane.add(pnlBase, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0,
                                                    0));
    pnlBase.add(pnlHead, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
    // The names run left to right as Last, Middle, First in a single row. Each text field has
    // horizontal weight 1.0, so the three share the spare width.
    pnlContact.add(tedLastName,
                   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 0, 0, 0), 0, 0));
    pnlContact.add(lblLastName,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 5), 0, 0));
    // The left insets of 20 on the middle-name and first-name labels set the three label-and-field
    // pairs apart.
    pnlContact.add(lblMidName,
                   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 20, 0, 5), 0, 0));
    pnlContact.add(tedMidName, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    pnlContact.add(lblFstName, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 20, 0, 5), 0, 0));
    pnlContact.add(tedFstName, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 10), 0, 0));
    pnlBase.add(pnlButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 0, 0, 0), 0, 0));
    pnlButton.add(butUpdate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 20, 10, 0), 0, 0));
    pnlButton.add(butClear,
                  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 20, 10, 0), 0, 0));
    // Close alone has weight 1.0 and an EAST anchor, so it absorbs the free space and sits at the
    // right edge while Update and Clear stay on the left.
    pnlButton.add(butClose,
                  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(10, 0, 10, 20), 0, 0));
    pnlBase.add(pnlInfo, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
    // The Panel-ID label and combo sit on the header's second row, below and to the right of the
    // title in row 0.
    pnlHead.add(cmbPanelID, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 10, 10), 0, 0));
    pnlHead.add(lblPanelID, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 80, 10, 5), 0, 0));
    pnlHead.add(lblContInfo,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 10, 0, 0), 0, 0));
    pnlBase.add(pnlContact, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(5, 16, 5, 0), 0, 0));
    // pnlInfo uses a ten-row grid. Rows 0 to 4 hold e-mail, URL, phone, extension and fax, with
    // text spanning columns 1 and 2 and a status combo in column 3 for e-mail, phone and fax. Rows
    // 5 to 7 hold the institute, department and address areas across columns 1 to 3. Row 8 holds
    // city and country, and row 9 holds state and zip.
    pnlInfo.add(tedEmail, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(10, 0, 0, 0), 0, 0));
    pnlInfo.add(tedPhext,
                new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 0, 0), 0, 0));
    pnlInfo.add(tedURL,
                new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 0, 0), 0, 0));
    pnlInfo.add(lblInstitute,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(lblDepartment,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(lblCity,
                new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(tedZipCode, new GridBagConstraints(3, 9, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 10, 10), 0, 0));
    pnlInfo.add(tedCountry, new GridBagConstraints(3, 8, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 10), 0, 0));
    pnlInfo.add(lblAddress,
                new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(tedFax,
                new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 0, 0), 0, 0));
    pnlInfo.add(lblFax,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    // The three text-area scroll panes have weighty 1.0, so extra dialog height is shared among
    // them while the single-line fields keep their height.
    pnlInfo.add(spnAddress,
                new GridBagConstraints(1, 7, 3, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(10, 0, 10, 10), 0, 0));
    pnlInfo.add(lblState,
                new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(spnInstitute,
                new GridBagConstraints(1, 5, 3, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(10, 0, 10, 10), 0, 0));
    pnlInfo.add(lblURL,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(lblPhext,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(lblZipCode,
                new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 0, 10, 5), 0, 0));
    pnlInfo.add(tedPhone,
                new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 0, 0), 0, 0));
    pnlInfo.add(lblEmail,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(10, 10, 0, 5), 0, 0));
    pnlInfo.add(lblCountry,
                new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 0, 10, 5), 0, 0));
    pnlInfo.add(tedState, new GridBagConstraints(1, 9, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 10, 10), 0, 0));
    pnlInfo.add(lblPhone,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10, 0, 5), 0, 10));
    pnlInfo.add(spnDepartment,
                new GridBagConstraints(1, 6, 3, 1, 1.0, 1.0,
                                       GridBagConstraints.CENTER,
                                       GridBagConstraints.BOTH,
                                       new Insets(10, 0, 10, 10), 0, 0));
    pnlInfo.add(tedCity, new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 0, 0, 10), 0, 0));
    pnlInfo.add(cmbEmailStatus, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(10, 5, 0, 0), 0, 0));
    pnlInfo.add(cmbPhoneStatus, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    pnlInfo.add(cmbFaxStatus, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 0, 0), 0, 0));
    // Each text area is added through its scroll pane's viewport, which makes it the scrolled
    // view.
    spnDepartment.getViewport().add(tareaDepartment, null);
    spnInstitute.getViewport().add(tareaInstitute, null);
    spnAddress.getViewport().add(tareaAddress, null);

    // Without references there are no owners to show. The error is reported and initialisation
    // stops, leaving ownset null, the combo empty and initcompleteflg false.
    if (refset == null || refset.noe() == 0)
    {
      AppBase.throwError("<UpdContPrsnDialog> refset is Null or noe is 0 Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Entries are needed later to build NewRefset, so an empty entry set also stops
    // initialisation.
    if (entset == null || entset.noe() == 0)
    {
      AppBase.throwError("<UpdContPrsnDialog> entset is Null or noe is 0 Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // tmpVec records the owner IDs already taken, so each distinct OWID gets one ownset element
    // and one combo item. For example, references owned by 5, 5 and 7 give ownset [5, 7] and combo
    // items PanelId[0] and PanelId[2].
    this.ownset = new OwnerSet();
    Vector tmpVec = new Vector();
    for (int i = 0; i < refset.noe(); i++)
    {
      ReferenceElm refelm = (ReferenceElm) refset.getElement(i);
      // A reference whose owner ID is 0 gets a fresh OwnerElm built on the reference's connector
      // instead of its looked-up owner. That element's getOwId value then goes through the same
      // duplicate test as any other.
      OwnerElm tmpelm = 0L != refelm.getOwId() ? refelm.getOwner() :
          new OwnerElm(refelm.getConnector());
      Long tmpLong = new Long(tmpelm.getOwId());
      if (!tmpVec.contains(tmpLong))
      {
        tmpVec.addElement(tmpLong);
        ownset.addElement(tmpelm);
        // Adding the combo item only inside this branch keeps combo index equal to ownset index,
        // which cmbPanelID_itemStateChanged relies on.
        cmbPanelID.addItem(PanelId.elementAt(i)); //コンボボックスにアイテム（パネルID）を付加
      }
    }
    // The first owner is shown at start. This matches the combo item that JComboBox selects
    // automatically when the first item is added to an empty model.
    OwnerElm initelm = (OwnerElm) ownset.getElement(0);

    SetInfo(initelm); //連絡先著者データを表示する

    // The flag is set only after SetInfo, so item events raised while the combo was filled above
    // never reach SetInfo.
    this.initcompleteflg = true;
  }

  /**
   * データを表示する<br>
   *
   * @param elm OwnerElm オーナーエレメント
   */
  void SetInfo(OwnerElm elm)
  {
    // An owner element whose status is false is reported, and the form is left unchanged.
    if (!elm.getStatus())
    {
      AppBase.throwError("<UpdContPrsnDialog> OwnerElm Status Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }

    //データ初期化
    tedFstName.setText("");
    // Every field is cleared first, so values from the previously shown owner do not survive when
    // the new owner has no address and the address block below is skipped.
    tedMidName.setText("");
    tedLastName.setText("");
    tedEmail.setText("");
    tedURL.setText("");
    tedPhone.setText("");
    tedPhext.setText("");
    tedFax.setText("");
    tareaInstitute.setText("");
    tareaDepartment.setText("");
    tareaAddress.setText("");
    tedCity.setText("");
    tedState.setText("");
    tedCountry.setText("");
    tedZipCode.setText("");
    // The status combos return to index 0, "Private", before the owner's own values are applied.
    cmbEmailStatus.setSelectedIndex(0);
    cmbFaxStatus.setSelectedIndex(0);
    cmbPhoneStatus.setSelectedIndex(0);

    //オーナーデータを表示
    tedFstName.setText(elm.getPnFname());
    tedMidName.setText(elm.getPnMname());
    tedLastName.setText(elm.getPnLname());
    tedEmail.setText(elm.getEmail());
    tedURL.setText(elm.getURL());
    tedPhone.setText(elm.getPhone());
    tedPhext.setText(elm.getPhext());
    tedFax.setText(elm.getFax());

    // The owner's status values are used directly as combo indexes, so they must be 0 (Private) or
    // 1 (Public). JComboBox.setSelectedIndex rejects any index outside that range.
    cmbEmailStatus.setSelectedIndex(elm.getEmailStatus());
    cmbPhoneStatus.setSelectedIndex(elm.getPhoneStatus());
    cmbFaxStatus.setSelectedIndex(elm.getFaxStatus());

    //アドレスデータを表示
    if (0L != elm.getAdId())
    {
      // The address is fetched only when the owner's address ID is not 0. Otherwise institute,
      // department, address, city, state, country and zip stay empty from the clearing above.
      AddressElm adelm = elm.getAddress();
      tareaInstitute.setText(adelm.getAdName());
      tareaDepartment.setText(adelm.getAdDept());
      tareaAddress.setText(adelm.getAdAddress());
      tedCity.setText(adelm.getAdCity());
      tedState.setText(adelm.getAdState());
      tedCountry.setText(adelm.getAdCountry());
      tedZipCode.setText(adelm.getAdZip());
    }
  }

  /**
   * Discards any pending result: NewRefset is set to null before disposing, so showDialog returns
   * null after Close.
   */
  void butClose_actionPerformed(ActionEvent e)
  {
    // The close message goes through AppBase, followed by dumpMessage and clear. An IOException
    // from these is only printed, and the dialog still closes.
    AppBase.throwMessage("<UpdContPrsnDialog> dialog Close close.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }

    NewRefset = null;
    dispose();
  }

  /**
   * データを初期化する<br>
   * クライアントがデータを初期化する場合、このメソッドをコールする（手動処理化）
   */
  void butClear_actionPerformed(ActionEvent e)
  {
    //データ初期化
    tedLastName.setText("");
    // Clears every editable field and resets the three status combos to Private. Only the form
    // changes; ownset and the database are untouched, so choosing a panel ID again reloads the
    // stored values.
    tedMidName.setText("");
    tedFstName.setText("");
    tedEmail.setText("");
    tedURL.setText("");
    tedPhone.setText("");
    tedPhext.setText("");
    tedFax.setText("");
    tareaInstitute.setText("");
    tareaDepartment.setText("");
    tareaAddress.setText("");
    tedCity.setText("");
    tedState.setText("");
    tedCountry.setText("");
    tedZipCode.setText("");
    cmbEmailStatus.setSelectedIndex(0);
    cmbFaxStatus.setSelectedIndex(0);
    cmbPhoneStatus.setSelectedIndex(0);

  }


  /**
   * DBへの登録処理（オーナー、アドレスの登録とそのオーナーの持つ全てのリファレンスの各リファレンスの持つ全ての著者に適用)<BR>
   * ＊リファレンス単位ではなくオーナー単位なのは<BR>
   * 1つのオーナーが複数のリファレンスを持っている場合について<BR>
   * 各リファレンスに対し個別にオーナーデータを作成し<BR>
   * その各々にそれぞれのリファレンスに対し個別に更新を加えた場合に<BR>
   * DBデータに不整合が発生する可能性があるため<BR>
   * そのオーナーの持つ全てのリファレンスに対し同時に処理を行うようにするためである<BR>
   *
   * @param e ActionEvent
   */
  void butUpdate_actionPerformed(ActionEvent e)
  {
    // key_long carries each generated key into the next insert: first the new address ID into the
    // owner, then the new owner ID into every new reference.
    long key_long = 0;
    // The setters are combined with the non-short-circuit &, so every setter still runs after one
    // fails, and the single check afterwards catches any failure.
    boolean update_flag = true;

    //アトリビュート入力チェック
    if (!chkowner())
    {
      // Errors found by chkowner stop the update here with nothing written. Warnings alone do not
      // stop it.
      return;
    }

    //入力確認
    if (JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog",
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE) !=
        JOptionPane.YES_OPTION)
    {
      // Answering No, or closing the confirmation box, leaves the form open with nothing written.
      return;
    }

    //アドレスデータ登録処理
    //---------------------//
    //エレメント生成
    AddressElm adelm = new AddressElm(connector);
    //アトリビュートセット
    update_flag = update_flag & adelm.setAdName(tareaInstitute.getText().trim());
    update_flag = update_flag & adelm.setAdDept(tareaDepartment.getText().trim());
    update_flag = update_flag & adelm.setAdAddress(tareaAddress.getText().trim());
    update_flag = update_flag & adelm.setAdCity(tedCity.getText().trim());
    update_flag = update_flag & adelm.setAdState(tedState.getText().trim());
    update_flag = update_flag & adelm.setAdCountry(tedCountry.getText().trim());
    update_flag = update_flag & adelm.setAdZip(tedZipCode.getText().trim());
    // E-mail, URL, phone, extension and fax are stored on the address record as well as on the
    // owner record built below.
    update_flag = update_flag & adelm.setEmail(tedEmail.getText().trim());
    update_flag = update_flag & adelm.setURL(tedURL.getText().trim());
    update_flag = update_flag & adelm.setPhone(tedPhone.getText().trim());
    update_flag = update_flag & adelm.setPhext(tedPhext.getText().trim());
    update_flag = update_flag & adelm.setFax(tedFax.getText().trim());

    //アトリビュートセットチェック
    if (!update_flag)
    {
      AppBase.throwError("<UpdContPrsnDialog> AddressElm Set Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }

    //登録
    update_flag = adelm.exuviate();
    if (!update_flag)
    {
      AppBase.throwError("<UpdContPrsnDialog> AddressElm exuviate Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Each successful insert is followed by firePhantom, which passes event code 3 to the
    // transaction agent when one is set.
    firePhantom();

    //登録したAIDを所得
    key_long = adelm.getAdId();

    //オーナーデータ登録処理
    //---------------------//
    //エレメント生成
    OwnerElm owelm = new OwnerElm(connector);
    //アトリビュートセット
    update_flag = update_flag & owelm.setPnLname(tedLastName.getText().trim());
    // update_flag is true again here because it now holds the successful address insert result, so
    // the owner setters start from a success.
    update_flag = update_flag & owelm.setPnMname(tedMidName.getText().trim());
    update_flag = update_flag & owelm.setPnFname(tedFstName.getText().trim());
    // The owner points at the address just inserted, through the address ID generated by that
    // insert.
    update_flag = update_flag & owelm.setAdId(key_long);
    update_flag = update_flag & owelm.setEmail(tedEmail.getText().trim());
    update_flag = update_flag & owelm.setURL(tedURL.getText().trim());
    update_flag = update_flag & owelm.setPhone(tedPhone.getText().trim());
    update_flag = update_flag & owelm.setPhext(tedPhext.getText().trim());
    update_flag = update_flag & owelm.setFax(tedFax.getText().trim());
    // New owners get owner status 0 and a disclosure flag built from the three status combos.
    update_flag = update_flag & owelm.setOwnerStatus( (short) 0);
    update_flag = update_flag & owelm.setDisclosureFlag(createDisclosureFlag());

    //アトリビュートセットチェック
    if (!update_flag)
    {
      AppBase.throwError("<UpdContPrsnDialog> OwnerElm Set Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error1."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }

    //登録
    update_flag = owelm.exuviate();
    if (!update_flag)
    {
      AppBase.throwError("<UpdContPrsnDialog> OwnerElm exuviate Error.");
      JOptionPane.showMessageDialog(this,
                                    new String[]
                                    {"System Error."
                                              + "Please, Call Developer"},
                                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }
    firePhantom();

    //登録したOWIDを所得
    key_long = owelm.getOwId();

    //------同じオーナーのリファレンス重複登録回避コード---------------//

    Hashtable htb = new Hashtable();

    // Every reference in refset is copied, not only those of the owner selected in the combo, and
    // each copy gets the new owner ID.
    for (int i = 0; i < refset.noe(); i++)
    {
      ReferenceElm refelm_tmp = (ReferenceElm) refset.getElement(i);
      // A source reference whose status is false stops the update at this point.
      if (!refelm_tmp.getStatus())
      {
        AppBase.throwError("<UpdContPrsnDialog> Old ReferenceElm Status Error.");
        JOptionPane.showMessageDialog(this,
                                      new String[]
                                      {"System Error."
                                                + "Please, Call Developer"},
                                      "ERROR Message", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // htb maps each old reference ID to its new copy, so a reference that appears more than once
      // in refset is copied only once. The same map is read again below to build NewRefset.
      Long tmplong = new Long(refelm_tmp.getRfId());
      if (! (htb.containsKey(tmplong)))
      {
        //リファレンスエレメント生成
        ReferenceElm refelmnew = new ReferenceElm(connector);
        // A new element that reports a false status cannot be filled, so the update stops before
        // any setter runs on it.
        if (!refelmnew.getStatus())
        {
          AppBase.throwError("<UpdContPrsnDialog> New ReferenceElm Status Error.");
          JOptionPane.showMessageDialog(this,
                                        new String[]
                                        {"System Error."
                                                  + "Please, Call Developer"},
                                        "ERROR Message",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        //アトリビュートセット(OWID以外同アトリビュート)
        update_flag = update_flag & refelmnew.setTitle(refelm_tmp.getTitle());
        // The copy takes each listed attribute from the old reference except the owner ID, which
        // is replaced by the new owner's ID.
        update_flag = update_flag & refelmnew.setPbId(refelm_tmp.getPbId());
        update_flag = update_flag & refelmnew.setVolume(refelm_tmp.getVolume());
        update_flag = update_flag & refelmnew.setIssue(refelm_tmp.getIssue());
        update_flag = update_flag & refelmnew.setPageStart(refelm_tmp.getPageStart());
        update_flag = update_flag & refelmnew.setPageEnd(refelm_tmp.getPageEnd());
        update_flag = update_flag & refelmnew.setYear(refelm_tmp.getYear());
        update_flag = update_flag & refelmnew.setRfStatus(refelm_tmp.getRfStatus());
        update_flag = update_flag & refelmnew.setSeriesStart(refelm_tmp.
            getSeriesStart());
        update_flag = update_flag & refelmnew.setSeriesEnd(refelm_tmp.getSeriesEnd());
        update_flag = update_flag & refelmnew.setOwId(key_long); //＜＜登録時に発行されたOWID
        update_flag = update_flag & refelmnew.setUI(refelm_tmp.getUI());
        update_flag = update_flag & refelmnew.setConsrtm(refelm_tmp.getConsrtm());

        //アトリビュートセットチェック
        if (!update_flag)
        {
          AppBase.throwError("<UpdContPrsnDialog> New ReferenceElm Set Error.");
          JOptionPane.showMessageDialog(this,
                                        new String[]
                                        {"System Error."
                                                  + "Please, Call Developer"},
                                        "ERROR Message",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        //登録

        update_flag = refelmnew.exuviate();

        //登録チェック
        if (!update_flag)
        {
          AppBase.throwError("<UpdContPrsnDialog> New ReferenceElm exuviate Error.");
          JOptionPane.showMessageDialog(this,
                                        new String[]
                                        {"System Error."
                                                  + "Please, Call Developer"},
                                        "ERROR Message",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        firePhantom();

        //登録したRFIDを所得
        long keytmp_long = refelmnew.getRfId();

        //----------著者データ登録処理---------------------------------//
        //order継承（リファレンス1本のものを登録するため1からスタート）
        short order_no = 0;

        // Authors are copied in the order of the old reference's author set, and t_order is
        // renumbered by order_no. For example, an old reference with authors [a, b] gives new rows
        // (newRfid, a, 1) and (newRfid, b, 2).
        ReferAuthorSet refaset = refelm_tmp.getAuthors();
        for (int j = 0; j < refaset.noe(); j++)
        {
          // order_no is incremented before use, so the first author gets order 1.
          order_no++;
          //エレメント生成
          ReferAuthorElm referAuthorElm = new ReferAuthorElm(connector);
          if (!referAuthorElm.getStatus())
          {
            AppBase.throwError("<UpdContPrsnDialog> ReferAuthorElm Status Error.");
            JOptionPane.showMessageDialog(this,
                                          new String[]
                                          {"System Error."
                                                    + "Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
          }

          //DAIDを所得
          long daidtmp = ( (ReferAuthorElm) refaset.getElement(j)).getDaId();

          //アトリビュートセット
          update_flag = update_flag & referAuthorElm.setRfId(keytmp_long);
          // Only the author ID is taken from the old link; the reference ID is that of the new
          // copy.
          update_flag = update_flag & referAuthorElm.setDaId(daidtmp);
          update_flag = update_flag & referAuthorElm.setTOrder(order_no);

          //アトリビュートセットチェック
          if (!update_flag)
          {
            // The log line names rfid, daid and t_order so the failing author link can be traced.
            AppBase.throwError("<UpdContPrsnDialog> ReferAuthorElm Set Error.(rfid = " +
                               keytmp_long + ",daid = " + daidtmp + ",t_order = " +
                               order_no + ")");
            JOptionPane.showMessageDialog(this,
                                          new String[]
                                          {"System Error."
                                                    + "Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
          }
          //登録
          update_flag = referAuthorElm.exuviate();
          //登録チェック
          if (!update_flag)
          {
            AppBase.throwError("<UpdContPrsnDialog> ReferAuthorElm exuviate Error.(rfid = " +
                               keytmp_long + ",daid = " + daidtmp + ",t_order = " +
                               order_no + ")");
            JOptionPane.showMessageDialog(this,
                                          new String[]
                                          {"System Error."
                                                    + "Please, Call Developer"},
                                          "ERROR Message",
                                          JOptionPane.ERROR_MESSAGE);
            return;
          }

          firePhantom();

        } //著者ループ終端

        // The new reference is recorded only after all its authors are written, so a failed author
        // insert returns before the map entry exists.
        htb.put(tmplong, refelmnew);
      } //新リファレンスループ終端
    } //リファレンスループ終端



    //リファレンスセットに登録されたリファレンスをセット
    NewRefset = new ReferenceSet();
    // Builds one element per entry: each entry's first entry-reference supplies an old reference
    // ID, which htb turns into its new copy. NewRefset therefore parallels entset, and two entries
    // sharing an old reference receive the same new element.
    for (int i = 0; i < entset.noe(); i++)
    {

      // Only the first reference of each entry is read.
      EntReferElm entrefelm = (EntReferElm)
                              ( (EntryElm) entset.getElement(i)).
                               getReferences().getElement(0); //旧エントリーリファレンスエレメント所得
      if (!entrefelm.getStatus())
      {
        AppBase.throwError("<UpdContPrsnDialog> oldentrefElm Status Error.");
        JOptionPane.showMessageDialog(this,
                                      new String[]
                                      {"System Error."
                                                + "Please, Call Developer"},
                                      "ERROR Message",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      long keytmp_long = entrefelm.getRfId(); //RFIDを所得
      // The lookup expects each entry's reference ID to appear in refset, so that a copy was made
      // for it in the loop above.
      ReferenceElm newrefelm = (ReferenceElm) htb.get(new Long(keytmp_long)); //新リファレンスエレメント取得
      if (!newrefelm.getStatus())
      {
        AppBase.throwError("<UpdContPrsnDialog> newrefelm Status Error.");
        JOptionPane.showMessageDialog(this,
                                      new String[]
                                      {"System Error."
                                                + "Please, Call Developer"},
                                      "ERROR Message",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      NewRefset.addElement(newrefelm); //新絡先著者リファレンスセットにリファレンスエレメントセット
    }
    AppBase.throwMessage("<UpdContPrsnDialog> dialog Update close.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    // dispose ends the modal loop, so showDialog returns the NewRefset just built.
    dispose();
  }


  /**
   * PanelID選択時イベント処理<br>
   *
   * @param e ItemEvent
   */
  void cmbPanelID_itemStateChanged(ItemEvent e)
  {
    // Item events are ignored until jbInit has finished, because ownset is not yet complete before
    // then.
    if (this.initcompleteflg)
    {
      // A change of selection fires both a DESELECTED and a SELECTED event. Both reload the
      // currently selected index, so the form ends up showing the new owner either way.
      int index = cmbPanelID.getSelectedIndex();
      this.SetInfo( (OwnerElm) ownset.getElement(index));
    }
  }

  /**
   * 入力値の長さと文字種をチェックする<br>
   * 先頭要素が "warning" または "error" のリストを返す（問題なしの場合は空）
   */
  private ArrayList isStringFormat(String[] array)
  {
    // The array holds, in order: the display label, the value, the maximum length as a decimal
    // string, the allowed-character hint shown in messages, and the simple name of a Lexical class
    // in tsunami.util.lex.
    String item = array[0];
    String str = array[1];
    String get_size = array[2];
    String symbol = array[3];
    String className = array[4];
    Lexical lex = null;
    ArrayList chkLst = new ArrayList();

    try
    {
      // A null or empty value yields an empty list, so blank fields are never flagged here;
      // missing data is checked separately in chkowner.
      if (str != null && str.length() > 0)
      {
        // The length limit is inclusive. With Last-name's limit of 64, a 64-character value
        // passes, while 65 characters give ["error", "Last-name is too long."].
        if (Integer.parseInt(get_size) >= str.length())
        {

          // The checker class is loaded by name and instantiated through its no-argument
          // constructor on every call, for example CLASS_PACKAGE + "LexQualPhone".
          lex = (Lexical) Class.forName(CLASS_PACKAGE + className).newInstance();
          if (!lex.check(str))
          {
            chkLst.add("Invalid char [" + str + "] for " + item + " , it recommends " + symbol);
          }
          // The three free-text fields are also checked for double spaces with
          // LexQualTxtUnDoubleSpace, which adds a second message when one is found.
          if (item.equals("Institute") || item.equals("Department") ||
              item.equals("Address"))
          {
            LexQualTxtUnDoubleSpace dblsppas = new LexQualTxtUnDoubleSpace();
            if (!dblsppas.check(str))
            {
              chkLst.add("[" + item + "]" + " has invalid double space.");
            }
          }
          // "warning" is placed at index 0 only when a message was collected, so a valid value
          // still yields an empty list.
          if (!chkLst.isEmpty())
          {
            chkLst.add(0, "warning");
          }
        }
        else
        {
          chkLst.add("error");
          chkLst.add(item + " is too long.");
        }
      }
    }
    catch (Exception e)
    {
      // A failure in parsing the limit or loading the checker is only printed. The list returned
      // holds whatever was collected before the failure.
      e.printStackTrace();
    }
    return chkLst;
  }

  /**
   * Validates all fifteen form fields and shows their problems. It returns false only when an
   * error was found; warnings are shown but the update may continue.
   */
  private boolean chkowner()
  {
    boolean chkdb = true;
    // Each descriptor is {label, trimmed value, max length, allowed-character hint, Lexical class
    // name}, as read by isStringFormat.
    String[] lastname = new String[]
        { "Last-name", tedLastName.getText().trim(), "64",
        "[A-Z a-z SPACE -.,'(apostrophe)]", "LexContactPerson"};
    String[] midname = new String[]
        { "Middle-name", tedMidName.getText().trim(), "128",
        "[A-Z a-z SPACE -.,'(apostrophe)]", "LexContactPerson"};
    String[] firstname = new String[]
        { "First-name", tedFstName.getText().trim(), "64",
        "[A-Z a-z SPACE -.,'(apostrophe)]", "LexContactPerson"};
    String[] email = new String[]
        { "Email", tedEmail.getText().trim(), "64", "[A-Z a-z 0-9 @-_.]",
        "LexQualMail"};
    String[] url = new String[]
        { "URL", tedURL.getText().trim(), "255",
        "[A-Z a-z 0-9 !\"#$%&'()~\\|[]{};:+*?_/<>,.@`^-]", "LexQualUrl"};
    String[] phone = new String[]
        { "Phone", tedPhone.getText().trim(), "16", "[0-9 -]", "LexQualPhone"};
    String[] phext = new String[]
        { "Phext", tedPhext.getText().trim(), "16", "[0-9 -]", "LexQualPhone"};
    String[] fax = new String[]
        { "Fax", tedFax.getText().trim(), "16", "[0-9 -]", "LexQualPhone"};
    String[] institute = new String[]
        { "Institute", tareaInstitute.getText().trim(), "255",
        "[A-Z a-z 0-9 SPACE !\"#$%&'()~|[]{};:+*?_/<>,.@^]",
        "LexQualInstitute"};
    String[] department = new String[]
        { "Department", tareaDepartment.getText().trim(), "255",
        "[A-Z a-z 0-9 SPACE !\"#$%&'()~|[]{};:+*?_/<>,.@^]",
        "LexQualInstitute"};
    String[] address = new String[]
        { "Address", tareaAddress.getText().trim(), "255",
        "[A-Z a-z 0-9 SPACE ()#&@-/:;',._+*]", "LexQualStreet"};
    String[] city = new String[]
        { "City", tedCity.getText().trim(), "64", "[A-Z a-z 0-9 SPACE ()#&@-/:;',._+*]", "LexQualCity"};
    String[] state = new String[]
        { "State", tedState.getText().trim(), "32",
        "[A-Z a-z 0-9 SPACE ()#&@-/:;',._+*]", "LexQualState"};
    String[] country = new String[]
        { "Country", tedCountry.getText().trim(), "32",
        "[A-Z a-z 0-9 SPACE ()#&@-/:;',._+*]", "LexQualState"};
    String[] zipcode = new String[]
        { "Zip-code", tedZipCode.getText().trim(), "16", "[A-Z a-z 0-9 -]",
        "LexQualZip"};

    // The order of this list sets the order of the messages produced by the per-field checks.
    ArrayList ownLst = new ArrayList();

    ownLst.add(lastname);
    ownLst.add(midname);
    ownLst.add(firstname);
    ownLst.add(email);
    ownLst.add(url);
    ownLst.add(phone);
    ownLst.add(phext);
    ownLst.add(fax);
    ownLst.add(institute);
    ownLst.add(department);
    ownLst.add(address);
    ownLst.add(city);
    ownLst.add(state);
    ownLst.add(country);
    ownLst.add(zipcode);

    ArrayList chkLst = null;
    LinkedList warnLst = new LinkedList();
    LinkedList errLst = new LinkedList();
    for (int arraycnt = 0; arraycnt < ownLst.size(); arraycnt++)
    {
      chkLst = isStringFormat( (String[]) ownLst.get(arraycnt));

      if (!chkLst.isEmpty())
      {
        // If a field produced any message and its value contains a non-ASCII character, the field
        // contributes a single "Invalid character in <label>" error in place of its own messages.
        if (!isASCII( ( (String[]) ownLst.get(arraycnt))[1]))
        {
          errLst.add("Invalid character in " + ( (String[]) ownLst.get(arraycnt))[0]);

        }
        else if (chkLst.get(0).equals("warning"))
        {
          // Index 0 is the "warning" marker, so the messages start at index 1.
          for (int i = 1; i < chkLst.size(); i++)
          {
            warnLst.add(chkLst.get(i));
          }

        }
        else if (chkLst.get(0).equals("error"))
        {
          // An "error" list from isStringFormat holds exactly one message, at index 1.
          errLst.add(chkLst.get(1));
        }
      }
    }
    String[] senderrmsg = null;
    // The completeness checks below only warn. Each uses addFirst, so the last one added is shown
    // first: the e-mail/phone/fax warning leads, followed by address, institute/department,
    // country and first name, and then the per-field warnings.
    if (firstname[1].length() < 1)
    {
      warnLst.addFirst("Please input first name or check consrtm exist in submitter.");
    }
    if (country[1].length() < 1)
    {
      warnLst.addFirst("contact has no country.");
    }
    if (institute[1].length() < 1 && department[1].length() < 1)
    {
      warnLst.addFirst("contact has neither institute nor department.");
    }
    // This warning appears only when all four of address, city, state and zip are empty.
    if (address[1].length() < 1 && city[1].length() < 1 &&
        state[1].length() < 1 && zipcode[1].length() < 1)
    {
      warnLst.addFirst("contact does not have all of address, city, state and zip.");
    }
    if (email[1].length() < 1 && phone[1].length() < 1 && fax[1].length() < 1)
    {
      warnLst.addFirst("contact does not have all of e-mail, phone and fax.");
    }

    // Errors are shown and the update is blocked. In that case the warnings are not shown at all.
    if (errLst.size() > 0)
    {
      senderrmsg = new String[errLst.size()];
      errLst.toArray(senderrmsg);
      JOptionPane.showMessageDialog(this, senderrmsg, "ERROR Message",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Warnings are shown, but the method still returns true, so the update goes on to its
    // confirmation prompt.
    if (warnLst.size() > 0)
    {
      senderrmsg = new String[warnLst.size()];
      warnLst.toArray(senderrmsg);
      JOptionPane.showMessageDialog(this, senderrmsg, "Warning Message",
                                    JOptionPane.WARNING_MESSAGE);
    }


    // chkdb is never changed, so reaching this line always returns true.
    return chkdb;
  }

  // for Lex
  private static boolean isASCII(String str)
  {
    // Delegates to CharCodeChecker. chkowner uses the result to turn a flagged field with
    // non-ASCII characters into an error.
    return CharCodeChecker.isASCII(str);
  }


  /**
   * ダイアログ表示<br>
   * 更新した連絡先著者データを表すリファレンスセットを返す
   *
   * @return ReferenceSet リファレンスセット
   */
  public ReferenceSet showDialog()
  {
    // Logs the opening through AppBase before the dialog appears. An IOException from flushing the
    // message is only printed.
    AppBase.throwMessage("<UpdContPrsnDialog> dialog Open.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch (IOException ex)
    {
      ex.printStackTrace();
    }
    // Blocks here because the dialog is modal, until Close or a completed Update disposes it.
    // After Close the result is null; after a completed Update it holds one new reference per
    // entry.
    this.setVisible(true);
    return NewRefset;
  }

  /** トランザクション */
  private TransactionEventAgent xAgent = null;

  /**
   * トランザクションエージェントセット
   * @param xAgent TransactionEventAgent
   */
  public void setTransactionEventAgent(TransactionEventAgent xAgent)
  {
    // Optional: without an agent, firePhantom does nothing. It must be set before showDialog,
    // because the inserts happen while the dialog is shown.
    this.xAgent = xAgent;
  }

  /**
   * Notifies the transaction agent, if one is set, with event code 3. butUpdate calls this after
   * every successful exuviate.
   */
  void firePhantom()
  {
    if (xAgent != null)
    {
      xAgent.fire(3);
    }
  }

  /**
   *データベースに送信するdisclosure flagを作成
   * @return short
   */
  private short createDisclosureFlag()
  {
    // Builds a three-bit value from the status combos, with fax as the high bit, phone the middle
    // bit and e-mail the low bit, each 1 for Public. For example, fax Public, phone Private and
    // e-mail Public give the string "101".
    short flag = 0;
    String faxFlag = Integer.toString(cmbFaxStatus.getSelectedIndex());
    String telFlag = Integer.toString(cmbPhoneStatus.getSelectedIndex());
    String mailFlag = Integer.toString(cmbEmailStatus.getSelectedIndex());

    // Each index is 0 or 1, so the string has three binary digits and the result lies between 0
    // and 7. For example, "101" parses in base 2 to 5.
    flag = Short.parseShort(faxFlag + telFlag + mailFlag, 2);
    return flag;
  }

}
