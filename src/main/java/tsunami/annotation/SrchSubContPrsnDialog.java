/*
 * Runs a modal dialog that edits an ordered list of sub contact persons handed in by the caller.
 * The user searches the database by name, then links a found person (or a newly created one)
 * before or after the selected row, unlinks rows, or updates the email and note of a search
 * result. The constructor clones the caller's Vector and jbInit gives that clone to the left table
 * model, which edits it in place. showDialog blocks until OK or Cancel disposes the dialog, and
 * returns that same Vector on OK or null on Cancel. Each of the two inner table models keeps a
 * Vector of SubContactPersonElm whose index i matches table row i, and rebuilds all its rows after
 * each change.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.IConnector;
import tsunami.dblib.SubContactPersonElm;
import tsunami.dblib.SubContactPersonSet;
import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.base.AppBase;

//===============================================================================
// <SrchSubContPrsnDialog> Class
//===============================================================================
public class SrchSubContPrsnDialog  extends JDialog
{
  // DB Object 

  private IConnector connector = null;

  // Vector for contact persons

  private Vector vecSubContPrsnSet = null;                             // Temporary area
  /**
   * Only butOK_actionPerformed assigns a list here, so Cancel and any other way of closing the
   * dialog leave showDialog returning null.
   */
  private Vector vecRetSubContPrsnSet = null;                          // Return area for showDialog

  /**
   * Model of the left table, the list being edited. After jbInit its Vector is the same object as
   * vecSubContPrsnSet.
   */
  private cstmSubContPrsnTableModel subContPrsnTblModel    = new  cstmSubContPrsnTableModel();
  /**
   * Model of the right table, the results of the latest Find. It is only replaced by Find and
   * changed in place by Update.
   */
  private cstmSrchSubContPrsnTableModel srchSubContPrsnTblModel    = new  cstmSrchSubContPrsnTableModel();

  JButton butOK = new JButton();
  JButton butCancel = new JButton();
  JButton butLinkBfr = new JButton();
  JButton butLinkAft = new JButton();
  JButton butUnlink = new JButton();
  JButton butFind = new JButton();
  JButton butUpdate = new JButton();
  JLabel lblSubContPrsn = new JLabel();
  JLabel lblNote = new JLabel();
  JLabel lblEmail = new JLabel();
  JLabel lblName = new JLabel();
  JLabel lblFindRes = new JLabel();
  JScrollPane spnSrchSubContPrsn = new JScrollPane();
  JScrollPane spnNote = new JScrollPane();
  JScrollPane spnSubContPrsn = new JScrollPane();
  JTable tblSubContPrsn = new JTable();
  JTable tblsrchSubContPrsn = new JTable();
  JTextArea tareaNote = new JTextArea();
  JTextField tedEmail = new JTextField();
  JTextField tedName = new JTextField();

  //--------------------------------------------------
  // Constructor
  //--------------------------------------------------

  public SrchSubContPrsnDialog(Vector subContPrsnSet)
  {
    // The main frame owns the dialog, so the modal dialog is tied to that window.
    super( MainFrame.getFrame() );
    try
    {
      // set DB Connector

      connector = MainFrame.getConnector();

      // Vector.clone is a shallow copy. Inserts and removals made here do not reach the caller's
      // Vector, but the element objects are shared with it. A null argument throws
      // NullPointerException here, which the catch below swallows, and the UI is then never built.
      vecSubContPrsnSet = (Vector)subContPrsnSet.clone();                 // Clone Vector for contact person

      jbInit();
    }
    catch(Exception e)
    {
      // Any failure while building is only printed, so the constructor still returns a dialog that
      // may be only partly set up.
      e.printStackTrace();
    }
  }

  //--------------------------------------------------
  // jbInit member for UI
  //--------------------------------------------------

  private void jbInit() throws Exception
  {
    // The layout is null, so each component is placed by its own setBounds. Resizing is turned off
    // because those fixed bounds would not follow a new size.
    setResizable(false);
    getContentPane().setBackground(Color.lightGray);
    setModal(true);
    this.setSize(new Dimension( 858, 397 ) );
    getContentPane().setLayout(null);
    // Style 3 is Font.BOLD | Font.ITALIC. The other labels and buttons use 1, which is bold only.
    lblSubContPrsn.setFont(new Font("Dialog", 3, 14));
    lblSubContPrsn.setForeground(Color.blue);
    lblSubContPrsn.setText("Search for Sub Contact Person");
    lblSubContPrsn.setBounds(new Rectangle(10, 16, 384, 24));
    butFind.setFont(new Font("Dialog", 1, 12));
    butFind.setText("Find");
    butFind.setBounds(new Rectangle(228, 70, 120, 27));
    butFind.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butFind_actionPerformed(e);
      }
    });
    spnSrchSubContPrsn.getViewport().setBackground(Color.lightGray);
    spnSrchSubContPrsn.setBorder(BorderFactory.createEtchedBorder());
    spnSrchSubContPrsn.setBounds(new Rectangle(604, 72, 238, 233));
    butOK.setFont(new Font("Dialog", 1, 12));
    butOK.setText("OK");
    butOK.setBounds(new Rectangle(8, 315, 112, 29));
    butOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butOK_actionPerformed(e);
      }
    });
    butCancel.setFont(new Font("Dialog", 1, 12));
    butCancel.setText("Cancel");
    butCancel.setBounds(new Rectangle(730, 315, 112, 29));
    butCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butCancel_actionPerformed(e);
      }
    });
    // Both mouse release and key release on the results table copy the selected result into the
    // edit fields, so moving the selection with the arrow keys updates them too.
    tblsrchSubContPrsn.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mouseReleased(MouseEvent e)
      {
        tblsrchSubContPrsn_mouseReleased(e);
      }
    });
    tblsrchSubContPrsn.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        tblsrchSubContPrsn_keyReleased(e);
      }
    });
    tedEmail.setBounds(new Rectangle(354, 121, 237, 24));
    tareaNote.setWrapStyleWord(true);
    lblNote.setFont(new Font("Dialog", 1, 12));
    lblNote.setHorizontalAlignment(SwingConstants.LEFT);
    lblNote.setText("note");
    lblNote.setBounds(new Rectangle(357, 147, 60, 22));
    lblEmail.setFont(new Font("Dialog", 1, 12));
    lblEmail.setHorizontalAlignment(SwingConstants.LEFT);
    lblEmail.setText("E-mail");
    lblEmail.setBounds(new Rectangle(357, 97, 60, 22));
    lblName.setFont(new Font("Dialog", 1, 12));
    lblName.setToolTipText("");
    lblName.setHorizontalAlignment(SwingConstants.LEFT);
    lblName.setText("Name");
    lblName.setBounds(new Rectangle(357, 48, 60, 22));
    tedName.setBounds(new Rectangle(352, 72, 237, 24));
    spnNote.setBounds(new Rectangle(355, 166, 237, 139));
    butLinkBfr.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butLinkBfr_actionPerformed(e);
      }
    });
    butLinkBfr.setBounds(new Rectangle(228, 105, 120, 27));
    butLinkBfr.setText("Link Before");
    butLinkBfr.setFont(new Font("Dialog", 1, 12));
    butLinkAft.setText("Link After");
    butLinkAft.setFont(new Font("Dialog", 1, 12));
    butLinkAft.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butLinkAft_actionPerformed(e);
      }
    });
    butLinkAft.setBounds(new Rectangle(228, 140, 120, 27));
    butUnlink.setText("Unlink");
    butUnlink.setFont(new Font("Dialog", 1, 12));
    butUnlink.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butUnlink_actionPerformed(e);
      }
    });
    butUnlink.setBounds(new Rectangle(228, 175, 120, 27));
    spnSubContPrsn.setBounds(new Rectangle(8, 69, 215, 236));
    spnSubContPrsn.getViewport().setBackground(Color.lightGray);
    spnSubContPrsn.setBorder(BorderFactory.createEtchedBorder());
    lblFindRes.setBounds(new Rectangle(607, 48, 175, 22));
    lblFindRes.setText("Find Result List");
    lblFindRes.setHorizontalAlignment(SwingConstants.LEFT);
    lblFindRes.setToolTipText("");
    lblFindRes.setFont(new Font("Dialog", 1, 12));
    butUpdate.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butUpdate_actionPerformed(e);
      }
    });
    butUpdate.setBounds(new Rectangle(479, 315, 112, 29));
    butUpdate.setText("Update");
    butUpdate.setFont(new Font("Dialog", 1, 12));
    getContentPane().add(lblSubContPrsn, null);
    getContentPane().add(butCancel, null);
    getContentPane().add(spnSubContPrsn, null);
    getContentPane().add(butLinkBfr, null);
    getContentPane().add(butLinkAft, null);
    getContentPane().add(butUnlink, null);
    getContentPane().add(butFind, null);
    getContentPane().add(tedName, null);
    getContentPane().add(lblEmail, null);
    getContentPane().add(tedEmail, null);
    getContentPane().add(spnNote, null);
    getContentPane().add(spnSrchSubContPrsn, null);
    getContentPane().add(butOK, null);
    getContentPane().add(lblNote, null);
    getContentPane().add(lblName, null);
    getContentPane().add(lblFindRes, null);
    getContentPane().add(butUpdate, null);

    spnSrchSubContPrsn.getViewport().add(tblsrchSubContPrsn, null);
    spnNote.getViewport().add(tareaNote, null);
    spnSubContPrsn.getViewport().add(tblSubContPrsn, null);

    // Single selection lets getSelectedRow name the one row that Link and Unlink act on.
    tblSubContPrsn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblSubContPrsn.getTableHeader().setReorderingAllowed(false);
    tblSubContPrsn.getTableHeader().setResizingAllowed(false);

    tblsrchSubContPrsn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblsrchSubContPrsn.getTableHeader().setReorderingAllowed(false);
    tblsrchSubContPrsn.getTableHeader().setResizingAllowed(false);

    tblSubContPrsn.setModel(subContPrsnTblModel);
    // This fills the left table with one row per element of the clone and keeps the clone as the
    // model's live storage.
    subContPrsnTblModel.setVecAuthSet(vecSubContPrsnSet);
    tblsrchSubContPrsn.setModel(srchSubContPrsnTblModel);

    // The first row is selected in advance so the Link and Unlink buttons have a target without a
    // click. An empty list gets no selection, and the Link handlers then insert at 0.
    if(tblSubContPrsn.getRowCount() != 0)
    {
      tblSubContPrsn.getSelectionModel().clearSelection();
      tblSubContPrsn.getSelectionModel().setSelectionInterval(0,0);
    }
  }

  //--------------------------------------------------
  // Button : Find Click
  //--------------------------------------------------

  void butFind_actionPerformed(ActionEvent e)
  {
    // The name is trimmed before the checks, which run in order: empty, non-ASCII, longer than
    // 255. For example "  Lee " is searched as "Lee", and a field of only spaces gives the
    // empty-name error.
    String searchName = tedName.getText().trim();

    // Check : Empty

    if(searchName.length() == 0)
    {
      JOptionPane.showMessageDialog( this, new String[] {"Please, Enter Search name"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Check : Characters other than ASCII are included.

    if(!isASCII(searchName))
    {
      JOptionPane.showMessageDialog( this, new String[] {"Only ASCII code is permitted for Search name."}, "ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Check : Length

    if(searchName.length() > 255)
    {
      JOptionPane.showMessageDialog( this, new String[] {"Search name is too long.(limit 255 character)"}, "ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Search

    SubContactPersonSet set = new SubContactPersonSet(connector,searchName,null,null);

    // Check No entry

    if(set.noe() == 0)
    {
      // Even with zero hits the result model is still refreshed, so the previous results are
      // cleared. If the set's status is false, setSubContPrsnSet returns early and the old results
      // stay on screen.
      JOptionPane.showMessageDialog( this, new String[] {"No Entry"},"Find Result",JOptionPane.INFORMATION_MESSAGE);
    }

    // Reflesh table

    srchSubContPrsnTblModel.setSubContPrsnSet(set);
  }

  //--------------------------------------------------
  // ButtonLink Before Click
  //--------------------------------------------------

  void butLinkBfr_actionPerformed(ActionEvent e)
  {
    // Stays 0 for an empty list, so the first link goes to the top.
    int insertRow = 0;

    // Check NoEntry

    if(tblSubContPrsn.getRowCount() != 0)
    {
      if(tblSubContPrsn.getSelectedRowCount() == 0)
      {
        JOptionPane.showMessageDialog( this, new String[] {"Please, Select Sub Contact Person"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // Action
    //
    // NoEntry is padding as Link(0-0)
    // Link( 0 - selectedrow )

    if(tblSubContPrsn.getRowCount() != 0)
      insertRow = tblSubContPrsn.getSelectedRow();

    // When the link fails, the fields and the selection are left as they were so the user can
    // correct the input.
    if(!SubContPrsnLink(insertRow))
    {
      return;
    }

    // The fields are cleared after a link, so the next Link takes the selected search result
    // unless a name is typed again.
    tedName.setText("");
    tedEmail.setText("");
    tareaNote.setText("");

    tblSubContPrsn.getSelectionModel().clearSelection();
    // Selects the new element, which now sits at insertRow. With row 2 selected, the new person
    // goes in at 2 and the old row 2 moves down to 3.
    tblSubContPrsn.getSelectionModel().setSelectionInterval(insertRow,insertRow);
  }

  //--------------------------------------------------
  // ButtonLink After Click
  //--------------------------------------------------

  void butLinkAft_actionPerformed(ActionEvent e)
  {
    // The insert goes just below the selection, or to 0 for an empty list. With row 2 selected,
    // insertRow is 3, and with the last of 4 rows selected it is 4, which appends.
    int insertRow = 0;

    // Check NoEntry

    if(tblSubContPrsn.getRowCount() != 0)
    {
      if(tblSubContPrsn.getSelectedRowCount() == 0)
      {
        JOptionPane.showMessageDialog( this, new String[] {"Please, Select Sub Contact Person"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // Action
    //
    // NoEntry is padding as Link(0-0)
    // Link( 0 - selectedrow + 1 )

    if(tblSubContPrsn.getRowCount() != 0)
      insertRow = (tblSubContPrsn.getSelectedRow() + 1);

    if(!SubContPrsnLink(insertRow))
    {
      return;
    }

    tedName.setText("");
    tedEmail.setText("");
    tareaNote.setText("");

    tblSubContPrsn.getSelectionModel().clearSelection();
    tblSubContPrsn.getSelectionModel().setSelectionInterval(insertRow,insertRow);
  }

  //--------------------------------------------------
  // ButtonUnlink Click
  //--------------------------------------------------

  void butUnlink_actionPerformed(ActionEvent e)
  {
    // Check NoEntry

    if(tblSubContPrsn.getRowCount() == 0)
    {
      return;
    }
    if(tblSubContPrsn.getSelectedRowCount() == 0)
    {
      JOptionPane.showMessageDialog( this, new String[] {"Please, Select Sub Contact Person"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Action

    int selectedrow = tblSubContPrsn.getSelectedRow();
    // delete rebuilds every row of the model, which drops the JTable selection. That is why the
    // selection is set again below.
    subContPrsnTblModel.delete(selectedrow);

    // Selection
    // 削除後のRowCount

    int rowCount = tblSubContPrsn.getRowCount();

    // Clear Selection

    tblSubContPrsn.getSelectionModel().clearSelection();

    // set selection
    // Keep the same row selected, or the last row

    if(rowCount != 0)
    {
      // Selects the row that moved into the deleted slot, or else the new last row. Deleting row 1
      // of 4 leaves 3 rows, and 2 > 1, so row 1 (the former row 2) is selected. Deleting row 3 of
      // 4 gives 2 > 3 false, so row 2 is selected.
      if(rowCount - 1 > selectedrow)
                    tblSubContPrsn.getSelectionModel().setSelectionInterval(selectedrow,selectedrow);
      else          tblSubContPrsn.getSelectionModel().setSelectionInterval((rowCount - 1),(rowCount - 1));
    }
  }

  //--------------------------------------------------
  // Button : Update Click
  //
  // - Updateは emailとNoteのみ
  //--------------------------------------------------

  void butUpdate_actionPerformed(ActionEvent e)
  {
    // Combined with &= so that every setter runs even after one fails, and a single false marks
    // the whole update as failed.
    boolean status = true;

    // Check : Select Sub Contact Person

    if(tblsrchSubContPrsn.getSelectedRowCount() == 0)
    {
      JOptionPane.showMessageDialog( this, new String[] {"Please, Select Sub Contact Person."},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Check : Email

    if(tedEmail.getText() != null && tedEmail.getText().trim().length() > 64)
    {
      JOptionPane.showMessageDialog( this, new String[] {"Email is too long"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The ASCII check runs on the raw, untrimmed text, while the length check above and the stored
    // value use the trimmed text.
    if(!isASCII(tedEmail.getText()))
    {
      JOptionPane.showMessageDialog( this, new String[] {"Invalid character in Email"},"ERROR Message", JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Check : editting

    String email =  (tedEmail.getText() != null) ? tedEmail.getText().trim() : "";
    // Unlike the email, the note is kept untrimmed, so leading and trailing spaces and line breaks
    // are stored.
    String note  = tareaNote.getText();

    // Confirm

    if(JOptionPane.showConfirmDialog(  this,
                                "Are you sure?\n" +
                                "A name is not updated.",
                                "Confirm Dialog",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
    {
      return;
    }

    // Action
    // Index check

    int selectedrow = tblsrchSubContPrsn.getSelectedRow();
    // This is the same object the result model holds. If it was linked from the current result
    // list, the left list holds it too, so the setters below change it in both places.
    SubContactPersonElm elm = srchSubContPrsnTblModel.getSubContPrsnElm(selectedrow);

    // Set email

    status &= elm.setEmail(email);

    // set Note

    if(  (note != null) && (note.length() > 0))
    {
      status &= elm.setNote(note);
    }
    else
    {
      // An empty note is stored as null, not as an empty string.
      status &= elm.setNote(null);
    }
    if(!status)
    {
      // On a setter failure the element may already be partly changed, but it is not passed to
      // exuviate and the table is not refreshed.
      AppBase.throwError("<SrchSubContPrsnDialog> SubContPrsnElm Set Error.");
      JOptionPane.showMessageDialog( this, new String[] {"System Error.Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Exuviate

    if(!elm.exuviate())
    {
      // exuviate is reached only after all setters succeed. A false return stops before the result
      // table is refreshed.
      AppBase.throwError("<SrchSubContPrsnDialog> SubContPrsnElm exuviat Error.");
      JOptionPane.showMessageDialog( this, new String[] {"System Error.Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
      return;
    }

    // Replace Data and refresh display

    srchSubContPrsnTblModel.replaceSubContPrsnElm(selectedrow,elm);

    // replaceSubContPrsnElm rebuilds all rows, which clears the selection, so the edited row is
    // selected again here.
    tblsrchSubContPrsn.getSelectionModel().clearSelection();
    tblsrchSubContPrsn.getSelectionModel().setSelectionInterval(selectedrow,selectedrow);
    // The name field is reset to the stored name, because Update never writes the name even if the
    // user edited it.
    tedName.setText(elm.getName());
  }

  //--------------------------------------------------
  // ButtonOK Click
  //--------------------------------------------------

  void butOK_actionPerformed(ActionEvent e)
  {
    // cls msg and dump, if necessary

    AppBase.throwMessage("<SrchSubContPrsnDialog> dialog Ok close.");
    // A failure to dump the log is only printed and does not stop the dialog from closing.
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException ex)
    {
      ex.printStackTrace();
    }

    // Returns the model's own Vector, which is the clone made in the constructor, carrying every
    // link and unlink made in this session.
    vecRetSubContPrsnSet = subContPrsnTblModel.getSubContPrsnSet();
    dispose();
  }

  //--------------------------------------------------
  // ButtonCancel Click
  //--------------------------------------------------

  void butCancel_actionPerformed(ActionEvent e)
  {
    // cls msg and dump, if necessary

    AppBase.throwMessage("<SrchSubContPrsnDialog> dialog Cancel close.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException ex)
    {
      ex.printStackTrace();
    }

    // null tells the caller of showDialog that the list was not accepted.
    vecRetSubContPrsnSet = null;
    dispose();
  }

  //--------------------------------------------------
  // Mouse Action : Release
  //--------------------------------------------------

  void tblsrchSubContPrsn_mouseReleased(MouseEvent e)
  {
    tblSubContPrsnCurrentChg();
  }

  //--------------------------------------------------
  // Keyboard Action : Release
  //--------------------------------------------------

  void tblsrchSubContPrsn_keyReleased(KeyEvent e)
  {
    tblSubContPrsnCurrentChg();
  }

  //--------------------------------------------------
  // Utility : isASCII
  //--------------------------------------------------

  private static boolean isASCII(String chkString)
  {
    // Delegates so that both the Find and Update checks use one rule.
    return(CharCodeChecker.isASCII(chkString));
  }

  //--------------------------------------------------
  // Contact Person Table CurrentChange
  //--------------------------------------------------

  private void tblSubContPrsnCurrentChg()
  {
    // No Entry

    if(  (tblsrchSubContPrsn.getSelectedRowCount() == 0)
       ||(tblsrchSubContPrsn.getRowCount() == 0))
    {
      // Without a selection there is nothing to show, and the fields keep what the user typed.
      return;
    }

    // Get selected Contact Person row

    int selectRow = tblsrchSubContPrsn.getSelectedRow();

    // Get Contact Person Element

    SubContactPersonElm elm = srchSubContPrsnTblModel.getSubContPrsnElm(selectRow);
    // An element whose status is false is skipped, so the fields are not overwritten with its
    // data.
    if(!elm.getStatus())
      return;

    // Set Name & email & note

    tedName.setText(elm.getName());
    // The note area is cleared for a null or empty note so text from an earlier selection does not
    // remain.
    tedEmail.setText(elm.getEmail());
    if((elm.getNote() != null) && (elm.getNote().length() > 0))
    {
      tareaNote.setText(elm.getNote());
    }
    else
    {
      tareaNote.setText("");
    }
  }

  //--------------------------------------------------
  // Sub Contact Person Link
  // 
  // return value
  //  true  : Link successful
  //  false : Error
  //--------------------------------------------------

  private boolean SubContPrsnLink(int insertRow)
  {
    // The name field picks the source. If it is blank, the selected search result is linked.
    // Otherwise the typed name is looked up, and the person is either created new or matched to an
    // existing record.
    SubContactPersonElm elm = null;

    // if name is non-inputted,
    // 　 Select Search Result list

    if(tedName.getText().trim().equals(""))
    {
      // Check : Selection

      if(tblsrchSubContPrsn.getSelectedRowCount() == 0)
      {
        JOptionPane.showMessageDialog( this, new String[] {"Please, Enter Name or Select Sub Contact Person."},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      // Sub Contact Person Link
      // check : same person

      int selectRow  = tblsrchSubContPrsn.getSelectedRow();
      // Rejects a person whose spId is already in the left list, so the same person cannot appear
      // there twice.
      long spId = srchSubContPrsnTblModel.getSubContPrsnElm(selectRow).getSpId();
      if(subContPrsnTblModel.isSameSpId(spId))
      {
         JOptionPane.showMessageDialog( this, new String[] {"This Sub Contact Person is aleady existant"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      // Search Result list 取得

      elm = srchSubContPrsnTblModel.getSubContPrsnElm(selectRow);
    }

    // if name is inputted,

    else
    {
      boolean stat = true;

      // Check : backslash,doublequote (Reject)

      if(  (tedName.getText().trim().indexOf("\\") > -1)
         ||(tedName.getText().trim().indexOf("\"") > -1))
      {
        JOptionPane.showMessageDialog( this, new String[] {"Invalid character is included in Name."},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      // Check Name Length

      if(tedName.getText().trim().length() > 255)
      {
        JOptionPane.showMessageDialog( this, new String[] {"Name is too long"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      // Check email Length

      if(tedEmail.getText() != null && tedEmail.getText().trim().length() > 64)
      {
        JOptionPane.showMessageDialog( this, new String[] {"Email is too long"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      // Check Link List
      // Check Same name Record
      // same name & same note

      String name  = tedName.getText().trim();
      String email = tedEmail.getText().trim();
      String note = tareaNote.getText();
      // Looks up records by the typed name to decide between creating a new person and reusing
      // one.
      SubContactPersonSet set = new SubContactPersonSet(connector,name,null,null);

      // A failed lookup is treated as a system error, not as "no match", so no duplicate person is
      // created.
      if(!set.getStatus())
      {
        AppBase.throwError("<SrchSubContPrsnDialog> SubContPrsnSet status Error.");
        JOptionPane.showMessageDialog( this, new String[] {"System Error.Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
        return(false);
      }

      // No Same name Record

      if(set.noe() == 0)
      {
        // AddNew Confirm

        if(JOptionPane.showConfirmDialog(  this,
                                    "New Sub Contact Person,Are you addnew?",
                                    "Confirm Dialog",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
        {
          // Declining the confirmation adds nothing and returns false, which leaves the fields
          // filled.
          return(false);
        }

        // ***** ElementをAddNew*****
        // 新規SubContPrson

        SubContactPersonElm newelm = new SubContactPersonElm(connector);

        // Setting Name & email

        stat &= newelm.setName(name);
        // The trimmed email is stored even when it is empty. The note is set only when non-empty
        // and is otherwise left as the new element's default.
        stat &= newelm.setEmail(email);

        // Setting  Note

  	    if((note != null) && (note.length() > 0))
        {
          stat &= newelm.setNote(note);
	    }
        if(!stat)
        {
          AppBase.throwError("<SrchSubContPrsnDialog> SubContPrsnElm Set Error.");
          JOptionPane.showMessageDialog( this, new String[] {"System Error.Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
          return(false);
        }

        // Exuviate

        if(!newelm.exuviate())
        {
          // The element is linked only after exuviate succeeds.
          AppBase.throwError("<SrchSubContPrsnDialog> SubContPrsnElm exuviat Error.");
          JOptionPane.showMessageDialog( this, new String[] {"System Error.Please, Call Developer"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
          return(false);
        }
        // No spId check is needed here, since no record with this name existed in the database.
        elm = newelm;
      }

      // Same name Record Exist

      else
      {
        // Only the first match is compared, so with several records of the same name the others
        // are never looked at.
        SubContactPersonElm element = (SubContactPersonElm)set.getElement(0);

        // The typed data must match the stored record exactly. The email must be equal. A stored
        // null note needs an empty typed note, and a stored note must equal the typed note. For
        // example, stored email "E1" with a null note, and typed "E1" with an empty note, passes.
        // A typed note "x" is rejected as an existing record.
        if(  (!element.getEmail().equals(email))                                                                   // email異なる
           ||(element.getNote() == null && note != null && note.length() > 0)                                      // noteはnoteが入力されたときのみ
           ||(element.getNote() != null && !(element.getNote().equals(note))))                                     // noteが異なる
        {
          JOptionPane.showMessageDialog( this, new String[] {"The record with the same name has already existed."},"ERROR Message",JOptionPane.ERROR_MESSAGE);
          return(false);
        }

        // same person check

        long spId = ((SubContactPersonElm)set.getElement(0)).getSpId();
        // Even when the record matches, it is refused if its spId is already in the left list.
        if(subContPrsnTblModel.isSameSpId(spId))
        {
           JOptionPane.showMessageDialog( this, new String[] {"This Sub Contact Person is aleady existant"},"ERROR Message",JOptionPane.ERROR_MESSAGE);
          return(false);
        }

        // Vectorに存在しないので追加

        elm = ((SubContactPersonElm)set.getElement(0));
      }
    }

    // Sub Contact Person Link

    subContPrsnTblModel.link(elm,insertRow);
    return(true);
  }

  //--------------------------------------------------
  // Show Dialog for Contact Person
  //--------------------------------------------------

  public Vector showDialog()
  {
    // cls msg and dump, if necessary

    AppBase.throwMessage("<SrchSubContPrsnDialog> dialog open.");
    // The message is logged and flushed before the dialog opens, and a flush error is only
    // printed.
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException ex)
    {
      ex.printStackTrace();
    }

    // Because the dialog is modal, setVisible blocks until OK or Cancel calls dispose, so the
    // return value is already set when this line is reached.
    setVisible(true);
    return(vecRetSubContPrsnSet);
  }

  //--------------------------------------------------
  // cstmSubContPrsnTableModel
  //
  //--------------------------------------------------

  class cstmSubContPrsnTableModel extends DefaultTableModel
  {

    // SubContactPersonVector storage Area
    // 全SubContactPerson List

    private Vector vecSubContPrsnSet = new Vector();

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    public cstmSubContPrsnTableModel()
    {
      super();
      // One column with an empty header. Each row shows only the element's name.
      addColumn("");
    }

    //--------------------------------------------------
    // Set vecSubContPrsnSet
    //--------------------------------------------------

    private void setSubContPrsnSet(SubContactPersonSet subContPrsnSet)
    {
      // A null set or a failed set leaves the current contents unchanged. Otherwise the Vector is
      // emptied in place and refilled.
      if(subContPrsnSet == null) return;
      if(!subContPrsnSet.getStatus()) return;

      vecSubContPrsnSet.removeAllElements();
      for(int i = 0; i < subContPrsnSet.noe(); i++)
      {
        SubContactPersonElm elm = (SubContactPersonElm)subContPrsnSet.getElement(i);
        vecSubContPrsnSet.addElement(elm);
      }
      setTableModel();
    }

    //--------------------------------------------------
    // Set vecSubContPrsnSet
    //--------------------------------------------------

    private void setVecAuthSet(Vector vecSubContPrsnSet)
    {
      // Keeps the caller's Vector by reference, not as a copy. Later link and delete calls
      // therefore edit the dialog's clone directly.
      this.vecSubContPrsnSet = vecSubContPrsnSet;
      setTableModel();
    }

    //--------------------------------------------------
    // Create Table Model
    //--------------------------------------------------

    private void setTableModel()
    {
      // Table Model initialize

      int rc = getRowCount();
      // Removes rows from the last one back to the first, then adds one row per element in Vector
      // order, so row i always shows element i.
      while(rc > 0)
      {
        removeRow(rc - 1);
        rc--;
      }

      // Check NoEntry

      if(vecSubContPrsnSet.size() == 0) return;

      // Set TableModel

      for(int i = 0; i< vecSubContPrsnSet.size();i++)
      {
        SubContactPersonElm elm = (SubContactPersonElm)vecSubContPrsnSet.elementAt(i);
        addRow(new String[]{elm.getName()});
      }
    }

    //--------------------------------------------------
    // getSubContPrsnElm
    //--------------------------------------------------

    private SubContactPersonElm getSubContPrsnElm(int row)
    {
      // The row must be a valid index into the Vector, or elementAt throws. The callers pass the
      // current selected row.
      SubContactPersonElm subcontprsnElm = (SubContactPersonElm)vecSubContPrsnSet.elementAt(row);
      return(subcontprsnElm);
    }

    //--------------------------------------------------
    // Link : SubContactPerson Link
    //--------------------------------------------------

    private void link(SubContactPersonElm elm,int insertRow)
    {
      // A null element or a negative row is ignored silently, while a row greater than size would
      // make insertElementAt throw.
      if( (elm == null) || (insertRow < 0)) return;

      // vecSubContPrsnSet Update

      vecSubContPrsnSet.insertElementAt(elm,insertRow);

      // 表示更新

      setTableModel();
    }

    //--------------------------------------------------
    // Delete : SubContactPerson Delete
    //--------------------------------------------------

    private void delete(int selectedrow)
    {
      // On an empty list this returns without change. Otherwise selectedrow must be in range.
      if(vecSubContPrsnSet.size() == 0) return;

      // データの変更

      vecSubContPrsnSet.removeElementAt(selectedrow);

      // 表示更新

      setTableModel();
    }

    //--------------------------------------------------
    // Get Vector for 戻り値
    //--------------------------------------------------

    private Vector getSubContPrsnSet()
    {
      // Returns the live Vector, not a copy, so later changes to the model would also show in the
      // returned list.
      Vector retvec = vecSubContPrsnSet;

      return(retvec);
    }

    //--------------------------------------------------
    // checking same person
    //--------------------------------------------------

    private boolean isSameSpId(long spId)
    {
      Vector vecSpId = new Vector();

      if(vecSubContPrsnSet.size() == 0) return(false);

      for(int i = 0; i < vecSubContPrsnSet.size(); i++)
      {
        // Collects every spId as a Long so that contains compares them by value. For ids [5, 9], a
        // query of 9 returns true.
        vecSpId.addElement(new Long(((SubContactPersonElm)vecSubContPrsnSet.elementAt(i)).getSpId()));
      }
      if(vecSpId.contains(new Long(spId)))
      {
        return(true);
      }
      return(false);
    }

    //--------------------------------------------------
    // Cell Modify Check
    //--------------------------------------------------

    public boolean isCellEditable( int row, int column )
    {
  	  // No cell can be edited, so double-clicking a name does not start an in-place edit.
  	  return(false);
    }
  }

  //--------------------------------------------------
  // cstmSrchSubContPrsnTableModel
  //
  //--------------------------------------------------

  class cstmSrchSubContPrsnTableModel extends DefaultTableModel
  {

    // SubContactPersonVector storage Area
    // 全SubContactPerson List

    private Vector vecSubContPrsnSet = new Vector();

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    public cstmSrchSubContPrsnTableModel()
    {
      super();
      // Same single unnamed column as the left table, showing names only.
      addColumn("");
    }

    //--------------------------------------------------
    // Set vecSubContPrsnSet
    //--------------------------------------------------

    private void setSubContPrsnSet(SubContactPersonSet subContPrsnSet)
    {
      // A null set or a set whose status is false keeps the previous results, which is why Find
      // leaves the old list on screen after a failed lookup.
      if(subContPrsnSet == null) return;
      if(!subContPrsnSet.getStatus()) return;

      vecSubContPrsnSet.removeAllElements();
      for(int i = 0; i < subContPrsnSet.noe(); i++)
      {
        SubContactPersonElm elm = (SubContactPersonElm)subContPrsnSet.getElement(i);
        vecSubContPrsnSet.addElement(elm);
      }
      setTableModel();
    }

    //--------------------------------------------------
    // Create Table Model
    //--------------------------------------------------

    private void setTableModel()
    {
      // Table Model initialize

      int rc = getRowCount();
      // Rebuilds every row from the Vector, last to first on removal, so row index and Vector
      // index stay aligned for getSubContPrsnElm.
      while(rc > 0)
      {
        removeRow(rc - 1);
        rc--;
      }

      // Check NoEntry

      if(vecSubContPrsnSet.size() == 0) return;

      // Set TableModel

      for(int i = 0; i< vecSubContPrsnSet.size();i++)
      {
        SubContactPersonElm elm = (SubContactPersonElm)vecSubContPrsnSet.elementAt(i);
        addRow(new String[]{elm.getName()});
      }
    }

    //--------------------------------------------------
    // getSubContPrsnElm
    //--------------------------------------------------

    private SubContactPersonElm getSubContPrsnElm(int row)
    {
      // Throws for an out-of-range row. Update and the selection handler pass only a selected row.
      SubContactPersonElm subcontprsnElm = (SubContactPersonElm)vecSubContPrsnSet.elementAt(row);
      return(subcontprsnElm);
    }

    //--------------------------------------------------
    // replaceSubContPrsnElm
    //--------------------------------------------------

    private void replaceSubContPrsnElm(int selectedrow, SubContactPersonElm elm)
    {
      // Swaps the element at the same index and redraws all rows, so the order of the results is
      // kept.
      if(elm == null) return;

      // vecSubContPrsnSet Update

      vecSubContPrsnSet.setElementAt(elm,selectedrow);

      // 表示更新

      setTableModel();
    }

    //--------------------------------------------------
    // Cell Modify Check
    //--------------------------------------------------

    public boolean isCellEditable( int row, int column )
    {
  	  // Read-only, so the only edits are through the fields and the Update button.
  	  return(false);
    }
  }
}
