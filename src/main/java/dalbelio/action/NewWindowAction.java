/*
 * Menu action labelled New that opens one more main window on each activation, with every window
 * sharing the facade's frame manager.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import dalbelio.ui.FrameManager;
import dalbelio.ui.MainFrame;
import dalbelio.ui.UIFacade;

public class NewWindowAction extends AbstractAction {
	UIFacade ui;

	public NewWindowAction(UIFacade ui) {
		this.ui=ui;
		this.putValue(Action.NAME,"New");
		this.putValue(Action.SHORT_DESCRIPTION,"Create new window");
		this.putValue(Action.LONG_DESCRIPTION,"Create new window");
		this.putValue(Action.MNEMONIC_KEY, new Integer('N'));
	}

	public void actionPerformed(ActionEvent e) {
        FrameManager frameManager=ui.getFrameManager();
		MainFrame frame=new MainFrame(frameManager);

		// pack sizes the frame to its components' preferred sizes before it is shown.
		frame.pack();
		frame.show();
	}
}
