package tsunami.srch_for_edit;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.main.MainFrame;
import tsunami.util.ActionPoster;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * <p>Title: C h a r g e T h r e a d. </p> <p>Description: Charges the selected entries. </p>
 */
public final class ChargeThread extends ChargeProcesserBase implements ISybDBConnectionInfo {
    /**
     * messages that can output to NoteBoard of MainFrame.
     */
    private static final String START_PROCESS   = "[ChargeThread#run]start.";
    private static final String END_PROCESS     = "[ChargeThread#run]end.";
    private static final String STOPPED_BY_USER = "[ChargeThread#run]stopped by user.";

    /**
     * proceed title that is displayed at ProgressMonitor.
     */
    private static final String PM_TITLE = "Charge";

    /**
     * When transaction is executed, it is used for setting a connection specifics.
     */
    private IConnector connector;

    /**
     * The utility wizard that is charged to entries.
     */
    private ICheckInUtility chkInUtil;


    /**
     * Creates an instance of <code>ChargeThread</code>.
     * @param searchResultsPanel SearchResultsPanel that calls the process for charge, required.
     * @param tm TableModel that has result information, required.
     * @param selected selected rows index.
     * @param accArray the accessions that you want to charge.
     * @param connector required.
     */
    public ChargeThread(
          SearchResultsPanel        searchResultsPanel,
          SearchResultsTableModel   tm,
          int[]                     selected,
          String[]                  accArray,
          IConnector                connector)
    {
        super(searchResultsPanel, tm, selected, accArray);
        this.connector = connector;
    }

    /**
     * The process of charge excecutes.
     */
    @Override
    public void realRun() {
        AppBase.throwMessage(START_PROCESS);
        try {
            //make a progress monitor
            makeProgressMonitor(PM_TITLE, "Making charge list", 0, 3);
            //make charge wizards.
            if (!isCanceled()) {
            //progress
                setProgress(1);
                //get add to utility instance
                chkInUtil = MainFrame.createEntryUtility(connector).createCheckInUtility();
                //add acc to subUtil,, not result.
                chkInUtil.add(accList);
            }
            //try to charge
            if (!isCanceled()) {
                //progress monitor
                updateProgressMonitor(2, "Charging.");
                //try to charge
                boolean chargeSuccess = chkInUtil.checkIn();
                //writes error information to the shared buffer
                AppBase.copyToSharedErrBuf(chkInUtil.getErrorBuffer());
                // A false result does not mean nothing was charged. The failure path asks for
                // owner details to find out what happened to each entry.
                if (chargeSuccess) updateGUI_allSuccess();
                else updateGUI_failure();
            }
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[ChargeThraed#run]" + AppBase.lineSeparator());
        }
        AppBase.throwMessage(isCanceled() ? STOPPED_BY_USER : END_PROCESS);
        AppBase.dumpSharedBuf();
        ActionPoster.postActionEvent(owner, "ChargeThread finished.");
    }

    private void updateGUI_allSuccess() {
        //progress monitor
        updateProgressMonitor(0, "Reading results.");
        //Reset to maximum of progress bar in updating GUI.
        resetProgressMonitor(0, selected.length);
        // On success, the connected database user becomes the owner shown for every selected row.
        String connectedUser = connector.getConnectionProperty().getProperty("USER");
        int idx = 0;
        // selected holds model row indices, so this is only correct when they still point at the
        // same rows as when the thread was built.
        while (!isCanceled() && idx < selected.length) {
            //If that the charge is successful, TableModel displays the new entry owner.
            SwingUtilities.invokeLater(
                    new UpdateEntryOwnerRunnable(
                            tm.getDataVector()
                            , connectedUser
                            , selected[idx]));
            idx++;
            setProgress(idx);
            yield();
        }
        // Posted after all owner updates, so it runs after them on the event dispatch thread and
        // repaints once.
        SwingUtilities.invokeLater(
                new Runnable() {
                    @Override
                    public final void run() {
                        tm.fireTableDataChanged();
                    }
                }
        );
        // Every accession is recorded as charged only on full success. The failure path records
        // just a subset.
        MainFrame.appendChargedEntrySet(accList);
    }

    /**
     * Displays the list of entry owner.
     */
    private void updateGUI_failure() throws Exception {
        //If that the charge is unsuccessful, check on proprietorship of all entries that was selected by
        //the user.
        //update row index
        callInvokeAndWait(searchAccOnTablemodelRunnable);
        //progress monitor
        updateProgressMonitor(0, "Reading results.");
        //Reset to maximum of progress bar in updating GUI.
        resetProgressMonitor(0, accList.size());
        // Index 0 is the table the code treats as chargeable. Index 1 is used to exclude
        // accessions from the success list.
        Hashtable[] entOwnerInfo = chkInUtil.getOwnerInformation();
        //writes error information to the shared buffer
        AppBase.copyToSharedErrBuf(chkInUtil.getErrorBuffer());
        //displays all entry owner.
        UpdateEntryOwnersThread t_updateEntryOwners = new UpdateEntryOwnersThread(entOwnerInfo);
        t_updateEntryOwners.start();
        // An empty index 0 means nothing was chargeable. The dialog is shown first, then the owner
        // updates are awaited before the table refreshes.
        if (entOwnerInfo[0].size() == 0) {
            JOptionPane.showMessageDialog(MainFrame.getFrame(), "All Entries you selected have already charged.", "Message Dialog", JOptionPane.WARNING_MESSAGE);
            try {
                t_updateEntryOwners.join();
            } catch (InterruptedException e) {
                showInterruptedDialog();
            }
            SwingUtilities.invokeLater(fireTableDataChangeRunnable);
        } else {
            int ans = -1;
            int chargableEntCount = entOwnerInfo[0].size();
            int selectedCount = accList.size();
            // Confirmation is asked only when some selected entries could not be charged.
            // Otherwise the answer counts as yes.
            if (selectedCount != chargableEntCount) {
                String[] message = new String[3];
                message[0] = "Chargable Entries : " + chargableEntCount + " entries";
                message[1] = "Selected Entries : " + selectedCount + " entries";
                message[2] = "Would you charge " + chargableEntCount + " entries ?";
                ans = JOptionPane.showConfirmDialog(MainFrame.getFrame(), message, "Confirmation Dialog",
                        JOptionPane.OK_CANCEL_OPTION);
            } else {
                ans = JOptionPane.YES_OPTION;
            }

            if (ans == JOptionPane.YES_OPTION) {
                // The list is copied so that removing entries does not disturb accList, which the
                // owner thread is still reading.
                Vector successList = (Vector) accList.clone();
                //Deletes acc of table that is stopped recharge.
                int idx = successList.size()-1;
                // Walking backwards keeps the remaining indices valid when removeElementAt shifts
                // later elements.
                while (!isCanceled() && idx >= 0) {
                    if (entOwnerInfo[1].containsKey(successList.elementAt(idx))) {
                        successList.removeElementAt(idx);
                    }
                    idx--;
                    yield();
                }
                try {
                    // The thread must finish before the refresh is posted, or some owner updates
                    // could land after the table is rebuilt.
                    t_updateEntryOwners.join();
                } catch (InterruptedException e) {
                    showInterruptedDialog();
                }
                SwingUtilities.invokeLater(fireTableDataChangeRunnable);
                MainFrame.appendChargedEntrySet(successList);
            } else {
                DischargeThread t_discharge = null;
                try {
                    // On cancel, the owner updates are stopped and everything is discharged again.
                    // The join on the discharge makes this thread wait for it to finish.
                    t_updateEntryOwners.interrupt();
                    t_updateEntryOwners.join();
                    String[] accArray = new String[accList.size()];
                    accList.toArray(accArray);
                    t_discharge = new DischargeThread(
                            (SearchResultsPanel) owner,
                            tm,
                            selected,
                            accArray,
                            connector
                    );
                    t_discharge.setConfirmCompletion();
                    t_discharge.start();
                    t_discharge.join();
                } catch (InterruptedException e) {
                    showInterruptedDialog();
                }
            }
        }
    }

}
