/*
 * Pairs a utax_nodes ut_id with the division_cde of its utax_div row, as joined by UtaxNodesDao.
 */
package garnerix.dao;

/*------------------------------------------------------------------------------
 * UtaxNodes
 *----------------------------------------------------------------------------*/
public class UtaxNodes {
	private long utId;
	private String divisionCde;

	public long getUtId() {
		return utId;
	}

	public void setUtId(long utId) {
		this.utId = utId;
	}

	public String getDivisionCde() {
		return divisionCde;
	}

	public void setDivisionCde(String divisionCde) {
		this.divisionCde = divisionCde;
	}
}
