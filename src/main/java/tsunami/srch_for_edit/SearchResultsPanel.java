/*
 * Shows search-for-edit results in a sortable four-column table (accession, entry status, last
 * dataflow status, owner) and runs clear, charge, discharge, summary and listing actions on them.
 * setResult hands a result set to SetResultThread, which replaces or merges it into
 * searchedEntrySet, discharges charged entries a fresh search no longer contains, and fills the
 * table model row by row on the Swing event thread. The button handlers map the sorted view
 * selection back to model rows with getSelectedInfo and pass those rows and their accessions to
 * worker threads started through startNewProcess. searchedEntrySet and tmSrchRsl are the shared
 * state: model row i is filled from element i of the accession-sorted set, and
 * setAcceptUserRequest switches the controls off while a worker runs.
 */
package tsunami.srch_for_edit;

import ddbj.util.AccessionRange;
import ddbj.util.comparator.AccessionNumberComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import tsunami.annotation.SubmitterPanel;
import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.srch4edit.SearchForEditViewElm;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.ui.swing.EventProcessThread;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ActionPoster;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util2.GroupSummary;

public final class SearchResultsPanel extends DefaultTsunamiUIPanel implements ISybDBConnectionInfo, ILevelInfo {

    JLabel lbltitle = new JLabel();


    
    /**
     * Its checked state decides whether the model holds consolidated or expanded rows; see
     * chkSeqAcc_itemStateChanged.
     */
    JCheckBox chkSeqAcc = new JCheckBox();
    /**
     * Updated by the loader tasks with the number of model rows, not the number of accessions
     * those rows may cover.
     */
    JLabel lblTotal = new JLabel();
    JButton btnAllSelect = new JButton();
    JButton btnClear = new JButton();
    JButton btnCharge = new JButton();
    JButton btnDischarge = new JButton();
    JScrollPane spRslTable = new JScrollPane();
    JTable tblSrchRsl = new JTable();
    /**
     * Holds rows in insertion order; the JTable sees it only through sorter, so view indexes must
     * go through sorter.getTableModelRowNum before reading from it.
     */
    private SearchResultsTableModel tmSrchRsl = new SearchResultsTableModel();

    private SearchForEditingPanel parent = null;


    /**
     * Entries behind the current table; replaced by a fresh search or extended by an append in
     * SetResultThread, and read for its connector by Clear, Charge and Discharge and in full by
     * the summary and ID dialogs.
     */
    private SearchForEditViewSet searchedEntrySet = null;

    private TableSorter sorter = null;


    /**
     * Property name fired by setEnabled so listeners can follow the panel's enabled state.
     */
    public static final String ENABLED_PROP_NAME = "enabled";
    /**
     * Panel's own flag returned by isEnabled; setEnabled leaves it unchanged when enabling is
     * refused because acceptUserRequest is false.
     */
    private boolean enabled;



    private JComboBox cmbDoItem = new JComboBox();
    private JButton btnDo = new JButton();

    /**
     * These labels are both the cmbDoItem entries and the dispatch keys in btnDo_actionPerformed,
     * which matches the selected item with equals.
     */
    private final String DoItem_SHOWGROUPSUMMARY = "Show Group Summary";
    private final String DoItem_SAVEACCLIST = "Save Acc# List";
    private final String DoItem_SHOWENTRYID = "Show Entry ID";
    private final String DoItem_SHOWGROUPID = "Show Group ID";



    /**
     * enabled and acceptUserRequest are set only after jbInit succeeds; if jbInit throws, the
     * failure is logged as fatal and both flags keep their defaults.
     */
    public SearchResultsPanel() {
        try {
            jbInit();

            enabled = true;

            acceptUserRequest = true;

        } catch(Exception e) {
            AppBase.addStackTrace( e, ILevelInfo.LV_FATAL, "[SearchResultsPanel#constructor]" + AppBase.lineSeparator() );
            AppBase.dumpSharedBuf();
        }
        return;
    }

    private void jbInit() throws Exception {
        lbltitle.setFont(new java.awt.Font("Dialog", 3, 16));
        lbltitle.setForeground(Color.blue);
        lbltitle.setText("Results");
        lbltitle.setMinimumSize(new Dimension(93, 17));
        lbltitle.setPreferredSize(new Dimension(93, 17));
        this.setBackground(Color.lightGray);
        this.setBorder(BorderFactory.createLineBorder(Color.black));
        this.setPreferredSize(null);
        this.setLayout(new GridBagLayout());
        chkSeqAcc.setText("Sequential Acc#");
        chkSeqAcc.setBackground(Color.lightGray);
        chkSeqAcc.setFont(new java.awt.Font("Dialog", 1, 12));
        chkSeqAcc.setMinimumSize(new Dimension(120, 23));
        chkSeqAcc.setPreferredSize(new Dimension(120, 23));
        chkSeqAcc.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    chkSeqAcc_itemStateChanged(e);
                }
            });
        lblTotal.setBackground(Color.lightGray);
        lblTotal.setFont(new java.awt.Font("Dialog", 1, 12));
        lblTotal.setText("Total  :  0 entries");
        lblTotal.setMinimumSize(new Dimension(167, 25));
        lblTotal.setPreferredSize(new Dimension(167, 25));
        btnAllSelect.setFont(new java.awt.Font("Dialog", 1, 12));
        btnAllSelect.setBorder(BorderFactory.createRaisedBevelBorder());
        btnAllSelect.setText("All Select");
        btnAllSelect.setMinimumSize(new Dimension(165, 30));
        btnAllSelect.setPreferredSize(new Dimension(165, 30));
        btnAllSelect.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnAllSelect_actionPerformed(e);
                }
            });
        btnClear.setMinimumSize(new Dimension(165, 30));
        btnClear.setPreferredSize(new Dimension(165, 30));
        btnClear.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnClear_actionPerformed(e);

                }
            });
        btnClear.setFont(new java.awt.Font("Dialog", 1, 12));
        btnClear.setBorder(BorderFactory.createRaisedBevelBorder());
        btnClear.setText("Clear");
        btnCharge.setFont(new java.awt.Font("Dialog", 1, 12));
        btnCharge.setBorder(BorderFactory.createRaisedBevelBorder());
        btnCharge.setText("Charge");
        btnCharge.setMinimumSize(new Dimension(165, 30));
        btnCharge.setPreferredSize(new Dimension(165, 30));
        btnCharge.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCharge_actionPerformed(e);
                }
            });
        btnDischarge.setFont(new java.awt.Font("Dialog", 1, 12));
        btnDischarge.setBorder(BorderFactory.createRaisedBevelBorder());
        btnDischarge.setText("DisCharge");
        btnDischarge.setMinimumSize(new Dimension(165, 30));
        btnDischarge.setPreferredSize(new Dimension(165, 30));
        btnDischarge.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnDischarge_actionPerformed(e);
                }
            });
        spRslTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spRslTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        spRslTable.getViewport().setBackground(Color.white);
        spRslTable.setPreferredSize(new Dimension(635, 300));

        // The table is bound to the sorter, not the model, so header clicks reorder the view while
        // tmSrchRsl keeps its loading order.
        sorter = new TableSorter(tmSrchRsl);
        tblSrchRsl.setModel(sorter);

        // Widths for columns 0 to 3, which SetResultThread fills with accession, entry status,
        // dataflow status and owner; the model must offer at least four columns or these calls
        // fail.
        tblSrchRsl.getColumnModel().getColumn
            ( 0 ).setPreferredWidth(175);
        tblSrchRsl.getColumnModel().getColumn
            ( 1 ).setPreferredWidth(110);
        tblSrchRsl.getColumnModel().getColumn
            ( 2 ).setPreferredWidth(250);
        tblSrchRsl.getColumnModel().getColumn
            ( 3 ).setPreferredWidth(100);
        tblSrchRsl.getColumnModel().setColumnSelectionAllowed(false);
        tblSrchRsl.getTableHeader().setResizingAllowed(false);
        tblSrchRsl.getTableHeader().setReorderingAllowed(false);
        sorter.addMouseListenerToHeaderInTable(tblSrchRsl);



        cmbDoItem.setMinimumSize(new Dimension(169, 25));
        cmbDoItem.setPreferredSize(new Dimension(169, 25));
        btnDo.setMinimumSize(new Dimension(79, 27));
        btnDo.setPreferredSize(new Dimension(79, 27));
        btnDo.setFont(new java.awt.Font("Dialog", 1, 12));
        btnDo.setText("Do");
        btnDo.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnDo_actionPerformed(e);
                }
            });

        // Spacer labels in grid column 3; their vertical weights of 10, 10, 10 and 70 absorb extra
        // height, keeping each button pair together with gaps between pairs and most slack below
        // the Do controls.
        JLabel lb4spc1 = new JLabel(" ");
        lb4spc1.setMinimumSize(new Dimension(1, 1));
        JLabel lb4spc2 = new JLabel(" ");
        lb4spc2.setMinimumSize(new Dimension(1, 1));
        JLabel lb4spc3 = new JLabel(" ");
        lb4spc3.setMinimumSize(new Dimension(1, 1));
        JLabel lb4spc4 = new JLabel(" ");
        lb4spc4.setMinimumSize(new Dimension(1, 1));
        this.add(lbltitle, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 9, 10, 0), 0, 0));
        this.add(chkSeqAcc, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        this.add(lblTotal, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        // The table spans grid columns 0 to 2 and rows 1 to 10, the full height of the button
        // column to its right, and takes all horizontal weight.
        this.add(spRslTable,                           new GridBagConstraints(0, 1, 3, 10, 100.1, 0.0
                                                                              ,GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));

        this.add(lb4spc1, new GridBagConstraints(3, 1, 1, 1, 0.0, 10.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        this.add(btnAllSelect, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 10), 0, 0));
        this.add(btnClear, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 5, 10), 0, 0));
        this.add(lb4spc2, new GridBagConstraints(3, 4, 1, 1, 0.0, 10.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        this.add(btnCharge, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 10), 0, 0));
        this.add(btnDischarge, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
                                                      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 5, 10), 0, 0));
        this.add(lb4spc3, new GridBagConstraints(3, 7, 1, 1, 0.0, 10.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));


        this.add(cmbDoItem, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 2, 10), 0, 0));
        this.add(btnDo, new GridBagConstraints(3, 9, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 0, 5, 10), 0, 0));

        this.add(lb4spc4, new GridBagConstraints(3, 10, 1, 1, 0.0, 70.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        spRslTable.getViewport().add(tblSrchRsl, null);



        // Insertion order sets the default: the first item added, Show Entry ID, is the one
        // selected initially.
        cmbDoItem.addItem( DoItem_SHOWENTRYID );
        cmbDoItem.addItem( DoItem_SHOWGROUPID );
        cmbDoItem.addItem( DoItem_SHOWGROUPSUMMARY );
        cmbDoItem.addItem( DoItem_SAVEACCLIST );



        return;
    }



    public final void setParent(SearchForEditingPanel newParent) {
        parent = newParent;
        return;
    }


    /**
     * Enabling is refused while acceptUserRequest is false, so controls cannot be switched back on
     * during a running process; in that case nothing changes and no event fires. Disabling always
     * goes through. The buttons and combo are toggled, but chkSeqAcc and the table are not.
     */
    public final synchronized void setEnabled(boolean b) {
        boolean oldenabled = enabled;

        if( b && !isAcceptUserRequest() ) {
            return;
        } else {
            enabled = b;
        }


        btnAllSelect.setEnabled(b);
        btnClear.setEnabled(b);
        btnCharge.setEnabled(b);
        btnDischarge.setEnabled(b);
        btnDo.setEnabled(b);
        cmbDoItem.setEnabled(b);

        btnAllSelect.repaint();
        btnClear.repaint();
        btnCharge.repaint();
        btnDischarge.repaint();
        btnDo.repaint();





        // Listeners get the old and new values; no event reaches them when the value did not
        // change.
        firePropertyChange(ENABLED_PROP_NAME, oldenabled, b);
        return;
    }


    /**
     * Counts accessions rather than rows: each row's accession is parsed with AccessionRange.set
     * and its length added, so a row whose range has length 3 adds 3. An unparsable accession
     * shows a warning dialog and still adds 1, so the total is 0 only for an empty table. Rows are
     * read by model index, which gives the same sum in any sort order.
     */
    private final synchronized int getTotalEntries() {
        int selectedTotal = 0;

        for( int i = 0; i < tblSrchRsl.getRowCount(); i++ ) {
            String acc = tmSrchRsl.getAccession(i);
            AccessionRange ar = AccessionRange.set( acc );
            if( ar != null ) {
                selectedTotal += ar.length();
            } else {
                JOptionPane.showMessageDialog( this, new String[]{ "Illegal Accession : '" + acc +"'" }
                                               ,"ERROR Message Dialog", JOptionPane.WARNING_MESSAGE );
                selectedTotal++;
            }
        }

        return selectedTotal;
    }

    /**
     * Unchecking Sequential Acc# first fires a DESELECTED event if the box was checked, which
     * expands the current rows before the worker replaces or extends them. The load runs in
     * SetResultThread via startNewProcess, so this returns before the table is filled.
     */
    public final synchronized void setResult(SearchForEditViewSet newset, boolean isAppend) {
        AppBase.throwMessage( "[SearchResultsPanel#setResult]Start." );

        chkSeqAcc.setSelected(false);

        startNewProcess(new SetResultThread(this, tmSrchRsl, newset, isAppend) );
        return;
    }



    /**
     * selectAll is skipped when the table is empty.
     */
    void btnAllSelect_actionPerformed(ActionEvent e) {
        if( tblSrchRsl.getRowCount() > 0 ) {
            tblSrchRsl.selectAll();
        }
        return;
    }


    /**
     * The array is sized by the selection count and filled by getSelectedInfo with model row
     * numbers and their accessions. After OK, ClearThread gets both, plus lblTotal, the connector
     * of searchedEntrySet and the set itself; Cancel does nothing.
     */
    void btnClear_actionPerformed(ActionEvent e) {
        final int[] selectedRows = new int[tblSrchRsl.getSelectedRowCount()];
        if( selectedRows.length > 0 ) {
            if( JOptionPane.showConfirmDialog( this, new String[]{ "Will you clear selected " + selectedRows.length + " rows ?"}
                                               ,"Confirmation Dialog", JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION ) {
                String[] selectedAccs = new String[selectedRows.length];
                getSelectedInfo( selectedAccs, selectedRows );
                final IConnector cntr = searchedEntrySet.getConnector();
                startNewProcess(new ClearThread(this, tmSrchRsl, lblTotal
                                                ,selectedRows, selectedAccs, cntr, searchedEntrySet) );
            }
        }
        return;
    }

    /**
     * Clears every row without asking. selectAll must run before getSelectedInfo, which reads the
     * table's current selection, and the arrays are sized to the row count to match it.
     */
    public void ClearAll() {
        final int[] selectedRows = new int[tblSrchRsl.getRowCount()];
        if( selectedRows.length > 0 ) {
            tblSrchRsl.selectAll();
            String[] selectedAccs = new String[selectedRows.length];
            getSelectedInfo( selectedAccs, selectedRows );
            final IConnector cntr = searchedEntrySet.getConnector();
            startNewProcess(new ClearThread(this, tmSrchRsl, lblTotal
                                            ,selectedRows, selectedAccs, cntr, searchedEntrySet) );
        }
    }



    /**
     * Same selection and confirmation steps as Clear, after which ChargeThread receives model
     * rows, accessions and the connector. Exceptions are logged as fatal; the finally block logs
     * the end and flushes the shared buffer on every path, including a cancelled dialog.
     */
    private void btnCharge_actionPerformed(ActionEvent e) {
        AppBase.throwMessage( "[SearchResultsPanel#btnCharge_actionPerformed]start." );
        try {
            final int[] selectedRows = new int[tblSrchRsl.getSelectedRowCount()];
            if( selectedRows.length > 0 ) {
                if( JOptionPane.showConfirmDialog( this
                                                   ,new String[]{ "Will you charge selected " + selectedRows.length + " rows ?"}
                                                   ,"Confirmation Dialog", JOptionPane.OK_CANCEL_OPTION ) == JOptionPane.OK_OPTION) {
                    String[] selectedAccs = new String[selectedRows.length];
                    getSelectedInfo( selectedAccs, selectedRows );
                    final IConnector cntr = searchedEntrySet.getConnector();
                    startNewProcess(new ChargeThread(this, tmSrchRsl, selectedRows, selectedAccs, cntr));
                }
            }
        } catch(Exception ex) {
            AppBase.addStackTrace( ex, ILevelInfo.LV_FATAL, null );
            return;
        } finally {
            AppBase.throwMessage( "[SearchResultsPanel#btnCharge_actionPerformed]end." );
            AppBase.dumpSharedBuf();
        }
        return;
    }


    /**
     * Mirror of the Charge handler with DischargeThread; the same logging and flushing happen on
     * every path.
     */
    private void btnDischarge_actionPerformed(ActionEvent e) {
        AppBase.throwMessage( "[SearchResultsPanel#btnDischarge_actionPerformed]start." );
        try {
            final int[] selectedRows = new int[tblSrchRsl.getSelectedRowCount()];
            if( selectedRows.length > 0 ) {
                if( JOptionPane.showConfirmDialog( this
                                                   ,new String[]{ "Will you discharge selected " + selectedRows.length + " rows ?"}
                                                   ,"Confirmation Dialog", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                    String[] selectedAccs = new String[selectedRows.length];
                    getSelectedInfo( selectedAccs, selectedRows );
                    final IConnector cntr = searchedEntrySet.getConnector();
                    startNewProcess(new DischargeThread(this, tmSrchRsl, selectedRows, selectedAccs, cntr));
                }
            }
        } catch(Exception ex) {
            AppBase.addStackTrace( ex, ILevelInfo.LV_FATAL, null );
            return;
        } finally {
            AppBase.throwMessage( "[SearchResultsPanel#btnDischarge_actionPerformed]end." );
            AppBase.dumpSharedBuf();
        }
        return;
    }


    /**
     * Same check as the Show Group Summary item in btnDo_actionPerformed: getTotalEntries must be
     * above 0, then GroupSummaryThread is started with Thread.start rather than through
     * startNewProcess.
     */
    void btnShowSum_actionPerformed(ActionEvent e) {
        final int entries = getTotalEntries();
        if( entries > 0 ) {
            new GroupSummaryThread( searchedEntrySet, this ).start();
        } else {
            JOptionPane.showMessageDialog( this, new String[]{ "No such a entry !!" }
                                           ,"ERROR Message Dialog", JOptionPane.ERROR_MESSAGE );
        }
        return;
    }

    /**
     * Writes column 0 of every model row, one per line, so the file follows model order (accession
     * order at load) and not the header sort; with Sequential Acc# checked it holds the
     * consolidated row values.
     */
    void btnSaveAcc_actionPerformed(ActionEvent e) {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < tmSrchRsl.getRowCount(); i++ ) {
            sb.append( tmSrchRsl.getValueAt( i, 0 ) );
            sb.append( '\n');
        }
        new TextFileUtility( this ).saveText( sb.toString() );
        return;
    }

    /**
     * Rebuilds every row from the model's data vector: SELECTED passes it to consolidate,
     * DESELECTED to exfoliate, and exchangeAllRows puts the result back. The selection is cleared
     * first because its indexes refer to rows about to be replaced. Any other state code throws,
     * the catch logs it as fatal and the table stays as it was; searchedEntrySet is not touched
     * here.
     */
    void chkSeqAcc_itemStateChanged(ItemEvent e) {
        try {
            Vector originalv = tmSrchRsl.getDataVector();
            Vector newv = null;
            int state = e.getStateChange();

            switch( state ) {
            case ItemEvent.SELECTED:
                newv = SearchResultsProcesserBase.consolidate(originalv);
                break;
            case ItemEvent.DESELECTED:
                newv = SearchResultsProcesserBase.exfoliate(originalv);
                break;
            default:
                throw new IllegalArgumentException(
                    new StringBuffer(80)
                    .append( "[SearchResultsPanel#chkSeqAcc_itemStateChanged.Thread]" )
                    .append( "Illegal state:" ).append( state )
                    .toString() );
            }

            tblSrchRsl.clearSelection();
            SearchResultsProcesserBase
                .exchangeAllRows( newv, tmSrchRsl );

        } catch( Exception ex ) {
            AppBase.addStackTrace( ex, ILevelInfo.LV_FATAL,
                                   "[SearchResultsPanel#chkSeqAcc_itemStateChanged.Thread]" + AppBase.lineSeparator() );
        }
        return;
    }


    /**
     * The flag is stored before calling setEnabled(b) because setEnabled refuses to enable while
     * it is false; reversing the two would leave the controls off after a worker finishes. Turning
     * it off requires processingThread to be set, otherwise IllegalStateException is thrown after
     * the flag is already stored and the controls already disabled.
     */
    public void setAcceptUserRequest(boolean b) {
        boolean old = isAcceptUserRequest();

        acceptUserRequest = b;
        setEnabled( b );

        if( b ) {
            setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
        } else {
            if( processingThread == null ) {
                throw new IllegalStateException(
                    new StringBuffer(80)
                    .append( "[SearchResultsPanel" )
                    .append( "#setAcceptUserRequest(false)]" )
                    .append( "The running process doesn't exist." )
                    .toString() );
            }
            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
        }

        // Fired under the name "acceptUserRequest" with the old and new values.
        firePropertyChange( "acceptUserRequest", old, b );
        return;
    }

    public boolean isAcceptUserRequest() {
        return acceptUserRequest;
    }


    public boolean isEnabled() {
        return enabled;
    }



    /**
     * Converts the view selection to model rows through the sorter and reads each row's accession
     * from the model, filling both arrays at matching positions. Both must be at least as long as
     * the selection; with the view sorted by owner, selecting view rows 0 and 2 can yield model
     * rows 5 and 1.
     */
    private void getSelectedInfo( String[] reply, int[] rows ) {
        int[] indexes = tblSrchRsl.getSelectedRows();
        for( int i = 0; i < indexes.length; i++ ) {
            rows[i] = sorter.getTableModelRowNum( indexes[i] );
            reply[i] = tmSrchRsl.getAccession( rows[i] );
        }
        return;
    }

    /**
     * Dispatches on the selected combo label. The summary and both ID dialogs first require
     * getTotalEntries() above 0, which also warns about unparsable accessions; the save branch
     * writes model column 0 as btnSaveAcc_actionPerformed does. An unknown label is logged as an
     * error and reported in a dialog.
     */
    void btnDo_actionPerformed(ActionEvent e) {
        String item = (String)cmbDoItem.getSelectedItem();
        if( item.equals( DoItem_SHOWGROUPSUMMARY ) ) {
            final int entries = getTotalEntries();
            if( entries > 0 ) {
                new GroupSummaryThread( searchedEntrySet, this ).start();
            } else {
                JOptionPane.showMessageDialog( this, new String[]{ "No such a entry !!" }
                                               ,"ERROR Message Dialog", JOptionPane.ERROR_MESSAGE );
            }
        } else if( item.equals( DoItem_SAVEACCLIST ) ) {
            StringBuffer sb = new StringBuffer();
            for( int i = 0; i < tmSrchRsl.getRowCount(); i++ ) {
                sb.append( tmSrchRsl.getValueAt( i, 0 ) );
                sb.append( '\n');
            }
            new TextFileUtility( this ).saveText( sb.toString() );
        } else if( item.equals( DoItem_SHOWENTRYID ) ) {
            final int entries = getTotalEntries();
            if( entries > 0 ) {
                // Both ID dialogs receive the whole searchedEntrySet, not just the selected rows.
                EntryIdDialog dialog = new EntryIdDialog( this, searchedEntrySet );
                SubmitterPanel.setDialogLocation( dialog );
                dialog.openDialog();
            } else {
                JOptionPane.showMessageDialog( this, new String[]{ "No such a entry !!" }
                                               ,"ERROR Message Dialog", JOptionPane.ERROR_MESSAGE );
            }

        } else if( item.equals( DoItem_SHOWGROUPID ) ) {
            final int entries = getTotalEntries();
            if( entries > 0 ) {
                GroupIdDialog dialog = new GroupIdDialog( this, searchedEntrySet );
                SubmitterPanel.setDialogLocation( dialog );
                dialog.openDialog();
            } else {
                JOptionPane.showMessageDialog( this, new String[]{ "No such a entry !!" }
                                               ,"ERROR Message Dialog", JOptionPane.ERROR_MESSAGE );
            }

        } else {
            AppBase.throwError(
                item + " is undefined function name. [srch_for_edit.SearchResultsPanel#btnDo_actionPerformed]" );
            AppBase.dumpSharedBuf();
            JOptionPane.showMessageDialog( this, "Unexpected error happend. Plase call developer."
                                           ,"ERROR", JOptionPane.ERROR_MESSAGE );
            return;
        }
    }






    /**
     * Shows the group summary of a whole entry set on its own thread. run posts a transaction
     * event cloned from code 101 with 1 at the start and with 2 in the finally block, so the
     * closing event is posted even after an error. Do, Clear, Charge and Discharge are disabled
     * while the dialog is built and shown and re-enabled once setVisible returns; All Select stays
     * usable. The dialog's total is entrySet.noe(), the element count.
     */
    private final class GroupSummaryThread extends Thread {


        private SearchForEditViewSet entrySet = null;
        private SearchResultsPanel parent;

        private TransactionBoard xBoard;
        private TransactionEvent xEvent;

        public GroupSummaryThread( SearchForEditViewSet entrySet, SearchResultsPanel parent ) {
            this.entrySet = entrySet;
            this.parent = parent;
            this.xBoard = MainFrame.getTransactionBoard();
            this.xEvent = new TransactionEvent( parent, 101 );
        }


        public final void run() {
            try {
                xBoard.postTransaction( xEvent.clone( 1 ) );
                parent.btnDo.setEnabled( false );
                parent.btnClear.setEnabled( false );
                parent.btnCharge.setEnabled( false );
                parent.btnDischarge.setEnabled( false );
                GroupSummaryDialog summaryDialog = new GroupSummaryDialog( parent );
                summaryDialog.setSelectedTotal( entrySet.noe() );
                summaryDialog.setData( new GroupSummary( entrySet ) );

                summaryDialog.setVisible( true );
                parent.btnDo.setEnabled( true );
                parent.btnClear.setEnabled( true );
                parent.btnCharge.setEnabled( true );
                parent.btnDischarge.setEnabled( true );
                parent.tblSrchRsl.clearSelection();
                Toolkit.getDefaultToolkit().beep();

            } catch( Exception ex ) {
                AppBase.addStackTrace( ex, ILevelInfo.LV_ERROR,
                                       "[SearchResultsPanel.GroupSummaryThead#run]" + AppBase.lineSeparator() );
                AppBase.dumpSharedBuf();
            } finally {
                xBoard.postTransaction( xEvent.clone( 2 ) );
            }
            return;
        }

    }


    /**
     * Loads a result set into searchedEntrySet and the table model. realRun takes one of three
     * paths: a fresh search replaces the set and first discharges charged entries it lacks; an
     * append onto an empty set replaces it without discharging; an append onto a non-empty set
     * merges new elements by ac_id. It then fills the model through invokeLater, reads the number
     * of rows actually added, and trims searchedEntrySet to that number so set and model stay
     * aligned after a cancel. isCanceled is checked between steps.
     */
    private final class SetResultThread extends EventProcessThreadEx {


        private static final String START_PROCESS = "[SearchResultsPanel.SearchResultThread#run]Start.";
        private static final String END_PROCESS = "[SearchResultsPanel.SearchResultThread#run]End.";
        private static final String STOPPED_BY_USER = "[SearchResultsPanel.SearchResultThread#run]Stopped by user.";
        private static final String STACE_TRACE_HEADER = "[SearchResultsPanel.SearchResultThread#";
        private static final String PM_TITLE = "Search for Edit";

        /**
         * Shown when waiting on the event thread or on the trimming thread is interrupted, since
         * table and set may then disagree.
         */
        private final String[] MUST_RE_SEARCH = { "A current output result isn't right, because processing was stopped by user."
                                                  ,"Please execute a search again." };

        private SearchForEditViewSet entrySet;

        private boolean isAppend;

        private SearchResultsTableModel tm;

        /**
         * Row count taken on the event thread by getRowCount_tm after all queued AddRow_tm tasks;
         * compared with the set size to decide how many elements to drop.
         */
        private int maxRow;




        /**
         * The panel is the owner and the transaction code 101 is the same one GroupSummaryThread
         * uses.
         */
        public SetResultThread(
            SearchResultsPanel cntr
            ,SearchResultsTableModel tm
            ,SearchForEditViewSet aVh
            ,boolean isAppend
            ) {
            super( cntr, MainFrame.getTransactionBoard(), new TransactionEvent( cntr, 101 ) );
            this.entrySet = aVh;
            this.isAppend = isAppend;
            this.tm = tm;
        }

        public final void realRun() {
            AppBase.throwMessage( START_PROCESS );
            try {
                SearchForEditViewSet workingSet = null;
                if( isAppend ) {
                    // With no current set, or an empty one, there is nothing to merge with, so the
                    // new set simply becomes the current one.
                    if( searchedEntrySet == null || searchedEntrySet.noe() <= 0 ) {
                        workingSet = entrySet;
                        searchedEntrySet = entrySet;
                        makeProgressMonitor( PM_TITLE, "Reading results", 0, workingSet.noe() );
                        callInvokeAndWait( removeAllRows_tm );
                    } else {
                        // Merge path with progress fixed at 1 of 2. Existing elements are flushed
                        // and keyed by their ac_id primary-key value; a new element is added to
                        // both searchedEntrySet and workingSet only if its ac_id is not a key.
                        // Example: current ac_ids {1,2} and new {2,3} give {1,2,3}, keeping the
                        // old element for 2.
                        makeProgressMonitor( PM_TITLE, "Appending the search result to the now.", 0, 2 );
                        setProgress(1);
                        workingSet = new SearchForEditViewSet();
                        Map acids = new HashMap();
                        for( int i = 0; i < searchedEntrySet.noe(); i++ ) {
                            AnonymElm elm = searchedEntrySet.getElement(i);
                            Object key = elm.getPrimaryKey().get("ac_id");
                            elm.flushRecord();
                            acids.put( key, elm );
                            workingSet.addElement( elm );
                        }

                        for( int i = 0; i < entrySet.noe(); i++ ) {
                            AnonymElm elm = entrySet.getElement(i);
                            if( !acids.containsKey( elm.getPrimaryKey().get("ac_id") ) ) {
                                searchedEntrySet.addElement( elm );
                                workingSet.addElement( elm );
                            }
                        }
                        if( !isCanceled() ) {
                            callInvokeAndWait(removeAllRows_tm);
                        }
                        // Sorted with the same comparator that workingSet gets below, so both hold
                        // the same elements in the same order and model row i matches element i of
                        // searchedEntrySet.
                        searchedEntrySet.sortBy( new AccessionNumberComparator() );
                    }
                } else {
                    // Fresh search: the new set replaces the current one, with progress counted
                    // over 3 steps.
                    workingSet = entrySet;
                    searchedEntrySet = entrySet;
                    makeProgressMonitor( PM_TITLE, "Search discharge targets", 0, 3 );
                    // Charged entries absent from the new result are discharged before the table
                    // is rebuilt; charged entries it does contain stay charged.
                    Vector vChargedAC = MainFrame.getChargedList();
                    if( !isCanceled() && vChargedAC.size() > 0 ) {
                        setProgress(1);

                        vChargedAC = makeNotContainList( vChargedAC, workingSet );

                        // Rechecks isCanceled because makeNotContainList stops early on cancel and
                        // can then return entries that are in the new result; such a list is never
                        // discharged.
                        if( !isCanceled() && vChargedAC.size() > 0 ) {
                            // annWindowClose is called on the root MainFrame before discharging,
                            // and again inside disCharge afterwards.
                            updateProgressMonitor( 2, "Discharging" );
                            ( (MainFrame) SwingUtilities.getRoot( SearchResultsPanel.this ) )
                                .annWindowClose();
                            disCharge( vChargedAC, entrySet.getConnector() );
                        }
                    }
                    if( !isCanceled() ) {
                        callInvokeAndWait( removeAllRows_tm );
                    }
                }
                // Rows are added in this order, so model order is accession order whatever header
                // sort the view shows.
                workingSet.sortBy( new AccessionNumberComparator() );

                // Lookup tables that turn stored status codes into display text: manager/status
                // for the entry status column and dataflow/status for the last dataflow status
                // column.
                DBStatusResource resc = TSUNAMIApplication.getDBStatusResource();
                final DBStatus dfStatus = resc.get( "dataflow", "status" );
                final DBStatus eStatus = resc.get( "manager", "status" );

                if( !isCanceled() ) {
                    updateProgressMonitor( 0, "Reading results." );
                    resetProgressMonitor( 0, workingSet.noe() );
                    // Each row is queued on the event thread with invokeLater and yield lets other
                    // threads run; a cancel ends the loop and leaves fewer rows than elements. The
                    // four values follow the table's column order.
                    for( int i = 0, imax = workingSet.noe(); !isCanceled() && i < imax; i++ ) {
                        SearchForEditViewElm elm = (SearchForEditViewElm)workingSet.getElement(i);
                        Vector rowData = new Vector( 4 );
                        rowData.addElement( elm.getAccession() );
                        rowData.addElement( eStatus.getStatus( elm.getEntryStatus() ) );
                        rowData.addElement( dfStatus.getStatus( elm.getLastDfStatus() ) );
                        rowData.addElement( elm.getOwner() );
                        SwingUtilities.invokeLater( new AddRow_tm( rowData ) );
                        yield();
                    }
                    // invokeAndWait runs getRowCount_tm after every AddRow_tm already queued,
                    // because the event queue is first in, first out, so maxRow is the final row
                    // count. If the wait is interrupted it is repeated once through
                    // callInvokeAndWait.
                    try {
                        SwingUtilities.invokeAndWait( getRowCount_tm );
                    } catch( InterruptedException ex ) {
                        callInvokeAndWait( getRowCount_tm );
                    }
                    final int concreteEntries = workingSet.noe();
                    // Drop the set elements beyond the rows actually shown in the table
                    if( concreteEntries != maxRow ) {
                        // Trimming runs on a separate EventProcessThread with its own progress
                        // monitor, and this worker joins it. Example: a cancel after 40 of 100
                        // rows gives maxRow 40 and adjustNum 60, and removing index 40 sixty times
                        // leaves elements 0 to 39, matching the 40 rows. The count comes from
                        // workingSet while removal is from searchedEntrySet; on each path above
                        // they have the same size.
                        EventProcessThread thread = new EventProcessThread( owner, false ) {

                                public final void run() {
                                    final int adjustNum = concreteEntries - maxRow;
                                    makeProgressMonitor( PM_TITLE, "adjusting the search results...", 0, adjustNum );
                                    for( int i = 0; i < adjustNum; i++ ) {
                                        searchedEntrySet.disposeOfElementAt( maxRow );
                                        setProgress( i+1 );
                                        yield();
                                    }
                                    super.run();
                                }
                            };
                        thread.start();
                        thread.setConfirmCompletion();
                        try {
                            thread.join();
                        } catch( InterruptedException ex ) {
                            AppBase.throwWarning( MUST_RE_SEARCH[0] + MUST_RE_SEARCH[1] );
                            JOptionPane.showMessageDialog( (Component)owner, MUST_RE_SEARCH, "Warning", JOptionPane.WARNING_MESSAGE );
                        }
                    }
                }
            } catch( Exception ex ) {
                AppBase.addStackTrace( ex, ILevelInfo.LV_FATAL, "[SetResultThread#run]" + AppBase.lineSeparator() );
            }
            // Reached on every path, including cancel and after a logged exception: beep, log stop
            // or end, flush the log and post a finished event to the owner.
            Toolkit.getDefaultToolkit().beep();
            AppBase.throwMessage( (isCanceled() ? STOPPED_BY_USER : END_PROCESS) );
            AppBase.dumpSharedBuf();
            ActionPoster.postActionEvent( owner,  "SetResultThread finished." );
            return;
        }


        /**
         * Returns a copy of the charged list without each element that removeElement finds equal
         * to an element of the new set; the caller's list is unchanged. removeElement drops only
         * the first match per element, and the loop stops early when cancelled.
         */
        private Vector makeNotContainList(Vector charged, SearchForEditViewSet newVh) {
            Vector returnv = (Vector)charged.clone();

            for( int i = 0; !isCanceled() && i < newVh.noe(); i++ ) {

                returnv.removeElement( newVh.getElement(i) );
            }

            return returnv;
        }



        /**
         * Passes all charged entries to a check-in utility built on the connector and calls
         * checkOut. On success every one is removed from MainFrame's charged set; otherwise only
         * those missing from the utility's error list are removed, so failed ones stay charged,
         * and the user is told. Example: 5 charged with 2 errors removes 3. An empty list returns
         * at once; exceptions are logged as fatal.
         */
        private void disCharge(Vector charged, IConnector cntr) {
            try {
                if( charged.size() == 0 ) {
                    return;
                } else {
                    ICheckInUtility checkInUtility = MainFrame.createEntryUtility( cntr ).createCheckInUtility();
                    checkInUtility.add( charged );

                    if( checkInUtility.checkOut() ) {
                        MainFrame.removeChargedEntrySet( charged );
                    } else {
                        Vector source = (Vector)charged.clone();
                        Vector error_entries = checkInUtility.getErrorList();
                        final int errorEntrySize = error_entries.size();
                        for( int i = 0; i < errorEntrySize; i++ ) {
                            source.removeElement( error_entries.elementAt( i ) );
                        }

                        MainFrame.removeChargedEntrySet( source );

                        JOptionPane.showMessageDialog( (Component)owner
                                                       ,"Some entries failed discharge." );
                        AppBase.throwError( "Discharge failer entries;" + error_entries.toString() );
                    }

                    ( (MainFrame)SwingUtilities.getRoot( (Component)owner ) )
                        .annWindowClose();
                }
            } catch( Exception ex ) {
                AppBase.addStackTrace( ex, ILevelInfo.LV_FATAL, "[SetResultThread#disCharge]" + AppBase.lineSeparator() );
            }

            return;
        }


        /**
         * Runs the task on the event thread and waits for it. Interruption is not rethrown: the
         * user is warned to search again and the worker carries on. Other failures, such as
         * InvocationTargetException, propagate to the catch in realRun.
         */
        private void callInvokeAndWait( Runnable runnable ) throws Exception {
            try {
                SwingUtilities.invokeAndWait( runnable );
            } catch( InterruptedException ex ) {
                AppBase.throwWarning( MUST_RE_SEARCH[0] + MUST_RE_SEARCH[1] );
                JOptionPane.showMessageDialog( (Component)owner, MUST_RE_SEARCH, "Warning", JOptionPane.WARNING_MESSAGE );
            }
            return;
        }


        /**
         * Runs on the event thread: appends one row, then sets the progress bar and the Total
         * label from the new row count, so progress reflects rows really in the model.
         */
        private final class AddRow_tm implements Runnable {

            private Vector rowData;

            public AddRow_tm( Vector rowData ) {
                this.rowData = rowData;
            }

            public void run() {
                tm.addRow( rowData );
                final int numofrow = tm.getRowCount();
                setProgress( numofrow );
                lblTotal.setText( "Total  : " + numofrow + " entries" );
                lblTotal.repaint();
            }
        }

        /**
         * Run through callInvokeAndWait so the model is emptied on the event thread before any new
         * row is queued.
         */
        private final Runnable removeAllRows_tm = new Runnable() {

                public void run() {
                    tm.removeAllRows();
                }
            };

        /**
         * Runs after loading, so it fixes the Total label to the final count and records maxRow
         * for the trimming step; maxRow is written here and read by the worker only after
         * invokeAndWait returns.
         */
        private final Runnable getRowCount_tm = new Runnable() {

                public void run() {
                    final int numofrow = tm.getRowCount();
                    lblTotal.setText( "Total  : " + numofrow + " entries" );
                    lblTotal.repaint();
                    maxRow = numofrow;
                }
            };

    }
}
