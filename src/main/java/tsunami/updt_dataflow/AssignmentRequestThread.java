/*
 * Requests assignment for each selected table row on a worker thread, while a ProgressMonitor
 * tracks the rows. For each row it reads the element from column 1 and checks its record through
 * the parent pane. It then lets the pane perform the assignment with a Yes/No/Cancel/Yes to All
 * option set, and posts a refresh of columns 4 and 5 to the event thread. The pane is notified
 * with 102 and phase 1 before the loop, and with phase 2 in the finally block, so the closing
 * notice is sent even on cancel or early return.
 */
package tsunami.updt_dataflow;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import tsunami.dblib.UpdDataFlowElm;

/**
 * A Thread that request assignment for selected rows.
 */
public class AssignmentRequestThread implements Runnable {
  
  private UpdtDataflowPane parent;
  private int[] rows;
  private ProgressMonitor pm;
  
  
  public AssignmentRequestThread(UpdtDataflowPane parent, int[] rows) {
    this.parent = parent;
    this.rows   = rows;
  }

  public void run() {
    
    // Progress runs from 0 to rows.length - 1, matching the loop index; with 5 rows the maximum is
    // 4 and the last setProgress call is 4.
    pm = new ProgressMonitor(
          parent, "Progress now ...", "", 0, rows.length -1);
    
    try {
      
      parent.notifyTransaction(parent, 102, 1);
      
      // Set once before the loop, so every doAssign call in this run starts from the value -1.
      parent.setAssignOption(-1);
      
      Object[] options = {"Yes", "No", "Cancel", "Yes to All"};
      
      //Individual --- Assignment
      int int_ret;
      int assignment_request_count = 0;
      for (int i = 0; i < rows.length; i++) {
        pm.setProgress(i);
        // Checked before each row; returning here skips the success message, but the finally block
        // still closes the monitor and sends phase 2.
        if (pm.isCanceled()) return;
        
        final JTable tbl     = parent.tblUpDataflow;
        final int row        = rows[i];
        final UpdDataFlowElm elm =
            ((UpdtDataflowPane.DateWithElm)
                tbl.getValueAt(row, 1))
            .getUpdDataFlowElm();
        
        
        // A failed record check ends the whole batch; rows handled before it keep their changes.
        if (!parent.checkUpdDataFlowRecord(elm.getUfId())) {
          return;
        }
        
        // A result of 1 counts as a request and -1 stops the remaining rows; any other value goes
        // on and still refreshes this row.
        int_ret = parent.doAssign(elm, options);
        if (int_ret == 1) {
          assignment_request_count++;
        } else if (int_ret == -1) {
          //abort
          return;
        }
        
        //print current assignments to ui table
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
        
      } // for all rows
      // The message appears only if at least one row returned 1.
      if(assignment_request_count > 0) {
        JOptionPane.showMessageDialog(parent, "Assign succeeded.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
      }
    }
    finally {
      pm.close();
      parent.notifyTransaction(102, 2);
    }
  }
}
