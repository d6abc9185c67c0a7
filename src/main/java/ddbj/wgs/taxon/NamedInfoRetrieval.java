/*
 * Looks up one taxonomy node by a name string and keeps the columns of the first matching row in
 * its fields. matureSql fills a SQL template with the quote-escaped name, the optional name type
 * and the schema. The engine runs that SQL and feeds the result to the Handler returned by
 * getHandler, which writes the row into this object's fields. Read the getters only after
 * execution; before it, or when no row matched, ut_id stays -1 and the string fields stay null.
 */
package ddbj.wgs.taxon;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;

import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;
import jp.co.torratia.hskbio.util.StringReplacer;

public class NamedInfoRetrieval extends NamedRetrieval {

    public static final String ANY_TYPE = "any type";
    public static final String ACRONYM = "acronym";
    public static final String IN_PART = "in-part";
    public static final String SYNONYM = "synonym";
    public static final String ANAMORPH = "anamorph";
    public static final String INCLUDES = "includes";
    public static final String MISNOMER = "misnomer";
    public static final String COMMON_NAME = "common name";
    public static final String MISSPELLING = "misspelling";
    public static final String SCIENTIFIC_NAME = "scientific name";
    public static final String GENBANK_COMMON_NAME = "genbank common name";

    public static final String TYPE_TAG = "@@TYPE@@";
    /**
     * Stays ANY_TYPE under the two-argument constructor, which selects the template without a
     * name-type filter.
     */
    protected String type = ANY_TYPE;

    /**
     * Stays -1 until the Handler copies a row, so it also marks a name that was not found;
     * TaxonInfo.UNKNOWN_ID has the same value.
     */
    protected int ut_id = -1;
    protected String ut_name;
    protected String ut_type;
    protected String rank;
    protected String lineage1;
    protected String lineage2;
    protected String division;

    public class Handler implements SQLResultHandler {
        public void handleWarning(SQLWarning sqlwarning) {
            chainWarning(sqlwarning);
        }

        /**
         * Reads at most two rows. The first fills the fields in the order of the select list. A
         * second row only adds a warning naming both ids, e.g. 'Multiple nodes found: 10 and 20.',
         * and the first row's values are kept.
         */
        public void handleResultSet(String s, ResultSet resultset) throws SQLException {
            SQLWarning sqlwarning = resultset.getWarnings();
            chainWarning(sqlwarning);
            if(resultset.next()) {
                ut_id = resultset.getInt(1);
                ut_name = resultset.getString(2);
                ut_type = resultset.getString(3);
                rank = resultset.getString(4);
                lineage1 = resultset.getString(5);
                lineage2 = resultset.getString(6);
                division = resultset.getString(7);
            }
            if(resultset.next()) {
                int i = resultset.getInt(1);
                String s1 = "Multiple nodes found: " + ut_id + " and " + i + ".";
                chainWarning(new SQLWarning(s1));
            }
            resultset.close();
        }

        public void handleUpdateCount(String s, int i) {}

        public void cancelHandling() {}
        public void finished() {}
        public void cancelled() {}
    }
    public SQLResultHandler getHandler() {
        return new Handler();
    }

    public int getUt_id() {
        return ut_id;
    }

    public String getUt_name() {
        return ut_name;
    }

    public String getUt_type() {
        return ut_type;
    }

    public String getRank() {
        return rank;
    }

    public String getLineage1() {
        return lineage1;
    }

    public String getLineage2() {
        return lineage2;
    }

    public String getDivision() {
        return division;
    }

    protected static final String SCHEMA = "%SCHEMA";
    
    protected String schema = null;

    protected static final String SQL_TEMPLATE1 =
        "select UNAMES.ut_id, ut_name, ut_type, ut_rank, lineage1, lineage2, division_cde \n" +
        "  from " + SCHEMA + ".utax_names UNAMES, " + SCHEMA + ".utax_nodes UNODES, " + SCHEMA + ".utax_div UDIV \n" +
        " where ut_name = '" + NAME_TAG + "' \n" +
        "   and UNAMES.ut_id = UNODES.ut_id \n" +
        "   and UNODES.division_id = UDIV.division_id";
    /**
     * Joins the names table to itself on ut_id: UNAMESA matches the given name of any type and
     * UNAMESB supplies the same node's name of the requested type, so a synonym looked up with
     * type SCIENTIFIC_NAME returns that node's scientific name.
     */
    protected static final String SQL_TEMPLATE2 =
        "select UNAMESB.ut_id, UNAMESB.ut_name, UNAMESB.ut_type, ut_rank, lineage1, lineage2, division_cde \n" +
        "  from " + SCHEMA + ".utax_names UNAMESA, " + SCHEMA + ".utax_names UNAMESB, " + SCHEMA + ".utax_nodes UNODES, " + SCHEMA + ".utax_div UDIV \n" +
        " where UNAMESA.ut_name = '" + NAME_TAG + "' \n" +
        "   and UNAMESA.ut_id = UNODES.ut_id \n" +
        "   and UNODES.division_id = UDIV.division_id \n" +
        "   and UNAMESA.ut_id = UNAMESB.ut_id \n" +
        "   and UNAMESB.ut_type = '" + TYPE_TAG + "'";

    /**
     * Chooses the unfiltered template only when type is the ANY_TYPE constant itself; any other
     * type value selects the self-join template.
     */
    protected String getSqlTemplate() {
        if(type == ANY_TYPE)
            return SQL_TEMPLATE1;
        else
            return SQL_TEMPLATE2;
    }

    public NamedInfoRetrieval(String s, String schema) {
        super(s);
        this.schema = schema;
    }

    public NamedInfoRetrieval(String s, String type, String schema) {
        super(s);
        this.type = type;
        this.schema = schema;
    }

    /**
     * Extends the base version by also filling the type tag, escaped like the name, and putting
     * the schema into each of the template's several table references; the result is a single
     * statement.
     */
    protected String[] matureSql() {
        String sql = getSqlTemplate();
        StringReplacer stringreplacer = new StringReplacer(sql);
        stringreplacer.sub(NAME_TAG, escapeQuotes(name));
        stringreplacer.sub(TYPE_TAG, escapeQuotes(type));
        stringreplacer.gsub(SCHEMA, schema);
        return (new String[] { stringreplacer.toString() });
    }
}
