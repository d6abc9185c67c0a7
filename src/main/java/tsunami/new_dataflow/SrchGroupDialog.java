/*
 * Shows the names in a found set of groups as a modal list and returns the one the user picks. The
 * constructor fills the list in the set's element order and preselects the first name. A
 * double-click or OK stores the selected name and hides the dialog, and Cancel clears it and
 * hides. showDialog blocks in setVisible until one of these hides the window, then disposes of it
 * and returns the stored name.
 */
package tsunami.new_dataflow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import tsunami.dblib.GroupsElm;
import tsunami.dblib.GroupsSet;
import tsunami.main.MainFrame;

/**
 * Lets the user pick one group of those a search found.
 */
public class SrchGroupDialog extends JDialog {

    private DefaultListModel listModel = new DefaultListModel();
    private JList lstGroup = new JList(listModel);
    private JButton btnOk = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");
    /**
     * Set by choose or Cancel while the dialog is showing, and read by showDialog once it is
     * hidden.
     */
    private String selected = null;

    public SrchGroupDialog(GroupsSet groupSet) {
        // The dialog is modal with the main frame as owner, so setVisible(true) in showDialog does
        // not return until the dialog is hidden.
        super(MainFrame.getFrame(), "Select Group", true);
        for (int i = 0; i < groupSet.noe(); i++) {
            listModel.addElement(((GroupsElm) groupSet.getElement(i)).getGpName());
        }
        lstGroup.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With an empty set nothing is selected, and OK then yields null.
        if (listModel.size() > 0) {
            lstGroup.setSelectedIndex(0);
        }
        lstGroup.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    choose();
                }
            }
        });
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                choose();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selected = null;
                setVisible(false);
            }
        });
        JPanel pnlButton = new JPanel();
        pnlButton.add(btnOk);
        pnlButton.add(btnCancel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(lstGroup), BorderLayout.CENTER);
        getContentPane().add(pnlButton, BorderLayout.SOUTH);
        setSize(300, 300);
    }

    private void choose() {
        selected = (String) lstGroup.getSelectedValue();
        setVisible(false);
    }

    /**
     * Shows the dialog and waits for the choice.
     * @return the chosen group's name, or null when cancelled or closed
     */
    public String showDialog() {
        // Reset so that closing the window by its title bar, which hides it without choose or
        // Cancel, returns null.
        selected = null;
        setVisible(true);
        dispose();
        return selected;
    }
}
