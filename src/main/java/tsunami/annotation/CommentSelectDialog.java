/*
 * Modal dialog that shows one comment (its text, panel ID and permission status) and selects
 * matching cells in the information table shared through DivisionPanel. A match is a cell in a
 * column whose header contains "COMMENT" and whose comment has the same cm_id (Select All) or the
 * same text (Select by cont.). The two-argument constructor reads the table, its models and the
 * status lookup from static fields of DivisionPanel, so these must be set first; otherwise the
 * exception is printed and later fields stay null. Selections go into the table's
 * TableSelectionModel, and view column indexes go into DivisionPanelUI.vecSelCol, which Cancel All
 * empties.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.CommentElm;
import tsunami.main.MainFrame;
import tsunami.util.DBStatus;
import tsunami.util.base.AppBase;

/**
 * CommentSelectDialog shows a comment and selects the table cells that carry it.
 */

public class CommentSelectDialog extends JDialog{
	JLabel lblCommentInformation = new JLabel();
	JLabel lblPanelID = new JLabel();
	JTextField tedPanelID = new JTextField("  public.1");
	JLabel lblComment = new JLabel();
	JScrollPane spaneComment = new JScrollPane();
	JTextArea tareaComment = new JTextArea("  This sequence is conducted by ...");

	JLabel lblStatus = new JLabel();
	JTextField tedStatus = new JTextField("  public");
	JButton butSelectAll = new JButton();
	JButton butCancelAll = new JButton();
	JButton butSelectbycont = new JButton();
	JButton butClose = new JButton();
	JPanel pnlRoot = new JPanel();
	Border rootBorder = BorderFactory.createEmptyBorder(15, 15, 15, 15);
	GridBagLayout rootLayout = new GridBagLayout();
	JPanel pnlID = new JPanel();
	BorderLayout pnlIDLayout = new BorderLayout();
	JPanel pnlStatus = new JPanel();
	BorderLayout pnlStatusLayout = new BorderLayout();
	JPanel pnlClose = new JPanel();
	FlowLayout pnlCloseLayout = new FlowLayout();

	/**
	 * Set only by the two-argument constructor; both selection buttons read its cm_id or text.
	 */
	private CommentElm commElm = null;
	private String panelID = null;
	/**
	 * Maps a permission value to the status text shown in tedStatus.
	 */
	private DBStatus comStat = null;
	/**
	 * These four are cached from DivisionPanel's table so the button handlers can scan and select
	 * without looking them up again.
	 */
	private DivisionPanelTable tblInformation = null;
	private DivisionPanel.InfoSortTableModel tblMdl = null;
	private TableColumnModel tblClmMdl = null;
	private TableSelectionModel tblSelMdl = null;

	/**
	 * Creates the dialog for the given comment of the given panel.
	 */
	public CommentSelectDialog(CommentElm cElm,String panID) {
		super(MainFrame.getFrame());

		try{
				commElm = cElm;
				panelID = panID;
				comStat = DivisionPanel.dbsr.get("comment","permission");
				tblInformation = DivisionPanel.tblInformation;
				tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
				tblClmMdl = tblInformation.getColumnModel();
				tblSelMdl = tblInformation.getTableSelectionModel();
				// jbInit blanks the text fields, so initComponent must run after it or its values
				// would be overwritten.
				jbInit();
				initComponent();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog without a comment.
	 */
	public CommentSelectDialog() {
		super(MainFrame.getFrame());

		try{
			jbInit();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * For UI
	 */
	private void jbInit() throws Exception{
		// The window's own close control does nothing; only the Close button disposes the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The listener snaps the width back to the preferred width, so the user can change only
		// the height.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});
		// Font style 3 is bold plus italic; style 1 elsewhere is bold.
		lblCommentInformation.setFont(new java.awt.Font("Dialog", 3, 14));
		lblCommentInformation.setForeground(Color.blue);
		lblCommentInformation.setText("COMMENT Information");
		lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
		lblPanelID.setText("Panel-ID :");
		tedPanelID.setEditable(false);
		tedPanelID.setText("");
		lblComment.setFont(new java.awt.Font("Dialog", 1, 12));
		lblComment.setText("Comment :");
		spaneComment.setAutoscrolls(true);
		lblStatus.setFont(new java.awt.Font("Dialog", 1, 12));
		lblStatus.setText("Status :");
		tedStatus.setEditable(false);
		tedStatus.setText("");
		butSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butSelectAll.setText("Select All");
		butSelectAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butSelectAll_actionPerformed(e);
			}
		});
		butCancelAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancelAll.setText("Cancel All");
		butCancelAll.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCancelAll_actionPerformed(e);
			}
		});
		butSelectbycont.setFont(new java.awt.Font("Dialog", 1, 12));
		butSelectbycont.setText("Select by cont.");
		butSelectbycont.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butSelectbycont_actionPerformed(e);
			}
		});
		butClose.setFont(new java.awt.Font("Dialog", 1, 12));
		butClose.setText("Close");
		butClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClose_actionPerformed(e);
			}
		});
		tareaComment.setText("");
		tareaComment.setWrapStyleWord(true);
		tareaComment.setEditable(false);
		tareaComment.setLineWrap(true);
		tareaComment.setColumns(67);
		tareaComment.setRows(7);
		this.setResizable(true);
		// Modal, so setVisible in showDialog blocks until the dialog is disposed.
		this.setModal(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(pnlRoot, java.awt.BorderLayout.CENTER);
		pnlRoot.setLayout(rootLayout);
		pnlRoot.setBorder(rootBorder);
		// Grid rows: 0 title; 1 comment label and panel ID; 2 the comment area spanning both
		// columns, the only cell with vertical weight, so it takes extra height; 3 status; 4 and 5
		// the selection buttons. Close sits below the grid.
		pnlRoot.add(lblCommentInformation,   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlRoot.add(lblComment,   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		pnlID.setLayout(pnlIDLayout);
		pnlID.add(lblPanelID, java.awt.BorderLayout.WEST);
		pnlID.add(tedPanelID, java.awt.BorderLayout.CENTER);
		pnlRoot.add(pnlID,   new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlRoot.add(spaneComment,   new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		spaneComment.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		spaneComment.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spaneComment.getViewport().add(tareaComment, null);
		pnlStatusLayout.setHgap(5);
		pnlStatus.setLayout(pnlStatusLayout);
		pnlStatus.add(lblStatus, java.awt.BorderLayout.WEST);
		pnlStatus.add(tedStatus, java.awt.BorderLayout.CENTER);
		pnlRoot.add(pnlStatus,   new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		pnlRoot.add(butSelectAll,   new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlRoot.add(butCancelAll,   new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlRoot.add(butSelectbycont,   new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		pnlClose.setLayout(pnlCloseLayout);
		pnlClose.add(butClose, null);
		getContentPane().add(pnlClose, java.awt.BorderLayout.SOUTH);
	}

	/**
	 * Logs the call and shows the dialog.
	 */
	public void showDialog(){
		// Logs the call and flushes the AppBase message buffer; an IOException is only printed and
		// the dialog still opens.
		AppBase.throwMessage("CommentSelectDialog:showDialog() was called.");
		try{
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		this.setVisible(true);
	}

    /*
     * Show component values.
     */
	private void initComponent(){
		// With no comment, or when its status is false, the fields stay blank as jbInit left them.
		if(commElm == null || !commElm.getStatus()){}
		else{
			tareaComment.setText(commElm.getComment());
			tedPanelID.setText(panelID);
			tedStatus.setText((String)comStat.getStatus(commElm.getPermission()));
		}
	}

	/**
	 * <code>butSelectAll_actionPerformed(ActionEvent)</code> selects all cells with the same cm_id in the COMMENT columns.
	 * @param e the action event.
	 */
	void butSelectAll_actionPerformed(ActionEvent e){
		// Example: if cm_id 42 sits in two rows of one COMMENT column and one row of another,
		// three cells are selected. Each column's view index is added once, and the message reads
		// "Selected 3 cells."
		long cmId = commElm.getCmId();
		// Only the cell selection is cleared here; vecSelCol keeps columns from earlier selections
		// until Cancel All.
		tblSelMdl.clearSelection();
		int cnt =0;
		for(int cLen=0;cLen<tblClmMdl.getColumnCount();cLen++){
			// Header match is a case-sensitive substring test, and it assumes every header value
			// is a String.
			if(((String)(tblClmMdl.getColumn(cLen)).getHeaderValue()).indexOf("COMMENT") != -1){
				// Rows are scanned over the model's row count, and rLen is used unconverted both
				// to read the model and to select.
				for(int rLen=0;rLen<tblMdl.getRowCount();rLen++){	// Get the table row count directly.
					CommentElm cElm = tblMdl.getCommentElm(rLen,tblInformation.convertColumnIndexToModel(cLen));
					if(cElm != null){
						if(cElm.getCmId() == cmId){
							// The selection is keyed by model column, while vecSelCol records the
							// view column.
							tblSelMdl.addSelection(rLen,tblInformation.convertColumnIndexToModel(cLen));	// Uses the model index of the view column
							// Vector:vecSelCol
							if( !DivisionPanelUI.vecSelCol.contains(new Integer(cLen)) )
								DivisionPanelUI.vecSelCol.addElement(new Integer(cLen));
							cnt++;
						}
					}
				}
			}
		}

		// No message when nothing matched, but the table is repainted in both cases so the cleared
		// selection shows.
		if(cnt > 0)
			JOptionPane.showMessageDialog(this,"Selected "+cnt+" cells."
																		,"MESSAGE",JOptionPane.INFORMATION_MESSAGE);
		tblInformation.repaint();
	}

	/**
	 * <code>butCancelAll_actionPerformed(ActionEvent)</code> clears the whole selection.
	 * @param e the action event.
	 */
	void butCancelAll_actionPerformed(ActionEvent e){
		// Clears both the cell selection and the recorded columns, the two places the select
		// buttons write to.
		tblSelMdl.clearSelection();
		DivisionPanelUI.vecSelCol.removeAllElements();
		tblInformation.repaint();
	}

	/**
	 * <code>butSelectbycont_actionPerformed(ActionEvent)</code> selects all cells with the same comment text in the COMMENT columns.
	 * @param e the action event.
	 */
	void butSelectbycont_actionPerformed(ActionEvent e){
		Object oCont = null;
		Object cCont = null;
		String cont ;
		// A missing comment is compared as "", so it matches cells whose comment is null or empty.
		if(commElm.getComment() == null)
			cont = new String("");
		else
			cont = commElm.getComment();

		tblSelMdl.clearSelection();
		int cnt =0;
		for(int cLen=0;cLen<tblClmMdl.getColumnCount();cLen++){
			if(((String)(tblClmMdl.getColumn(cLen)).getHeaderValue()).indexOf("COMMENT") != -1){
				for(int rLen=0;rLen<tblMdl.getRowCount();rLen++){	// Get the table row count directly.
					CommentElm cElm = tblMdl.getCommentElm(rLen,tblInformation.convertColumnIndexToModel(cLen));
					// A null comment on a cell likewise becomes "" for the comparison below.
					if(cElm == null || cElm.getComment() == null){
						cCont = new String("");
					}else
						cCont = cElm.getComment();
					// Cells with no comment element are never selected, even when the search text
					// is "".
					if(cElm != null){
						if(cont.equals((String)cCont)){
							tblSelMdl.addSelection(rLen,tblInformation.convertColumnIndexToModel(cLen));	// Uses the model index of the view column
							// Vector:vecSelCol
							if( !DivisionPanelUI.vecSelCol.contains(new Integer(cLen)) )
								DivisionPanelUI.vecSelCol.addElement(new Integer(cLen));
							cnt++;
						}
					}
				}
			}
		}

		if(cnt > 0)
			JOptionPane.showMessageDialog(this,"Selected "+cnt+" cells."
																		,"MESSAGE",JOptionPane.INFORMATION_MESSAGE);
		tblInformation.repaint();

	}

  /**
	 * <code>butCancelthis_actionPerformed(ActionEvent)</code> closes the dialog.
	 * @param e the action event.
	 */
	void butCancelthis_actionPerformed(ActionEvent e) {
		dispose();
	}

  /**
	 * <code>butSelectthis_actionPerformed(ActionEvent)</code> closes the dialog.
	 * @param e the action event.
	 */
	void butSelectthis_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * <code>butClose_actionPerformed(ActionEvent)</code> close dialog.
	 * @param e the action event.
	 */
	void butClose_actionPerformed(ActionEvent e){
		dispose();
	}

	/**
	 * <code>this_componentResized()</code> keeps the width at the preferred width.
	 */
	void this_componentResized(ComponentEvent e){
		// Example: dragged to 900 wide with a preferred width of 620, the dialog goes back to 620
		// wide and keeps the new height.
		Dimension dim = this.getSize();
		Dimension pDim = this.getPreferredSize();
		if(dim.width != pDim.width){
			dim.width = pDim.width;
			this.setSize(dim);
		}
	}

}
