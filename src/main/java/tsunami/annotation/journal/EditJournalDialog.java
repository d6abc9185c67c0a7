/*
 * Modal dialog with two tabs: one links or updates an existing dict publication, the other makes a
 * new journal. On each tab, the action button asks the panel to do its work. Only when that
 * returns true is the panel's current element copied into the dialog and the dialog hidden.
 * getCurrentDictpubElm then gives the result. The Close buttons hide the dialog without changing
 * the stored element. Both panels are built in the constructor, so the setters that forward to
 * them can be called right after construction.
 */
package tsunami.annotation.journal;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import tsunami.annotation.journal.link.DictPublicationPanel;
import tsunami.annotation.journal.make.MakeNewJournalPanel;
import tsunami.dblib.DictPublicationElm;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * Modal dialog to link/update or make a journal.
 */
public class EditJournalDialog extends JDialog {

    private JTabbedPane tabpanel = null;

    private DictPublicationPanel jPanel1 = null;
    private MakeNewJournalPanel jPanel2 = null;

    /**
     * Null until a link or make action succeeds. A later success overwrites it, and Close leaves
     * it unchanged.
     */
    private DictPublicationElm currentDictpubElm = null;


    /**
     * @param owner
     */
    public EditJournalDialog(Dialog owner) {

        // DEFAULT_MODALITY_TYPE is application-modal, so showing the dialog blocks its caller
        // until closeDialog hides it.
        super((owner), JDialog.DEFAULT_MODALITY_TYPE);
        initialize();

    }

    /**
     * This method initializes this
     *
     * @return void
     */
    private void initialize() {

        // Building the tab pane creates both panels, which setLinkDictPubElm and
        // setTransactionEventAgent rely on.
        this.setContentPane(getJTabbedPane());

        this.setLocationByPlatform(true);
        this.setPreferredSize(new Dimension(600, 575));
        this.setTitle("Edit Journal");

    }

    /**
     * This method initializes tabpanel
     *
     * @return javax.swing.JTabbedPane
     */
    private JTabbedPane getJTabbedPane() {

        if (tabpanel == null) {

            tabpanel = new JTabbedPane();
            tabpanel.addTab("Link / Update", null, getDictpubPanel(), "Link/Update Dict Publication");
            tabpanel.addTab("Make", null, getMakeJnlPanel(), "Make New Journal from Entrez Journal");

        }
        return tabpanel;
    }

    /**
     * This method initializes jPanel1
     *
     * @return DictPublicationPanel
     */
    private DictPublicationPanel getDictpubPanel() {

        if (jPanel1 == null) {

            jPanel1 = new DictPublicationPanel();
            jPanel1.btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnClose_actionPerformed();
                }
            });

            jPanel1.getBtnLink().addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // A false return keeps the dialog open, so the user can correct the input on
                    // the same tab.
                    if (jPanel1.btnLink_actionPerformed()) {
                        setCurrentDictpubElm(jPanel1.getCurrentDictpubElm());
                        btnClose_actionPerformed();
                    }
                }

            });

        }

        return jPanel1;

    }

    /**
     * @return void
     */
    void btnClose_actionPerformed() {
        this.closeDialog();
    }

    /**
     * This method initializes jPanel2
     *
     * @return MakeNewJournalPanel
     */
    private MakeNewJournalPanel getMakeJnlPanel() {

        if (jPanel2 == null) {

            jPanel2 = new MakeNewJournalPanel();
            jPanel2.btnClose.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnClose_actionPerformed();
                }
            });

            jPanel2.getBtnMake().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Same rule as the link tab: the element is copied and the dialog closed only
                    // when the make action reports success.
                    if (jPanel2.btnMake_actionPerformed()) {
                        setCurrentDictpubElm(jPanel2.getCurrentDictpubElm());
                        btnClose_actionPerformed();
                    }
                }

            });

        }
        return jPanel2;
    }

    /**
     * This method will close edit journal dialog
     *
     * @return void
     */
    private void closeDialog() {

        AppBase.throwMessage("<Annotation.EditJournalDialog> dialog close.");
        try {

            // Pending AppBase messages are written out and then cleared. An IOException is only
            // printed, and the dialog is still hidden.
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Hiding rather than disposing keeps both panels and their state, so the same dialog can
        // be shown again.
        this.setVisible(false);
    }

    /**
     * @return Returns the currentDictpubElm.
     */
    public DictPublicationElm getCurrentDictpubElm() {
        return currentDictpubElm;
    }
    /**
     * @param currentDictpubElm The currentDictpubElm to set.
     */
    private void setCurrentDictpubElm(DictPublicationElm currentDictpubElm) {
        this.currentDictpubElm = currentDictpubElm;
    }


    /**
     * Sets the dict publication element to link
     * @param   dictpubElm
     */
    public void setLinkDictPubElm(DictPublicationElm  dictpubElm) {
        // Only the link tab receives the element; the make tab is not affected.
        this.jPanel1.setLinkDictPubElm(dictpubElm);
    }


    /**
     * Sets transaction event agent
     * @param   xAgent  TransactionEventAgent
     */
    public void setTransactionEventAgent(TransactionEventAgent xAgent) {
        // Both tabs share one agent, so phantom events from either panel reach the same listener.
        this.jPanel1.setTransactionEventAgent (xAgent);
        this.jPanel2.setTransactionEventAgent (xAgent);
    }

}
