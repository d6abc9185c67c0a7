package tsunami.srch_for_edit;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

import java.awt.Component;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import tsunami.main.MainFrame;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEvent;

/**
 * <p>Title: C h a r g e P r o c e s s e r B a s e. </p> <p>Description: The base class that
 * uses to process a charge operation. </p>
 */
public abstract class ChargeProcesserBase extends EventProcessThreadEx implements ILevelInfo {
    /**
     * Message that need to re-search, when process is canceled.
     */
    private final String[] MUST_RE_SEARCH = {
            "A current output result isn't right, because processing was stopped by user.",
            "Please execute a search again."
    };

    /**
     * "acc" elmet number at header vector.
     */
    private static final int ACCESSION_COL = 0;

    /**
     * Search TableModel Runnable.
     */
    protected final Runnable searchAccOnTablemodelRunnable = new Runnable() {
        private static final String STACK_TRACE_HEADER = "[ChargeProcesserBase.SearchAccOnTablemodelRunnable#run]";

        /**
         * This method was overrided. The acc called are searched at TableModel and backup of Vector
         * repositories List.
         */
        @Override
        public void run() {
            try {
                // With sequencialedAcc set, accList holds single accessions, so the table rows are
                // expanded the same way before their positions are looked up.
                if (sequencialedAcc) {
                    exfoliatedList = exfoliate(tm.getDataVector());
                    int noe = exfoliatedList.size();
                    int accIndex = 0;
                    int idx = 0;
                    selected = new int[accList.size()];
                    // A single forward pass: it assumes accList is in the same order as the
                    // expanded rows. An accession not found leaves the rest of selected at 0.
                    while (accIndex < accList.size() && idx < noe) {
                        // Column 0 of each row vector holds the accession, and it is compared by
                        // equals with the accList entry.
                        if (((Vector) exfoliatedList.elementAt(idx)).elementAt(ACCESSION_COL).equals(accList.elementAt(accIndex))) {
                            selected[accIndex] = idx;
                            accIndex++;
                        }
                        idx++;
                    }
                } else {
                    // Without expansion, the model's own data vector is used as it is, so later
                    // edits change the model rows directly.
                    exfoliatedList = tm.getDataVector();
                }
            } catch (Exception e) {
                // The cause is logged first and then turned into an unchecked exception, so
                // callInvokeAndWait's caller sees the failure.
                AppBase.addStackTrace(
                        e
                        , ILevelInfo.LV_FATAL
                        , new StringBuffer(80).append(STACK_TRACE_HEADER).append(AppBase.lineSeparator()).toString()
                );
                throw new IllegalStateException(STACK_TRACE_HEADER + e.toString());
            }
        }
    };

    /**
     * Fire TableDataChange Runnable.
     */
    protected final Runnable fireTableDataChangeRunnable = new Runnable() {
        @Override
        public final void run() {
            if (sequencialedAcc) {
                // Expanded rows are merged back into ranges before being put into the model, so
                // the table shows the same shape as before the search.
                exchangeAllRows(consolidate(exfoliatedList), tm);
            } else {
                exchangeAllRows(exfoliatedList, tm);
            }
        }
    };

    /**
     * <code>JTable</code>'s <code>TableModel</code>.
     */
    protected SearchResultsTableModel tm;

    /**
     * Indices of the rows that have been selected.
     */
    protected int[] selected;

    /**
     * <code>Vector</code> that has an acc list of results.
     */
    protected Vector accList;

    /**
     * <code>Vector</code> that have been expanded.
     */
    protected Vector exfoliatedList;

    /**
     * flag that represents whether you express the acc developed and column acc developed.
     */
    protected boolean sequencialedAcc;

    /**
     * Creates an instance of <code>ChargeProcesserBase</code>.
     *
     * @param searchResultsPanel required.
     * @param tm                 required.
     * @param selected           required.
     * @param accArray           required.
     */
    public ChargeProcesserBase(SearchResultsPanel searchResultsPanel, SearchResultsTableModel tm, int[] selected, String[] accArray) {
        super(searchResultsPanel, MainFrame.getTransactionBoard(), new TransactionEvent(searchResultsPanel, 102));
        this.tm = tm;
        this.selected = selected;
        // The checkbox is read once at construction. Later toggles do not affect this run, and the
        // runnables use this value.
        this.sequencialedAcc = searchResultsPanel.chkSeqAcc.isSelected();
        this.exfoliatedList = null;
        int size = accArray.length;
        accList = new Vector(size);
        if (sequencialedAcc) {
            int i;
            int i2;
            for (i = 0; i < size; i++) {
                // Each accession or range string is expanded into single points. For a range
                // covering three accessions, accList grows by three entries.
                AccessionPoint[] exfoiatedArray = AccessionRange.exfoliate(accArray[i]);
                for (i2 = 0; i2 < exfoiatedArray.length; i2++) {
                    accList.addElement(exfoiatedArray[i2].toString());
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                accList.addElement(accArray[i]);
            }
        }
    }

    /**
     * Necessary Runnables in this class are call.
     *
     * @param run Runnable.
     * @throws Exception
     */
    protected void callInvokeAndWait(final Runnable run) throws Exception {
        try {
            // run executes on the event dispatch thread and this thread blocks until it ends. It
            // must not be called from that thread.
            SwingUtilities.invokeAndWait(run);
        } catch (InterruptedException e) {
            // After an interrupt, selected and exfoliatedList may be only partly updated, so the
            // user is told to search again.
            showInterruptedDialog();
        }
    }

    /**
     * The dialog is displayed, when process is canceled. When a row that has been selected is not correct,
     * when process is canceled. Then, this method is called.
     */
    protected void showInterruptedDialog() {
        // The warning goes both to the application log and to a modal dialog.
        AppBase.throwWarning(MUST_RE_SEARCH[0]+MUST_RE_SEARCH[1]);
        JOptionPane.showMessageDialog(
                (Component) owner
                , MUST_RE_SEARCH
                , "Warning"
                , JOptionPane.WARNING_MESSAGE
        );
    }

    /**
     * Collects the expanded rows back into ranges.
     */
    protected final Vector consolidate(Vector vector) {
        return SearchResultsProcesserBase.consolidate(vector);
    }

    /**
     * Expands the rows into single accessions.
     */
    protected final Vector exfoliate(Vector vector) {
        return SearchResultsProcesserBase.exfoliate(vector);
    }

    /**
     * Replaces all rows of the model.
     */
    protected final void exchangeAllRows(Vector vector, SearchResultsTableModel model) {
        SearchResultsProcesserBase.exchangeAllRows(vector, model);
    }

    /**
     * The entry owner is written.
     */
    final protected class UpdateEntryOwnersThread extends Thread {
        /**
         * Index 0 and index 1 are two owner tables keyed by accession. Index 0 is checked first.
         */
        private Hashtable[] entOwnerInfo;

        /**
         * Creates an instance.
         *
         * @param entOwnerInfo
         */
        public UpdateEntryOwnersThread(Hashtable[] entOwnerInfo) {
            this.entOwnerInfo = entOwnerInfo;
        }

        /**
         * Entry owner is updated.
         */
        @Override
        public void run() {
            try {
                int accIndex = 0;
                // Each accession in accList is handled once. Progress advances by one per
                // accession, so the monitor maximum must be accList.size().
                while (!isCanceled() && accIndex < accList.size()) {
                    String lockedOwner = (String) entOwnerInfo[0].get(accList.elementAt(accIndex));
                    if (lockedOwner == null) {
                        lockedOwner = (String) entOwnerInfo[1].get(accList.elementAt(accIndex));
                    }
                    if (lockedOwner != null) {
                        int col = exfoliatedList.size();
                        int idx = 0;
                        // If no row matches, idx ends equal to the list size and the posted
                        // runnable then fails inside its own catch.
                        while (idx < col && !((Vector) exfoliatedList.elementAt(idx)).elementAt(ACCESSION_COL).equals(accList.elementAt(accIndex))) {
                            idx++;
                        }
                        // The row edit is posted to the event dispatch thread, so exfoliatedList
                        // must not be replaced before these runnables run.
                        SwingUtilities.invokeLater(new UpdateEntryOwnerRunnable(exfoliatedList, lockedOwner, idx));
                    }
                    accIndex++;
                    setProgress(accIndex);
                    yield();
                }
            } catch (Exception e) {
                AppBase.addStackTrace(
                        e
                        , ILevelInfo.LV_FATAL
                        , new StringBuffer(80).append("[ChargeProcesserBase.UpdateEntryOwnerThread#run]")
                        .append(AppBase.lineSeparator())
                        .toString()
                );
            }
        }
    }

    /**
     * Update Entry Owner Object to write in a <code>List</code> in event Dispatch thread.
     */
    final protected class UpdateEntryOwnerRunnable implements Runnable {
        /**
         * Column 3 of a row vector holds the entry owner.
         */
        private static final int OWNER_COL = 3;
        private int                           index;
        private String                        entryOwner;
        private List                          targetList;

        /**
         * Creates an instance.
         *
         * @param targetList
         * @param entryOwner
         * @param index
         */
        public UpdateEntryOwnerRunnable(List targetList, String entryOwner, int index) {
            this.targetList = targetList;
            this.entryOwner = entryOwner;
            this.index = index;
        }

        /**
         * TableModel is written.
         */
        @Override
        public void run() {
            // Only the row vector is changed. The table is not notified here, so a later
            // fireTableDataChanged or row exchange is needed to show it.
            try {
                ((Vector) targetList.get(index)).setElementAt(
                        entryOwner
                        , OWNER_COL
                );
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
                AppBase.dumpSharedBuf();
            }
        }
    }
}
