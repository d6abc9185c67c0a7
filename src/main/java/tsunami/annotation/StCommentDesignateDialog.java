/*
 * Provides a modal dialog for editing the structured comment of the comment cells selected in the
 * parent DivisionPanel table, as a tagset id plus name/value rows. The constructor builds the
 * layout, reads the parent table's selection into updComs keyed by cell text, and loads the first
 * key's comment into the row table. Copy, Paste and Save exchange the same data as tab-separated
 * text through the clipboard or a file. Write validates the id and rows with lexical checkers and
 * checks for a clashing tagset id. After confirmation it stores one new CommentElm into every
 * selected comment cell of the parent table and closes the dialog.
 */
package tsunami.annotation;

import ddbj.util.QuickSort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.annotation.stcomment.DnDTable;
import tsunami.annotation.stcomment.StcomData;
import tsunami.annotation.stcomment.StcomTableModel;
import tsunami.dblib.CommentElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.message.IMessageHandler;
import tsunami.main.MainFrame;
import tsunami.util.DBStatus;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.lex.LexQualTagsetId;
import tsunami.util.lex.LexQualTagsetIdRegVal;
import tsunami.util.lex.LexStcmtQual;
import tsunami.util.lex.LexStcmtQualRegVal;
import tsunami.util.lex.LexStcmtValue;
import tsunami.util.lex.Lexical;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidCharStcmtQual;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.InvalidLengthStcmtQual;
import tsunami.util.valueerror.InvalidValueStcmtQual;
import tsunami.util.valueerror.NotRegulationValueError;
import tsunami.util.valueerror.ValueError;

public class StCommentDesignateDialog extends JDialog{
	/**
	 * Holds the name/value rows being edited. setComment fills it, and StcomData reads it back for
	 * Copy, Save and Write.
	 */
	private final StcomTableModel model = new StcomTableModel();
	/**
	 * DnD table whose prepareRenderer colours each cell as it is painted. Both branches set the
	 * colours because a renderer component is reused across cells and would otherwise keep the
	 * previous cell's colours.
	 */
	protected final DnDTable dndtable = new DnDTable(model) {
		private final Color evenColor = new Color(250, 250, 250);
		public Component prepareRenderer(TableCellRenderer renderer,
				int row, int column) {
			Component c = super.prepareRenderer(renderer, row, column);
			if (isRowSelected(row)) {
				c.setForeground(getSelectionForeground());
				c.setBackground(getSelectionBackground());
			} else {
				c.setForeground(getForeground());
				// Unselected even rows (0, 2, 4, ...) get the light grey evenColor and odd rows
				// get the table's own background, which gives a striped look.
				c.setBackground((row % 2 == 0) ? evenColor
						: dndtable.getBackground());
			}
			return c;
		}
	};
	
	// 親 DivisionPanel から取得する情報
	private DivisionPanelTable tblInformation = null;	
	/**
	 * Parent model cast to InfoSortTableModel. It supplies getCommentElm, getEntryElm and
	 * updCommentElm, which take model column indices.
	 */
	private DivisionPanel.InfoSortTableModel tblMdl = null;
	/**
	 * Parent column model in view order. Header texts are read from it to find the comment
	 * columns.
	 */
	private TableColumnModel tblClmMdl = null;
	/**
	 * Permission statuses for comments. They map the permission stored in a CommentElm to a status
	 * name and a name back to its id.
	 */
	private DBStatus comStat = null;
	/**
	 * Maps the displayed text of each selected comment cell to that cell's CommentElm. When
	 * several selected cells show the same text, only the first one scanned is kept.
	 */
	private Hashtable updComs = null;
	
	/**
	 * Becomes 1 after the first itemStateChanged, so the event fired while the combo is first
	 * filled does not reload the table.
	 */
	private int cmbPanelID_itemStateChangedCalled = 0;
	private TransactionEventAgent xAgent = null;
	private IMessageHandler messageHandler = 
		new CommentDesignateMessageHandler();

	/**
	 * Sorted view indices (Integer) of every parent column whose header contains "COMMENT",
	 * whether or not any cell in it is selected.
	 */
	private Set cmtColumns= null;

	/**
	 * Prefix for log messages; each caller appends its own method name.
	 */
	private final String STCOM_DAIALOG_EXP = "Exception was catched at " 
		+ StCommentDesignateDialog.class.getSimpleName() + ":";

	private final String SYSTEM_CALL = "System error. Please call developer.";
	
	/**
	 * Pseudo-field name that marks the tagset id on the first line of a stored or copied comment.
	 * Ordinary rows may not use this name.
	 */
	private final String TAGSETID = "tagset_id";
	
	/**
	 * Field separator in the stored comment text, while clipboard and file text use a tab instead.
	 * It is also passed to String.split, so it is read as a regular expression there.
	 */
	private final String DELIMITER = "@@&&";
	private final String LINESEP = System.getProperty("line.separator");

	/**
	 * Section headers written to the log area before the error and warning lists.
	 */
	private final String ERR_TAG = "[Error]";
	private final String WAR_TAG = "[Warning]";
	
	private JPanel jPanel1 = new JPanel();
	private JPanel jPanel2 = new JPanel();
	private JPanel jPanel3 = new JPanel();
	private JPanel jPanel4 = new JPanel();
	private JPanel jPanel5 = new JPanel();
	private JPanel jPanel6 = new JPanel();
	protected JPanel jPanel7 = new JPanel();
	private BoxLayout boxLayout = new BoxLayout(jPanel1, BoxLayout.Y_AXIS);
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	
	protected JButton buttonPaste = new JButton();
	protected JButton buttonSave = new JButton();
	protected JButton buttonCopy = new JButton();
	protected JButton buttonInsert = new JButton();
	protected JButton buttonDelete = new JButton();
	protected JButton buttonWrite = new JButton();
	protected JButton buttonCancel = new JButton();

	/**
	 * Created in jbInit because they wrap components that must already exist.
	 */
	private JScrollPane jScrollPane1 ;
	private JScrollPane jScrollPane2 ;
	
	private JLabel lblTagsetID = new JLabel();
	private JLabel lblPanelID = new JLabel();
	private JLabel lblStatus = new JLabel();
	protected JComboBox cmbPanelID = new JComboBox();
	protected JComboBox cmbStatus = new JComboBox();
	protected JTextField txtFieldTagsetID = new JTextField();
	protected JTextArea txtAreaLog = new JTextArea();

	protected TextFileUtility fileutil = new TextFileUtility(this);
	
    /**
     * The order matters: initInformation creates updComs and cmtColumns, initUpdComs fills them
     * from the parent selection, and initComponent reads them. Any exception is logged and a
     * generic error dialog is shown, which can leave the dialog only partly initialised.
     */
    public StCommentDesignateDialog() {
        super(MainFrame.getFrame());
        try {
            jbInit();
            pack();
            initInformation();
            initUpdComs();
            initComponent();
        }catch (Exception e) {
        	writeToLog(STCOM_DAIALOG_EXP+"StCommentDesignateDialog().", e);
        	callSysErrDaiaolg();
        }
    }
    
    /**
     * Reads shared static state of DivisionPanel, so the parent table must be set up before this
     * dialog is built. Calling it again discards any collected cells and columns.
     */
    protected void initInformation() {
        tblInformation = DivisionPanel.tblInformation;
        tblMdl = (DivisionPanel.InfoSortTableModel) tblInformation.getModel();
        tblClmMdl = tblInformation.getColumnModel();
        comStat = DivisionPanel.dbsr.get("comment","permission");
        updComs = new Hashtable();
        cmtColumns = new TreeSet();
	}
	
	/**
	 * Examines each view column whose header contains "COMMENT". A selected cell's text becomes
	 * the key, and its CommentElm is fetched with the model column index because view and model
	 * orders may differ. For example, two selected cells both showing "A" give a single combo
	 * entry "A" backed by the first cell's element.
	 */
	protected void initUpdComs() {
        for(int unit = 0; unit < tblInformation.getColumnCount(); unit++) {
			TableColumn tc = tblClmMdl.getColumn(unit);
			String colName = (String) tc.getHeaderValue();
			if (colName.indexOf("COMMENT") != -1) {
				for (int row = 0; row < tblInformation.getRowCount(); row++) {
					if(tblInformation.isCellSelected(row, unit)){
						String key = (String) tblInformation.getValueAt(row, unit);
						CommentElm ce = tblMdl.getCommentElm(row, tblInformation.convertColumnIndexToModel(unit));
						if (!updComs.containsKey(key)){
							updComs.put(key, ce);
						}
					}
				}
				cmtColumns.add(new Integer(unit));
			}
		}
	}
	
	// tagset_idの重複チェック
	private List checkSameTagsetID(String tag_id) {
		List retl = new ArrayList();
		if (tag_id != null && tag_id.length()!=0){
			List la = getSelectedRows();
			Object [] cmtcolsa =cmtColumns.toArray();
			for (int num=0; num<la.size();num++){
				int row = ((Integer)la.get(num)).intValue();
				String id = tblMdl.getEntryElm(row).getAccession();
				for (int r = 0; r < cmtcolsa.length; r++) {
					int c = ((Integer)cmtcolsa[r]).intValue();
					// Only unselected cells are compared, because the selected ones are about to
					// receive the new comment.
					if(!tblInformation.isCellSelected(row, c)) {
						CommentElm ce = tblMdl.getCommentElm(row, tblInformation.convertColumnIndexToModel(c));
						if (ce != null){
							String cont = ce.getComment();
							if (id != null && cont != null){
								String selecttag = splitComment(cont,DELIMITER)[0];
								if (tag_id.equals(selecttag)){
									retl.add(id);
								}
							}
						}
					}
				}

			}
		}
		return retl;
	}
	
	// 選択されたセルのあるrowを返す
	private List getSelectedRows() {
		List retl = new ArrayList();
		Object [] cmtcolsa =cmtColumns.toArray();
		for (int row = 0; row < tblMdl.getRowCount(); row++) {
			for (int r = 0; r < cmtcolsa.length; r++) {
				int c = ((Integer)cmtcolsa[r]).intValue();
				if(tblInformation.isCellSelected(row, c)) {
					retl.add(new Integer(row));
					break;
				}
			}
		}
		return retl;
	}

	// DBから読み込んだコメントをフォーマットする
	// tagset_id
	private String[] splitComment(String comment, String DILIMITER) {
		String[] retc = new String[]{"",""};
		// tag_id, "\n", 区切り文字 ,の順
		if (comment != null && comment.length()!= 0) {
			String[] strarray =comment.split("\n",2);;
			String[] tagsetid = strarray[0].split(DILIMITER);
			
			// tag_id　だけの判別
			if (tagsetid != null && tagsetid[0].equals(TAGSETID)){
				// tag_idの値確認
				if (tagsetid.length > 1 && tagsetid[1].length() > 0){
					retc[0] = tagsetid[1];
				}
				// comment text
				if (strarray.length > 1 && strarray[1].length() > 0){
					retc[1] = strarray[1];
				}
			} else {
				retc[1] = comment;
			}
		}
		return retc;
	}

    /**
     * Stacks six panels vertically: Panel-ID and Status combos, Save/Paste/Copy, the tagset id
     * field, the row table, Insert/Delete/Write/Cancel, and the log area. The dialog is modal and
     * only hides when the window is closed; Cancel and a successful write dispose it. Font style 1
     * is Font.BOLD.
     */
    private void jbInit() throws Exception {
        this.setTitle("Structured Comment");
        this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        this.setModal(true);
        dndtable.getTableHeader().setReorderingAllowed(false);
        dndtable.getTableHeader().setResizingAllowed(true);
        // Keeps the "No." column between 20 and 30 pixels wide.
        TableColumn tc = dndtable.getColumn("No.");
        tc.setMinWidth(20);
        tc.setMaxWidth(30);
        
        jScrollPane1  = new JScrollPane(dndtable);
        jScrollPane1.setPreferredSize(new Dimension(350,250));
        jScrollPane2  = new JScrollPane(txtAreaLog);
        buttonCopy.setText("Copy");
        buttonCopy.setFont(new Font("Dialog", 1, 12));
        buttonCopy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonCopy_actionPerformed(e);
            }
        });
        buttonSave.setText("Save");
        buttonSave.setFont(new Font("Dialog", 1, 12));
        buttonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonSave_actionPerformed(e);
            }
        });
        buttonPaste.setText("Paste");
        buttonPaste.setFont(new Font("Dialog", 1, 12));
        buttonPaste.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonPaste_actionPerformed(e);
            }
        });
        
        cmbPanelID.setFont(new Font("Dialog", 1, 12));
        cmbPanelID.setOpaque(false);
        cmbPanelID.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cmbPanelID_itemStateChanged(e);
            }
        });

        lblPanelID.setFont(new Font("Dialog", 1, 12));
        lblPanelID.setText("Panel-ID :");
        lblStatus.setFont(new Font("Dialog", 1, 12));
        lblStatus.setText("Status :");
        cmbStatus.setFont(new Font("Dialog", 1, 12));
        buttonInsert.setFont(new Font("Dialog", 1, 12));
        buttonInsert.setActionCommand("buttonInsert");
        buttonInsert.setText("Insert");
        buttonInsert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonInsert_actionPerformed(e);
            }
        });
        buttonDelete.setFont(new Font("Dialog", 1, 12));
        buttonDelete.setActionCommand("buttonDelete");
        buttonDelete.setText("Delete");
        buttonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonDelete_actionPerformed(e);
            }
        });
        buttonWrite.setFont(new Font("Dialog", 1, 12));
        buttonWrite.setActionCommand("buttonWrite");
        buttonWrite.setText("Write to DB");
        buttonWrite.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonWrite_actionPerformed(e);
            }
        });
        buttonCancel.setFont(new Font("Dialog", 1, 12));
        buttonCancel.setActionCommand("buttonCancel");
        buttonCancel.setText("Cancel");
        buttonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	buttonCancel_actionPerformed(e);
            }
        });
        lblTagsetID.setFont(new Font("Dialog", 1, 12));
        lblTagsetID.setText("Tagset-ID :");

        txtFieldTagsetID.setMinimumSize(new Dimension(64, 21));
        txtFieldTagsetID.setPreferredSize(new Dimension(220, 21));
        

        txtAreaLog.setText("");
        txtAreaLog.setLineWrap(true);

        jPanel1.setLayout(boxLayout);
        jPanel7.setPreferredSize(new Dimension(100, 100));

        jScrollPane2.setPreferredSize(new Dimension(330, 90));

        jPanel2.add(lblPanelID, null);
        jPanel2.add(cmbPanelID, null);
        jPanel2.add(lblStatus, null);
        jPanel2.add(cmbStatus, null);
        jPanel3.add(buttonSave, null);
        jPanel3.add(buttonPaste, null);
        jPanel3.add(buttonCopy, null);
        jPanel4.setLayout(borderLayout1);
        jPanel4.add(jScrollPane1);
        jPanel5.add(buttonInsert, null);
        jPanel5.add(buttonDelete, null);
        jPanel5.add(buttonWrite, null);
        jPanel5.add(buttonCancel, null);
        jPanel6.add(lblTagsetID, null);
        jPanel6.add(txtFieldTagsetID, null);
        jPanel7.setLayout(borderLayout2);
        jPanel7.add(jScrollPane2);
        
        jPanel1.add(jPanel2, null);
		jPanel1.add(jPanel3, null);
		jPanel1.add(jPanel6, null);
		jPanel1.add(jPanel4, null);
        jPanel1.add(jPanel5, null);
        jPanel1.add(jPanel7, null);
        this.getContentPane().add(jPanel1, null);
    }

//  Initialized the component status
    public void initComponent() {
    	String [] comps = new String[this.updComs.size()];
    	Enumeration enm = updComs.keys();
    	int ptr = 0;
    	while (enm.hasMoreElements()) {
    		comps[ptr] = (String)enm.nextElement();
    		ptr++;
    	}
        QuickSort qs = new QuickSort(comps);
        Object[] arry = qs.sort();
    	for (int count=0; count < arry.length; count++) {
    		cmbPanelID.addItem(arry[count]);
    	}
        cmbPanelID.setSelectedIndex(0);
        CommentElm ce = (CommentElm)updComs.get(cmbPanelID.getSelectedItem());
	    // May be null when the permission has no status name, in which case idx stays -1 and index
	    // 0 is used.
	    String sta = (String)comStat.getStatus(ce.getPermission());
	    int idx = -1;

	    Enumeration enu = comStat.getStatuses();
	    int count=0;
	    // DBから読み込んだものかstatusをセットする
        while (enu.hasMoreElements()) {
        	String key = (String)enu.nextElement();
	        cmbStatus.addItem(key);
	        if (sta != null && sta.equals(key)) {
	        	idx = count;
	        }
	        count++;
	    }
        if (idx == -1) {
	        cmbStatus.setSelectedIndex(0);
	    } else {
	    	cmbStatus.setSelectedIndex(idx);
	    }

        setComment(ce.getComment(),DELIMITER);
    }

	// 初回のコンボボックス作成時のitemStateChangeイベントで上書きされないようにする。
    void cmbPanelID_itemStateChanged(ItemEvent e) {
		if (cmbPanelID_itemStateChangedCalled == 0) {
			cmbPanelID_itemStateChangedCalled = 1;
		} else if (cmbPanelID_itemStateChangedCalled > 0 
				&& e.getStateChange() == ItemEvent.SELECTED) {
			CommentElm ce = (CommentElm) updComs.get(cmbPanelID.getSelectedItem());
			setComment(ce.getComment(),DELIMITER);
		    String sta = (String)comStat.getStatus(ce.getPermission());
		    int idx2 = -1;
		    for (int count = 0; count < cmbStatus.getItemCount() && idx2 == -1
			    ; count++) {
		    	String key = (String)cmbStatus.getItemAt(count);
		    	if (key != null && key.equals(sta)) {
		    		idx2 = count;
		    	}
		    }
		    if (idx2 == -1) {
		        cmbStatus.setSelectedIndex(0);
		    } else {
		    	cmbStatus.setSelectedIndex(idx2);
		    }
		}
    }

    /**
     * Ends any cell edit first, then parses clipboard text with a tab as the delimiter, so text
     * from Copy round-trips. Any failure is logged and shown as an error dialog. A successful
     * paste replaces every row and the tagset id.
     */
    void buttonPaste_actionPerformed(ActionEvent e) {
        if (dndtable.isEditing()) {
            dndtable.getCellEditor().stopCellEditing();
        }
        try {
            Transferable contents = this.getToolkit().getSystemClipboard().getContents(null);
	        if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)){
	            setComment((String)contents.getTransferData(DataFlavor.stringFlavor),"\t");
	        }
		} catch (Exception e1) {
        	writeToLog(STCOM_DAIALOG_EXP+"buttonPaste_actionPerformed().", e1);
            JOptionPane.showMessageDialog(this,"Paste to Failed." ,"ERROR" ,JOptionPane.ERROR_MESSAGE);
		}
    }

    /**
     * Commits an active cell edit, then builds "tagset_id\t<id>", appends the rows serialised with
     * tabs and a trailing "\n", and places the result on the system clipboard. The StringSelection
     * is passed as both the contents and the owner.
     */
    void buttonCopy_actionPerformed(ActionEvent e) {
        if (dndtable.isEditing()) {
            dndtable.getCellEditor().stopCellEditing();
        }
		StringBuffer sb = new StringBuffer();
        sb.append(TAGSETID).append("\t");
        String tag_id = txtFieldTagsetID.getText();
        if (tag_id != null) {
        	sb.append(tag_id);
        }
        StcomData sd = new StcomData(model);
		sb.append(sd.getDataStr("\t"));
	    sb.append("\n");
		// クリップボードへコピー
		try{
			StringSelection stsel = new StringSelection(sb.toString());
			this.getToolkit().getSystemClipboard().setContents(stsel, stsel);
		} catch (Exception e1) {
        	writeToLog(STCOM_DAIALOG_EXP+"buttonCopy_actionPerformed().", e1);
	        JOptionPane.showMessageDialog(this,"Copy to Failed." ,"ERROR" ,JOptionPane.ERROR_MESSAGE);
		}
    }

    /**
     * Writes the same text as Copy, without the trailing newline, through TextFileUtility. It does
     * nothing when both the tagset id field and the table are empty.
     */
    void buttonSave_actionPerformed(ActionEvent e) {
        if (dndtable.isEditing()) {
            dndtable.getCellEditor().stopCellEditing();
        }
        String tag_id =  txtFieldTagsetID.getText();
        if (tag_id.length() == 0 && model.getRowCount() == 0){
        	return;
        }
		StringBuffer sb = new StringBuffer();
        sb.append(TAGSETID).append("\t");
        if (tag_id != null){
        	sb.append(tag_id);
        }
		StcomData sd = new StcomData(model);
		sb.append(sd.getDataStr("\t"));
	    fileutil.setTitle("Save file");
	    fileutil.saveText(sb.toString());


    }

    /**
     * Removes the selected rows from the highest index down, so each removal leaves the indices
     * still to be removed unchanged. For example, with rows {1,3} selected, row 3 goes first;
     * going upward would remove row 1 and then the old row 4.
     */
    void buttonDelete_actionPerformed(ActionEvent e) {
        if (dndtable.isEditing()) {
            dndtable.getCellEditor().stopCellEditing();
        }
        int[] selRows = dndtable.getSelectedRows();
        if (selRows == null || selRows.length <= 0){
            return;
        }

        for (int r = selRows.length-1; r >= 0; r--) {
            model.removeRow(selRows[r]);
        }
    }

    /**
     * Inserts an empty row at the selected row's index, or at the end when nothing is selected;
     * both fallback branches give the current row count. The rectangle asked for is one row past
     * the last, which scrolls the view to the table's end.
     */
    void buttonInsert_actionPerformed(ActionEvent e) {
        if (dndtable.isEditing()) {
            dndtable.getCellEditor().stopCellEditing();
        }

		int selectedIndex = dndtable.getSelectedRow();
        if (selectedIndex < 0) {
            if (model.getRowCount() > 0) {
                selectedIndex =  model.getRowCount();
            } else {
                selectedIndex = 0;
            }
        }
        model.insertRow("", "", selectedIndex);
        Rectangle rect = dndtable.getCellRect(model.getRowCount(), 0, true);
        dndtable.scrollRectToVisible(rect);
    }

    /**
     * Logs the call and disposes the dialog without storing anything.
     */
    void buttonCancel_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("StCommentDesignateDialog:buttonCancel_actionPerformed() was called." );
    	super.dispose();
    }


    /**
     * Validates before writing. A status other than "NO CHOICE" is required. The trimmed tagset id
     * and each row are checked into error and warning lists, a clashing tagset id in the same
     * entries is added as an error, and both lists go to the log area. Errors stop the write,
     * warnings only notify, and the user must then confirm before updateComment runs.
     */
    void buttonWrite_actionPerformed(ActionEvent e) {
        if (dndtable.isEditing()) {
            dndtable.getCellEditor().stopCellEditing();
        }

		String senm = (String) cmbStatus.getSelectedItem();
        if (senm.equals("NO CHOICE")) {
            JOptionPane.showMessageDialog(this,"Please,Select Status." ,"ERROR" ,JOptionPane.ERROR_MESSAGE);
        	return;
        }
        
        txtAreaLog.setText("");
        List errlist = new ArrayList();
        List warlist = new ArrayList();
        
        String tagsetid = txtFieldTagsetID.getText().trim();
        StcomData sd1 = new StcomData(model);
        Object[][] nameValue = sd1.getData();
        
        try {
            // tag_id format check
            checkTagsetFormat(tagsetid, errlist, warlist);
            
            // element check
            checkNameValueFormat(nameValue, errlist, warlist);
            
        } catch (Exception e1) {
			writeToLog(STCOM_DAIALOG_EXP+"buttonWrite_actionPerformed().", e1);
			callSysErrDaiaolg();
			return;
		}
        
        // tagset_idの重複チェック
       	List list = checkSameTagsetID(tagsetid);
        if (list.size() > 0) {
            errlist.add("Tagset_ID :2 or more ["+tagsetid+"] tagset_id in the entry. "+list.toString());
        }
        
        // エラーメッセージ、ワーニングメッセージ作成
        outErrToTxtarea(ERR_TAG, errlist);
        outErrToTxtarea(WAR_TAG, warlist);

        if (errlist.size() > 0){
            JOptionPane.showMessageDialog(this,"Validation Error." ,"ERROR" ,JOptionPane.ERROR_MESSAGE);
            return;
        } else if(warlist.size() > 0){
        	JOptionPane.showMessageDialog(this,"Validation Warning." , "WARNING" , JOptionPane.WARNING_MESSAGE);
        }
        // Moves the caret to the start so the top of the new log is shown.
        txtAreaLog.setCaretPosition(0);
        if (JOptionPane.showConfirmDialog(this,"Are you sure?","Confirm Dialog", JOptionPane.YES_NO_OPTION,
      		      JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION){
            return;
        }
        
        try {
        	// ok comment 内容update
        	String set_tag = TAGSETID+DELIMITER+tagsetid;
        	// The stored text is "tagset_id" + DELIMITER + id followed by the rows serialised with
        	// DELIMITER, which is the layout splitComment reads back.
        	String set_comment = sd1. getDataStr(DELIMITER);
            updateComment(set_tag+set_comment);
        } catch (Exception e1) {
        	if (e1 instanceof ClassNotFoundException) {
	        	writeToLog("Checking Class for \"COMMENT/line\" was not found at updateComment().", e1);
        	}else {
        		writeToLog(STCOM_DAIALOG_EXP+"updateComment().", e1);
        	}
            callSysErrDaiaolg();
        }
    }
    
    /**
     * Lexical findings from LexQualTagsetId are errors and those from LexQualTagsetIdRegVal are
     * warnings. Passing TAGSETID as the tag makes each message start with "Tagset_ID: " and no row
     * label.
     */
    private void checkTagsetFormat(String tag_id, List errlist, List warlist) throws Exception {
    	errlist.addAll(checkFormat(tag_id, new LexQualTagsetId(), TAGSETID, "Tagset_ID"));
    	warlist.addAll(checkFormat(tag_id, new LexQualTagsetIdRegVal(), TAGSETID, "Tagset_ID"));
    }

    /**
     * Checks each row, labelled "No." plus the model's column 0 value. A name equal to "tagset_id"
     * is an error; LexStcmtQual findings are errors and LexStcmtQualRegVal findings are warnings.
     * An empty value is only a warning, and a non-empty one is checked by LexStcmtValue.
     */
    private void checkNameValueFormat(Object[][] nameValue, List errlist, List warlist) throws Exception {
        HashMap hm = new HashMap(nameValue.length);
        for (int count = 0; count < nameValue.length; count++) {
        	String vc = model.getValueAt(count,0).toString();
        	String no = new StringBuilder().append("No.").append(vc).toString();
        	String name,value;
        	name = (String) nameValue[count][0];
        	value = (String) nameValue[count][1];
        	if (name.equals(TAGSETID)) {
        		errlist.add(new StringBuilder().append(no).append(" ").append("Name").append(": ").append(TAGSETID).append(" is found.").toString());
        	}
        	// Name format check
    		errlist.addAll(checkFormat(name, new LexStcmtQual(), no, "Name"));
    		warlist.addAll(checkFormat(name, new LexStcmtQualRegVal(), no, "Name"));

        	// Value format check
    		if (value.length() == 0) {
                warlist.add(new StringBuilder().append(no).append(" ").append("Value")
						.append(": There is no Value or spaces only.").toString());
        	} else {
        		errlist.addAll(checkFormat(value, new LexStcmtValue(), no, "Value"));
        	}
        	
            // name 重複チェック
    		if (hm.containsKey(name)) {
				String no_d = (String) hm.get(name);
				warlist.add(new StringBuilder().append("No.")
						.append(no_d).append(",").append(vc).append(" ")
						.append("Name").append(":")
						.append(" 2 or more [").append(name).append(
								"] name are found.").toString());
			} else if (name.length() > 0) {
				hm.put(name, vc);
			}
        }
    }
    
    // 型チェック
	private List checkFormat(String target, Lexical lx, String tag, String type)
		throws Exception {
		
		ValueError[] valErr=lx.checkDetail(target);
		List errlist = new ArrayList(valErr.length);
		for (int count=0 ; count < valErr.length; count++ ){
			StringBuffer sb = new StringBuffer();   
			if (tag.equals(TAGSETID)){
				sb.append(type+": ");
			} else {
				sb.append(tag+" "+type+": ");
			}
			if (valErr[count] instanceof NotRegulationValueError) {
				sb.append("[" + target + "] is not defined in standard list.");
			} else {
				if (valErr[count] instanceof InvalidLengthError ||
						valErr[count] instanceof InvalidLengthStcmtQual) {
					sb.append("Invalid Length");
				} else if (valErr[count] instanceof InvalidCharError ||
						valErr[count] instanceof InvalidCharStcmtQual) {
					sb.append("Invalid Char");
				} else if(valErr[count] instanceof InvalidArrangedValueError ||
						valErr[count] instanceof InvalidValueStcmtQual){
					sb.append("Invalid Value");
				} 
				sb.append(": "+target);
			}
			errlist.add(sb.toString());
		}
		return errlist;
	}
	
	// エラーメッセージ、ワーニングメッセージ作成
	private void outErrToTxtarea(String before, List err) {
		txtAreaLog.append(before);
		txtAreaLog.append(LINESEP);
		if (err.size() > 0) {
			for (int count = 0; count < err.size(); count++) {
				txtAreaLog.append((String) err.get(count));
				txtAreaLog.append(LINESEP);
			}
		} else {
			txtAreaLog.append("none");
			txtAreaLog.append(LINESEP);
		}
	}
	
	/**
	 * Stores the edited text through a CommentElm built on the main connector. A null connector or
	 * an unknown status id is logged and shown as a system error, leaving the dialog open. If
	 * getStatus is false, nothing happens and no message is shown. On success the element gets the
	 * text, the permission id and comment type 1 before exuviate is called.
	 */
	private void updateComment(String comment) throws Exception {
		// DB更新
		IConnector con = MainFrame.getConnector();
		if (con == null) {
			AppBase.throwError("Connector was null at updateComment()."); 
			AppBase.dumpSharedBuf();
			callSysErrDaiaolg();
			return;
		}
			
		CommentElm ce = new CommentElm(con);
		if (ce != null) {
			if (ce.getStatus()){
				short p = comStat.getKeyId((String)cmbStatus.getSelectedItem());
				if (p == -1) {
					AppBase.throwError("permission >"+(String)cmbStatus.getSelectedItem()+
							" was not found at updateComment().");
					AppBase.dumpMessage();
                    AppBase.clear();
                    callSysErrDaiaolg();
                    if (con != null) {
                        con = null;  
                    }
					return;
				}
				ce.setComment(comment);
				ce.setPermission(p);
				ce.setCommentType((short) 1);
				// When exuviate returns false, the failure is logged and shown, and the table is not
				// updated and the dialog stays open.
				if (!ce.exuviate()) {
					AppBase
							.throwError("CommentElm:exuviate() failed at updateComment()."
									+ LINESEP
									+ "Failed CommentElm information. cm_id:"
									+ ce.getCmId()
									+ " comment:"
									+ ce.getComment()
									+ " permission:"
									+ ce.getPermission()
									+ " last_update:"
									+ ce.getLastUpdate());
					AppBase.dumpMessage();
					AppBase.clear();

					callSysErrDaiaolg();
					return;
				}
				
				// Every selected comment cell receives the same element, including cells listed
				// under other Panel-ID keys, not just the key shown in the combo.
				for (int unit = 0; unit < tblClmMdl.getColumnCount(); unit++) {
					TableColumn placer = tblClmMdl.getColumn(unit);
					String colName = (String) placer.getHeaderValue();
					if (colName.indexOf("COMMENT") != -1) {
						for (int row = 0; row < tblMdl.getRowCount(); row++) {
							if (tblInformation.isCellSelected(row, unit)) {
								// update
								tblMdl.updCommentElm(row, tblInformation
										.convertColumnIndexToModel(unit), ce);
							}
						}
					}
				}
				
				// Cell幅調整
				setColumnSizeToWidestCell(tblInformation);
				
				// アナウンスメッセージ
				JOptionPane.showMessageDialog(this,"Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n" ,"MESSAGE" ,JOptionPane.WARNING_MESSAGE);
				super.dispose();
				
			}
		}
    }
    
    // コメントを分解してテーブルとtagset_idにセットする
    private void setComment(String comment, String DILIMITER) {
    	// 全部削除する
    	model.clearAllRows();
    	txtFieldTagsetID.setText("");

        if (comment ==null) {
        	return;
        }
        // tag_id
        String[] strarray = splitComment(comment,DILIMITER);
        if (strarray[0].length() > 0) {
        	txtFieldTagsetID.setText(strarray[0]);
        }
        // comment text
        if (strarray[1].length() > 0) {
        	StcomData sd = new StcomData(strarray[1],DILIMITER);
        	Object[][] rows =  sd.getData();
        	if (rows != null && rows.length > 0){
            	model.addData(rows);
        	}

        }
		model.fireTableDataChanged();
    }
    
    /**
     * Modeling to make the appearance of Coll the width where there was
     * the most contents in the line written. 
     * 
     * @param table 処理対象となるテーブル
     */
    private void setColumnSizeToWidestCell(JTable table) {
		int max = 0;
        int span = 10;
        int colCount = table.getColumnCount(); //get the number of columns.
        
        //one at a time, check each column.
        for (int colIndex = 0; colIndex < colCount; colIndex++) {
            TableColumn col = table.getColumnModel().getColumn(colIndex);
            max = 0;

            int rowCount = table.getRowCount(); //get the number of rows
            //examine each row in the current column.
            for (int row = 0; row < rowCount; row++) {
                int cellWidth = table
                        .getCellRenderer(row, colIndex)
                        .getTableCellRendererComponent(table,
                                table.getValueAt(row, colIndex), false, false,
                                row, colIndex).getPreferredSize().width;

                //if this column is wider than any seen so far,
                //then set max to this width.
                max = (cellWidth > max) ? cellWidth : max;
            }
            
            JTableHeader header = new JTableHeader();
            int headerWidth = table
                    .getCellRenderer(0, colIndex)
                    .getTableCellRendererComponent(table,
                            col.getHeaderValue(), false,
                            false, 0, 0).getPreferredSize().width;
            max = (headerWidth > max) ? headerWidth : max;
            
            max = max + span;
            col.setPreferredWidth(max);
        }
    }
    
	/**
	 * Stores the agent that firePhantom notifies; while it is unset, firePhantom does nothing.
	 */
	public void setTransactionEventAgent(TransactionEventAgent xAgent) {
		this.xAgent = xAgent;
	}
	
	void firePhantom() {
		if (xAgent != null) {
			// Fires event code 3 on the agent set through setTransactionEventAgent.
			xAgent.fire(3);
		}
	}
	
	/**
	 * Logs the message followed by the exception's text on the next line, then flushes the shared
	 * log buffer.
	 */
	private void writeToLog(String stMsg, Exception e1) {
		AppBase.throwError(stMsg+LINESEP+e1.toString());
		AppBase.dumpSharedBuf();
	}

	// システムエラーダイアログを出す
	private void callSysErrDaiaolg() {
        JOptionPane.showMessageDialog(this,SYSTEM_CALL,"ERROR" ,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * This method makes this dialog visible. 
	 */
	public void showDialog(){
	    AppBase.throwMessage("StCommentDesignateDialog:showDialog() was called.");
	    // message handler を MainFrame に追加
	    ((MainFrame)MainFrame.getFrame()).addMessageHandler(messageHandler);
	    AppBase.dumpSharedBuf();
	    setVisible(true);
	}
}
