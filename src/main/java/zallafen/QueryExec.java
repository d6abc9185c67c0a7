package zallafen;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens a connection to a fixed database. Subclasses must call prepareExecute before using con and
 * must close con themselves.
 */
public class QueryExec{
	
	public static String DriverName = "org.postgresql.Driver";
	
	public static String url = "jdbc:postgresql://db.example/appdb";
	public static String user = "dbuser";
	public static String pass = "CHANGE_ME";
	
	public Connection con=null;
	
	public void prepareExecute() throws Exception{
		
		Class.forName(DriverName).newInstance();
		
		con = DriverManager.getConnection(url,user,pass);

	}
}
