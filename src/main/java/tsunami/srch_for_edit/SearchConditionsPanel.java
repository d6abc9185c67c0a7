/*
 * Builds a Swing panel where the user enters accession keys, group IDs and SAKURA IDs, and picks
 * whether accession and group are joined with "and" or "or". Search first checks the accession
 * text and normalises it, then runs the query on a background EventProcessThreadEx. That thread
 * builds one SearchForEditViewSet, merging rows by their "ac_id" primary key, and passes it to the
 * owning SearchForEditingPanel through showSearchResult. The enabled and acceptUserRequest flags
 * are shared between setEnabled and setAcceptUserRequest and control the action buttons and the
 * cursor while a search runs. setParent must be called before Search or Show Charged is used,
 * because both paths dereference parent.
 */
package tsunami.srch_for_edit;

import ddbj.util.AccessionRange;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.dblib.srch4edit.SearchForEditViewSet_ByEntryId;
import tsunami.main.MainFrame;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEvent;

public class SearchConditionsPanel extends DefaultTsunamiUIPanel {
  JLabel lblTitle = new JLabel();
  TitledBorder titledBorder2;
  JPanel pnlSakuraId = new JPanel();
  JScrollPane spSakuraTxt = new JScrollPane();
  JTextArea tareaSakuraId = new JTextArea();
  JPanel pnlAccNum = new JPanel();
  TitledBorder titledBorder3;
  JPanel pnlGroupId = new JPanel();
  TitledBorder titledBorder4;
  JButton btnSrchAccRef = new JButton();
  /**
   * Which of these two radio buttons is selected decides the input checks in
   * btnSrchAccRef_actionPerformed, and whether the search thread runs one combined query or
   * several queries merged together.
   */
  JRadioButton rdbutAandG = new JRadioButton();
  JRadioButton rdbutAorG = new JRadioButton();
  ButtonGroup btnGrpAtoG = new ButtonGroup();
  JButton btnLoadAcc = new JButton();
  JScrollPane spAccTxt = new JScrollPane();
  JTextArea tareaAccList = new JTextArea();
  JScrollPane spGroup = new JScrollPane();
  JTextArea tareaGroup = new JTextArea();
  /**
   * Stays null until setParent is called, and is dereferenced by the Show Charged handler and by
   * the search thread's postRun.
   */
  SearchForEditingPanel parent = null;
  JButton btnCondClear = new JButton();
  JButton btnShowCharged = new JButton();
  JPanel pnlAtoG = new JPanel();


  /**
Constructor
*/
  public SearchConditionsPanel() {
    super();
    // If jbInit throws, the error is logged as fatal and the shared buffer dumped, and the two
    // flags below are never set, so enabled keeps its default of false.
    try {
      jbInit();
      // Both flags start true, so setEnabled's early-return guard does not apply when the panel is
      // first toggled.
      this.enabled = true;
      acceptUserRequest = true;
    }catch (Exception exc){
      AppBase.addStackTrace(exc,ILevelInfo.LV_FATAL,"[SearchForConditionPanel#constructor]"+AppBase.lineSeparator());
      AppBase.dumpSharedBuf();
    }
  }

  private void jbInit() throws Exception {
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(89, 89, 89)),
                                     " SAKURA ID ");
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(89, 89, 89)),
                                     " Accession Number ");
    titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(89, 89, 89)),
                                     " Group ID ");
    this.setBackground(Color.lightGray);
//Panel Border
    this.setBorder(BorderFactory.createLineBorder(Color.black));
    this.setPreferredSize(null);
    this.setToolTipText("Configure DB Search ");
    this.setLayout(new GridBagLayout());
    // Font style 3 is Font.BOLD|Font.ITALIC, style 1 is bold and style 0 is plain; the same
    // numbers are used for every font below.
    lblTitle.setFont(new Font("Dialog", 3, 16));
    lblTitle.setForeground(Color.blue);
    lblTitle.setText("Search Conditions");
    lblTitle.setMinimumSize(new Dimension(154, 17));
    lblTitle.setPreferredSize(new Dimension(154, 17));
    btnSrchAccRef.setFont(new Font("Dialog", 1, 12));
    btnSrchAccRef.setBorder(BorderFactory.createRaisedBevelBorder());
    btnSrchAccRef.setText("Search");
    btnSrchAccRef.setMinimumSize(new Dimension(165, 30));
    btnSrchAccRef.setPreferredSize(new Dimension(165, 30));
    btnSrchAccRef.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSrchAccRef_actionPerformed(e);
      }
    });
    pnlAccNum.setBackground(Color.lightGray);
    pnlAccNum.setBorder(titledBorder3);
    pnlAccNum.setMinimumSize(new Dimension(239, 128));
    pnlAccNum.setPreferredSize(new Dimension(239, 128));
    pnlAccNum.setLayout(new GridBagLayout());
    btnLoadAcc.setBorder(BorderFactory.createRaisedBevelBorder());
    btnLoadAcc.setText("Load Acc# List");
    btnLoadAcc.setMinimumSize(new Dimension(135, 22));
    btnLoadAcc.setPreferredSize(new Dimension(135, 22));
    btnLoadAcc.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnLoadAcc_actionPerformed(e);
      }
    });
    spAccTxt.setMinimumSize(new Dimension(221, 69));
    spAccTxt.setPreferredSize(new Dimension(221, 69));
    tareaAccList.setFont(new Font("Monospaced", 0, 12));
    pnlGroupId.setBackground(Color.lightGray);
    pnlGroupId.setBorder(titledBorder4);
    pnlGroupId.setMinimumSize(new Dimension(228, 128));
    pnlGroupId.setPreferredSize(new Dimension(228, 128));
    pnlGroupId.setLayout(new GridBagLayout());
    spGroup.setMinimumSize(new Dimension(207, 98));
    spGroup.setPreferredSize(new Dimension(207, 98));
    tareaGroup.setToolTipText("");
    tareaGroup.setFont(new Font("Monospaced", 0, 12));
    rdbutAandG.setMinimumSize(new Dimension(52, 25));
    rdbutAandG.setPreferredSize(new Dimension(52, 25));
    rdbutAandG.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        rdbutAandG_mouseEntered(e);
      }
      public void mouseExited(MouseEvent e) {
        rdbutAandG_mouseExited(e);
      }
    });
    rdbutAandG.setFont(new Font("Dialog", 1, 12));
    rdbutAandG.setText("and");
    rdbutAandG.setBackground(Color.lightGray);
    rdbutAorG.setText("or");
    rdbutAorG.setBackground(Color.lightGray);
    rdbutAorG.setFont(new Font("Dialog", 1, 12));
    rdbutAorG.setSelected(true);
    rdbutAorG.setMinimumSize(new Dimension(52, 25));
    rdbutAorG.setPreferredSize(new Dimension(52, 25));
    rdbutAorG.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        rdbutAorG_mouseEntered(e);
      }
      public void mouseExited(MouseEvent e) {
        rdbutAorG_mouseExited(e);
      }
    });
    pnlSakuraId.setBackground(Color.lightGray);
    pnlSakuraId.setBorder(titledBorder2);
    pnlSakuraId.setMinimumSize(new Dimension(225, 117));
    pnlSakuraId.setPreferredSize(new Dimension(225, 117));
    pnlSakuraId.setLayout(new GridBagLayout());
    spSakuraTxt.setMinimumSize(new Dimension(203, 91));
    spSakuraTxt.setPreferredSize(new Dimension(203, 91));
    tareaSakuraId.setFont(new Font("Monospaced", 0, 12));
    tareaSakuraId.setText("");
    tareaSakuraId.setBounds(new Rectangle(15, 20, 195, 21));
    btnShowCharged.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnShowCharged_actionPerformed(e);
      }
    });
    btnShowCharged.setMinimumSize(new Dimension(165, 30));
    btnShowCharged.setPreferredSize(new Dimension(165, 30));
    btnShowCharged.setText("Show Charged Entries");
    btnShowCharged.setBorder(BorderFactory.createRaisedBevelBorder());
    btnShowCharged.setFont(new Font("Dialog", 1, 12));
    btnCondClear.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnCondClear_actionPerformed(e);
      }
    });
    btnCondClear.setMinimumSize(new Dimension(165, 30));
    btnCondClear.setPreferredSize(new Dimension(165, 30));
    btnCondClear.setText("Clear Condition");
    btnCondClear.setBorder(BorderFactory.createRaisedBevelBorder());
    btnCondClear.setFont(new Font("Dialog", 1, 12));
    pnlAtoG.setBorder(BorderFactory.createEtchedBorder());
    pnlAtoG.setMinimumSize(new Dimension(584, 141));
    pnlAtoG.setPreferredSize(new Dimension(584, 141));
    pnlAtoG.setLayout(new GridBagLayout());

    // Each blank spacer has the same minimum width as its radio button and a weighty of 50, so the
    // two spacers take up the spare height above and below and keep the and/or pair centred
    // between the accession and group panels.
    JLabel spacerAandG = new JLabel(" ");
    spacerAandG.setMinimumSize(new Dimension(rdbutAandG.getMinimumSize().width,1));
    JLabel spacerAorG = new JLabel(" ");
    spacerAorG.setMinimumSize(new Dimension(rdbutAorG.getMinimumSize().width,1));

    // Column 0 holds the title in row 0, the accession/group block in rows 1-2 and Search in row
    // 3; column 1 holds SAKURA ID in row 1, Show Charged in row 2 and Clear in row 3.
    this.add(lblTitle,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(pnlAtoG,   new GridBagConstraints(0, 1, 1, 2, 100.0, 100.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 18, 5, 0), 0, 0));
    // Inside pnlAtoG the accession panel (column 0) and the group panel (column 2) each span all
    // four rows, with the spacers and radio buttons stacked in column 1 between them.
    pnlAtoG.add(pnlAccNum,   new GridBagConstraints(0, 0, 1, 4, 100.0, 100.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
    pnlAccNum.add(btnLoadAcc,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    pnlAccNum.add(spAccTxt,     new GridBagConstraints(0, 1, 1, 1, 100.0, 100.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    pnlAtoG.add(spacerAandG,  new GridBagConstraints(1, 0, 1, 1, 0.0, 50.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlAtoG.add(rdbutAandG,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlAtoG.add(rdbutAorG,  new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlAtoG.add(spacerAorG,  new GridBagConstraints(1, 3, 1, 1, 0.0, 50.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlAtoG.add(pnlGroupId,   new GridBagConstraints(2, 0, 1, 4, 100.0, 100.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 10), 0, 0));
    pnlGroupId.add(spGroup,     new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    this.add(btnSrchAccRef, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    this.add( pnlSakuraId,  new GridBagConstraints(1, 1, 1, 1, 100.0, 100.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
    pnlSakuraId.add( spSakuraTxt, new GridBagConstraints(0, 0, 1, 1, 100.0, 100.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    this.add( btnShowCharged,       new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    this.add(btnCondClear, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

    // Each text area is placed in its scroll pane's viewport, so it scrolls instead of growing the
    // panel.
    spSakuraTxt.getViewport().add(tareaSakuraId, null);
    spGroup.getViewport().add(tareaGroup, null);
    spAccTxt.getViewport().add(tareaAccList, null);
    pnlAtoG.setBackground(Color.lightGray);
    // Once both buttons are in the group only one can be selected; "or" was preselected above.
    btnGrpAtoG.add(rdbutAandG);
    btnGrpAtoG.add(rdbutAorG);
  }


  public void setParent(SearchForEditingPanel parent){
    this.parent = parent;
    return ;
  }
//---------------------------------------
// for Transaction
//---------------------------------------
  public static final String ENABLED_PROP_NAME = "enabled";
  private boolean enabled;

  /**
   * Enables or disables all four action buttons together, repaints them, and fires an "enabled"
   * property change carrying the old and new values.
   */
  public final synchronized void setEnabled(boolean value){
    // While the panel is enabled but not accepting user requests the call is ignored, so neither
    // the buttons nor the flag change and no event fires.
    if(this.enabled == true && this.isAcceptUserRequest() == false)
    {return ;}
    boolean oldEnabled=this.enabled;
    this.enabled = value;
    btnSrchAccRef.setEnabled(value);
    btnLoadAcc.setEnabled(value);
    btnCondClear.setEnabled(value);
    btnShowCharged.setEnabled(value);

    btnSrchAccRef.repaint();
    btnLoadAcc.repaint();
    btnCondClear.repaint();
    btnShowCharged.repaint();
    firePropertyChange(ENABLED_PROP_NAME,
                       oldEnabled,
                       enabled);

    return;
  }

  /**
   * Copies the vector into an Object array, which JOptionPane shows one element per line; any
   * exception is only printed.
   */
  private final void debugVector(Vector v,String s){
    try{
      Object [] a={};
      a = new Object[v.size()];
      v.copyInto(a);
      JOptionPane.showMessageDialog(this,
      a ,"Message Dialog" ,JOptionPane.PLAIN_MESSAGE);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
    return ;
  }


  /**
   * Asks MainFrame for the charged entries and sends them to the parent's result view; a null set
   * or one with zero elements shows an error dialog instead.
   */
  void btnShowCharged_actionPerformed(ActionEvent e) {
    SearchForEditViewSet entrySet = MainFrame.getChargedSearchForEditViewSet(false);

    if(entrySet == null || entrySet.noe() <= 0){
      JOptionPane.showMessageDialog(this,
            new String []{ "Charged Entries are none."
            },
            "ERROR Message Dialog" ,
            JOptionPane.ERROR_MESSAGE);
      return ;
    }
    else{
      parent.showSearchResult(entrySet);
    }

    return ;
  }


/**
入力されたAccession参照キーの形式をチェックし、エラーがなければ
統合されたAccession参照キーを戻す
@param accKeys 入力されたAccession参照キー
*/
  private final String consoildateAccKeys(String accKeys) throws Exception{
    // Wildcard tokens are written to the output straight away, while ordinary keys are parsed into
    // AccessionRange strings, collected and consolidated, then written after every wildcard token.
    StringBuffer sbuf = new StringBuffer(accKeys.length());
    Vector noDuplicatedKeyVector = new Vector() ;
    AccessionRange accRange = null;
    // Spaces, commas, tabs and newlines all separate keys, so "A1,A2\nA3" gives the three tokens
    // A1, A2 and A3.
    StringTokenizer st = new StringTokenizer(accKeys," ,\t\n" ) ;
    while(st.hasMoreTokens()){
      // A token that is just "*", or that mixes "*" with a range "-", is rejected with the
      // offending token in the message; for example "AB1*-AB2" throws.
      String keysBuf = st.nextToken();
      //ワイルドカードがあるか、他の正式な表現で表現されているか
      //チェック
      //１）'*'が単体のみの場合は、Exceptionを返す
      if(keysBuf.equals("*") ||
         (keysBuf.indexOf("*") != -1 && keysBuf.indexOf("-") != -1)){
        throw new Exception("Illegal expression of Accessions : "+keysBuf);
      }
      else if(keysBuf.indexOf("*") != -1){
        // Splitting on '*' leaves the literal pieces; each must be only letters and digits, so
        // "AB12*" passes (piece "AB12") and "AB_1*" fails at '_'.
        StringTokenizer stTokenizer = new StringTokenizer(keysBuf,"*");
        while(stTokenizer.hasMoreTokens()){
          String tkniz = stTokenizer.nextToken();
          int i;
          for(i = 0;i < tkniz.length();i++){
            if(Character.isLetterOrDigit(tkniz.charAt(i)) == false)
            {break;}
          }
          // If the scan stopped early, i points at the first non-alphanumeric character, and the
          // whole token is rejected.
          if(i < tkniz.length())
          throw new Exception("Illegal expression of Accessions : "+keysBuf);
        }
        // Wildcard keys are kept exactly as typed and are not consolidated with the ranges.
        sbuf.append(keysBuf) ;
        sbuf.append(", ");
      }
      else{
        // A null result means the token could not be parsed as an accession or range; otherwise
        // the parsed form's string is kept for consolidation.
        accRange = AccessionRange.set(keysBuf);
        if(accRange == null)
        {throw new Exception("Illegal expression of Accessions : "+keysBuf);}
        else noDuplicatedKeyVector.addElement(accRange.toString());
      }
    }
    //統合可能なAccessionKeyは統合する
    noDuplicatedKeyVector = AccessionRange.consolidate(noDuplicatedKeyVector);
    // Every key, wildcard or range, is followed by ", ", so the string always ends with that
    // separator whenever at least one key was written.
    for(int i = 0;i < noDuplicatedKeyVector.size();i++){
      sbuf.append((String)noDuplicatedKeyVector.elementAt(i));
      sbuf.append(", ");
    }
    return sbuf.toString();
  }

  /**
   * Needs a database connection first. It then validates the accession text, turns empty group and
   * SAKURA fields into null, checks that the chosen keys fit the and/or mode, and only then starts
   * the search thread.
   */
  void btnSrchAccRef_actionPerformed(ActionEvent e) {

    if(MainFrame.getConnector()==null){
      JOptionPane.showMessageDialog(this,
                                      new String []{
                                      "Please Login Database."
                                      },
                                      "ERROR Message Dialog" ,JOptionPane.ERROR_MESSAGE);
      return ;
    }
    
//------------ Acc ------------//
    String accText = tareaAccList.getText().toUpperCase();
    String accKeys = null;
    // The accession text was upper-cased beforehand, so keys are parsed case-insensitively; any
    // parse error aborts the search and shows its message.
    if(accText != null && accText.length() > 0){
      try{
        accKeys = this.consoildateAccKeys(accText);
      }catch(Exception ex){
        JOptionPane.showMessageDialog(this,
                                      new String []{
                                      "Search Condition Error",ex.getMessage()
                                      },
                                      "ERROR Message Dialog" ,JOptionPane.ERROR_MESSAGE);
        return ;
      }
    }
//------------ Group ------------//
    String groupKeys = tareaGroup.getText();
    // Group and SAKURA text is passed to the search as typed, and only completely empty text
    // counts as absent.
    if(groupKeys != null && groupKeys.length() == 0){groupKeys=null;}
//------------ SakuraId ------------//
    String sakuraKeys = tareaSakuraId.getText();
    if(sakuraKeys != null && sakuraKeys.length() == 0){sakuraKeys = null;}

//------------ Search Condition Check -------------//
    String [] outMsgs= null;

    // In "and" mode with no SAKURA key, both accession and group keys are required.
    if(outMsgs == null && rdbutAandG.isSelected() && (sakuraKeys == null) && (accKeys == null || groupKeys == null)){
      outMsgs= new String []{
                             "Please input [Accession] \"and\" [Group] key or [Sakura Id] key."
                              };
    }
    // In "and" mode with a SAKURA key, giving exactly one of accession or group is rejected, so
    // the accepted cases are both of them or neither.
    if(outMsgs == null && rdbutAandG.isSelected() && (sakuraKeys != null) && (accKeys != null && groupKeys == null || accKeys == null && groupKeys != null)){
      outMsgs= new String []{
                             "Please input [Accession] \"and\" [Group] key."
                              };
    }
    // In "or" mode any single non-empty field is enough, but all three empty is rejected.
    if(outMsgs == null && rdbutAorG.isSelected() && accKeys == null && groupKeys == null && sakuraKeys ==null ){
      outMsgs= new String []{
                             "Please input [Accession] \"or\" [Group] key or [Sakura Id] key."
                              };
    }

    // outMsgs stays null only when no check matched; the thread is then handed to startNewProcess,
    // and otherwise the messages are shown as an error.
    if(outMsgs == null){
      EventProcessThreadEx prctrd
      = new SearchAccGroupRefThread(this,accKeys,groupKeys,sakuraKeys);
      startNewProcess(prctrd);
    }
    else{
      JOptionPane.showMessageDialog(this,
                                    outMsgs,
                                    "ERROR Message Dialog" ,JOptionPane.ERROR_MESSAGE);
    }
    return ;
  }
  /**
@param e MouseEvent Object
*/
  void rdbutAandG_mouseEntered(MouseEvent e) {
    // Hovering over either radio button darkens the accession and group panels to show which
    // inputs the and/or choice joins; the matching exit handler restores lightGray.
    pnlGroupId.setBackground(Color.darkGray);
    pnlAccNum.setBackground(Color.darkGray);
    pnlGroupId.repaint();
    pnlAccNum.repaint();
  }
  /**
@param e MouseEvent Object
*/
  void rdbutAandG_mouseExited(MouseEvent e) {
    pnlGroupId.setBackground(Color.lightGray);
    pnlAccNum.setBackground(Color.lightGray);
    pnlGroupId.repaint();
    pnlAccNum.repaint();
  }
  /**
@param e MouseEvent Object
*/
  void rdbutAorG_mouseEntered(MouseEvent e) {
    pnlGroupId.setBackground(Color.darkGray);
    pnlAccNum.setBackground(Color.darkGray);
    pnlGroupId.repaint();
    pnlAccNum.repaint();
  }
  /**
@param e MouseEvent Object
*/
  void rdbutAorG_mouseExited(MouseEvent e) {
    pnlGroupId.setBackground(Color.lightGray);
    pnlAccNum.setBackground(Color.lightGray);
    pnlGroupId.repaint();
    pnlAccNum.repaint();
  }
  /**
  @param e ActionEvent Object
  */
  void btnLoadAcc_actionPerformed(ActionEvent e) {
    // Loads a text file chosen through TextFileUtility straight into the accession list area.
    TextFileUtility textFileLoader = new TextFileUtility(this);
    textFileLoader.loadText(tareaAccList,false);
  }
  /**
  @param e ActionEvent Object
  */
  void btnCondClear_actionPerformed(ActionEvent e) {
    // Empties all three text fields.
    tareaSakuraId.setText("");
    rdbutAorG.setSelected(false);
    tareaAccList.setText("");
    tareaGroup.setText("");
  }
//---------------------------------------
// Transaction
//---------------------------------------
  public void setAcceptUserRequest(boolean value){
    // Records the new accept flag before calling setEnabled, so setEnabled's guard sees the
    // updated value.
    boolean oldValue = isAcceptUserRequest();
    this.acceptUserRequest = value;
    // Button states follow the accept flag; the cursor below switches between default and wait.
    setEnabled(value);

    if(value == true){
      this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    else{
      // Turning requests off is only valid while a processing thread is recorded; otherwise this
      // throws IllegalStateException.
      if(this.processingThread == null)
      {
        throw new IllegalStateException(
        new StringBuffer(80).append("[SearchCondtionsPanel").
        append("#setAcceptUserRequest(false)]").
        append("The running process doesn't exist.").
        toString());
      }
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    // Listeners get "acceptUserRequest" with the value read before the change.
    this.firePropertyChange("acceptUserRequest",oldValue,value);
    return;
  }
  public boolean isAcceptUserRequest(){return this.acceptUserRequest;}
  public boolean isEnabled(){return this.enabled;}

//----------------------------------------------//
// private class
//----------------------------------------------//

  private final class SearchSakuraIdThread extends EventProcessThreadEx {
    String keys = null;
    private SearchForEditViewSet entrySet = null;
    /**
     * Searches by entry ID only; its TransactionEvent carries the same code 101 as the
     * accession/group thread.
     */
    SearchSakuraIdThread(SearchConditionsPanel parent,String keys) {
      super(parent,MainFrame.getTransactionBoard(),
             new TransactionEvent(parent,101));
      this.keys    = keys;
    }
    /**
     * Runs the query off the event thread and keeps the set for postRun.
     */
    public void realRun(){
      entrySet = new SearchForEditViewSet_ByEntryId(MainFrame.getConnector(),keys);
      return;
    }
    /**
     * After the base postRun, beeps and hands the set to the outer panel's parent view.
     */
    public void postRun(){
      super.postRun();
      java.awt.Toolkit.getDefaultToolkit().beep();
      ((SearchConditionsPanel)owner).parent.showSearchResult(entrySet);
      return;
    }
  }

////
  private final class SearchAccGroupRefThread extends EventProcessThreadEx{

    /**
     * These initialisers run while the thread is being built in the button handler, so the and/or
     * choice is fixed at that moment and later clicks do not affect a running search.
     */
    boolean AandG = rdbutAandG.isSelected();
    boolean AorG = rdbutAorG.isSelected();

    private String accKey   = null;
    private String groupKey = null;
    private String sakuraKey= null;

    private SearchForEditViewSet entrySet = null;

    /**
Constructor
@param parent SearchConditionsPanel Object
@param accKey  String Object
@param groupKey String Object
@param sakuraKey String Object
*/
    public SearchAccGroupRefThread(SearchConditionsPanel parent,String accKey,String groupKey,String sakuraKey) {
      super(parent,MainFrame.getTransactionBoard(),
      new TransactionEvent(parent,101));

      this.accKey   = accKey  ;
      this.groupKey = groupKey;
      this.sakuraKey= sakuraKey;
    }

    /**
     * Builds the accession/group part first, then merges the SAKURA result into it; entrySet ends
     * up holding whichever set survives, or null if none was built.
     */
    public final void realRun(){
      this.entrySet = null;

      SearchForEditViewSet accEntryset = null;
      SearchForEditViewSet sakuraEntryset = null;

      // In "and" mode the accession and group keys go into a single query instead of being
      // intersected here.
      if(AandG){
        accEntryset = new SearchForEditViewSet(MainFrame.getConnector(),accKey,null,groupKey);
      }
      else{
        SearchForEditViewSet groupEntryset = null;

        if(accKey != null)
        accEntryset = new SearchForEditViewSet(MainFrame.getConnector(),accKey,null,null);
        if(groupKey != null)
        groupEntryset = new SearchForEditViewSet(MainFrame.getConnector(),null,null,groupKey);

        // In "or" mode, group rows whose ac_id is not already among the accession rows are
        // appended to the accession set; if the accession set is missing or its status is false,
        // the group set, possibly null, is used instead.
        if(accEntryset != null && accEntryset.getStatus()){
          if(groupEntryset != null && groupEntryset.getStatus()){
            //Duplication の解除
            Map m = new HashMap();
            // The map holds only the accession rows' ac_id keys; for example accession ids {1,2}
            // and group ids {2,3} leave the set with rows 1, 2, 3, where row 2 is the accession
            // copy.
            for(int i = 0;i < accEntryset.noe();i++){
              AnonymElm rowElm = accEntryset.getElement(i);
              m.put(rowElm.getPrimaryKey().get("ac_id"),rowElm);
            }
            for( int i = 0;i < groupEntryset.noe();i++){
              AnonymElm rowElm = groupEntryset.getElement(i);
              if(!m.containsKey((rowElm.getPrimaryKey().get("ac_id"))))
              {accEntryset.addElement(rowElm);}
            }
          }
        }
        else{accEntryset = groupEntryset;}
      }

      // The SAKURA query runs only when SAKURA text was given, and is then merged the same way as
      // the group result.
      if(sakuraKey != null)
      sakuraEntryset = new SearchForEditViewSet(MainFrame.getConnector(),null,sakuraKey,null);

      // A usable accession/group set is the base; if a valid SAKURA set also exists, its rows with
      // new ac_id values are appended to it.
      if(accEntryset != null && accEntryset.getStatus()){
        if(sakuraEntryset != null && sakuraEntryset.getStatus()){
          //Duplication の解除
          Map m = new HashMap();
          for(int i = 0;i < accEntryset.noe();i++){
            AnonymElm rowElm = accEntryset.getElement(i);
            m.put(rowElm.getPrimaryKey().get("ac_id"),rowElm);
          }
          for( int i = 0;i < sakuraEntryset.noe();i++){
            AnonymElm rowElm = sakuraEntryset.getElement(i);
            if(!m.containsKey((rowElm.getPrimaryKey().get("ac_id"))))
            {accEntryset.addElement(rowElm);}
          }
          entrySet = accEntryset;
        }
        else{
          entrySet = accEntryset;
        }
      }
      else{
        // Without a usable accession/group set the SAKURA set, which may also be null, becomes the
        // result.
        entrySet = sakuraEntryset;
      }
    }

    /**
     * Runs after the base class's postRun; beeps, then shows entrySet, which may be null, through
     * the outer panel's parent.
     */
    public void postRun(){
      super.postRun();
      java.awt.Toolkit.getDefaultToolkit().beep();
      SearchConditionsPanel.this.parent.showSearchResult(entrySet);

      return ;
    }
  }
}
