/*
 * Carries one source row of an accession; SourceDao fills every column, and GarneRixMain uses acId
 * and ftId.
 */
package garnerix.dao;

/*------------------------------------------------------------------------------
 * Source
 *----------------------------------------------------------------------------*/
public class Source {
	private long acId;
	/**
	 * getByUoId sorts by this column, and SourceDao.updateUtId changes only the row whose t_order
	 * is 1.
	 */
	private short tOrder;
	private String molType;
	private String scientificName;
	private long txId;
	private long ftId;
	/**
	 * A value of 0 marks a row still waiting for a taxon link; getByUoId selects only those rows.
	 */
	private long utId;
	/**
	 * Matches a utax_undef uo_id while the row is waiting; SourceDao.updateUtId sets it back to 0.
	 */
	private long uoId;

	public long getAcId() {
		return acId;
	}

	public void setAcId(long acId) {
		this.acId = acId;
	}

	public short gettOrder() {
		return tOrder;
	}

	public void settOrder(short tOrder) {
		this.tOrder = tOrder;
	}

	public String getMolType() {
		return molType;
	}

	public void setMolType(String molType) {
		this.molType = molType;
	}

	public String getScientificName() {
		return scientificName;
	}

	public void setScientificName(String scientificName) {
		this.scientificName = scientificName;
	}

	public long getTxId() {
		return txId;
	}

	public void setTxId(long txId) {
		this.txId = txId;
	}

	public long getFtId() {
		return ftId;
	}

	public void setFtId(long ftId) {
		this.ftId = ftId;
	}

	public long getUtId() {
		return utId;
	}

	public void setUtId(long utId) {
		this.utId = utId;
	}

	public long getUoId() {
		return uoId;
	}

	public void setUoId(long uoId) {
		this.uoId = uoId;
	}
}
