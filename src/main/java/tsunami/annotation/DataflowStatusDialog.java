/*
 * Modal dialog listing the dataflow statuses from the application's status resource, headed by a
 * NO CHOICE row, in a single-column read-only table. OK copies the selected cell's text into the
 * static DistributionPanel.status and closes the dialog; Cancel closes it without touching that
 * field.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;

public class DataflowStatusDialog extends JDialog
{

  JLabel lblTitle = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();

  DefaultTableModel TableModel;
  JTable tblDataflowStstus;

  JButton butOK = new JButton();
  JButton butCancel = new JButton();


  public DataflowStatusDialog()
  {
    super(MainFrame.getFrame());
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception{
    // Statuses are first copied from the Enumeration into a Vector, because the table's data array
    // needs its row count before it can be filled.
    Enumeration em = TSUNAMIApplication
    .getDBStatusResource().get("select_dataflow","status").getStatuses();
    Vector vc = new Vector();
    while(em.hasMoreElements()){
      vc.addElement(em.nextElement());
    }    
    // One column per row, and the column header text is empty.
    Object[][] obj = new Object[vc.size()][1];
    for(int i=0;i<vc.size();i++){
      obj[i][0] = vc.elementAt(i);
    }
    String[] statusString={""};
    TableModel = new DefaultTableModel(obj,statusString);
    // Cells are never editable, so clicking a status only selects it.
    tblDataflowStstus = new JTable(TableModel){
      public boolean isCellEditable(int rowIndex, int vColIndex) {
        return false;
      }
    };
    tblDataflowStstus.addMouseListener(new MouseAdapter(){
                                    public void mouseClicked(MouseEvent e){
                                      tblDataflowStstus_mouseClicked(e);
                                    }
    });
    // A "NO CHOICE" row is inserted ahead of the statuses from the resource.
    TableModel.insertRow(0,new Object[]{"NO CHOICE"});
    // Highlights the NO CHOICE row when the dialog opens.
    tblDataflowStstus.setRowSelectionInterval(0,0);
    tblDataflowStstus.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JTableHeader th = tblDataflowStstus.getTableHeader();
    th.setReorderingAllowed(false);
    th.setResizingAllowed(false);

    lblTitle.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblTitle.setForeground(Color.blue);
    lblTitle.setText("Data flow Status");
    lblTitle.setBounds(new Rectangle(12, 11, 119, 23));
    // Null layout: every component is placed by the absolute bounds set below.
    this.getContentPane().setLayout(null);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setBounds(new Rectangle(14, 40, 271, 168));
    butOK.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    butOK.setText("OK");
    butOK.setBounds(new Rectangle(14, 212, 92, 23));
    butOK.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butOK_actionPerformed(e);
      }
    });
    butCancel.setBounds(new Rectangle(192, 214, 92, 23));
    butCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        butCancel_actionPerformed(e);
      }
    });
    butCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    butCancel.setText("Cancel");
    this.setModal(true);
    this.getContentPane().add(jScrollPane1, null);
    jScrollPane1.getViewport().add(tblDataflowStstus, null);
    this.getContentPane().add(lblTitle, null);
    this.getContentPane().add(butOK, null);
    this.getContentPane().add(butCancel, null);
  }

  /**
   * Acts only when both a row and a column are selected; with a single column, col is 0 once a
   * cell is clicked. Choosing NO CHOICE stores that literal text in DistributionPanel.status.
   */
  void butOK_actionPerformed(ActionEvent e) {
    int row = tblDataflowStstus.getSelectedRow();
    int col = tblDataflowStstus.getSelectedColumn();

    if(row>=0 && col >=0){
      String str = (String)tblDataflowStstus.getValueAt(row,col);
      if(str!=null){
        DistributionPanel.status= str;
        this.dispose();
      }
    }
  }

  void butCancel_actionPerformed(ActionEvent e) {
    // Leaves DistributionPanel.status unchanged.
    this.dispose();
  }

  void tblDataflowStstus_mouseClicked(MouseEvent e){
    if(e.getClickCount()==1){
      String s = String.valueOf(tblDataflowStstus.getValueAt(tblDataflowStstus.getSelectedRow(),0));
    }
  }
}
