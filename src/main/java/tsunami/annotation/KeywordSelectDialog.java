/*
 * Modal dialog that shows one dictionary entry's keyword read-only and selects or clears the
 * KEYWORD cells holding it in the shared DivisionPanel table. Select All clears the table
 * selection and walks every KEYWORD view column and row. It selects each cell whose element has
 * the same dk id, records that view column in DivisionPanelUI.vecSelCol, and reports the count.
 * Cancel All clears both the table selection and vecSelCol. Close disposes the dialog.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.DictKeywordElm;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * Dialog that selects or clears every KEYWORD cell of the DivisionPanel table
 * holding the given keyword.
 */
public class KeywordSelectDialog extends JDialog {

    JLabel lblKeywordInformation = new JLabel();
    JLabel lblKeyword = new JLabel();
    /**
     * The initial text is replaced by an empty string in jbInit and then by the entry's keyword in
     * initComponent.
     */
    JTextField tedKeyword = new JTextField(" EST(expressed sequenced tag)");
    JButton butSelectAll = new JButton();
    JButton butCancelAll = new JButton();
    JButton butClose = new JButton();

    /**
     * The entry whose dk id Select All matches; null when built with the no-argument constructor.
     */
    private DictKeywordElm dictKeyElm = null;

    private DivisionPanelTable tblInformation = null;

    private DivisionPanel.InfoSortTableModel tblMdl = null;

    private TableColumnModel tblClmMdl = null;

    private TableSelectionModel tblSelMdl = null;

    /**
     * Table references are fetched before jbInit, so an exception while reading
     * DivisionPanel.tblInformation skips both layout and initComponent, leaving an empty dialog.
     */
    public KeywordSelectDialog(DictKeywordElm elm) {
        super(MainFrame.getFrame());
        try {
            dictKeyElm = elm;
            tblInformation = DivisionPanel.tblInformation;
            tblMdl = (DivisionPanel.InfoSortTableModel) tblInformation.getModel();
            tblClmMdl = tblInformation.getColumnModel();
            tblSelMdl = tblInformation.getTableSelectionModel();
            jbInit();

            initComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the components only; dictKeyElm and all table fields stay null.
     */
    public KeywordSelectDialog() {
        super(MainFrame.getFrame());

        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        lblKeywordInformation.setFont(new java.awt.Font("Dialog", 3, 14));
        lblKeywordInformation.setForeground(Color.blue);
        lblKeywordInformation.setText("KEYWORD Information");
        lblKeywordInformation.setBounds(new Rectangle(20, 20, 154, 28));
        // A null layout means every component is placed by the absolute bounds set on it.
        getContentPane().setLayout(null);
        lblKeyword.setFont(new java.awt.Font("Dialog", 1, 12));
        lblKeyword.setText("Keyword :");
        lblKeyword.setBounds(new Rectangle(31, 70, 79, 24));
        tedKeyword.setFont(new java.awt.Font("SansSerif", 1, 12));
        tedKeyword.setEditable(false);
        tedKeyword.setText("");
        tedKeyword.setBounds(new Rectangle(30, 92, 271, 25));
        butSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
        butSelectAll.setText("Select All");
        butSelectAll.setBounds(new Rectangle(40, 140, 115, 25));
        butSelectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butSelectAll_actionPerformed(e);
            }
        });
        butCancelAll.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancelAll.setText("Cancel All");
        butCancelAll.setBounds(new Rectangle(170, 140, 115, 25));
        butCancelAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butCancelAll_actionPerformed(e);
            }
        });
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setText("Close");
        butClose.setBounds(new Rectangle(101, 224, 115, 25));
        butClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });
        setResizable(false);
        setModal(true);
        getContentPane().add(lblKeywordInformation, null);
        getContentPane().add(tedKeyword, null);
        getContentPane().add(lblKeyword, null);
        getContentPane().add(butClose, null);
        getContentPane().add(butSelectAll, null);
        getContentPane().add(butCancelAll, null);
    }

    /**
     * Logs the call, then writes and clears the accumulated AppBase messages before the modal show
     * blocks; a write failure is only printed.
     */
    public void showDialog() {
        AppBase.throwMessage("KeywordSelectDialog:showDialog() was called.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        setVisible(true);
    }

    private void initComponent() {
        // The field is filled only for a non-null element whose status is true; otherwise it stays
        // empty.
        if (dictKeyElm != null && dictKeyElm.getStatus()) {
            tedKeyword.setText(dictKeyElm.getKeyword());
        }
    }

    /**
     * Matches cells by dictionary id rather than keyword text, so equal texts under different ids
     * are not selected.
     */
    void butSelectAll_actionPerformed(ActionEvent e) {
        long velmID = dictKeyElm.getDkId();

        // Clearing first means only matching cells end up selected, and a search with no match
        // leaves nothing selected.
        tblSelMdl.clearSelection();
        int allSelCnt = 0;
        for (int clmCnt = 0; clmCnt < tblClmMdl.getColumnCount(); clmCnt++) {
            TableColumn tblClm = tblClmMdl.getColumn(clmCnt);
            String header = (String) tblClm.getHeaderValue();

            if (header.indexOf("KEYWORD") != -1) {
                for (int rowCnt = 0; rowCnt < tblMdl.getRowCount(); rowCnt++) {
                    DictKeywordElm arg = tblMdl.getDictKeywordElm(rowCnt, tblInformation
                            .convertColumnIndexToModel(clmCnt));

                    if (arg != null && arg.getDkId() == velmID) {
                        // The selection model receives the model column index, while vecSelCol
                        // below records the view index clmCnt.
                        tblSelMdl.addSelection(rowCnt, tblInformation
                                .convertColumnIndexToModel(clmCnt));

                        // Each view column is recorded once however many of its cells match.
                        if (!DivisionPanelUI.vecSelCol.contains(new Integer(clmCnt))) {
                            DivisionPanelUI.vecSelCol.addElement(new Integer(clmCnt));
                        }

                        allSelCnt++;
                    }
                }
            }
        }

        // With zero matches no message appears, though the earlier clearSelection has still taken
        // effect.
        if (allSelCnt > 0) {
            JOptionPane.showMessageDialog(this, "Selected " + allSelCnt + " cells.", "MESSAGE",
                    JOptionPane.INFORMATION_MESSAGE);
        }

        // Repaint is needed because the selection and vecSelCol are changed directly, not through
        // the table.
        tblInformation.repaint();
    }

    /**
     * Clears every selected cell and every recorded column, not just those of this keyword.
     */
    void butCancelAll_actionPerformed(ActionEvent e) {
        tblSelMdl.clearSelection();

        DivisionPanelUI.vecSelCol.removeAllElements();

        tblInformation.repaint();
    }

    void butCancelthis_actionPerformed(ActionEvent e) {
        dispose();
    }

    void butClose_actionPerformed(ActionEvent e) {
        dispose();
    }
}
