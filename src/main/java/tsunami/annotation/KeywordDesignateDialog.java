/*
 * Modal dialog that finds dictionary keywords and writes one into the selected KEYWORD cells of
 * the shared DivisionPanel table. Find fills the list from a DictKeywordSet query on the search
 * text, and a double-click on a list entry copies it into the keyword field. Write to DB first
 * validates and confirms the keyword. It then reuses the first dictionary entry matching the
 * keyword or stores a new one, and refuses if a selected row already holds that keyword. Otherwise
 * it updates the selected KEYWORD cells and resizes the columns. showDialog registers a DB-error
 * handler with the main frame, and dispose removes it, so the handler is active only while the
 * dialog is open.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.DictKeywordElm;
import tsunami.dblib.DictKeywordSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.message.IMessageHandler;
import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * Dialog for looking up a keyword and writing it to the selected KEYWORD
 * cells of the DivisionPanel table.
 */
public class KeywordDesignateDialog extends JDialog {

    /**
     * Registered with the main frame in showDialog and removed in dispose, so dictionary keyword
     * errors raised while the dialog is open are reported as problems.
     */
    private IMessageHandler messageHandler = new KeywordDesignateMessageHandler();

    /**
     * Cached from the static DivisionPanel.tblInformation at construction, so a table swapped in
     * later is not seen. Stays null when the dialog is built without a connector.
     */
    private DivisionPanelTable tblInformation = null;

    private DivisionPanel.InfoSortTableModel tblMdl = null;

    private TableColumnModel tblClmMdl = null;

    private TableSelectionModel tblSelMdl = null;

    private IConnector connector = null;

    /**
     * Set only through setTransactionEventAgent; while it is null, firePhantom does nothing.
     */
    private TransactionEventAgent xAgent = null;

    Object[][] data =
            {{"  EST(expressed sequenced tag)"}, {""}, {""}, {""},
            {""}, {""}, {""}, {""}, {""}, {""}, {""},};
    String[] name = {""};

    JLabel lblKeywordInformation = new JLabel();
    JTextField tedFind = new JTextField("  EST*");
    JButton butFind = new JButton();
    JTextField tedKeyword = new JTextField("  EST(expressed sequenced tag)");
    JButton butOk = new JButton();
    JButton butCancel = new JButton();
    JScrollPane spaneKeyword = new JScrollPane();
    JList lstKeyword = new JList();

    /**
     * Components are laid out and table references cached only when a connector is given. With a
     * null argument the dialog stays empty, has no listeners and keeps every table field null.
     */
    public KeywordDesignateDialog(IConnector arg) {
        super(MainFrame.getFrame());
        try {
            if (arg != null) {
                jbInit();

                connector = arg;

                // The model and column model are cast and fetched from this one table, so column
                // indexes used later all refer to the same view.
                tblInformation = DivisionPanel.tblInformation;
                tblMdl = (DivisionPanel.InfoSortTableModel) tblInformation.getModel();
                tblClmMdl = tblInformation.getColumnModel();
                tblSelMdl = tblInformation.getTableSelectionModel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the components only; connector, table, model and selection fields all stay null.
     */
    public KeywordDesignateDialog() {
        super(MainFrame.getFrame());
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out five grid rows: a title, then find field plus button, the keyword list, the keyword
     * field, and Write/Cancel buttons. Only the find field, list and keyword field have nonzero
     * weights, so extra width goes to them and extra height only to the list.
     */
    private void jbInit() throws Exception {
        setBounds(0, 0, 340, 330);

        // Style 3 is Font.BOLD combined with Font.ITALIC.
        lblKeywordInformation.setFont(new java.awt.Font("Dialog", 3, 14));
        lblKeywordInformation.setForeground(Color.blue);
        lblKeywordInformation.setText("KEYWORD Information");
        lblKeywordInformation.setMinimumSize(new Dimension(170, 28));
        lblKeywordInformation.setPreferredSize(new Dimension(170, 28));

        getContentPane().setLayout(new GridBagLayout());
        tedFind.setFont(new java.awt.Font("Monospaced", 0, 12));
        // Replaces the text given in the field initializer, so the find field opens empty; the
        // keyword field is cleared the same way below.
        tedFind.setText("");
        tedFind.setMinimumSize(new Dimension(165, 25));
        tedFind.setPreferredSize(new Dimension(165, 25));
        butFind.setFont(new java.awt.Font("Dialog", 1, 12));
        butFind.setText("Find");
        butFind.setMinimumSize(new Dimension(90, 25));
        butFind.setPreferredSize(new Dimension(90, 25));
        butFind.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butFind_actionPerformed(e);
            }
        });
        tedKeyword.setText("");
        tedKeyword.setMinimumSize(new Dimension(265, 25));
        tedKeyword.setPreferredSize(new Dimension(265, 25));
        butOk.setFont(new java.awt.Font("Dialog", 1, 12));
        butOk.setText("Write to DB");
        butOk.setMinimumSize(new Dimension(107, 25));
        butOk.setPreferredSize(new Dimension(107, 25));
        butOk.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butOk_actionPerformed(e);
            }
        });
        butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancel.setText("Cancel");
        butCancel.setMinimumSize(new Dimension(107, 25));
        butCancel.setPreferredSize(new Dimension(107, 25));
        butCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butCancel_actionPerformed(e);
            }
        });
        setResizable(true);
        // Being modal, setVisible(true) in showDialog blocks until dispose is called.
        setModal(true);
        spaneKeyword.setMinimumSize(new Dimension(266, 125));
        spaneKeyword.setPreferredSize(new Dimension(266, 125));
        lstKeyword.setBorder(BorderFactory.createEtchedBorder());
        // Single selection keeps getSelectedValue in lstKeyword_mouseClicked unambiguous.
        lstKeyword.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstKeyword.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                lstKeyword_mouseClicked(e);
            }
        });
        getContentPane().add(
                lblKeywordInformation,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(20, 20, 0,
                0), 0, 0));
        getContentPane().add(
                tedFind,
                new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 30,
                0, 5), 0, 0));
        getContentPane().add(
                butFind,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new java.awt.Insets(0, 0, 0,
                30), 0, 0));
        getContentPane().add(
                spaneKeyword,
                new GridBagConstraints(0, 2, 2, 1, 100.0, 100.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new java.awt.Insets(5, 30, 5, 30),
                0, 0));
        getContentPane().add(
                tedKeyword,
                new GridBagConstraints(0, 3, 2, 1, 100.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new java.awt.Insets(0, 30,
                0, 30), 0, 0));
        getContentPane().add(
                butOk,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(10, 30, 20,
                0), 0, 0));
        getContentPane().add(
                butCancel,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets(10, 0, 20,
                30), 0, 0));
        // The list is the scroll pane's view, so long result lists scroll inside the fixed 266x125
        // area.
        spaneKeyword.getViewport().add(lstKeyword, null);
    }

    /**
     * The handler is added before setVisible because the modal call returns only after dispose,
     * which removes it again.
     */
    public void showDialog() {
        AppBase.throwMessage("KeywordDesignateDialog:showDialog() was called.");

        ((MainFrame) MainFrame.getFrame()).addMessageHandler(messageHandler);

        AppBase.dumpSharedBuf();

        setVisible(true);
    }

    /**
     * Blank or whitespace-only input is rejected, but the untrimmed text is what gets passed to
     * the DictKeywordSet query. When the query finds nothing, the list keeps its previous
     * contents.
     */
    void butFind_actionPerformed(ActionEvent e) {
        String keyword = tedFind.getText();

        if (keyword.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "This work was canceled.\n"
                    + "No keyword was designated.\n", "ERROR", JOptionPane.ERROR_MESSAGE);
        } else {
            int i = 0;

            DictKeywordSet dkSet = new DictKeywordSet(connector, keyword);
            int iNum = dkSet.noe();

            if (iNum > 0) {
                String[] keyData = new String[iNum];

                // Copies the keyword of each element 0..iNum-1 in query order; with three results
                // the list shows three entries and the first is preselected.
                while (i < iNum) {
                    keyData[i] = ((DictKeywordElm) dkSet.getElement(i)).getKeyword();
                    i++;
                }

                lstKeyword.setListData(keyData);
                lstKeyword.setSelectedIndex(0);
            } else {
                JOptionPane.showMessageDialog(this, "Designated keyword\"" + keyword
                        + "\" was not found.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Checks run in this order: semicolon, then non-ASCII text, then a Yes/No confirmation, and
     * only after Yes the empty-field check. Any rejection before the confirmation leaves the
     * dialog open.
     */
    void butOk_actionPerformed(ActionEvent e) {
        String keyword = tedKeyword.getText();

        if (keyword.indexOf(';') != -1) {
            JOptionPane.showMessageDialog(this, "keyword can't use [ ; ]", "ERROR",
                    JOptionPane.ERROR_MESSAGE);
            return;
        } else if (!isASCII(keyword)) {
            JOptionPane.showMessageDialog(this, "Invalid character in keyword", "ERROR",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        int iReturn = JOptionPane.showConfirmDialog(this, "Are you sure?", "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Zero is JOptionPane.YES_OPTION; answering No leaves the dialog open with nothing
        // changed.
        if (iReturn == 0) {
            if (keyword.trim().length() <= 0) {
                JOptionPane.showMessageDialog(this, "This work is canceled.\n"
                        + "Keyword field must be inputted.", "ERROR", JOptionPane.WARNING_MESSAGE);
                return;
            }

            // The typed text is used as the lookup. When at least one entry matches, the first is
            // reused and no new dictionary row is created.
            DictKeywordSet dkSet = new DictKeywordSet(connector, keyword);

            DictKeywordElm dkElm = null;
            if (dkSet.noe() > 0) {
                dkElm = (DictKeywordElm) dkSet.getElement(0);
            } else {
                // A new element is used only if its status is true. Otherwise dkElm stays null, no
                // cell changes, and the dialog still closes below.
                DictKeywordElm newElm = new DictKeywordElm(connector);
                if (newElm != null && newElm.getStatus()) {
                    newElm.setKeyword(keyword);
                    // On a failed store, the error is logged, flushed and shown, and dkElm stays
                    // null. No cells change and the dialog closes.
                    if (!newElm.exuviate()) {
                        String lineSeparator = System.getProperty("line.separator");

                        AppBase.throwError("DictKeywordElm:exuviate() failed at "
                                + "KeywordDesignateDialog:butOk_actionPerformed()." + lineSeparator
                                + "Failed DictKeywordElm information. dk_id:" + newElm.getDkId()
                                + " keyword:" + newElm.getKeyword());

                        try {
                            AppBase.dumpMessage();
                            AppBase.clear();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        JOptionPane.showMessageDialog(this, "DictKeywordElm:exuviate() failed at "
                                + "KeywordDesignateDialog:butOk_actionPerformed().\n"
                                + "Failed DictKeywordElm information. dk_id:" + newElm.getDkId()
                                + " keyword:" + newElm.getKeyword(), "ERROR",
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        // Only a stored element is fired and then written into the selected
                        // cells.
                        firePhantom();
                        dkElm = newElm;
                    }
                }
            }

            if (dkElm != null) {
                // Returning here skips dispose, so the dialog stays open for another keyword.
                if (keyIsExisted(dkElm)) {
                    JOptionPane.showMessageDialog(this, "This work is canceled "
                            + "because there was overlapping keyword.\n", "ERROR",
                            JOptionPane.WARNING_MESSAGE);
                    return;
                }

                TableColumn tblClm = null;
                // Walks view columns whose header contains "KEYWORD". For each row selected in
                // such a column, it passes the model column index to updDictKeywordElm. Headers
                // must be non-null Strings for the cast and indexOf to succeed.
                for (int clmCnt = 0; clmCnt < tblClmMdl.getColumnCount(); clmCnt++) {
                    tblClm = tblClmMdl.getColumn(clmCnt);
                    String header = (String) tblClm.getHeaderValue();

                    if (header.indexOf("KEYWORD") != -1) {
                        for (int rowCnt = 0; rowCnt < tblMdl.getRowCount(); rowCnt++) {
                            if (tblInformation.isCellSelected(rowCnt, clmCnt)) {
                                tblMdl.updDictKeywordElm(rowCnt, tblInformation
                                        .convertColumnIndexToModel(clmCnt), dkElm);
                            }
                        }
                    }
                }

                // Recomputes column widths because the written keyword can be wider than the
                // existing cell text.
                setColumnSizeToWidestCell(tblInformation);

                JOptionPane.showMessageDialog(this, "Because renewal is reflected, it is suggested "
                        + "that \"Reflect from DB\" button is pushed on other panel.\n", "MESSAGE",
                        JOptionPane.WARNING_MESSAGE);
            }

            // Reached after Yes whenever no earlier return fired, including when dkElm is null.
            dispose();
        }
    }

    void butCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Only a double-click copies the selected entry; a single click just moves the selection.
     */
    void lstKeyword_mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) {
            tedKeyword.setText((String) lstKeyword.getSelectedValue());
        }
    }

    /*
     * Set a width for each table column according to the longest text in any
     * cell for the corresponding table column.
     */
    private void setColumnSizeToWidestCell(JTable table) {
        // For each view column, takes the widest preferred renderer width over all cells and the
        // header, adds 10 pixels, and sets that as the preferred width. For example, cells of 80
        // and 120 with a 95 header give 130.
        int rowCount = 0;
        int i = 0;

        int columnCount = table.getColumnCount();
        for (i = 0; i < columnCount; i++) {
            TableColumn aColumn = table.getColumnModel().getColumn(i);

            // Compare width of widest cell in column and column header and
            // make column as wide as the larger of the two.
            int columnWidth = 0;
            rowCount = table.getRowCount();
            for (int cNum = 0; cNum < rowCount; cNum++) {
                TableCellRenderer cellRenderer = table.getCellRenderer(cNum, i);
                Component c = cellRenderer.getTableCellRendererComponent(table, table.getValueAt(
                        cNum, i), false, false, cNum, i);
                int width = c.getPreferredSize().width;
                if (width > columnWidth) {
                    columnWidth = width;
                }
            }

            JTableHeader jth = new JTableHeader();
            // The header text is measured with column i's cell renderer, not the header renderer,
            // so its width follows the cell font.
            TableCellRenderer headerRend = table.getCellRenderer(0, i);
            Component _return = headerRend.getTableCellRendererComponent(table, aColumn
                    .getHeaderValue(), false, false, 0, 0);
            int headerWidth = _return.getPreferredSize().width;

            if (headerWidth > columnWidth) {
                columnWidth = headerWidth;
            }
            
            columnWidth += 10;
            aColumn.setPreferredWidth(columnWidth);
        }
        // With -1 the table spreads the difference between the summed preferred widths and its own
        // width across the columns.
        table.sizeColumnsToFit(-1);
    }

    public void setTransactionEventAgent(TransactionEventAgent arg) {
        xAgent = arg;
    }

    /**
     * Fires only after a new dictionary entry has been stored, and only when an agent was set.
     */
    void firePhantom() {
        if (xAgent != null) {
            xAgent.fire(3);
        }
    }

    private static boolean isASCII(String _str) {
        return CharCodeChecker.isASCII(_str);
    }

    /**
     * Returns true if any row with at least one selected cell, in any column, already shows this
     * keyword in one of its KEYWORD columns. For example, with row 2 selected anywhere and a
     * KEYWORD cell in row 2 equal to "EST", adding "EST" returns true. Cell values are cast to
     * String, so KEYWORD columns must hold Strings or null.
     */
    private boolean keyIsExisted(DictKeywordElm arg) {
        for (int rowCnt = 0; rowCnt < tblMdl.getRowCount(); rowCnt++) {
            // Marks whether this row has any selected cell; rows with none are skipped without
            // checking their values.
            boolean flg = false;

            for (int clmCnt = 0; clmCnt < tblClmMdl.getColumnCount(); clmCnt++) {
                if (tblInformation.isCellSelected(rowCnt, clmCnt)) {
                    flg = true;
                    break;
                }
            }

            if (!flg) {
                continue;
            }

            for (int clmCnt = 0; clmCnt < tblClmMdl.getColumnCount(); clmCnt++) {
                TableColumn tblClm = tblClmMdl.getColumn(clmCnt);
                String header = (String) tblClm.getHeaderValue();

                if (header.indexOf("KEYWORD") != -1
                        && (arg.getKeyword()).equals((String) tblInformation.getValueAt(rowCnt,
                        clmCnt))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Overridden so every close path, including Cancel and a finished write, unregisters the
     * message handler before the window is released.
     */
    public void dispose() {
        ((MainFrame) MainFrame.getFrame()).removeMessageHandler(messageHandler);

        super.dispose();
    }
}
