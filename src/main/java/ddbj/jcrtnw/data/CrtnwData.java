/*
 * Holds the values for one submission batch: owner names, timestamps, the submission medium, text
 * and comment, the accession prefix and digit width, an optional set id, and the list of per-entry
 * records. The constructor sets the dataflow, entry-update, groups and submission dates to the
 * current time and fills in default owners and the hold date. Callers then set the remaining
 * fields and append entries with addEntry. CrtnwDBRegister.execute reads the prefix, digit width
 * and entry count first, then reads each entry by its index while building its inserts.
 */
package ddbj.jcrtnw.data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

public class CrtnwData {

    private String dataflowOwner = null;
    private Timestamp dataflowDate = null;
    /**
     * Default medium code, which the constructor assigns again; the register writes it as
     * sb_medium of the single submission row.
     */
    private int submissionMedium = 1014;
    private Object submissionText = null;
    private String submissionComment = null;
    private Timestamp submissionDate = null;
    private String groupsOwner = null;
    private Timestamp groupsDate = null;
    private String managerHolddate = null;
    private int managerDatatype = 1000;
    private Timestamp entryLastUpdate = null;
    private String accessionPrefix = null;
    /**
     * Raw list of per-entry records. The register casts each element to CrtnwEntryData, so any
     * other element type fails there with a ClassCastException. Its size is the entry count that
     * decides how many ids and accessions get reserved.
     */
    private ArrayList entries = new ArrayList();
    private String set_id = null;
    /**
     * Digit width passed to AlnumGenerator together with the prefix when accession strings are
     * built.
     */
    private int accDigit = 6;

    public String getAccessionPrefix() {
        return accessionPrefix;
    }

    public void setAccessionPrefix(String accessionPrefix) {
        this.accessionPrefix = accessionPrefix;
    }

    public Timestamp getDataflowDate() {
        return dataflowDate;
    }

    public void setDataflowDate(Timestamp dataflowDate) {
        this.dataflowDate = dataflowDate;
    }

    public String getDataflowOwner() {
        return dataflowOwner;
    }

    public void setDataflowOwner(String dataflowOwner) {
        this.dataflowOwner = dataflowOwner;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes getEntryCount
     * and what the register reads.
     */
    public ArrayList getEntries() {
        return entries;
    }

    /**
     * Replaces the whole list; a null here makes getEntryCount and toString throw
     * NullPointerException.
     */
    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public Timestamp getEntryLastUpdate() {
        return entryLastUpdate;
    }

    public void setEntryLastUpdate(Timestamp entryLastUpdate) {
        this.entryLastUpdate = entryLastUpdate;
    }

    public Timestamp getGroupsDate() {
        return groupsDate;
    }

    public void setGroupsDate(Timestamp groupsDate) {
        this.groupsDate = groupsDate;
    }

    public String getGroupsOwner() {
        return groupsOwner;
    }

    public void setGroupsOwner(String groupsOwner) {
        this.groupsOwner = groupsOwner;
    }

    public int getManagerDatatype() {
        return managerDatatype;
    }

    public void setManagerDatatype(int managerDatatype) {
        this.managerDatatype = managerDatatype;
    }

    public String getManagerHolddate() {
        return managerHolddate;
    }

    public void setManagerHolddate(String managerHolddate) {
        this.managerHolddate = managerHolddate;
    }

    public String getSubmissionComment() {
        return submissionComment;
    }

    public void setSubmissionComment(String submissionComment) {
        this.submissionComment = submissionComment;
    }

    public Timestamp getSubmissionDate() {
        return submissionDate;
    }

    public void setSubmissionDate(Timestamp submissionDate) {
        this.submissionDate = submissionDate;
    }

    public int getSubmissionMedium() {
        return submissionMedium;
    }

    public void setSubmissionMedium(int submissionMedium) {
        this.submissionMedium = submissionMedium;
    }

    public Object getSubmissionText() {
        return submissionText;
    }

    public void setSubmissionText(Object submissionText) {
        this.submissionText = submissionText;
    }

    /**
     * Derived from the list each call, so it always matches the current number of elements.
     */
    public int getEntryCount(){
	return entries.size();
    }

    public void addEntry(CrtnwEntryData entryData){
	entries.add( entryData );
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String string) {
        set_id = string;
    }

    public int getAccdigit() {
        return accDigit;
    }

    public void setAccdigit(int i) {
        accDigit = i;
    }


    /**
     * Produces one line of bracketed key=value pairs inside an outer bracket pair. Null fields
     * print as null, and the entry list appears only as its size, not its contents.
     */
    public String toString(){

        StringBuffer sb = new StringBuffer();

	sb.append( "[[dataflow_owner=" )
	    .append( dataflowOwner )
	    .append( "]" );
	sb.append( "[dataflow_date=" )
	    .append( dataflowDate )
	    .append( "]" );
	sb.append( "[submission_sb_medium=" )
	    .append( submissionMedium )
	    .append( "]" );
	sb.append( "[submission_sb_comment=" )
	    .append( submissionComment )
	    .append( "]" );
	sb.append( "[submission_date=" )
	    .append( submissionDate )
	    .append( "]" );
	sb.append( "[submission_sb_text=" )
	    .append( submissionText )
	    .append( "]" );
	sb.append( "[groups_owner=" )
	    .append( groupsOwner )
	    .append( "]" );
	sb.append( "[groups_date=" )
	    .append( groupsDate )
	    .append( "]" );
	sb.append( "[manager_hold_date=" )
	    .append( managerHolddate )
	    .append( "]" );
	sb.append( "[manager_datatype=" )
	    .append( managerDatatype )
	    .append( "]" );
	sb.append( "[entry_last_update=" )
	    .append( entryLastUpdate )
	    .append( "]" );
	sb.append( "[accession_prefix=" )
	    .append( accessionPrefix )
	    .append( "]" );
	sb.append( "[entry_count=" )
	    .append( entries.size() )
	    .append( "]" );
        sb.append( "[set_id=" )
	    .append( set_id )
	    .append( "]" );
        sb.append( "[acc_digit=" )
	    .append( accDigit )
	    .append( "]" );
	sb.append( "]" );

	return sb.toString();
    }

    public CrtnwData(){

        Calendar cal = Calendar.getInstance();
        // A single Timestamp object taken at construction is assigned to four fields, so they hold
        // the same instant until a setter replaces one of them.
        dataflowDate = new Timestamp( cal.getTime().getTime() );
        entryLastUpdate = dataflowDate;
        groupsDate = dataflowDate;
        submissionDate = dataflowDate;

        // 初期値を設定する
        // time_stamp型へはnullでの初期化をしない

	// No Hold_date は 1900/1/1とする。
        managerHolddate  = "1900/1/1";

        // 仮のユーザをセット
        dataflowOwner    = "guest";
        groupsOwner      = "guest";

        submissionMedium = 1014;
    }
}
