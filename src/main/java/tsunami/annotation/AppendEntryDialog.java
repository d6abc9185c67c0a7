/*
 * A modal dialog that hosts a SearchForEditingPanel in dialog mode, with a Close button in a strip
 * along the bottom. jbInit creates the strip and button through Beans.instantiate and places them
 * at fixed bounds, because the content pane has no layout manager. showDialog clears the close
 * flag and blocks in show() until the dialog is hidden. The Close button sets the flag to true
 * before hiding the dialog.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import tsunami.dblib.EntrySet;
import tsunami.main.MainFrame;
import tsunami.srch_for_edit.SearchForEditingPanel;


public class AppendEntryDialog extends JDialog
{
  JPanel pnlAppendEntry;
  JButton butClose;

  SearchForEditingPanel S4EPanel;

  /**
   * Set only by the Close button; it stays false if the window is closed some other way.
   */
  boolean close = false;

  public AppendEntryDialog()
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
  //Component initialization
  private void jbInit() throws Exception
  {
    pnlAppendEntry = (JPanel)Beans.instantiate(this.getClass().getClassLoader(), "javax.swing.JPanel");
    butClose = (JButton)Beans.instantiate(this.getClass().getClassLoader(), "javax.swing.JButton");

    // Modality is what makes show() in showDialog wait until the dialog is hidden.
    this.setModal(true);
    this.setTitle("Search For Append Entry");
    this.setSize(880, 670);
    this.getContentPane().setLayout(null);
    pnlAppendEntry.setBackground(Color.lightGray);
    // Absolute bounds: the strip starts at y = 601, near the bottom of the 670-pixel-high dialog.
    pnlAppendEntry.setBounds(new Rectangle(1, 601, 888, 48));
    pnlAppendEntry.setLayout(null);
    butClose.setFont(new Font("Dialog", 1, 12));
    butClose.setText("Close");
    butClose.setBounds(new Rectangle(345, 6, 155, 27));
    butClose.addActionListener(new ActionListener()
    { public void actionPerformed(ActionEvent e)
      {
        butClose_actionPerformed(e);
      }
      });
    this.getContentPane().add(pnlAppendEntry, null);
    pnlAppendEntry.add(butClose, null);


    S4EPanel = new SearchForEditingPanel();
    // Puts the search panel into dialog mode before it is added.
    S4EPanel.setIsDialog(true);
    this.getContentPane().add(S4EPanel);

  }

  void butClose_actionPerformed(ActionEvent e)
  {
    // Set before hiding, so when show() returns in showDialog it already sees true.
    close = true;
    this.setVisible(false);
  }

  public EntrySet showDialog()
  {
    // Reset on every call, so a flag left over from an earlier Close does not carry over.
    close = false;
    show();
    if(close)
    {
      System.out.println("close flag was true.");
      EntrySet chargedEntset = null;
      if(chargedEntset == null)
      {
        System.out.println("chargedEntset was null.");
      }
      return null;
    }
    System.out.println("close flag was false.");
    return null;
  }
}
