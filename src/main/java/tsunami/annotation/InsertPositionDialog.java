/*
 * A modal dialog that asks whether to insert before or after, and records the answer in the static
 * isBefore and isAfter flags of SubmitterPanel or DivisionPanel, chosen by pnlName. The caller
 * creates it with a panel name and shows it, then reads that panel's flags after it closes. OK
 * sets one flag true and the other false for the named panel. Cancel sets both to false, so both
 * false means cancelled.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import tsunami.main.MainFrame;

/**
 * insert position select dialog(GUI class).
 *
 */
public class InsertPositionDialog extends JDialog {
    /**
     * Names the panel whose static flags the buttons write; a value other than the two checked
     * names leaves every flag unchanged.
     */
    String pnlName  = "";
    JRadioButton rdbutInsertBefore = new JRadioButton();
    JRadioButton rdbutInsertAfter = new JRadioButton();
    JButton butOK = new JButton();
    JButton butCancel = new JButton();
    /**
     * The group makes the two radio buttons mutually exclusive; Before is preselected, so pressing
     * OK with no change records Before.
     */
    ButtonGroup buttonGroup1 = new ButtonGroup();
    JLabel jLabel1 = new JLabel();

    public InsertPositionDialog(String pnlName) {
        super(MainFrame.getFrame());
        try {
            this.pnlName = pnlName;
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Fixed 250x225 at the screen origin; resizing is turned off because the null layout would
        // not adapt the pixel bounds.
        this.setBounds(0,0,250,225);
        rdbutInsertBefore.setSelected(true);
        rdbutInsertBefore.setText(" Insert Before");
        rdbutInsertBefore.setFont(new java.awt.Font("Dialog", 1, 12));
        rdbutInsertBefore.setBounds(new Rectangle(67, 75, 113, 25));
        butOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butOK_actionPerformed(e);
            }
        });
        butCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCancel_actionPerformed(e);
            }
        });
        jLabel1.setFont(new java.awt.Font("Dialog", 3, 14));
        jLabel1.setForeground(Color.blue);
        jLabel1.setText("Insert Position Select");
        jLabel1.setBounds(new Rectangle(27, 27, 171, 28));
        this.setResizable(false);
        buttonGroup1.add(rdbutInsertBefore);
        buttonGroup1.add(rdbutInsertAfter) ;
        this.getContentPane().setLayout(null);
        rdbutInsertAfter.setText(" Insert After");
        rdbutInsertAfter.setFont(new java.awt.Font("Dialog", 1, 12));
        rdbutInsertAfter.setBounds(new Rectangle(67, 100, 113, 25));
        butOK.setFont(new java.awt.Font("Dialog", 1, 12));
        butOK.setText("OK");
        butOK.setBounds(new Rectangle(36, 149, 79, 27));
        butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancel.setText("Cancel");
        butCancel.setBounds(new Rectangle(130, 149, 79, 27));
        // Modal, so the caller's show call returns only after OK or Cancel disposes the dialog.
        // Closing it from the title bar runs neither handler, so the flags keep their earlier
        // values.
        this.setModal(true);
        this.getContentPane().add(jLabel1, null);
        this.getContentPane().add(butOK, null);
        this.getContentPane().add(butCancel, null);
        this.getContentPane().add(rdbutInsertBefore, null);
        this.getContentPane().add(rdbutInsertAfter, null);
    }

    void butOK_actionPerformed(ActionEvent e) {
        // The After radio wins when selected; otherwise Before is recorded, because the group
        // always keeps one of the two selected.
        if(rdbutInsertAfter.isSelected()) {
            if( pnlName == "SubmitterPanel" ) {
                SubmitterPanel.isAfter = true;
                SubmitterPanel.isBefore = false;
            }else if( pnlName == "DivisionPanel" ) {
                DivisionPanel.isAfter  = true;
                DivisionPanel.isBefore = false;
            }
        }
        else {
            if( pnlName == "SubmitterPanel" ) {
                SubmitterPanel.isBefore = true;
                SubmitterPanel.isAfter  = false;
            }else if( pnlName == "DivisionPanel" ) {
                DivisionPanel.isBefore  = true;
                DivisionPanel.isAfter   = false;
            }
        }
        this.dispose();
    }
    void butCancel_actionPerformed(ActionEvent e) {
        // Clearing both flags tells the caller that no position was chosen.
        if( pnlName == "SubmitterPanel" ) {
            SubmitterPanel.isBefore = false;
            SubmitterPanel.isAfter  = false;
        }else if( pnlName == "DivisionPanel" ) {
            DivisionPanel.isBefore = false;
            DivisionPanel.isAfter  = false;
        }
        this.dispose();
    }
}
