/*
 * Modal dialog for editing an organism name, in which @qualifier@ markers from a fixed list of
 * qualifier names can be inserted at the caret. showDialog blocks until the dialog closes, then
 * returns the entered text. It returns null on Cancel or when the window is closed. OK accepts the
 * text only if CharCodeChecker reports it as ASCII. Opening and closing are logged through
 * AppBase, whose buffer is dumped and cleared each time.
 */
package tsunami.annotation;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import tsunami.main.MainFrame;
import tsunami.util.CharCodeChecker;
import tsunami.util.base.AppBase;

public class ChngSciDialog extends JDialog {
  /**
   * Result handed back by showDialog; it stays null unless OK accepted the text.
   */
  private String retSciName = null;

    /**
     * Qualifier names offered in the combo box, in this order; the Decide button wraps the chosen
     * one in "@" signs.
     */
    public final static Object addQualList[] = {
        "organism", "strain", "isolate", "sub_species",
        "variety", "serotype", "host", "culture_collection",
        "specimen_voucher", "cultivar", "clone", "geo_loc_name", "note",
        "plasmid",
        "haplotype", "haplogroup"
    };


  JPanel pnlChgSci = new JPanel();
  JButton btnDecide = new JButton();
  JComboBox cmbQualist = new JComboBox();
  JLabel lblOrganism = new JLabel();
  JButton btnCancel = new JButton();
  JButton BtnOk = new JButton();
  BorderLayout borderLayout1 = new BorderLayout();
  JTextField tedOrganism = new JTextField();

  TitledBorder titledBorder1;
  JLabel lblUpdOrg = new JLabel();

  public ChngSciDialog() {
    super(MainFrame.getFrame());
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

      try {
        AppBase.throwMessage("<Annotation.ChngSciDialog> dialog open.");
        // Writes out and empties the AppBase message buffer; an IOException from that is only
        // printed, so it never stops the dialog from opening.
        try { AppBase.dumpMessage(); AppBase.clear(); } catch(IOException e) {e.printStackTrace();}

        jbInit();
        this.addWindowListener(new ChngSciDialog.WindowHandler());
      } catch (Exception e) {
        JOptionPane.showMessageDialog(
            this,
            new String[] {
                e.getMessage() + "\nPlease call developer."
            },
            "System Error Message",
            JOptionPane.ERROR_MESSAGE);
        AppBase.throwError(
            "<Annotation.ChngSciDialog : ChngSciDialog Constructor> " +
            e.getMessage());
        try { AppBase.dumpMessage(); AppBase.clear(); } catch(IOException e1) {e1.printStackTrace();}
      }

    // pack resizes the window to pnlChgSci's preferred size, replacing the size, but not the
    // position, set by setBounds in jbInit.
    pack();
  }

  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder("");
    getContentPane().setLayout(borderLayout1);
    this.setBounds(new Rectangle(300, 250, 484, 168));
    btnDecide.setNextFocusableComponent(tedOrganism);
    btnDecide.setText("Decide");
    btnDecide.setBounds(new Rectangle(232, 50, 73, 21));
    btnDecide.addActionListener(new tsunami.annotation.ChngSciDialog_btnDecide_actionAdapter(this));
    lblOrganism.setText("Organism");
    lblOrganism.setBounds(new Rectangle(16, 107, 64, 17));
    btnCancel.setText("Cancel");
    btnCancel.setBounds(new Rectangle(289, 147, 73, 27));
    btnCancel.addActionListener(new tsunami.annotation.ChngSciDialog_btnCancel_actionAdapter(this));
    BtnOk.setNextFocusableComponent(btnCancel);
    BtnOk.setText("OK");
    BtnOk.setBounds(new Rectangle(143, 147, 73, 27));
    BtnOk.addActionListener(new tsunami.annotation.ChngSciDialog_BtnOk_actionAdapter(this));
    // Null layout inside the panel; each child relies on its setBounds rectangle.
    pnlChgSci.setLayout(null);
    cmbQualist.setNextFocusableComponent(btnDecide);
    cmbQualist.setBounds(new Rectangle(19, 49, 176, 21));
    for( int i=0; i<addQualList.length; i++ ) {
        cmbQualist.addItem(addQualList[i]);
    }
    // Modal, so show() in showDialog blocks until the window is hidden.
    setModal(true);
    setTitle("Change Organism");
    tedOrganism.setBorder(BorderFactory.createLoweredBevelBorder());
    tedOrganism.setNextFocusableComponent(BtnOk);
    tedOrganism.setBounds(new Rectangle(82, 106, 361, 21));
    pnlChgSci.setNextFocusableComponent(tedOrganism);
    pnlChgSci.setPreferredSize(new Dimension(484, 195));
    lblUpdOrg.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 14));
    lblUpdOrg.setForeground(Color.blue);
    lblUpdOrg.setText("Update Organism");
    lblUpdOrg.setBounds(new Rectangle(20, 12, 132, 21));
    this.getContentPane().add(pnlChgSci, BorderLayout.CENTER);
    pnlChgSci.add(btnCancel, null);
    pnlChgSci.add(BtnOk, null);
    pnlChgSci.add(tedOrganism, null);
    pnlChgSci.add(lblOrganism, null);
    pnlChgSci.add(cmbQualist, null);
    pnlChgSci.add(btnDecide, null);
    pnlChgSci.add(lblUpdOrg, null);
  }

  /**
   * Rejects non-ASCII text with an error dialog and leaves the dialog open; otherwise it stores
   * the text and closes.
   */
  void BtnOk_actionPerformed(ActionEvent e) {
    if( !ChngSciDialog.isASCII(tedOrganism.getText()) ) {
        JOptionPane.showMessageDialog( this, "Invalid character in Organism", "ERROR", JOptionPane.ERROR_MESSAGE);
        return;
    }
    retSciName = tedOrganism.getText();
    closeDialog();
  }

    void btnCancel_actionPerformed(ActionEvent e) {
        retSciName = null;
        closeDialog();
    }

    void btnDecide_actionPerformed(ActionEvent e) {
        StringBuffer sbufname = new StringBuffer( this.cmbQualist.getSelectedItem().toString() );
        sbufname.insert( 0, "@" );
        sbufname.append( "@" );
        int pos = this.tedOrganism.getCaret().getDot();
        String sciname = this.tedOrganism.getText();
        StringBuffer sciname_new = new StringBuffer( sciname.substring(0, pos) );
        sciname_new.append( sbufname.toString() );
        // With the caret at the end of the text, the marker is simply appended.
        if(pos < sciname.length()) sciname_new.append( sciname.substring(pos) );
        this.tedOrganism.setText(sciname_new.toString());
    }

  /**
   * Blocks while the modal dialog is open, then returns whatever retSciName holds.
   */
  public String showDialog(){
    show();
    return retSciName;
  }

  /**
   * if str is ASCII string on the specification.
   * @param str String
   * @return boolean
   */
  private static boolean isASCII(String str) {
    return CharCodeChecker.isASCII(str);
  }

  /**
   * Hiding and disposing the window releases the blocked show() in showDialog.
   */
  private void closeDialog() {
    AppBase.throwMessage("<Annotation.ChngSciDialog> dialog close.");
    try { AppBase.dumpMessage(); AppBase.clear(); } catch(IOException e) {e.printStackTrace();}

      this.setVisible(false);
      this.dispose();
  }


  /**
   * Puts keyboard focus in the organism field as soon as the window first opens.
   */
  class WindowHandler extends WindowAdapter {
      public void windowOpened(WindowEvent e) {
          tedOrganism.requestFocus();
      }
  }

}
