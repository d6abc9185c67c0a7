/*
 * Stacks one ProgressBarPanel row per tracked task in a vertical box inside a scroll pane.
 * addProgressMonitor builds a panel on the calling thread, queues its insertion onto the Swing
 * event thread, shows the frame and returns the panel as an IProgressMonitor.
 * removeProgressMonitor queues the matching removal. Both changes go through invokeLater, so they
 * run on the event thread in the order they were called.
 */
package tsunami.ui.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import tsunami.ui.IMultiProgressMonitor;
import tsunami.ui.IProgressMonitor;
import tsunami.ui.ITsunamiUI;
import tsunami.util.base.AppBase;

public class MultiProgressMonitor extends JFrame implements IMultiProgressMonitor {
    private JPanel pnlContentPane = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JPanel pnlCommand = new JPanel();
    private JButton btnClose = new JButton();
    private Box boxProgressBars;
    private JScrollPane scrpaneMain = new JScrollPane();
    private BorderLayout borderLayout1 = new BorderLayout();

    public MultiProgressMonitor() {
        try {
            jbInit();
            Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Read after jbInit has sized the content, so the frame's bottom-right corner meets
            // the screen's. For example, a 430x200 preferred size on a 1920x1080 screen puts the
            // frame at (1490, 880).
            Dimension contentSize = this.getPreferredSize();
            // place the frame at the lower right corner of the screen
            this.setLocation(
                    frameSize.width - contentSize.width
                    , frameSize.height - contentSize.height);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        boxProgressBars = Box.createVerticalBox();
        pnlContentPane.setLayout(borderLayout1);
        btnClose.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnClose_actionPerformed(e);
            }
        });
        btnClose.setText("Close");
        pnlCommand.setLayout(flowLayout1);
        this.setTitle("Muiti Progress Monitor");
        pnlContentPane.setMinimumSize(new Dimension(430, 200));
        // jbInit later applies this 430x200 size to the frame through setSize.
        pnlContentPane.setPreferredSize(new Dimension(430, 200));
        scrpaneMain.setVerticalScrollBarPolicy(JScrollPane.
                                               VERTICAL_SCROLLBAR_ALWAYS);
        scrpaneMain.setMinimumSize(new Dimension(430, 120));
        scrpaneMain.setPreferredSize(new Dimension(430, 120));
        pnlContentPane.add(pnlCommand, BorderLayout.SOUTH);
        pnlCommand.add(btnClose, null);
        pnlContentPane.add(scrpaneMain, BorderLayout.CENTER);
        scrpaneMain.getViewport().add(boxProgressBars, null);
        this.getContentPane().add(pnlContentPane, null);
        this.setSize(pnlContentPane.getPreferredSize());
    }

    public IProgressMonitor addProgressMonitor(
                    ITsunamiUI owner
              , String titleString
              , String noteString
              , int minimumValue
              , int maximumValue
              , boolean enableCancel) {

        final ProgressBarPanel monitor
            = new ProgressBarPanel(
                    owner
                  , titleString
                  , noteString
                  , minimumValue
                  , maximumValue
                  , enableCancel);

        // The box is only changed on the event thread, so the returned panel may not be in the box
        // yet when this method returns.
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                boxProgressBars.add(monitor);
                boxProgressBars.revalidate();
                boxProgressBars.repaint();
                AppBase.throwMessage(new StringBuffer(80)
                    .append("[MultiProgressMonitor#addProgressMonitor]")
                    .append("Add: ")
                    .append((IProgressMonitor) monitor)
                    .toString());
            }
        });

        // Makes the frame visible again even after Close hid it, so each new task brings the
        // monitor back.
        show();
        return (IProgressMonitor) monitor;
    }

    public void removeProgressMonitor(final IProgressMonitor monitor) {
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                // The monitor must be the Component that was added earlier; the cast throws
                // ClassCastException for any other IProgressMonitor.
                boxProgressBars.remove((Component) monitor);
                boxProgressBars.revalidate();
                AppBase.throwMessage(new StringBuffer(80)
                    .append("[MultiProgressMonitor#removeProgressMonitor]")
                    .append("Remove: ")
                    .append(monitor)
                    .toString());
                repaint();

            }
        });
    }

    private void btnClose_actionPerformed(ActionEvent e) {
        // Only hides the frame; rows stay in the box and keep updating.
        this.setVisible(false);
    }
}
