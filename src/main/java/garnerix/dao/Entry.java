/*
 * Carries one entry table row keyed by ac_id; EntryDao fills every field, and of these
 * GarneRixMain reads only the accession.
 */
package garnerix.dao;

/*------------------------------------------------------------------------------
 * Entry
 *----------------------------------------------------------------------------*/
public class Entry {
	private long acId;
	private String accession;
	private String locus;
	private String moleculeType;
	/**
	 * segmentNumber, segmentTotal and topology are read with ResultSet.getShort, so a SQL NULL in
	 * those columns arrives as 0.
	 */
	private short segmentNumber;
	private short segmentTotal;
	private short topology;
	private String origin;
	/**
	 * Holds last_update as it was read; EntryDao.updateLastUpdate changes the stored column and
	 * not this field, so an Entry fetched earlier keeps the old value.
	 */
	private java.sql.Timestamp lastUpdate;
	private int seqVersion;

	public long getAcId() {
		return acId;
	}

	public void setAcId(long acId) {
		this.acId = acId;
	}

	public String getAccession() {
		return accession;
	}

	public void setAccession(String accession) {
		this.accession = accession;
	}

	public String getLocus() {
		return locus;
	}

	public void setLocus(String locus) {
		this.locus = locus;
	}

	public String getMoleculeType() {
		return moleculeType;
	}

	public void setMoleculeType(String moleculeType) {
		this.moleculeType = moleculeType;
	}

	public short getSegmentNumber() {
		return segmentNumber;
	}

	public void setSegmentNumber(short segmentNumber) {
		this.segmentNumber = segmentNumber;
	}

	public short getSegmentTotal() {
		return segmentTotal;
	}

	public void setSegmentTotal(short segmentTotal) {
		this.segmentTotal = segmentTotal;
	}

	public short getTopology() {
		return topology;
	}

	public void setTopology(short topology) {
		this.topology = topology;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public java.sql.Timestamp getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(java.sql.Timestamp lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getSeqVersion() {
		return seqVersion;
	}

	public void setSeqVersion(int seqVersion) {
		this.seqVersion = seqVersion;
	}
}
