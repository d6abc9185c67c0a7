/*
 * Finds the ac_ids of entries whose manager row has a matching sakura_id. run splits the input on
 * commas, newlines and tabs, and sends each trimmed token either to an exact-match list or to a
 * LIKE list. It then runs the query with the same index in QRYS for each non-empty list and
 * appends the loaded ids to resultAcIdList. A failed step clears status, which skips the remaining
 * query, and the error buffer is saved to the connector at the end.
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
class EntSearchThread extends    SearchThreadBase
                      implements ILevelInfo
{
  //CAUTION: value order MUST same to QRYS!!!
  private static final String QRY_ENT_SINGLE
    = "select entr.ac_id from %AUTH_ID_META.entry as entr, %AUTH_ID_META.manager as mana where mana.sakura_id = ? and entr.ac_id = mana.ac_id order by entr.ac_id";

  private static final String QRY_ENT_LIKE
    = "select entr.ac_id from %AUTH_ID_META.entry as entr, %AUTH_ID_META.manager as mana where mana.sakura_id like ? and entr.ac_id = mana.ac_id order by entr.ac_id";

  /**
   * criteria[i] in run binds QRYS[i]: index 0 is exact equality, index 1 is LIKE. Both join entry
   * to manager on ac_id and order by ac_id.
   */
  private static final String[]   QRYS
                                    = { QRY_ENT_SINGLE,
                                        QRY_ENT_LIKE
                                      };

  ///////////////////////////SAKURA_ID/////////////////////////
  private String   sakura;


  ////////////////////////////////////////////////////////////////
  public
  EntSearchThread(IConnector connector, String sakura)
  {
    super(connector);
    this.sakura = sakura;
  }


  ////////////////////////////////////////////////////////////////
  public
  void  run()
  {
    try{
      IJdbcController conn = this.getJdbcController();
      List        single = new ArrayList();
      List        like   = new ArrayList();

      //加工/チェック
      String      token;
      // Spaces are not separators here, so a value with an inner space stays one token. trim only
      // strips its ends.
      StringTokenizer  tk = new StringTokenizer(sakura, ",\n\t");
      while(this.status && tk.hasMoreTokens()){
        token = tk.nextToken().trim();
        switch(SQLMaker.checkQueryType(token)){
          case 1: // single
          case 2: // range
            // Range-type tokens have no range query, so they are matched exactly, hyphen included.
            single.add(Arrays.asList(new String[]{token}));
            break;

          case 3: // like
            // The '*' wildcard becomes '%' for LIKE, so "user*" is bound as "user%". Unlike
            // accessions, the value is bound without quote escaping.
            like.add(Arrays.asList(new String[]{token.replace('*', '%')}));
            break;

          default:
            break;
        }
      }

      ISQLMaker sqlMaker  = conn.getSQLMaker();

      List[]       criteria = new List[]{single, like};

      String       preSql = null;

      this.reset();

      // The loop runs at most twice and stops once status is false. Ids from the exact query are
      // kept even if the LIKE query then fails.
      for(int i=0, iCnt=QRYS.length; status && i < iCnt; ++i){
        if(criteria[i].size() > 0){
          AnyIdLoader      loader = new AnyIdLoader(conn);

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

      // rowCount is the total of ids from both queries.
      rowCount = resultAcIdList.size();
    }
    catch(java.lang.NullPointerException npx){
    }
    catch(Exception   ex){
      // Only non-NullPointerException failures are logged as fatal. A NullPointerException ends
      // the run without changing status.
      this.status = false;
      err.addStackTrace(ex, ILevelInfo.LV_FATAL
                            , "[EntSearchThread#run]" +
                              err.lineSeparator());
    }

    // Reached after either catch, so collected messages are always passed to the connector.
    connector.saveMessageBuffer(err);
  }
}
