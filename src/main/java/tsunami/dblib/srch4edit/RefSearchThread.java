/*
 * Finds ac_ids of entries whose references match author, title, journal, volume, page and year
 * criteria. Author names are resolved first by searchByAuthor. It inserts matching rf_ids into a
 * temporary table obtained from allocTable, inside a locked transaction for each query kind. run
 * then grows one SELECT from the reference template, adding an author join, a title clause and a
 * journal subquery built separately by the SQL maker. Volume, pages and year go in through
 * qualify. The final statement goes to execSQL with this thread as result handler, and the
 * temporary table is freed after success or after a number-format failure.
 */
package tsunami.dblib.srch4edit;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.VoidSQLResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.ReferenceContainer;
import tsunami.dblib.SearchThreadBase;
import tsunami.util.ISQLMaker;
import tsunami.util.SQLMaker;

public final
class RefSearchThread extends    SearchThreadBase
{
  /**
   * Identifier passed to allocTable when requesting the temporary author table.
   */
  private static final int    TABLE_OTHERID = 1100;

  private static final String QRY_AUTHOR_NORMAL
    = "insert into %tmp_tableName_aut (anyid) select linkd.rf_id from %AUTH_ID_META.link_da_rf as linkd where linkd.da_id in (select dicta.da_id                         from %AUTH_ID_META.dict_author as dicta                        where dicta.author = ?)";

  private static final String QRY_AUTHOR_LIKE
    = "insert into %tmp_tableName_aut (anyid) select linkd.rf_id from %AUTH_ID_META.link_da_rf as linkd where linkd.da_id in (select dicta.da_id                         from %AUTH_ID_META.dict_author as dicta                        where dicta.author like ?)";

  /**
   * The index pairs with the values array in searchByAuthor: 0 runs exact author names, 1 runs
   * LIKE patterns. Both insert into the same temporary table named by %tmp_tableName_aut.
   */
  private static final String[]  QRY_AUTHOR
                                    = { QRY_AUTHOR_NORMAL,
                                        QRY_AUTHOR_LIKE
    };

  /**
   * Every other clause is appended to this base join, so each fragment below starts with " and" or
   * a space.
   */
  private static final String QRY_REFERENCE_TEMPLATE
    = "select linkr.ac_id  from %AUTH_ID_META.link_rf_ac as linkr, %AUTH_ID_META.reference as refer  where linkr.rf_id = refer.rf_id";

  /**
   * %journalCondition is later replaced by the complete publication subquery from
   * ADD_QRY_JOURNAL_NORMAL or ADD_QRY_JOURNAL_LIKE.
   */
  private static final String JOIN_JOURNAL
    = " and refer.pb_id in ( %journalCondition )";
  /**
   * A journal matches on either its full name or its abbreviation; %pb_name is filled by equip.
   */
  private static final String ADD_QRY_JOURNAL_NORMAL
    = " select pb_id from %AUTH_ID_META.dict_publication  where pb_name = %pb_name or pb_abbrev = %pb_name";
  private static final String ADD_QRY_JOURNAL_LIKE
    = " select pb_id from %AUTH_ID_META.dict_publication  where pb_name like %pb_name or pb_abbrev like %pb_name";

  /**
   * This join is added only when searchByAuthor returns true, that is, when rf_ids were inserted
   * into the temporary table.
   */
  private static final String JOIN_AUTHOR
    = " and refer.rf_id in (select anyid from %tmp_tableName_aut)";

  private static final String ADD_QRY_TITLE_SHORT
    = " and title = %title";
  private static final String ADD_QRY_TITLE_LIKE
    = " and refer.title like %title";


  ////////////////////////////////////////////////////////////////
  private ReferenceContainer reference;
  private String             tmp_tableName_aut; //本当に行列を持つオブジェクトは別にある
  /**
   * Holds the names allocTable returned for the author search, kept so run can free them. It is
   * reset to null after freeing.
   */
  private List               tables;


  ////////////////////////////////////////////////////////////////
  public
  RefSearchThread(IConnector connector, ReferenceContainer reference)
  {
    super(connector);
    this.reference = reference;
    this.tables = null;
  }

  ////////////////////////////////////////////////////////////////
  public
  void run()
  {
    IJdbcController jdbcCon = this.getJdbcController();

    try{
      StringBuffer      sbSql = new StringBuffer(256);
      sbSql.append(QRY_REFERENCE_TEMPLATE);

      String       title;
      String       journal;
      String       joinJournal = null;
      ISQLMaker         sqlMaker;


      {
        String[] auths = reference.getAuthor();
        if(auths != null){
          // searchByAuthor may also clear status. The title and journal steps below check status
          // before running.
          boolean add = this.searchByAuthor(auths, jdbcCon);

          if(add)
            sbSql.append(JOIN_AUTHOR);
        }
      }

      title = reference.getTitle();
      {
        boolean  isLike;
        char     c;

        if(this.status){
          if(title != null){
            isLike = false;
            int    cnt = title.length();
            char[] ch = new char[cnt];

            sqlMaker = jdbcCon.getSQLMaker();
            // Each '*' or '%' becomes '%' and turns the title into a LIKE match, so "Gene*"
            // becomes "Gene%". A title with neither character uses the equality clause unchanged.
            for(int i=0 ; i < cnt; ++i){
              c = title.charAt(i);
              switch(c){
                case '*':
                case '%':
                  isLike = true;
                  c = '%';
                  break;

                default:
                  break;
              }

              ch[i] = c;
            }

            if(isLike == false){
              // The equality clause leaves the title as given; the converted char array is used
              // only in the LIKE case.
              sbSql.append(ADD_QRY_TITLE_SHORT);
            }
            else{
              title = String.valueOf(ch);
              sbSql.append(ADD_QRY_TITLE_LIKE);
            }
          }
        }
      }

      if(this.status){
        journal = this.reference.getJournal();
        if(journal != null){
          boolean  isLike = false;
          char     c;

          sqlMaker = jdbcCon.getSQLMaker();
          char[] ch = new char[journal.length()];

          // The same wildcard conversion as for titles, applied to the journal name before
          // choosing the subquery template.
          for(int i=0 ; i < journal.length(); ++i){
            c = journal.charAt(i);
            switch(c){
              case '*':
              case '%':
                isLike = true;
                c = '%';
                break;

              default:
                break;
            }

            ch[i] = c;
          }

          if(isLike == false){
            sqlMaker.setTemplateSQL(ADD_QRY_JOURNAL_NORMAL);
            sqlMaker.equip("pb_name", journal);
          }
          else if(isLike == true){
            sqlMaker.setTemplateSQL(ADD_QRY_JOURNAL_LIKE);
            sqlMaker.equip("pb_name", String.valueOf(ch));
          }

          // The journal subquery is rendered now but spliced in later through equipName. It uses
          // this sql maker's state, so the template for the main query can be set afterwards.
          sbSql.append(JOIN_JOURNAL);
          joinJournal = sqlMaker.getSQL();
          status      = sqlMaker.getStatus();
        }
      }

      if(this.status){
        String     publisher = this.reference.getVolume();
        // First page, last page and year are parsed from the reference's values. A non-numeric
        // value, or a year outside the short range, throws NumberFormatException and is handled by
        // the catch below.
        Integer    int1 = (this.reference.getFirstPage() != null)?
                          new Integer(this.reference.getFirstPage()):
                          null;

        Integer     int2 = (this.reference.getLastPage() != null)?
                          new Integer(this.reference.getLastPage()):
                          null;

        Short         s1 = (this.reference.getYear() != null)?
                          new Short(this.reference.getYear()):
                          null;


        sqlMaker = jdbcCon.getSQLMaker();
        // The main template is set only here, after every fragment has been appended to sbSql.
        sqlMaker.setTemplateSQL(sbSql.toString());
        // Volume, pages and year are passed to qualify under the column names vol, page_start,
        // page_end and pub_year, whether or not they are null.
        sqlMaker.qualify("vol",        publisher);
        sqlMaker.qualify("page_start", int1);
        sqlMaker.qualify("page_end",   int2);
        sqlMaker.qualify("pub_year",   s1);
        sqlMaker.equip("title", title);
        sqlMaker.order("ac_id");

        if(this.tmp_tableName_aut != null){
          // The table name is filled in only if searchByAuthor allocated one; otherwise the
          // JOIN_AUTHOR fragment was never appended.
          sqlMaker.equipName("tmp_tableName_aut", this.tmp_tableName_aut);
        }

        if(joinJournal != null){
          sqlMaker.equipName("journalCondition", joinJournal);
        }



        BasicSQLIterater    iter = new BasicSQLIterater(new String[]{sqlMaker.getSQL()});

        if(sqlMaker.getStatus()){
          // Result rows go to this thread as the handler, and success is read back from the
          // connector's status.
          jdbcCon.execSQL(iter, this);
          this.status = connector.getStatus();
        }
        else{
          this.status = false;
        }
      }

      if(this.status && this.tables != null){
        // The temporary author table is released once the search has succeeded.
        jdbcCon.freeTable(this.tables);
        tables = null;
      }
    }
    catch(java.lang.NullPointerException npx){
    }
    catch(java.lang.NumberFormatException nfx){
      // A page or year that cannot be parsed fails the search, and the temporary table is still
      // released.
      this.status = false;
      if(this.tables != null){
        jdbcCon.freeTable(this.tables);
        tables = null;
      }
    }

    // Reached after either catch, so the connector always receives the collected messages.
    this.connector.saveMessageBuffer(err);
  }


  ////////////////////////////////////////////////////////////////
  private
  boolean  searchByAuthor(final String[]      auths,
                          final IJdbcController jctrl)
  {
    // b becomes true only if at least one author name was classified. It then also needs a
    // temporary table and successful inserts.
    boolean                    b = false;
    String                     a;
    List                       normal = new ArrayList();
    List                       like   = new ArrayList();

    for(int i=0 ; this.status && i < auths.length; ++i){
      a = auths[i];

      switch(SQLMaker.checkQueryType(a)){
        case 1: // single
        case 2: // range
          normal.add(Arrays.asList(new String[]{a}));
          b = true;
          break;

        case 3: // like
          a = a.replace('*', '%');
          like.add(Arrays.asList(new String[]{a}));
          b = true;
          break;

        default:
          break;
      }
    }

    if(b){
      // Exactly one table is requested. Anything other than a one-element list with a good status
      // cancels the author search without failing run.
      this.tables = jctrl.allocTable(TABLE_OTHERID, 1);
      if(jctrl.getStatus() && this.tables != null && this.tables.size() == 1){
        this.tmp_tableName_aut = (String)this.tables.get(0);
      }
      else{
        b = false;
      }
    }


    if(b){
      ISQLMaker        sqlMaker = jctrl.getSQLMaker();
      String           charSql;
      List[]           values = new List[]{normal, like};

      //0: normal,exact
      //1: LIKE
      for(int i=0 ; this.status && i < QRY_AUTHOR.length; ++i){
        // Both templates get the table name filled in. A template is executed only when its own
        // value list is non-empty, so with only exact names the LIKE pass just copies the sql
        // maker's status.
        sqlMaker.setTemplateSQL(QRY_AUTHOR[i]);
        sqlMaker.equipName("tmp_tableName_aut", this.tmp_tableName_aut);
        charSql = sqlMaker.getSQL();
        if(sqlMaker.getStatus() && values[i].size() > 0){
          if(jctrl.beginTransaction()){
            // The temporary table is locked exclusively inside the transaction before the insert.
            // The insert and the lock are committed together or rolled back together.
            jctrl.execSQL(new BasicSQLIterater(new String[]{"lock table " + this.tmp_tableName_aut + " in exclusive mode"}),
                          new VoidSQLResultHandler());
            if(this.connector.getStatus()){
              jctrl.execPreparedSQL(charSql,
                                    values[i],
                                    this);
              if(this.connector.getStatus()){
                jctrl.commitTransaction();
              }
              else{
                jctrl.rollbackTransaction();
                this.status = false;
              }
            }
            else{
              jctrl.rollbackTransaction();
              this.status = false;
            }
          }
          else{
            // If the transaction cannot begin, rollback is still called and the search is marked
            // failed.
            jctrl.rollbackTransaction();
            this.status = false;
          }
        }
        else{
          this.status = sqlMaker.getStatus();
        }
      }
      // The connector's status decides whether run adds JOIN_AUTHOR.
      b = this.connector.getStatus();
    }

    return(b);
  }
}
