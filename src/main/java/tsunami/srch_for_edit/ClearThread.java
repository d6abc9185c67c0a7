package tsunami.srch_for_edit;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import tsunami.dblib.IConnector;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.main.MainFrame;
import tsunami.util.ActionPoster;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * <p>Title: C l e a r T h r e a d. </p> <p>Description: Discharges the selected entries and removes
 * them from the results. </p>
 */
public final class ClearThread extends ChargeProcesserBase implements ILevelInfo, ISybDBConnectionInfo {
    /**
     * messages that can output to NoteBoard of MainFrame.
     */
    private static final String START_PROCESS = "[ClearThread#run]start.";
    private static final String END_PROCESS = "[ClearThread#run]end.";
    private static final String STOPPED_BY_USER = "[ClearThread#run]stopped by user.";

    /**
     * proceed title that is displayed at ProgressMonitor.
     */
    private static final String PM_TITLE = "Clear";

    /**
     * When transaction is executed, it is used for setting a connection specifics.
     */
    private IConnector connector;

    /**
     * The DischargeUtility wizard that is charged to entries.
     */
    private ICheckInUtility chkInUtil;

    /**
     * entry count JLabel.
     */
    private JLabel lblTotal;

    /**
     * Information of entries that was retrieved.
     */
    private SearchForEditViewSet searchedEntrySet;

    /**
     * Creates an instance of <code>ClearThread</code>.
     *
     * @param searchResultsPanel SearchResultsPanel that calls the process for charge, required.
     * @param tm                 TableModel that has result information, required.
     * @param selected           selected rows index.
     * @param connector          required.
     */
    public ClearThread(SearchResultsPanel searchResultsPanel, SearchResultsTableModel tm, JLabel lblTotal, int[] selected, String[] accArray, IConnector connector, SearchForEditViewSet searchedEntrySet) {
        super(searchResultsPanel, tm, selected, accArray);
        this.connector = connector;
        this.lblTotal = lblTotal;
        this.searchedEntrySet = searchedEntrySet;
    }

    /**
     * The process of clear excecutes.
     */
    @Override
    public void realRun() {
        AppBase.throwMessage(START_PROCESS);
        try {
            //make a progress monitor
            makeProgressMonitor(PM_TITLE, "Making delete list", 0, 3);
            if (!isCanceled()) {
                //progress
                setProgress(1);
                //get add to utility instance
                chkInUtil = MainFrame.createEntryUtility(connector).createCheckInUtility();
                //add acc to subUtil,, not result.
                chkInUtil.add(accList);
            }
            //try to discharge
            if (!isCanceled()) {
                //progress monitor
                updateProgressMonitor(2, "Discharging.");
                //try to discharge
                chkInUtil.checkOut();
                //writes error information to the shared buffer
                AppBase.copyToSharedErrBuf(chkInUtil.getErrorBuffer());

                updateGUI();
            }
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[ClearThraed#run]" + AppBase.lineSeparator());
        }
        AppBase.throwMessage(isCanceled() ? STOPPED_BY_USER : END_PROCESS);
        AppBase.dumpSharedBuf();
        ActionPoster.postActionEvent(owner, "ClearThread finished.");
    }

    private void updateGUI() {
        //progress monitor
        updateProgressMonitor(0, "Deleting selected rows.");
        //Reset to maximum of progress bar in updating GUI.
        resetProgressMonitor(0, selected.length);
        try {
            // Row positions must be found before removal. An interrupt here is ignored and removal
            // goes ahead with whatever selected holds.
            SwingUtilities.invokeAndWait(searchAccOnTablemodelRunnable);
        } catch (InvocationTargetException e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, new StringBuffer(80).append("[DischargeThread.searchAccOnTablemodelRunnable").append("(on updateGUI_allSuccess)]").append(AppBase.lineSeparator()).toString());
        } catch (InterruptedException e) {
        }
        // Removal runs from the last selected index down, so earlier indices stay valid. This
        // relies on selected being in ascending order.
        int idx = selected.length - 1;
        int progressCount = 0;
        while (!isCanceled() && idx >= 0) {
            // The row list and searchedEntrySet are cut at the same index, so the two must stay
            // aligned row for row.
            exfoliatedList.removeElementAt(selected[idx]);
            searchedEntrySet.disposeOfElementAt(selected[idx]);
            idx--;
            progressCount++;
            setProgress(progressCount);
            yield();
        }
        // On cancel the partly cut list is not pushed into the model, but the refresh and the
        // charged-set removal below still run.
        if (!isCanceled()) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public final void run() {
                    lblTotal.setText("Total  : " + searchedEntrySet.noe() + " entries");
                    lblTotal.repaint();
                    if (sequencialedAcc) {
                        exchangeAllRows(consolidate(exfoliatedList), tm);
                    } else {
                        exchangeAllRows(exfoliatedList, tm);
                    }
                }
            });
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public final void run() {
                tm.fireTableDataChanged();
            }
        });
        // All accessions leave the charged set whatever checkOut returned.
        MainFrame.removeChargedEntrySet(accList);
        ((MainFrame) SwingUtilities.getRoot((Component) owner)).annWindowClose();
    }
}
