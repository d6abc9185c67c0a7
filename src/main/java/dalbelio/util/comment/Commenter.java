package dalbelio.util.comment;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.HiRDB8Handler;

import dalbelio.util.reference.CheckReferenceEngine;

/**
 * Class for checking the cross-reference.
 * 
 */
public class Commenter {

	/** Application name */
	private final String APP_NAME = "commenter";
	/** HiRDB server name */
	private String serverName = "dbserver.example";
	/** HiRDB port number */
	private int port = 22200;
	/** User name */
	private String username = "sampleuser";
	/** Password of HiRDB user */
	private String passwd = "YOUR_PASSWORD";
	/** Schema name for commenter */
	private String schema = "hiuser";
	
	/**
	 * Main method
	 * 
	 * @param String args[] - Not used.
	 */
	public static void main(String args[]) throws Exception{
		// The args are ignored; connection settings come only from the fields.
		Commenter commenter  = new Commenter();
		commenter.run_dummy();
	}	
	
	public void run_dummy() throws Exception {
		Connection jdbccon = null;
		
		/** Load JDBC driver */
		try {
			// Loading the driver class registers it with DriverManager before getConnection is
			// called.
			Class.forName( "JP.co.Hitachi.soft.HiRDB.JDBC.HiRDBDriver" );
		}
		catch(ClassNotFoundException ce) {
			throw new ClassNotFoundException("can't find jdbc driver : " + ce.getMessage()); 
		}
		
		/** Set URL of HiRDB */
		HiRDB8Handler hiRDB = new HiRDB8Handler();
		hiRDB.setHost(serverName);
		hiRDB.setPort(port);
		hiRDB.setUapName(APP_NAME + "/" + username);
		// Passed to the handler as a client environment setting for the connection.
		hiRDB.setEnvVars("PDBLKF=1024");
		
		/** Create connection */
		jdbccon = DriverManager .getConnection(hiRDB.getURL(), hiRDB.getProperties(new Properties(), username, passwd));
		// Autocommit is off, yet nothing is committed before close.
		jdbccon.setAutoCommit(false);

		/** Create commandline commenter */
		CheckReferenceEngine commander = new CheckReferenceEngine();
		commander.setSchema(schema);
		commander.setWithId(true);
		ArrayList dspinputlist = new ArrayList();
		// A range input, parsed by makeSortedAcIdList into the accession IDs from AG100010 through
		// AG100020.
		dspinputlist.add("AG100010-AG100020");
		commander.exec(jdbccon, dspinputlist);
		
		/** Release connection */
		jdbccon.close();
	}
}
