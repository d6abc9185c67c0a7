/*
 * Releases the assignment of each selected table row in turn on a worker thread, with a
 * ProgressMonitor over the rows. Each row's element is taken from column 1 and its record is
 * checked through the parent pane. The element is then discharged, and the row's columns 4 and 5
 * are refreshed on the event thread. The first discharge failure logs the uf_id, shows an error
 * and stops the batch. The pane gets phase 1 before the loop and phase 2 from the finally block.
 */
package tsunami.updt_dataflow;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import tsunami.dblib.UpdDataFlowElm;

/**
 * A Thread that request diassignment for selected rows.
 */
public class DisassignmentRequestThread implements Runnable {

  private UpdtDataflowPane parent;
  private int[] rows;
  private ProgressMonitor pm;
  
  public DisassignmentRequestThread(UpdtDataflowPane parent, int[] rows) {
    this.parent = parent;
    this.rows   = rows;
  }
  
  public void run() {
    pm = new ProgressMonitor(
          parent, "Progress now ...", "", 0, rows.length -1);
    
    try {

      parent.notifyTransaction(102, 1);

      //Individual --- Disassignment
      for (int i = 0; i < rows.length; i++) {
        pm.setProgress(i);
        // Cancelling stops before the next row; rows already discharged stay so.
        if (pm.isCanceled()) return;
        
        final JTable tbl     = parent.tblUpDataflow;
        final int row        = rows[i];
        final UpdDataFlowElm elm =
            ((UpdtDataflowPane.DateWithElm)
                tbl.getValueAt(row, 1))
            .getUpdDataFlowElm();
        
        // A failed record check ends the batch with no message to the user.
        if (!parent.checkUpdDataFlowRecord(elm.getUfId())) {
          return;
        }
        
        // Rows after the failing one are left untouched; earlier rows keep their discharge.
        if (!elm.discharge()) {
          UpdtDataflowPane.logError(
                "[UpdtDataflowPane:butDisassign_actionPerformed()] discharge() returns false, uf_id = " +elm.getUfId());
          JOptionPane.showMessageDialog(
                parent, "Disassign failed.", "ERROR", JOptionPane.ERROR_MESSAGE);
          return;
        }
        
        //print current assignments to ui
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            parent.tblUpDataflow.setValueAt(
                UpdtDataflowPane.getAssignPerson(elm),
                row, 4);
            
            parent.tblUpDataflow.setValueAt(
                elm.getChargeDate(), 
                row, 5);

            parent.repaint();
          }

        });
        
      } //for all rows
      // Reached only if every row was discharged and the monitor was not cancelled.
      JOptionPane.showMessageDialog(
          parent, "Disassign succeeded.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
    }
    finally {
      pm.close();
      parent.notifyTransaction(102, 2);
    }
  }
}
