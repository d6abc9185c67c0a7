/*
 * Extends SqlMachine so that connecting also records the schema, user and UAP name from the
 * connection properties and creates a Temporarytablemanager on the engine's connection. allocTable
 * and freeTable pass those values to that manager and turn its error messages into an
 * SQLException. Both depend on connect having run first, since the manager is created there.
 */
package dalbelio.sql;

import ddbj.temptable.Temporarytablemanager;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jp.co.torratia.hskbio.sql.engine.SqlMachine;

/**
 * SqlMachineの機能を追加
*/

public class SqlMachineEx extends SqlMachine
{
	String schema;
	String user;
	String uap;
	Connection conn;
	private Temporarytablemanager tmpman;

	/**
	 * 接続
	 * @param host ホスト名
	 * @param prop 接続情報
	 */
	public void connect(String host, Properties prop) throws SQLException
	{
		super.connect(host, prop);
		schema = prop.getProperty(SqlProcessor.PROP_SCHEMA);
		user = prop.getProperty(SqlProcessor.PROP_USER);
		uap = prop.getProperty(SqlProcessor.PROP_UAP);
		conn = engine.getConnection();
		tmpman = new Temporarytablemanager(conn, schema);
	}

	/**
	 * 一時表確保
	 */
	public String allocTable(int con) throws SQLException
	{
		// Requests one table; a null list means failure, and throwException never returns, so the
		// get(0) below runs only on success.
		List seglist = tmpman.allocTable(user, uap, con, 1);
		if (seglist == null)
		{
			throwException(tmpman.getErrorMsgList());
		}
		return (String)seglist.get(0);
	}

	/**
	 * 一時表開放
	 */
	public void freeTable(String tabnid) throws SQLException
	{
		ArrayList tabnids = new ArrayList();
		tabnids.add(tabnid);
		// Any non-zero status from freeTable counts as failure.
		int ret = tmpman.freeTable(user, uap, tabnids);
		if (ret != 0)
		{
			throwException(tmpman.getErrorMsgList());
		}
	}

	/**
	 * ErrorMsgListの出力
	 */
	protected void throwException(List msglst) throws SQLException
	{
		// Joins every message, each followed by a newline, then always throws.
		StringBuffer buf = new StringBuffer();
		Iterator itr = msglst.iterator();
		while (itr.hasNext())
		{
			buf.append(itr.next());
			buf.append('\n');
		}
		throw new SQLException(buf.toString());
	}

	/**
	 * 接続の取得
	 */
	public Connection getConnection()
	{
		return conn;
	}
}
