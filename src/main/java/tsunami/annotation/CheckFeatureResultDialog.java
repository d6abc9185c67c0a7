/*
 * Non-modal dialog, owned by the main frame, that shows a block of feature-check messages in a
 * read-only scrolling text area. Its buttons save the text to a file or close the dialog.
 * showDialog makes the dialog visible and then fills in the text; the Close button and the
 * window's close box both dispose it.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import tsunami.main.MainFrame;
import tsunami.util.TextFileUtility;

public class CheckFeatureResultDialog extends JDialog {
  JLabel lblFeatureError = new JLabel();
  JScrollPane spane = new JScrollPane();
  JTextArea tareaMessage = new JTextArea();
  JButton butClose = new JButton();
  JButton butSaveAs = new JButton();

  public CheckFeatureResultDialog() {
  super(MainFrame.getFrame());

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    lblFeatureError.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblFeatureError.setForeground(Color.blue);
    lblFeatureError.setText("Feature error information");
    lblFeatureError.setBounds(new Rectangle(19, 15, 226, 17));
    // Null layout: each component sits at the absolute Rectangle set for it here, so moving one
    // means changing its bounds.
    this.getContentPane().setLayout(null);
    spane.setBounds(new Rectangle(14, 42, 673, 366));
    tareaMessage.setToolTipText("");
    tareaMessage.setEditable(false);
    butClose.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    butClose.setText("Close");
    butClose.setBounds(new Rectangle(582, 424, 99, 31));
    butClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butClose_actionPerformed(e);
      }
    });
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    butSaveAs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butSaveAs_actionPerformed(e);
      }
    });
    butSaveAs.setBounds(new Rectangle(459, 424, 99, 31));
    butSaveAs.setText("Save as");
    butSaveAs.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));

    this.setResizable(false);

    this.getContentPane().add(lblFeatureError, null);
    this.getContentPane().add(spane, null);
    this.getContentPane().add(butClose, null);
    this.getContentPane().add(butSaveAs, null);
    // Putting the text area in the scroll pane's viewport lets long messages scroll instead of
    // overflowing the fixed-size, non-resizable dialog.
    spane.getViewport().add(tareaMessage, null);
  }

  /**
   * The dialog is not modal, so setVisible returns at once and the text is filled in right after;
   * this method does not wait for the user.
   */
  void showDialog(String message) {
    this.setVisible(true);
    tareaMessage.setText(message);
  }

  void butClose_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  void this_windowClosing(WindowEvent e) {
    this.dispose();
  }

  /**
   * Passes this dialog and the text area to TextFileUtility, so the saved file holds exactly the
   * messages shown.
   */
  void butSaveAs_actionPerformed(ActionEvent e) {
    TextFileUtility utl=new TextFileUtility(this);
    utl.saveText(tareaMessage);
  }
}
