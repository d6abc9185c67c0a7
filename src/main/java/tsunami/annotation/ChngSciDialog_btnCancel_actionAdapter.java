/*
 * Forwards Cancel button clicks to ChngSciDialog.btnCancel_actionPerformed, which clears the
 * result and closes the dialog.
 */
package tsunami.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChngSciDialog_btnCancel_actionAdapter implements ActionListener {
  ChngSciDialog adaptee;

  ChngSciDialog_btnCancel_actionAdapter(ChngSciDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnCancel_actionPerformed(e);
  }
}
