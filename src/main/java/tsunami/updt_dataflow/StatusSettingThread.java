/*
 * Changes the work status of the selected table rows on a worker thread. It asks the user once for
 * the new value, then applies that value to every row. The dialog preselects the first allowed
 * value, or the current column 8 value when exactly one row is selected. Each element has its
 * status converted for the database through the pane, is saved with exuviate, and has column 8
 * refreshed on the event thread from the stored status. A cancelled dialog, a failed record check
 * or a failed save stops the run, and the finally block always sends phase 2.
 */
package tsunami.updt_dataflow;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import tsunami.dblib.UpdDataFlowElm;

/**
 * A Thread that request status-setting change for selected rows.
 */
public class StatusSettingThread implements Runnable {
  
  private UpdtDataflowPane parent;
  private int[] rows;
  private ProgressMonitor pm;
  
  public StatusSettingThread(UpdtDataflowPane parent, int[] rows) {
    this.parent = parent;
    this.rows   = rows;
  }

  public void run() {

    // The monitor is created before the status dialog, so the finally block closes it even when
    // the dialog is cancelled.
    pm = new ProgressMonitor(
              parent, "Progress now ...", "", 0, rows.length -1);
    
    try {

      parent.notifyTransaction(parent, 102, 1);
      
      //set default value
      String value = parent.constWorkStatusValues[0];
      
      // if only one row is selected,
      // gets the value of this row instead of default value
      if (rows.length == 1) {
        // String.valueOf turns a null cell into the text "null" instead of failing; the result
        // only seeds the dialog's initial choice.
        value =
            String.valueOf(parent.tblUpDataflow
            .getValueAt(rows[0], 8));
      }
      
      value = 
          (String) JOptionPane.showInputDialog(
              parent, "Select Work-Status",
              "Set Status", JOptionPane.QUESTION_MESSAGE, null,
              parent.constWorkStatusValues, value);
      
      // A null value means the dialog was closed or cancelled; no row is changed.
      if (value == null) {
        return;
      }
      
      //Individual --- Status Change
      for (int i = 0; i < rows.length; i++) {
        
        pm.setProgress(i);
        // Cancelling leaves earlier rows with the new status and skips the rest.
        if (pm.isCanceled()) return;
        
        final JTable tbl     = parent.tblUpDataflow;
        final int row        = rows[i];
        final UpdDataFlowElm elm =
            ((UpdtDataflowPane.DateWithElm)
                tbl.getValueAt(row, 1))
            .getUpdDataFlowElm();
        
        if (!parent.checkUpdDataFlowRecord(elm.getUfId())) {
          return;
        }
        
        //pick the revised work-status value and set to the data
        elm.setUpdDataFlowStatus(
            parent.getUpdStatusForDB(value));
        
        // The first failed save logs its uf_id, shows an error and stops; earlier rows stay
        // changed.
        if (!elm.exuviate()) {
          UpdtDataflowPane.logError(
              "[UpdtDataflowPane:butSetStatus_actionPerformed()] exuviate() returns false, uf_id = " +elm.getUfId());
          JOptionPane.showMessageDialog(
              parent, "Work-Status change failed.", "ERROR", JOptionPane.ERROR_MESSAGE);
          return;
        }
        
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // Column 8 is filled from the element's stored status mapped back through
            // getUpdStatus, not from the string the user picked.
            parent.tblUpDataflow.setValueAt(
                //display the work-status value corresponded to DB
                parent.getUpdStatus(elm.getUpdDataFlowStatus()),
                row,
                8);
            parent.repaint();
          }
        });
        
      } //for all rows
      // Shown only after all rows were saved without cancel or failure.
      JOptionPane.showMessageDialog(
          parent, "Work-Status change succeeded.", "MESSAGE", JOptionPane.INFORMATION_MESSAGE);
    }
    finally {
      pm.close();
      parent.notifyTransaction(102, 2);
    }
  }
}
