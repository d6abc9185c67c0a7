/*
 * A dialog that lists the accessions of the entries in MainFrame's charged entry set and shows
 * each entry's add-comment text in a read-only text area. jbInit stacks a title row, a list row
 * and a button row, logs a start message through AppBase, and then either fills the one-column
 * table from the entry set in order or, when MainFrame gives no connector, shows an error and
 * disables Make All and Save. Selecting a row by mouse or key rebuilds the text for that entry,
 * and Make All writes one block per entry. Save hands the text area's contents to TextFileUtility
 * after a confirmation. Table row numbers match positions in chargedEntrySet because the table is
 * filled once, in entry-set order.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class AddCommentDialog extends JDialog
{
  /**
   * Holds the EntryElm objects themselves; its getValueAt turns each one into its accession for
   * display.
   */
  private AddCommentTableModel addcomTblMdl = new AddCommentTableModel();
  /**
   * Stays null when no connector is available; the table then stays empty, so SetAddComment never
   * reaches it.
   */
  private EntrySet             chargedEntrySet = null;
  private IConnector           connector = null;

  /**
   * Layouts for the content pane, title panel, list panel and button panel, in that order.
   */
  private GridBagLayout gb0 = new GridBagLayout();
  private GridBagLayout gb1 = new GridBagLayout();
  private GridBagLayout gb2 = new GridBagLayout();
  private GridBagLayout gb3 = new GridBagLayout();

  JPanel TitlePanel = new JPanel();
  JPanel ListPanel = new JPanel();
  JPanel ButtonPanel = new JPanel();
  JButton butclose = new JButton();
  JButton butsave = new JButton();
  JButton butmakeall  = new JButton();
  JTextArea tareaAddcom          = new JTextArea();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel lblRefInfo = new JLabel();
  JScrollPane spnAddcom = new JScrollPane();
  JScrollPane spnEntry = new JScrollPane();
  JTable tblEntry = new JTable(addcomTblMdl);
  /**
   * Used only to centre the dialog in jbInit; may be null.
   */
  MainFrame owner = null;
//Construct the dialog
  public AddCommentDialog()
  {
    // With no owner, the dialog is not centred because jbInit skips that step.
    this(null);
  }
public AddCommentDialog(MainFrame owner)
  {
    super(owner);
    this.owner = owner;
    try
    {
      // A failure during layout is only printed, so the dialog can still be shown partly built.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception
  {
    setResizable(true);
    setSize(new Dimension(600, 370));
    getContentPane().setLayout(gb0);
    setTitle("AddComment");
    // center over the owner, if there is one
    if (owner != null)
    {
      // The size must already be set, because getSize is used here. Example: an owner at (100,50)
      // of size 1000x800 gives x = 100+(1000-600)/2 = 300 and y = 50+(800-370)/2 = 265.
      setLocation(owner.getLocation().x + (owner.getSize().width  - this.getSize().width) / 2,
                  owner.getLocation().y + (owner.getSize().height - this.getSize().height) / 2);
    }
    Color panelColor = this.getContentPane().getBackground();
    TitlePanel.setLayout(gb1);
    ListPanel.setLayout(gb2);
    ButtonPanel.setLayout(gb3);
    // Style 1 is Font.BOLD; style 3, used for lblRefInfo, is BOLD|ITALIC.
    butclose.setFont(new Font("Dialog", 1, 12));
    butclose.setBorder(BorderFactory.createRaisedBevelBorder());
    butclose.setText("CLOSE");
    butclose.setMaximumSize(new Dimension(110, 25));
    butclose.setMinimumSize(new Dimension(110, 25));
    butclose.setPreferredSize(new Dimension(110, 25));
    butclose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butclose_actionPerformed(e);
      }
    });
    butsave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butsave_actionPerformed(e);
      }
    });
    butsave.setMaximumSize(new Dimension(110, 25));
    butsave.setMinimumSize(new Dimension(110, 25));
    butsave.setPreferredSize(new Dimension(110, 25));
    butsave.setText("Save");
    butsave.setBorder(BorderFactory.createRaisedBevelBorder());
    butsave.setFont(new Font("Dialog", 1, 12));
    butmakeall.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butmakeall_actionPerformed(e);
      }
    });
    butmakeall.setMaximumSize(new Dimension(110, 25));
    butmakeall.setMinimumSize(new Dimension(110, 25));
    butmakeall.setPreferredSize(new Dimension(110, 25));
    butmakeall.setText("Make All");
    butmakeall.setBorder(BorderFactory.createRaisedBevelBorder());
    butmakeall.setFont(new Font("Dialog", 1, 12));
    tareaAddcom.setWrapStyleWord(true);
    tareaAddcom.setLineWrap(true);
    // The text is only ever set by code, so Save writes what the dialog last generated.
    tareaAddcom.setEditable(false);
    tareaAddcom.setMinimumSize(new Dimension(341, 220));
    tareaAddcom.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        tareaAddcom_focusGained(e);
      }
    });
    jLabel1.setFont(new Font("Dialog", 1, 12));
    jLabel1.setText("Add comment");
    jLabel1.setMaximumSize(new Dimension(120, 30));
    jLabel1.setMinimumSize(new Dimension(120, 30));
    jLabel1.setPreferredSize(new Dimension(120, 30));
    jLabel2.setMaximumSize(new Dimension(120, 30));
    jLabel2.setMinimumSize(new Dimension(120, 30));
    jLabel2.setPreferredSize(new Dimension(120, 30));
    jLabel2.setFont(new Font("Dialog", 1, 12));
    jLabel2.setText("Entry");
    lblRefInfo.setFont(new java.awt.Font("Dialog", 3, 14));
    lblRefInfo.setForeground(Color.blue);
    lblRefInfo.setText("Add Comment Information");
    lblRefInfo.setMaximumSize(new Dimension(282, 27));
    lblRefInfo.setMinimumSize(new Dimension(282, 27));
    lblRefInfo.setPreferredSize(new Dimension(282, 27));
    spnAddcom.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    spnAddcom.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    spnAddcom.setPreferredSize(new Dimension(359, 222));
    spnAddcom.setMinimumSize(new Dimension(359, 222));
    spnEntry.setMinimumSize(new Dimension(184, 222));
    spnEntry.setPreferredSize(new Dimension(184, 222));
    // Both clicked and released refresh the text, so the display follows the selection however the
    // mouse changes it.
    tblEntry.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        tblEntry_mouseClicked(e);
      }
      public void mouseReleased(MouseEvent e) {
        tblEntry_mouseReleased(e);
      }
    });
    // Key listeners run before the table's key bindings move the selection, so keyPressed still
    // sees the old row; keyReleased is what shows the row an arrow key moved to.
    tblEntry.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        tblEntry_keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        tblEntry_keyReleased(e);
      }
    });
    // Only ListPanel has a vertical weight, so extra height goes to the table and text area while
    // the title and button rows keep their size.
    this.getContentPane().add(TitlePanel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    TitlePanel.add(lblRefInfo,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 10, 0, 0), 0, 0));
    this.getContentPane().add(ListPanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    ListPanel.add(jLabel2,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 13, 0, 0), 0, 0));
    ListPanel.add(jLabel1,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 23, 0, 0), 0, 0));
    // The weights 184 and 359 split extra width in proportion to the two preferred widths; 100
    // extra pixels go about 34 to the entry list and 66 to the comment area.
    ListPanel.add(spnEntry,  new GridBagConstraints(0, 1, 1, 1, 184.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 11, 0, 0), 0, 0));
    ListPanel.add(spnAddcom,  new GridBagConstraints(1, 1, 1, 1, 359.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 23, 0, 23), 0, 0));
    this.getContentPane().add(ButtonPanel,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    ButtonPanel.add(butmakeall,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.WEST, new Insets(10, 160, 5, 0), 0, 0));
    ButtonPanel.add(butsave,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.WEST, new Insets(10, 37, 5, 0), 0, 0));
    ButtonPanel.add(butclose,  new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.WEST, new Insets(10, 22, 5, 20), 0, 0));
    spnEntry.getViewport().add(tblEntry, null);
    spnAddcom.getViewport().add(tareaAddcom, null);
    // With single selection, getSelectedRow identifies the one entry shown.
    tblEntry.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The start message is queued, then dumped and cleared; an IOException is only printed and
    // does not stop setup.
    AppBase.throwMessage("AddComment Start !!");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException exc)
    {
      exc.printStackTrace();
    }
    connector = MainFrame.getConnector();
    if (connector != null)
    {
      chargedEntrySet = MainFrame.getChargedEntrySet();
      // Emptied first so the rows match the entry set exactly.
      addcomTblMdl.clear();
      for(int i=0;i<chargedEntrySet.noe();i++)
      {
        EntryElm ee = (EntryElm) chargedEntrySet.getElement(i);
        addcomTblMdl.addRows(ee);
      }
    }
    else if (connector == null)
    {
      JOptionPane.showMessageDialog(this, new String[] {"DataBase connection failed."}, "", JOptionPane.ERROR_MESSAGE);
      butmakeall.setEnabled(false);
      butsave.setEnabled(false);
    }
  }
  void butclose_actionPerformed(ActionEvent e)
  {
    // Mirrors the start message from jbInit before the dialog is hidden and disposed.
    AppBase.throwMessage("AddComment Finish !!");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException exc)
    {
      exc.printStackTrace();
    }
    this.setVisible(false);
    this.dispose();
  }
  void butsave_actionPerformed(ActionEvent e)
  {
    // Any answer other than Yes, including closing the prompt, returns without saving.
    int selection = JOptionPane.showConfirmDialog(this,
                                                  "Are you sure?",
                                                  "Confirm Dialog",
                                                  JOptionPane.YES_NO_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE);
    switch(selection)
    {
      case JOptionPane.YES_OPTION:
        break;
      default:
        return;
    }
    String addComment = tareaAddcom.getText();
    // Receives exactly the displayed text, either one entry's block or the full Make All output.
    TextFileUtility tfu = new TextFileUtility(null);
    tfu.saveText(addComment);
  }
  void butmakeall_actionPerformed(ActionEvent e)
  {
    // Builds one block per entry, each of the form ">" + accession, the comment line when there is
    // one, then "//". Example: entry A1 with comment "x" and entry A2 with none give
    // ">A1\nx\n//\n>A2\n//\n".
    tareaAddcom.setText("");
    for(int i=0;i<chargedEntrySet.noe();i++)
    {
      EntryElm ee = (EntryElm) chargedEntrySet.getElement(i);
      // Because one operand is a String, the char '>' is concatenated as text rather than added as
      // a number.
      tareaAddcom.append('>' + ee.getAccession());
      tareaAddcom.append("\n");
      String addcom = ee.getManager().getAddComment();
      // Null and empty comments add no line, so such an entry's block is just its accession line
      // and "//".
      if (addcom == null || "".equals(addcom)){}
      else
      {
        tareaAddcom.append(addcom);
        tareaAddcom.append("\n");
      }
      tareaAddcom.append("//");
      tareaAddcom.append("\n");
    }
  }
  void tblEntry_keyPressed(KeyEvent e)
  {
    SetAddComment();
  }
  void tblEntry_keyReleased(KeyEvent e)
  {
    SetAddComment();
  }
  void tblEntry_mouseClicked(MouseEvent e)
  {
    SetAddComment();
  }
  void tblEntry_mouseReleased(MouseEvent e)
  {
    SetAddComment();
  }
  /**
   * Uses the same block format as Make All for the selected entry alone, without a newline after
   * "//". When no row is selected, getSelectedRow gives -1 and the text is left unchanged.
   */
  void SetAddComment()
  {
    int selrow = tblEntry.getSelectedRow();
    if (selrow >= 0)
    {
      // The table row index is used directly as the entry-set index, which relies on the fill
      // order from jbInit.
      EntryElm ee = (EntryElm) chargedEntrySet.getElement(selrow);
      tareaAddcom.setText('>' + ee.getAccession());
      tareaAddcom.append("\n");
      String addcom = ee.getManager().getAddComment();
      if (addcom == null || "".equals(addcom)){}
      else
      {
        tareaAddcom.append(addcom);
        tareaAddcom.append("\n");
      }
      tareaAddcom.append("//");
    }
  }
  void tareaAddcom_focusGained(FocusEvent e)
  {
    MainFrame.setFocusedComponent(tareaAddcom);
  }

  /**
   * One unnamed column whose cells hold EntryElm objects; cells are rendered as accession strings.
   */
  class AddCommentTableModel  extends DefaultTableModel
  {
    public AddCommentTableModel()
    {
      addColumn("");
    }
    public void addRows(EntryElm ee)
    {
      Object rowData[] = new Object[1];
      rowData[0] = ee;
      addRow(rowData);
    }
    public EntryElm getRowEntryElm(int row)
    {
      // Each row in the data vector is itself a Vector, and element 0 is the EntryElm stored by
      // addRows.
      return (EntryElm)((Vector)getDataVector().elementAt(row)).elementAt(0);
    }
    /**
     * The column argument is not used, so every cell shows the row's accession.
     */
    public Object getValueAt(int row,int column)
    {
      EntryElm ee = null;
      int collen = getRowCount();
      ee = getRowEntryElm(row);
      return ee.getAccession();
    }
    public boolean isCellEditable(int row, int column)
    {
      // Keeping cells read-only stops the table from replacing a stored EntryElm with edited text.
      return false;
    }
    public void clear()
    {
      // Removing from the last row down means no earlier index shifts while rows are deleted.
      for(int i=getRowCount()-1;i>=0;i--)removeRow(i);
    }
  }
}
