/*
 * Shows the primary entries behind one TPA entry in a list, sends each entry's aligned segment to
 * a remote alignment checker on a background thread, and shows the combined report in a read-only
 * text area. The constructor turns each primary element into a QueryData and lists them.
 * checkStart is called separately: it builds the checker from a resource URL and starts the
 * thread. The thread reads tpaAccession, tpaFullSeq and queryDataVec from the panel, posts
 * progress and then the whole report to the text area through the event queue, and enables Save at
 * the end. Clicking a list item scrolls the report to that query's header, and Close interrupts a
 * running check and hides the panel.
 */
package tsunami.annotation;

import ddbj.tpa.PrimaryChecker;
import ddbj.tpa.PrimaryCheckerEngine;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;

import jp.co.torratia.hskbio.util.exception.ExceptionHandler;
import jp.co.torratia.hskbio.util.exception.StderrExceptionHandler;

import tsunami.dblib.EntryElm;
import tsunami.dblib.TPAPrimaryElm;
import tsunami.dblib.TPAPrimarySet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.resource.IResourceTypeInfo;
import tsunami.resource.ITextResourceKeyInfo;
import tsunami.resource.ResourceManager;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class TpaAlignmentViewerPanel extends JPanel
	implements IResourceTypeInfo, ITextResourceKeyInfo, ICleanup
{
	/**
	 * Accession of the entry being checked; it prefixes both the label sent to the checker and
	 * each QueryData display string.
	 */
	private String tpaAccession;
	/**
	 * Full TPA sequence; the worker thread cuts each query out of it using 1-based inclusive
	 * spans.
	 */
	private String tpaFullSeq;
	/**
	 * QueryData objects in the same order as the primary set; this Vector serves as the list's
	 * data and as the worker thread's work list.
	 */
	private Vector queryDataVec;
	/**
	 * Stays null until checkStart creates a checker successfully.
	 */
	private ExecAlignmentCheckThread checkThread = null;
	
	/**
	 * Passed to every checker engine that getChecker creates, so checker errors go to stderr.
	 */
	protected ExceptionHandler exceptionHandler = new StderrExceptionHandler();

	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel pnlQuery = new JPanel();
	private JPanel pnlBottomBase = new JPanel();
	private JButton btnSave = new JButton();
	private JLabel lblQuery = new JLabel();
	private JScrollPane scrlResult = new JScrollPane();
	private JPanel pnlResult = new JPanel();
	private JPanel pnlBottomButtons = new JPanel();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JScrollPane scrlQuery = new JScrollPane();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JButton btnClose = new JButton();
	private JLabel lblResult = new JLabel();
	private JSplitPane splitBase = new JSplitPane();
	private JTextArea tareaResult = new JTextArea();
	private JList listQuery = new JList();
	private GridLayout gridLayout1 = new GridLayout();

	public TpaAlignmentViewerPanel(EntryElm entry, TPAPrimarySet primarySet)
	{
		try {
			// Components must exist before list data is set; if any later step throws, the catch
			// shows an error dialog and the panel is left partly filled.
			jbInit();
			// 編集対象のTPA Entryの情報．
			tpaAccession = entry.getAccession();
            tpaFullSeq = entry.getSequence().getSequence();
            
			// Primaryをもとに，チェック対象に該当する QueryDataを作成する．
			queryDataVec = new Vector(primarySet.noe());
			// Index i of the primary set becomes element i of the Vector, so list order and the
			// thread's processing order match.
			for (int i = 0; i < primarySet.noe(); i++) {
				QueryData qdata = new QueryData((TPAPrimaryElm)primarySet.getElement(i));
				queryDataVec.addElement(qdata);
			}
			// 画面上の「対象一覧」に，Queryを表示する．
			listQuery.setListData(queryDataVec);
		} catch (Exception ex) {
			StringBuffer logMsg = new StringBuffer();
			logMsg.append("[annotation.TpaAlignmentViewerPanel.TpaAlignmentViewerPanel]");
			logMsg.append(AppBase.lineSeparator());
			AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, logMsg.toString());
			AppBase.dumpSharedBuf();
			String[] msg = {"Unexpected error happened.", "Please call developer!!"};
			JOptionPane.showMessageDialog(this, msg, "Error Message",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	//Component initialization
	private void jbInit()
	throws Exception
	{  
	    this.setPreferredSize(new Dimension(488, 545));
		this.setSize(new Dimension(488, 545));
		this.setLayout(gridLayout1);
		tareaResult.setFont(new java.awt.Font("Monospaced", 0, 12));
		tareaResult.setEditable(false);
		// Save stays disabled until a check run finishes without being interrupted.
		btnSave.setEnabled(false);
		listQuery.setFont(new java.awt.Font("Monospaced", 0, 12));
		// Single selection means getSelectedValue returns the one query that was clicked.
		listQuery.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listQuery.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				listQuery_mouseClicked(e);
			}
		});
		this.add(splitBase, BorderLayout.CENTER);
		pnlBottomBase.setLayout(gridBagLayout3);
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnSave_actionPerformed(e);
			}
		});
		btnSave.setText("Save");
		btnSave.setPreferredSize(new Dimension(105, 27));
		btnSave.setMinimumSize(new Dimension(105, 27));
		btnSave.setMaximumSize(new Dimension(105, 27));
		btnSave.setFont(new java.awt.Font("Dialog", 1, 12));
		lblQuery.setFont(new java.awt.Font("Dialog", 1, 12));
		lblQuery.setForeground(Color.blue);
		lblQuery.setText("Query");
		pnlQuery.setLayout(gridBagLayout4);
		pnlResult.setToolTipText("");
		pnlResult.setLayout(gridBagLayout1);
		pnlBottomButtons.setLayout(gridBagLayout2);
		btnClose.setFont(new java.awt.Font("Dialog", 1, 12));
		btnClose.setMaximumSize(new Dimension(105, 27));
		btnClose.setMinimumSize(new Dimension(105, 27));
		btnClose.setPreferredSize(new Dimension(105, 27));
		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnClose_actionPerformed(e);
			}
		});
		lblResult.setFont(new java.awt.Font("Dialog", 1, 12));
		lblResult.setForeground(Color.blue);
		lblResult.setText("Alignment Result");
		splitBase.setOrientation(JSplitPane.VERTICAL_SPLIT);
		// Gives the query list a 120-pixel top pane; the report gets the rest.
		splitBase.setDividerLocation(120);
		pnlQuery.add(scrlQuery, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
		scrlQuery.getViewport().add(listQuery, null);
		pnlQuery.add(lblQuery, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 1), 0, 0));
		splitBase.add(pnlBottomBase, JSplitPane.BOTTOM);
		splitBase.add(pnlQuery, JSplitPane.TOP);
		pnlBottomButtons.add(btnSave, 
			new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 11, 0), 0, 0));
		pnlBottomButtons.add(btnClose, 
			new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(11, 0, 11, 0), 0, 0));
		pnlBottomBase.add(pnlResult, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlBottomBase.add(pnlBottomButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlResult.add(scrlResult, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		scrlResult.getViewport().add(tareaResult, null);
		pnlResult.add(lblResult, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
	}
	
    void btnClose_actionPerformed(ActionEvent e)
    {
    	closeDialog();
    }
    
    void btnSave_actionPerformed(ActionEvent e)
    {
    	// Saves whatever the text area holds, which is the full report because Save is only
    	// enabled after it is written.
    	TextFileUtility textFile = new TextFileUtility(this);
    	textFile.saveText(tareaResult.getText());
    }
    
    void listQuery_mouseClicked(MouseEvent e)
	{
		// 終了していることが前提．
    	if (checkThread.isAlive()) {
    		return;
    	}
		
		String selectedQuery = listQuery.getSelectedValue().toString();
		// 選択したQueryに該当する結果をテキストエリアの中から検索し，その内容を表示する．
		String strString = "[ Query : " + selectedQuery;
		if (checkThread.isAlive()) {
			return;
		}
		// Gives -1 when the header is absent, for example after an interrupted run; in that case
		// the view does not move.
		int index = tareaResult.getText().indexOf(strString);
		if (index != -1) {
			try {
				// modelToView gives the pixel rectangle of the header's first character; moving
				// the viewport to its top-left corner scrolls the header into view.
				Rectangle rect = tareaResult.modelToView(index);
				Point position = rect.getLocation();
				scrlResult.getViewport().setViewPosition(position);			
			} catch (BadLocationException bex) {
				StringBuffer logMsg = new StringBuffer();
				logMsg.append("[annotation.TpaAlignmentViewerPanel.listQuery_mouseClicked()]");
				logMsg.append(AppBase.lineSeparator());
				AppBase.addStackTrace(bex, ILevelInfo.LV_ERROR, logMsg.toString());
				AppBase.dumpSharedBuf();
				String[] msg = {"Unexpected error happend.", "Please call developer!!"};
				JOptionPane.showMessageDialog(this, msg, "Error Message",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}
    
    private void closeDialog()
    {
    	// 動作中の可能性があるので終了させる．
		if ((checkThread != null) && (checkThread.isAlive())) {
			// The thread checks the flag only between queries, so a checker call already running
			// completes, and then the final report is skipped.
			checkThread.interrupt();
		}
		this.setVisible(false);
    }
    
	private PrimaryChecker getChecker()
	{
		try {
			// The checker's server URL comes from the text resources, not from code.
			String serverUrl = (String)ResourceManager.getValue(IResourceTypeInfo.TEXT, ITextResourceKeyInfo.KEY_TPA_CHECKER_URL);
			PrimaryCheckerEngine checker = new PrimaryCheckerEngine(serverUrl);
			checker.setExceptionHandler(exceptionHandler);
			return checker;
		} catch (Exception ex) {
			StringBuffer logMsg = new StringBuffer();
			logMsg.append("[annotation.TpaAlignmentViewerPanel.getChecker]");
			logMsg.append(AppBase.lineSeparator());
			AppBase.addStackTrace(ex, ILevelInfo.LV_ERROR, logMsg.toString());
			AppBase.dumpSharedBuf();
			String[] msg = {"It failed in the start of the Alignment checker.", "Please call developer!!"};
			JOptionPane.showMessageDialog(this, msg, "Error Message",
				JOptionPane.ERROR_MESSAGE);
			// Null tells checkStart to close the panel instead of starting a thread.
			return null;
		}
	}

	public void checkStart()
	{
		PrimaryChecker checker = getChecker();
		if (checker != null) {
			// Placeholder text; the thread appends one progress line per query after it.
			tareaResult.setText("Alignment checking now.\nPlease wait...\n");
			checkThread = new ExecAlignmentCheckThread(checker);
			checkThread.start();
		} else {
			closeDialog();
		}
	}
    
    /**
     *  チェック処理を行うthread．<br><br>
     *  操作終了等でChecker側の処理を中断させるのに対して Threadを使う．<br>
     *  一括処理を行うので，それぞれの実行の前にinterruptされていないかチェックする．
     */
    protected class ExecAlignmentCheckThread extends Thread
    {
    	private static final String className = "ExecAlignmentCheckThread";
    	
    	private final PrimaryChecker checker;
    	
    	public ExecAlignmentCheckThread(PrimaryChecker checker)
    	{
    		this.checker = checker;
    		// Adding hashCode makes thread names differ between runs; the name appears in the
    		// error log.
    		setName(className + hashCode());
    	}
    	
    	public void run()
    	{
    		try {
    			StringBuffer buff = new StringBuffer();
    			int vecSize = queryDataVec.size();
    			// The interrupt flag is tested before each query, so a close stops the loop at the
    			// next query boundary.
    			for (int i = 0; (! isInterrupted()) && (i < vecSize); i++) {
    				// 送信するデータは，Segment Spanを元にした TPA Full Seqのサブシーケンス．
    				QueryData queryData = (QueryData)queryDataVec.elementAt(i);
    				// Spans are 1-based and inclusive: span 5-8 becomes substring(4, 8), the four
    				// bases at positions 5 to 8.
    				String queryStr = 
    					tpaFullSeq.substring(queryData.getSpanStart() - 1, queryData.getSpanEnd());
    				String primAcc;
    				// Accessions starting with "TI" are sent without a version, the same rule
    				// makeQueryStr uses for display.
    				if (queryData.getPrimaryAccession().startsWith("TI")) {
    					primAcc = queryData.getPrimaryAccession();
    				} else {
    					primAcc = queryData.getPrimaryAccession() + "." + queryData.getPrimaryVersion();
    				}
    				// The label always uses "start-end", even for a single base, unlike the
    				// display string.
    				PrimaryChecker.Result result = checker.check(
    					tpaAccession + "(" + queryData.getSpanStart() + "-" + queryData.getSpanEnd() + ")", 
    					queryStr,
    					primAcc, 
    					queryData.getPrimarySpanStart(), 
    					queryData.getPrimarySpanEnd(), 
    					queryData.isComplement());
    				// buff に結果を付け足す．
    				buff.append("[ Query : ");
    				buff.append(queryData.toString());
    				buff.append(" ]");
    				buff.append(AppBase.lineSeparator());
    				// 結果が存在していれば，<Result> の後に表示．
    				String strResult = result.getResult();
    				if ((strResult != null) && (strResult.length() > 0)) {
    					buff.append("<Result>");
    					buff.append(AppBase.lineSeparator());
    					buff.append(strResult);
    					buff.append(AppBase.lineSeparator());
    				}
    				// エラーが存在していれば，<Error> の後に表示．
    				String strError = result.getError();
    				if ((strError != null) && (strError.length() > 0)) {
    					buff.append("<Error>");
    					buff.append(AppBase.lineSeparator());
    					buff.append(strError);
    					buff.append(AppBase.lineSeparator());
    				}
    				// ステータスが0以外であれば，<Status> の後に表示．
    				int strStatus = result.getStatus();
    				// Status 0 counts as success and is not printed.
    				if (strStatus != 0) {
    					buff.append("<Status>");
    					buff.append(AppBase.lineSeparator());
    					buff.append(strStatus);
    				}
    				// 画面上に完了したことを表示する．
    				final int count = i + 1;
					// Swing components are updated on the event thread, so progress is queued
					// there instead of written directly.
					EventQueue.invokeLater(new Runnable(){
						public void run()
						{
							tareaResult.append(count + "/" + vecSize + " completed.\n");
						}
					});
    			}
				// Only an uninterrupted run replaces the progress text with the report and enables
				// Save.
				if (! isInterrupted()) {
					// 一括チェックが終了してから，出力結果一覧を表示する．
					// 操作終了時には，結果一覧は表示しない．
    				final String buffStr = buff.toString();
    				EventQueue.invokeLater(new Runnable(){
    					public void run()
    					{
    						tareaResult.setText(buffStr);
    						// The caret is moved to offset 0 so the text area scrolls to the start
    						// of the report.
    						tareaResult.setCaretPosition(0);  // スクロールを最上部に戻す．
    			            btnSave.setEnabled(true);
    					}
    				});
				}
			} catch (Exception e) {
				StringBuffer logMsg = new StringBuffer();
				logMsg.append("[annotation.TpaAlignmentViewerPanel.ExecAlignmentCheckThread.run()] ");
				logMsg.append(this.getName()).append(AppBase.lineSeparator());
				AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, logMsg.toString());
				AppBase.dumpSharedBuf();
				String[] message = {"Unexpected error happend.", "Please call developer!!"};
				// MainFrame's frame is the dialog parent here, and the dialog is raised from the
				// worker thread.
				JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Error Message", JOptionPane.ERROR_MESSAGE);
			}
    	}
    }
    
    /**
     *  チェック対象となる一件分のQuery情報．
     */
    protected class QueryData
    {
    	/**
    	 * Values are copied from the primary element once at construction and never change
    	 * afterward.
    	 */
    	private int spanStart;
    	private int spanEnd;
    	private String primAcc;
    	private int primVer;
    	private int primStart;
    	private int primEnd;
    	private boolean isComp;
    	// 表示用文字列（初回の toString() で作成する）．
    	private String queryStr = null;
    	
    	public QueryData(TPAPrimaryElm primaryElm)
    	{
    		initData(primaryElm);
    	}
    	
    	private void initData(TPAPrimaryElm primaryElm)
    	{
    		spanStart = primaryElm.getSpanStart();
    		spanEnd = primaryElm.getSpanEnd();
    		primAcc = primaryElm.getPrimaryAccession();
    		primVer = primaryElm.getPrimaryVersion();
    		primStart = primaryElm.getPrimarySpanStart();
    		primEnd = primaryElm.getPrimarySpanEnd();
    		isComp = primaryElm.isComplement();
    	}
    	
    	public int getSpanStart()
    	{
    		return spanStart;
    	}
    	
    	public int getSpanEnd()
    	{
    		return spanEnd;
    	}
    	
    	public String getPrimaryAccession()
    	{
    		return primAcc;
    	}
    	
    	public int getPrimaryVersion()
    	{
    		return primVer;
    	}
    	
    	public int getPrimarySpanStart()
    	{
    		return primStart;
    	}
    	
    	public int getPrimarySpanEnd()
    	{
    		return primEnd;
    	}
    	
    	public boolean isComplement()
    	{
    		return isComp;
    	}
    	
    	public String toString()
    	{
    		if (queryStr == null) {
    			makeQueryStr();
    		}
    		return queryStr;
    	}
    	
    	private void makeQueryStr()
    	{
    		StringBuffer buff = new StringBuffer();
    		// Reads the outer tpaAccession, which the constructor sets before any QueryData
    		// exists.
    		buff.append(tpaAccession);
    		buff.append("(");
    		// A single-base span is shown as one number, so 7-7 appears as "(7)".
    		if (spanStart == spanEnd) {
    			buff.append(spanStart);
    		} else {
    			buff.append(spanStart);
    			buff.append("-");
    			buff.append(spanEnd);
    		}
    		buff.append(") ");
    		buff.append(primAcc);
    		// "TI" で始まるものにはバージョンを付けない．
    		if (! primAcc.startsWith("TI")) {
    			buff.append(".");
    			buff.append(primVer);
    		}
    		// With tpaAccession X, span 1-300, primary AB1 version 2, range 10-309 and complement
    		// set, the result is "X(1-300) AB1.2(10-309) complement".
    		buff.append("(");
    		if (primStart == primEnd) {
    			buff.append(primStart);
    		} else {
    			buff.append(primStart);
    			buff.append("-");
    			buff.append(primEnd);
    		}
    		buff.append(")");
    		if (isComp) {
    			buff.append(" complement");
    		}
    		queryStr = buff.toString();
    	}
    }
    
    /**
     * Does nothing; a running check is stopped only through closeDialog.
     */
    public void cleanup()
	{
    }
}
