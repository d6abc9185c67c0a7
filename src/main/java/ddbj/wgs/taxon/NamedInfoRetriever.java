/*
 * Command-line tool that takes each organism name gathered by RetrieverBase and looks up its
 * taxonomy node with no name-type filter. It prints the node's fields as tab-separated key and
 * value lines and ends each record with a line holding only //. A name already looked up in this
 * run is skipped.
 */
package ddbj.wgs.taxon;

import java.sql.SQLException;
import java.util.HashMap;

public class NamedInfoRetriever extends RetrieverBase {

    private static final String TITLE = "taxInfo : Taxonomy ID Information System";
    private static final String VERSION = "1.00 alpha 1";
    private static final String APP_NAME = "taxInfo";

    public static final String UT_ID = "ut_id";
    public static final String UT_NAME = "ut_name";
    public static final String UT_TYPE = "ut_type";
    public static final String RANK = "rank";
    public static final String LINEAGE1 = "lineage1";
    public static final String LINEAGE2 = "lineage2";
    public static final String DIVISION = "division";
    public static final String RS = "//";
    
    /**
     * Maps each queried organism name to its ut_id; only whether a key is present is used, to stop
     * a second lookup and a second record for the same name.
     */
    protected HashMap dict = new HashMap();

    protected String getHelpHeader() {
        return TITLE + "\nVersion: " + getVersion();
    }

    protected String getHelpFooter() {
        return("");
    }

    protected String getVersion() {
        return VERSION;
    }

    protected String getAppName() {
        return APP_NAME;
    }

    protected String nonNull(String s) {
        return (s != null) ? s : "";
    }

    /**
     * A repeated name prints nothing. Null columns print as empty values, and a miss still prints
     * a full record, e.g. ut_id\t-1, six keys with empty values, then //. Query warnings go to the
     * error stream before the record is printed.
     */
    protected void retrieve(String organism, String line) throws SQLException {
        Integer ut_ids = (Integer) dict.get(organism);
        if(ut_ids != null)
            return;
        NamedInfoRetrieval retriever = new NamedInfoRetrieval(organism, schema);
        machine.execute(retriever);
        reportWarning(retriever.getWarning());
        int ut_id = retriever.getUt_id();
        dict.put(organism, new Integer(ut_id));
        String ut_name = nonNull(retriever.getUt_name()).trim();
        String ut_type = nonNull(retriever.getUt_type()).trim();
        String rank = nonNull(retriever.getRank()).trim();
        String lineage1 = nonNull(retriever.getLineage1()).trim();
        String lineage2 = nonNull(retriever.getLineage2()).trim();
        String division = nonNull(retriever.getDivision()).trim();
        out.println(UT_ID + "\t" + ut_id);
        out.println(UT_NAME + "\t" + ut_name);
        out.println(UT_TYPE + "\t" + ut_type);
        out.println(RANK + "\t" + rank);
        out.println(LINEAGE1 + "\t" + lineage1);
        out.println(LINEAGE2 + "\t" + lineage2);
        out.println(DIVISION + "\t" + division);
        out.println(RS);
    }

    public static void main(String[] argv) {
        new NamedInfoRetriever().start(argv);
    }
}
