/*
 * Standalone window that shows the thread tree table in a scroll pane, with a Refresh button
 * underneath that reloads the thread snapshot through ThreadTreeTable.refresh. main builds the
 * frame, sizes it with pack from the scroll pane's preferred size of 300 by 200, and shows it.
 * Closing the window exits the program.
 */
package jp.co.torratia.hskbio.swing.threadstable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public
class	ThreadsFrame	extends	JFrame {

	ThreadTreeTable	treeTable
		= new ThreadTreeTable();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JPanel jPanel1 = new JPanel();
	private JButton buttonRefresh = new JButton();

    //Construct the frame
    public ThreadsFrame() {
        // An exception from jbInit is printed and the frame is still created, possibly with an
        // incomplete layout.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Main method
    public static void main(String[] args) {
        ThreadsFrame frame = new ThreadsFrame();
        frame.setDefaultCloseOperation(EXIT_ON_CLOSE);
        frame.pack();
        frame.show();
    }
    //Component initialization
    private void jbInit() throws Exception  {
        jScrollPane1.setPreferredSize(new Dimension(300, 200));
        buttonRefresh.setText("Refresh");
        buttonRefresh.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            buttonRefresh_actionPerformed(e);
          }
        });
        this.setTitle("Threads");
        jScrollPane1.getViewport().add(treeTable);
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(buttonRefresh, null);
    }

    void buttonRefresh_actionPerformed(ActionEvent e) {
        refresh();
    }

	public void refresh() {
		treeTable.refresh();
	}
}
