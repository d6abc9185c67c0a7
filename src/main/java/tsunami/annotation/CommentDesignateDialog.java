/*
 * A modal dialog edits the comment text and permission status behind the comment cells selected in
 * DivisionPanel's shared table, and then stores the result and writes it back into that table. The
 * connector constructor gathers the distinct values of the selected cells in columns whose header
 * contains "COMMENT" into updComs. initComponent then lists those values, sorted, in the panel-ID
 * combo and shows the comment and status of the first one. "Edit start"/"Edit end" toggles whether
 * the text and status can be edited, and it locks Ok and Cancel while editing is on. Ok validates
 * each line through FQutility, builds a new CommentElm, calls exuviate, fires the transaction
 * agent, copies the element into every selected comment cell and resizes the columns. showDialog
 * registers a message handler on the main frame, and dispose removes it.
 */
package tsunami.annotation;

import ddbj.util.QuickSort;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.CommentElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.message.IMessageHandler;
import tsunami.main.MainFrame;
import tsunami.ui.swing.MultiLineMessageDialog;
import tsunami.util.DBStatus;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.valueerror.ValueError;

public class CommentDesignateDialog extends JDialog
{
    //Business Logic
    private IMessageHandler messageHandler = new CommentDesignateMessageHandler();
    /**
     * These four fields point at DivisionPanel's static table and at that table's own models, so
     * updates made here change the table the main window shows.
     */
    private DivisionPanelTable tblInformation = null;
    private DivisionPanel.InfoSortTableModel tblMdl = null;
    private TableColumnModel tblClmMdl = null;
    private TableSelectionModel tblSelMdl = null;
    private IConnector connector = null;
    /**
     * comStat translates permission ids to status names (getStatus), status names back to ids
     * (getKeyId), and lists every status name (getStatuses).
     */
    private DBStatus comStat = null;
    /**
     * updComs maps a selected cell's text to that cell's CommentElm. When several selected cells
     * hold the same text, only the first one scanned is kept.
     */
    private Hashtable updComs = null;
    /**
     * This counter goes from 0 to 1 on the first item event and never changes after that. It lets
     * the handler ignore the event raised when initComponent adds the first entry to the empty
     * combo.
     */
    private int combPanelID_itemStateChangedCalled = 0;
    /**
     * xAgent is optional, and firePhantom does nothing while it is unset.
     */
    private TransactionEventAgent xAgent = null;

    //Constructor
    public CommentDesignateDialog(IConnector connector)
    {
        super(MainFrame.getFrame());
        try
        {
            // With a null connector the constructor builds nothing, so the caller gets an empty
            // dialog with no components and no table state.
            if (connector != null)
            {
                jbInit();
                // pack sets the window to its preferred size, and this_componentResized later
                // holds the width at that preferred size.
                pack();

                this.connector = connector;
                tblInformation = DivisionPanel.tblInformation;
                tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
                tblClmMdl = tblInformation.getColumnModel();
                tblSelMdl = tblInformation.getTableSelectionModel();
                comStat = DivisionPanel.dbsr.get("comment", "permission");
                updComs = new Hashtable();
                CommentElm setComElm;
                String key;
                // Header names and cell selection are read by view column index, but getCommentElm
                // gets the model index through convertColumnIndexToModel, so reordered columns
                // still map to the right data.
                for (int columnCount=0; columnCount<tblInformation.getColumnCount(); columnCount++)
                {
                    if (((String)tblClmMdl.getColumn(columnCount).getHeaderValue()).indexOf("COMMENT") != -1)
                    {
                        for (int rowCount=0; rowCount<tblInformation.getRowCount(); rowCount++)
                        {
                            if (tblInformation.isCellSelected(rowCount, columnCount))
                            {
                                key = (String)tblInformation.getValueAt(rowCount, columnCount);
                                // The first selected cell found with a given text supplies the
                                // CommentElm; later duplicates are skipped.
                                if (!updComs.containsKey(key))
                                {
                                    setComElm = tblMdl.getCommentElm(rowCount,
                                                    tblInformation.convertColumnIndexToModel(columnCount));
                                    updComs.put(key, setComElm);
                                }
                            }
                        }
                    }
                }

                // If no comment cell is selected, updComs is empty. setSelectedIndex(0) in
                // initComponent then throws on the empty combo, and the catch below reports that.
                initComponent();
            }
        } catch (Exception ex) {
            // Any failure during setup is logged and shown, but the partly built dialog is still
            // returned to the caller.
            String LS = System.getProperty("line.separator");
            AppBase.throwError("Exception was catched at CommentDesignateDialog:CommentDesignateDialog()."+LS+ex.getMessage());
            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            JOptionPane.showMessageDialog(this,
                "System error. Please call developer."+LS+
                "Exception was catched at CommentDesignateDialog:CommentDesignateDialog().\n"+ex.getMessage(),
                "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This constructor builds only the components and leaves connector, updComs, comStat and the
     * table references null.
     */
    public CommentDesignateDialog()
    {
        super(MainFrame.getFrame());
        try
        {
            jbInit();
            pack();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //Component
    JPanel pnlRoot = new JPanel();
    Border rootBorder = BorderFactory.createEmptyBorder(15, 15, 15, 15);
    GridBagLayout rootLayout = new GridBagLayout();
    JLabel lblCommentInformation = new JLabel();
    JLabel lblPanelID = new JLabel();
    JComboBox combPanelID = new JComboBox();
    JLabel lblComment = new JLabel();
    JScrollPane spaneComment = new JScrollPane();
    JLabel lblStatus = new JLabel();
    JComboBox combStatus = new JComboBox();
    JButton butOk = new JButton();
    JPanel pnlID = new JPanel();
    JPanel pnlStatus = new JPanel();
    BorderLayout pnlStatusLayout = new BorderLayout();
    JTextArea tareaComment = new JTextArea();
    JButton butEditComment = new JButton();
    JButton butCancel = new JButton();

    private void jbInit() throws Exception
    {
        // The close button of the window does nothing, so the dialog only goes away through Cancel
        // or a successful Ok, both of which call dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The resize listener lets the user change the height while snapping the width back.
        addComponentListener(new ComponentAdapter()
	    {
		    public void componentResized( ComponentEvent event )
		    {this_componentResized(event);}
	    });

        lblCommentInformation.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
        lblCommentInformation.setForeground(Color.blue);
        lblCommentInformation.setText("COMMENT Information");
        setResizable(true);
        setModal(true);
        lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
        lblPanelID.setText("Panel-ID :");
        combPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
        combPanelID.setOpaque(false);
        combPanelID.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                combPanelID_itemStateChanged(e);
            }
        });
        lblComment.setFont(new java.awt.Font("Dialog", 1, 12));
        lblComment.setText("Comment :");
        lblStatus.setFont(new java.awt.Font("Dialog", 1, 12));
        lblStatus.setText("Status :");
        // The status combo and the comment text start out disabled and read-only; only "Edit
        // start" unlocks them.
        combStatus.setEnabled(false);
        combStatus.setFont(new java.awt.Font("Dialog", 1, 12));
        butOk.setFont(new java.awt.Font("Dialog", 1, 12));
        butOk.setToolTipText("");
        butOk.setText("Write to DB");
        butOk.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butOk_actionPerformed(e);
            }
        });
        tareaComment.setEnabled(false);
        tareaComment.setLineWrap(true);
        tareaComment.setWrapStyleWord(true);
        tareaComment.setText("");
        tareaComment.setColumns(67);
        tareaComment.setRows(7);
        tareaComment.setEditable(false);
        butEditComment.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butEditComment_actionPerformed(e);
            }
        });
        butEditComment.setText("Edit start");
        butEditComment.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancel.setText("Cancel");
        butCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butCancel_actionPerformed(e);
            }
        });
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(pnlRoot, java.awt.BorderLayout.CENTER);
        pnlRoot.setLayout(rootLayout);
        pnlRoot.setBorder(rootBorder);
        pnlRoot.add(lblCommentInformation, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRoot.add(lblComment, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        pnlID.add(lblPanelID, null);
        pnlID.add(combPanelID, null);
        pnlRoot.add(pnlID, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The scroll pane spans both grid columns and takes all of the vertical weight, so any
        // extra height goes to the comment area.
        pnlRoot.add(spaneComment, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        spaneComment.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        spaneComment.getViewport().add(tareaComment, null);
        pnlStatusLayout.setHgap(5);
        pnlStatus.setLayout(pnlStatusLayout);
        pnlStatus.add(lblStatus, BorderLayout.WEST);
        pnlStatus.add(combStatus, BorderLayout.CENTER);
        pnlRoot.add(pnlStatus, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlRoot.add(butEditComment, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
        pnlRoot.add(butOk, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlRoot.add(butCancel, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    public void showDialog()
    {
        // The handler is added before the modal setVisible, which blocks until dispose removes the
        // handler again.
        AppBase.throwMessage("CommentDesignateDialog:showDialog() was called.");
        ((MainFrame)MainFrame.getFrame()).addMessageHandler(messageHandler);
        AppBase.dumpSharedBuf();
        this.setVisible(true);
    }

    public void initComponent()
    {
        // The Hashtable keys come out in no fixed order. They are copied into an array, sorted
        // with QuickSort and added to the combo in sorted order.
        String keysArray[] = new String[updComs.size()];
        Enumeration keyElm = updComs.keys();
        int intCount=0;
        while (keyElm.hasMoreElements())
        {
            keysArray[intCount] = (String)keyElm.nextElement();
            intCount++;
        }
        QuickSort qs = new QuickSort(keysArray);
        Object[] sortedKeysArray = qs.sort();
        for (int count=0; count<sortedKeysArray.length; count++)combPanelID.addItem(sortedKeysArray[count]);
        // The first sorted key becomes the current entry, and its CommentElm fills the status and
        // text below.
        combPanelID.setSelectedIndex(0);
        CommentElm comElm = (CommentElm)updComs.get(combPanelID.getSelectedItem());
        // curPermission is the status name for the entry's permission id. The loop adds every
        // status name in comStat's order and remembers the index of the one that matches.
        String curPermission = (String)comStat.getStatus(comElm.getPermission());
        int matchStatusNum = -1;
        String statusElm;
        int statusNumber = 0;
        for (Enumeration permission = comStat.getStatuses(); permission.hasMoreElements();)
        {
            statusElm = (String)permission.nextElement();
            combStatus.addItem(statusElm);
            if (curPermission != null && curPermission.equals(statusElm)) matchStatusNum = statusNumber;
            statusNumber++;
        }
        // When the entry's permission has no matching name, the first status in the list is
        // selected.
        if (matchStatusNum == -1) combStatus.setSelectedIndex(0);
        else combStatus.setSelectedIndex(matchStatusNum);
        tareaComment.setText(comElm.getComment());
    }

    /**
     *
     * @param e ActionEvent
     */
    void butOk_actionPerformed(ActionEvent e)
    {
        int ret =
            JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (ret == JOptionPane.YES_OPTION)
        {
            // Checks run in this order: the text must not be empty, and then the status must not
            // be "NO CHOICE". Either failure shows an error and leaves the dialog open for more
            // editing.
            if (tareaComment.getText() == null || tareaComment.getText().equals(""))
                JOptionPane.showMessageDialog(this, "Please,Enter Comment.", "ERROR", JOptionPane.ERROR_MESSAGE);
            else if (((String)combStatus.getSelectedItem()).equals("NO CHOICE"))
                JOptionPane.showMessageDialog(this, "Please,Select Status.", "ERROR", JOptionPane.ERROR_MESSAGE);
            else
            {
                String becomeComment = tareaComment.getText();
                try
                {
                    /*Check Comment*/
                    Format infoFormat = new MessageFormat("[Line:{0, number,000}] {1}\n");
                    boolean errFlag = false;
                    int lineCount = 1;
                    StringBuffer errMessageBuf = new StringBuffer();
                    errMessageBuf.append("This work was canceled.\n");
                    List errMessages;
                    // StringTokenizer skips empty tokens, so blank lines are not counted. For
                    // "a\n\nb", the line "b" is reported as Line:002.
                    StringTokenizer comTokens = new StringTokenizer(becomeComment, "\n");
                    while (comTokens.hasMoreTokens())
                    {
                        // Each line is checked as the value of a "line" qualifier. A ValueError is
                        // rendered through getMessage("line"), and any other object goes through
                        // MessageFormat as it is.
                        errMessages = FQutility.checkQualifierValue("line", comTokens.nextToken());
                        // Once any line produces an error, errFlag stays true for the rest of the
                        // loop.
                        errFlag = errMessages.size() > 0 ? true : errFlag;
                        for (int count=0; count<errMessages.size(); count++)
                        {
                            Object errMsgObj = errMessages.get(count);
                            if (errMsgObj instanceof ValueError)errMsgObj = ((ValueError)errMsgObj).getMessage("line");
                            errMessageBuf.append(infoFormat.format(new Object[]{new Integer(lineCount), errMsgObj}));
                        }
                        lineCount++;
                    }
                    // All collected errors are shown together in the shared multi-line dialog, and
                    // nothing is stored.
                    if (errFlag)
                    {
                        MultiLineMessageDialog errMessageDialog = MainFrame.getMessageDialog();
                        errMessageDialog.setTitle(2);
                        errMessageDialog.setMessage(errMessageBuf.toString());
                        errMessageDialog.show();
                    }
                    /*Check Comment*/
                    else
                    {
                        if (connector != null)
                        {
                            // A fresh CommentElm is built from the connector rather than reusing
                            // the entries in updComs. If its getStatus is false, nothing is stored
                            // and no message appears.
                            CommentElm comElm = new CommentElm(connector);
                            if (comElm != null && comElm.getStatus())
                            {
                                // getKeyId turns the chosen status name back into its short id,
                                // and it returns -1 when the name is unknown.
                                short permission = comStat.getKeyId((String)combStatus.getSelectedItem());
                                if (permission != -1)
                                {
                                    comElm.setComment(becomeComment);
                                    comElm.setPermission(permission);
                                    // The comment type is always written as 0.
                                    comElm.setCommentType((short)0);
                                    // A failed exuviate is reported and stops the flow:
                                    // the table is not updated and the dialog stays open.
                                    if (!comElm.exuviate())
                                    {
                                        String LS = System.getProperty("line.separator");
                                        AppBase.throwError("CommentElm:exuviate() failed at CommentDesignateDialog:butOk_actionPerformed()."+LS+
                                            "Failed CommentElm information."+
                                            " cm_id:"+comElm.getCmId()+
                                            " comment:"+comElm.getComment()+
                                            " permission:"+comElm.getPermission()+
                                            " last_update:"+comElm.getLastUpdate());
                                        try {
                                            AppBase.dumpMessage();
                                            AppBase.clear();
                                        } catch (IOException ioe) {
                                            ioe.printStackTrace();
                                        }
                                        JOptionPane.showMessageDialog(this,
                                            "CommentElm:exuviate() failed at CommentDesignateDialog:butOk_actionPerformed()." + "\n" +
                                            "Failed CommentElm information." +
                                            " cm_id:" + comElm.getCmId() +
                                            " comment:" + comElm.getComment() +
                                            " permission:" + comElm.getPermission() +
                                            " last_update:" + comElm.getLastUpdate(),
                                            "ERROR", JOptionPane.ERROR_MESSAGE);
                                        return;
                                    }
                                    // The agent is fired before the table cells are updated.
                                    this.firePhantom();

                                    // This repeats the constructor's selection scan, but it writes
                                    // the single new comElm into every selected COMMENT cell. All
                                    // selected panel IDs therefore get the same comment, whichever
                                    // entry the combo showed.
                                    for (int columnCount=0; columnCount<tblClmMdl.getColumnCount(); columnCount++)
                                    {
                                        if (((String)tblClmMdl.getColumn(columnCount).getHeaderValue()).indexOf("COMMENT") != -1)
                                        {
                                            for (int rowCount=0; rowCount<tblMdl.getRowCount(); rowCount++)
                                            {
                                                if (tblInformation.isCellSelected(rowCount, columnCount))
                                                    tblMdl.updCommentElm(rowCount,
                                                        tblInformation.convertColumnIndexToModel(columnCount), comElm);
                                            }
                                        }
                                    }
                                    // The columns are resized because the new comment text can be
                                    // wider than the old one.
                                    setColumnSizeToWidestCell(tblInformation);
                                    JOptionPane.showMessageDialog(this,
                                        "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel."+"\n",
                                        "MESSAGE", JOptionPane.WARNING_MESSAGE);
                                    // This dispose call also removes the message handler that
                                    // showDialog registered.
                                    this.dispose();
                                }
                                else
                                {
                                   AppBase.throwError("permission >"+(String)combStatus.getSelectedItem()+" was not found at CommentDesignateDialog:butOk_actionPerformed().");
                                    try {
                                        AppBase.dumpMessage();
                                        AppBase.clear();
                                    } catch (IOException ioe) {
                                       ioe.printStackTrace();
                                    }
                                    JOptionPane.showMessageDialog(this,
                                       "permission >"+(String)combStatus.getSelectedItem()+" was not found at CommentDesignateDialog:butOk_actionPerformed().",
                                       "ERROR", JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        }
                        else
                        {
                            AppBase.throwError("connector was null at CommentDesignateDialog:butOk_actionPerformed().");
                            AppBase.dumpSharedBuf();
                            JOptionPane.showMessageDialog(this,
                                "connector was null at CommentDesignateDialog:butOk_actionPerformed().",
                                "ERROR", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
                catch (Exception ex)
                {
                   String LS = System.getProperty("line.separator");
                    // A ClassNotFoundException gets a message naming the checking class for
                    // COMMENT/line, and any other exception gets a generic one. In both cases
                    // nothing further is stored and the dialog stays open.
                    if (ex instanceof ClassNotFoundException)
                    {
                        AppBase.addStackTrace(
                          ex, ILevelInfo.LV_ERROR, "Checking Class for \"COMMENT/line\"" +
                          "was not found at CommentDesignateDialog:butOk_actionPerformed()." + LS);
                        AppBase.dumpSharedBuf();
                        JOptionPane.showMessageDialog(this,
                          new Object[]{
                          "This work was canceled.",
                          "Checking Class for \"COMMENT/line\"was not found at CommentDesignateDialog:butOk_actionPerformed().",
                          ex.toString()}, "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
                    else
                    {
                        AppBase.addStackTrace(
                          ex, ILevelInfo.LV_ERROR, "Exception was catched at CommentDesignateDialog:butOk_actionPerformed()."+LS);
                        AppBase.dumpSharedBuf();
                        JOptionPane.showMessageDialog(this,
                          new Object[]{
                          "This work was canceled by Exception at CommentDesignateDialog:butOk_actionPerformed().",
                          ex.toString()}, "ERROR", JOptionPane.ERROR_MESSAGE);
                    }
                }

            }
        }
    }

    /**
     *
     * @param e ActionEvent
     */
    void butCancel_actionPerformed(ActionEvent e)
    {
        this.dispose();
    }

    /**
     *
     * @param e ItemEvent
     */
    void combPanelID_itemStateChanged(ItemEvent e)
    {
        // The very first event is ignored. After that, only SELECTED events refresh the view,
        // because one change of selection also fires a DESELECTED event for the old item.
        if (combPanelID_itemStateChangedCalled == 0) combPanelID_itemStateChangedCalled = 1;
        else if (combPanelID_itemStateChangedCalled > 0 && e.getStateChange() == ItemEvent.SELECTED)
        {
            // The text and status shown are those of the chosen entry, which discards any unsaved
            // edits made to the previous entry.
            CommentElm comElm = (CommentElm)updComs.get(combPanelID.getSelectedItem());
            tareaComment.setText(comElm.getComment());
            String curPermission = (String)comStat.getStatus(comElm.getPermission());
            boolean matchFlag = false;
            String statusElm;
            int matchStatusNum = -1;
            // The first status equal to curPermission wins, and matchFlag stops any later
            // comparisons.
            for (int count=0; count<combStatus.getItemCount(); count++)
            {
                if (!matchFlag)
                {
                    statusElm = (String)combStatus.getItemAt(count);
                    if (statusElm != null && statusElm.equals(curPermission))
                    {
                        matchStatusNum = count;
                        matchFlag = true;
                    }
                }
            }
            // As in initComponent, an unmatched permission falls back to the first status.
            if (matchStatusNum == -1) combStatus.setSelectedIndex(0);
            else combStatus.setSelectedIndex(matchStatusNum);
        }
    }

    /**
     *
     * @param e ActionEvent
     */
    void butEditComment_actionPerformed(ActionEvent e)
    {
        // The button's label doubles as the mode flag. While editing, Ok and Cancel are disabled,
        // so the user must press "Edit end" before writing or cancelling.
        if (butEditComment.getText().equals("Edit start"))
        {
            combStatus.setEnabled(true);
            tareaComment.setEnabled(true);
            tareaComment.setEditable(true);
            butOk.setEnabled(false);
            butCancel.setEnabled(false);
            butEditComment.setText("Edit end");
        }
        else
        {
            combStatus.setEnabled(false);
            tareaComment.setEnabled(false);
            tareaComment.setEditable(false);
            butOk.setEnabled(true);
            butCancel.setEnabled(true);
            butEditComment.setText("Edit start");
        }
    }

    /**
     * テーブルを参照して、一番長いカラムに合わせた列幅に設定します。
     * @param table JTable：列幅を設定するテーブル
     */
    private void setColumnSizeToWidestCell(JTable table)
    {
        // For each column, the width is the largest preferred width among the rendered cells and
        // the header, plus 10 pixels.
        int columnCount = table.getColumnCount();
        TableColumn column;
        for (int col = 0; col < columnCount; col++)
        {
            column = table.getColumnModel().getColumn(col);
            int rowCount = 0;
            int com;
            int max = 0;
            int tmp = 0;
            rowCount = table.getRowCount();
            TableCellRenderer renderer = null;
            Component comp = null;
            /*カラム内で一番長いセルに合わせる*/
            for (int row = 0; row < rowCount; row++)
            {
                renderer = table.getCellRenderer(row, col);
                comp = renderer.getTableCellRendererComponent(table, table.getValueAt(row, col),
                        false, false, row, col);
                tmp = comp.getPreferredSize().width;
                // Together with the next line, this keeps the running maximum. For cell widths 40,
                // 65 and 50, max ends at 65.
                com = Math.max(max, tmp);
                max = (tmp >= max) ? com : max;
            }
            /*ヘッダーの幅を取得*/
            JTableHeader header = new JTableHeader();
            // The header text is measured with the cell renderer of row 0. With a header width of
            // 80 after cells of at most 65, the column gets 80 + 10 = 90.
            renderer = table.getCellRenderer(0, col);
            comp = renderer.getTableCellRendererComponent(table, column.getHeaderValue(),
                    false, false, 0, 0);
            tmp = comp.getPreferredSize().width;
            com = Math.max(max, tmp);
            max = (tmp >= max) ? com : max;
            max = max + 10;
            column.setPreferredWidth(max);
        }
    }

    void this_componentResized(ComponentEvent e)
    {
		// Only the width is forced back to the packed preferred width. For example, dragging the
		// dialog wider snaps it back, while a new height is kept.
		Dimension dimNow = this.getSize();
		Dimension dimStd = this.getPreferredSize();
		if ( dimNow.width != dimStd.width )
		{//ウィンドウサイズを変更時のみ
			dimNow.width = dimStd.width;
			this.setSize(dimNow);
		}
    }

    /**
     * The agent must be set before Ok is pressed, or no transaction event is fired.
     */
    public void setTransactionEventAgent(TransactionEventAgent xAgent)
    {
        this.xAgent = xAgent;
    }

    void firePhantom()
    {
        // Event code 3 is passed to the agent only when one has been set.
        if (xAgent != null)
            xAgent.fire(3);
    }

    /**
     * Cancel and a successful Ok both close the dialog through this override, so the handler added
     * in showDialog is removed before the window is released.
     */
    public void dispose()
    {
        ((MainFrame)MainFrame.getFrame()).removeMessageHandler(messageHandler);
        super.dispose();
    }
}
