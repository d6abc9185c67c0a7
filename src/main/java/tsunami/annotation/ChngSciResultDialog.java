/*
 * Modal confirmation dialog that shows a result text in a monospaced, scrolling text area. The
 * user accepts it with Ok or rejects it with Cancel. showDialog fills in the text, scrolls to the
 * top, blocks until the dialog closes and reports whether Ok was pressed. Opening and closing are
 * logged through AppBase, whose buffer is dumped and cleared each time.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class ChngSciResultDialog extends JDialog {
  /**
   * Starts false and only the Ok handler sets it, so Cancel and the window's close box both make
   * showDialog return false.
   */
  boolean ok = false;
  JScrollPane spnlResult = new JScrollPane();
  JTextArea tareaResult = new JTextArea();
  JButton btnOk = new JButton();
  JButton btnCancel = new JButton();
  JLabel lblTitle = new JLabel();

  public ChngSciResultDialog() {
    super(MainFrame.getFrame());

    try {
        AppBase.throwMessage("<Annotation.ChngSciResultDialog> dialog open.");
        try { AppBase.dumpMessage(); AppBase.clear(); } catch(IOException e1) {e1.printStackTrace();}
        jbInit();
    } catch(Exception e) {
        JOptionPane.showMessageDialog(
            this,
            new String[] {
            e.getMessage() + "\nPlease call developer."
        },
        "System Error Message",
        JOptionPane.ERROR_MESSAGE);
        AppBase.throwError(
            "<Annotation.ChngSciResultDialog : ChngSciResultDialog Constructor> " +
            e.getMessage());
        try { AppBase.dumpMessage(); AppBase.clear(); } catch(IOException e1) {e1.printStackTrace();}
    }
  }

  private void jbInit() throws Exception {
    this.setSize(460, 460);
    // Null layout; each component sits at the absolute bounds given below inside the fixed 460 by
    // 460 window.
    this.getContentPane().setLayout(null);
    spnlResult.setBounds(new Rectangle(11, 40, 428, 323));
    btnOk.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnOk.setText("Ok");
    btnOk.setBounds(new Rectangle(65, 379, 100, 27));
    btnOk.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnOk_actionPerformed(e);
        }
    });

    btnCancel.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    btnCancel.setText("Cancel");
    btnCancel.setBounds(new Rectangle(287, 379, 100, 27));
    btnCancel.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            btnCancel_actionPerformed(e);
        }
    });

    // A monospaced font keeps characters of the result text lined up in columns.
    tareaResult.setFont(new java.awt.Font("Monospaced", 0, 12));
    lblTitle.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblTitle.setForeground(Color.blue);
    lblTitle.setText("Update of Organism RESULT");
    lblTitle.setBounds(new Rectangle(11, 9, 212, 31));
    this.setResizable(false);
    this.setModal(true);
    this.getContentPane().add(btnOk, null);
    this.getContentPane().add(btnCancel, null);
    this.getContentPane().add(spnlResult, null);
    this.getContentPane().add(lblTitle, null);
    spnlResult.getViewport().add(tareaResult, null);
  }

  void btnOk_actionPerformed(ActionEvent e) {
    ok = true;
    closeDialog();
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    closeDialog();
  }

  public boolean showDialog(String message) {
    this.tareaResult.setText(message);
    // Moving the caret to the start makes the scroll pane show the beginning of a long message.
    tareaResult.setCaretPosition(0);
    // show() blocks because the dialog is modal, so ok is read only after a button or the close
    // box has ended it.
    show();
    return ok;
  }

    /**
     * Logs the close, then hides and disposes the window, which releases the blocked show() in
     * showDialog.
     */
    private void closeDialog() {
        AppBase.throwMessage("<Annotation.ChngSciResultDialog> dialog close.");
        try { AppBase.dumpMessage(); AppBase.clear(); } catch(IOException e1) {e1.printStackTrace();}

    this.setVisible(false);
    this.dispose();
  }
}
