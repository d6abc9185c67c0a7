/*
 * Mutable holder for one taxonomy lookup result; TaxonInfoMachine fills it through the setters and
 * then caches it. Until set, ut_id is UNKNOWN_ID and every other field is null.
 */
package ddbj.wgs.taxon;

import java.sql.SQLWarning;

public class TaxonInfo {

    /**
     * Equals the -1 that NamedInfoRetrieval keeps when no row matched, so comparing ut_id with it
     * tells whether the name was found.
     */
    public static final int UNKNOWN_ID = -1;

    protected int ut_id = UNKNOWN_ID;
    protected String ut_name = null;
    protected String ut_type = null;
    protected String rank = null;
    protected String lineage1 = null;
    protected String lineage2 = null;
    protected String division = null;
    /**
     * Warnings from the lookup query, stored with the result so a cached entry still carries them.
     */
    protected SQLWarning warning = null;
    protected String genbank_common_name = null;

    public int getUt_id() {
        return ut_id;
    }

    public void setUt_id(int newID) {
        ut_id = newID;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String str) {
        rank = str;
    }

    public String getLineage1() {
        return lineage1;
    }

    public void setLineage1(String str) {
        lineage1 = str;
    }

    public String getLineage2() {
        return lineage2;
    }

    public void setLineage2(String str) {
        lineage2 = str;
    }

    public String getUt_name() {
        return ut_name;
    }

    public void setUt_name(String str) {
        ut_name = str;
    }

    public String getUt_type() {
        return ut_type;
    }

    public void setUt_type(String str) {
        ut_type = str;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String str) {
        division = str;
    }

    public SQLWarning getWarning() {
        return warning;
    }

    public void setWarning(SQLWarning sqlwarning) {
        warning = sqlwarning;
    }

    public void setGenBankCommonName(String str) {
        genbank_common_name = str;
    }

    public String getGenBankCommonName() {
        return genbank_common_name;
    }
}
