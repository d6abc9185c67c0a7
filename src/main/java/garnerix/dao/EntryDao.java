/*
 * Looks up an entry row by ac_id and refreshes its last_update column, closing statements and
 * result sets in finally blocks.
 */
package garnerix.dao;

import ddbj.umss.db.dao.AbstractDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/*------------------------------------------------------------------------------
 * EntryDao
 *----------------------------------------------------------------------------*/
public class EntryDao extends AbstractDao {
	public EntryDao(Connection con) {
		super(con);
	}
	
	/**
	 * Each row returned overwrites obj, so if ac_id matched several rows the last one wins; null
	 * means the accession has no entry.
	 */
	public Entry getByPrimaryKey(long AC_ID) throws SQLException {
		Entry	obj = null;
		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		try {
			String stmt = "SELECT ac_id,"
					+ "accession,"
					+ "locus,"
					+ "molecule_type,"
					+ "segment_number,"
					+ "segment_total,"
					+ "topology,"
					+ "origin,"
					+ "last_update,"
					+ "seq_version"
					+ " FROM entry"
					+ " WHERE ac_id = ?";

			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, AC_ID);
			rs = preStmt.executeQuery();

			while (rs.next()) {
				obj = new Entry();
				obj.setAcId(rs.getLong(1));
				obj.setAccession(rs.getString(2));
				obj.setLocus(rs.getString(3));
				obj.setMoleculeType(rs.getString(4));
				obj.setSegmentNumber(rs.getShort(5));
				obj.setSegmentTotal(rs.getShort(6));
				obj.setTopology(rs.getShort(7));
				obj.setOrigin(rs.getString(8));
				obj.setLastUpdate(rs.getTimestamp(9));
				obj.setSeqVersion(rs.getInt(10));
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return obj;
	}
	

	public long updateLastUpdate(long acId) throws SQLException {
		PreparedStatement preStmt = null;
		try {
			// current_timestamp(4) is evaluated by the database with four fractional-second
			// digits; in PostgreSQL it is the start time of the current transaction, so every
			// entry touched in one GarneRixMain pass gets the same value.
			String stmt = "UPDATE entry SET"
					+ " last_update = current_timestamp(4)" 
					+ " WHERE ac_id = ?";

			preStmt = con.prepareStatement(stmt);			
	        preStmt.setLong(1,acId);
	        // Returns the number of rows changed, which is 0 when no entry has this ac_id.
	        return preStmt.executeUpdate();
		} finally {
			this.closeStatement(preStmt);
		}
	}
}
