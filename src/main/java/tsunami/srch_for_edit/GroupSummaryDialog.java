/*
 * Shows a non-modal dialog that lists group summary rows (group ID, selected count, group total)
 * for a search results panel, lets the user save them as tab-separated text or copy selected group
 * IDs to the system clipboard. The owning panel builds the dialog, then fills it through setData
 * and setSelectedTotal; the rows live in an inner table model that the table reads through a
 * sorter. The dialog registers itself as clipboard owner so it is told when another program takes
 * the clipboard over.
 */
package tsunami.srch_for_edit;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import tsunami.main.MainFrame;
import tsunami.util.TableSorter;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util2.GroupSummary;

public class GroupSummaryDialog extends JDialog implements ClipboardOwner
{
    JLabel               lblTitle = new JLabel();
    JLabel               lblTotal = new JLabel();
    JScrollPane          spTable = new JScrollPane();
    JTable               tblGroupSum = new JTable();
    JButton              btnSave = new JButton();
    JButton              btnClose = new JButton();
    JButton              btnCopy = new JButton();
    /**
     * Backing model holding the summary rows; the table never uses it directly but through the
     * TableSorter wrapped around it in jbInit.
     */
    GroupSummaryTableModel          tmGrpSum=new GroupSummaryTableModel();
    /**
     * Used both for placing the dialog and as the parent of the save-file helper.
     */
    SearchResultsPanel parent=null;

    public GroupSummaryDialog(SearchResultsPanel parent)
    {
	    // The root of the panel's component tree must be a MainFrame, or this cast throws
	    // ClassCastException before any field is set.
	    super((MainFrame)SwingUtilities.getRoot(parent));
        // Must be assigned before jbInit runs, because jbInit centres the dialog on this panel.
        this.parent = parent;

	try
	{
		jbInit();
	}
	catch(Exception e)
	{
		// A failure while building the components is passed to AppBase, whose message buffer is
		// then dumped and cleared; an IOException from that step is only printed.
		AppBase.throwFatal(e.getMessage());
        try
        {
            AppBase.dumpMessage();
            AppBase.clear();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
	}
    }
    private void jbInit() throws Exception
    {
        // Font style 3 is BOLD|ITALIC; style 1 used elsewhere is BOLD.
        lblTitle.setFont(new java.awt.Font("Dialog", 3, 16));
        lblTitle.setForeground(Color.blue);
        lblTitle.setText("Group Summary");
        lblTitle.setBounds(new Rectangle(22, 15, 150, 17));
        
        // The size is set before setLocation because the centring below reads getSize().
        setSize(400, 435);
        setResizable(false);
        setModal(false);
        setTitle("Group Summary");
        // A null layout means every component below relies on its setBounds rectangle.
        getContentPane().setLayout(null);
        // Centres over the panel: for a panel at (100,50) sized 800x600, x = 100+(800-400)/2 = 300
        // and y = 50+(600-435)/2 = 132 with integer division.
        this.setLocation(parent.getLocation().x+(parent.getSize().width-this.getSize().width)/2
                ,parent.getLocation().y+(parent.getSize().height-this.getSize().height)/2);

        lblTotal.setFont(new java.awt.Font("Dialog", 1, 12));
        lblTotal.setText("Selected Entries : 0");
        lblTotal.setBounds(new Rectangle(200, 35, 145, 20));
        
        spTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        spTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        spTable.getViewport().setBackground(Color.white);
        spTable.setBounds(new Rectangle(30, 55, 335, 275));
        
        btnSave.setFont(new java.awt.Font("Dialog", 1, 12));
        btnSave.setBorder(BorderFactory.createRaisedBevelBorder());
        btnSave.setText("Save List");
        btnSave.setBounds(new Rectangle(50, 370, 125, 25));
        btnSave.addActionListener(new java.awt.event.ActionListener()
                {
                        public void actionPerformed(ActionEvent e)
                        {
                                btnSave_actionPerformed(e);
                        }
                });
        
        btnClose.setBounds(new Rectangle(200, 370, 125, 25));
        btnClose.addActionListener(new java.awt.event.ActionListener()
                {
                public void actionPerformed(ActionEvent e)
                {
                        btnClose_actionPerformed(e);
                }
                });
        btnClose.setText("Close");
        btnClose.setFont(new java.awt.Font("Dialog", 1, 12));
        btnClose.setBorder(BorderFactory.createRaisedBevelBorder());
        
        btnCopy.setBounds(new Rectangle(50, 340, 125, 25));
        btnCopy.addActionListener(new java.awt.event.ActionListener()
                {
                public void actionPerformed(ActionEvent e)
                {
                        btnCopy_actionPerformed(e);
                }
        });
        btnCopy.setText("Copy Group ID");
        btnCopy.setFont(new java.awt.Font("Dialog", 1, 12));
        btnCopy.setBorder(BorderFactory.createRaisedBevelBorder());

        TableSorter sorter=new TableSorter(tmGrpSum);
        tblGroupSum.setModel(sorter);
        tblGroupSum.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                tblGroupSum_focusGained(e);
            }
        });
        // The three preferred widths add up to 155+90+90 = 335, the scroll pane's width, since
        // horizontal scrolling is turned off.
        tblGroupSum.getColumnModel().getColumn(0).setPreferredWidth(155);
        tblGroupSum.getColumnModel().getColumn(1).setPreferredWidth(90);
        tblGroupSum.getColumnModel().getColumn(2).setPreferredWidth(90);
        tblGroupSum.setCellSelectionEnabled(true);
        tblGroupSum.getTableHeader().setResizingAllowed(false);
        // Column reordering is disabled, so view column 0 stays the Group ID column that the copy
        // action reads.
        tblGroupSum.getTableHeader().setReorderingAllowed(false);
        sorter.addMouseListenerToHeaderInTable(tblGroupSum);
        tblGroupSum.setColumnSelectionAllowed(true);
        tblGroupSum.setRowSelectionAllowed(true);
        
        getContentPane().add(btnClose, null);
        getContentPane().add(lblTitle, null);
        getContentPane().add(lblTotal, null);
        getContentPane().add(spTable, null);
        getContentPane().add(btnSave, null);
        getContentPane().add(btnCopy, null);
        // The table is added to the viewport last, after its model and columns are set up.
        spTable.getViewport().add(tblGroupSum, null);
    }
    /**
     * Only updates the label; the count comes from the caller and is not checked against the
     * table.
     */
    public final void setSelectedTotal(int value)
    {
        lblTotal.setText("Selected Entries : "+value);
        lblTotal.repaint();
    }
    public final void setData(GroupSummary gSum)
    {
        tmGrpSum.setSummary(gSum);
    }
    void btnSave_actionPerformed(ActionEvent e)
    {
        // An empty table shows an error and writes nothing.
        if (tblGroupSum.getRowCount() == 0)
            JOptionPane.showMessageDialog(this,
              new String[] {"Nothing to save data."}, "ERROR Message Dialog",
              JOptionPane.ERROR_MESSAGE);
        else
        {
        // Builds one header line plus one tab-separated line per row, each ending in a newline;
        // values are read through the table, so through the sorter rather than tmGrpSum.
        String sbuf = "Group ID\tSelected total\tGroup total\n";
        for(int i=0; i < tblGroupSum.getRowCount(); i++)
        {
            sbuf += tblGroupSum.getValueAt(i,0)+"\t";
            sbuf += tblGroupSum.getValueAt(i,1)+"\t";
            sbuf += tblGroupSum.getValueAt(i,2)+"\n";
        }
        // The file choice and writing are left to TextFileUtility, anchored on the owning panel.
        new TextFileUtility(parent).saveText(sbuf);
        }
    }
    void btnClose_actionPerformed(ActionEvent e)
    {
        setVisible(true);
        dispose();
    }
    void btnCopy_actionPerformed(ActionEvent e)
    {
        // Selected rows are view indices, which getValueAt on the table resolves through the
        // sorter.
        int selectedNodes[]=tblGroupSum.getSelectedRows();
        if(selectedNodes.length <= 0)
        {
            JOptionPane.showMessageDialog(this,"Please select row(s).");
            return;
        }
        StringBuffer selectedIds=new StringBuffer();

        // IDs are joined by newlines with none after the last: selecting rows holding A and C
        // yields "A\nC".
        for(int i = 0 ; i < selectedNodes.length ; i++)
        {
            if( i > 0 )
                selectedIds.append("\n");
            selectedIds.append(tblGroupSum.getValueAt(selectedNodes[i],0));
        }
        // clipboard
        throwClipBoard(selectedIds.toString());
    }
    private void throwClipBoard(String selectedIds)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard clipboard = toolkit.getSystemClipboard();
        StringSelection strSel = new StringSelection(selectedIds);
        // Passing this as owner makes the clipboard call lostOwnership when another program
        // replaces the contents.
        clipboard.setContents(strSel, this);
        JOptionPane.showMessageDialog(this,"Save message to clipboard.",
                    "MESSAGE",JOptionPane.PLAIN_MESSAGE);
    }
    /**
     * Called by the clipboard, not by this class; it only records a message through AppBase and
     * dumps the shared buffer.
     */
    public void lostOwnership(Clipboard clip,Transferable trans)
    {
        AppBase.throwMessage("lost clipboard owner ship");
        AppBase.dumpSharedBuf();
    }
    void tblGroupSum_focusGained(FocusEvent e)
    {
        // Reports the table to MainFrame as the focused component whenever it gains focus.
        MainFrame.setFocusedComponent(tblGroupSum);
    }

    class GroupSummaryTableModel extends DefaultTableModel
    {
        GroupSummaryTableModel()
        {
            addColumn("Group ID");
            addColumn("Selected total");
            addColumn("Group total");
        }
        /**
         * Appends one row per summary entry and keeps existing rows, so calling it again with the
         * same summary adds duplicate rows.
         */
        public final void setSummary(GroupSummary gSum)
        {
            for(int i=0; i < gSum.getGroupSummarySize() ; i++)
            {
                Object rec[]=new Object[3];
                rec[0]=gSum.getGpName(i);
                rec[1]=gSum.getSelectedCount(i);
                rec[2]=gSum.getTotalCount(i);
                addRow(rec);
            }
        }
        /**
         * Every cell reports as editable, which still allows text to be selected inside a cell
         * editor.
         */
        public boolean isCellEditable(int nRow, int nCol)
        {
            return true;
        }
        /**
         * Edits are discarded: the model's stored values never change after setSummary.
         */
        public void setValueAt(Object value, int nRow, int nCol)
        {
            // not use of the value.
            return;
        }
    }
}
