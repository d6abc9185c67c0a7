/*
 * Searches entries by one or more locus names given as one string separated by commas, newlines or
 * tabs. The constructor stores the string under locus and runs execSearch. makeTemporaryTable
 * builds one query per non-empty name from a template over entry alone, and sends them all as a
 * single batch to the controller, whose rows reach the inherited processResultSet.
 */
package tsunami.dblib.srch4edit;

import ddbj.util.database.BasicSQLIterater;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.util.ISQLMaker;

public final class SearchForEditViewSet_ByLocus
    extends SearchForEditViewSet
{
    private static final long serialVersionUID  = -7918941301944105454L;
    
    /**
     * Selects ac_ids of entries with a non-empty accession, ordered by accession then locus;
     * unlike the sakura id template, it reads entry only.
     */
    private static final String QRY_TEMPLATE  = "select entr.ac_id"
        +" from %AUTH_ID_META.entry as entr"
        + " where entr.accession != '' and entr.accession is not null"
        + " order by entr.accession, entr.locus";

    public SearchForEditViewSet_ByLocus(){super();}

    public SearchForEditViewSet_ByLocus(IConnector c, String locus){

        super(c);
        // A null locus string or a failed base construction leaves status false and rowCount -1,
        // with no search run.
        if(this.status && locus != null){
            this.keys = new PrimaryKey(); 
            this.keys.put("locus", locus);
            this.execSearch();
        }else{
            this.status = false;
            this.rowCount = -1;
        }
    }
    
    public final boolean makeTemporaryTable()
    {
        try{
            IJdbcController ctrl 
                    = SybDBRMIManager.getController(this.connector.getName());
            rowCount = -1;
            ISQLMaker query;
            String locus = (String) keys.get("locus");
            // Empty tokens between adjacent delimiters are dropped: "L1\tL2,,L3" gives "L1", "L2"
            // and "L3", each trimmed before use.
            StringTokenizer sTokener = new StringTokenizer(locus,",\n\t");
            String oneAcc = null;


            List sqls = new ArrayList();
            // The loop stops at the first query whose maker reports failure, and a token that is
            // empty after trimming adds no SQL.
            while(this.status && sTokener.hasMoreTokens())
            {
                query = ctrl.getSQLMaker();
                oneAcc = (sTokener.nextToken()).trim();
                query.setTemplateSQL(SearchForEditViewSet_ByLocus.QRY_TEMPLATE);
                if(oneAcc != null && oneAcc.length() > 0){
                    query.qualify("locus", oneAcc);
                    sqls.add(query.getSQL());
                    this.status = query.getStatus();
                }
            }
            if(this.status){
                String[] strArray = new String[sqls.size()]; sqls.toArray(strArray);
                BasicSQLIterater sqlIter = new BasicSQLIterater(strArray);
                ctrl.execSQL(sqlIter, this);
            }
        }catch(NullPointerException npe){
            // A missing locus string or keys object surfaces here as a NullPointerException and
            // only sets status false.
            this.status = false;
        }catch(Exception t){
            this.catchException(t);
        }
        // rowCount was set to -1 before the queries ran and is forced back to -1 whenever the
        // search failed.
        if(!this.status) rowCount = -1;
        return this.status;
    }
}
