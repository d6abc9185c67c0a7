/*
 * Queries the taxonomy tables utax_names, utax_nodes and utax_div. selectTaxonomys and
 * selectTaxonomysByUtId turn taxon ids into beans with the scientific name, GenBank common name,
 * two lineage strings and division code. selectValidUtIdByUtName resolves a name to a taxon id by
 * walking its ancestor chain and applying the rank checks in UtaxNames.
 */
package ddbj.umss.db.dao;

import ddbj.jfexcel.data.UtaxNames;
import ddbj.umss.app.bean.FinisherTaxBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TaxonomyDao extends AbstractDao {

	public static final String TYPE_SCIENTIFIC_NAME = "scientific name";
	public static final String GENBANK_COMMON_NAME = "genbank common name";

	public TaxonomyDao(Connection con) {
		super(con);
	}

	/**
	 * Array form of selectTaxonomysByUtId, in the same order.
	 */
	public FinisherTaxBean [] selectTaxonomys (ArrayList<Long> utIds) throws SQLException {
		ArrayList<FinisherTaxBean> finisherTaxBeans = selectTaxonomysByUtId(utIds);

		FinisherTaxBean[] finisherTaxBeansArray = new FinisherTaxBean[finisherTaxBeans.size()];
		finisherTaxBeansArray = finisherTaxBeans.toArray(finisherTaxBeansArray);

		return finisherTaxBeansArray;
	}

	public ArrayList<FinisherTaxBean> selectTaxonomysByUtId(ArrayList<Long> utIds) throws SQLException {
		ArrayList<FinisherTaxBean> finisherTaxBeans = new ArrayList<FinisherTaxBean>();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{
			// The scalar subquery fills genbank_common_name, which is null when the taxon has no
			// row of that type.
			String query = "select nm.ut_id, rtrim(nm.ut_name) as ut_name, (select ut_name from utax_names where ut_type = ? and ut_id = ?) as genbank_common_name, rtrim(nd.lineage1) as lineage1, rtrim(nd.lineage2) as lineage2, rtrim(div.division_cde) as division_cde from utax_names nm, utax_nodes nd, utax_div div where nm.ut_id=nd.ut_id and nd.division_id=div.division_id and nm.ut_type=? and nm.ut_id=?";

			pstmt = con.prepareStatement(query);

			// One statement is reused for every id, rebinding all four parameters on each pass.
			// Results follow the order of utIds: an id without a scientific-name row adds nothing,
			// and a repeated id adds its bean again.
			for(Long utId : utIds) {
				pstmt.setString(1, GENBANK_COMMON_NAME);
				pstmt.setLong(2, utId);
				pstmt.setString(3, TYPE_SCIENTIFIC_NAME);
				pstmt.setLong(4, utId);

				rs = pstmt.executeQuery();

				while (rs.next()) {
					FinisherTaxBean finisherTaxBean = new FinisherTaxBean();

					Long getUtId = (Long) rs.getObject("ut_id");
					if (getUtId != null) finisherTaxBean.setUtId(getUtId);

					finisherTaxBean.setUtName(rs.getString("ut_name"));

					finisherTaxBean.setLineage1(rs.getString("lineage1"));
					finisherTaxBean.setLineage2(rs.getString("lineage2"));
					finisherTaxBean.setDivisionCde(rs.getString("division_cde"));
					finisherTaxBean.setGenbankCommonName(rs.getString("genbank_common_name"));

					finisherTaxBeans.add(finisherTaxBean);
				}
			}
		}
		finally{
			closeResultSet(rs);
			closeStatement(pstmt);
		}
		return finisherTaxBeans;
	}

	public Long selectValidUtIdByUtName(String utName) throws SQLException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Long utId = null;
		int ruleFlag = 0; //0: undefined; 1: searching valid rank parent tax

		try {
			// The seed row is the taxon named utName, but only when that name occurs once in the
			// joined tables; otherwise no rows come back and the method returns null. The
			// recursive part then follows p_ut_id upward and stops at the root, whose p_ut_id
			// equals its own ut_id.
			String query = "with recursive r as (  select nm.ut_id, nd.p_ut_id, rtrim(nd.ut_rank) as ut_rank from utax_names nm, utax_nodes nd, utax_div div   where nm.ut_id=nd.ut_id and nd.division_id=div.division_id and nm.ut_name=(    select ut_name from utax_names nm, utax_nodes nd, utax_div div     where nm.ut_id=nd.ut_id and nd.division_id=div.division_id and ut_name=? group by ut_name having count(ut_name)=1   ) union all  select utax_nodes.ut_id, utax_nodes.p_ut_id, rtrim(utax_nodes.ut_rank) as ut_rank from utax_nodes, r   where utax_nodes.p_ut_id!=utax_nodes.ut_id and utax_nodes.ut_id=r.p_ut_id) select * from r;";

			pstmt = con.prepareStatement(query);

			pstmt.setString(1, utName);

			rs = pstmt.executeQuery();

			while(rs.next()){

				if (utId == null){
					// the first ut_id is current ut_id
					// and the datum rank must be applied utrank rules for checking
					Long getUtId = (Long) rs.getObject("ut_id");
					if (getUtId != null) utId = getUtId;
				}

				UtaxNames utRanks = new UtaxNames();
				utRanks.setUtRank(rs.getString("ut_rank"));

				// The first row decides. A valid rank returns its id at once, a rank needing a
				// parent check switches to scanning ancestors, and any other rank returns null.
				// For example, a first row whose rank asks for a parent check, followed by a
				// species-rank ancestor, returns the first row's ut_id.
				if (ruleFlag == 0) {
					// determine rank rule
					if (utRanks.isValidUtRank()){
						// current tax_id is current ut_id
						return utId;
					} else if (utRanks.isConfirmParentUtRank()){
						// check whether a parent rank is species
						ruleFlag = 1;
					} else {
						// invalid case
						return null;
					}
				} else if (utRanks.isRankSpecies()) {
					// a parent rank is species, so current ut_id is valid
					return utId;
				}
			}

			return null;
		} finally {

			closeResultSet(rs);
			closeStatement(pstmt);
		}
	}

}
