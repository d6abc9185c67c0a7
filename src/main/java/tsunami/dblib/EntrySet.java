package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.UnitableAnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * EntrySet provides the entry record extraction method.
 * Retrieving mechanism for the set of sequence entities by entity ID set by limit keys.
 */
public class EntrySet extends UnitableAnonymSet
		implements Externalizable, IUnitableOnDB {

	static final long serialVersionUID = 909910486469684345L;

	/**
	 * The constant representing the accession numbers of this entry
	 */
	public final static String KEY_ACCESSION = "accession";
	/**
	 * The constant representing the original locus name marked in the entry record
	 */
	public final static String KEY_LOCUS = "locus";
	/**
	 * The constant representing part number of segments bound to a constant accession.
	 */
	public final static String KEY_SEGMENT_NUMBER = "segment_number";
	/**
	 * The constant representing the total number of segments in this entry.
	 */
	public final static String KEY_SEGMENT_TOTAL = "segment_total";	
	/**
	 * The constant representing the topology of the molecule
	 */
	public final static String KEY_TOPOLOGY = "topology";
	
	/**
	 * Constructs without limit key for test.
	 */
	public EntrySet() {
		super();
		// Used by uniteOnDB and for deserialization. No limit keys, table name or row count are
		// set here.
		this.keys = null;
	}

	/**
	 * Constructs without limit key for test.
	 * @param connector	Connector.
	 */
	protected EntrySet(IConnector connector) {
		super(connector);
	}

	/**
	 * Constructs with a primary key as limit key.
	 * @param connector	Connector.
	 * @param priKey  Primary key.
	 */
	public EntrySet(IConnector connector, PrimaryKey priKey) {
		super(connector);
		this.keys = priKey;
		// Keys and table name must be in place before connector.makeSet(this), which receives this
		// set and yields the row count.
		this.tableName = this.makeTableName("entry");
		this.rowCount = connector.makeSet(this);
		this.makeElementContainer();
	}

	/**
	 * Constructs with accession number.
	 * @param connector	Connector.
	 * @param accession Accession number.
	 */
	public EntrySet(IConnector connector, String accession,
			String locus, Integer segmentNumber, Integer segmentTotal, Integer topology) {
		super(connector);
		this.keys = new PrimaryKey();
		// Only non-null arguments become limit keys. Accession is still required, because
		// makeTemporaryTable turns status false when it is null.
		if (accession != null)
			this.keys.put(KEY_ACCESSION, accession);
		if (locus != null)
			this.keys.put(KEY_LOCUS, locus);
		if (segmentNumber != null)
			this.keys.put(KEY_SEGMENT_NUMBER, segmentNumber);
		if (segmentTotal != null)
			this.keys.put(KEY_SEGMENT_TOTAL, segmentTotal);
		if (topology != null)
			this.keys.put(KEY_TOPOLOGY, topology);
		this.tableName = this.makeTableName("entry");
		this.rowCount = connector.makeSet(this);
		this.makeElementContainer();
	}

	/**
	 * Retrieves the set of sequence entities reduced by internal ID.
	 * @return Operation succeeded or not.
	 */
	public boolean makeTemporaryTable() {
		try {
			IJdbcController control = SybDBRMIManager.getController(this.connector.getName());
			ISQLMaker maker = control.getSQLMaker();
			if (this.status == true) {
				// The accession condition decides status. Locus, segment and topology keys are
				// qualified after it.
				maker.setTemplateSQL("select entr.ac_id from %AUTH_ID_META.entry as entr");
				// Accession number
				status = this.setConditionForAccession(maker, (String)this.keys.get(KEY_ACCESSION));
				Object locus = null;
				Object no = null;
				Object total = null;
				Object topology = null;
				// Locus name
				maker.qualify(KEY_LOCUS, (String)keys.get(KEY_LOCUS));
				// Part No
				maker.qualify(KEY_SEGMENT_NUMBER, (Integer)keys.get(KEY_SEGMENT_NUMBER));
				// Total Part No
				maker.qualify(KEY_SEGMENT_TOTAL, (Integer)keys.get(KEY_SEGMENT_TOTAL));
				// Topology
				maker.qualify(KEY_TOPOLOGY, (Integer)keys.get(KEY_TOPOLOGY));
				// order
				maker.order("entr." + KEY_ACCESSION);
				// Rows are ordered by accession and then locus, the same order uniteOnDB uses when
				// it fills a united set.
				maker.order("entr." + KEY_LOCUS);
			}
			if (this.status == true) {
				BasicSQLIterater sql = new BasicSQLIterater(new String[]{maker.getSQL()});
				// The maker's status is checked only after the whole statement is built, so a
				// rejected condition stops execution.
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
	 * Retrieves the primary key for the device.
	 * @param resultSetIndex Index for the result set.
	 * @return  Primary key.
	 */
	public PrimaryKey getPrimaryKeyFromDB(int resultSetIndex) {
		PrimaryKey key = new PrimaryKey();
		Integer id = null;
		ResultSet result = this.getPrimaryFields("ac_id", resultSetIndex);
		if ((this.status == true) && (result != null)) {
			try {
				if (result.next() == true) {
					id = new Integer(result.getInt("ac_id"));
					key.put("ac_id", id);
				} else {
					// With no row, status turns false and an empty key is returned. This method
					// never returns null.
					this.status = false;
				}
			} catch (SQLException e) {
				this.status = false;
				StringBuffer buffer = new StringBuffer("SQL exception occuarred.\n");
				buffer.append("(" + e.getMessage() + ")\n");
				buffer.append("SQL: Executed by getPrimaryFields method.");
				this.err.throwError(buffer.toString());
			}
		}
		return key;
	}

	public final boolean isMyElement(AnonymElm elm) {
		return (elm != null) && (elm instanceof EntryElm);
	}

	protected final AnonymElm makeElement(IConnector connector, PrimaryKey priKey) {
		return new EntryElm(connector, priKey);
	}

	/**
	 * Unifies two sets in local memory.
	 * @param set1 AnonymSet
	 * @param set2 AnonymSet
	 * @param operator Unification operator.
	 * @return  Result set.
	 */
	public static final EntrySet unite(EntrySet set1, EntrySet set2,
			byte operator) {
		EntrySet rtnSet = null;
		// A set united with itself is returned as it is, whatever the operator.
		if (set1 == set2)
			rtnSet = set1;
		else if ((set1.connector != null) && (set2.connector != null)
				&& (set1.connector.equals(set2.connector))) {
			rtnSet = (EntrySet)set1.connector.unite(set1, set2, operator);
			// The outcome is recorded on set1, not on the returned set.
			set1.status = set1.connector.getStatus();
			if (set1.getStatus() == false)
				rtnSet = null;
			else
				rtnSet.makeElementContainer();
		}
		return rtnSet;
	}

	/**
	 * Unifies two sets (on database secondary memory).
	 * @param unitable AnonymSet
	 * @param operator Unification operator.
	 * @return  Result set.
	 */
	public final IUnitableOnDB uniteOnDB(IUnitableOnDB unitable, byte operator) {
		EntrySet rtnSet = null;
		if (unitable instanceof EntrySet) {
			StringBuffer buffer = null;
			EntrySet set2 = (EntrySet)unitable;
			// make uniting table
			rtnSet = new EntrySet();
			rtnSet.connector = this.connector;
			rtnSet.tableName = rtnSet.makeTableName("entry");
			rtnSet.createTempTable("ac_id int not null");
			this.status = rtnSet.getStatus();
			// execute join SQL
			if (this.status == true) {
				// A second table, "#TMP" plus the result table name, holds the union or
				// intersection before it is copied into the result table.
				buffer = new StringBuffer("create table #");
				buffer.append("TMP").append(rtnSet.tableName);
				buffer.append(" ( ac_id int not null)");
				((SybDBConnector)this.connector).actionSQL(buffer.toString());
				this.status = this.connector.getStatus();
			}
			if (this.status == true) {
				// 2: union, 1: intersection
				if (operator == 2) {
					buffer = new StringBuffer("insert #");
					buffer.append("TMP").append(rtnSet.tableName);
					buffer.append("(ac_id)\n");
					buffer.append("select ac_id from #" + this.tableName);
					buffer.append("\nunion\n");
					buffer.append("select ac_id from #" + set2.tableName);
				} else if (operator == 1) {
					buffer = new StringBuffer("insert #");
					buffer.append("TMP").append(rtnSet.tableName);
					buffer.append("(ac_id)\n");
					buffer.append("select set1.ac_id from #" + this.tableName + " set1, ");
					buffer.append("#" + set2.tableName + " set2\n");
					buffer.append("where set1.ac_id = set2.ac_id");
				}
				((SybDBConnector)this.connector).actionSQL(buffer.toString());
				this.status = this.connector.getStatus();
			}
			// insert data into limit table
			if (this.status == true) {
				// Joining back to entry and ordering by accession and locus gives the united set
				// the same row order as makeTemporaryTable. The affected row count becomes its
				// rowCount.
				buffer = new StringBuffer("insert #");
				buffer.append(rtnSet.tableName);
				buffer.append("(ac_id)\n");
				buffer.append("select entry.ac_id from #");
				buffer.append("TMP").append(rtnSet.tableName).append(" tmptable, ");
				buffer.append("entry where entry.");
				buffer.append("ac_id = tmptable.ac_id" + " order by accession, " + KEY_LOCUS);
				rtnSet.rowCount = ((SybDBConnector)rtnSet.connector).actionSQL(buffer.toString());
				rtnSet.status = rtnSet.connector.getStatus();
			}
		}
		// Null when the argument is not an EntrySet. Otherwise the new set is returned, and its
		// status tells whether it was filled.
		return rtnSet;
	}

	/**
	 * Sets given accession.
	 * An accession containing a minus sign is split at the first minus sign
	 * into two parts.
	 * 
	 * @param sql Template SQL maker
	 * @param rawAcc  a raw string form of accession.
	 * @return false if no accession is given, otherwise the current status.
	 */
	protected final boolean setConditionForAccession(ISQLMaker sql,
			String rawAcc) {
		// Works on a copy of the status, so the caller decides whether to keep the result. A null
		// accession is caught below and reported as false.
		boolean status = this.status;
		try {
			// Example: "A1-A5" gives qualify("accession", "A1", "A5"), while "A1-A5-B" gives "A1"
			// and "A5-B".
			int index = rawAcc.indexOf('-');
			if (index != -1)
				sql.qualify("accession", rawAcc.substring(0, index), rawAcc.substring(index + 1));
			else
				sql.qualify("accession", rawAcc);
		}
		catch (NullPointerException ne) {
			status = false;
		}
		return status;
	}

	public void processResultSet(ResultSet resultSet, int requestType)
			throws SQLException {
		this.catchSQLWarning(resultSet.getWarnings());
		this.reset(); // clear all the information in memory
		// rowCount stays -1 while rows are read and becomes the element count only after the loop.
		this.rowCount = -1;
		ResultSetUtility result = new ResultSetUtility(resultSet);
		int index = 0;
		while (result.next() == true) {
			Long id = result.getIDField("ac_id");
			PrimaryKey key = new PrimaryKey();
			key.put("ac_id", id);
			// Each container gets its element built at once, with the row position as its index.
			this.elms.add(new AnonymElmContainer(new EntryElm(this.connector, key),
					new Integer(index)));
			index++;
		}
		this.rowCount = this.elms.size();
		result.close();
	}
}
