/*
 * Shows a dialog with the JVM's heap usage, a sorted table of system properties and a thread tree
 * table on two tabs. The constructor builds the components in jbInit, and then postInit centres
 * the dialog on its owner and calls updateAll to fill all three views. A Swing Timer started
 * during construction refreshes only the memory label, every 2.5 seconds. Refresh reloads
 * everything, Exec GC requests a collection and then refreshes the memory label, and Close stops
 * the timer before disposing of the dialog.
 */
package tsunami.main;

import ddbj.util.QuickSort;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;

import jp.co.torratia.hskbio.swing.threadstable.ThreadTreeTable;

import tsunami.util.base.AppBase;

/**
 * システム情報 (メモリ、システムプロパティ、スレッド) を表示するダイアログ.
 */
public class SystemInfoDialog extends JDialog {

	public SystemInfoDialog() {
		// With no owner, postInit skips centring and the dialog keeps its default location.
		this(null);
	}

	public SystemInfoDialog(Frame frame) {
		super(frame);

		// 親フレーム格納.
		owner = frame;

		try {
			// jbInit must run before postInit: it sets the 460x300 size that the centring
			// arithmetic reads and creates the components that updateAll fills.
			jbInit();
			postInit();

		} catch (Exception e) {
			// Any exception from building or first filling the dialog is reported as a fatal
			// message through AppBase and flushed; the object is still constructed, possibly with
			// only part of its components set up.
			AppBase.throwFatal(e.getMessage());
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}

		}
	}

	private void postInit() {

		// 親フレームの中央に配置する.
		if (owner != null) {
			// For an owner at (100, 100) sized 800x600 and this 460x300 dialog, the location is
			// (100+(800-460)/2, 100+(600-300)/2) = (270, 250); a dialog larger than its owner gets
			// a negative offset and sits above and left of the owner's corner.
			this.setLocation(owner.getLocation().x + (owner.getSize().width-this.getSize().width)/2,
							owner.getLocation().y + (owner.getSize().height-this.getSize().height)/2);
		}
		this.updateAll();

	}



    GridBagLayout layout = new GridBagLayout();
    JPanel pnlButtons = new JPanel();
    JButton btnClose = new JButton();
    JLabel lblTitle = new JLabel();
    JScrollPane spbase = new JScrollPane();
    JTable tblSysEnv = new JTable();
    JLabel lblmem = new JLabel();
    JButton btnGc = new JButton();
    /**
     * Created and started in jbInit; only btnClose_actionPerformed stops it.
     */
    Timer timer = null;
    /**
     * Used only for centring in postInit; null when the no-argument constructor is used.
     */
    Frame owner = null;

    Border border1;
    Border border2;
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JScrollPane jScrollPane1 = new JScrollPane();
    ThreadTreeTable threadTable = new ThreadTreeTable();
    JButton btnRefresh = new JButton();


    /**
     * jbInit
     * 各パネルのデザイン設定などを行う.
     * @throws Exception
     */
    private void jbInit()	throws java.lang.Exception {

        // Both borders are built the same way, a bevel around 3/5 pixel padding; border1 goes on
        // Close, border2 on Exec GC and Refresh.
        border1 = BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(0, Color.white, Color.white, new Color(134, 134, 134), new Color(93, 93, 93)),
             BorderFactory.createEmptyBorder(3, 5, 3, 5));
        border2 = BorderFactory.createCompoundBorder(
                BorderFactory.createBevelBorder(0, Color.white, Color.white, new Color(134, 134, 134), new Color(93, 93, 93)),
              BorderFactory.createEmptyBorder(3, 5, 3, 5));
        this.setSize(460, 300);
	   	this.setTitle("TSUNAMI System Info.");
        this.getContentPane().setLayout(layout);

        // Timer
        timer = new Timer(2500, new ActionListener() {
		public void actionPerformed(ActionEvent e){
			timer_actionPerformed(e);
			}
        	}
        );
        timer.start();

        // Button
        btnClose.setBorder(border1);
        btnClose.setText("CLOSE");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnClose_actionPerformed(e);
            }
        });

        // Title Label
        lblTitle.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 16));
        lblTitle.setForeground(Color.blue);
        lblTitle.setText("System Environments");

        // Memory Info.
        lblmem.setText("Memory (used/total) :  00.00 / 00.00 MBytes");
        lblmem.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
        lblmem.setHorizontalAlignment(SwingConstants.RIGHT);

        // Button
        btnGc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnGc_actionPerformed(e);
            }
        });
	    btnGc.setBorder(border2);
		btnGc.setToolTipText("Execute Gabage Collection");
		btnGc.setText("Exec GC");
        btnRefresh.setText("Refresh");
        btnRefresh.setToolTipText("Refresh information");
        btnRefresh.setBorder(border2);
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnRefresh_actionPerformed(e);
            }
        });

        // Panel
        pnlButtons.add(btnClose, null);
        pnlButtons.add(btnGc, null);
        jTabbedPane1.add(spbase, "Properties");
        jTabbedPane1.add(jScrollPane1, "Threads");
        jScrollPane1.getViewport().add(threadTable, null);

        // Panel 配置
        getContentPane().add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        getContentPane().add(lblmem, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
        getContentPane().add(jTabbedPane1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
        getContentPane().add(pnlButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        spbase.getViewport().add(tblSysEnv, null);
        pnlButtons.add(btnRefresh, null);
    }


    /**
     * Used is total minus free, both converted to MiB; for a 67108864-byte total and 16777216
     * bytes free the result is "Memory (used/total) : 48.00 / 64.00 MBytes". Total is the heap
     * currently reserved by the runtime.
     */
    private final String getSystemMemoryInfo() {
	    String ret = "";

	    double totalMem = ((double) Runtime.getRuntime().totalMemory()) /(1024*1024);
        double freeMem = ((double) Runtime.getRuntime().freeMemory()) /(1024*1024);
		DecimalFormat df = new DecimalFormat("###0.00");
		ret = "Memory (used/total) : "
			+ df.format(totalMem-freeMem)
			+ " / "
			+ df.format(totalMem)
			+  " MBytes";

    	return ret;

    }


    /**
     * Rebuilds the property table on every call: a new read-only model is filled, so earlier rows
     * are discarded rather than appended to.
     */
    private final void setSystemPropertiesInfo() {

        String colName[] = {"key","value"};
        SystemPropertyTableModel sysModel = new SystemPropertyTableModel(colName, 0);

        Properties p = System.getProperties();
        // Sized by p.size(); each name from propertyNames fills the next slot.
        String[] keyArr = new String[p.size()];
        int i = 0;
        Enumeration enm = p.propertyNames();
        while (enm.hasMoreElements()) {
            keyArr[i++] = (String)enm.nextElement();
        }
        // keyArr goes to QuickSort and sort() is called before the rows are read out of keyArr, so
        // the table follows the order keyArr holds afterwards.
        QuickSort qs = new QuickSort(keyArr);
        qs.sort();

        for ( i = 0; i < keyArr.length; i++) {
            Object[] data = { keyArr[i], p.getProperty(keyArr[i]) };
            sysModel.addRow(data);
        }

	  	// Replacing the model drops the previous one together with its rows.
	  	tblSysEnv.setModel(sysModel);
	  	tblSysEnv.repaint();


    }

    /**
     * Rejects every cell edit, so the property table is view-only.
     */
    class SystemPropertyTableModel extends DefaultTableModel {

        SystemPropertyTableModel(Object[] cols, int rows) {
            super(cols, rows);
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }



    // Timer Event.
    void timer_actionPerformed(ActionEvent e) {

		// Only memory changes on the timer; properties and threads refresh only through updateAll.
		this.updateMemoryInfo();

    }

    // Button CLOSE Event.
    void btnClose_actionPerformed(ActionEvent e) {
		// The timer is stopped first so its callback no longer updates the label of a disposed
		// dialog.
		timer.stop();
    	this.setVisible(false);
    	this.dispose();
    }

    // Button Gabage Collection Event.
    void btnGc_actionPerformed(ActionEvent e) {

    	// System.gc is only a request; the label shows whatever the runtime reports right after it
    	// returns.
    	System.gc();
		this.updateMemoryInfo();

    }

	public void addTableForcusListener(FocusListener obj) {
		// The listener stays attached across property refreshes, because those replace only the
		// table's model, not the table.
		this.tblSysEnv.addFocusListener(obj);
	}

    void btnRefresh_actionPerformed(ActionEvent e) {
        this.updateAll();
    }

    void updateAll() {
        // Memory, properties and threads are updated in turn on the calling thread, which is the
        // event dispatch thread for button and timer events.
        this.updateMemoryInfo();
        this.updatePropertiesInfo();
        this.updateThreadsInfo();
    }

    // Update SystemMemoryInfo
    void updateMemoryInfo() {
		lblmem.setText(getSystemMemoryInfo());
		lblmem.repaint();
    }

    // Update SystemPropertiesInfo
    void updatePropertiesInfo() {
        this.setSystemPropertiesInfo();
    }

    // Update ThreadsInfo
    void updateThreadsInfo() {
        this.threadTable.refresh();
        this.threadTable.repaint();
    }
}
