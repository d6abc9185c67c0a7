/*
 * Holds the values of one entry as private fields reached through plain getter and setter pairs.
 * No method checks or converts what it stores, so nulls, empty strings and any short or int value
 * pass through unchanged.
 */
package tsunami.secondaryentrymanager.dao;

import java.sql.Timestamp;

public class Entry
{
	/**
	 * Same long type as the ac_id values that the search classes read from the entry table into
	 * long[] arrays.
	 */
	private long acId;
	private String accession;
	private String locus;
	private String moleculeType;
	/**
	 * The segment fields and topology are shorts, so a caller holding an int must cast it, and an
	 * int above 32767 would wrap on that cast.
	 */
	private short segmentNumber;
	private short segmentTotal;
	private short topology;
	private String origin;
	/**
	 * Stays null until set, while the numeric fields start at 0.
	 */
	private Timestamp lastUpdate;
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

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getSeqVersion() {
        return seqVersion;
    }

    public void setSeqVersion(int seqVersion) {
        this.seqVersion = seqVersion;
    }
}
