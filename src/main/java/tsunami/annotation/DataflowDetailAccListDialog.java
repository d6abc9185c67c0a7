/*
 * Modal dialog that shows a read-only list of accessions, one per line, together with a total
 * count, and has a Save button that hands the shown text to TextFileUtility. The constructor
 * stores its arguments and builds the layout in jbInit; Close hides and disposes the dialog.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import tsunami.util.TextFileUtility;

public
class
DataflowDetailAccListDialog extends JDialog {
   private
   JLabel
   lblMessage = new JLabel();

   private
   JTextArea
   tareaAccList = new JTextArea();

   private
   JScrollPane
   accScroll = new JScrollPane();

   private
   JLabel
   lblCount = new JLabel();

   private
   JPanel
   pnlContents = new JPanel();

   private
   JPanel
   pnlFooter = new JPanel();

   private
   JButton
   butClose = new JButton();

   private
   JButton
   butSave = new JButton();

   private
   String[]
   accList = null;

   /**
    * Shown as the total; it comes from the caller and is not computed from the length of accList.
    */
   private
   int
   accCount;

   private
   JDialog
   owner = null;

   /**
    * accList must be non-null, since jbInit iterates it; any exception from jbInit is printed and
    * the dialog is left partly built.
    */
   public
   DataflowDetailAccListDialog(JDialog owner, String[] accList, int accCount) {
      super(owner);

      this.accList = accList;
      this.accCount = accCount;
      this.owner = owner;

      try {
         jbInit();
      }
      catch(Exception ex) {
         ex.printStackTrace();
      }
   }

   private
   void
   jbInit() throws Exception {
      // set Close button.
      butClose.setText("Close");
      butClose.setPreferredSize(new Dimension(80, 27));
      butClose.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            butClose_actionPerformed(e);
         }
      });

      // set Save button.
      butSave.setText("Save");
      butSave.setPreferredSize(new Dimension(80, 27));
      butSave.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            butSave_actionPerformed(e);
         }
      });

      // set lblMessage.
      lblMessage.setText("Accession List which have this Detail");
      lblMessage.setHorizontalAlignment(SwingConstants.CENTER);

      // set tareaAccList.
      tareaAccList.setRows(10);
      tareaAccList.setColumns(35);
      tareaAccList.setEditable(false);
      // Newlines go only between entries, so no blank line follows the last accession; an empty
      // array leaves the area empty.
      for (int i=0; i < accList.length; i++) {
         if (i > 0) {
            tareaAccList.append("\n");
         }
         tareaAccList.append(accList[i]);
      }
      // Moves the caret back to the start so the scroll pane shows the first accession rather than
      // the end reached by the appends.
      tareaAccList.setCaretPosition(0);

      // set accScroll.
      accScroll.setViewportView(tareaAccList);

      // set lblCount.
      lblCount.setText("Total : "+accCount+" entries");
      lblCount.setHorizontalAlignment(SwingConstants.RIGHT);

      // set pnlContents.
      pnlContents.setLayout(new GridBagLayout());
      pnlContents.add(lblMessage, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
      pnlContents.add(accScroll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
      pnlContents.add(lblCount, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

      // set pnlFooter.
      pnlFooter.setLayout(new FlowLayout());
      pnlFooter.add(butSave);
      pnlFooter.add(butClose);
      pnlFooter.setPreferredSize(new Dimension(250,40));

      // set my-self(frame).
      this.setModal(true);
      this.setTitle("Accession List");
      this.setSize(275,325);
      this.getContentPane().add(pnlContents, BorderLayout.CENTER);
      this.getContentPane().add(pnlFooter, BorderLayout.SOUTH);

      // set my self position.
      this.setLocationRelativeTo(owner);
   }

   void
   butClose_actionPerformed(ActionEvent e) {
      this.setVisible(false);
      this.dispose();
   }

   void
   butSave_actionPerformed(ActionEvent e) {
      // Saves exactly the text shown, the newline-separated accessions, without the count line.
      TextFileUtility t = new TextFileUtility(this);
      t.saveText(tareaAccList.getText());
   }
}
