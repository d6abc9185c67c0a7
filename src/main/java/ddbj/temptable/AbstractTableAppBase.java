/*
 * Holds the pieces shared by the table command-line tools: a static exit status, an error
 * reporter, the six database connection options, and a helper that turns parsed options into an
 * open DBConnect. A tool's main builds its option set from getConnectOption, parses arguments,
 * then calls getDBConnect. The status starts at ERROR and becomes SUCCESS only when the caller
 * sets it after its work completes.
 */
package ddbj.temptable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.commandline.ArgumentSet;
import jp.co.torratia.hskbio.commandline.Option;
import jp.co.torratia.hskbio.commandline.OptionArgument;

public abstract class AbstractTableAppBase {

	protected static final int SUCCESS = 0;
	protected static final int ERROR   = 1;

	/**
	 * Static and shared by the whole process; each main resets it to ERROR first and hands it to
	 * System.exit.
	 */
	protected static int status = ERROR;

	protected static void exceptionError(String header, Throwable t){
		System.err.println("Error: " + header);
		t.printStackTrace(System.err);
		status = ERROR;
	}

	/**
	 * The list order user, password, host, port, schema, database is relied on, since callers
	 * fetch these options by index 0 to 5.
	 */
	protected static List getConnectOption(){

		List result = null;

		Option user = new Option();
		user.setName("U");
		user.setRequired(2);
		user.setValued(2);
		user.setValueName("user_name");
		user.setDescription("Login user name of database");

		Option password = new Option();
		password.setName("P");
		password.setRequired(2);
		password.setValued(2);
		password.setValueName("password");
		password.setDescription("Login user password of database");
	
		Option hostname = new Option();
		hostname.setName("H");
		hostname.setRequired(1);
		hostname.setValued(2);
		hostname.setValueName("host_name");
		hostname.setDescription("Host Name");

		Option port = new Option();
		port.setName("p");
		port.setRequired(1);
		port.setValued(2);
		port.setValueName("port");
		port.setDescription("Port Number");
	
		Option schema = new Option();
		schema.setName("S");
		schema.setRequired(1);
		schema.setValued(2);
		schema.setValueName("schema");
		schema.setDescription("Schema");
	
		Option database = new Option();
		database.setName("d");
		database.setRequired(2);
		database.setValued(2);
		database.setValueName("database_name");
		database.setDescription("Database Name");

		result = new ArrayList();
		result.add(user);
		result.add(password);
		result.add(hostname);
		result.add(port);
		result.add(schema);
		result.add(database);

		return result;
	}

	protected static DBConnect getDBConnect(String appName, ArgumentSet argSet) throws ClassNotFoundException, SQLException {

		//ログインユーザ名
		String user = argSet.getFirstOption("U").getValue ();
	
		//ログインパスワード
		String passwd = argSet.getFirstOption("P").getValue ();

		//ポート番号
		OptionArgument optPort = argSet.getFirstOption("p");
		// -1 marks an absent -p option; DBConnect.connect replaces any negative port with the
		// handler's default port and a null host with localhost. For example "-p 5433" yields port
		// 5433, while omitting both -p and -H connects to localhost on the default port.
		int port = -1;
		if(null != optPort){
			port = Integer.parseInt(optPort.getValue());
		}

		//ホスト
		OptionArgument optHost = argSet.getFirstOption("H");
		String host = null;
		if(null != optHost){
			host = optHost.getValue();
		}

		//データベース名
		String database = argSet.getFirstOption("d").getValue ();

		//コネクション生成
		DBConnect dbConnect = new DBConnect();
		try {
			dbConnect.connect(user, passwd, port, host, appName, database);
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		}

		return dbConnect;
	}
}
