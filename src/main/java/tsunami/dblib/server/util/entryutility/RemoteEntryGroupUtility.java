/*
 * Runs on the AP server and answers which other groups share at least one entry with a given
 * group. Each call locks the connector, clears the error buffer, and gets the JDBC controller
 * registered under the connector's name. It fills the SQL template with the group id and collects
 * gp_name from every result row. Failures go to the error buffer rather than to the caller.
 */
package tsunami.dblib.server.util.entryutility;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.dblib.util.entryutility.IEntryGroupUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

/**
 * The entry group utility of the AP server.
 */
public class RemoteEntryGroupUtility extends RemoteEntryListOperator implements IEntryGroupUtility {

	private static final long serialVersionUID = 5310622780263343861L;

	/** names of the other groups holding an entry of the group %gp_id. */
	private static final String SQL_RELATED_GROUPS =
		"SELECT DISTINCT grou.gp_name FROM %AUTH_ID_META.link_ac_gp AS link1"
		+ " INNER JOIN %AUTH_ID_META.link_ac_gp AS link2 ON link1.ac_id = link2.ac_id"
		+ " INNER JOIN %AUTH_ID_META.groups AS grou ON link2.gp_id = grou.gp_id"
		+ " WHERE link1.gp_id = %gp_id AND link2.gp_id <> %gp_id"
		+ " ORDER BY grou.gp_name";

	public RemoteEntryGroupUtility(IConnector conn) throws RemoteException {
		super(conn);
	}

	/**
	 * returns the names of the groups that share entries with the group gp_id.
	 */
	public String[] getGroupNamesRelatedTo(long gp_id) throws RemoteException {
		// Final so that the anonymous result handler can add to it.
		final List names = new ArrayList();
		// Calls that use the same connector run one at a time, so they also share its error buffer
		// and SQL maker one at a time.
		synchronized (connector) {
			clearErrorBuffer();
			try {
				IJdbcController controller = SybDBRMIManager.getController(connector.getName());
				ISQLMaker sqlMaker = controller.getSQLMaker();
				sqlMaker.setTemplateSQL(SQL_RELATED_GROUPS);
				// Fills %gp_id, which the template uses both to pick the group's entries and to
				// exclude the group itself.
				sqlMaker.equip("gp_id", new Long(gp_id));
				BasicUpdateCountHandler handler = new BasicUpdateCountHandler() {
					// DISTINCT in the SQL gives each related group once, even when it shares many
					// entries, and the rows arrive sorted by name.
					public void processResultSet(ResultSet resultSet, int index) throws SQLException {
						ResultSetUtility utility = new ResultSetUtility(resultSet);
						while (utility.next()) {
							names.add(utility.getStringField("gp_name"));
						}
					}
				};
				controller.execSQL(new BasicSQLIterater(new String[] {sqlMaker.getSQL()}), handler);
			} catch (Exception e) {
				// The exception is only recorded, so the caller gets whatever names were collected
				// before it, which may be an empty array.
				errBuf.addStackTrace(e, ILevelInfo.LV_FATAL, "[RemoteEntryGroupUtility#getGroupNamesRelatedTo]");
			}
		}
		return (String[]) names.toArray(new String[names.size()]);
	}
}
