/*
 * Forwards Decide button clicks to ChngSciDialog.btnDecide_actionPerformed, which inserts the
 * chosen qualifier marker at the caret.
 */
package tsunami.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChngSciDialog_btnDecide_actionAdapter implements ActionListener {
  ChngSciDialog adaptee;

  ChngSciDialog_btnDecide_actionAdapter(ChngSciDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.btnDecide_actionPerformed(e);
  }
}
