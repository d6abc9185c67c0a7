package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import tsunami.util.SQLMaker;

/**
 * EntrySet constructing the sequence entity set for a given Sakura ID.
 */

public class EntrySetBySakuraID extends EntrySet implements Externalizable {
	static final long serialVersionUID = 2158695333743043962L;

	/**
	 * Sakura ID
	 */
	private String sakuraID = null;

	/**
	 * Constructs an instance to retrieve entries registered under a Sakura ID.
	 */
	public EntrySetBySakuraID() {
		super();
	}

	/**
	 * Constructs an instance to retrieve entries registered under the given Sakura ID.
	 * @param connector	Connector.
	 * @param sakuraID Sakura ID.
	 */
	public EntrySetBySakuraID(IConnector connector, String sakuraID) {
		super(connector);
		this.keys = null;
		this.sakuraID = sakuraID;
		this.tableName = this.makeTableName("entSakuraID");
		this.rowCount = connector.makeSet(this);
		this.makeElementContainer();
	}

	public boolean makeTemporaryTable() {
		// The table is made first and then filled by a single insert, so no result set is read.
		SQLMaker maker = new SQLMaker();
		this.rowCount = -1;
		if (this.status == true) {
			this.createTempTable("ac_id int not null");
		}
		if (this.status == true) {
			// Only entries with a manager row for this Sakura ID are copied.
			maker.setTemplateSQL("insert #%tableName (ac_id)" +
					" select entry.ac_id from entry, manager" +
					" where entry.ac_id = manager.ac_id");
			maker.equipAsTable("tableName", this.tableName);
			maker.qualify("manager.sakura_id", this.sakuraID);
			this.rowCount = ((SybDBConnector)this.connector).actionSQL(maker.getSQL());
			// A count of -1 or a failed connector marks the set failed, with rowCount -1. Zero
			// matching rows is still success.
			if ((this.rowCount == -1) || (this.connector.getStatus() == false)) {
				this.status = false;
				this.rowCount = -1;
			} else {
				this.status = true;
			}
		}
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The Sakura ID follows the superclass state, and readExternal reads it in the same order.
		out.writeObject(this.sakuraID);
	}

	/**
	 * {@inheritDoc}
	 */
	public void readExternal(ObjectInput in)
			throws IOException, ClassNotFoundException {
		super.readExternal(in);
		this.sakuraID = (String)in.readObject();
	}
}
