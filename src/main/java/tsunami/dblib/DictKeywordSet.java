package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * handles a list of dictionary keyword elements in the database
 *
 */
public class DictKeywordSet extends AnonymSet implements Externalizable {
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	static final long serialVersionUID = 397085825992717253L;

	/**
	 * key name to search dictionary keyword element, with the value of + String + object
	 * </p>
	 * ex, keys.put(KEY_KEYWORD, "keyword");
	 * <pre>
	 * 		DictKeywordSet dkSet = new DictKeywordSet(con, keys); // keys is an instance of PrimaryKey
	 * 		if (dkSet.getStatus()) { ... }
	 * </pre>
	 */
	public static final String KEY_KEYWORD = "keyword";

	public DictKeywordSet() {
		super();
	}

	/**
	 * constructs a dictionary keyword element set by searching with keys
	 *
	 * @param con
	 * @param keys
	 */
	public DictKeywordSet(IConnector con, PrimaryKey keys) {
		super(con);
		this.keys = keys;
		execSearch();
	}

	/**
	 * constructs a dictionary keyword element set by searching with keyword
	 *
	 * @param con
	 * @param keyword
	 */
	public DictKeywordSet(IConnector con, String keyword) {
		super(con);
		keys = new PrimaryKey();
		if (keyword != null) {
			keys.put(KEY_KEYWORD, keyword);
		}
		execSearch();
	}

	/**
	 * Searches only when a keyword key is present. Otherwise, for example when the String
	 * constructor got null, the set is marked failed with rowCount -1 and the database is never
	 * queried.
	 */
	private void execSearch() {
		if (keys.containsKey(KEY_KEYWORD)) {
			// make dictionary keyword table name
			this.tableName = makeTableName("dict_keyword");

			// build the set in the database
			rowCount = connector.makeSet(this);

			// makes element container
			makeElementContainer();
		} else {
			status   = false;
			rowCount = -1;
		}
	}

	@Override
	public boolean makeTemporaryTable() {
		try {
			IJdbcController  controller = SybDBRMIManager.getController(this.connector.getName());
			ISQLMaker        sqlMaker   = controller.getSQLMaker();
			// Each stage runs only if every earlier stage kept status true, so a failed qualify or
			// order stops the query from being executed.
			if (status) {
				String table = "%AUTH_ID_META.dict_keyword as dict_k";
				// Only the id and a lower-cased keyword are selected. Ordering by lowerkeyword
				// gives a case-insensitive order, so "Abc" and "abc" sort together.
				sqlMaker.setTemplateSQL("select dict_k.dk_id, lower(keyword) as lowerkeyword" + " from " + table);
				sqlMaker.qualify(KEY_KEYWORD, keys.get(KEY_KEYWORD));
				sqlMaker.order("lowerkeyword");
				status = sqlMaker.getStatus();
			}
			if (status) {
				BasicSQLIterater iterater = new BasicSQLIterater(new String[] { sqlMaker.getSQL() });
				// The status is read again because building the SQL text can itself fail after the
				// earlier checks passed.
				if (sqlMaker.getStatus()) {
					controller.execSQL(iterater, this);
				} else {
					status = false;
				}
			}
		} catch (Exception e) {
			// Any failure, including one from the remote controller lookup, is recorded through
			// catchException, and the current status is returned.
			catchException(e);
		}
		return status;
	}

	/**
	 * gets primary values for dictionary keyword table from the database, with the given ResultSet
	 * @param elementIndex
	 * @return PrimaryKey instance containing the primary key values
	 */
	@Override
	public PrimaryKey getPrimaryKeyFromDB(int elementIndex) {
		PrimaryKey		primaryKeys = new PrimaryKey();
		Object			obj         = null;
		// getPrimaryFields may clear status, so the result set is read only while status is still
		// true.
		ResultSet		rs          = getPrimaryFields("dk_id", elementIndex);
		if (status) {    // exist primary key
			try {
				if (rs.next()) {
					// Here the key value is stored as an Integer, while processResultSet stores
					// the same dk_id key as a Long.
					obj = rs.getInt("dk_id");
					primaryKeys.put("dk_id", new Integer(((Integer)obj).intValue()));
				} else {
					// An element index with no matching row marks the set failed and returns an
					// empty key.
					status = false;
				}
			} catch (SQLException  sqle) {
				status = false;
				StringBuffer buffer = new StringBuffer("SQL exception occuarred.\n");
				buffer.append("(" ).append(sqle.getMessage()).append(")\n");
				buffer.append("SQL: Executed by getPrimaryFields method.");
				err.throwError(buffer.toString());
			}
		}
		return primaryKeys;
	}

	/**
	 * determines whether a given element is a member of the found set
	 *
	 * @param elm AnonymElm instance for the target element
	 * @return true when <code>elm</code> satisfies member conditions
	 */
	@Override
	public final boolean isMyElement(AnonymElm elm) {
		return elm != null && elm instanceof DictKeywordElm;
	}

	/**
	 * makes a DictKeywordElm element instance
	 *
	 * @param con		IConnector instance
	 * @param keys       PirmaryKey instance which represents a primary key
	 * @return DictKeywordElm instance
	 */
	@Override
	protected final AnonymElm makeElement(IConnector con, PrimaryKey keys) {
		return new DictKeywordElm(con, keys);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
	}

	@Override
	public void processResultSet(ResultSet rs, int timeout) throws SQLException {
		catchSQLWarning(rs.getWarnings());

		// Clears elements from any earlier search before refilling. rowCount stays -1 until every
		// row has been read.
		reset();
		rowCount = -1;
		ResultSetUtility rsu = new ResultSetUtility(rs);

		int i = 0;
		while (rsu.next()) {
			Long id = rsu.getIDField("dk_id");

			PrimaryKey newKeys = new PrimaryKey();
			newKeys.put("dk_id", id);

			// The stored index is the row's position in the lower-cased keyword order, counted
			// from 0.
			elms.add(new AnonymElmContainer(new DictKeywordElm(connector, newKeys), new Integer(i)));
			i++;
		}
		// An empty result gives a rowCount of 0, not -1.
		rowCount = elms.size();
		rsu.close();
	}

}
