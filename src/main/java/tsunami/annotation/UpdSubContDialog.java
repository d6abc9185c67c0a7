/*
 * Modal dialog that lets the user review and replace the sub contact persons linked to a group of
 * entries. PanelId supplies the combo choices, each a pair of panel id and EntryElm, and the
 * chosen entry's current links fill the one-column table through the inner table model. Selecting
 * a row copies that person's name, e-mail and note into read-only fields. Edit hands the table's
 * person list to a search dialog and swaps in whatever list it returns. OK then deletes every
 * existing link of each entry in EntSet and inserts one new link per listed person, firing an
 * event through the optional agent after each stored change.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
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

import tsunami.dblib.EntSubContactElm;
import tsunami.dblib.EntSubContactSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.SubContactPersonElm;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * The owner frame is MainFrame's frame. showDialog must be called after construction, and
 * setTransactionEventAgent before OK if change events are wanted.
 */
public class UpdSubContDialog extends JDialog
{

  //他ダイアログからもらう情報
  private IConnector connector=null;
  /**
   * Each element is itself a Vector holding the panel id at index 0 and its EntryElm at index 1.
   * The combo's indices match this Vector's indices, and it must hold at least one element for
   * jbInit to finish.
   */
  private Vector PanelId=null;
  /**
   * Entries rewritten on OK; every one of them gets the same person list, whichever panel is shown
   * in the combo.
   */
  private EntrySet EntSet=null;
  //親クラスへ通知する情報

	private SubContactPersonElm newSubContPrsnElm=null;  //選択された連絡者
  /**
   * Optional; while it is null, firePhantom does nothing.
   */
  private TransactionEventAgent xAgent=null;

  //TablelModel
  private cstmSubContPrsnTableModel SubContPrsnTblModel = new cstmSubContPrsnTableModel();

  //GUI
  JTextArea tareaNote = new JTextArea();
  JTextField tedEmail = new JTextField();
  JTextField tedName = new JTextField();
  JScrollPane spnNote = new JScrollPane();
  JButton butClose = new JButton();
  JLabel lblName = new JLabel();
  JLabel lblNote = new JLabel();
  JLabel lblEmail = new JLabel();
  JLabel lblSubCont = new JLabel();
  JButton butOK = new JButton();
  JButton butEdit = new JButton();
  JTable tblSubContPrsn = new JTable(SubContPrsnTblModel);
  JScrollPane spnSubContPrsn = new JScrollPane();
  JLabel lblPanelID = new JLabel();
  JComboBox cmbPanelID = new JComboBox();
  JLabel lblName1 = new JLabel();

  /**
   * Any exception from jbInit, such as one from an empty vPanelId, is printed and swallowed, so
   * the caller still gets a dialog that may be only partly built. The connector is read from
   * SubmitterPanel's static field at this point, so it must be set before construction.
   */
  public UpdSubContDialog(Vector vPanelId,EntrySet EntSet)
  {
    super( MainFrame.getFrame() );
    try
    {
      this.PanelId=vPanelId;
      this.EntSet=EntSet;
      //他クラスから情報をもらう
      connector=SubmitterPanel.connector;
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**Component 初期化*/

  private void jbInit() throws Exception
  {
  	// Builds the fixed layout, wires the listeners and loads the first panel's persons. The
  	// content pane uses no layout manager, so every component is placed by absolute bounds and the
  	// window is kept at a fixed size.
  	spnNote.setBounds( new Rectangle( 478, 141, 216, 133 ) );
    tedName.setEditable(false);
    tedName.setBounds(new Rectangle(478, 63, 216, 28));
    tedEmail.setEditable(false);
    tedEmail.setBounds(new Rectangle(478, 101, 216, 28));
    this.getContentPane().setLayout( null );
    butClose.setFont(new java.awt.Font("Dialog", 1, 12));
    butClose.setText("Close");
    butClose.setBounds(new Rectangle(576, 286, 118, 33));
    butClose.addActionListener(new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
      {
    		butClose_actionPerformed(e);
    	}
    });
    lblName.setFont(new java.awt.Font("Dialog", 1, 12));
    lblName.setToolTipText("");
    lblName.setHorizontalAlignment(SwingConstants.RIGHT);
    lblName.setText("Name");
    lblName.setBounds(new Rectangle(415, 63, 60, 28));
    lblNote.setFont(new java.awt.Font("Dialog", 1, 12));
    lblNote.setHorizontalAlignment(SwingConstants.RIGHT);
    lblNote.setText("note");
    lblNote.setBounds(new Rectangle(415, 141, 60, 28));
    lblEmail.setFont(new java.awt.Font("Dialog", 1, 12));
    lblEmail.setHorizontalAlignment(SwingConstants.RIGHT);
    lblEmail.setText("E-mail");
    lblEmail.setBounds(new Rectangle(415, 101, 60, 28));
    lblSubCont.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblSubCont.setForeground(Color.blue);
    lblSubCont.setText("Sub Contact Person Information");
    lblSubCont.setBounds(new Rectangle(9, 3, 376, 38));
    this.setResizable( false );
    this.getContentPane().setBackground( Color.lightGray );
    this.setModal( true );
    this.setBounds( new Rectangle( 0, 0, 720, 370 ) );
    butOK.setFont(new java.awt.Font("Dialog", 1, 12));
    butOK.setText("OK");
    butOK.setBounds(new Rectangle(21, 286, 117, 31));
    butOK.addActionListener(new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
      {
    		butOK_actionPerformed(e);
    	}
    });
    tareaNote.setWrapStyleWord(true);
    tareaNote.setEditable(false);
    butEdit.setFont(new java.awt.Font("Dialog", 1, 12));
    butEdit.setText("Edit");
    butEdit.setBounds(new Rectangle(286, 63, 129, 27));
    butEdit.addActionListener(new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
      {
    		butEdit_actionPerformed(e);
    	}
    });
    spnSubContPrsn.getViewport().setBackground( Color.lightGray );
    spnSubContPrsn.setBorder(BorderFactory.createEtchedBorder());
    spnSubContPrsn.setBounds(new Rectangle(21, 62, 252, 212));
    lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
    lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
    lblPanelID.setText("Panel-ID");
    lblPanelID.setVerticalAlignment(SwingConstants.BOTTOM);
    lblPanelID.setBounds(new Rectangle(326, 17, 134, 23));
    cmbPanelID.setBounds(new Rectangle(478, 17, 218, 23));
    // The listener does not check the event's state change, so a switch runs it for both the
    // deselect and the select event; reloading is repeatable, so the second pass gives the same
    // result.
    cmbPanelID.addItemListener(new ItemListener()
    {
    	public void itemStateChanged(ItemEvent e)
      {
    		cmbPanelID_itemStateChanged(e);
    	}
    });
    tblSubContPrsn.addMouseListener( new MouseAdapter()
    {
    	public void mouseReleased( MouseEvent e )
      {
    		tblSubContPrsn_mouseReleased( e );
    	}
    });
    tblSubContPrsn.addKeyListener( new KeyAdapter()
    {
    	public void keyReleased( KeyEvent e )
      {
    		tblSubContPrsn_keyReleased( e );
    	}
    });
    lblName1.setBounds(new Rectangle(22, 35, 60, 28));
    lblName1.setText("Name");
    lblName1.setHorizontalAlignment(SwingConstants.LEFT);
    lblName1.setToolTipText("");
    lblName1.setFont(new java.awt.Font("Dialog", 1, 12));
    this.getContentPane().add( lblEmail, null );
    this.getContentPane().add(tedEmail, null);
    this.getContentPane().add(cmbPanelID, null);
    this.getContentPane().add(lblPanelID, null);
    this.getContentPane().add(butOK, null);
    this.getContentPane().add(butClose, null);
    this.getContentPane().add(tedName, null);
    this.getContentPane().add(lblNote, null);
    this.getContentPane().add(spnNote, null);
    this.getContentPane().add(lblName, null);
    this.getContentPane().add(spnSubContPrsn, null);
    this.getContentPane().add(butEdit, null);
    this.getContentPane().add(lblSubCont, null);
    this.getContentPane().add(lblName1, null);
    spnSubContPrsn.getViewport().add( tblSubContPrsn, null );
    spnNote.getViewport().add( tareaNote, null );

    // Single selection lets tblSubContPrsnCurrentChg read exactly one row with getSelectedRow.
    tblSubContPrsn.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tblSubContPrsn.getTableHeader().setReorderingAllowed(false);  //カラムの並び換え不能
    tblSubContPrsn.getTableHeader().setResizingAllowed(false);  //カラムのサイズ変更不能

    //他クラスからデータをもらう
    for(int i=0;i<PanelId.size();i++)
      cmbPanelID.addItem(((Vector)PanelId.elementAt(i)).elementAt(0));  //PanelID

    // Loads panel 0's links explicitly. Adding the first item to the empty combo above already
    // selected it and ran the item listener, which did the same.
    SubContPrsnTblModel.setSubConPrsnSet(((EntryElm)
                             (((Vector)PanelId.elementAt(0)).elementAt(1))).
                             getEntSubContacts());
  	// Preselecting row 0 fills the detail fields; with no linked persons the fields stay blank.
  	if(tblSubContPrsn.getRowCount()!=0)
    {
  		tblSubContPrsn.getSelectionModel().clearSelection();
  		tblSubContPrsn.getSelectionModel().setSelectionInterval(
  			                                            0, 0 );
  		tblSubContPrsnCurrentChg();
  	}

  }

  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //ＯＫボタンが押された時に
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  void butOK_actionPerformed(ActionEvent e)
  {
    // Rebuilds the links of every entry in EntSet from the table's current list; declining the
    // confirm leaves everything unchanged. Any failure logs through AppBase, shows an error and
    // returns at once with the dialog still open. Entries handled before the failure, and links
    // already deleted on the failing entry, stay changed.
    if ( JOptionPane.showConfirmDialog( this,
    	                                "Are you sure?",
                                      "Confirm Dialog",
                                      JOptionPane.YES_NO_OPTION,
                                      JOptionPane.QUESTION_MESSAGE )
          != JOptionPane.YES_OPTION )
    	return;


    // Combined with the non-short-circuit & below, so all three setters run. Since any false
    // returns at once, it is true at the start of each insert.
    boolean result=true;
    long acid;
    long spid;
    Vector vSubConPrsn=SubContPrsnTblModel.getSubConPrsnSet();

  	//Submission_tbl Loop
  	for(int i=0;i<EntSet.noe();i++)
    {
      //Submission_tbl Element
      EntryElm EntElm=(EntryElm)EntSet.getElement(i);
      // Restarts per entry, so with three persons each entry gets orders 1, 2 and 3 in table
      // order.
      int t_order=0;
      acid=EntElm.getAcId();

      //EntSubContact_tbl removeElementAt
      for(int x=EntElm.getEntSubContacts().noe()-1;x>=0;x--)
      {
      	// Walks from the last index down, so removing element x never shifts the indices still to
      	// visit. Each link is taken out of the set and then removed from storage through delete.
      	EntSubContactElm EntSubContElm=
                 (EntSubContactElm)EntElm.getEntSubContacts().removeElementAt(x);
        if(!EntSubContElm.delete())  //Delete
        {
          AppBase.throwError("<UpdSubContDialog>"+" "+
                             "EntSubContactElm Delete Error"+"("+
                             "acid = "+EntSubContElm.getAcId()+","+
                             "spid = "+EntSubContElm.getSpId()+")");
      	  JOptionPane.showMessageDialog( this, new String[]
                                    { "System Error(Delete Failed)."+
                                      "Please, Call Developer" }, "ERROR Message",
                                    JOptionPane.ERROR_MESSAGE );
  	      return;
        }
        // Fired once per deleted link, so a change event follows every stored delete.
        firePhantom();
      }

      //SubContact addElement
  	  for(int y=0;y<vSubConPrsn.size();y++)
      {
        t_order++;

        // New links are built on the connector captured in the constructor; getStatus false stops
        // before any setter runs.
        EntSubContactElm insElm=new EntSubContactElm(connector);
        if(!insElm.getStatus())
        {
          AppBase.throwError("<UpdSubContDialog>"+" "+
                             "EntSubContactElm status Error.");
      	  JOptionPane.showMessageDialog( this, new String[]
        	                               { "System Error."+"Please, Call Developer" },
        	                             "ERROR Message",
        	                             JOptionPane.ERROR_MESSAGE );
          return;
        }

        // Only the person's spid is used; the link is tied to the entry through acid.
        spid=((SubContactPersonElm)vSubConPrsn.elementAt(y)).getSpId();
        result=result&
               insElm.setAcId(acid)&
               insElm.setSpId(spid)&
               insElm.setTOrder(t_order);
        if(!result)
        {
          AppBase.throwError("<UpdSubContDialog>"+" "+
                             "EntSubContactElm set Error."+"("+
                             "acid = "+acid+","+
                             "spid = "+spid+","+
                             "t_order = "+t_order+")");
      	  JOptionPane.showMessageDialog( this, new String[]
        	                               { "System Error."+"Please, Call Developer" },
        	                             "ERROR Message",
        	                             JOptionPane.ERROR_MESSAGE );
          return;
        }

        // exuviate runs before the element joins the entry's set, so a failure here leaves the set
        // without this link.
        if(!insElm.exuviate())
        {
          AppBase.throwError("<UpdSubContDialog>"+" "+
                             "EntSubContactElm exuviate Error."+"("+
                             "acid = "+acid+","+
                             "spid = "+spid+","+
                             "t_order = "+t_order+")");
      	  JOptionPane.showMessageDialog( this, new String[]
        	                               { "System Error."+"Please, Call Developer" },
        	                             "ERROR Message",
        	                             JOptionPane.ERROR_MESSAGE );
          return;
        }

        firePhantom();

        if(!EntElm.getEntSubContacts().addElement(insElm))
        {
          AppBase.throwError("<UpdSubContDialog>"+" "+
                             "EntSubContactElm addElement Error.");
      	  JOptionPane.showMessageDialog( this, new String[]
        	                               { "System Error."+
                                       "Please, Call Developer" }, "ERROR Message",
                                       JOptionPane.ERROR_MESSAGE );
          return;
        }

      }

      // The entry itself is exuviated after its links are rebuilt, with a phantom event when that
      // succeeds.
      EntElm.setLastUpdate("");
      if(!EntElm.exuviate())
      {
        AppBase.throwError("<UpdSubContDialog>"+" "+
                           "entelm exuviate Error."+"("+
                           "acid = "+acid+")");
      	JOptionPane.showMessageDialog( this, new String[]
      	          { "System Error."+
                    "Please, Call Developer" }, "ERROR Message",
                    JOptionPane.ERROR_MESSAGE );
      	return;
      }
      firePhantom();

  	}

    // Reached only when every entry succeeded. Queued AppBase messages are dumped and cleared
    // before the dialog closes, and an IOException there is printed without stopping dispose.
    AppBase.throwMessage("<UpdSubContDialog>"+" "+
                         "dialog Ok close.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException ioe)
    {
      ioe.printStackTrace();
    }

  	dispose();


  }

  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //Closeボタンを押すと
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  void butClose_actionPerformed(ActionEvent e)
  {
    // Closes without writing anything; a list chosen with Edit exists only in the table model and
    // is dropped.
    AppBase.throwMessage("<UpdSubContDialog>"+" "+
                         "dialog Close close.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException ioe)
    {
      ioe.printStackTrace();
    }
    dispose();
  }

  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //＜Editボタンが押された時に＞
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  void butEdit_actionPerformed(ActionEvent e)
  {
    // The search dialog receives the model's own Vector, not a copy.
    SrchSubContPrsnDialog SrchSubConPrsnDial=new
     SrchSubContPrsnDialog(SubContPrsnTblModel.getSubConPrsnSet());
    // dlgSize is the screen and frmSize the search dialog; clamping keeps the offsets
    // non-negative. With a 1280x1024 screen and a 600x400 dialog the location is (340, 312); a
    // 1400-wide dialog is treated as 1280 wide, giving x = 0.
    Dimension dlgSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frmSize = SrchSubConPrsnDial.getSize();

    if( frmSize.height > dlgSize.height )
  	frmSize.height = dlgSize.height;
    if( frmSize.width > dlgSize.width )
  	frmSize.width = dlgSize.width;

    SrchSubConPrsnDial.setLocation(( dlgSize.width - frmSize.width ) / 2,
  		       	                 ( dlgSize.height - frmSize.height ) / 2 );

    // A null return keeps the list as it was; any other Vector becomes the model's list and is
    // redrawn.
    Vector retVecSubConPrsnSet= SrchSubConPrsnDial.showDialog();

    if (retVecSubConPrsnSet!=null)
  	SubContPrsnTblModel.setVecSubConPrsnSet(retVecSubConPrsnSet);

    // Reselects row 0 so the detail fields show the first person of the list now in the table.
    if( tblSubContPrsn.getRowCount() != 0 )
    {
  		tblSubContPrsn.getSelectionModel().clearSelection();
  		tblSubContPrsn.getSelectionModel().setSelectionInterval(
  			                                            0, 0 );
  		tblSubContPrsnCurrentChg();
  	}

  }



  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //＜PanelIDコンボボックスの変更を＞
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  void cmbPanelID_itemStateChanged(ItemEvent e)
  {
    // The combo index picks the matching PanelId pair. The fields are cleared first because
    // tblSubContPrsnCurrentChg writes them only when a row is selected and valid, so an entry
    // without links leaves them blank.
    int currentItemNo=cmbPanelID.getSelectedIndex();
    //表示情報をクリーン
  	tedName.setText("");
    tedEmail.setText("");
    tareaNote.setText("");

    //panelIDのリンク連絡者を取ってくる
    SubContPrsnTblModel.setSubConPrsnSet(((EntryElm)
                             (((Vector)PanelId.elementAt(currentItemNo)).elementAt(1))).
                             getEntSubContacts());
  	if(tblSubContPrsn.getRowCount()!=0)
    {
  		tblSubContPrsn.getSelectionModel().clearSelection();
  		tblSubContPrsn.getSelectionModel().setSelectionInterval(
  			                                            0, 0 );
  		tblSubContPrsnCurrentChg();
  	}
  }

  /**
   * Mouse and key releases both refresh the detail fields, covering selection by click and by
   * arrow keys.
   */
  void tblSubContPrsn_mouseReleased( MouseEvent e ) {
  	tblSubContPrsnCurrentChg();
  }

  void tblSubContPrsn_keyReleased( KeyEvent e ) {
  	tblSubContPrsnCurrentChg();
  }

  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //＜リストのカレント行変更＞
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  private void tblSubContPrsnCurrentChg()
  {
  	// Copies the selected person's details into the read-only fields. With no selection, or a
  	// person whose getStatus is false, it returns and the fields keep their earlier text.
  	if( tblSubContPrsn.getSelectedRowCount() == 0 )
  	    return;
    int currentItemNo=tblSubContPrsn.getSelectedRow();

    //選択された連絡者を取ってくる
    SubContactPersonElm SubContPrsnElm=SubContPrsnTblModel.getSubConPrsnElm(
                                                               currentItemNo);


  	if(!SubContPrsnElm.getStatus())
      return;


  	tedName.setText(SubContPrsnElm.getName());
    tedEmail.setText(SubContPrsnElm.getEmail());
    tareaNote.setText(SubContPrsnElm.getNote());
  	tareaNote.setCaretPosition( 0 );  //先頭の行を表示


  }
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //ダイアログを表示する＜＜＜
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  public void showDialog()
  {
    // Logs and flushes the open message first. The dialog is modal, so setVisible returns only
    // after a button disposes it.
    AppBase.throwMessage("<UpdSubContDialog>"+" "+
                         "dialog open.");
    try
    {
      AppBase.dumpMessage();
      AppBase.clear();
    }
    catch(IOException ioe)
    {
      ioe.printStackTrace();
    }

    setVisible(true);
  }
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //TransactionEventAgent取得＜親クラスから贈る＞
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  public void setTransactionEventAgent(TransactionEventAgent agent)
  {
  	// Must be called before OK for its stored changes to raise events.
  	xAgent=agent;
  }


  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  //fireEvent
  //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
  void firePhantom()
  {
    // Called after each stored change in OK; the event is raised only when an agent was set.
    if(xAgent!=null)
      xAgent.fire(3);  //phantom event
  }

//===========================================================
//          SubContPrsn Table MOdel Class
//===========================================================
class cstmSubContPrsnTableModel extends DefaultTableModel
  {

    //SubContactPerson Set
    private Vector VecSubConPrsnSet=new Vector();

    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //コンストラクター設定
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    public cstmSubContPrsnTableModel()
    {
      //ＣＯＬＵＭＮ初期設定
      addColumn("");

    }

    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //getSubConPrsnSet
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    private Vector getSubConPrsnSet()
    {
      // Returns the internal Vector itself, so butOK and the search dialog work on the same list
      // the table shows.
      return VecSubConPrsnSet;
    }

    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //setSubConPrsnSet
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    private void setSubConPrsnSet(EntSubContactSet EntSubConSet)
    {
      // Replaces the list's contents with the person of each link in EntSubConSet, in set order,
      // then rebuilds the rows. It empties the current Vector in place rather than creating a new
      // one.
      VecSubConPrsnSet.removeAllElements();

      for(int x=0;x<EntSubConSet.noe();x++)
      {
        EntSubContactElm EntSubConElm=(EntSubContactElm)EntSubConSet.getElement(x);

        SubContactPersonElm SubConPrsnElm=EntSubConElm.getSubContact();

        VecSubConPrsnSet.addElement(SubConPrsnElm);
      }
      setTableModel();
    }

    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    //setVecSubConPrsnSet
    //＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    private void setVecSubConPrsnSet(Vector vecSubConPrsnSet)
    {
      // Adopts the given Vector as the list without copying it, then rebuilds the rows.
      VecSubConPrsnSet=vecSubConPrsnSet;
      setTableModel();
    }

    /**
     * Removes rows from the last one down, then adds one row per person holding only the name. The
     * row index therefore matches the index in the Vector that getSubConPrsnElm reads.
     */
    private void setTableModel()
    {
      for( int i = getRowCount(); i > 0; i-- )
      {
        removeRow(i-1);
      }
      if(VecSubConPrsnSet.size()==0)
        return;

      for(int i=0;i<VecSubConPrsnSet.size();i++)
      {
        Object[] data={((SubContactPersonElm)VecSubConPrsnSet.elementAt(i))
		                      							.getName()};

  	    addRow(data);
      }
    }

    /**
     * An empty list is ignored; an index outside the list is passed on to Vector.removeElementAt,
     * which throws.
     */
    private void delete(int x)
    {
      if(VecSubConPrsnSet.size()==0)
        return;
    	VecSubConPrsnSet.removeElementAt(x);
      setTableModel();
    }

    /**
     * A null person or a negative index is ignored; x may equal the size to append at the end.
     */
    private void addElm(SubContactPersonElm SubConPrsnElm,int x)
    {
      if(SubConPrsnElm==null || x<0)
        return;
      VecSubConPrsnSet.insertElementAt(SubConPrsnElm,x);
      setTableModel();
    }

    private int getsize()
    {
      return VecSubConPrsnSet.size();
    }

    /**
     * The index is a table row, which is valid here because setTableModel keeps the rows and the
     * list in the same order.
     */
    private SubContactPersonElm getSubConPrsnElm(int i)
    {
      return (SubContactPersonElm)VecSubConPrsnSet.elementAt(i);
    }

    /**
     * A null person is ignored, leaving the row unchanged.
     */
    private void replaceSubConPrsnElm(int i,SubContactPersonElm SubConPrsnElm)
    {
      if(SubConPrsnElm==null)
        return;
    	VecSubConPrsnSet.setElementAt(SubConPrsnElm,i);
      setTableModel();
    }

    /**
     * Cells are never editable, so the table serves only for selection.
     */
    public boolean isCellEditable( int row, int column ) {
  		return( false );
    }

  }

}
