/*
 * Collapses a sorted stream of entries into accession ranges for one group sharing hold date,
 * contact person, entry status, dataflow status and caution-note presence. The constructor opens a
 * run with the first accession, and each setNextEntry call either extends that run or closes it
 * and starts another. A false return means the entry belongs elsewhere, so the caller reports this
 * container and builds a new one.
 */
package tsunami.hupentrymonitor;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;
import ddbj.util.Datetime;

import java.util.ArrayList;
import java.util.List;

public class EntryContainer {
	/**
	 * Closed runs only, as AccessionRange objects in the order they were closed; the open run is
	 * added just to the copy returned by getConsolidatedAccession.
	 */
	private List consolidatedAccList = new ArrayList();
	private AccessionPoint startAccession;
	private AccessionPoint endAccession;
	private Datetime hold_date;
	private String contactPerson;
	private Short entryStatus;
	private Short dfStatus;
	private String caution_note;

	public EntryContainer(String accession, Datetime hold_date,
		String contactPerson, Short entryStatus, Short dfStatus, 
		String caution_note) {

		this.startAccession = AccessionPoint.set(accession);
		this.endAccession = this.startAccession;
		// AccessionPoint.set gives null for text it cannot parse, so an unusable first accession
		// fails here with the text in the message.
		if(this.startAccession == null) 
			throw new NullPointerException("startAccession is invalid; " + accession);
		this.hold_date = hold_date;
		this.contactPerson = contactPerson;
		this.entryStatus = entryStatus;
		this.dfStatus = dfStatus;
		this.caution_note = caution_note;
	}

	public int getAccessionRangeWidth() {
		int rangeWidth = 0;
		for( int i = 0; i < consolidatedAccList.size(); i++ )
			rangeWidth += ((AccessionRange)consolidatedAccList.get(i)).length();

		// The open run counts tail difference plus one; for example, one closed range of length 2
		// and an open run with tails 5 to 7 give 2 + 3 = 5.
		return (rangeWidth + (endAccession.getTail() - startAccession.getTail() + 1));
	}

	public boolean setNextEntry(String accession, Datetime hold_date,
		String contactPerson, Short entryStatus, Short dfStatus,
		String caution_note) {

		boolean success = false;
		// Only null-ness of caution notes is compared, not their text, so differing notes still
		// group together; a null hold date here throws.
		if( this.hold_date.toTimestamp().equals(hold_date.toTimestamp()) &&
			(this.contactPerson == null ? contactPerson == null : this.contactPerson.equals(contactPerson))
			&&	this.entryStatus.equals(entryStatus)	&&	this.dfStatus.equals(dfStatus)
			&&	(this.caution_note == null) == (caution_note == null) ){

			AccessionPoint nextAccession = AccessionPoint.set(accession);
			if(nextAccession == null)
				throw new NullPointerException("accession is invalid; " + accession);

			// A different prefix returns false even when every attribute matches, so the caller
			// starts a new container.
			if(this.endAccession.getPrefix().equals(nextAccession.getPrefix())) {
				try {
					if( this.endAccession.isNext(nextAccession) ) {
						this.endAccession = nextAccession;
						success = true;
					} else {
						// A gap within the same prefix closes the current run into the list and
						// restarts it at the new accession, keeping the entry in this group.
						AccessionRange accList = 
							AccessionRange.set(consolidate(this.startAccession, this.endAccession));
						synchronized(consolidatedAccList) {
							consolidatedAccList.add(accList);
						}
						this.startAccession = nextAccession;
						this.endAccession = this.startAccession;
						success = true;
					}
				} catch(Exception e) {
					success = false;
				}
			}
		}
		return success;
	}

	private String consolidate(AccessionPoint startAccession, AccessionPoint endAccession){
		String accessionList = null;
		if(startAccession.compareTo(endAccession) == 0) {
			accessionList = startAccession.toString();
		} else {
			StringBuffer buff = new StringBuffer(startAccession.toString());
			buff.append("-");
			buff.append(endAccession.toString());
			accessionList = buff.toString();
		}
		return accessionList;
	}

	public List getConsolidatedAccession() {
		// Copying keeps repeated calls from adding the open run to the stored list more than once.
		List consolidatedList = new ArrayList(consolidatedAccList);
		consolidatedList.add(AccessionRange.set(consolidate(startAccession, endAccession)));
		return consolidatedList;
	}

	public Datetime getHoldDate() {
		return hold_date;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public Short getEntryStatus() {
		return entryStatus;
	}

	public Short getDfStatus() {
		return dfStatus;
	}

	public String getCautionNote() {
		return caution_note;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer(80);
		buff.append("[").append(super.toString()).append("]");
		buff.append(consolidatedAccList).append(", ");
		buff.append(startAccession).append(", ");
		buff.append(endAccession).append(", ");
		buff.append(hold_date).append(", ");
		buff.append(contactPerson).append(", ");
		buff.append(entryStatus).append(", ");
		buff.append(dfStatus);
		if(caution_note != null)
			buff.append(", ").append(caution_note);

		return buff.toString();
	}

}
