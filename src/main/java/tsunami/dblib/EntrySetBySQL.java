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
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * EntrySet with given SQL statement constructs sequence entity set for a given sequence ID set.
 */

public class EntrySetBySQL extends EntrySet implements Externalizable {
	static final long serialVersionUID = 3016873008405855597L;

	/**
	 * Query SQL
	 */
	private String searchSQL = null;
	
	/**
	 * Constructs an instance to retrieve EntryElm instances meets given SQL statement.
	 */
	public EntrySetBySQL() {
		super();
	}

	/**
	 * Constructs an instance to retrieve EntryElm instances meets given SQL statement.
	 * @param connector	Connector.
	 * @param searchSQL SQL statement for query.
	 */
	public EntrySetBySQL(IConnector connector, String searchSQL) {
		super(connector);
		this.keys = null;
		// The query must yield an ac_id column, since processResultSet reads only that. The table
		// name must be set before makeSet.
		this.searchSQL = searchSQL;
		this.tableName = this.makeTableName("entSQL");
		this.rowCount = connector.makeSet(this);
		this.makeElementContainer();
	}

	public boolean makeTemporaryTable() {
		try {
			IJdbcController control = SybDBRMIManager.getController(this.connector.getName());
			ISQLMaker maker = control.getSQLMaker();
			if (this.status == true) {
				// The statement is taken as the whole template, and no conditions are added.
				maker.setTemplateSQL(this.searchSQL); 
			}
			if (this.status == true) {
				BasicSQLIterater sql = new BasicSQLIterater(new String[]{maker.getSQL()});
				if (maker.getStatus() == true) {
					control.execSQL(sql, this);
				} else {
					this.status = false;
				}
			}
		} catch (Exception e) {
			this.catchException(e);
		}
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The query text follows the superclass state, so readExternal must read it in the same
		// order.
		this.writeLongString(this.searchSQL, out);
	}

	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException {
		super.readExternal(in);
		this.searchSQL = this.readLongString(in);
	}

	/**
	 * Retrieves the element, creating it from the primary key if the container holds none.
	 * @param index Index to refer the element.
	 * @return The element, or null.
	 */
	public AnonymElm getElement(int index) {

		Object execute = null;
		AnonymElm element = null;
		if ((this.status == true)
				&& (this.elms.size() > index)) {
			AnonymElmContainer container = (AnonymElmContainer)this.elms.elementAt(index);
			try {
				// Containers filled by processResultSet hold only a key. For them the element is
				// built from the key on first access and stored for later calls. An index past the
				// end, or status false, gives null.
				element = container.getElm();
			} catch (ClassCastException c) {
				element = this.makeElement(this.connector, container.getPrimaryKey());
				if (element != null) {
					container.setElement(element);
				}
			}
		}

		return element;
	}
	
	public void processResultSet(ResultSet resultSet, int requestType)
			throws SQLException {
		this.catchSQLWarning(resultSet.getWarnings());
		this.reset(); // clear all the information in memory
		this.rowCount = -1;
		ResultSetUtility result = new ResultSetUtility(resultSet);
		int index = 0;
		while (result.next() == true) {
			Long id = result.getIDField("ac_id");
			PrimaryKey key = new PrimaryKey();
			key.put("ac_id", id);
			// Only keys are stored here, and elements are built later in getElement.
			this.elms.add(new AnonymElmContainer(key, new Integer(index)));
			index++;
		}
		this.rowCount = this.elms.size();
		result.close();
	}
}
