package tsunami.srch_for_comp;

import ddbj.util.database.BasicSQLIterater;

import tsunami.dblib.IJdbcController;
import tsunami.util.ISQLMaker;

/**
 * The main purpose of this class is to obtain a result from
 * a SQL-sentence.
 */
public class AcIdBySQL {

    /**
     * to get all ac_id
     */
    private static String getAllAcidSql = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.entry order by ac_id";


    /**
     * Executes the given SQL template and returns the ac_ids it yields.
     */
    public static long[] execSQL(IJdbcController controller, String sql){
        // Stays null when either the template expansion or the query fails, so callers must tell
        // null apart from an empty array.
        long ac_ids[] = null;
        ISQLMaker sqlmaker = controller.getSQLMaker();

        // The template placeholder is expanded first; if expansion fails, no query runs at all.
        sql = sqlmaker.setTemplateSQL(sql).getSQL();
        if(sqlmaker.getStatus()){
            BasicSQLIterater iterate = new BasicSQLIterater(new String[]{sql});
            AcIdResultHandler handler = new AcIdResultHandler();
            controller.execSQL(iterate, handler);
            // Results are taken only when the controller reports success.
            if(controller.getStatus()){
                ac_ids = handler.getAcIds();
            }
        }
        return ac_ids;
    }


    /**
     * Returns every ac_id in the entry table.
     */
    public static long[] getAllAcid(IJdbcController controller){
        long ac_ids[] = null;
        ISQLMaker sqlmaker = controller.getSQLMaker();

        // The query returns a window count named sz on each row so the handler can size its array
        // once.
        String sql = sqlmaker.setTemplateSQL(getAllAcidSql).getSQL();
        if(sqlmaker.getStatus()){
            BasicSQLIterater iterate = new BasicSQLIterater(new String[]{sql});
            AcIdResultHandler handler = new AcIdResultHandler();
            controller.execSQL(iterate, handler);
            if(controller.getStatus()){
                ac_ids = handler.getAcIds();
            }
        }
        return ac_ids;
    }
}
