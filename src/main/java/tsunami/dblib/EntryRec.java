package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * EntryRec backs the following entity:
 * <ul>
 * <li>entry</li>
 * </ul>
 * This class manages an accession for every records.
 */
public class EntryRec extends AnonymRec implements Serializable {
	/**
	 * The constant representing the accession numbers of this entry
	 */
	public final static String KEY_ACCESSION = "accession";
	/**
	 * The constant representing the original locus name marked in the entry record
	 */
	public final static String KEY_LOCUS = "locus";
	/**
	 * The constant representing the name of the type of molecules
	 */
	public final static String KEY_MOLECULE_TYPE = "molecule_type";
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
	 * The constant representing origin definition
	 */
	public final static String KEY_ORIGIN = "origin";
	/**
	 * The constant representing the date of latest update
	 */
	public final static String KEY_LAST_UPDATE = "last_update";
	/**
	 * The constant representing the version of this sequence
	 */
	public final static String KEY_SEQ_VERSION = "seq_version";
	/**
	 * The constant representing the length of this sequence
	 */
	public final static String KEY_SEQ_LEN = "seq_len";
	/**
	 * The constant representing the data to keep last_update information of referenced by metadata
	 */
	private final static String KEY_LAST_UPDATE_META = "last_update_meta";
	
	/**
	 * Template file find key to query the metadata which matches several conditions
	 * passed as fields.
	 */
	private final static String QRY_TEMPLATE = "entry.qry";
	/**
	 * Template file find key to insert a new metadata
	 */
	private final static String INS_TEMPLATE = "entry.ins";
	/**
	 * Template file find key to update the metadata which matches several conditions
	 * passed as fields.
	 */
	private final static String UPD_TEMPLATE = "entry.upd";
	/**
	 * Template file find key to delete a set of metadata
	 */
	private final static String DEL_TEMPLATE = "entry.del";

	private static final long serialVersionUID = -6578173456144902921L;
	
	/**
	 * The major key taken from the database.
	 */
	private Number acId = null;
	
	/**
	 * Constructs an object containing an entry information.
	 * @param connector	Connector.
	 */
	public EntryRec(IConnector connector) {
		super(connector);
	}

	/**
	 * {@inheritDoc}
	 */
	public int numberOfField() {
		// Ten matches the ten public KEY_ values that processResultSet fills. Keep the two in step
		// when a column is added or dropped.
		return 10;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean invokeFromDB() {
		try {
			ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			// Cleared first so that a missing or non-positive ac_id leaves no id from an earlier
			// call behind.
			this.acId = null;
			if (this.setSQLTemplate(qry, QRY_TEMPLATE, maker) == true) {
				this.acId = (Number)this.fields.get("ac_id");
				// Only a positive ac_id selects a row. A null or zero id makes status false.
				if ((this.acId != null) && (this.acId.longValue() > 0)) {
					maker.qualify("ac_id", this.acId);
					this.status = maker.getStatus();
				} else {
					this.status = false;
				}
			}
			String sql = maker.getSQL();
			this.searchBySQL(sql);
			// processResultSet begins with reset() and never sets ac_id, so the id is written back
			// here to keep the record usable by updateDB and deleteFromDB.
			this.setValue("ac_id", this.acId);
		} catch (Exception e) {
			this.catchException(e);
		}
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean invokeFromFile() {

		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean enrollToDB() {
		try {
			ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			this.acId = null;
			// Insertion is allowed only for a record that holds no ac_id yet. A record read from
			// the database or already enrolled makes status false.
			this.status = this.fields.containsKey("ac_id") == false;
			if (this.setSQLTemplate(ins, INS_TEMPLATE, maker) == true) {
				// The new id comes from issueNewID, not from the fields, and it must be positive
				// for the insert to go on.
				this.acId = this.issueNewID("ac_id");
				if ((this.status == true) && (this.acId != null) && (this.acId.longValue() > 0)) {
					maker.equip("ac_id", this.acId);
					this.status = maker.getStatus();
				} else {
					this.status = false;
				}
				if (this.status == true){
					maker.equip(KEY_ACCESSION, this.fields.get(KEY_ACCESSION));
					maker.equip(KEY_LOCUS, this.fields.get(KEY_LOCUS));
					maker.equip(KEY_MOLECULE_TYPE, this.fields.get(KEY_MOLECULE_TYPE));
					maker.equip(KEY_SEGMENT_NUMBER, this.fields.get(KEY_SEGMENT_NUMBER));
					maker.equip(KEY_SEGMENT_TOTAL, this.fields.get(KEY_SEGMENT_TOTAL));
					maker.equip(KEY_TOPOLOGY, this.fields.get(KEY_TOPOLOGY));
					maker.equip(KEY_ORIGIN, this.fields.get(KEY_ORIGIN));
					// The last_update value is bound under the last_update_meta name, so the
					// template must use that name. seq_len is never written.
					maker.equip(KEY_LAST_UPDATE_META, this.fields.get(KEY_LAST_UPDATE));
					maker.equip(KEY_SEQ_VERSION, this.fields.get(KEY_SEQ_VERSION));
					this.status = maker.getStatus();
				}
			}
			this.updateBySQL(maker.getSQL());
			if (this.status == true) {
				// Storing the id and reading the row back makes the fields show what the database
				// holds, including seq_len.
				this.fields.put("ac_id", this.acId);
				this.invokeFromDB();
			}
		} catch (Exception e) {
			this.catchException(e);
		}
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean enrollToFile() {

		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean updateDB() {
		try {
			ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			this.acId = null;
			if (this.setSQLTemplate(upd, UPD_TEMPLATE, maker) == true) {
				this.acId = (Number)this.fields.get("ac_id");
				// The row is chosen by the ac_id already in the fields, and all nine writable
				// values are bound again from the fields.
				if ((this.acId != null) && (this.acId.longValue() > 0)) {
					maker.qualify("ac_id", this.acId);
					this.status = maker.getStatus();
				} else {
					this.status = false;
				}
				if (this.status == true){
					maker.equip(KEY_ACCESSION, this.fields.get(KEY_ACCESSION));
					maker.equip(KEY_LOCUS, this.fields.get(KEY_LOCUS));
					maker.equip(KEY_MOLECULE_TYPE, this.fields.get(KEY_MOLECULE_TYPE));
					maker.equip(KEY_SEGMENT_NUMBER, this.fields.get(KEY_SEGMENT_NUMBER));
					maker.equip(KEY_SEGMENT_TOTAL, this.fields.get(KEY_SEGMENT_TOTAL));
					maker.equip(KEY_TOPOLOGY, this.fields.get(KEY_TOPOLOGY));
					maker.equip(KEY_ORIGIN, this.fields.get(KEY_ORIGIN));
					maker.equip(KEY_LAST_UPDATE_META, this.fields.get(KEY_LAST_UPDATE));
					maker.equip(KEY_SEQ_VERSION, this.fields.get(KEY_SEQ_VERSION));
					this.status = maker.getStatus();
				}
			}
			this.updateBySQL(maker.getSQL());
			if (this.status == true) {
				// Read back so the fields match the stored row after the update.
				this.invokeFromDB();
			}
		} catch (Exception e) {
			this.catchException(e);
		}
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean deleteFromDB() {
		try {
			ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			this.acId = null;
			if (this.setSQLTemplate(del, DEL_TEMPLATE, maker) == true) {
				this.acId = (Number)this.fields.get("ac_id");
				if ((this.acId != null) && (this.acId.longValue() > 0)) {
					maker.qualify("ac_id", this.acId);
					this.status = maker.getStatus();
				} else {
					this.status = false;
				}
			}
			this.updateBySQL(maker.getSQL());
			if (this.status == true) {
				// Dropping ac_id after a successful delete lets enrollToDB accept this record
				// again as a new entry.
				this.fields.remove("ac_id");
			}
		} catch (Exception e) {
			this.catchException(e);
		}
		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean deleteFromFile() {

		return this.status;
	}

	/**
	 * {@inheritDoc}
	 */
	public void processResultSet(ResultSet resultSet, int requestType)
			throws SQLException {
		this.reset();
		ResultSetUtility result = new ResultSetUtility(resultSet);
		// Only the first row is read, and an empty result makes status false. Segment values and
		// topology are read as short, while version and length are read as integer.
		if (result.next() == true){
			this.setValue(KEY_ACCESSION, result.getStringField(KEY_ACCESSION));
			this.setValue(KEY_LOCUS, result.getStringField(KEY_LOCUS));
			this.setValue(KEY_MOLECULE_TYPE, result.getStringField(KEY_MOLECULE_TYPE));
			this.setValue(KEY_SEGMENT_NUMBER, result.getShortField(KEY_SEGMENT_NUMBER));
			this.setValue(KEY_SEGMENT_TOTAL, result.getShortField(KEY_SEGMENT_TOTAL));
			this.setValue(KEY_TOPOLOGY, result.getShortField(KEY_TOPOLOGY));
			this.setValue(KEY_ORIGIN, result.getStringField(KEY_ORIGIN));
			this.setValue(KEY_LAST_UPDATE, result.getTimestampField(KEY_LAST_UPDATE));
			this.setValue(KEY_SEQ_VERSION, result.getIntegerField(KEY_SEQ_VERSION));
			this.setValue(KEY_SEQ_LEN, result.getIntegerField(KEY_SEQ_LEN));
		} else {
			this.status = false;
		}
	}
}
