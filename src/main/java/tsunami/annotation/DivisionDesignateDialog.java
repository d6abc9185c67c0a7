/*
 * Modal dialog that rewrites the DIVISION of every entry whose DIVISION cell is selected in the
 * table owned by DivisionPanel. The constructor takes that table and its models from
 * DivisionPanel's static fields, lays out the widgets and fills the kind combo. On "Write to DB",
 * a selection that contains any CON entry cancels the batch. A fixed kind is written straight to
 * each selected row's DivisionElm and EntryElm. "Tax" first runs setTaxDiv in check-only mode to
 * gather ERROR and WARNING lines, asks for confirmation when there are any, then runs it again in
 * write mode. Each write is announced through the optional transaction agent.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.DivisionElm;
import tsunami.dblib.EntryElm;
import tsunami.dblib.FeatureElm;
import tsunami.dblib.QualifierElm;
import tsunami.dblib.QualifierSet;
import tsunami.dblib.SourceElm;
import tsunami.dblib.SourceSet;
import tsunami.main.MainFrame;
import tsunami.util.DBStatus;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * <p>既存のエントリの、DIVISIONを一括変更するダイアログである。
 * <p>選択セルがCON以外であれば、一括書き換えを行うことができる。
 * <p>選択セルが一括書き換え不可である場合、ボタンおよびコンボボックスは使用不可となる。
 */
public class DivisionDesignateDialog extends JDialog {

	/**
	 * Shared with DivisionPanel, not owned here: the dialog reads its selection and writes through
	 * the elements behind its rows.
	 */
	private DivisionPanelTable tblInformation = null;
	private DivisionPanel.InfoSortTableModel tblMdl = null;
	private TableColumnModel tblClmMdl = null;
	/**
	 * Selection is tracked per cell and is queried with a row and a model column index.
	 */
	private TableSelectionModel tblSelMdl = null;
	private DBStatus divStat = null;
	/**
	 * Optional; while it is null, firePhantom does nothing.
	 */
	private TransactionEventAgent xAgent = null;


	JLabel lblDivisionInformation = new JLabel();
	JLabel lblDivisionKind = new JLabel();
	JComboBox combDivisionKind = new JComboBox();
	JButton butOk = new JButton();
	JButton butCancel = new JButton();


  /**
	* コンストラクタ
	*/
	public DivisionDesignateDialog(){
		// Owned by the main frame, so while it is visible the modal dialog blocks input to that
		// frame.
		super(MainFrame.getFrame());
		try{
			tblInformation = DivisionPanel.tblInformation;
			tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
			tblClmMdl = tblInformation.getColumnModel();
			tblSelMdl = tblInformation.getTableSelectionModel();
			divStat = DivisionPanel.dbsr.get("division", "status");

			// The table fields must be assigned before initComponent, which reads them. Exceptions
			// are only printed.
			jbInit();
			initComponent();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception{
		// The content pane uses a null layout, so every widget is placed by its own bounds inside
		// this 260 by 250 window; moving one means editing its Rectangle.
		this.setBounds(0,0, 260, 250);

		// Font style 3 is BOLD plus ITALIC and style 1 is BOLD, following java.awt.Font's
		// constants.
		lblDivisionInformation.setFont(new Font("Dialog", 3, 14));
		lblDivisionInformation.setForeground(Color.blue);
		lblDivisionInformation.setText("DIVISION Information");
		lblDivisionInformation.setBounds(new Rectangle(20, 20, 160, 28));

		this.getContentPane().setLayout(null);
		lblDivisionKind.setFont(new Font("Dialog", 1, 12));
		lblDivisionKind.setText("Division-Kind :");
		lblDivisionKind.setBounds(new Rectangle(20, 73, 94, 28));
		combDivisionKind.setFont(new Font("Dialog", 1, 12));
		combDivisionKind.setBounds(new Rectangle(124, 73, 90, 25));
		butOk.setFont(new Font("Dialog", 1, 12));
		butOk.setText("Write to DB");
		butOk.setBounds(new Rectangle(12, 170, 105, 30));
		butOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butOk_actionPerformed(e);
			}
		});

		butCancel.setFont(new Font("Dialog", 1, 12));
		butCancel.setText("Cancel");
		butCancel.setBounds(new Rectangle(136, 170, 105, 30));
		butCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCancel_actionPerformed(e);
			}
		});

		this.setResizable(false);
		// Because the dialog is modal, setVisible in showDialog returns only after OK or Cancel
		// has disposed it.
		this.setModal(true);

		this.getContentPane().add(lblDivisionInformation, null);
		this.getContentPane().add(butOk, null);

		this.getContentPane().add(combDivisionKind, null);
		this.getContentPane().add(lblDivisionKind, null);
		this.getContentPane().add(butCancel, null);
	}

	/**
	* ウィンドウを表示する。
	*/
	public void showDialog(){
		// The call is logged and the AppBase message buffer is dumped and cleared before showing;
		// a failing dump is printed and does not stop the dialog from opening.
		AppBase.throwMessage("DivisionDesignateDialog:showDialog() was called.");

		try{
			AppBase.dumpMessage();
			AppBase.clear();
		}
		catch(IOException e){
			e.printStackTrace();
		}

		this.setVisible(true);
	}

	/**
	 * "Tax" is always the first item, followed by every special division except CON, so CON can
	 * never be chosen as a target.
	 */
	private void initComponent(){
		int i = 0;

		// combDivisionKind
		// コンボボックスアイテムにDivisionKind追加
		combDivisionKind.addItem("Tax");
		for(i = 0; i < FQutility.specialDiv.length; i++){
			if(!FQutility.specialDiv[i].equals("CON")){
				combDivisionKind.addItem(FQutility.specialDiv[i]);
			}
		}

		// InformationTableにおいて、最初に選択されたDIVISIONセルがCONであれば、ボタンおよびコンボボックスは使用不可。
		int dvnColIdx = -1;
	    // Finds the DIVISION column by its header text, in view order, and stops at the first
	    // match; if there is none, dvnColIdx stays -1 and the controls stay enabled.
	    for(int col =0;col<tblClmMdl.getColumnCount()&&dvnColIdx==-1;col++){
			if( ((String)tblClmMdl.getColumn(col).getHeaderValue()).equals("DIVISION")){
				dvnColIdx = col;
			}
    }

		if(dvnColIdx!=-1){// if-1
			int row = 0;
			// Only the first row whose DIVISION cell is selected decides whether the controls are
			// disabled; every selected row is checked again when OK is pressed.
			while(
				row<tblMdl.getRowCount() &&
				!tblSelMdl.isSelected(
					row,
					tblInformation.convertColumnIndexToModel(dvnColIdx)
				)
			  ){
				   row++;
			}

			if(tblSelMdl.isSelected(
				row,
				tblInformation.convertColumnIndexToModel(dvnColIdx)
			   ))
			{// if-2

				DivisionElm dve = tblMdl.getDivisionElm(row);

				// A row with no DivisionElm keeps the "---" placeholder, which leaves the controls
				// enabled.
				String div = "---";
				if(dve != null){
					div = tblMdl.getDivisionElm(row).getDivision();
				}

				if(div.equals("CON")){
					combDivisionKind.setEnabled(false);
					butOk.setEnabled(false);
				}

			}// if-2
		}// if-1
	}

/**
 * エントリのsourceフィーチャおよび/organism、/focus、/transgenicを検査し、
 * WARNINGまたはERRORのメッセージを返す。<br>
 * avoidTax == trueでERRORが無い場合、メインソースの統合TaxonomyからDIVISIONを設定しDBに書き込む。
 *
 * @param ee 対象エントリ
 * @param avoidTax trueの場合DIVISIONを書き込む
 * @return WARNINGおよびERRORのメッセージ
 */
	private String[] setTaxDiv(EntryElm ee,boolean avoidTax){
		// Each message starts with the accession and carries an [ERROR] or [WARNING] tag; later
		// steps search for that tag to decide whether to write and which confirmation to show.
		Vector warningMessage = new Vector();
		// The qualifier kind ids are looked up once, so the qualifier loop compares plain longs.
		long organism_id = FQutility.getKqId("organism");
		long focus_id = FQutility.getKqId("focus");
		long transgenic_id = FQutility.getKqId("transgenic");

		// A null or inactive entry gives an empty array: no messages and no write.
		if(	ee == null ||
				ee.getStatus() == false	){
			return FQutility.vecToStringArray(warningMessage);
		}

		String acc = ee.getAccession();
		// Maps feature id to each source whose source and feature are both active; it is used
		// later to find the SourceElm of the main source.
		Hashtable tclSrcs = new Hashtable();
		SourceSet srcSet = ee.getSources();
		for(int i = 0; i < srcSet.noe(); i++){
			SourceElm srcEle = (SourceElm)srcSet.getElement(i);
			FeatureElm ftEle = srcEle.getFeature();
			if(srcEle.getStatus() == false ||
				 ftEle.getStatus() == false){
				continue;
			}

			Long ft_id = new Long(ftEle.getFtId());
			tclSrcs.put(ft_id, srcEle);
		}

		// An entry without sources gets a single ERROR line; otherwise each active source is
		// checked on its own.
		if(srcSet == null ||
			 !(srcSet.noe() > 0)){
			warningMessage.addElement(	acc +
																" [ERROR] source feature was not found." );
		}// if

		// 各sourceのqualifier数を検査する
		else{
			for(int i = 0; i < srcSet.noe(); i++){
				SourceElm srcEle = (SourceElm)srcSet.getElement(i);
				if(srcEle.getStatus() == false){
					continue;
				}
				FeatureElm ftEle = srcEle.getFeature();

				// The counters are reset for each source, so each source must have exactly one
				// /organism. Example: two /organism and one /focus give a single ERROR line for
				// that source.
				int organismQualSize = 0;
				int focusQualSize = 0;
				int transgenicQualSize = 0;
				if(ftEle.getStatus() == false){
					continue;
				}
				QualifierSet qualSet = ftEle.getQualifiers();
				for(int j = 0; j < qualSet.noe(); j++){
					QualifierElm qualEle = (QualifierElm)qualSet.getElement(j);
					long qualiId = qualEle.getKqId();
					if(qualiId == organism_id){
						organismQualSize++;
					}else if(qualiId == focus_id){
						focusQualSize++;
					}else if(qualiId == transgenic_id){
						transgenicQualSize++;
					}
				}

				// Zero or more than one /organism is an ERROR, but duplicate /focus or /transgenic
				// is only a WARNING; having none of those two adds nothing.
				if(organismQualSize < 1){
					warningMessage.addElement(acc +
							" [ERROR] /organism was not found at source("+
							ftEle.getLocation()+
							")." );
				}// if
				else if(organismQualSize > 1){
					warningMessage.addElement(acc +
							" [ERROR] Multiple /organism were found at source("+
							ftEle.getLocation()+
							")." );
				}// else

				if(focusQualSize > 1){
					warningMessage.addElement(acc +
							" [WARNING] Multiple /focus were found at source("+
							ftEle.getLocation()+
							")." );
				}// if

				if(transgenicQualSize > 1){
					warningMessage.addElement(acc +
							" [WARNING] Multiple /transgenic were found at source("+
							ftEle.getLocation()+
							")." );
				}// if

			}// for
		}// else

		// One [ERROR] line is enough to skip the main-source lookup and any write; the scan stops
		// at the first one.
		boolean isAllowable = true;
		if(warningMessage.size() > 0){
			for(int i = 0; isAllowable != false && i < warningMessage.size(); i++){
				String tmp = (String)warningMessage.elementAt(i);
				if(tmp.indexOf("[ERROR]") != -1){
					isAllowable = false;
				}
			}
		}

		if(isAllowable == true){

			// verify SourceType
			long verifyType = FQutility.checkSourceType(ee);

			// get Main source
			FeatureElm mainSrc = FQutility.getMainSource(ee, verifyType);
			FQutility.checkSourceType(acc, verifyType, warningMessage);

			// A main source that exists but is inactive falls through every branch and adds no
			// message.
			if(mainSrc == null){
				warningMessage.addElement(acc +
																	" [ERROR] Failed get main source.");
			}else if(mainSrc != null &&
							 mainSrc.getStatus() == true){
				SourceElm tmpSrcElm = (SourceElm)tclSrcs.get(new Long(mainSrc.getFtId()));
				if(tmpSrcElm != null &&
					 tmpSrcElm.getStatus() == true){

					long utid = tmpSrcElm.getUtId();
					// A utid of 0 means the main source has no unified taxonomy, so only a WARNING
					// is added and nothing is written, even in write mode.
					if(utid == 0){
					warningMessage.addElement(
							acc +
								" [WARNING] Main source isn't unified tax, so division will not be set.");
					}else if(avoidTax == true &&
										utid != 0){

					// GET division kind in unified tax table.
					String currentTaxDiv = tmpSrcElm.getUtaxNodes().getDivision();

					// Set DIVISION.
					DivisionElm divEle = ee.getDivision();
					// The entry's ac_id is copied in before the write, so the division row belongs
					// to this entry.
					divEle.setAcId(ee.getAcId());
					divEle.setDivision(currentTaxDiv);
					divEle.setDivStatus((short) 1);
					// A failed division write is logged, dumped and shown, but the entry is still
					// written and the change is still announced.
					if(!divEle.exuviate()){
					String sep = System.getProperty("line.separator");
					AppBase.throwError("DivisionElm:exuviate() failed at DivisionDesignateDialog:setTaxDiv()."  + sep + "Failed DivisionElm information. " + "ac_id:" + divEle.getAcId() + " division:" + divEle.getDivision() + " status:" + divEle.getStatus());
					try{
					AppBase.dumpMessage();
					AppBase.clear();
					}
					catch(IOException e){
					e.printStackTrace();
					}

					JOptionPane.showMessageDialog(this,
					"DivisionElm:exuviate() failed at DivisionDesignateDialog:setTaxDiv()." + "\n" + "Failed DivisionElm information. " + "ac_id:" + divEle.getAcId() + " division:" + divEle.getDivision() + " status:" + divEle.getStatus(),
					"ERROR",
					JOptionPane.ERROR_MESSAGE);
					}// if
									// EntryElmのlastupdateを再取得するため、空文字を代入する。
										ee.setLastUpdate("");
					if(!ee.exuviate()){
					String sep = System.getProperty("line.separator");
					AppBase.throwError("EntryElm:exuviate() failed at DivisionDesignateDialog:setTaxDiv()."  + sep + "Failed EntryElm information. " + "accession:" + ee.getAccession());
					try{
					AppBase.dumpMessage();
					AppBase.clear();
					}
					catch(IOException e){
					e.printStackTrace();
					}

					JOptionPane.showMessageDialog(this,
					"System error. Please call developer." + "\n" + "EntryElm:exuviate() failed at DivisionDesignateDialog:setTaxDiv()." + "\n" + "Failed EntryElm information." + ee.getAccession(),
					"ERROR",
					JOptionPane.ERROR_MESSAGE);
					}// if
												// 変更を通知する
							firePhantom();

					}// if utid == 0
				}else{
					// Reached when the main source's feature id is not in tclSrcs, that is, when
					// its source or feature is inactive. The problem is logged and shown but not
					// added to the returned messages.
					AppBase.throwError("SourceElm is null or srcElm.getStatus() == false at DivisionDesignateDialog.setTaxDiv().");
					try{
						AppBase.dumpMessage();
						AppBase.clear();
					}
					catch(IOException e){
						e.printStackTrace();
					}

					JOptionPane.showMessageDialog(this,
						"System error. Please call developer." + "\n" + "SourceElm is null or srcElm.getStatus() == false at DivisionDesignateDialog.setTaxDiv().",
						"ERROR",
						JOptionPane.ERROR_MESSAGE);
				}// else if
			}// else if
		}// if isAllowable
		// Returns an empty array when there is nothing to report.
		return FQutility.vecToStringArray(warningMessage);
	}// method

	void butOk_actionPerformed(ActionEvent ae) {
		int buttonKind = JOptionPane.YES_NO_OPTION;
		int currentIcon = JOptionPane.QUESTION_MESSAGE;
		// Any answer other than Yes skips everything, including dispose, so the dialog stays open.
		if(JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog", buttonKind,	currentIcon)	==	JOptionPane.YES_OPTION){
		  String selectedDivKind = (String)combDivisionKind.getSelectedItem();

		  // InformationTableにおいて、DIVISIONカラムのインデックスを得る。
		  int dvnColIdx = -1;
		  for(int col =0;col<tblClmMdl.getColumnCount()&&dvnColIdx==-1;col++){
			if( ((String)tblClmMdl.getColumn(col).getHeaderValue()).equals("DIVISION")){
			  dvnColIdx = col;
			}
		  }

		  // レコードを1件ずつ走査し、DIVISIONセルがチェックされているレコードのエントリ番号を得る。
		  // 選択セルの中にCONが存在するかを調査する。
		  // ※CONセルを変更対象とすることはできない。
		  Vector conVector = new Vector();
		  // The first pass only collects accessions. A single CON among the selected cells cancels
		  // the whole batch before any write. Example: three selected rows with one CON write
		  // nothing and report that accession.
		  for(int row=0;row<tblMdl.getRowCount();row++){

			// tblMdl上のカラムインデックスによってセルが選択されているかを判定する。
			if(tblSelMdl.isSelected(row, tblInformation.convertColumnIndexToModel(dvnColIdx))){

			  DivisionElm dve = tblMdl.getDivisionElm(row);

			  if(dve != null){
				String div = dve.getDivision();

				if(div.equals("CON")){
					conVector.addElement(tblMdl.getEntryElm(row).getAccession());
				}
			  }// if-3
			}// if-2
		  }// for

		// CONを変更対象とすることはできない。
		if(conVector.size() > 0){
			// After this message the method still resizes the table columns and closes the dialog.
			JOptionPane.showMessageDialog(this,
			"This work was canceled." + "\n" +
			  "Selected cell contains CON entry." + "\n" + FQutility.stringArrayToString(FQutility.vecToStringArray(conVector)," ,"),
			  "ERROR",
			  JOptionPane.ERROR_MESSAGE);
		  // 変更対象とする
		}else{

			// Tax以外が選択された場合
			if(!selectedDivKind.equals("Tax")){

				// レコードを1件ずつ走査し、DIVISIONセルがチェックされているレコードのエントリ番号を得る。
				for(int row=0;row<tblMdl.getRowCount();row++){

				  // tblMdl上のカラムインデックスによってセルが選択されているかを判定する。
				  if(tblSelMdl.isSelected(row, tblInformation.convertColumnIndexToModel(dvnColIdx))){
					  EntryElm er = tblMdl.getEntryElm(row);
					  DivisionElm dve = tblMdl.getDivisionElm(row);

					  // A row with no DivisionElm falls back to the one held by its entry.
					  if(dve == null){
						dve = er.getDivision();
					  }
					  dve.setDivision(selectedDivKind);
					  dve.setDivStatus((short) 1);

					  //　DBに書き込む
					  if(!dve.exuviate()){
						  String sep = System.getProperty("line.separator");
						  AppBase.throwError("DivisionElm:exuviate() failed at DivisionDesignateDialog:butWriteDB_actionPerformed()." + sep + "Failed DivisionElm information. " + "ac_id:" + dve.getAcId() + " division:" + dve.getDivision() + " status:" + dve.getStatus());
						  try{
							AppBase.dumpMessage();
							AppBase.clear();
						  }
						  catch(IOException e){
							e.printStackTrace();
						  }

						  JOptionPane.showMessageDialog(this,
						  "DivisionElm:exuviate() failed at DivisionDesignateDialog:butWriteDB_actionPerformed()." + "\n" + "Failed DivisionElm information. " + "ac_id:" + dve.getAcId() + " division:" + dve.getDivision() + " status:" + dve.getStatus(),
						  "ERROR",
						  JOptionPane.ERROR_MESSAGE);
					  }

					  // EntryElmのlastupdateを再取得するため、空文字を代入する。
					  er.setLastUpdate("");

					  if(!er.exuviate()){
						  String sep = System.getProperty("line.separator");
						  AppBase.throwError("EntryElm:exuviate() failed at DivisionDesignateDialog:butWriteDB_actionPerformed()." + sep + "Failed EntryElm information. " + "accession" + er.getAccession());
						  try{
							  AppBase.dumpMessage();
							  AppBase.clear();
						  }
						  catch(IOException e){
							  e.printStackTrace();
						  }

						  JOptionPane.showMessageDialog(this,
						  "System error. Please call developer." + "\n" + "EntryElm:exuviate() failed at DivisionDesignateDialog:butWriteDB_actionPerformed()." + "\n" + "Failed EntryElm information. " + "accession" + er.getAccession(),
						  "ERROR",
						  JOptionPane.ERROR_MESSAGE);
					  }

					// One event is fired for each selected row.
					firePhantom();
				  }// if-1
			  }// for
	  		  // Shown once after the loop, even when some writes failed.
	  		  JOptionPane.showMessageDialog(this,
				"Because renewal is reflected, it is suggested that " +
				  "\"Reflect from DB\" button is pushed on other panel.\n",
				  "MESSAGE",
				  JOptionPane.WARNING_MESSAGE);
			// Taxが選択された場合
			}else{
				// The Tax path makes two passes: this one only checks, with avoidTax false, and
				// collects the reports; the second pass writes.
				StringBuffer report_all = new StringBuffer();

				// レコードを1件ずつ走査し、DIVISIONセルがチェックされているレコードのエントリ番号を得る。
				for(int row=0;row<tblMdl.getRowCount();row++){

				  // tblMdl上のカラムインデックスによってセルが選択されているかを判定する。
				  if(tblSelMdl.isSelected(row, tblInformation.convertColumnIndexToModel(dvnColIdx))){
					  EntryElm currentEntry = tblMdl.getEntryElm(row);

					  String[] chkTaxDiv = setTaxDiv(currentEntry, false);
					  // メッセージが無い場合は何も追加しない。
					  if(chkTaxDiv.length > 0){
						String report = FQutility.stringArrayToString(chkTaxDiv,"\n");
						report_all.append(report + "\n");
					  }
			  	  }// if-1
			  	}// for

				boolean isTaxDivSet = false;
				String report_allFixed = report_all.toString();
				// WARNINGまたはERRORが存在しなかった場合、確認せずに設定する。
				if(report_allFixed.length() > 0){

					// ERROR が存在する場合
					if(report_allFixed.indexOf("[ERROR]") != -1){
					  	int errorAnswer = JOptionPane.showConfirmDialog(this,
					  		"[ERROR] Below entry will not be set division." + "\n" + "Do you enforce this work?" + "\n" + report_allFixed,
					  		"ERROR",
					  		JOptionPane.YES_NO_OPTION);

					  	if(errorAnswer == JOptionPane.YES_OPTION){
					  		isTaxDivSet = true;
					  	}else{
					  		isTaxDivSet = false;
					  	}

					// WARNING のみが存在する場合
				}else{
						int warningAnswer = JOptionPane.showConfirmDialog(this,
							"Some warning was found on below entry." + "\n" + "Do you enforce this work?" + "\n" +report_allFixed,
							"WARNING",
							JOptionPane.YES_NO_OPTION);

						// No, or closing the prompt, leaves isTaxDivSet false: nothing is written,
						// but the dialog still closes.
						if(warningAnswer == JOptionPane.YES_OPTION){
							isTaxDivSet = true;
						}
					}

				// WARNING または ERROR が存在しない場合
				}else{
			      		 		isTaxDivSet = true;
			 	}

				// DIVISIONを設定する場合
			    if(isTaxDivSet == true){

						  StringBuffer report_last = new StringBuffer();
						  // レコードを1件ずつ走査し、DIVISIONセルがチェックされているレコードのエントリ番号を得る。
						  for(int row=0;row<tblMdl.getRowCount();row++){

							// tblMdl上のカラムインデックスによってセルが選択されているかを判定する。
							if(tblSelMdl.isSelected(row, tblInformation.convertColumnIndexToModel(dvnColIdx))){
							  EntryElm currentEntry = tblMdl.getEntryElm(row);

							  	// setTaxDiv checks each entry again in write mode, so an entry is
							  	// written only if it has no ERROR and its main source has a
							  	// unified taxonomy.
							  	String[] setTaxDiv = setTaxDiv(currentEntry, true);
								// メッセージが無い場合は何も追加しない。
								if(setTaxDiv.length > 0){
									String report = FQutility.stringArrayToString(setTaxDiv,"\n");
									report_last.append(report + "\n");
								}
							}//////// if
						  }///////// for

						  String report_lastFixed = report_last.toString();
						  // With any messages, the report is shown; otherwise the completion
						  // message is shown, with an empty report after it.
						  if(report_lastFixed.length() > 0){
							  JOptionPane.showMessageDialog(this,
								"Report." + "\n" + report_lastFixed);
						  }else{
							  JOptionPane.showMessageDialog(this,
								"This work was completed." + "\n" + report_lastFixed);
						  }

						  JOptionPane.showMessageDialog(this,
							"Because renewal is reflected, it is suggested that " +
							  "\"Reflect from DB\" button is pushed on other panel.\n",
							  "MESSAGE",
							  JOptionPane.WARNING_MESSAGE);
				}
			 }

	      }
			  // Runs after both paths and after a CON cancel; it is skipped only when the first
			  // confirmation is not answered Yes.
			  setColumnSizeToWidestCell(tblInformation);
			  dispose();
	  }// if ok
 	}
  void butCancel_actionPerformed(ActionEvent ae) {
	  dispose();
  }
  /**
   * Sets each column's preferred width to the widest renderer width among its cells and its
   * header, plus 10 pixels. Example: widest cell 80 and header 95 give 105.
   */
  private void setColumnSizeToWidestCell(JTable tableName){
	int column_count = tableName.getColumnCount();
	for(int columnIndex = 0; columnIndex < column_count; columnIndex++){
            TableColumn column = tableName.getColumnModel().getColumn(columnIndex);
            int width = 0;
			int itemWidth = 0;

			int row_count = tableName.getRowCount();
			for(int rowIndex = 0; rowIndex < row_count; rowIndex++){
				width =tableName.getCellRenderer(rowIndex,columnIndex).getTableCellRendererComponent(tableName,tableName.getValueAt(rowIndex,columnIndex),
                false,false,rowIndex,columnIndex).getPreferredSize().width;
				itemWidth = width > itemWidth ? width : itemWidth;
			}
			JTableHeader header = new JTableHeader();

			width =tableName.getCellRenderer(0,columnIndex).getTableCellRendererComponent(tableName,column.getHeaderValue(),false,false,0,0).getPreferredSize().width;

			// セルの幅とヘッダの幅の大きい方をセットしておく。

			itemWidth = width > itemWidth ? width : itemWidth;

			itemWidth+=10;

			column.setPreferredWidth(itemWidth);
		}

}
		/**
		 * Can be set after construction; until then, writes fire no event.
		 */
		public void setTransactionEventAgent(TransactionEventAgent agent){
			xAgent = agent;
		}
		/**
		 * Passes the fixed event code 3 to the agent so its listeners learn of the write; nothing
		 * happens when no agent is set.
		 */
		void firePhantom(){
			if(xAgent != null){
				xAgent.fire(3);
			}
		}


}
