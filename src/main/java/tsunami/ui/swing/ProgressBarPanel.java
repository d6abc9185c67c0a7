/*
 * Draws one progress row: a title above a bar, a note label, and a button that starts as Cancel
 * and later turns into OK. The owner passed to the constructor supplies one listener for each
 * button state, kept in two EventListenerLists. Clicking Cancel marks the row canceled when cancel
 * is enabled, switches the button to OK and fires the cancel listeners. Clicking OK fires the OK
 * listeners, and the bar reaching its maximum also switches the button to OK. isCanceled shares a
 * lock with the click handler.
 */
package tsunami.ui.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

import tsunami.ui.IProgressMonitor;
import tsunami.ui.ITsunamiUI;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public class ProgressBarPanel extends JPanel implements IProgressMonitor {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pnlBar = new JPanel();
    private JProgressBar pbarProgress = new JProgressBar();
    private JLabel lblTitle = new JLabel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JButton btnAction = new JButton();
    private JLabel lblNote = new JLabel();

/* static members */
    private static final String CANCEL_BUTTON_TXT = "Cancel";
    private static final String OK_BUTTON_TXT = "OK";
    /**
     * Indexes into eventList; each list only ever holds ActionListener entries.
     */
    private static final int CANCEL_EVENT_LIST = 0;
    private static final int OK_EVENT_LIST = 1;

/* member attribute */
    private boolean enableCancel;
    private ITsunamiUI owner;
    private boolean canceled;
    private final EventListenerList[] eventList
        = new EventListenerList[2];


    public ProgressBarPanel(
                    ITsunamiUI owner
                  , String titleString
                  , String noteString
                  , int minimumValue
                  , int maximumValue
                  , boolean enableCancel) {
        try {
            // jbInit sets the button text to "OK", and the lines below overwrite it with Cancel,
            // so every row starts in the Cancel state.
            jbInit();
            this.owner = owner;
            this.enableCancel = enableCancel;
            this.canceled = false;
            eventList[CANCEL_EVENT_LIST] = new EventListenerList();
            eventList[OK_EVENT_LIST]     = new EventListenerList();
            lblTitle.setText(titleString);
            lblNote.setText(noteString);
            // Visibility is set only here, so a row built without cancel has no clickable button
            // and clicks never fire either list.
            btnAction.setVisible(enableCancel);
            btnAction.setText(CANCEL_BUTTON_TXT);
            btnAction.setActionCommand(CANCEL_BUTTON_TXT);
            pbarProgress.setMinimum(minimumValue);
            pbarProgress.setMaximum(maximumValue);
            // Runs after both lists exist, so an exception from the owner here is logged at fatal
            // level by the catch below.
            addActionListener_forCancel(
                    owner.makeListener_forProgressMonitorCancel());
            addActionListener_forOK(
                    owner.makeListener_forProgressMonitorOK());
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL
                    , "[ProgressBarPanel#constructor]"
                    + AppBase.lineSeparator());
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        borderLayout1.setHgap(5);
        borderLayout1.setVgap(5);
        pbarProgress.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                pbarProgress_stateChanged(e);
            }
        });
        lblTitle.setText("title");
        pnlBar.setLayout(borderLayout2);
        borderLayout2.setHgap(5);
        borderLayout2.setVgap(5);
        btnAction.setText("OK");
        btnAction.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnAction_actionPerformed(e);
            }
        });
        lblNote.setText("...");
        this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 75));
        this.setMinimumSize(new Dimension(400, 75));
        this.setPreferredSize(new Dimension(400, 75));
        pbarProgress.setStringPainted(true);
        this.add(pnlBar, BorderLayout.NORTH);
        pnlBar.add(pbarProgress, BorderLayout.CENTER);
        pnlBar.add(lblTitle, BorderLayout.NORTH);
        this.add(btnAction, BorderLayout.EAST);
        this.add(lblNote, BorderLayout.CENTER);
    }

    public int getMaximum() {
        return pbarProgress.getMaximum();
    }

    public int getMinimum() {
        return pbarProgress.getMinimum();
    }

    public String getNote() {
        return lblNote.getText();
    }

    /**
     * Synchronized with btnAction_actionPerformed, so a worker thread polling this sees the flag
     * written by the click handler.
     */
    public synchronized boolean isCanceled() {
        return this.canceled;
    }

    public void setMaximum(int maximumValue) {
        pbarProgress.setMaximum(maximumValue);
    }

    public void setMinimum(int minimumValue) {
        pbarProgress.setMinimum(minimumValue);
    }

    public void setNote(String noteString) {
        lblNote.setText(noteString);
    }

    public void setProgress(int v) {
        pbarProgress.setValue(v);
    }

    public double getPercentComplete() {
        return pbarProgress.getPercentComplete();
    }

    public void addActionListener_forCancel(ActionListener a) {
        this.eventList[CANCEL_EVENT_LIST].add(ActionListener.class,a);
    }

    public void addActionListener_forOK(ActionListener a) {
        this.eventList[OK_EVENT_LIST].add(ActionListener.class,a);
    }

    public void removeActionListener_forCancel(ActionListener a) {
        this.eventList[CANCEL_EVENT_LIST].remove(ActionListener.class,a);
    }

    public void removeActionListener_forOK(ActionListener a) {
        this.eventList[OK_EVENT_LIST].remove(ActionListener.class,a);
    }

    /**
     * Yields e.g. "[hash in hex]Copy (0 to 100)." for a row titled Copy; MultiProgressMonitor logs
     * this on add and remove.
     */
    public String toString() {
        return "[" + Integer.toHexString(this.hashCode()) + "]"
            + lblTitle.getText() + " ("
            + pbarProgress.getMinimum() + " to "
            + pbarProgress.getMaximum() + ").";
    }

    private void pbarProgress_stateChanged(ChangeEvent e) {
        // JProgressBar computes (value - min) / (max - min). With a range of 0 to 50 and a value
        // of 50 this is exactly 1.0, and only then does the button switch; nothing here switches
        // it back.
        if (pbarProgress.getPercentComplete() == 1.0) {
            btnAction.setText(OK_BUTTON_TXT);
            btnAction.setActionCommand(OK_BUTTON_TXT);
        }
    }

    private synchronized void btnAction_actionPerformed(ActionEvent e) {
        Object[] listeners = null;
        EventListenerList list = null;
        String commandString = e.getActionCommand();
        if (commandString.equals(CANCEL_BUTTON_TXT)) {
            // Stays false when cancel is disabled, so isCanceled is true only for rows created
            // with enableCancel.
            this.canceled = enableCancel;

            // After this switch, a second click fires the OK listeners rather than the cancel ones
            // again.
            btnAction.setText(OK_BUTTON_TXT);
            btnAction.setActionCommand(OK_BUTTON_TXT);
            list = eventList[CANCEL_EVENT_LIST];

        } else if (commandString.equals(OK_BUTTON_TXT)) {
            list = eventList[OK_EVENT_LIST];
        }

        // getListenerList returns class/listener pairs, e.g. [ActionListener.class, l1,
        // ActionListener.class, l2], so the loop steps by 2 and calls each listener in
        // registration order.
        listeners = list.getListenerList();
        for (int index = 0; index < listeners.length; index += 2) {
            if (listeners[index] == ActionListener.class) {
                ((ActionListener) listeners[index + 1]).actionPerformed(e);
            }
        }
    }
}
