/*
 * Shows a dialog that lets the user pick one of the currently charged entries by accession and
 * view its management status, its HUP flag and a flat file text. When the dialog opens, jbInit
 * builds the layout, takes the connector and the charged entry set from MainFrame, fills the
 * accession combo and shows the first entry. Choosing another accession queries the database again
 * through a new EntrySet and redraws the three views. Flat files of public entries are fetched
 * through GetEntry and kept in a per-dialog cache keyed by accession; other entries show the HUP
 * flat file stored on their manager record. Errors are logged through AppBase and reported in
 * message boxes.
 */
package tsunami.annotation;

import ddbj.util.net.GetEntry;
import ddbj.util.nuc.exception.QueryNotFoundException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.ManagerElm;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.base.AppBase;

/**
 * TSUNAMI Menu のMade FF for Management　Dialog.
 */

public class MadeFFDialog extends JDialog {
    /**
     * Charged entry set taken from MainFrame in jbInit; when it is null or empty nothing is shown
     * and the combo is disabled.
     */
    EntrySet entSet;
    /**
     * Database connection used for the per-selection queries; when MainFrame has none, this stays
     * null and the combo is disabled.
     */
    IConnector connector;
    /**
     * Maps an accession to the flat file text already fetched for a public entry, fallback
     * messages included, so each accession goes to GetEntry at most once per dialog.
     */
    Hashtable getEntryCache;
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea tareaFF = new JTextArea();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JButton butClose = new JButton();
    JPanel jPanel2 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel lblMadeFFDialog = new JLabel();
    JLabel lblAccession = new JLabel();
    JTextField tedEntStatus = new JTextField();
    JComboBox cmbAccession = new JComboBox();
    JLabel lblEntryStatus = new JLabel();
    JCheckBox chkHUP = new JCheckBox();
    Border border1;


    public MadeFFDialog(MainFrame mf) {
        super(mf);

        // If jbInit throws, the dialog still exists but may be only partly built; the user sees
        // the message and the log is flushed.
        try {
            AppBase.throwMessage("<Made FF for Management Dialog> Open Dialog.");
            jbInit();

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(MadeFFDialog.this,
                                          new String[]{ex.getMessage() +
                                          "\nPlease call developer."},
                                          "System Error Message",
                                          JOptionPane.ERROR_MESSAGE);

            AppBase.throwError(
                    "[Main Menu: Made FF for Management Dialog: MadeFFDialog Constructor] " + ex.getMessage());

            // dumpMessage writes out the collected log before clear empties it; if dumpMessage
            // throws IOException, clear is skipped and only the stack trace is printed.
            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ex1) {
                ex1.printStackTrace();
            }

        }
    }


    private void jbInit() throws Exception {
        // Empty border of 10 pixels at the top, left and right and 5 at the bottom, set around the
        // header panel.
        border1 = BorderFactory.createEmptyBorder(10, 10, 5, 10);
        this.getContentPane().setLayout(borderLayout1);
        tareaFF.setText("");
        tareaFF.setEditable(false);
        tareaFF.setFont(new Font("Monospaced", Font.PLAIN, 12));
        this.setTitle("Made FF for Management Dialog");
        // Style 1 is Font.BOLD; the title label below uses 3, which is bold plus italic.
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setText("Close");
        butClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });
        jPanel2.setLayout(gridBagLayout1);
        lblMadeFFDialog.setFont(new java.awt.Font("Dialog", 3, 16));
        lblMadeFFDialog.setForeground(Color.blue);
        lblMadeFFDialog.setText("Made FF for Management");
        lblAccession.setFont(new java.awt.Font("Dialog", 1, 12));
        lblAccession.setText("Accession");
        // The listener is attached before setCmbAccession fills the combo, so selection changes
        // made while the combo is being filled also run a database query.
        cmbAccession.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmbAccession_actionPerformed(e);
            }
        });
        lblEntryStatus.setFont(new java.awt.Font("Dialog", 1, 12));
        lblEntryStatus.setText("Entry Status");
        tedEntStatus.setEditable(false);
        tedEntStatus.setColumns(10);
        // Display only: the box mirrors the stored HUP request and cannot be toggled here.
        chkHUP.setEnabled(false);
        chkHUP.setText("HUP");
        chkHUP.setFont(new java.awt.Font("Dialog", 1, 12));
        jPanel2.setBorder(border1);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(tareaFF, null);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(butClose, null);
        this.getContentPane().add(jPanel2, BorderLayout.NORTH);
        // Row 0 holds the title across all five columns; row 1 holds the label, combo, status
        // label, status field and checkbox. The checkbox cell has weightx 1.0, so it takes up the
        // spare width and keeps the other cells packed at the left.
        jPanel2.add(lblMadeFFDialog,
                    new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(lblAccession,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 10, 0, 10), 0, 0));
        jPanel2.add(cmbAccession,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(lblEntryStatus,
                    new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 30, 0, 0), 0, 0));
        jPanel2.add(tedEntStatus,
                    new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 10, 0, 0), 0, 0));
        jPanel2.add(chkHUP,
                    new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0
                                           , GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 30, 0, 0), 0, 0));

        this.setSize(628, 675);
        // The cache is created for each new dialog, so flat files are fetched again each time the
        // dialog is opened.
        getEntryCache = new Hashtable();
        connector = MainFrame.getConnector();

        // Without a connector neither the charged set nor later per-accession queries can be used,
        // so after the error is reported the combo is disabled.
        if (connector != null) {
            entSet = MainFrame.getChargedEntrySet();

            if (entSet != null && entSet.noe() > 0) {
                // The first charged element is shown straight from the set, while later selections
                // are read again from the database; if no accession could be added, the views stay
                // empty.
                if (setCmbAccession(entSet) && cmbAccession.getItemCount() > 0) {
                    setTedEntStatus((EntryElm) entSet.getElement(0));
                    setChkHUP((EntryElm) entSet.getElement(0));
                    setTareaFF((EntryElm) entSet.getElement(0));
                }

            } else {
                AppBase.throwFatal(
                        "[Main Menu: Made FF for Management Dialog: MadeFFDialog Constructor] Not found charged entry.");

                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                JOptionPane.showMessageDialog(MadeFFDialog.this,
                                              new String[]{"Please charge entry."},
                                              "Warning Message",
                                              JOptionPane.WARNING_MESSAGE);

                // With nothing charged the combo is empty, and disabling it leaves only the Close
                // button active.
                cmbAccession.setEnabled(false);
            }

        } else {
            AppBase.throwFatal("[Main Menu: Made FF for Management Dialog: MadeFFDialog Constructor] Connection not exist.");

            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            JOptionPane.showMessageDialog(MadeFFDialog.this,
                                          new String[]{
                                          "DataBase connection failed."},
                                          "System Error Message",
                                          JOptionPane.ERROR_MESSAGE);

            cmbAccession.setEnabled(false);
        }
    }


    /**
     * Adds each non-null accession of the charged set to the combo and returns true once at least
     * one has been added. An entry with a null accession is logged as fatal and reported, and the
     * loop goes on with the next one. Example: three entries whose second accession is null give
     * two items and true.
     */
    boolean setCmbAccession(EntrySet selectedSet) {
        boolean ch = false;
        String acc;

        for (int i = 0; i < selectedSet.noe(); i++) {
            acc = ((EntryElm) entSet.getElement(i)).getAccession();

            if(acc != null){
                cmbAccession.addItem(acc);
                ch = true;

            } else {
                AppBase.throwFatal(
                        "[Main Menu: Made FF for Management Dialog: setCmbAccession Method] Accession was null.");

                try {
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                JOptionPane.showMessageDialog(MadeFFDialog.this,
                        new String[]{
                        "DataBase connection failed."},
                        "System Error Message",
                        JOptionPane.ERROR_MESSAGE);
            }
        }

        return ch;
    }


    /**
     * Translates the manager's numeric entry status through the manager/status table of the DB
     * status resource and shows the resulting text; a null entry leaves the field unchanged.
     */
    void setTedEntStatus(EntryElm entryElm) {
        if (entryElm != null) {
            DBStatus dbss = TSUNAMIApplication.getDBStatusResource()
                    .get("manager", "status");

            ManagerElm mane = entryElm.getManager();
            tedEntStatus.setText((String) dbss.getStatus(mane.getEntryStatus()));
        }
    }


    /**
     * Looks up the HUP request code in the manager/hup_request table. The box is ticked only when
     * the looked-up text is exactly "HUP", any other value clears it, and a null entry leaves it
     * as it was.
     */
    void setChkHUP(EntryElm entryElm){
        if (entryElm != null) {
            short hup = entryElm.getManager().getHupRequest();
            Object hupStr = TSUNAMIApplication.getDBStatusResource()
                    .get("manager", "hup_request").getStatus(hup);

            if (hupStr.equals("HUP")) {
                chkHUP.setSelected(true);

            } else {
                chkHUP.setSelected(false);
            }
        }
    }

    /**
     * Chooses the text by status. Entries whose status maps to "public" get their released flat
     * file from GetEntry, through the cache; any other status shows the HUP flat file held on the
     * manager record, which is read each time and not cached.
     */
    void setTareaFF(EntryElm entryElm){
        if(entryElm !=null){
            DBStatus dbss = TSUNAMIApplication.getDBStatusResource()
                    .get("manager","status");

            ManagerElm mane = entryElm.getManager();
            tareaFF.setText("");

            if(dbss.getStatus(mane.getEntryStatus()).equals("public")){
                String entFF = (String) getEntryCache.get(entryElm.getAccession());

                if(entFF == null){
                    // IOException and ParseException leave entFF null, so they end as the not-set
                    // message below; a QueryNotFoundException gets its own message.
                    try {
                        entFF = new GetEntry().getFF(entryElm.getAccession());

                    } catch (IOException ex) {
                        ex.printStackTrace();

                    } catch (ParseException ex) {
                        ex.printStackTrace();

                    } catch (QueryNotFoundException ex) {
                        entFF = "This entry's FF is not found in GetEntry.";
                    }

                    if(entFF == null || entFF.length() == 0){
                        entFF = "This entry's FF is not set yet.";
                    }
                    // Fallback messages are cached too, so a failed or empty lookup is not tried
                    // again for this accession while the dialog stays open.
                    getEntryCache.put(entryElm.getAccession(), entFF);
                }

                tareaFF.setText(entFF);
                // Puts the caret at the start so the view scrolls to the top of the new text
                // instead of its end.
                tareaFF.setCaretPosition(0);

            } else {
                String hupFF = entryElm.getManager().getHupFf();

                // A null HUP flat file and an empty one both show the same placeholder.
                if(hupFF == null || hupFF.length() == 0){
                    hupFF = "This entry's HUP-FF is not set yet.";
                }

                tareaFF.setText(hupFF);
                tareaFF.setCaretPosition(0);
            }
        }
    }


    /**
     * Reads the selected accession again from the database, passing null for the other EntrySet
     * filters, and refreshes all three views. Only exactly one match counts; zero or several rows
     * are logged as fatal and reported as an error.
     */
    void cmbAccession_actionPerformed(ActionEvent e) {
        EntrySet selectedSet = new EntrySet(connector,
                                            (String) cmbAccession.
                                            getSelectedItem(),
                                            null, null, null, null);

        if(selectedSet.noe() == 1){
            setTedEntStatus((EntryElm)selectedSet.getElement(0));
            setChkHUP((EntryElm)selectedSet.getElement(0));
            setTareaFF((EntryElm)selectedSet.getElement(0));

        } else {
            AppBase.throwFatal(
                    "[Main Menu: Made FF for Management Dialog: cmbAccession_actionPerformed Method] Not found selected accession. accession = "
                    + cmbAccession.getSelectedItem());

            try {
                AppBase.dumpMessage();
                AppBase.clear();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            JOptionPane.showMessageDialog(MadeFFDialog.this,
                                          new String[]{
                                          "Selected Accession Error !!\nPlease call developer."},
                                          "System Error Message",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }


    /**
     * Hides the dialog and then releases its window resources; the cache and shown values go away
     * with the instance.
     */
    void butClose_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<Made FF for Management Dialog> 'Close' Clicked. Close Dialog.");
        this.setVisible(false);
        this.dispose();
    }
}
