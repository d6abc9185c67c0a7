/*
 * Finds the ac_ids linked to groups whose gp_name matches the input. run splits the text on
 * commas, newlines and tabs, puts each trimmed token into an exact list or a LIKE list, and runs
 * the query with the same index in QRYS for each non-empty list. The ids the loader returns are
 * appended to resultAcIdList. A failed step clears status, stopping the rest, and the message
 * buffer is saved at the end.
 */
package tsunami.dblib.srch4edit;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.SearchThreadBase;
import tsunami.dblib.util.AnyIdLoader;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;
import tsunami.util.SQLMaker;

public final
class GrpSearchThread extends    SearchThreadBase
                      implements ILevelInfo
{
  //CAUTION: value order MUST same to QRYS!!!
  private static final String QRY_GRP_SINGLE
    = "select linkg.ac_id from %AUTH_ID_META.link_ac_gp as linkg, %AUTH_ID_META.groups as grp where grp.gp_name = ? and linkg.gp_id = grp.gp_id order by linkg.ac_id";

  private static final String QRY_GRP_LIKE
    = "select linkg.ac_id from %AUTH_ID_META.link_ac_gp as linkg, %AUTH_ID_META.groups as grp where grp.gp_name like ? and linkg.gp_id = grp.gp_id order by linkg.ac_id";

  /**
   * Position matters: criteria[0] binds the equality query and criteria[1] the LIKE query. Both go
   * through link_ac_gp to map a group to its ac_ids.
   */
  private static final String[]   QRYS
                                    = { QRY_GRP_SINGLE,
                                        QRY_GRP_LIKE
                                      };

  ////////////////////////////////////////////////////////////////
  private String   group;


  ////////////////////////////////////////////////////////////////
  public
  GrpSearchThread(IConnector connector, String group)
  {
    super(connector);
    this.group = group;
  }


  ////////////////////////////////////////////////////////////////
  public
  void run()
  {
    try{
      IJdbcController conn   = this.getJdbcController();
      List            single = new ArrayList();
      List            like   = new ArrayList();

      String          token;
      // Commas, newlines and tabs separate group names; spaces do not, so "my group" stays one
      // name.
      StringTokenizer tk     = new StringTokenizer(group, ",\n\t");
      while(status && tk.hasMoreTokens()){
        token = tk.nextToken().trim();
        switch(SQLMaker.checkQueryType(token)){
          case 1: // single
          case 2: // range
            // A name of range type is still matched exactly, because no range query exists for
            // groups.
            single.add(Arrays.asList(new String[]{token}));
            break;

          case 3: // like
            // "team*" is bound as "team%" so that LIKE finds every group name starting with
            // "team".
            like.add(Arrays.asList(new String[]{token.replace('*', '%')}));
            break;

          default:
            break;
        }
      }

      ISQLMaker   sqlMaker   = conn.getSQLMaker();
      List[]      criteria = new List[]{single, like};
      String      preSql = null;

      this.reset();

      // Each non-empty list gets its own loader and query. A false status from SQL preparation or
      // execution ends the loop before the next list.
      for(int i=0, iCnt=QRYS.length; status && i < iCnt; ++i){
        if(criteria[i].size() > 0){
          AnyIdLoader  loader = new AnyIdLoader(conn);

          preSql = sqlMaker.equipAuthorizationID(QRYS[i]);
          if(sqlMaker.getStatus()){
            conn.execPreparedSQL(preSql, criteria[i], loader);
            if(conn.getStatus()){
              resultAcIdList.addAll(loader.getResultList());
            }
            else{
              status = conn.getStatus();
            }
          }
          else{
            status = false;
          }
        }
      }

      // rowCount counts ids from both queries together.
      rowCount = resultAcIdList.size();
    }
    catch(java.lang.NullPointerException npx){
    }
    catch(Exception   ex){
      // Failures other than NullPointerException are marked fatal here. A NullPointerException
      // leaves status as it was.
      status = false;
      err.addStackTrace(ex, ILevelInfo.LV_FATAL
                            , "[GrpSearchThread#run]" +
                              err.lineSeparator());
    }

    // Runs after either catch, so the connector always receives the error buffer.
    connector.saveMessageBuffer(err);
  }
}
