/*
 * A plain holder for one journal's abbreviation, full name, ISSN, ESSN, JrId and type id. It is
 * filled either from a dictionary publication element, from an Entrez journal element, or field by
 * field by SelectJnlInfoPanel. JrId is kept as text: a numeric id of 0 is stored as an empty
 * string.
 */
package tsunami.annotation.journal.part;

import tsunami.dblib.DictPublicationElm;
import tsunami.dblib.EntrezJournalElm;

/**
 * pb_name, pb_abbrev, pb_issn などのJournal情報を
 * まとめたデータ入れ物
 */

public class JnlInfoBean {
    private String abbrev;
    private String fullname;
    private String issn;
    private String essn;
    private String jrid;
    /**
     * Stays null when the bean is filled by setEntrezElm, because that method never sets it.
     */
    private Short  type;

    public void setDictPubElm(DictPublicationElm elm) {
	this.setAbbrev(elm.getPbAbbrev());
	this.setIssn(elm.getPbIssn());
	this.setEssn(elm.getPbEssn());
	// The Long overload turns an id of 0 into "" rather than "0".
	this.setJrid(Long.valueOf(elm.getPbJrid()));
	this.setFullname(elm.getPbName());
	this.setType(elm.getPbType());
    } // end setDictPubElm

    public void setEntrezElm(EntrezJournalElm elm) {
	this.setAbbrev(elm.getJrIsoAbbrev());
	this.setIssn(elm.getJrISSN());
	this.setEssn(elm.getJrESSN());
	this.setJrid(Long.valueOf(elm.getJrId()));
	this.setFullname(elm.getJrTitle());
    } // end setEntrezElm

    public String getAbbrev() {
	return this.abbrev;
    } // end getAbbrev

    public void setAbbrev(String abbrev) {
	this.abbrev = abbrev;
    } // end setAbbrev

    public String getFullname() {
	return this.fullname;
    } // end getFullname

    public void setFullname(String fullname) {
	this.fullname = fullname;
    } // end setFullname

    public String getIssn() {
	return this.issn;
    } // end getIssn

    public void setIssn(String issn) {
	this.issn = issn;
    } // end setIssn

    public String getEssn() {
	return this.essn;
    } // end getEssn

    public void setEssn(String essn) {
	this.essn = essn;
    } // end setEssn

    public String getJrid() {
	return this.jrid;
    } // end getJrid

    /**
     * Stores the text unchanged; the panel uses this overload with whatever the user typed.
     */
    public void setJrid(String jrid) {
	this.jrid = jrid;
    } // end setJrid

    /**
     * For example, 0 is stored as "" and 12345 as "12345"; a null id throws on longValue().
     */
    public void setJrid(Long id) {
	if(id.longValue() == 0) {
	    this.setJrid("");
	} else {
	    this.setJrid(Long.toString(id.longValue()));
	}
    } // end setJrid

    public Short getType() {
	return type;
    }

    public void setType(Short dbType) {
	type = dbType;
    }

} // end class
