/*
 * Reads source rows and links an accession's first source row to a taxonomy id. Every method
 * prepares its own statement and closes it in finally.
 */
package garnerix.dao;

import ddbj.umss.db.dao.AbstractDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/*------------------------------------------------------------------------------
 * SourceDao
 *----------------------------------------------------------------------------*/
public class SourceDao extends AbstractDao {
	public SourceDao(Connection con) {
		super(con);
	}

	/**
	 * Despite the parameter name AFTID, the value is compared with ac_id; only the first row is
	 * read, and null means no row matched.
	 */
	public Source getByPrimaryKey(long AFTID) throws SQLException {
		Source	obj = null;
		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		try {
			String stmt = "SELECT ac_id,"
					+ "t_order,"
					+ "mol_type,"
					+ "scientific_name,"
					+ "tx_id,"
					+ "ft_id,"
					+ "ut_id,"
					+ "uo_id"
					+ " FROM source"
					+ " WHERE ac_id = ?";

			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, AFTID);
			rs = preStmt.executeQuery();

			if (rs.next()) {
				obj = new Source();
				obj.setAcId(rs.getLong(1));
				obj.settOrder(rs.getShort(2));
				obj.setMolType(rs.getString(3));
				obj.setScientificName(rs.getString(4));
				obj.setTxId(rs.getLong(5));
				obj.setFtId(rs.getLong(6));
				obj.setUtId(rs.getLong(7));
				obj.setUoId(rs.getLong(8));
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return obj;
	}
	/**
	 * Returns the rows whose ut_id is 0 and whose uo_id equals the argument, sorted by t_order;
	 * the list is empty, never null, when nothing matches.
	 */
	public ArrayList<Source> getByUoId(long uoId) throws SQLException {
		Source	obj;
		ArrayList<Source> list = new ArrayList<Source>();

		PreparedStatement preStmt = null;
		ResultSet	rs = null;
		try {
			String stmt = "SELECT ac_id,"
					+ "t_order,"
					+ "mol_type,"
					+ "scientific_name,"
					+ "tx_id,"
					+ "ft_id,"
					+ "ut_id,"
					+ "uo_id"
					+ " FROM source"
					+ " WHERE ut_id = 0"
					+ " AND uo_id = ?"
					+ " ORDER BY t_order";

			preStmt = con.prepareStatement(stmt);
			preStmt.setLong(1, uoId);
			rs = preStmt.executeQuery();

			while (rs.next()) {
				obj = new Source();
				obj.setAcId(rs.getLong(1));
				obj.settOrder(rs.getShort(2));
				obj.setMolType(rs.getString(3));
				obj.setScientificName(rs.getString(4));
				obj.setTxId(rs.getLong(5));
				obj.setFtId(rs.getLong(6));
				obj.setUtId(rs.getLong(7));
				obj.setUoId(rs.getLong(8));
				list.add(obj);
			}

		} finally {
			this.closeResultSet(rs);
			this.closeStatement(preStmt);
		}
		return list;
	}
	/**
	 * Sets ut_id and resets uo_id to 0 on the accession's t_order 1 row, so that with a non-zero
	 * utId the row drops out of later getByUoId results; returns the row count, 0 when no such row
	 * exists.
	 */
	public long updateUtId(long utId, long acId) throws SQLException {
		PreparedStatement preStmt = null;
		try {
			String stmt = "UPDATE source SET"
					+ " ut_id = ?," 
					+ " uo_id = 0" 
					+ " WHERE ac_id = ?"
					+ " AND t_order = 1";

			preStmt = con.prepareStatement(stmt);			
	        preStmt.setLong(1,utId);
	        preStmt.setLong(2,acId);
	        return preStmt.executeUpdate();
		} finally {
			this.closeStatement(preStmt);
		}
	}
}
