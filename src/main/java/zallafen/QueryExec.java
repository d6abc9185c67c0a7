package zallafen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Opens a connection to the database named by the settings file (keys url, user, pass): the file
 * given by the system property zallafen.settings, else resource/zallafen/zallafen.properties
 * under the working folder. Subclasses must call prepareExecute before using con and must close
 * con themselves.
 */
public class QueryExec{
	
	public static String DriverName = "org.postgresql.Driver";
	
	public static String SettingsFile = System.getProperty("zallafen.settings", "resource/zallafen/zallafen.properties");
	
	public static String url = "jdbc:postgresql://db.example/appdb";
	public static String user = "dbuser";
	public static String pass = "CHANGE_ME";
	
	public Connection con=null;
	
	public void prepareExecute() throws Exception{
		
		Class.forName(DriverName).newInstance();
		
		loadSettings();
		con = DriverManager.getConnection(url,user,pass);

	}

	private static void loadSettings() throws IOException{
		Properties settings = new Properties();
		InputStream in = new FileInputStream(SettingsFile);
		try{
			settings.load(in);
		}
		finally{
			in.close();
		}
		url = settings.getProperty("url", url);
		user = settings.getProperty("user", user);
		pass = settings.getProperty("pass", pass);
	}
}
