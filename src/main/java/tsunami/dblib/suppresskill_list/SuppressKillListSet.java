/*
 * Builds a set of accession numbers from the suppresskill_list table, filtered by a status value
 * that must equal one of the three type constants of SuppressKillListElm. Each constructor checks
 * that value, stores it in the keys under "status", derives the table name and asks the connector
 * to make the set. makeTemporaryTable runs the accession query qualified by that status, and
 * processResultSet turns each returned row into a SuppressKillListElm keyed by accession and
 * numbered from zero in query order. A single status flag is shared by every step, and any failure
 * leaves status false with rowCount -1.
 */
package tsunami.dblib.suppresskill_list;

import ddbj.util.database.BasicSQLIterater;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

public class SuppressKillListSet extends AnonymSet {
	
	public static final String KEY_TYPE = "status";
	
	private static final DBUtilities DBUTIL = DBUtilities.getInstance();
	private static final long serialVersionUID = -679731155254534064L;
	private static final String TABLE_BASE_NAME = "suppresskill_list";
	/**
	 * Only the accession column is selected, ordered by accession; the status filter is added
	 * later through the SQL maker's qualify call.
	 */
	private static final String QRY_TEMPLATE = " select supp."
							+ DBUTIL.KEY_ACCESSION
							+ " from %AUTH_ID_META.suppresskill_list as supp"
							+ " order by supp."+DBUTIL.KEY_ACCESSION ;

	public SuppressKillListSet(){
		super();
	}
	
	public SuppressKillListSet(IConnector connector, PrimaryKey keys){
		super(connector);	
		
		// status comes from the superclass constructor, and a false value there skips all loading.
		if (status) {
			if (keys == null || keys.size() <= 0) {
				status = false;
			} else {
				Object c = keys.get(KEY_TYPE);
				// The status must equal one of the three type constants; any other value,
				// including a missing one, leaves the set invalid.
				if(!SuppressKillListElm.TYPE_SUPPRESSED.equals(c) 
					&& !SuppressKillListElm.TYPE_KILLED.equals(c)
					&& !SuppressKillListElm.TYPE_SECONDARY.equals(c)){
					status = false;
				}else {
					this.keys = keys;				
					tableName = this.makeTableName(TABLE_BASE_NAME);
					rowCount = connector.makeSet(this);
					makeElementContainer();
				}
			}
		}

		// Both failure paths end the same way, so callers see status false together with rowCount
		// -1, including when makeSet itself returned -1.
		if (!status || rowCount == -1) {
			status = false;
			rowCount = -1;
		}		
	}

	/**
	 * Works like the keyed constructor but builds the PrimaryKey itself from the single status
	 * value.
	 */
	public SuppressKillListSet(IConnector connector, Short c) {
		super(connector);
		
		if (status) {
			if(!SuppressKillListElm.TYPE_SUPPRESSED.equals(c)
				&& !SuppressKillListElm.TYPE_KILLED.equals(c)
				&& !SuppressKillListElm.TYPE_SECONDARY.equals(c)) {
				status = false;
				
			} else {
				keys = new PrimaryKey();
				keys.put(KEY_TYPE, c);
				tableName=this.makeTableName(TABLE_BASE_NAME);
				rowCount=connector.makeSet(this);
				makeElementContainer();				
			}
		}

		if (!status || rowCount == -1) {
			status = false;
			rowCount = -1;
		}
	}
	
	public boolean makeTemporaryTable() {
		try {
			IJdbcController jdbc = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = jdbc.getSQLMaker();
			// rowCount starts at -1 so that a failed or skipped query leaves it marking no result.
			rowCount = -1;
			if (status) {
				sqlMaker.setTemplateSQL(QRY_TEMPLATE);
				Object t = keys.get(KEY_TYPE);
				// A missing status key fails the set instead of running the query without its
				// filter.
				if (t != null) {
					sqlMaker.qualify(KEY_TYPE, t);
				} else {
					status = false;
				}
				if (status) {
					BasicSQLIterater sqlIterater = new BasicSQLIterater(new String[] { sqlMaker.getSQL() });
					// The SQL is built before this check, so a failure inside qualify is only seen
					// here, and the query is then skipped.
					if (sqlMaker.getStatus()) {
						jdbc.execSQL(sqlIterater, this);
					} else {
						status = false;
					}
				}
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}
	
	protected AnonymElm makeElement(IConnector connector, PrimaryKey key) {
		return new SuppressKillListElm(connector, key);
	}
	
	/**
	 * Returns a key holding the trimmed accession of row seqNo, or null whenever status is false;
	 * a missing row also sets status false, so later calls return null too.
	 */
	public PrimaryKey getPrimaryKeyFromDB(int seqNo) {
		PrimaryKey key = null;

		if (status) {
			try {
				key = new PrimaryKey();
				ResultSet rs = getPrimaryFields(DBUTIL.KEY_ACCESSION, seqNo);
				if (status && rs.next()) {
					key.put(DBUTIL.KEY_ACCESSION, rs.getString(DBUTIL.KEY_ACCESSION).trim()); 
				} else {
					status = false;
				}

			} catch (Exception e) {
				status = false;
				key = null;
				err.addStackTrace(e, ILevelInfo.LV_FATAL,
						new StringBuffer(80)
								.append("[SuppressKillListSet#getPrimaryKeyFromDB]")
								.append(err.lineSeparator()).toString());
			}
		}
		return status ? key : null;
	}

	public boolean isMyElement(AnonymElm elm) {
		return elm instanceof SuppressKillListElm;
	}
	
	/**
	 * The argument is cast to SuppressKillListSet, so another AnonymSet type throws
	 * ClassCastException; passing the set itself returns the combined status and changes nothing.
	 */
	public boolean addAll(AnonymSet anotherSet) {
		boolean b = status && anotherSet.getStatus();
		if (anotherSet != this) {
			SuppressKillListSet another = (SuppressKillListSet) anotherSet;

			if (b) {
				// Each element of the other set is fetched first, so all of them are loaded before
				// their containers are copied and the row counts are summed.
				for (int i = 0; i < another.noe(); i++) { // populate all
					another.getElement(i);
				}
				if (another.getStatus()) {
					b = elms.addAll(another.elms);					
					rowCount += another.rowCount;
				} else {
					b = false; 
				}
			}
		}
		return b;
	}
	
	/**
	 * Processes a result set for a query
	 */
	public void processResultSet(ResultSet rs, int resultCount)
			throws SQLException {
		catchSQLWarning(rs.getWarnings());

		
		SuppressKillListElm elm;
		
		reset();		
		ResultSetUtility rsUtil = new ResultSetUtility(rs);
		int i = 0;
		while(rsUtil.next()) {
			String acc = rsUtil.getStringField(DBUTIL.KEY_ACCESSION);
					
			final PrimaryKey key = new PrimaryKey();
			key.put(DBUTIL.KEY_ACCESSION,acc);
			
			elm = new SuppressKillListElm(connector, key);
			// Each container stores the row's zero-based position, e.g. the third accession gets
			// index 2.
			elms.add(new AnonymElmContainer(elm, new Integer(i)));
			i++;
		}
		// rowCount is taken from the element list size, not from the loop counter.
		this.rowCount=elms.size();
		rsUtil.close();
	}

}
