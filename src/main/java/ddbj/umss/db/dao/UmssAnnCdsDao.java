/*
 * Reads and writes umss_ann_cds rows, one per CDS of an accession, each with cds_no, protein_id
 * and ann_val_protein. Two readers left-join umss_ann_protein to add the protein's seq_version,
 * and one of them also adds its aminoacids. selectCdsNoProtein lists only CDS rows still lacking a
 * protein_id, and isNoHup reports whether any exist. insertBatch writes an accession's rows in one
 * batch, and delete removes them all.
 */
package ddbj.umss.db.dao;

import ddbj.umss.db.bean.UmssAnnCdsBean;
import ddbj.umss.db.bean.UmssCdsProteinBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UmssAnnCdsDao extends AbstractDao{

	public static final int HUPBACKUPFLG = 1;
	public UmssAnnCdsDao(Connection con){
		super(con);
	}

	public ArrayList<UmssAnnCdsBean> selectCdsNoProtein (String avAccession) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ArrayList<UmssAnnCdsBean> umssAnnCdsBeans = new ArrayList<UmssAnnCdsBean>();

		try{
			// Only rows with a NULL protein_id match, so every bean leaves here with a null
			// protein id, in cds_no order.
			String query = "select rtrim(accession) as accession, cds_no, rtrim(protein_id) as protein_id from umss_ann_cds where accession = ? and protein_id is NULL order by cds_no";

			pstmt = con.prepareStatement(query);

			pstmt.setString(1, avAccession);

			rs = pstmt.executeQuery();

			while(rs.next()){

				UmssAnnCdsBean umssAnnCdsBean = new UmssAnnCdsBean();

				umssAnnCdsBean.setAccession(rs.getString("accession"));
				umssAnnCdsBean.setCdsNo(rs.getInt("cds_no"));
				umssAnnCdsBean.setProteinId(rs.getString("protein_id"));

				umssAnnCdsBeans.add(umssAnnCdsBean);

			}

		} finally {

			closeResultSet(rs);
			closeStatement(pstmt);

		}

		return umssAnnCdsBeans;
	}

	public HashMap<Integer, UmssCdsProteinBean> selectCdsProtein (String avAccession) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		HashMap<Integer, UmssCdsProteinBean> umssCdsProtein = new HashMap<Integer, UmssCdsProteinBean>();

		try{
			String query = "select rtrim(c.accession) as accession, c.cds_no, rtrim(c.protein_id) as protein_id, c.ann_val_protein, p.seq_version from umss_ann_cds c left join umss_ann_protein p on c.protein_id=p.protein_id where c.accession = ? order by cds_no";

			pstmt = con.prepareStatement(query);

			pstmt.setString(1, avAccession);

			rs = pstmt.executeQuery();

			// The left join keeps CDS rows without a protein, and getInt turns their NULL
			// seq_version into 0. The map is keyed by cds_no, so if two rows share one, the later
			// row replaces the earlier.
			while(rs.next()){

				UmssCdsProteinBean umssCdsProteinBean = new UmssCdsProteinBean();

				umssCdsProteinBean.setAccession(rs.getString("accession"));
				umssCdsProteinBean.setCdsNo(rs.getInt("cds_no"));
				if (rs.getString("protein_id") != null) umssCdsProteinBean.setProteinId(rs.getString("protein_id"));
				umssCdsProteinBean.setAnnValProtein(rs.getString("ann_val_protein"));
				umssCdsProteinBean.setSeqVersion(rs.getInt("seq_version"));

				umssCdsProtein.put(umssCdsProteinBean.getCdsNo(), umssCdsProteinBean);

			}

		} finally {

			closeResultSet(rs);
			closeStatement(pstmt);

		}

		return umssCdsProtein;
	}

	public UmssCdsProteinBean[] selectCdsProteinList(String accession) throws SQLException {
		ArrayList<UmssCdsProteinBean> beans = new ArrayList<UmssCdsProteinBean>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			// Same join as selectCdsProtein plus aminoacids, but returned as an array in cds_no
			// order instead of a map.
			String query = "select rtrim(c.accession) as accession, c.cds_no, rtrim(c.protein_id) as protein_id, c.ann_val_protein, p.seq_version, p.aminoacids from umss_ann_cds c left join umss_ann_protein p on c.protein_id=p.protein_id where c.accession = ? order by cds_no";

			pstmt = con.prepareStatement(query);

			pstmt.setString(1, accession);

			rs = pstmt.executeQuery();

			while(rs.next()){
				UmssCdsProteinBean bean = new UmssCdsProteinBean();

				bean.setAccession(rs.getString("accession"));
				bean.setCdsNo(rs.getInt("cds_no"));
				if(rs.getString("protein_id") != null) bean.setProteinId(rs.getString("protein_id"));
				bean.setAnnValProtein(rs.getString("ann_val_protein"));
				bean.setSeqVersion(rs.getInt("seq_version"));
				bean.setAminoacids(rs.getString("aminoacids"));

				beans.add(bean);
			}

		} finally {
			closeResultSet(rs);
			closeStatement(pstmt);
		}

		UmssCdsProteinBean [] beanArray = new UmssCdsProteinBean[beans.size()];
		beanArray = beans.toArray(beanArray);

		return beanArray;
	}

	public boolean isNoHup (String accession) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		boolean result = false;

		try{
			/* true if the accession has a cds without protein_id */
			String query = "select case when count(accession)>0 and count(case when protein_id is null then true else null end)>0 then true else false end as nohup from umss_ann_cds where accession=?";

			pstmt = con.prepareStatement(query);

			pstmt.setString(1, accession);

			rs = pstmt.executeQuery();

			// An aggregate with no group by returns exactly one row, so rs.next() needs no check.
			// For example, an unknown accession gives count 0 and false, while three CDS rows with
			// one null protein_id give true.
			rs.next();

			result = rs.getBoolean("nohup");

		} finally {

			closeResultSet(rs);
			closeStatement(pstmt);
		}

		return result;
	}

	public long insertBatch(List<UmssAnnCdsBean> umssAnnCdsBeans) throws SQLException {

		PreparedStatement pstmt = null;

		try{
			String query = "insert into umss_ann_cds values (?, ?, ?, ?)";
			pstmt = con.prepareStatement(query);

			// The whole list goes into one batch with no BATCH_LIMIT flush. ann_val_protein is
			// bound as it is, rather than replaced by an empty string as UmssAnnCdsBatchDao does.
			for(UmssAnnCdsBean umssAnnCdsBean : umssAnnCdsBeans){

				pstmt.setString(1, umssAnnCdsBean.getAccession());
				pstmt.setInt(2, umssAnnCdsBean.getCdsNo());
				pstmt.setString(3, umssAnnCdsBean.getProteinId());
				pstmt.setString(4, umssAnnCdsBean.getAnnValProtein());

				pstmt.addBatch();

			}

			// Returns the summed counts from executeBatch; zero-count entries are logged, not
			// thrown.
			return executeBatch(pstmt);
		} finally {

			closeStatement(pstmt);

		}
	}

	public long delete(String accession) throws SQLException{

		PreparedStatement pstmt = null;

		try{
			String query = "delete from umss_ann_cds where accession=?";
			pstmt = con.prepareStatement(query);

			pstmt.setString(1, accession);

			// Returns how many rows were removed, which is 0 for an accession with no rows.
			return pstmt.executeUpdate();

		} finally {

			closeStatement(pstmt);

		}
	}
}
