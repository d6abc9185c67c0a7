/*
 * Holds one JDBC connection built from the config's host, port, database name, user and password,
 * with a PostgreSQLHandler producing the URL and connection properties. getConnection opens it on
 * first use and returns the same object until disconnect closes it and clears the field. A second
 * connect always closes the current connection before opening a new one.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.AbstractConfig;
import ddbj.jfexcel.util.FxLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public class DBConnect {
	private Connection connection	= null;
	/** 設定ファイル */
	private AbstractConfig conf		= null;
	/** log */
	private FxLog logger = FxLog.getInstance();

	public DBConnect(AbstractConfig conf) {
		this.conf = conf;
	}

	/**
	 * @return コネクション
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {
		if (null == connection) {
			connect();
		}
		return connection;
	}

	public void connect() throws SQLException {
		PostgreSQLHandler handler = new PostgreSQLHandler();
		// A missing port falls back to the handler's default, while a non-numeric port throws
		// NumberFormatException.
		if (null == conf.getPort()) {
			handler.setPort(handler.getDefaultPort());
		} else {
			handler.setPort(Integer.parseInt(conf.getPort()));
		}
		handler.setHost(conf.getHost());
		handler.setDatabase(conf.getDbname());

		try {
			connect(handler, conf.getUser(), conf.getPswd());
			logger.writeMessage((short)0,this,"connected.");
		} catch (SQLException e) {
			// The log shows only the user and URL, not the password.
			logger.writeException(this, "failed to connect.\u3000user=" + conf.getUser()
					+ ",URL=" + handler.getURL(), e);
			throw e;
		}
	}

	/**
	 * DBから切断します。
	 */
	public void disconnect() {
		if (connection != null) {
			try {
				connection.close();
				// The field is cleared only when close succeeds; if close fails, the old
				// connection stays, and getConnection will not reopen it.
				connection = null;
				logger.writeMessage((short)0,this,"connection closed.");
			} catch (SQLException se) {
				logger.writeMessage( (short)1, this, "failed to disconnect" );
			}
		}
	}

	/**
	 * JDBCドライバをロードします
	 * 
	 * @param className
	 *            JDBCドライバのクラス名
	 */
	private void loadDriver(String className) throws ClassNotFoundException {
		Class.forName(className);
	}

	private void connect(PostgreSQLHandler handler, String user, String pass)
			throws SQLException {
		// Closes any existing connection first so that the new one replaces it.
		disconnect();

		Properties props = new Properties();
		handler.getProperties(props, user, pass);
		connection = DriverManager.getConnection(handler.getURL(), props);
	}
}
