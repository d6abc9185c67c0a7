/*
 * A modal feature-entry dialog laid out with absolute pixel bounds. It has a feature combo, a
 * location combo, a titled Qualifiers panel, Reflect and Close buttons. The Qualifiers panel holds
 * a one-column table, Add, Delete and Change buttons, a read-only qualifier name field and a
 * read-only value area. The constructor builds everything in jbInit and prints the stack trace if
 * that fails. Reflect opens a Reflect/Cancel confirmation box, and Close disposes the dialog.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import tsunami.main.MainFrame;

public class InsertFeatureDialog extends JDialog {
    /**
     * Eleven rows of one empty cell each; together with the single empty header in name, the table
     * starts as 11 blank rows in one column.
     */
    Object[][] data = { { "" }, { "" }, { "" }, { "" }, { "" },{ "" }, { "" }, { "" }, { "" }, { "" },{ "" } };
    String[] name  = {""};
    /**
     * Items of the feature combo; the first one, "0", is selected at start.
     */
    String[] combo1 = {"0","1"};
    /**
     * Items of the location combo; the first one, "Full span", is selected at start.
     */
    String[] combo2 = {"Full span","Full span(partial both end)"};

    JLabel lblInsert = new JLabel();
    JButton butReflect = new JButton();
    JButton butClose = new JButton();
    JLabel lblFeature = new JLabel();
    JComboBox  combFeature = new JComboBox(combo1);
    JLabel lblLocation = new JLabel();
    JComboBox combLocation = new JComboBox(combo2);
    JPanel pnlQualifiers = new JPanel();
    Border border1;
    TitledBorder titledBorder1;
    JScrollPane spaneQualifiers = new JScrollPane();
    JButton butAdd = new JButton();
    JButton butDelete = new JButton();
    JButton butChange = new JButton();
    JLabel lblQualifier = new JLabel();
    JLabel lblValue = new JLabel();
    JTextField tedQualifier = new JTextField();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea tareaValue = new JTextArea();
    /**
     * Built from data and name, giving an 11-row by 1-column table with an empty header.
     */
    JTable tblQualifiers = new JTable(data,name);

    public InsertFeatureDialog() {
        // Owned by the main frame, so the modal dialog blocks that frame while it is shown.
        super(MainFrame.getFrame());
        try {
            jbInit();
        }
        catch(Exception e) {
            // On failure the trace is printed and the dialog is left partly built.
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Etched border with a white highlight and a gray shadow; the TitledBorder wraps it to
        // frame the qualifier panel.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1,"  Qualifiers  ");
        // Font style 3 is Font.BOLD (1) plus Font.ITALIC (2); the other labels use 1, bold only.
        lblInsert.setFont(new java.awt.Font("Dialog", 3, 14));
        lblInsert.setForeground(Color.blue);
        lblInsert.setText("Insert Feature");
        lblInsert.setBounds(new Rectangle(20, 20, 105, 32));
        // With no layout manager, each setBounds call sets an exact pixel position and size in
        // content-pane coordinates.
        this.getContentPane().setLayout( null );
        butReflect.setFont(new java.awt.Font("Dialog", 1, 12));
        butReflect.setText("Reflect");
        butReflect.setBounds(new Rectangle(285, 41, 99, 26));
        butReflect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butReflect_actionPerformed(e);
            }
        });
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setText("Close");
        butClose.setBounds(new Rectangle(393, 41, 99, 26));
        butClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });
        lblFeature.setFont(new java.awt.Font("Dialog", 1, 12));
        lblFeature.setText("Featuer");
        lblFeature.setBounds(new Rectangle(40, 68, 53, 27));
        combFeature.setFont(new java.awt.Font("SansSerif", 1, 12));
        combFeature.setBounds(new Rectangle(100, 70, 110, 20));
        lblLocation.setFont(new java.awt.Font("Dialog", 1, 12));
        lblLocation.setText("Location");
        lblLocation.setBounds(new Rectangle(40, 105, 52, 17));
        combLocation.setFont(new java.awt.Font("SansSerif", 1, 12));
        combLocation.setBounds(new Rectangle(100, 102, 171, 20));
        pnlQualifiers.setBorder(titledBorder1);
        // The panel also has a null layout, so its children's bounds are relative to it; for
        // example, Add at (162,30) appears at (182,167) in the content pane.
        pnlQualifiers.setBounds(new Rectangle(20, 137, 476, 186));
        pnlQualifiers.setLayout( null );
        spaneQualifiers.setBounds(new Rectangle(11, 28, 145, 143));
        butAdd.setFont(new java.awt.Font("Dialog", 1, 12));
        butAdd.setText("Add");
        butAdd.setBounds(new Rectangle(162, 30, 80, 25));
        butDelete.setFont(new java.awt.Font("Dialog", 1, 12));
        butDelete.setText("Delete");
        butDelete.setBounds(new Rectangle(162, 65, 80, 25));
        butChange.setFont(new java.awt.Font("Dialog", 1, 12));
        butChange.setText("Change");
        butChange.setBounds(new Rectangle(162, 100, 80, 25));
        lblQualifier.setFont(new java.awt.Font("Dialog", 1, 12));
        lblQualifier.setText("Qualifier :");
        lblQualifier.setBounds(new Rectangle(255, 31, 60, 25));
        lblValue.setFont(new java.awt.Font("Dialog", 1, 12));
        lblValue.setText("Value.");
        lblValue.setBounds(new Rectangle(255, 63, 60, 25));
        // The qualifier name field and the value area below are both read-only, so the user cannot
        // type into them.
        tedQualifier.setEditable(false);
        tedQualifier.setBounds(new Rectangle(315, 33, 145, 22));
        jScrollPane2.setBounds(new Rectangle(316, 64, 145, 106));
        tareaValue.setToolTipText("");
        tareaValue.setEditable(false);
        // Modal, so a caller's setVisible(true) returns only after the dialog is disposed or
        // hidden.
        this.setModal(true);
        this.getContentPane().add(lblInsert, null);
        this.getContentPane().add(lblFeature, null);
        this.getContentPane().add(combFeature, null);
        this.getContentPane().add(lblLocation, null);
        this.getContentPane().add(combLocation, null);
        this.getContentPane().add(pnlQualifiers, null);
        pnlQualifiers.add(spaneQualifiers, null);
        // The table goes into the scroll pane's viewport, so rows that do not fit in the 145x143
        // pane can be scrolled.
        spaneQualifiers.getViewport().add(tblQualifiers, null);
        pnlQualifiers.add(butAdd, null);
        pnlQualifiers.add(butDelete, null);
        pnlQualifiers.add(butChange, null);
        pnlQualifiers.add(lblQualifier, null);
        pnlQualifiers.add(lblValue, null);
        pnlQualifiers.add(tedQualifier, null);
        pnlQualifiers.add(jScrollPane2, null);
        this.getContentPane().add(butReflect, null);
        this.getContentPane().add(butClose, null);
        // With a null layout, adding the value area after its scroll pane is already on the panel
        // does not change the result.
        jScrollPane2.getViewport().add(tareaValue, null);
    }

    void butReflect_actionPerformed(ActionEvent e) {
        // Passing -1 for both option type and message type is DEFAULT_OPTION and PLAIN_MESSAGE: no
        // icon, buttons labelled from os, and "Reflect" as the default.
        Object[] os = {"Reflect","Cancel"};
		JOptionPane.showOptionDialog( this, "Reflect thought any information is lost?", "", -1, -1, null, os, os[0] );
    }
    void butClose_actionPerformed(ActionEvent e) {
        // Only disposes the dialog; no field is changed.
        this.dispose();
    }
}
