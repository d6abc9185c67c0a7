/*
 * Forwards OK button clicks to ChngSciDialog.BtnOk_actionPerformed, which validates the organism
 * text and stores it.
 */
package tsunami.annotation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChngSciDialog_BtnOk_actionAdapter implements ActionListener {
  ChngSciDialog adaptee;

  ChngSciDialog_BtnOk_actionAdapter(ChngSciDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.BtnOk_actionPerformed(e);
  }
}
