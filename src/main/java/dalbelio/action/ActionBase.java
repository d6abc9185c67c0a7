/*
 * Runs a Swing action body between two status updates: the signature is marked running and
 * announced, then the subclass's act runs. Afterwards the running mark is always cleared and
 * announced again, and any Throwable is reported to the UI.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import dalbelio.ui.UIFacade;

public abstract class ActionBase extends AbstractAction {
    private UIFacade ui=null;
	
	public ActionBase(UIFacade ui) {
		this.ui=ui;
	}

	public void actionPerformed(ActionEvent e) {
        UIFacade ui=getUI();
        Object signiture=getSigniture();
        
        try {
            ui.setRunning(signiture,true);
            ui.statusChanged(signiture);
            act(e);
        } catch (Throwable t) {
            ui.reportError("Unexpected exception:",t);
        } finally {
            ui.setRunning(signiture,false);
            ui.statusChanged(signiture);
        }
	}

    protected UIFacade getUI() {
        return ui;
    }

	protected abstract void act(ActionEvent e)
		throws Exception;

    protected abstract Object getSigniture();
}
