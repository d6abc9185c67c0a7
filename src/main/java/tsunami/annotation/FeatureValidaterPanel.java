/*
 * Builds a Swing panel that lists entries by accession, lets the user pick which entries and which
 * feature checks to run, and shows the warnings and errors found. Pressing validate copies the
 * selected table rows into a new EntrySet and hands it to a FeatureValidationThread. That worker
 * loads features and qualifiers, runs the chosen FQutility checks entry by entry, and posts
 * progress lines and the final report back through the event queue. While the worker runs,
 * btnOnOff disables the controls and relabels close as stop, so that button either asks
 * baseComponent to clean up or interrupts and joins the worker. setEntrySet fills the table, and
 * also stops any running worker and clears the previous report. The validationThread field is
 * shared with the worker, which writes progress and its report only while it is still the thread
 * stored there.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.FeatureSet;
import tsunami.main.ICleanup;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

/**
 * Implements ICleanup so that a host can stop a running validation through cleanup().
 */
public class FeatureValidaterPanel extends JPanel implements ICleanup
{
    /**
     * Receives cleanup() when close is pressed while no validation runs; it is set only in the
     * constructor and must not be null by then.
     */
    private ICleanup baseComponent = null;

	private EntrySet entrySet = null;

	/**
	 * Declared before tblEntry so the table, created by a later field initializer, gets a non-null
	 * model; Java runs instance field initializers in textual order.
	 */
	private EntryTableModel tmEntrys = new EntryTableModel();
	/**
	 * Holds the most recently started worker, or null after setEntrySet; the worker compares
	 * itself with this field before writing progress or its report, so a replaced worker's late
	 * updates are dropped.
	 */
	private FeatureValidationThread validationThread = null;

	/**
	 * The close button's label doubles as state: btnClose_actionPerformed compares against this
	 * text to choose between closing and stopping, so these constants and the labels set in
	 * btnOnOff must stay matched.
	 */
	private static final String BNAME_CLOSE = "close";
	private static final String BNAME_STOP = "stop";

	JPanel pnlCondition = new JPanel();
	JPanel pnlResult = new JPanel();
	JScrollPane scrlAcc = new JScrollPane();
	JPanel pnlCheckBox = new JPanel();
	JPanel pnlButtons = new JPanel();
	JScrollPane scrlResult = new JScrollPane();
	JTextArea tareaResult = new JTextArea();
	JCheckBox chkbGap = new JCheckBox();
	JCheckBox chkbOperon = new JCheckBox();
	JCheckBox chkbLocus_tagGene = new JCheckBox();
	JCheckBox chkbUnsure = new JCheckBox();
	JButton btnValidate = new JButton();
	JButton btnClose = new JButton();
	JButton btnSave = new JButton();
	JPanel pnlBase = new JPanel();
	JPanel pnlAcc = new JPanel();
	JPanel pnlCheckSelection = new JPanel();
	JLabel lblCheckResult = new JLabel();
	JButton btnAccClear = new JButton();
	JButton btnAccAllSelect = new JButton();
	JPanel pnlRbtns = new JPanel();
	JRadioButton rbtnCheckAll = new JRadioButton();
	JRadioButton rbtnCheckSelection = new JRadioButton();
	JCheckBox chkbAllCheck = new JCheckBox();
	ButtonGroup checkModeGroup = new ButtonGroup();
	JTable tblEntry = new JTable(this.tmEntrys);
	private GridBagLayout gridBagLayoutButtons = new GridBagLayout();
	private GridBagLayout gridBagLayoutResult = new GridBagLayout();
	private GridBagLayout gridBagLayoutAcc = new GridBagLayout();
	private GridBagLayout gridBagLayoutCheckBox = new GridBagLayout();
	private GridBagLayout gridBagLayoutRbtns = new GridBagLayout();
	private GridBagLayout gridBagLayoutCheckSelection = new GridBagLayout();
	private GridBagLayout gridBagLayoutCondition = new GridBagLayout();
	private GridBagLayout gridBagLayoutBase = new GridBagLayout();
	/**
	 * A default GridLayout lets pnlBase, the only child added to this panel, fill the whole area.
	 */
	private GridLayout mainLayout = new GridLayout();
	private TitledBorder selectBorder;
	private TitledBorder accessionBorder;
	private TitledBorder checkItemBorder;

	/**
	 * An exception while building the components is logged, the shared buffer dumped and an error
	 * dialog shown; the constructor still returns, possibly with a half-built panel, and throws
	 * nothing to the caller.
	 */
	public FeatureValidaterPanel(ICleanup baseComponent)
	{
		super();

		try
		{
			this.baseComponent = baseComponent;
			jbInit();

			// The table starts empty until setEntrySet supplies entries.
			this.tmEntrys.clear();

		} catch (Exception exception)
		{
			AppBase.addStackTrace(exception, ILevelInfo.LV_ERROR, "[annotation.FeatureValidaterPanel.FeatureValidaterPanel]" + AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
			JOptionPane.showMessageDialog(this, (new String[] { "Unexpected error happened.","Please call developer!!" }), "Error Message", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Sets sizes, fonts and listeners first, then places components with GridBagConstraints; each
	 * listener only forwards to the matching *_actionPerformed method.
	 */
	private void jbInit() throws Exception
	{
		this.selectBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "Select");
		this.accessionBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "Accession");
		this.checkItemBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "Check Item");
		this.setLayout(this.mainLayout);
		this.pnlCondition.setMinimumSize(new Dimension(250, 344));
		this.pnlCondition.setPreferredSize(new Dimension(250, 674));
		this.pnlCondition.setLayout(this.gridBagLayoutCondition);
		this.pnlResult.setLayout(this.gridBagLayoutResult);
		this.pnlCheckBox.setBorder(this.checkItemBorder);
		this.pnlCheckBox.setMinimumSize(new Dimension(180, 180));
		this.pnlCheckBox.setPreferredSize(new Dimension(180, 180));
		this.pnlCheckBox.setLayout(this.gridBagLayoutCheckBox);
		this.pnlButtons.setLayout(this.gridBagLayoutButtons);
		// The four check items start disabled because All mode is selected by default; choosing
		// Selection enables them through CheckItemsOnOff.
		this.chkbGap.setEnabled(false);
		this.chkbGap.setFont(new Font("Dialog", 1, 12));
		this.chkbGap.setMaximumSize(new Dimension(75, 25));
		this.chkbGap.setMinimumSize(new Dimension(75, 25));
		this.chkbGap.setPreferredSize(new Dimension(75, 25));
		this.chkbGap.setText("gap");
		this.chkbOperon.setEnabled(false);
		this.chkbOperon.setFont(new Font("Dialog", 1, 12));
		this.chkbOperon.setMaximumSize(new Dimension(75, 25));
		this.chkbOperon.setMinimumSize(new Dimension(75, 25));
		this.chkbOperon.setPreferredSize(new Dimension(75, 25));
		this.chkbOperon.setText("operon");
		this.chkbLocus_tagGene.setEnabled(false);
		this.chkbLocus_tagGene.setFont(new Font("Dialog", 1, 12));
		this.chkbLocus_tagGene.setMaximumSize(new Dimension(120, 25));
		this.chkbLocus_tagGene.setMinimumSize(new Dimension(120, 25));
		this.chkbLocus_tagGene.setPreferredSize(new Dimension(120, 25));
		this.chkbLocus_tagGene.setText("locus_tag/gene");
		this.chkbUnsure.setEnabled(false);
		this.chkbUnsure.setFont(new Font("Dialog", 1, 12));
		this.chkbUnsure.setMaximumSize(new Dimension(75, 25));
		this.chkbUnsure.setMinimumSize(new Dimension(75, 25));
		this.chkbUnsure.setPreferredSize(new Dimension(75, 25));
		this.chkbUnsure.setText("unsure");
		this.btnValidate.setFont(new Font("Dialog", 1, 12));
		this.btnValidate.setMaximumSize(new Dimension(100, 27));
		this.btnValidate.setMinimumSize(new Dimension(100, 27));
		this.btnValidate.setPreferredSize(new Dimension(100, 27));
		this.btnValidate.setText("validate");
		this.btnValidate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.btnValidate_actionPerformed(e);
			}
		});
		this.btnClose.setFont(new Font("Dialog", 1, 12));
		this.btnClose.setMaximumSize(new Dimension(100, 27));
		this.btnClose.setMinimumSize(new Dimension(100, 27));
		this.btnClose.setPreferredSize(new Dimension(100, 27));
		this.btnClose.setText("close");
		this.btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.btnClose_actionPerformed(e);
			}
		});
		this.btnSave.setFont(new Font("Dialog", 1, 12));
		this.btnSave.setMaximumSize(new Dimension(100, 27));
		this.btnSave.setMinimumSize(new Dimension(100, 27));
		this.btnSave.setPreferredSize(new Dimension(100, 27));
		this.btnSave.setText("save");
		this.btnSave.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.btnSave_actionPerformed(e);
			}
		});
		this.pnlBase.setLayout(this.gridBagLayoutBase);
		this.pnlAcc.setBorder(this.accessionBorder);
		this.pnlAcc.setMinimumSize(new Dimension(180, 74));
		this.pnlAcc.setPreferredSize(new Dimension(180, 404));
		this.pnlAcc.setLayout(this.gridBagLayoutAcc);
		this.pnlCheckSelection.setLayout(this.gridBagLayoutCheckSelection);
		this.lblCheckResult.setFont(new Font("Dialog", 1, 14));
		this.lblCheckResult.setForeground(Color.blue);
		this.lblCheckResult.setText("Result");
		this.btnAccClear.setFont(new Font("Dialog", 1, 12));
		this.btnAccClear.setMaximumSize(new Dimension(100, 27));
		this.btnAccClear.setMinimumSize(new Dimension(100, 27));
		this.btnAccClear.setPreferredSize(new Dimension(100, 27));
		this.btnAccClear.setText("Clear");
		this.btnAccClear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.btnAccClear_actionPerformed(e);
			}
		});
		this.btnAccAllSelect.setFont(new Font("Dialog", 1, 12));
		this.btnAccAllSelect.setMaximumSize(new Dimension(100, 27));
		this.btnAccAllSelect.setMinimumSize(new Dimension(100, 27));
		this.btnAccAllSelect.setPreferredSize(new Dimension(100, 27));
		this.btnAccAllSelect.setText("All Select");
		this.btnAccAllSelect.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.btnAccAllSelect_actionPerformed(e);
			}
		});
		this.pnlRbtns.setBorder(this.selectBorder);
		this.pnlRbtns.setMinimumSize(new Dimension(180, 80));
		this.pnlRbtns.setPreferredSize(new Dimension(180, 80));
		this.pnlRbtns.setLayout(this.gridBagLayoutRbtns);
		this.rbtnCheckAll.setFont(new Font("Dialog", 1, 12));
		this.rbtnCheckAll.setMaximumSize(new Dimension(85, 25));
		this.rbtnCheckAll.setMinimumSize(new Dimension(85, 25));
		this.rbtnCheckAll.setPreferredSize(new Dimension(85, 25));
		// All is the default mode, matching the disabled check items above.
		this.rbtnCheckAll.setSelected(true);
		this.rbtnCheckAll.setText("All");
		this.rbtnCheckAll.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.rbtnCheckAll_actionPerformed(e);
			}
		});
		this.rbtnCheckSelection.setFont(new Font("Dialog", 1, 12));
		this.rbtnCheckSelection.setMaximumSize(new Dimension(85, 25));
		this.rbtnCheckSelection.setMinimumSize(new Dimension(85, 25));
		this.rbtnCheckSelection.setPreferredSize(new Dimension(85, 25));
		this.rbtnCheckSelection.setText("Selection");
		this.rbtnCheckSelection.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.rbtnCheckSelection_actionPerformed(e);
			}
		});
		this.chkbAllCheck.setFont(new Font("Dialog", 1, 12));
		this.chkbAllCheck.setMaximumSize(new Dimension(85, 25));
		this.chkbAllCheck.setMinimumSize(new Dimension(85, 25));
		this.chkbAllCheck.setPreferredSize(new Dimension(85, 25));
		this.chkbAllCheck.setText("All check");
		this.chkbAllCheck.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				FeatureValidaterPanel.this.chkbAllCheck_actionPerformed(e);
			}
		});
		this.scrlAcc.setMinimumSize(new Dimension(120, 28));
		this.scrlAcc.setPreferredSize(new Dimension(120, 404));
		this.pnlCheckSelection.setBorder(BorderFactory.createRaisedBevelBorder());

		// The result column stacks the Result label in row 0, the scrolling text area in row 1 and
		// the button bar in row 2; only row 1 has vertical weight, so it absorbs extra height.
		this.pnlResult.add(scrlResult, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		this.pnlResult.add(lblCheckResult, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		this.pnlResult.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		this.scrlResult.getViewport().add(tareaResult, null);
		this.pnlRbtns.add(rbtnCheckAll, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 1, 5), 0, 0));
		this.pnlRbtns.add(rbtnCheckSelection, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 20, 5, 0), 0, 0));
		this.pnlRbtns.add(chkbAllCheck, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 5, 5), 0, 0));
		this.pnlCheckSelection.add(pnlCheckBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		this.pnlCondition.add(this.pnlAcc, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 0), 0, 0));
		// The check items form a two-by-two grid, and the 70-pixel bottom insets on the second row
		// keep both rows near the top of the titled box.
		this.pnlCheckBox.add(chkbGap, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 5), 0, 0));
		this.pnlCheckBox.add(chkbOperon, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
		this.pnlCheckBox.add(chkbLocus_tagGene, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 70, 10), 0, 0));
		this.pnlCheckBox.add(chkbUnsure, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 70, 10), 0, 0));
		this.pnlCheckSelection.add(pnlRbtns, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The entry table's scroll pane spans both rows to the left of the Clear and All Select
		// buttons.
		this.pnlAcc.add(this.scrlAcc, new GridBagConstraints(0, 0, 1, 2, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		this.pnlAcc.add(this.btnAccClear, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
		this.pnlAcc.add(this.btnAccAllSelect, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));
		this.scrlAcc.getViewport().add(this.tblEntry, null);
		this.pnlCondition.add(this.pnlCheckSelection, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		this.pnlButtons.add(this.btnValidate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		this.pnlButtons.add(this.btnClose, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		// Save sits in column 1 with all the horizontal weight and an east anchor, so save and
		// close are pushed right while validate stays left.
		this.pnlButtons.add(this.btnSave, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		// Inside pnlBase the result panel in column 0 takes all extra width, while the condition
		// panel in column 1 has no horizontal weight and stretches only vertically.
		this.pnlBase.add(this.pnlCondition, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));
		this.pnlBase.add(this.pnlResult, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		this.add(this.pnlBase, null);

		// Grouping makes All and Selection mutually exclusive; since All starts selected, exactly
		// one of them is always selected.
		checkModeGroup.add(rbtnCheckAll);
		checkModeGroup.add(rbtnCheckSelection);
	}

	void btnAccClear_actionPerformed(ActionEvent e)
	{
		this.tblEntry.clearSelection();
	}

	void btnAccAllSelect_actionPerformed(ActionEvent e)
	{
		this.tblEntry.selectAll();
	}

	/**
	 * Choosing All disables the individual check items; their ticks are kept but have no effect,
	 * because the worker runs every check whenever All is selected.
	 */
	void rbtnCheckAll_actionPerformed(ActionEvent e)
	{
		CheckItemsOnOff(false);
	}

	void rbtnCheckSelection_actionPerformed(ActionEvent e)
	{
		CheckItemsOnOff(true);
	}

	/**
	 * Copies the All check box's new state to all four check items without touching their enabled
	 * state, so in All mode it changes disabled boxes that matter only once Selection is chosen.
	 */
	void chkbAllCheck_actionPerformed(ActionEvent e)
	{
		boolean enabled = false;
		if (chkbAllCheck.isSelected())
		{
			enabled = true;
		}
		chkbGap.setSelected(enabled);
		chkbOperon.setSelected(enabled);
		chkbLocus_tagGene.setSelected(enabled);
		chkbUnsure.setSelected(enabled);
	}

	/**
	 * Disables the controls first so the mode and check items cannot change while the worker reads
	 * them. On the empty-selection path they are re-enabled at once; otherwise the worker
	 * re-enables them from its finally block. Example: selecting rows 0 and 2 gives an EntrySet
	 * holding those two EntryElm objects in ascending row order.
	 */
	void btnValidate_actionPerformed(ActionEvent e)
	{
		this.btnOnOff(false);

		int[] selectedRows = this.tblEntry.getSelectedRows();
		if (selectedRows.length <= 0)
		{
			JOptionPane.showMessageDialog(this, "Please select entries.", "Warning Message", JOptionPane.WARNING_MESSAGE);
			this.btnOnOff(true);
		} else
		{
			EntrySet selectedSet = new EntrySet();
			for (int i = 0; i < selectedRows.length; i++)
			{
				selectedSet.addElement(tmEntrys.getRowEntryElm(selectedRows[i]));
			}

			// Overwrites the field before starting, so any earlier worker no longer matches and
			// its later text updates are skipped.
			this.validationThread = new FeatureValidationThread(selectedSet);
			this.validationThread.start();
		}
	}

	/**
	 * Saves whatever the text area holds (progress lines, the report, or nothing); save is
	 * disabled while a worker runs.
	 */
	void btnSave_actionPerformed(ActionEvent e)
	{
		TextFileUtility textFileUtility = new TextFileUtility(this);
		textFileUtility.saveText(this.tareaResult.getText());
	}

	/**
	 * With the label close no worker is running, so the host is asked to clean up; with the label
	 * stop the running worker is interrupted and this thread waits for it to end.
	 */
	void btnClose_actionPerformed(ActionEvent e)
	{
		if (this.btnClose.getText().equals(BNAME_CLOSE))
		{
			this.baseComponent.cleanup();
		}
		else
		{
			killThread();
		}
	}

	/**
	 * Empties the table, stops and forgets any running worker and clears the report before adding
	 * the new rows; a null or empty set leaves the table empty. When this runs on the event
	 * thread, the stopped worker's final update runs afterwards, finds validationThread null, and
	 * so only re-enables the buttons without writing its result.
	 */
	public void setEntrySet(EntrySet entries)
	{
		this.tmEntrys.clear();
		killThread();
		this.validationThread = null;
		this.tareaResult.setText("");

		if ((entries != null) && (entries.noe() > 0))
		{
			for (int i = 0; i < entries.noe(); i++)
			{
				// Each element must be an EntryElm, or the cast throws ClassCastException.
				EntryElm element = (EntryElm) entries.getElement(i);
				this.tmEntrys.addRows(element);
			}
		}
	}

	/**
	 * Stops a running validation for the host; the table and the report are left as they are.
	 */
	public void cleanup()
	{
		killThread();
	}

	/**
	 * Interrupts the worker and blocks until it ends. The worker checks its interrupt flag only
	 * between entries, so the wait lasts at least until the current entry's loading or checks
	 * finish. If the waiting thread is itself interrupted, the exception is logged and the method
	 * returns before the worker has ended.
	 */
	private void killThread()
	{
		if ((this.validationThread != null) && this.validationThread.isAlive())
		{
			this.validationThread.interrupt();

			try
			{
				this.validationThread.join();
			} catch (InterruptedException ie)
			{
				AppBase.addStackTrace(ie, ILevelInfo.LV_ERROR, "");
				AppBase.dumpSharedBuf();
			}
		}
	}

	/**
	 * Toggles every control except close, whose label switches between close and stop instead. The
	 * check items are toggled only in Selection mode, so in All mode they stay disabled after
	 * re-enabling.
	 */
	private void btnOnOff(boolean on)
	{
		this.btnAccAllSelect.setEnabled(on);
		this.btnAccClear.setEnabled(on);
		this.btnSave.setEnabled(on);
		this.btnValidate.setEnabled(on);
		this.rbtnCheckAll.setEnabled(on);
		this.rbtnCheckSelection.setEnabled(on);
		this.chkbAllCheck.setEnabled(on);
		if (this.rbtnCheckSelection.isSelected())
		{
			CheckItemsOnOff(on);
		}

		if (on)
		{
			this.btnClose.setText(BNAME_CLOSE);
		}
		else
		{
			this.btnClose.setText(BNAME_STOP);
		}
	}

	/**
	 * Changes only whether the four check items can be clicked, never whether they are ticked.
	 */
	private void CheckItemsOnOff(boolean on)
	{
		this.chkbGap.setEnabled(on);
		this.chkbOperon.setEnabled(on);
		this.chkbLocus_tagGene.setEnabled(on);
		this.chkbUnsure.setEnabled(on);
	}

	/**
	 * Runs the validation off the event thread and builds its report in a local buffer. It touches
	 * the text area and buttons only through EventQueue.invokeLater, but reads the mode and check
	 * item selections directly; btnOnOff keeps those controls disabled for the whole run.
	 */
	protected class FeatureValidationThread extends Thread
	{
		EntrySet targetEntrySet = null;

		public FeatureValidationThread(EntrySet targetEntrySet)
		{
			this.targetEntrySet = targetEntrySet;
		}

		public void run()
		{
			// Declared outside the try so the finally block can build the final text from what was
			// appended, or from the message set in catch.
			StringBuffer sbResult = new StringBuffer();
			try
			{
				List accessionsWarning = new ArrayList();
				List accessionsError = new ArrayList();
				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						FeatureValidaterPanel.this.tareaResult.setText("");
					}
				});
				// The fixed total shown in every progress line; it is final so the progress
				// Runnable can capture it.
				final int countAll = this.targetEntrySet.noe();
				// Features of all entries are gathered into one set so that a single
				// loadAllQualifier call covers every entry before any check runs.
				FeatureSet allFQset = new FeatureSet();
				for (int i = 0; (i < this.targetEntrySet.noe()) && (!this.isInterrupted()); i++)
				{
					EntryElm element = (EntryElm) this.targetEntrySet.getElement(i);
					element.loadFeaturesAll();
					FeatureSet fqSet = element.getFeatures();
					// collect the features of every entry so their qualifiers can be loaded at once
					for(int j = 0; j < fqSet.noe(); j++){
						allFQset.addElement(fqSet.getElement(j));
					}
					
				}
				// Runs even when the loop above stopped early on interrupt, covering only the
				// features collected so far; the next loop tests the flag again before its first
				// entry.
				allFQset.loadAllQualifier(false);
				for (int i = 0; (i < this.targetEntrySet.noe()) && (!this.isInterrupted()); i++)
				{
					final EntryElm elm = (EntryElm) this.targetEntrySet.getElement(i);

					// Each check runs when All is selected or its own box is ticked. In the arrays
					// FQutility returns, index 0 holds warnings and index 1 holds errors, and
					// results are appended entry by entry, check by check.
					if (rbtnCheckAll.isSelected() || chkbGap.isSelected())
					{
						Object[] gapErrors = FQutility.checkGap(elm);
						accessionsWarning.addAll((List) gapErrors[0]);
						accessionsError.addAll((List) gapErrors[1]);
					}					
					if (rbtnCheckAll.isSelected() || chkbOperon.isSelected())
					{	
						Object[] cOperon = FQutility.checkOperon(elm);
						accessionsWarning.addAll((List) cOperon[0]);
						accessionsError.addAll((List) cOperon[1]);
					}
					if (rbtnCheckAll.isSelected() || chkbLocus_tagGene.isSelected())
					{
						// The locus_tag/gene check adds only to the warnings.
						accessionsWarning.addAll(FQutility.checkLocus_tagGeneQual(elm));
					}
					if (rbtnCheckAll.isSelected() || chkbUnsure.isSelected())
					{
						
						Object[] unsureErrors = FQutility.checkUnsure(elm);
						accessionsWarning.addAll((List) unsureErrors[0]);
						accessionsError.addAll((List) unsureErrors[1]);
					}

					// Copied into a final local so the Runnable can capture it; for the second of
					// three entries the line reads "<accession> completed. (2/3)".
					final int count = i + 1;
					EventQueue.invokeLater(new Runnable()
					{
						public void run()
						{
							// Skips the line once this worker has been replaced by a new
							// validation or cleared by setEntrySet.
							if (FeatureValidaterPanel.this.validationThread == FeatureValidationThread.this)
							{
								tareaResult.append(elm.getAccession() + " completed. (" + count + "/" + countAll + ")\n");
							}
						}
					});
					// Only hints to the scheduler that other threads, such as the event thread
					// draining these updates, may run between entries.
					yield();
				}

				// Example: warnings w1 and w2 with error e1 give "<<WARNING>>", "w1" and "w2" on
				// separate lines, a blank line, then "<<ERROR>>" and "e1"; with errors only, the
				// report starts directly at <<ERROR>>.
				if (accessionsWarning.size() > 0)
				{
					sbResult.append("<<WARNING>>");
					for (int i = 0; i < accessionsWarning.size(); i++)
					{
						sbResult.append("\n");
						sbResult.append(accessionsWarning.get(i).toString());
					}
				}

				if (accessionsError.size() > 0)
				{
					// The blank-line separator is added only when a warning section comes before
					// the errors.
					if (sbResult.length() > 0)
					{
						sbResult.append("\n\n");
					}

					sbResult.append("<<ERROR>>");
					for (int i = 0; i < accessionsError.size(); i++)
					{
						sbResult.append("\n");
						sbResult.append(accessionsError.get(i).toString());
					}
				}
			} catch (Exception e)
			{
				// Any failure discards the partial results and replaces the whole report with this
				// message.
				sbResult = new StringBuffer("Unexpected error happend. Please call developer.");
				AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "");
				AppBase.dumpSharedBuf();
			} finally
			{
				final String result;
				// An empty buffer means no check found anything, or the run was stopped before any
				// entry was checked; both cases are reported as "no error".
				if(sbResult.length() > 0)
				{
				    result = sbResult.toString();
				}else
				{
				    result = "no error";
				}

				EventQueue.invokeLater(new Runnable()
				{
					public void run()
					{
						// Only the current worker writes the report, but every worker that ends
						// re-enables the buttons, so a run stopped by setEntrySet still restores
						// the controls. A run stopped with the stop button is still current and
						// shows the partial report.
						if (FeatureValidaterPanel.this.validationThread == FeatureValidationThread.this)
						{
							tareaResult.setText(result);
							tareaResult.setCaretPosition(0);
						}
						FeatureValidaterPanel.this.btnOnOff(true);
					}
				});
			}
		}
	}

	/**
	 * A single-column model whose cells store EntryElm objects but display their accession.
	 */
	protected class EntryTableModel extends DefaultTableModel
	{
		public EntryTableModel()
		{
			super();
			this.addColumn("");
		}

		public void addRows(EntryElm element)
		{
			Object[] objects = new Object[1];
			objects[0] = element;
			this.addRow(objects);
		}

		/**
		 * Reads the stored object straight from the row's data Vector, bypassing getValueAt, which
		 * returns only the accession; the row must be in range.
		 */
		public EntryElm getRowEntryElm(int row)
		{
			return (EntryElm) ((Vector) this.getDataVector().elementAt(row)).elementAt(0);
		}

		/**
		 * The column is ignored because the model has only one.
		 */
		public Object getValueAt(int row, int column)
		{
			Object result = null;
			int rowCount = this.getRowCount();
			result = this.getRowEntryElm(row).getAccession();

			return result;
		}

		/**
		 * Rows are read-only; entries change only through setEntrySet.
		 */
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}

		/**
		 * Removes rows from last to first so each removal leaves the remaining indices unchanged;
		 * on an empty model the loop does nothing.
		 */
		public void clear()
		{
			for (int i = (this.getRowCount() - 1); i >= 0; i--)
			{
				this.removeRow(i);
			}
		}
	}
}
