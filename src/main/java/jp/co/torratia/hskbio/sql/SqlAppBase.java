/*
 * Command-line base that runs a list of SQL strings over JDBC and hands each result to a subclass
 * for output. init copies the arguments into a Vector and strips the options it knows, setting
 * connection fields, the output stream and debug mode; anything left over is rejected. It must run
 * before exec for the options to take effect. exec loads the driver, builds the URL, connects,
 * runs every string from getSql in order and walks all results of each. Subclasses supply the SQL,
 * the jar name for the help text and the two printers. exec reports errors on err instead of
 * throwing them.
 */
package jp.co.torratia.hskbio.sql;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Vector;

import jp.co.torratia.hskbio.sql.handler.DriverHandler;
import jp.co.torratia.hskbio.sql.handler.DriverHandlerFactory;

public abstract class SqlAppBase {
    public static final String DEFAULT_DRIVER =
	"com.sybase.jdbc2.jdbc.SybDriver";
    public static final int PORT = 4100;

    protected boolean debug = false;
    protected String driver = DEFAULT_DRIVER;
    protected String host = "localhost";
    protected int port = PORT;
    protected String database = "ddbj";
    protected String user = "sa";
    protected String pswd = "";
    /**
     * getSql runs while this base class is being constructed, before subclass field initializers
     * and constructor bodies, so an override sees subclass fields at their default values.
     */
    protected String[] sql = getSql();

    /**
     * Results go to out, which -o can replace with a file; failures and debug messages go to err.
     */
    protected PrintStream out = System.out;
    protected PrintStream err = System.err;

    protected static void loadDriver(String jdbcClassName)
	throws ClassNotFoundException {
	// Loading the class runs its static initializer, which by JDBC convention registers the driver
	// that DriverManager.getConnection later looks up.
	Class.forName(jdbcClassName);
    }

    protected static String getURL(String jdbcClassName,
				   String host, int port,
				   String database) {
	// The handler is chosen by driver class name, and host, port and database must be set on it
	// before getURL assembles them.
	DriverHandler handler = DriverHandlerFactory.getHandler(jdbcClassName);
	handler.setHost(host);
	handler.setPort(port);
	handler.setDatabase(database);
	return handler.getURL();
    }

    protected static Connection getConnection(String url,
					      String user, String pswd)
	throws SQLException {
	return DriverManager.getConnection(url, user, pswd);
    }

    protected static Statement getStatement(Connection con)
	throws SQLException {
	return con.createStatement();
    }

    public void exec() {
	try {
	    // Load the JDBC driver
	    printDebugMessage("Loading JDBC driver: " + driver);
	    loadDriver(driver);

	    // Get a connection
	    String url = getURL(driver, host, port, database);
	    printDebugMessage("Making connection to: " + url);
	    Connection con = getConnection(url, user, pswd);

	    // Execute the queries
	    Statement stmt = getStatement(con);
	    for (int i = 0; i < sql.length; i++) {
		boolean ret = stmt.execute(sql[i]);

		// Print warnings.
		SQLWarning warnings = stmt.getWarnings();
		// JDBC clears a statement's warnings each time it is executed, so only warnings from
		// sql[i] are reported.
		if (warnings != null) {
		    printSQLWarnings("Warning:", warnings);
		}

		// Do while some queries have results left to print.
		int rsNum = 0;
		int updCount = stmt.getUpdateCount();
		// getUpdateCount is -1 for a ResultSet or when no results are left. Example: "update;
		// select" gives ret=false, count=3, so printUpdateCount(i,0,3); then true and -1, so
		// printResultSet(i,1,rs); then false and -1, so the loop ends.
		while (ret || updCount != -1) {
		    if (updCount != -1) { // not a SELECT
			printUpdateCount(i, rsNum, updCount);
		    }
		    else { // SELECT
			printResultSet(i, rsNum, stmt.getResultSet());
		    }
		    // getMoreResults closes the current ResultSet, so printResultSet must finish reading
		    // rs before it returns.
		    ret = stmt.getMoreResults();
		    updCount = stmt.getUpdateCount();
		    rsNum++;
		}
	    }

	    // Close the connection to the database 
	    printDebugMessage("Closing connection.");
	    stmt.close(); 

	    con.close();
	}
	catch (ClassNotFoundException ex) {
	    printException("Failed to load JDBC driver:", ex);
	}
	catch (SQLException ex) {
	    printSQLException("Failed to execute SQL:", ex);
	}
	catch (IOException ex) {
	    // Only the subclass printers declare IOException.
	    printException("Failed to write result:", ex);
	}
	finally {
	    // This flushes without closing, so output written to a -o file reaches it even when exec
	    // failed partway.
	    out.flush();
	}
    }

    protected void printSQLException(String message, SQLException ex) {
	err.println(message);
	// Walks the chain through getNextException; with debug set, each link prints a full stack
	// trace.
	while (ex != null) {
	    if (debug) {
		ex.printStackTrace(err);
	    }
	    else {
		err.println(ex.toString());
	    }
	    ex = ex.getNextException();
	}
    }

    protected void printSQLWarnings(String message, SQLWarning warnings) {
	// SQLWarning extends SQLException, so a warning chain prints the same way as an error chain.
	printSQLException(message, warnings);
    }

    protected void printException(String message, Throwable ex) {
	err.println(message);
	if (debug) {
	    ex.printStackTrace(err);
	}
	else {
	    err.print(ex.toString());
	}
    }

    protected void printDebugMessage(String message) {
	if(debug) {
	    err.println(message);
	}
    }

    protected abstract void printUpdateCount(int sqlId, int rsId,
					     int count)
	throws IOException, SQLException;
    protected abstract void printResultSet(int sqlId, int rsId,
					   ResultSet rs)
	throws IOException, SQLException;

    protected abstract String[] getSql();
    protected abstract String getJarName();

    private Vector toVector(Object[] a) {
	// A Vector copy lets doInit remove consumed options without touching the caller's array.
	Vector v = new Vector(a.length);
	for (int i = 0; i < a.length; i++) {
	    v.addElement(a[i]);
	}
	return v;
    }

    protected void init(String[] args) throws IllegalArgumentException {
	Vector v = toVector(args);
	doInit(v);
	// Example: "-U u1 extra -d db1" leaves only "extra", so this throws "Unknown argument: extra".
	if (v.size() > 0) {
	    throw new IllegalArgumentException(
		"Unknown argument: " + (String)v.elementAt(0));
	}
    }

    protected String consumeArg(Vector argv, int ind) {
	String arg = (String)argv.elementAt(ind);
	// Removal shifts later elements left, so the same index then holds the option's value; doInit
	// relies on this by consuming at i twice. A flag given as the last argument makes elementAt
	// throw ArrayIndexOutOfBoundsException.
	argv.removeElementAt(ind);
	return arg;
    }

    protected void doInit(Vector argv) throws IllegalArgumentException {
	// i advances only past unknown arguments; a known option is removed instead, so the next one
	// moves to index i.
	for (int i = 0; i < argv.size(); ) {
	    String arg = (String)argv.elementAt(i);
	    if (arg.equals("-o")) {
		// 出力ストリーム
		consumeArg(argv, i);
		String fileName = "";
		try {
		    fileName = consumeArg(argv, i);
		    out = new PrintStream(new FileOutputStream(fileName));
		}
		catch (IOException ex) {
		    throw new IllegalArgumentException(
			"Failed to open file " + fileName + ": " + ex.toString());
		}
	    }
	    else if (arg.equals("-U")) {
		// ユーザ
		consumeArg(argv, i);
		user = consumeArg(argv, i);
	    }
	    else if (arg.equals("-P")) {
		// パスワード
		consumeArg(argv, i);
		pswd = consumeArg(argv, i);
	    }
	    else if (arg.equals("-h")) {
		// データベースアドレス
		consumeArg(argv, i);
		host = consumeArg(argv, i);
	    }
	    else if (arg.equals("-d")) {
		// データベース名
		consumeArg(argv, i);
		database = consumeArg(argv, i);
	    }
	    else if (arg.equals("-p")) {
		// ポート番号
		consumeArg(argv, i);
		String portNoStr = "?";
		int portNo = 0;
		try {
		    portNoStr = consumeArg(argv, i);
		    // "-p 5000" sets port to 5000; "-p abc" raises "Invalid port number: abc" and leaves
		    // port unchanged.
		    portNo = Integer.parseInt(portNoStr);
		    port = portNo;
		}
		catch (NumberFormatException ex) {
		    throw new IllegalArgumentException(
			"Invalid port number: " + portNoStr);
		}
	    }
	    else if (arg.equals("-j")) {
		// JDBCドライバ
		consumeArg(argv, i);
		driver = consumeArg(argv, i);
	    }
	    else if (arg.equals("--debug")) {
		// デバッグモード
		consumeArg(argv, i);
		debug = true;
	    }
	    else if (arg.equals("--help")) {
		// ヘルプ
		help(out);
		// The help text goes to the current out, which may already be a file if -o came earlier,
		// and the JVM exits without processing the remaining arguments.
		System.exit(0);
	    }
	    else {
		i++;
	    }
	}
    }

    protected void help(PrintStream out) {
	out.println("Usage: java -jar " + getJarName() + " [options]");
	out.println("Options:");
	out.println("  --debug : print debug information");
	out.println("  --help : print this help message");
	out.println("  -o output : file name to write result");
	out.println("  -h hostname : host of database server");
	out.println("  -p port : port number of database server");
	out.println("  -d database : database name");
	out.println("  -j driver : JDBC driver's full qualified class name");
	out.println("  -U user : user name to log in database");
	out.println("  -P password : password to log in database");
    }
}
