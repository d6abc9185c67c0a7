/*
 * Menu action labelled Exit with mnemonic X; activating it hands shutdown to the UI's frame
 * manager, and it keeps no state beyond the facade.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import dalbelio.ui.UIFacade;

public class ExitAction extends AbstractAction {
	UIFacade ui;
	
	public ExitAction(UIFacade ui) {
		this.ui=ui;
		this.putValue(Action.NAME,"Exit");
		this.putValue(Action.SHORT_DESCRIPTION,"Exit DalbeLio");
		this.putValue(Action.LONG_DESCRIPTION,"Exit DalbeLio");
		this.putValue(Action.MNEMONIC_KEY, new Integer('X'));
	}

	public void actionPerformed(ActionEvent e) {
        ui.getFrameManager().shutdown();
	}
}
