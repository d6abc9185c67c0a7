/*
 * Runs a function body on whatever thread calls run, and sends every UI effect back to the Swing
 * event thread through SwingUtilities.invokeLater.
 */
package dalbelio.action;

import javax.swing.SwingUtilities;

import dalbelio.ui.UIFacade;
import dalbelio.ui.UserLevelException;

public abstract class LaunchableAction implements Launchable {
    private UIFacade ui=null;
	
	public LaunchableAction(UIFacade ui) {
		this.ui=ui;
	}

	public void run() {
        final UIFacade ui=getUI();
        final Object signiture=getSigniture();
        
        // A UserLevelException is shown as a plain message and any other Throwable as an error;
        // the return still runs finally, so the report is queued before the running mark is
        // cleared.
        try {
            act();
        } catch(UserLevelException ex) {
        	SwingUtilities.invokeLater(
    			new Runnable() {
    				public void run() {
    					ui.reportMessage(ex.getMessage());
    				}
    			}
            );
            return;
        } catch (final Throwable t) {
        	SwingUtilities.invokeLater(
    			new Runnable() {
    				public void run() {
    					ui.reportError("Unexpected exception:",t);
    				}
    			}
            );
            return;
        } finally {
        	SwingUtilities.invokeLater(
    			new Runnable() {
    				public void run() {
                        ui.setRunning(signiture,false);
                        ui.statusChanged(signiture);
    				}
    			}
            );
        }
	}

    protected UIFacade getUI() {
        return ui;
    }

	protected abstract void act()
        throws Exception;

    public abstract Object getSigniture();
}
