/*
 * Serves as the shared base for the mail commands. It holds the file path and database settings
 * given at construction, plus the tag lines that frame each mail in the exchange file, the status
 * names and the return codes. Subclasses implement exec. Before preparing SQL they pass the text
 * through replaceAuthIdMeta, and getConnection opens a connection from the stored settings.
 */
package ddbj.djmail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import jp.co.torratia.hskbio.sql.handler.PostgreSQLHandler;

public abstract class DjMailApp {

	protected final String AUTH_ID_META ="%AUTH_ID_META";

	/**
	 * Only schema has an initializer here. While schema is null or empty, replaceAuthIdMeta
	 * removes the placeholder instead of replacing it.
	 */
	protected String username, password, schema = null;
	protected String dbname, hostname;
	protected String file;
	protected int port;

	protected final int RC_OK = 0;
	protected final int RC_NG = 8;

	protected final String TAG_ID ="@@MLID";
	protected final String TAG_ADDR ="@@ADDR";
	protected final String TAG_SUBJ ="@@SUBJ";
	protected final String TAG_CCPY ="@@CCPY";
	protected final String TAG_BODY ="@@BODY";
	protected final String TAG_TERM ="/@@/";

	protected final String RETRIEVE_STATUS = "created";
	protected final String SENT_STATUS = "sent";
	protected final String SENDING_STATUS = "sending";

	//コンストラクタ
	public DjMailApp(String f, String u, String pw, int p, String n, String h) {
		this.file = f;
		this.username = u;
		this.password = pw;
		this.port = p;
		this.dbname = n;
		this.hostname = h;
	}

	// コンストラクタ
	public DjMailApp(String file) {
		this.file = file;
	}

	public abstract int exec();

	protected String replaceAuthIdMeta(String str){
		// replaceAll treats its pattern as a regex. With a schema, "%AUTH_ID_META.dj_mail" becomes
		// "schema.dj_mail"; without one, the trailing "." is a wildcard, so the placeholder and
		// the one character after it are removed, giving "dj_mail".
		if(schema != null && schema.length() != 0){
			str = str.replaceAll(this.AUTH_ID_META, schema);
		}else{
			str = str.replaceAll(this.AUTH_ID_META + ".", "");
		}
		return str;
	}

	/**
	 * The handler only supplies the URL built from host, database and port, and the credentials go
	 * straight to DriverManager.
	 */
	protected Connection getConnection() throws SQLException, ClassNotFoundException {
		Connection con = null;
		PostgreSQLHandler dbHandler = new PostgreSQLHandler();

		dbHandler.setHost(hostname);
		dbHandler.setDatabase(dbname);
		dbHandler.setPort(port);
		con = DriverManager.getConnection(dbHandler.getURL(), username, password);

		return con;
	}

}
