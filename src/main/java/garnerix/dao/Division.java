package garnerix.dao;

/*------------------------------------------------------------------------------
 * Division
 *----------------------------------------------------------------------------*/
public class Division {
	/**
	 * Bean for one row of the division table, keyed by ac_id.
	 */
	private long acId;
	private String division;
	private short status;

	public long getAcId() {
		return acId;
	}

	public void setAcId(long acId) {
		this.acId = acId;
	}

	public String getDivision() {
		return division;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
}
