/*
 * Builds a modal dialog that assembles a consult message for the organisms in a UtaxUndefSet and,
 * on request, records it as a mail item and sets a new status on every element. showDialog calls
 * makeForm, which gathers accession numbers per organism from linkUoAc, runs FFmakerExecuter over
 * all of them, reshapes the returned flat-file text with FFforming, and puts the whole message
 * into the text area before the modal show blocks. The Sent E-mail button runs sentEMail, which
 * swaps the @No.@ marker for a newly issued number, saves a DjMailElm and sets status 1004 on each
 * element. Success sets rtnResult, which showDialog returns once the dialog closes. sentEMail
 * relies on state that other methods set first: the connector from setConnector, and the subject
 * values from makeForm.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.DdbjIdElm;
import tsunami.dblib.DjMailElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.SybDBConnectionManager;
import tsunami.dblib.UtaxUndefElm;
import tsunami.dblib.UtaxUndefSet;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.main.DBErrorMessage_ProblemReport_Converter;
import tsunami.main.MainFrame;
import tsunami.problem.BasicProblem;
import tsunami.problem.Problem;
import tsunami.util.base.AppBase;
import tsunami.util2.FFmakerExecuter;
import tsunami.util.ILevelInfo;

/**
 * Dialog : メイン画面で登録作業終了後、<br>
 *          DDBJへの返信メールに使用するTEXTが表示され、<br>
 *          登録処理を確認するための画面。<br>
 *          メーリングリスト送信を行う。<br>
 */
public class MakeFormDialog extends JDialog {

  /*
   * 個体変数群 (Object群)
   */
  private UtaxUndefSet utUndefSet = null;
  /**
   * Compared with AFORM and BFORM in FFforming to decide where REFERENCE 2 blocks go.
   */
  private Object       selForm    = null;
  /**
   * Read only by getHupSelection, which compares it with NONHUP using equals.
   */
  private Object       selHup     = null;
  /**
   * Maps a Long uo id to the EntrySet whose accessions are listed for that organism; getAccList
   * casts each looked-up value to EntrySet.
   */
  private Hashtable    linkUoAc;
  /**
   * Becomes true only after sentEMail succeeds from the button; showDialog returns it, so closing
   * by any other path yields false.
   */
  private boolean      rtnResult  = false;

  //　電子受付簿用パラメタ
  private String subjectAcc       = null;
  /**
   * subjectAcc holds the first accession of the first element and this field holds that element's
   * name; sentEMail joins the two into the mail subject.
   */
  private String subjectOrganism  = null;
  /**
   * Total accession count over all elements, which sizes the array passed to FFmakerExecuter.
   */
  private int    subjectEntCnt    = 0;
  //

  private ConnectionProperties cp = null;
  /**
   * Stays null until setConnector is called; sentEMail hands it to DdbjIdElm and DjMailElm.
   */
  private IConnector connector    = null;

  /*
   * 個体定数群
   */
  private final String FORM1   =
                              "Dear GenBank Taxonomy Staff\n" +
                              "\n"                           +
                              "Here is Consult @No.@\n"      +
                              "\n"                           +
                              "Please add as below.\n"       +
                              "\n";
  /**
   * Placed after the per-organism accession listing and before DOTS and the reshaped flat-file
   * text.
   */
  private final String FORM2   = 
                              "Some other descriptions are given as follows.\n" + 
                              "\n"                                             +
                              "DDBJ\n";
  /**
   * Separator line used after the header text in makeForm and after the leading reference block in
   * FFforming.
   */
  private final String DOTS    = 
                              "----------------------------------------------------------------------------\n";
  /**
   * Both labels are padded to the same width so the X mark written by getHupSelection lines up in
   * one column.
   */
  private final String fNONHUP =
                              "non-HUP(including HUP to non-HUP)     : ";
  private final String fHUP    =
                              "HUP                                   : ";

  /**
   * Callers must pass these exact strings as selForm and selHup, because the checks use equals on
   * them.
   */
  public static final String AFORM   = "A Format";
  public static final String BFORM   = "B Format";
  public static final String HUP     = "HUP";
  public static final String NONHUP  = "non HUP";


  /**
   * Components are configured and placed by jbInit; the text area holds the message that sentEMail
   * later reads back.
   */
  JPanel pnlMain = new JPanel();
  JLabel   lblMakeForm   = new JLabel();
  JLabel   lblFormat     = new JLabel();
  JScrollPane scrlTarea  = new JScrollPane();
  JTextArea   tareaFormat= new JTextArea();
  JButton     btnSentEmail = new JButton();
  JButton     btnClose     = new JButton();
  JPanel      pnlButtons   = new JPanel();
  GridLayout  gridLayout1  = new GridLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();


  /**
   * Stores the inputs and builds the UI; any exception from jbInit is shown to the user and
   * logged, and the dialog object is still returned.
   */
  public MakeFormDialog(
      UtaxUndefSet utUndefSet,
      Hashtable    linkUoAc,
      Object       selForm,
      Object       selHup
  ) {
    // The main frame is the owner, so the modal dialog blocks input to it while open.
    super(MainFrame.getFrame());
    try {
      AppBase.throwMessage("<Annotation.MakeFormDialog> dialog open.");
      AppBase.dumpSharedBuf();
      this.utUndefSet = utUndefSet;
      this.linkUoAc   = linkUoAc;
      this.selForm    = selForm;
      this.selHup     = selHup;
      jbInit();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(
          this,
          new String[]{e.getMessage() + "\nPlease call developer."},
          "System Error Message",
          JOptionPane.ERROR_MESSAGE
      );
      AppBase.throwError("<Annotation.MakeFormDialog : MakeFormDialog Constructor> " + e.getMessage());
      AppBase.dumpSharedBuf();
    }
  }

  /**
   * Sets fonts, listeners and layout, then places four rows in one GridBag column: title at row 0,
   * the Format label at row 1, the scrolled text area at row 2 and the buttons at row 3. It also
   * loads cp, which makeForm needs for the user, password and server properties.
   */
  private void jbInit() throws Exception {
    lblMakeForm.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    lblMakeForm.setForeground(Color.blue);
    lblMakeForm.setText("Making for Consult Format");
    pnlMain.setLayout(gridBagLayout1);
    lblFormat.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    lblFormat.setText("Format");
    scrlTarea.setBorder(null);
    btnSentEmail.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnSentEmail.setText("Sent E-mail");
    btnSentEmail.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSentEmail_actionPerformed(e);
      }
    });
    btnClose.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnClose.setText("Close");
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    tareaFormat.setBorder(BorderFactory.createLineBorder(Color.black));
    tareaFormat.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    // Modal, so show() in showDialog does not return until closeDialog hides the dialog.
    this.setModal(true);
    this.setTitle("");
    pnlMain.setBackground(Color.lightGray);
    pnlButtons.setLayout(gridLayout1);
    gridLayout1.setColumns(2);
    // A 200-pixel gap pushes the two buttons apart inside their two-column grid.
    gridLayout1.setHgap(200);
    pnlButtons.setBackground(Color.lightGray);
    pnlButtons.add(btnSentEmail, null);
    pnlButtons.add(btnClose, null);
    this.getContentPane().add(pnlMain, BorderLayout.CENTER);
    this.setBounds(new Rectangle(0, 0, 655, 560));
    scrlTarea.getViewport().add(tareaFormat, null);

    // One constraints object is reused for every add, so all fields are reset each time;
    // GridBagLayout keeps its own copy at each add, so later changes do not affect components
    // already placed.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx      = 0;
    c.gridy      = 1;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.weightx    = 0.0;
    c.weighty    = 0.0;
    c.anchor     = GridBagConstraints.WEST;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(0, 10, 0, 0);
    c.ipadx      = 0;
    c.ipady      = 5;
    pnlMain.add(lblFormat, c);

    c.gridx      = 0;
    c.gridy      = 0;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.weightx    = 0.0;
    c.weighty    = 0.0;
    c.anchor     = GridBagConstraints.WEST;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(0, 6, 0, 0);
    c.ipadx      = 30;
    c.ipady      = 5;
    pnlMain.add(lblMakeForm, c);

    c.gridx      = 0;
    c.gridy      = 2;
    c.gridwidth  = 1;
    c.gridheight = 1;
    // Only the text area gets weight in both directions, so it takes all extra space on resize;
    // the large ipadx and ipady set its minimum size.
    c.weightx    = 1.0;
    c.weighty    = 1.0;
    c.anchor     = GridBagConstraints.CENTER;
    c.fill       = GridBagConstraints.BOTH;
    c.insets     = new Insets(0, 10, 15, 10);
    c.ipadx      = 513;
    c.ipady      = 360;
    pnlMain.add(scrlTarea, c);

    c.gridx      = 0;
    c.gridy      = 3;
    c.gridwidth  = 1;
    c.gridheight = 1;
    c.weightx    = 1.0;
    c.weighty    = 0.0;
    c.anchor     = GridBagConstraints.CENTER;
    c.fill       = GridBagConstraints.HORIZONTAL;
    c.insets     = new Insets(0, 10, 15, 10);
    c.ipadx      = 121;
    c.ipady      = 0;
    pnlMain.add(pnlButtons, c);

    // makeForm reads USER, PASSWORD, ServerName and DBName from cp, so cp must be set before
    // makeForm runs.
    cp = MainFrame.getConnectionProperties();
  }

  /**
   * Closing here leaves rtnResult false.
   */
  void btnClose_actionPerformed(ActionEvent e) {
    closeDialog();
  }

  void btnSentEmail_actionPerformed(ActionEvent e) {
    // The dialog closes only when sending succeeds; on failure it stays open so the user can
    // correct the text and try again.
    if(sentEMail()) {
      rtnResult = true;
      closeDialog();
    }
  }

  // makeForm -> FFforming
  private void makeForm() {
    // sbf collects the wrapped accession listing, nameBuf collects one organism name per line, and
    // vct collects every accession in element order. For example, two organisms with 3 and 2
    // accessions give vct a size of 5.
    try {
      StringBuffer sbf    = new StringBuffer();
      StringBuffer nameBuf= new StringBuffer();
      Vector       vct    = new Vector();
      for(int i = 0; i < utUndefSet.noe(); i++) {
        UtaxUndefElm utUndefElm = (UtaxUndefElm)utUndefSet.getElement(i);
        String[] accLst = getAccList(utUndefElm.getUoId());
        sbf.append(getUndefAccList(utUndefElm.getUoName(), accLst));
        sbf.append("\n\n");
        // 電子受付簿用
        nameBuf.append(utUndefElm.getUoName());
        nameBuf.append("\n");
        for(int j = 0; j < accLst.length; j++) {
          vct.addElement(accLst[j]);
        }
        //
      }
      // 電子受付簿用
      nameBuf.append("\n\n");
      // An empty set, or one with no accessions, makes elementAt(0) throw an unchecked exception;
      // showDialog catches it and returns false without showing the dialog.
      subjectEntCnt   = vct.size();
      subjectAcc      = (String)vct.elementAt(0);
      subjectOrganism =
          ((UtaxUndefElm)utUndefSet.getElement(0)).getUoName();

      String[] ffArr = new String[subjectEntCnt];
      for(int i = 0; i < subjectEntCnt; i++) {
        ffArr[i] = vct.elementAt(i).toString();
      }
      // ffmaker 実行
      String ffDir = MainFrame.getConnectionProperties().getProperty("ServerName");
      String db    = SybDBConnectionManager.getDbName(ffDir);
      String port  = SybDBConnectionManager.getPort(ffDir);
      String host  = SybDBConnectionManager.getHostName(ffDir);

      // A single space-separated option string; -U and -P come from cp, while -n, -p and -s come
      // from the lookup above.
      String cmd   = new String( 
              "-U" + cp.getProperty("USER") +
              " -P" + cp.getProperty("PASSWORD") +
              " -Sany -Hany -Iany -Qnonstop -Calways -XALL-" +
              " -XACC+" +
              " -XDEF+" +
              " -XSUB+" +
              " -XREF+" +
              " -XFTR+" +
              " -XEND+" +
              " -n"  + db +
              " -p"  + port +
              " -s"  + host
      );
      // The executer gets the options, a job name made from the user, the accession array and the
      // server and DB names. getStatus reports success and getFfImage returns the flat-file text.
      FFmakerExecuter ffme = new FFmakerExecuter(
          cmd, 
          "FFmaker_" + cp.getProperty("USER"), 
          ffArr, 
          cp.getProperty("ServerName"),
          cp.getProperty("DBName")
      );
      // A failed run becomes a MakeFormatException, which the catch below turns into an error
      // dialog and an empty text area.
      if(!ffme.getStatus()) {
        AppBase.throwError("<Annotation.MakeFormDialog.makeForm> FFmakerExecuter return \"failed\" status.");
        AppBase.dumpSharedBuf();
        throw new MakeFormatException(
            "FFmakerExecuter return \"failed\" status. Cannot make perfect form.",
            MakeFormatException.ERROR_LEVEL
        );
      }
      // FF 塊より形式を成形する
      String ffiTxt = FFforming( ffme.getFfImage() );
      if(ffiTxt != null) {
        // 最終的に画面表示されるTEXT生成
        StringBuffer formBuf = new StringBuffer();
        // The final text has this order: header with the @No.@ marker, organism names, accession
        // listing, FORM2, separator, reshaped flat-file text. Setting the caret to 0 scrolls the
        // view to the top.
        formBuf.append(FORM1);
        formBuf.append(nameBuf.toString());
        formBuf.append(sbf.toString());
        formBuf.append(FORM2);
        formBuf.append(DOTS);
        formBuf.append(ffiTxt);
        tareaFormat.setText( formBuf.toString() );
        tareaFormat.setCaretPosition(0);
      }
    } // try
    catch(MakeFormatException e) {
      // Clearing the text removes the @No.@ marker, so a later send attempt stops with an error.
      e.showMessageDialog();
      tareaFormat.setText("");
    }
  }

  /**
   * Acession Numberの塊を持ってくる
   * 　・　当該TAXONOMY登録時にLINKしたENTRYに対応する
   * 　　Acession　Numberをリストアップする
   */
  private String[] getAccList(long uoId) {
    // The key is boxed as Long so Hashtable equality matches; an id with no entry gives null, and
    // noe() then throws NullPointerException.
    EntrySet entSet = (EntrySet)linkUoAc.get(new Long(uoId));
    String[] acclst = new String[entSet.noe()];
    for(int i = 0; i < entSet.noe(); i++) {
      acclst[i] = ((EntryElm)entSet.getElement(i)).getAccession();
    }
    return acclst;
  }

  /**
   * organism名とAcession Numberの一覧を70桁で折り返して整形する
   */
  private String getUndefAccList(String uoName, String[] accList) {
    // Each line opens with six spaces, the name and four spaces; len is that prefix width and is
    // reused as the indent for continuation lines, while ichk tracks the current line width.
    StringBuffer sbf = new StringBuffer();
    sbf.append("      ");
    sbf.append(uoName);
    sbf.append("    ");

    int len = sbf.length();
    int ichk= len;
    for(int i = 0; i < accList.length; i++) {
      String acc = accList[i];
      // The check counts two extra characters for the separator, wrapping once a line would pass
      // 70 columns. Example: with an 8-character name, len is 18 and 8-character accessions move
      // ichk to 28, 38, 48, 58, 68; the sixth needs 78, so it wraps to a new line indented by 18
      // and ichk becomes 26.
      if((ichk + acc.length() + 2) > 70) { // 行区切り
        // When even the first accession does not fit after the name, it moves to the next line
        // with no leading comma.
        if(i == 0) {
          sbf.append("\n");
        }
        else {
          sbf.append(",\n");
        }
        for(int j = 0; j < len; j++) {
          sbf.append(" ");
        }
        sbf.append(acc);
        ichk = len + acc.length();
      }
      else {
        if(i != 0) {
          sbf.append(", ");
        }
        sbf.append(acc);
        ichk = ichk + acc.length() + 2;
      }
    }
    return sbf.toString();
  }

  /**
   * ffmaker で形成したFF塊より必要部分を取り出して加工する <br>
   * <br>
   * <br>
   * [成形内容] <br>
   * <br>
   * ○　REFERENCE 1 (B Formatでは REFERENCE 2 も) を先頭に表記する <br>
   * 　　A Formatでは REFERENCE 2 を各FF塊内に表記する <br>
   * <br>
   * ○　SOURCE FEATUREが複数存在時は、UNDFに対応するものだけ採用する <br>
   * <br>
   * @param ffImage
   * @return String
   * @exception MakeFormatException
   */
  private String FFforming(String ffImage) throws MakeFormatException {
    /*
     * 成形に用いるローカル変数
     */
    try {
      // The outer loop handles one entry block per pass. Each pass copies header lines up to REFER
      // or FEATU, sorts REFERENCE blocks into refa, refb or inline output, keeps only the source
      // features, and requires a closing "//". The saved references are prepended at the end.
      StringBuffer sbf = new StringBuffer();
      String refa=null, refb=null;

      /*
       * 字句解析を行う名フォーム
       */
      //===============================================
      BufferedReader br = new BufferedReader(new StringReader(ffImage));
      for(String line=br.readLine(); line!=null; line=br.readLine()) {
        // 冒頭部分のそのまま保存処理（refa,refb以外）
        for(;line!=null;) {
          // Every line read here must have at least five characters, because the head is taken as
          // a fixed five-character substring.
          String head = line.substring(0,5);
          if(head.equals("REFER") || head.equals("FEATU")) {
            break;
          }
          sbf.append(line); sbf.append("\n");
          line=br.readLine();
        }

        // REFERENCE部分の繰り返し処理
        if(line!=null && line.substring(0,5).equals("REFER")) {
          for(;line!=null; ) {
            String head = line.substring(0,5);
            if(head.equals("FEATU")) {
              break;
            }
            // 以下、refa もしくは refb の判定処理
            if(line.substring(0,13).equals("REFERENCE   1")) {
              // Only the first REFERENCE 1 across all blocks is kept. For later ones only the
              // heading line is consumed here, and their body lines are then dropped one by one by
              // the final else branch.
              if(refa == null) {
                StringBuffer wsbf = new StringBuffer();
                wsbf.append(line); wsbf.append("\n");
                line= br.readLine();
                // Stops on the next REFER or FEATU line without consuming it, so the enclosing
                // loop examines that line next.
                for(; line!=null;) {
                  head = line.substring(0,5);
                  if(head.equals("FEATU") || head.equals("REFER")) {
                    break;
                  }
                  wsbf.append(line); wsbf.append("\n");
                  line= br.readLine();
                }
                refa = wsbf.toString();
              }
              else { // すでにrefaは保存されいるいるので、読み飛ばす
                line = br.readLine();
              }
            }
            else if(line.substring(0, 13).equals("REFERENCE   2")) {
              // In A Format every REFERENCE 2 is copied into its own block's output at that point.
              // In B Format only the first one is captured in refb, and later ones are skipped
              // line by line.
              if(selForm.equals(AFORM) ||
                 (selForm.equals(BFORM) && refb==null)
              ) {
                StringBuffer wsbf = new StringBuffer();
                wsbf.append(line); wsbf.append("\n");
                line= br.readLine();
                for(; line!=null;) {
                  head = line.substring(0,5);
                  if(head.equals("FEATU") || head.equals("REFER")){
                    break;
                  }
                  wsbf.append(line); wsbf.append("\n");
                  line= br.readLine();
                }
                // refbの保存処理
                if(selForm.equals(AFORM)) {
                  sbf.append(wsbf.toString());
                }
                else if(selForm.equals(BFORM)) {
                  if(refb == null) refb = wsbf.toString();
                } // selFormにより配置が異なる
              }
              else {
                line = br.readLine();
              }
            } // refb保存部分終了
            else { // refa,refb以外の行。読み飛ばし。
              line = br.readLine();
            }
          }
        } // refa,refb以外の読み飛ばし処理終了

        // FEATUREから冒頭部のSOURCE FEATURE処理
        Vector srcFtrs = null;
        // After the FEATURES heading, each line with "source" in columns 5 to 10 opens a block
        // that goes on while column 5 is blank. All other feature lines are dropped, so only
        // source features reach the output.
        if(line!=null && line.substring(0,5).equals("FEATU")) {
          srcFtrs = new Vector();
          sbf.append(line); sbf.append("\n");
          line= br.readLine();
          for(; line!=null && !line.equals("//"); ) {
            if(line.length() > 11 && line.substring(5,11).equals("source")) {
              StringBuffer wssf = new StringBuffer();
              wssf.append(line); wssf.append("\n");
              line= br.readLine();
              for(; line!=null && !line.equals("//"); ) {
                // charAt(5) needs qualifier lines of at least six characters; a non-blank column 5
                // marks the next feature key and ends the source block.
                if(line.charAt(5) != ' ') break;
                wssf.append(line); wssf.append("\n");
                line= br.readLine();
              }
              srcFtrs.addElement(wssf.toString());
            }
            else {
              line= br.readLine();
            }
          }
          // A single source block is kept unchanged. Several are filtered by organism through
          // getSrcftrFromMulti, and none at all aborts formatting with an error.
          if(srcFtrs.size() == 1) {
            sbf.append(srcFtrs.elementAt(0).toString());
          }
          else if(srcFtrs.size() > 1) {
             sbf.append(getSrcftrFromMulti(srcFtrs));
          }
          else {
            AppBase.throwError("<Annotation.MakeFormDialog.FFforming> FEATURE block reading failed.");
            AppBase.dumpSharedBuf();
            throw new MakeFormatException(
                "FEATURE block parsing failed.",
                MakeFormatException.ERROR_LEVEL
            );
          }
        }

        // // を意味する行
        if(line!=null && line.equals("//")) {
          sbf.append(line); sbf.append("\n");
        }
        else {
          AppBase.throwError("<Annotation.MakeFormDialog.FFforming> FF block reading failed. It doesn't end in \"//\". ");
          AppBase.dumpSharedBuf();
          throw new MakeFormatException(
              "Illegal FF block reading. Format making failed.",
              MakeFormatException.ERROR_LEVEL
          );
        }
      }

      /*
       * 一連の編集結果をsbfにセットされている
       */
      StringBuffer wbuf = new StringBuffer();
      // refa, refb in B Format, a "//" line and the separator form a leading block inserted at
      // offset 0, so the shared references appear once ahead of all entries.
      wbuf.append(refa);
      if(selForm.equals(BFORM)) {
        wbuf.append(refb);
      }
      wbuf.append("//"); wbuf.append("\n");
      wbuf.append(DOTS);

      sbf.insert( 0, wbuf );

      return sbf.toString();
    }
    catch(IOException e) {
      // readLine on a StringReader is the only I/O here; any IOException becomes a
      // MakeFormatException after the log buffer is dumped and cleared.
      AppBase.throwError("<Annotation.MakeFormDialog.FFforming> I/O Exception happend.");
      try {
        AppBase.dumpMessage();
        AppBase.clear();
      }
      catch(IOException ioe) {
        ioe.printStackTrace();
      }
      throw new MakeFormatException(
          "I/O Exception happend. Format making failed.",
          MakeFormatException.ERROR_LEVEL
      );
    }
  }

  /**
   * Returns two labelled lines and marks X on the non-HUP line when selHup equals NONHUP; any
   * other value marks the HUP line.
   */
  private String getHupSelection() {
    StringBuffer sbf = new StringBuffer();
    if(selHup.equals(NONHUP)) {
      sbf.append(fNONHUP); sbf.append("X\n");
      sbf.append(fHUP);    sbf.append("\n");
    }
    else {
      sbf.append(fNONHUP);    sbf.append("\n");
      sbf.append(fHUP); sbf.append("X\n");
    }
    return sbf.toString();
  }

  /**
   * 複数のSOURCE FEATURE行が存在し、かつ、UNDFに対応するものだけ採用する
   * @param vct Vector
   * @return String
   */
  private String getSrcftrFromMulti(Vector vct) {
    // Keeps, in their original order, the source blocks whose organism equals the name of some
    // element in utUndefSet. If none match it returns an empty string, leaving only the FEATURES
    // heading for that entry.
    StringBuffer rsf = new StringBuffer();
    for(int i = 0; i < vct.size(); i++) {
      String sftr = vct.elementAt(i).toString();
      String org  = getOrgasnimFromSourceFeatureBlock(sftr); // organism名
      int j;
      for(j = 0; j < utUndefSet.noe(); j++) {
        if(org.equals(((UtaxUndefElm)utUndefSet.getElement(j)).getUoName())) {
          break;
        }
      }
      if(j < utUndefSet.noe()) {
        rsf.append(sftr);
      }
    }
    return rsf.toString();
  }

  /**
   * SOURCE FEATUREを含むFF化TEXT塊を渡し、organism名を取り出す <br>
   * もし、organism行が存在しない場合にはnullがリターンする
   * @param sftr String
   * @return String
   */
  private String getOrgasnimFromSourceFeatureBlock(String sftr) {
    // Scans every line and does not stop at the first match, so the last /organism= line wins. One
    // leading and one trailing double quote are removed; for example, /organism="Homo sapiens"
    // yields Homo sapiens.
    String res  = null;
    StringTokenizer stn = new StringTokenizer(sftr, "\n");
    for(;stn.hasMoreTokens();) {
      String orgLn = stn.nextToken();
      int io = orgLn.indexOf("/organism=");
      if(io != -1) {
        res = orgLn.substring(io + "/organism=".length());
        if(res.charAt(0) == '"') {
          res = res.substring(1);
        }
        if(res.charAt(res.length()-1) == '"') {
          res = res.substring(0, res.length()-1);
        }
      }
    }
    return res;
  }

  /**
   * makeForm fills the text area before the modal show blocks; the result is whatever rtnResult
   * holds once the dialog is closed. An unchecked exception from makeForm is logged as fatal and
   * returns false without showing the dialog.
   */
  public boolean showDialog() {
    try {
      makeForm();
      show();
    }
    catch(Exception e) {
      AppBase.addStackTrace(
          e,
          ILevelInfo.LV_FATAL,
          "<Annotation.MakeFormDialog.FFforming>" + AppBase.lineSeparator()
      );
      rtnResult = false;
    }
    return rtnResult;
  }

  /**
   * リターンされるTEXTの最初の部分で @No.@ を用いている
   * 　　該部分のみ置換する。
   */
  private boolean sentEMail() {
    // The message is read from the text area as the user left it, so manual edits are sent; the
    // @No.@ marker must still be present.
    boolean ok = true;
    String messageText = tareaFormat.getText();
    int pos = messageText.indexOf("@No.@");
    if(pos == -1) {
      String[] str = new String[2];
      str[0] = new String("Cannot translation from meta-character to Consult No.");
      str[1] = new String("Mail sending process is stopped.");
      JOptionPane.showMessageDialog(
          this,
          str,
          "",
          JOptionPane.ERROR_MESSAGE
      );
      ok = false;
    }
    else {
      // Issues the next value of the "ConNo" sequence through the connector; success is checked
      // with getStatus instead of by the returned value.
      DdbjIdElm di = new DdbjIdElm(connector, "ConNo");
      Long conNo   = di.nextId();

      if(!di.getStatus()) {
        AppBase.throwError("<Annotation.MakeFormDialog.sentEMail> Consult No. issued failed.");
        AppBase.dumpSharedBuf();
        JOptionPane.showMessageDialog(
            this,
            new String[]{"Consult No. issued failed"},
            "",
            JOptionPane.ERROR_MESSAGE
        );
        ok = false;
      }
      else {
        // メール送信処理
        String sentmes1 = messageText.substring(0, pos);
        // Adding 5 skips the five-character marker, and only its first occurrence is replaced. For
        // example, "Here is Consult @No.@" with number 123 becomes "Here is Consult No.123".
        String sentmes2 = messageText.substring( pos+5 );
        StringBuffer msg = new StringBuffer();
        msg.append(sentmes1);   msg.append("No." + conNo.toString());
        msg.append(sentmes2);

        // The subject uses subjectAcc and subjectOrganism, which makeForm sets.
        String subject = new String(
            "[DDBJ] " + subjectAcc + " " + subjectOrganism
        );

        // The mail record is filled with recipients, body, subject and the status "created", then
        // checked against column sizes before any save.
        DjMailElm dje = new DjMailElm(connector);
        dje.setMlAddress(
            "taxonomy@ncbi.nlm.nih.gov," +
            "tax-queue@relay.example"
        );
        dje.setMlCc(
            "curators@consult.example"
        );
        dje.setMlmessage( msg.toString() );
        dje.setMlSubject( subject );
        dje.setMlStatus("created");

        // カラム長チェック処理
        DBErrorMessage[] errs = dje.checkColumnDefSize();
        // A non-null result means at least one value is too long. Each error becomes a pair of
        // column name and source data, and the list is reported to the main frame as a Problem.
        // Nothing is saved and no status changes.
        if(errs != null) {
        	Object[] params = new Object[errs.length];
        	for(int i=0; i<params.length; i++) {
        		try {
					// If getSourceData throws RemoteException, placeholder text takes the place of
					// the data for that column.
					params[i] = new Object[]{errs[i].getColumnName(), errs[i].getSourceData().getData()};
				} catch (RemoteException e) {
					params[i] = new Object[]{errs[i].getColumnName(), "I cannot get the source data."};
				}
        	}

           final Problem p = new BasicProblem("The following column's data is too long. Please re-input.",
        		Arrays.asList(params), "[Error  ]in Making for Conslut Format Dialog.");
           (new DBErrorMessage_ProblemReport_Converter("")).startAddProblem(
        		new Runnable() {
					public void run() {
						((MainFrame)MainFrame.getFrame()).addProblem(p);
					}
				}
           );
        	ok = false;
        } else {
	        // When exuviate on the mail record returns false, an error is shown and ok becomes
	        // false, but the status update below still runs.
	        if(!dje.exuviate()) {
	          AppBase.throwError("<Annotation.MakeFormDialog.sentEMail> DjMailElm exuviate failed : (ml_id)" + dje.getMlId());
	          AppBase.dumpSharedBuf();
	          JOptionPane.showMessageDialog(
	              this,
	              new String[]{"System error. Please call developer."},
	              "Database save error",
	              JOptionPane.ERROR_MESSAGE
	          );
	          ok = false;
	        }

	        // UtaxUndefSet のstatusを1004にする。
	        int alsStatus = 1004;
	        // Each element gets status 1004 and is exuviated in turn. A failure shows a dialog and
	        // clears ok, but the loop goes on with the remaining elements.
	        for(int i = 0; i < utUndefSet.noe(); i++) {
	          UtaxUndefElm utUndefElm = (UtaxUndefElm)utUndefSet.getElement(i);
	          utUndefElm.setUUStatus( (short)alsStatus );
	          if(!utUndefElm.exuviate()) {
	            AppBase.throwError("<Annotation.MakeFormDialog.sentEMail> UtaxUndefElm exuviate failed : (uo_id)" + utUndefElm.getUoId());
	            AppBase.dumpSharedBuf();
	            JOptionPane.showMessageDialog(
	                this,
	                new String[]{"System error. Please call developer."},
	                "Database save error",
	                JOptionPane.ERROR_MESSAGE
	            );
	            ok = false;
	          }
	        }
        }
      }
    }
    return ok;
  }

  /**
   * Hiding and disposing the modal dialog lets show() in showDialog return.
   */
  private void closeDialog() {
    AppBase.throwMessage("<Annotation.MakeFormDialog> dialog close.");
    AppBase.dumpSharedBuf();
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Must be called before the user can send, because sentEMail uses this connector for the number
   * and the mail record.
   */
  public void setConnector(IConnector connector) {
    this.connector = connector;
  }

  /**
   * Holds a message and a level for makeForm's error dialog. The text lives in its own field
   * rather than in the Exception superclass, and showMessageDialog shows it as a warning or an
   * error depending on the level. Any other level shows nothing.
   */
  class MakeFormatException extends Exception {

    //---------------------------------------------------------//
    // static consts
    //---------------------------------------------------------//
    public static final int ERROR_LEVEL = 1;
    public static final int WARNING_LEVEL = 2;
    //---------------------------------------------------------//

    //---------------------------------------------------------//
    // instance vars
    //---------------------------------------------------------//
    private String message   = null;
    private int    errLevel  = 0;
    //---------------------------------------------------------//


    //---------------------------------------------------------//
    // methods
    //---------------------------------------------------------//
    public MakeFormatException(String message, int level) {
      this.message = message;
      errLevel = level;
    }

    public void showMessageDialog() {
      if(errLevel == WARNING_LEVEL) {
        JOptionPane.showMessageDialog(
            MainFrame.getFrame(),
            "[WARNING] " + message,
            "Making format warning",
            JOptionPane.WARNING_MESSAGE
        );
      }
      else if(errLevel == ERROR_LEVEL) {
        JOptionPane.showMessageDialog(
            MainFrame.getFrame(),
            "[ERROR] " + message,
            "Making format error",
            JOptionPane.ERROR_MESSAGE
        );
      }
    }
  }
}
