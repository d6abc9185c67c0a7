/*
 * Logs in by reading connection details from the UI, building connection properties and opening
 * the shared processor connection, then runs the worker's discharge on a second connection. SQL
 * failures are reported as a failed connection, and any other exception falls through to
 * ActionBase's general error report. Nothing happens when no login info is returned.
 */
package dalbelio.action;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.swing.Action;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

import dalbelio.sql.SqlProcessor;
import dalbelio.ui.ConnectInfo;
import dalbelio.ui.UIFacade;
import dalbelio.util.charge.DisChargeEngine;

public class LoginAction extends ActionBase {
    public static final String SIGNITURE="LoginAction";
	
	public LoginAction(UIFacade facade) {
		super(facade);
		this.putValue(Action.NAME,"Log in");
		this.putValue(Action.SHORT_DESCRIPTION,"Log in");
		this.putValue(Action.LONG_DESCRIPTION,"Log in");
		this.putValue(Action.MNEMONIC_KEY,new Integer('I'));
	}

	protected void act(ActionEvent e) {
        UIFacade ui=getUI();
        SqlProcessor processor=ui.getProcessor();
        ConnectInfo info=ui.getLoginInfo();
		
		if (info!=null) {
            // host is given as "host/database"
            String host=info.getHost();
			// The host must contain a slash: for "dbhost/biodb" the slash is at 6, giving host
			// "dbhost" and database "biodb"; with no slash indexOf gives -1 and substring throws,
			// which ActionBase reports.
			int slash=host.indexOf("/");
			String host_=host.substring(0,slash);
			String database=host.substring(slash+1);
            String port=info.getPort();
            String user=info.getUser();
			String pswd=info.getPswd();
            String schema=info.getSchema();
            String applicationName = "DalbeLio/" + user;
			
			PostgreSQLHandler h=new PostgreSQLHandler();
			h.setHost(host_);
			// Integer.valueOf throws NumberFormatException for a null or non-numeric port, before
			// any connection is tried.
			h.setPort(Integer.valueOf(port));
			h.setDatabase(database);
			Properties properties=h.getProperties(new Properties(),user,pswd);
			String url=h.getURL();

			// These settings run after getProperties, so they replace any same-named entries it
			// set.
			if (host_!=null) {
				properties.setProperty("host",host_);
			}

			if (port!=null) {
				properties.setProperty("port",port);
			}

            if (schema!=null) {
                properties.setProperty("schema", schema);
            }
            
            if (user!=null) {
                properties.setProperty("user", user);
            }

			// Tags the session with the application and user, e.g. "DalbeLio/curator".
			properties.setProperty("uapname",
                applicationName);

            if (properties!=null) {
                try {
                    // The processor's connection and the one below are separate; the discharge
                    // runs on its own connection, which is closed once the discharge returns.
                    processor.connect(url,properties);
                	Connection con = DriverManager.getConnection(url,properties);
                	try {
                	
					DisChargeEngine engine=new DisChargeEngine();
					engine.setSchema(schema);
					engine.setWorker(user);
					engine.execByWorker(con);
                	} finally {
                		con.close();
                	}
                	
                } catch (SQLException ee) {
                    ui.reportError("Failed to connect.",ee);
                }
            }
        }
	}

	protected Object getSigniture() {
		return SIGNITURE;
	}
}
