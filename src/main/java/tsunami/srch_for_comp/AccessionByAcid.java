/*
 * Turns ac_id numbers into accession strings. getACC sends the ids to the entry table in batches
 * of 255 inside an in(...) list and gathers each batch's accessions through
 * AccessionResultHandler. getSortedACC then re-sorts the combined list with Consolidater. A batch
 * whose template or execution fails is skipped, so the result can be shorter.
 */
package tsunami.srch_for_comp;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;
import ddbj.util.database.BasicSQLIterater;

import java.util.ArrayList;

import tsunami.dblib.IJdbcController;
import tsunami.util.ISQLMaker;

/**
 * Transform ac_id(long) to accession(String)
 */
public class AccessionByAcid {

    /**
     * This is the main method of this class which execute SQL to get accession for each ac_id
     */
    private static String[] getACC(IJdbcController controller, long[] ac_ids) {
        String sqlhead = "select distinct accession from %AUTH_ID_META.entry where ac_id in(";
        String sqltail = ") order by accession";
        // With 600 ids the loop runs at i = 0, 255 and 510, building lists of 255, 255 and 90 ids.
        int step = 255; /* ac_ids per query */
        ArrayList results = new ArrayList();
        // An empty ac_ids array sends no query and yields an empty array.
        for (int i = 0; i < ac_ids.length; i += step) {
            StringBuffer sql = new StringBuffer();
            sql.append(sqlhead);
            boolean top = true;
            // Copies ids i to i+step-1 and stops early at the array end; top keeps the comma off
            // the first id.
            for (int j = i; j < i + step; j++) {
                if (j < ac_ids.length) {
                    if (top == false) {
                        sql.append(", ");
                    } else {
                        top = false;
                    }
                    sql.append(ac_ids[j]);
                } else {
                    break;
                }
            }
            sql.append(sqltail);

            ISQLMaker sqlmaker = controller.getSQLMaker();
            String sginlesql = sqlmaker.setTemplateSQL(sql.toString()).getSQL();
            if (sqlmaker.getStatus()) {
                BasicSQLIterater iterate = new BasicSQLIterater(new String[]{sginlesql});
                AccessionResultHandler handler = new AccessionResultHandler();
                controller.execSQL(iterate, handler);
                // Each batch is ordered by its own order by, but the joined list is not ordered as
                // a whole. An accession returned by two batches appears twice.
                if (controller.getStatus()) {
                    results.addAll(handler.getResults());
                }
            }
        }
        String[] a = (String[]) results.toArray(new String[0]);
        return a;
    }

    /**
     * get sorted accession for given ac_id(long)[]
     */
    public static String[] getSortedACC(IJdbcController controller, long[] ac_ids) {
        String acc[] = AccessionByAcid.getACC(controller, ac_ids);

        // sort results
        int[] ids = new int[0];
        AlnumConsolidationModel model = new AlnumConsolidationModel(0, ids);
        Consolidater consolidater = new Consolidater(model);
        // Each accession is wrapped as a one-column row because Consolidater.sort takes
        // Object[][]; the sorted rows are then copied back into acc.
        Object[][] obj = new Object[acc.length][];
        for (int i = 0; i < acc.length; i++) {
            obj[i] = new Object[1];
            obj[i][0] = acc[i];
        }

        consolidater.sort(obj);

        for (int i = 0; i < acc.length; i++) {
            acc[i] = (String) obj[i][0];
        }
        return acc;
    }
}
