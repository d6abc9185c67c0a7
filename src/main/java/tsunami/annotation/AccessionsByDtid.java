/*
 * Looks up the accessions joined to a dataflow id, either as a sorted list, optionally passed
 * through a Consolidater, or as a count. Each query is built by concatenating template fragments
 * around the dtid, run through the controller's SQL maker, and executed with a matching result
 * handler. getAccList stores its row count in accCount, so getAccCount reflects the last list
 * lookup.
 */
package tsunami.annotation;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;
import ddbj.util.database.BasicSQLIterater;

import tsunami.dblib.IJdbcController;
import tsunami.srch_for_comp.AccessionResultHandler;

public class AccessionsByDtid
{
  private String sql_template_select = "select en.accession";
  private String sql_template_count = "select count(en.ac_id)";
  private String sql_template_from = " from %AUTH_ID_META.entry en, %AUTH_ID_META.dataflow df where df.dt_id = ";
  private String sql_template_where2 = " and en.ac_id = df.ac_id";
  private String sql_template_order = " order by en.accession";

  /**
   * Set to -1 when a list lookup starts. It stays -1 if the controller reports failure; otherwise
   * it holds the length of the returned list.
   */
  private int accCount;

  public AccessionsByDtid()
  {
  }

  /**
   * getAccList: get accessions by dtid from database.
   * this method will set the accession count of dtid.
   *
   * @param controller IJdbcController
   * @param dtid long
   * @return String[]
   */
  public String[] getAccList(IJdbcController controller, long dtid)
  {
    accCount = -1;
    String[] accs = null;

    // For dtid 42 the template reads "select en.accession from ... where df.dt_id = 42 and
    // en.ac_id = df.ac_id order by en.accession" before the SQL maker processes it.
    String sql = controller.getSQLMaker().setTemplateSQL(sql_template_select + sql_template_from + dtid + sql_template_where2 + sql_template_order).getSQL();
    BasicSQLIterater iterater = new BasicSQLIterater(new String[] {sql});
    AccessionResultHandler handler = new AccessionResultHandler();
    controller.execSQL(iterater, handler);
    // On failure accs stays null, and getConsolidatedAccList then skips consolidation.
    if(controller.getStatus() == true) {
      accs = (String[])(handler.getResults().toArray(new String[] {}));
      accCount = accs.length;
    }

    return accs;
  }

  /**
   * getConsolidatedAccList.
   * @param controller IJdbcController
   * @param dtid long
   * @return String[]
   */
  public String[] getConsolidatedAccList(IJdbcController controller, long dtid)
  {
    String[] accList = getAccList(controller, dtid);
    if(accList != null) {
      accList = consolidate(accList);
    }

    return accList;
  }

  public int getAccCount()
  {
    return accCount;
  }

  public long getAccCountBySQL(IJdbcController controller, long dtid)
  {
    long count = -1;
    // Same join as getAccList, but it counts ac_id and has no ordering. It returns -1 if the
    // controller reports failure.
    String sql = controller.getSQLMaker().setTemplateSQL(sql_template_count + sql_template_from + dtid + sql_template_where2).getSQL();
    BasicSQLIterater iterater = new BasicSQLIterater(new String[] {sql});
    AccCountResultHandler handler = new AccCountResultHandler();

    controller.execSQL(iterater, handler);
    if(controller.getStatus() == true) {
      count = handler.getResults();
    }

    return count;
  }

  /**
   * Wraps each accession as a one-column row, since Consolidater works on row arrays, then keeps
   * the first column of each row it returns.
   */
  private String[] consolidate(String[] accessions) {
    AlnumConsolidationModel Model = new AlnumConsolidationModel(0, new int[] {});
    Consolidater consolidater = new Consolidater(Model);
    Object[][] rows = new Object[accessions.length][];
    for(int i=0;i<accessions.length;i++) {
      rows[i] = new Object[1];
      rows[i][0] = accessions[i];
    }

    Object[][] data = consolidater.consolidate(rows);
    String[] consolidated_list = new String[data.length];
    for(int i=0;i<data.length;i++) {
      consolidated_list[i] = (String)data[i][0];
    }

    return consolidated_list;
  }
}
