/*
 * Modal dialog that lets the user build an ordered list of author entries: a typed name is
 * validated and looked up as a DictAuthorSet, shown in the right-hand search table, and the
 * selected result is then linked into the left-hand list before or after its selected row, or
 * unlinked from it. The left list starts from a shallow copy of the Vector passed to the
 * constructor and is held by cstmAuthTableModel, whose setTableModel rebuilds the rows after each
 * change. When a search finds nothing, makeNewAuth can register the name and reload the search
 * table with it. Callers use showDialog, which blocks until OK returns the edited Vector or Cancel
 * returns null.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.DictAuthorElm;
import tsunami.dblib.DictAuthorSet;
import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.base.AppBase;
import tsunami.util.lex.LexQualAbName;

public class SrchAuthorDialog extends JDialog {

	/**
	 * Taken from SubmitterPanel's static connector in the constructor and passed to every
	 * DictAuthorSet and DictAuthorElm this dialog builds.
	 */
	private IConnector connector = null;

	/**
	 * 登録された著者についての情報であるVectorを受け取る。
	 */
	private Vector vecAuthSet = null;

	/**
	 * 返す著者についての情報のVector
	 */
	private Vector vecRetAuthSet = null;
	/** TableModel */
	private cstmAuthTableModel authTblModel = new cstmAuthTableModel();
	/**
	 * Backs the search-result table tblSrcAuthor and holds the DictAuthorElm entries of the last
	 * successful lookup.
	 */
	private cstmSrcAuthTableModel srcAuthTblModel = new cstmSrcAuthTableModel();

	/**
	 * Groups the Before and After radio buttons so only one is selected; After is selected at
	 * start, so links go after the selected row by default.
	 */
	ButtonGroup grpLink = new ButtonGroup();
	JButton butOK = new JButton();

	JButton butCancel = new JButton();
	JButton butLink = new JButton();
	JButton butUnlink = new JButton();
	JButton butFind = new JButton();
	JLabel lblAuthor = new JLabel();
	JLabel lblName = new JLabel();
	JPanel pnlLinkPosi = new JPanel();
	JRadioButton rdoBefore = new JRadioButton();
	JRadioButton rdoAfter = new JRadioButton();
	JScrollPane spnAuthor = new JScrollPane();
	JScrollPane spnName = new JScrollPane();
	JTable tblAuthors = new JTable();
	JTable tblSrcAuthor = new JTable();
	JTextField tedFormal = new JTextField();
	TitledBorder titledBorder1;




	/**
	 *登録された著者についての情報であるVectorを受け取るConstructor.
	 */
	public SrchAuthorDialog(Vector vecAuthSet){
		super(MainFrame.getFrame());
		// Any exception during setup is printed and swallowed, so the constructor still returns
		// normally.
		try{
			connector = SubmitterPanel.connector;
			// Vector.clone is shallow: link and unlink change only this copy, so the caller's
			// Vector keeps its order and size if the dialog is cancelled, while the DictAuthorElm
			// objects themselves are shared.
			this.vecAuthSet = (Vector)vecAuthSet.clone();
			jbInit();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Places every component at fixed pixel positions (null layout, non-resizable window), wires
	 * the listeners, and loads the initial author list into tblAuthors.
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Link Position");
		this.setSize(new Dimension(631, 372));
		this.setResizable(false);
		this.getContentPane().setBackground(Color.lightGray);
		// Modal, so setVisible(true) in showDialog blocks until a button handler calls dispose.
		this.setModal(true);
		this.getContentPane().setLayout(null);
		lblAuthor.setFont(new java.awt.Font("Dialog", 3, 14));
		lblAuthor.setForeground(Color.blue);
		lblAuthor.setText("Author");
		lblAuthor.setBounds(new Rectangle(9, 10, 113, 24));
		tedFormal.setBounds(new Rectangle(371, 75, 239, 24));
		butFind.setFont(new java.awt.Font("Dialog", 1, 12));
		butFind.setText("Find");
		butFind.setBounds(new Rectangle(246, 75, 119, 30));
		butFind.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butFind_actionPerformed(e);
			}
		});

		spnAuthor.getViewport().setBackground(Color.lightGray);
		spnAuthor.setBorder(BorderFactory.createEtchedBorder());
		spnAuthor.setBounds(new Rectangle(371, 107, 239, 190));
		butOK.setFont(new java.awt.Font("Dialog", 1, 12));
		butOK.setText("OK");
		butOK.setBounds(new Rectangle(10, 306, 112, 29));
		butOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butOK_actionPerformed(e);
			}
		});

		butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancel.setText("Cancel");
		butCancel.setBounds(new Rectangle(498, 306, 112, 29));
		butCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCancel_actionPerformed(e);
			}
		});

		tblSrcAuthor.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				tblSrcAuthor_keyReleased(e);
			}
		});
		tblSrcAuthor.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				tblSrcAuthor_mouseReleased(e);
				// Link is enabled only while a search result is selected.
				if(tblSrcAuthor.getSelectedRowCount() != 0)
				{	butLink.setEnabled(true);	}
				else
				{	butLink.setEnabled(false);	}
			}
		});
		tblAuthors.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Unlink follows the selection in the linked-authors table the same way.
				if(tblAuthors.getSelectedRowCount() != 0)
				{	butUnlink.setEnabled(true);	}
				else
				{	butUnlink.setEnabled(false);	}
			}
		});
		butLink.setBounds(new Rectangle(246, 112, 119, 30));
		butLink.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butLink_actionPerformed(e);
			}
		});

		butLink.setText("Link");
		butLink.setFont(new java.awt.Font("Dialog", 1, 12));
		butLink.setToolTipText("");
		butLink.setEnabled(false);
		butUnlink.setBounds(new Rectangle(246, 150, 119, 30));
		butUnlink.setEnabled(false);
		butUnlink.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butUnlink_actionPerformed(e);
			}
		});

		butUnlink.setText("Unlink");
		butUnlink.setFont(new java.awt.Font("Dialog", 1, 12));
		butUnlink.setToolTipText("");
		spnName.setBounds(new Rectangle(10, 75, 227, 219));
		lblName.setFont(new java.awt.Font("Dialog", 1, 12));
		lblName.setText("Name");
		lblName.setBounds(new Rectangle(11, 43, 88, 28));
		tblAuthors.setModel(srcAuthTblModel);
		rdoBefore.setText("Before");
		rdoBefore.setBackground(Color.lightGray);
		rdoBefore.setBounds(new Rectangle(12, 22, 87, 25));
		rdoAfter.setSelected(true);
		rdoAfter.setText("After");
		rdoAfter.setBackground(Color.lightGray);
		rdoAfter.setBounds(new Rectangle(98, 22, 87, 25));
		pnlLinkPosi.setBackground(Color.lightGray);
		pnlLinkPosi.setBorder(titledBorder1);
		pnlLinkPosi.setBounds(new Rectangle(418, 17, 190, 51));
		pnlLinkPosi.setLayout(null);
		titledBorder1.setTitleFont(new java.awt.Font("Dialog", 1, 12));

		this.getContentPane().add(lblAuthor, null);
		this.getContentPane().add(spnName, null);
		this.getContentPane().add(butOK, null);
		this.getContentPane().add(lblName, null);
		this.getContentPane().add(butCancel, null);
		this.getContentPane().add(spnAuthor, null);
		this.getContentPane().add(tedFormal, null);
		this.getContentPane().add(butFind, null);
		this.getContentPane().add(pnlLinkPosi, null);
      pnlLinkPosi.add(rdoBefore, null);
      pnlLinkPosi.add(rdoAfter, null);
      this.getContentPane().add(butUnlink, null);
		this.getContentPane().add(butLink, null);

      spnAuthor.getViewport().add(tblSrcAuthor, null);
		spnName.getViewport().add(tblAuthors, null);

		/** 設定 */
		tblSrcAuthor.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblSrcAuthor.getTableHeader().setReorderingAllowed(false);
		tblSrcAuthor.getTableHeader().setResizingAllowed(false);
		tblAuthors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblAuthors.getTableHeader().setReorderingAllowed(false);
		tblAuthors.getTableHeader().setResizingAllowed(false);


		/** link */
		tblAuthors.setModel(authTblModel);
		authTblModel.setVecAuthSet(vecAuthSet);

		tblSrcAuthor.setModel(srcAuthTblModel);

		// Preselects the first linked author so Unlink and a Before/After link have a target
		// without a click.
		if(tblAuthors.getRowCount() != 0){
			tblAuthors.getSelectionModel().clearSelection();
			tblAuthors.getSelectionModel().setSelectionInterval(0, 0);
			butUnlink.setEnabled(true);
		}

		grpLink.add(rdoBefore);
		grpLink.add(rdoAfter);

	}

	/**
	 * Validates the typed name, then looks it up. With no match the user is told and offered to
	 * add it; if they decline or adding fails, nothing else changes. Otherwise the search table is
	 * loaded, its first row is selected and Link is enabled.
	 */
	void butFind_actionPerformed(ActionEvent e){
		String author = tedFormal.getText().trim();
		if(!isAuthor(author))
		{	return;	}

		DictAuthorSet daSet = new DictAuthorSet(connector, author);
		if(daSet.noe() == 0){
			JOptionPane.showMessageDialog(this, new String[]{"No Entry"} ,"Find Result" , JOptionPane.INFORMATION_MESSAGE);

			if(!makeNewAuth(author))
			{	return;	}

		}else{
			srcAuthTblModel.setDictAuthSet(daSet);
		}

		tblSrcAuthor.getSelectionModel().clearSelection();
		tblSrcAuthor.setRowSelectionInterval(0,0);

		butLink.setEnabled(true);

	}

	/**
	 * Hands back the model's Vector, the cloned list with all links and unlinks applied;
	 * showDialog returns it once dispose ends the modal wait.
	 */
	void butOK_actionPerformed(ActionEvent e){
		AppBase.throwMessage("<SrchAuthorDialog> dialog Ok close.");
		try{	AppBase.dumpMessage();
				AppBase.clear();
		}catch(IOException ie){
			ie.printStackTrace();
		}
		vecRetAuthSet = authTblModel.getVecAuthSet();
		dispose();
	}

	/**
	 * Cancel sets the result to null, which showDialog then returns.
	 */
	void butCancel_actionPerformed(ActionEvent e){
		AppBase.throwMessage("<SrchAuthorDialog> dialog Cancel close.");
		try{	AppBase.dumpMessage();
				AppBase.clear();
		}catch(IOException ie){	ie.printStackTrace();	}
		vecRetAuthSet = null;
		dispose();
	}

	/**
	 * Inserts the selected search result into the linked list. With an empty list it goes at row
	 * 0; otherwise Before inserts at the selected row and After just past it, e.g. with row 2
	 * selected Before gives index 2 and After index 3. The new row is then selected.
	 */
	void butLink_actionPerformed(ActionEvent e){

		  int row = 0;
		  // A non-empty list needs a selected row as the anchor for the insert position.
		  if(tblAuthors.getRowCount() != 0 &&
				tblAuthors.getSelectedRowCount() == 0){
			  JOptionPane.showMessageDialog(this, new String[]{"Please, Select Author."}
			                                 , "ERROR Message", JOptionPane.ERROR_MESSAGE);
			return;
		  }

		  if(tblAuthors.getRowCount() != 0){
			  if(rdoBefore.isSelected()){
					row = tblAuthors.getSelectedRow();
			  }else{
					row = tblAuthors.getSelectedRow() + 1;
			  }
		  }

		  Object srcWriterAuthors = null;
		  DictAuthorElm da = srcAuthTblModel.getDictAuthElm(tblSrcAuthor.getSelectedRow());

		  authTblModel.link(da, row);
		  tblAuthors.getSelectionModel().clearSelection();
		  tblAuthors.getSelectionModel().setSelectionInterval(row, row);
		  butUnlink.setEnabled(true);
	}

	/**
	 * Removes the selected linked author and moves the selection to a neighbouring row.
	 */
	void butUnlink_actionPerformed(ActionEvent e){
		int row=0;
		int rowCount=0;
		if(tblAuthors.getRowCount() == 0)
		{	return;	}

		if(tblAuthors.getSelectedRowCount() == 0){
			JOptionPane.showMessageDialog(this, new String[]{"Please, Select Author"}
		  		         , "ERROR Message", JOptionPane.ERROR_MESSAGE);
		   return;
		}

		row = tblAuthors.getSelectedRow();
		authTblModel.unlink(row);

		rowCount = tblAuthors.getRowCount();
		tblAuthors.getSelectionModel().clearSelection();
		if(rowCount != 0){
			/** 選択行の位置修正 */
			if(rowCount-1 > row){
				tblAuthors.getSelectionModel().setSelectionInterval(row, row);
			}else{
				tblAuthors.getSelectionModel().setSelectionInterval(rowCount-1, rowCount-1);
			}
		}else{
			// With no rows left there is nothing to unlink.
			butUnlink.setEnabled(false);
		}
	}

	void tblSrcAuthor_mouseReleased(MouseEvent e) {
	 tblAuthorCurrentChg();
   }

 	void tblSrcAuthor_keyReleased(KeyEvent e) {
 	tblAuthorCurrentChg();
 	 }

	/**
	 * Copies the selected search result's author name into the text field, so a following Find
	 * searches for that entry; elements whose getStatus is false are skipped.
	 */
	private void tblAuthorCurrentChg(){

		if(tblSrcAuthor.getSelectedRowCount() != 0 &&
		   tblSrcAuthor.getRowCount() != 0){
			DictAuthorElm da = srcAuthTblModel.getDictAuthElm(tblSrcAuthor.getSelectedRow());
			if(!da.getStatus()){ return;	}
			tedFormal.setText(da.getAuthor());
   		}
	}

	/**
	 * Asks to register the name as a new author, asks again if LexQualAbName rejects its format,
	 * then stores it through DictAuthorElm.exuviate. On success the search table is reloaded by
	 * looking the name up again, so butFind can select its first row. Returns false if either
	 * prompt is declined or exuviate fails.
	 */
	private boolean makeNewAuth(String author){
/** Inserts a new value */
		int select = 0;
		JTable tbl = null;
		select = JOptionPane.showConfirmDialog(this,
			  						 author + " is new author.\n  Are you addnew?",
									    "Confirm Dialog",
									    JOptionPane.YES_NO_OPTION,
									    JOptionPane.QUESTION_MESSAGE);
		if(select != JOptionPane.YES_OPTION)
		{	 return false;	}

		/*** Check Format */
		LexQualAbName lexQual = new LexQualAbName();
		if(!lexQual.checkFormat(author)){
			select = JOptionPane.showConfirmDialog(this,
				  	 "The value format of [" + author + "] is possible wrong.\n  Are you addnew?",
					 "Warning",
					 JOptionPane.YES_NO_OPTION,
					 JOptionPane.QUESTION_MESSAGE);
			if(select != JOptionPane.YES_OPTION)
			{	 return false;	}
		}


	DictAuthorElm da = new DictAuthorElm(connector);
		da.setAuthor(author);
		// A failed store is logged through AppBase and reported, and the search table keeps its
		// old contents.
		if(!da.exuviate()){
			AppBase.throwError("<SrchAuthorDialog> DictAuthorElm exuviate Error." + "(Author Name = " + author + ")");
			JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"}
						 , "ERROR Message", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		DictAuthorSet daSet = new DictAuthorSet(connector, author);
		srcAuthTblModel.setDictAuthSet(daSet);

		return true;
	}

	/**
	 * Logs the opening, then blocks on the modal setVisible until OK or Cancel disposes the
	 * dialog, and returns their result; it stays null if the window is closed any other way.
	 */
	public Vector showDialog(){
		AppBase.throwMessage("<SrchAuthorDialog> dialog open.");
		try{	AppBase.dumpMessage();
				AppBase.clear();
		}catch(IOException ie){		ie.printStackTrace();	}
		this.setVisible(true);
		return vecRetAuthSet;
	}

	/**
	 * Checks in order: non-empty, ASCII only per CharCodeChecker, at most 255 characters; the
	 * first failed check shows its message and returns false. Callers pass a trimmed string, so
	 * blanks alone count as empty.
	 */
	private boolean isAuthor(String authName){
		if(authName.length() <= 0){
			  JOptionPane.showMessageDialog(this, new String[]{"Please, Enter Author."}
     		                , "ERROR Message", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		/** ASCIIコードチェック */
		if(!CharCodeChecker.isASCII(authName)){
		  JOptionPane.showMessageDialog(this, new String[]{"Only ASCII code is permitted for Author Name."}
		  , "ERROR Message", JOptionPane.ERROR_MESSAGE);
		  return false;
		}

		/** 値長チェック */
		if(authName.length() > 255){
		  JOptionPane.showMessageDialog(this, new String[]{"Input Words are too long.(limit 255 character)"}
		         , "ERROR Message", JOptionPane.ERROR_MESSAGE);
		  return false;
		}
		return true;
	}
	  /**
	   * Model of the linked-authors table: one unnamed column showing getAuthor of each
	   * DictAuthorElm in VecAuthElm, which is the source of truth and is copied into rows again
	   * after every change.
	   */
	  class cstmAuthTableModel extends DefaultTableModel{
	  	private Vector VecAuthElm;
	  	public cstmAuthTableModel(){
		  	VecAuthElm = new Vector();
		  	addColumn("");
	  	}

	  	private void setDictAuthSet(DictAuthorSet daSet){
		  	if(daSet == null || !daSet.getStatus())
		  	{	return; }
		  	VecAuthElm.removeAllElements();

		  	for(int i=0; i<daSet.noe(); i++){
			  	DictAuthorElm da = (DictAuthorElm)daSet.getElement(i);
			  	VecAuthElm.addElement(da);
		  	}
		  	setTableModel();
	  	}

	  	/**
	  	 * Stores the reference, not a copy, so link and unlink change the Vector given here.
	  	 */
	  	private void setVecAuthSet(Vector authSet){
		  	VecAuthElm = authSet;
		  	setTableModel();
	  	}

	  	/**
	  	 * Clears rows from the last index down, which keeps each removeRow index in range, then
	  	 * adds one row per element in Vector order, so row i shows element i.
	  	 */
	  	private void setTableModel(){
		  	int count = getRowCount();
		  	for(int i=count; i>0; i--){
			  	removeRow(i-1);
		  	}

		  	if(VecAuthElm.size() == 0)
		  	{	return;	}

		  	for(int i=0; i<VecAuthElm.size(); i++){
			  	addRow(new Object[]{((DictAuthorElm)VecAuthElm.elementAt(i)).getAuthor()});
		  	}
	  	}

	  	/**
	  	 * unlink an elem
	  	 * @param row
	  	 *
	  	 */
	  	private void unlink(int row){
		  	if(VecAuthElm.size() == 0)
		  	{	return;	}

		  	VecAuthElm.removeElementAt(row);
		  	setTableModel();
	  	}

	  	/**
	  	 * Null elements and negative positions are ignored; otherwise the index goes straight to
	  	 * insertElementAt, where an index equal to the size appends.
	  	 */
	  	private void link(DictAuthorElm ldaElm, int row){
		  	if(ldaElm == null || row < 0)
		  	{	return;	}

			VecAuthElm.insertElementAt(ldaElm, row);
			setTableModel();
	  	}



	  	/**
	  	 * get linked authors
	  	 * @return Vector of DictAuthorElm
	  	 */
	  	  private Vector getVecAuthSet(){
		  	  return VecAuthElm;
	  	  }

	  	 /**
	  	  * Collects every element's getDaId as a Long and tests whether daId is among them; an
	  	  * empty list gives false.
	  	  */
	  	 private boolean isSameDaId(long daId){
		 	Vector vec = new Vector();
		 	if(VecAuthElm.size() == 0)
		 	{   return false;   }

		 	for(int i=0; i<VecAuthElm.size(); i++){
			 	vec.addElement(new Long(((DictAuthorElm)VecAuthElm.elementAt(i)).getDaId()));
			}
		 	if(vec.contains(new Long(daId)))
		 	{	return true;	}
		 	return false;
   	 	}

	 	/**
	 	 * Read-only cells: names change only through link and unlink.
	 	 */
	 	public boolean isCellEditable(int Row,int column){
       		return false;
    	}
 	}
  /**
   * テーブルのためのTableModelの拡張
   */
  class cstmSrcAuthTableModel extends DefaultTableModel
  {	private Vector VecAuthElm;

	/**
	 * Model of the search-result table with the same single-column layout; its rows mirror
	 * VecAuthElm and are replaced as a whole by each lookup.
	 */
	public cstmSrcAuthTableModel(){
	  	VecAuthElm = new Vector();
	  	addColumn("");
	}

	/**
	 * DictAuthorSetのValueをセットする。
	 * @param daSet ldaDictAuthorSet
	 */
	private void setDictAuthSet(DictAuthorSet daSet){
	  	// A null set or one whose getStatus is false leaves the previous results in place.
	  	if(daSet == null || !daSet.getStatus())
	  	{	return; }
	  	VecAuthElm.removeAllElements();

	  	for(int i=0; i<daSet.noe(); i++){
		  	DictAuthorElm da = (DictAuthorElm)daSet.getElement(i);
		  	VecAuthElm.addElement(da);
	  	}

   		setTableModel();
	}

	private void setTableModel(){
	  	int count = getRowCount();
	  	for(int i=count; i>0; i--){
		  	removeRow(i-1);
	  	}

	  	if(VecAuthElm.size() == 0)
	  	{	return;	}

	  	for(int i=0; i<VecAuthElm.size(); i++){
		  	addRow(new Object[]{((DictAuthorElm)VecAuthElm.elementAt(i)).getAuthor()});
	  	}
	}

	/**
	 * Row indexes match Vector indexes because setTableModel adds rows in Vector order.
	 */
	private DictAuthorElm getDictAuthElm(int row){
	  	return (DictAuthorElm)VecAuthElm.elementAt(row);
	}

 	public boolean isCellEditable(int Row,int column){
       return false;
    }
	} /** end class cstmSrcAuthTableModel */
}
