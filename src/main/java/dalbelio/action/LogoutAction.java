/*
 * Logs out by running the connected worker's discharge over the processor's own connection, using
 * the schema and user the processor reports, then disconnects the processor.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.Action;

import dalbelio.sql.SqlProcessor;
import dalbelio.ui.UIFacade;
import dalbelio.util.charge.DisChargeEngine;

public class LogoutAction extends ActionBase {
    public static final String SIGNITURE="LogoutAction";

	public LogoutAction(UIFacade facade) {
		super(facade);
		this.putValue(Action.NAME,"Log out");
		this.putValue(Action.SHORT_DESCRIPTION,"Log out");
		this.putValue(Action.LONG_DESCRIPTION,"Log out");
		this.putValue(Action.MNEMONIC_KEY,new Integer('O'));
	}

	protected void act(ActionEvent e) {
        UIFacade ui=getUI();
        SqlProcessor processor=ui.getProcessor();
        
        // A SQLException from the discharge jumps to the catch, so the processor stays connected;
        // a SQLException from disconnect is reported the same way.
        try {
			// run the discharge for the connected worker before disconnecting
			Connection con = processor.getConnection();
			String schema=processor.getConnectedSchema();
			String user=processor.getConnectedUser();
			// Unlike login, no new connection is opened here, so the discharge has to come before
			// disconnect.
			DisChargeEngine engine=new DisChargeEngine();
			engine.setSchema(schema);
			engine.setWorker(user);
			engine.execByWorker(con);
			
            processor.disconnect();
        } catch (SQLException ee) {
            ui.reportError("Failed to disconnect.",ee);
        }
	}

	protected Object getSigniture() {
		return SIGNITURE;
	}
}
