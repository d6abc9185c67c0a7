/*
 * Hosts a search-conditions panel above a search-results panel in a vertical split pane, and keeps
 * one enabled state for the whole panel. An acceptUserRequest change fired by either child flows
 * into setEnabled. setEnabled pushes the value down to both children and fires an enabled change
 * of its own. The panel also listens to the TransactionBoard taken from MainFrame: it disables
 * itself when a transaction reports state 1 and re-enables on state 2, deferring both changes to
 * the Swing event thread; cleanup detaches that listener. showSearchResult asks the user whether
 * found entries are appended to the results table or replace them.
 */
package tsunami.srch_for_edit;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import tsunami.dblib.srch4edit.SearchForEditViewSet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;
import tsunami.util.ILevelInfo;

public class SearchForEditingPanel
	extends
		DefaultTsunamiUIPanel
	implements
		TransactionListener,
		ICleanup
{
	SearchConditionsPanel pnlSrchCnd = new SearchConditionsPanel();

	SearchResultsPanel pnlSrchRes = new SearchResultsPanel();

	BoxLayout boxLayout1 = new BoxLayout(this, BoxLayout.Y_AXIS);

	/**
	 * Bean property name
	 * @see java.beans.PropertyChangeSupport
	 */
	public final static String ENABLED_PROP_NAME = "enabled";

	private boolean enabled;

	private TransactionBoard xBoard;

	public SearchForEditingPanel()
	{
		super();

		try
		{
			jbInit();
			initTransaction();
			// Set last, so a failure in either init step leaves the panel reporting itself
			// disabled.
			enabled = true;
		}
		catch (Exception ex)
		{
			// Failures are logged at fatal level and the shared buffer is dumped instead of being
			// rethrown, so the constructor still returns a panel.
			AppBase.addStackTrace(
					ex,
					ILevelInfo.LV_FATAL,
					"[SearchForEdtingPanel#constructor]" + AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
		}
	}

	//Component initialization
	private void jbInit() throws Exception
	{
		this.setSize(900, 600);
		this.setLayout(boxLayout1);
		pnlSrchCnd.setParent(this);
		pnlSrchCnd.addPropertyChangeListener(
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent e)
					{
						pnlSrchCnd_propertyChange(e);
					}
				});
		pnlSrchRes.addPropertyChangeListener(
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent e)
					{
						pnlSrchRes_propertyChange(e);
					}
				});
		pnlSrchRes.setParent(this);

		JSplitPane splSrch = new JSplitPane();
		splSrch.setOrientation(JSplitPane.VERTICAL_SPLIT);

		this.add(splSrch);
		splSrch.add(pnlSrchCnd, JSplitPane.TOP);
		splSrch.add(pnlSrchRes, JSplitPane.BOTTOM);
		this.setVisible(true);
	}

	private void initTransaction()
	{
		xBoard = MainFrame.getTransactionBoard();
		xBoard.addListener(this);
	}

	public final void setIsDialog(
		boolean isDialog)
	{
		pnlSrchCnd.setParent(this);
		pnlSrchRes.setParent(this);
	}

	public final void setEnabled(boolean b)
	{
		boolean old = enabled;
		enabled = b;

		pnlSrchRes.setEnabled(b);
		pnlSrchCnd.setEnabled(b);

		// Component.firePropertyChange with booleans sends nothing when old equals b, so repeating
		// the same value stays silent.
		firePropertyChange(ENABLED_PROP_NAME, old, b);
	}

	public void setGroupId(String strGroupId)
	{
		pnlSrchCnd.tareaGroup.setText("");
		pnlSrchCnd.tareaGroup.setText(strGroupId);
		pnlSrchCnd.tareaGroup.repaint();
	}

	public void ClearAll()
	{
		pnlSrchRes.ClearAll();

	}

	public final void showSearchResult(
		SearchForEditViewSet sfeSet)
	{
		// A null set or one with no entries skips the question and shows an error dialog instead.
		if ((sfeSet != null) && (sfeSet.noe() > 0))
		{
			final int YES = 0;
			final int CANCEL = 2;

			int dialogRet;

			dialogRet =
				JOptionPane
					.showConfirmDialog(
						this,
						new String[]
						{
							sfeSet.noe() + " entries are found which are identified these search " + "conditions.",
							"Are these entries appended \"Search Results\" table ?"
						},
						"Append Mode",
						JOptionPane.YES_NO_CANCEL_OPTION);

			// Yes (0) appends to the results and No (1) replaces them; Cancel (2) changes nothing.
			// A closed dialog (-1) also changes nothing.
			if ((dialogRet >= YES) && (dialogRet < CANCEL))
			{
				pnlSrchRes.setResult(sfeSet, (dialogRet == YES));
			}
		}
		else
		{
			JOptionPane
				.showMessageDialog(
					this,
					new String[]
					{
						"Entries are NOT found which are identified these search conditions."
					},
					"ERROR Message Dialog",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void setAcceptUserRequest(boolean b)
	{
		// Read before setEnabled because isAcceptUserRequest reports the very flag that setEnabled
		// changes.
		boolean old = isAcceptUserRequest();

		setEnabled(b);

		firePropertyChange("acceptUserRequest", old, b);
	}

	public boolean isAcceptUserRequest()
	{
		return isEnabled();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	private void pnlSrchCnd_propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName().equals("acceptUserRequest"))
		{
			boolean b = ((Boolean) e.getNewValue()).booleanValue();

			// Re-enabling the whole panel is allowed only when the results panel also accepts
			// requests; otherwise only the conditions panel is switched back off.
			if (b)
			{
				if (pnlSrchRes.isAcceptUserRequest())
				{
					setEnabled(b);
				}
				else
				{
					pnlSrchCnd.setEnabled(false);
				}
			}
			else
			{
				// A disable request from either child always disables the whole panel.
				setEnabled(b);
			}
		}
	}

	private void pnlSrchRes_propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName().equals("acceptUserRequest"))
		{
			setEnabled(((Boolean) e.getNewValue()).booleanValue());
		}
	}

	private void setRunning(boolean running)
	{
		setEnabled(!running);
	}

	private void setRunningLater(final boolean running)
	{
		// Deferred with invokeLater so the enable change runs on the Swing event thread, whatever
		// thread delivers the transaction event.
		SwingUtilities
			.invokeLater(
				new Runnable()
				{
					public void run()
					{
						setRunning(running);
					}
				});
		Thread.yield();
	}

	/** TransactionListener implementation */
	public void transacted(TransactionEvent e)
	{
		switch (e.getState())
		{
			// State 1 disables the panel and state 2 enables it again; any other state is ignored.
			case 1 :
				{
					setRunningLater(true);

					break;
				}
			case 2 :
				{
					setRunningLater(false);

					break;
				}
			default :
				{
					break;
				}
		}
	}

	public void cleanup()
	{
		// Without this call the board keeps this panel registered as a listener.
		xBoard.removeListener(this);
	}
}
