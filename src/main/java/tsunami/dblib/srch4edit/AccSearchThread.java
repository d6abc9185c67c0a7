/*
 * Turns a free-text list of accession numbers into the ac_id values of matching entries. run first
 * calls parseMultiAccStr, which splits the text and checks any token containing a hyphen with
 * AccessionRange. run then sorts each token into one of three bind-value lists (exact, range or
 * wildcard) and runs the query at the same index of QRYS for each non-empty list. The loader's ids
 * are appended to resultAcIdList and counted in rowCount. Failures clear the inherited status
 * flag, which stops later queries, and the error buffer is always handed to the connector at the
 * end.
 */
package tsunami.dblib.srch4edit;

import ddbj.util.AccessionRange;
import ddbj.util.TextUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.SearchThreadBase;
import tsunami.dblib.util.AnyIdLoader;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;
import tsunami.util.SQLMaker;

public final
class AccSearchThread extends    SearchThreadBase
                      implements ILevelInfo
{
  //CAUTION: value order MUST same to QRYS!!!
  private static final String QRY_ACC_SINGLE
    = "select entr.ac_id from %AUTH_ID_META.entry as entr where entr.accession = ?";

  private static final String QRY_ACC_RANGE
    = "select entr.ac_id from %AUTH_ID_META.entry as entr where entr.accession between ? and ? order by entr.ac_id";

  private static final String QRY_ACC_LIKE
    = "select entr.ac_id from %AUTH_ID_META.entry as entr where entr.accession like ? order by entr.ac_id";

  /**
   * Index i here pairs with criteria[i] in run: 0 matches one accession, 1 matches between two
   * bounds, and 2 matches a LIKE pattern. The range query is the only one with two placeholders,
   * so its bind lists carry two values and the others carry one.
   */
  private static final String[]    QRYS
                                    = { QRY_ACC_SINGLE,
                                        QRY_ACC_RANGE,
                                        QRY_ACC_LIKE
                                      };
  ////////////////////////////////////////////////////////////////
  private String      accession;


  ////////////////////////////////////////////////////////////////
  public
  AccSearchThread(IConnector connector, String accession)
  {
    super(connector);
    this.accession           = accession;
  }


  ////////////////////////////////////////////////////////////////
  public
  void run()
  {
    try{
      IJdbcController jdbcCon = this.getJdbcController();
      List single = new ArrayList();
      List range  = new ArrayList();
      List like   = new ArrayList();

      // A token containing '-' reaches this list only if AccessionRange.set accepted it. Otherwise
      // parsing stops, an error is shown, and the list comes back null.
      List params = this.parseMultiAccStr();

      for(int i=0, iCnt=params.size(); i < iCnt; ++i){
        String elm = (String)params.get(i);

        // Each token lands in exactly one of the three lists according to the code from
        // checkQueryType; any other code drops the token silently.
        switch(SQLMaker.checkQueryType(elm)){
          case 1: // single
            single.add(Arrays.asList(new String[]{TextUtility.escapeSingleQuote(elm)}));
            break;

          case 2: // range
            int    idx;
            // ASCII hyphen first, then the full-width one
            if((idx = elm.indexOf('-')) == -1){
              idx = elm.indexOf('\uFF0D');
            }

            // The token is split at the hyphen index and the hyphen is dropped:
            // "AB000001-AB000010" has its hyphen at index 8 and gives the bounds "AB000001" and
            // "AB000010". Both bounds fill the two placeholders of the between query.
            range.add(Arrays.asList(new String[]{TextUtility.escapeSingleQuote(elm.substring(0, idx)),
                                                 TextUtility.escapeSingleQuote(elm.substring(idx+1))}));
            break;

          case 3: // like
            // The user wildcard '*' becomes the SQL LIKE wildcard, so "AB12*" is bound as "AB12%".
            like.add(Arrays.asList(new String[]{TextUtility.escapeSingleQuote(elm.replace('*', '%'))}));
            break;

          default:
            break;
        }
      }

      this.reset();
      List[] criteria = new List[]{single, range, like};
      ISQLMaker sqlMaker   = jdbcCon.getSQLMaker();
      String      preSql = null;

      // The loop checks status before each query, so one failed query skips every later category.
      // Ids already added from earlier categories stay in the result.
      for(int i=0, iCnt=QRYS.length; this.status && i < iCnt; ++i){
        //0: single, 1:range, 2:like
        if(criteria[i].size() > 0){
          preSql = sqlMaker.equipAuthorizationID(QRYS[i]);
          AnyIdLoader  loader = new AnyIdLoader(jdbcCon);
          if(sqlMaker.getStatus()){
            jdbcCon.execPreparedSQL(preSql, criteria[i], loader);
            if(jdbcCon.getStatus()){
              resultAcIdList.addAll(loader.getResultList());
            }
            else{
              this.status = jdbcCon.getStatus();
            }
          }
          else{
            this.status = false;
          }
        }
      }
      // rowCount is the combined count over all categories that ran, in QRYS order.
      this.rowCount = resultAcIdList.size();
    }
    catch(java.lang.NullPointerException npx){
    }
    catch(Exception   ex){
      // Any exception other than a NullPointerException marks the search as failed and records the
      // stack trace at fatal level. A NullPointerException is swallowed and leaves status
      // unchanged.
      this.status = false;
      err.addStackTrace(ex, ILevelInfo.LV_FATAL
                          , "[AccSearchThread#run]" +
                            err.lineSeparator());
    }

    // The message buffer is saved after either catch, so errors collected during parsing or
    // querying reach the connector.
    this.connector.saveMessageBuffer(err);
  }

  ////////////////////////////////////////////////////////////////
  private
  Vector  parseMultiAccStr()
  {
    StringTokenizer  tk;
    String           str;
    Vector           acList = null;


    try{
      if(this.accession.length() > 0){
        // Space, comma, newline and tab all separate accessions, so "AB1, AB2" gives two tokens.
        tk     = new StringTokenizer(this.accession, " ,\n\t");
        acList = new Vector(tk.countTokens());
        // The loop stops as soon as status is false, which happens either on entry or after an
        // invalid range.
        while(this.status && tk.hasMoreTokens()){
          str = tk.nextToken().trim();
          // Tokens without a hyphen pass unchecked. A hyphenated token must give a non-null result
          // from AccessionRange.set to be kept.
          if(str.indexOf("-") == -1 || AccessionRange.set(str) != null){
            acList.addElement(str);
          }
          else{
            String[]    msg = new String[]{"Invalid accession number; " +
                                           str};

            err.throwError(msg[0]);
            connector.showMessage(msg, ILevelInfo.LV_ERROR);
            this.status = false;
            acList = null;
          }
        }
      }
    }
    catch(java.lang.NullPointerException npx){
      acList = null;
    }

    return(acList);
  }
}
