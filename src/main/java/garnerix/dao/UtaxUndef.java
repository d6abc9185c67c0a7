/*
 * Carries one utax_undef row: a name waiting for a taxonomy link, its status, its submit and
 * processed dates, and the ut_id once it is linked.
 */
package garnerix.dao;

/*------------------------------------------------------------------------------
 * UtaxUndef
 *----------------------------------------------------------------------------*/
public class UtaxUndef {
	private long uoId;
	private String uoName;
	/**
	 * getApplied selects rows with status 1004, and UtaxUndefDao.updateUtId stores 1002.
	 */
	private short status;
	private java.sql.Timestamp submitDate;
	private long utId;
	/**
	 * Set by the database to current_timestamp(4) when UtaxUndefDao.updateUtId runs.
	 */
	private java.sql.Timestamp processedDate;

	public long getUoId() {
		return uoId;
	}

	public void setUoId(long uoId) {
		this.uoId = uoId;
	}

	public String getUoName() {
		return uoName;
	}

	public void setUoName(String uoName) {
		this.uoName = uoName;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public java.sql.Timestamp getSubmitDate() {
		return submitDate;
	}

	public void setSubmitDate(java.sql.Timestamp submitDate) {
		this.submitDate = submitDate;
	}

	public long getUtId() {
		return utId;
	}

	public void setUtId(long utId) {
		this.utId = utId;
	}

	public java.sql.Timestamp getProcessedDate() {
		return processedDate;
	}

	public void setProcessedDate(java.sql.Timestamp processedDate) {
		this.processedDate = processedDate;
	}
}
