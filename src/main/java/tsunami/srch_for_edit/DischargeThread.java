package tsunami.srch_for_edit;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.main.MainFrame;
import tsunami.util.ActionPoster;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * Discharges the selected entries.
 */
public final class DischargeThread extends ChargeProcesserBase implements ILevelInfo,ISybDBConnectionInfo {
    /**
     * messages that can output to NoteBoard of MainFrame.
     */
    private static final String START_PROCESS   = "[DischargeThread#run]start.";
    private static final String END_PROCESS     = "[DischargeThread#run]end.";
    private static final String STOPPED_BY_USER = "[DischargeThread#run]stopped by user.";

    /**
     * proceed title that is displayed at ProgressMonitor.
     */
    private static final String PM_TITLE = "Discharge";

    /**
     * When transaction is executed, it is used for setting a connection specifics.
     */
    private  IConnector connector;

    /**
     * The DischargeUtility wizard that is charged to entries.
     */
    private ICheckInUtility chkInUtil;

    /**
     * Creates an instance of <code>DischargeThread</code>.
     * @param searchResultsPanel SearchResultsPanel that calls the process for charge, required.
     * @param tm TableModel that has result information, required.
     * @param selected selected rows index.
     * @param connector required.
     */
    public DischargeThread(
            SearchResultsPanel          searchResultsPanel,
            SearchResultsTableModel     tm,
            int[]                       selected,
            String[]                    accArray,
            IConnector                  connector)
    {
        super(searchResultsPanel, tm, selected, accArray);
        this.connector = connector;
    }

    /**
     * The process of discharge excecutes.
     */
    @Override
    public void realRun() {
        AppBase.throwMessage(START_PROCESS);
        try {
            //make a progress monitor
            makeProgressMonitor(PM_TITLE, "Making discharge list", 0, 3);
            if (!isCanceled()) {
            //progress
                setProgress(1);
                //get add to utility instance
                chkInUtil = MainFrame.createEntryUtility(connector).createCheckInUtility();
                //add acc to subUtil
                chkInUtil.add(accList);
            }
            //try to discharge
            if (!isCanceled()) {
                //progress monitor
                updateProgressMonitor(2, "Discharging.");
                //try to discharge
                boolean chargeSuccess = chkInUtil.checkOut();
                //writes error information to the shared buffer
                AppBase.copyToSharedErrBuf(chkInUtil.getErrorBuffer());
                if (chargeSuccess) updateGUI_allSuccess();
                else updateGUI_failure();
            }
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[DischargeThraed#run]" + AppBase.lineSeparator());
        }
        AppBase.throwMessage(isCanceled() ? STOPPED_BY_USER : END_PROCESS);
        AppBase.dumpSharedBuf();
        ActionPoster.postActionEvent(owner, "DischargeThread finished.");
    }

    private void updateGUI_allSuccess() {
        //progress monitor
        updateProgressMonitor(0, "Reading results.");
        //Reset to maximum of progress bar in updating GUI.
        resetProgressMonitor(0, selected.length);
        int idx = 0;
        // On success each selected row shows "-----", the owner value that the failure path also
        // treats as not charged.
        while (!isCanceled() && idx < selected.length) {
            //If that the discharge is successful, TableModel displays the default entry owner.
            SwingUtilities.invokeLater(
                new UpdateEntryOwnerRunnable(
                    tm.getDataVector(),
                    "-----",
                    selected[idx]));
            idx++;
            setProgress(idx);
            yield();
        }
        SwingUtilities.invokeLater(
            new Runnable() {
                @Override
                public final void run() {
                    tm.fireTableDataChanged();
                }
            }
        );
        // Every accession leaves the charged set, and the window is told, only on full success.
        MainFrame.removeChargedEntrySet(accList);
        ((MainFrame) SwingUtilities.getRoot((Component) owner)).annWindowClose();
    }

    /**
     * Displays the list of entry owner.
     */
    private void updateGUI_failure() throws Exception {
        //If that the discharge is unsuccessful, check on proprietorship of all entries that was selected by
        //the user.
        //update row index
        callInvokeAndWait(searchAccOnTablemodelRunnable);
        //progress monitor
        updateProgressMonitor(0, "Reading results.");
        //Reset to maximum of progress bar in updating GUI.
        resetProgressMonitor(0, accList.size());
        Hashtable[] entOwnerInfo = chkInUtil.getOwnerInformation();
        //writes error information to the shared buffer
        AppBase.copyToSharedErrBuf(chkInUtil.getErrorBuffer());
        //displays all entry owner.
        UpdateEntryOwnersThread t_updateEntryOwners = new UpdateEntryOwnersThread(entOwnerInfo);
        t_updateEntryOwners.start();
        // Accessions whose owner in index 1 is "-----" are kept as discharged. Any other owner is
        // dropped from the list.
        Vector tmp = (Vector) accList.clone();
        //Deletes acc of table that is stoped recharge.
        int idx = tmp.size()-1;
        String entryOwner = null;
        while (!isCanceled() && idx >= 0) {
            entryOwner = (String) entOwnerInfo[1].get(tmp.elementAt(idx));
            // This expects every accession to be a key in index 1. A missing key gives a null
            // owner, and the exception leaves through realRun's catch.
            if (!entryOwner.equals("-----")) tmp.removeElementAt(idx);
            idx--;
            yield();
        }
        if (!isCanceled()) {
            try {
                t_updateEntryOwners.join();
            } catch (InterruptedException e) {
                showInterruptedDialog();
            }
            // The refresh waits for the owner thread, so all posted row edits come before the
            // rebuild.
            SwingUtilities.invokeLater(fireTableDataChangeRunnable);
            MainFrame.removeChargedEntrySet(tmp);
            // The window is told only when at least one entry was actually discharged.
            if (tmp.size() > 0) ((MainFrame) SwingUtilities.getRoot((Component) owner)).annWindowClose();
        } else {
            showInterruptedDialog();
        }
    }

}
