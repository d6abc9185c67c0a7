/*
 * A modal dialog asks the user to choose the DDBJ or the EMBL author-list format and returns that
 * choice to the caller. The constructor logs the opening through AppBase and then builds a
 * fixed-position layout in jbInit. showDialog blocks in the modal show() until the Ok or Cancel
 * handler sets rtnForm and closeDialog hides and disposes the window. Ok stores one of the two
 * public constants, and Cancel stores null.
 */
package tsunami.annotation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class ChoiceAuthFormDialog extends JDialog
{
   //Contract
   public static final String formDDBJ="DDBJ";
   /**
    * showDialog returns one of these two values, so callers can compare its result against them; a
    * null result means no format was chosen.
    */
   public static final String formEMBL="EMBL";

   //Business Logic
   private String rtnForm=null;

   //Constructor
   /**
    * コンストレクタ
    */
   public ChoiceAuthFormDialog()
   {
       super(MainFrame.getFrame());
       try
       {
           // dumpMessage followed by clear flushes the queued log text and empties the buffer. An
           // IOException from the dump is only printed, so the dialog is still built.
           AppBase.throwMessage("<Annotation.ChoiceAuthFormDialog> dialog open.");
           try{
               AppBase.dumpMessage();
               AppBase.clear();
           } catch (IOException ioe) {
               ioe.printStackTrace();
           }
           jbInit();
       }
       catch(Exception e)
       {
           // If jbInit throws, the error is shown and logged, but the constructor still returns
           // normally, so the caller gets a dialog that may be only partly laid out.
           JOptionPane.showMessageDialog(this,
                                         new String[]{e.getMessage()+"\nPlease call developer."},
                                         "System Error Message",
                                         JOptionPane.ERROR_MESSAGE);
           AppBase.throwError("<Annotation.ChoiceAuthFormDialog : ChoiceAuthFormDialog Constructor> "+e.getMessage());
           try{
               AppBase.dumpMessage();
               AppBase.clear();
           } catch (IOException ioe) {
               ioe.printStackTrace();
           }
       }
   }

   //Component
   JPanel pnlChoiceAuthForm = new JPanel();
   JLabel lblChoiceAuthForm = new JLabel();
   JRadioButton rbtnDDBJ = new JRadioButton();
   JRadioButton rbtnEMBL = new JRadioButton();
   JButton btnOk = new JButton();
   JButton btnCancel = new JButton();
   ButtonGroup rbtnGroup = new ButtonGroup();

   /**
    *
    * @throws Exception
    */
   private void jbInit() throws Exception
   {
       // With a null layout, every component is placed by the absolute setBounds rectangles below
       // inside a 255x170 panel.
       pnlChoiceAuthForm.setLayout(null);
       lblChoiceAuthForm.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
       lblChoiceAuthForm.setForeground(Color.blue);
       lblChoiceAuthForm.setText("Choice author list format");
       lblChoiceAuthForm.setBounds(new Rectangle(23, 6, 216, 28));
       // DDBJ starts out selected, so pressing Ok without touching the radio buttons yields
       // formDDBJ.
       rbtnDDBJ.setSelected(true);
       rbtnDDBJ.setText("DDBJ");
       rbtnDDBJ.setBounds(new Rectangle(52, 40, 80, 30));
       rbtnEMBL.setText("EMBL");
       rbtnEMBL.setBounds(new Rectangle(52, 82, 80, 30));
       btnOk.setText("Ok");
       btnOk.setBounds(new Rectangle(31, 129, 76, 25));
       btnOk.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
               btnOk_actionPerformed(e);
           }
       });
       btnCancel.setText("Cancel");
       btnCancel.setBounds(new Rectangle(145, 129, 76, 25));
       btnCancel.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent e) {
               btnCancel_actionPerformed(e);
           }
       });
       this.setResizable(false);
       // Modality is what makes show() in showDialog block until closeDialog hides the window.
       this.setModal(true);
       pnlChoiceAuthForm.setPreferredSize(new Dimension(255, 170));
       getContentPane().add(pnlChoiceAuthForm, BorderLayout.CENTER);
       pnlChoiceAuthForm.add(rbtnEMBL, null);
       pnlChoiceAuthForm.add(btnCancel, null);
       pnlChoiceAuthForm.add(btnOk, null);
       pnlChoiceAuthForm.add(rbtnDDBJ, null);
       pnlChoiceAuthForm.add(lblChoiceAuthForm, null);
       // The ButtonGroup keeps the two radio buttons exclusive, which the if/else in
       // btnOk_actionPerformed relies on.
       rbtnGroup.add(rbtnDDBJ);
       rbtnGroup.add(rbtnEMBL);
       this.setSize(new Dimension(255, 195));
   }

   /**
    *
    * @param e ActionEvent
    */
   void btnOk_actionPerformed(ActionEvent e)
   {
       // The group holds exactly two buttons, so any state where DDBJ is not selected is treated
       // as EMBL.
       if(rbtnDDBJ.isSelected())rtnForm=ChoiceAuthFormDialog.formDDBJ;
       else rtnForm=ChoiceAuthFormDialog.formEMBL;

       closeDialog();
   }

   /**
    *
    * @param e ActionEvent
    */
   void btnCancel_actionPerformed(ActionEvent e)
   {
       rtnForm=null;
       closeDialog();
   }

   /**
    *
    * @return selected format, or null when canceled
    */
   public String showDialog()
   {
       // show() returns only after the modal dialog is hidden. If the window is closed from its
       // title bar, neither handler runs and rtnForm keeps its initial null.
       this.show();
       return rtnForm;
   }

   private void closeDialog()
   {
       AppBase.throwMessage("<Annotation.ChoiceAuthFormDialog> dialog close.");
       try{
           AppBase.dumpMessage();
           AppBase.clear();
       } catch (IOException ioe) {
           ioe.printStackTrace();
       }
       // Hiding the window releases the blocked show() call, and dispose then frees its native
       // resources.
       this.setVisible(false);
       this.dispose();
   }
}
