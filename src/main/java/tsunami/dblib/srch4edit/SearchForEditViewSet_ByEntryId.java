/*
 * Searches entries by one or more sakura ids given as a single string separated by commas,
 * newlines or tabs. The constructor stores that string under sakura_id and runs execSearch.
 * makeTemporaryTable then builds one query per non-empty id from a template joining entry and
 * manager, and sends them all as one batch to the controller, which reports rows back to the
 * inherited processResultSet.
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

public final class SearchForEditViewSet_ByEntryId 
    extends SearchForEditViewSet
{
    private static final long serialVersionUID  = 4201245105473744485L;
    
    /**
     * Returns ac_ids of entries that have a matching manager row and a non-empty accession, sorted
     * by accession then locus.
     */
    private static final String QRY_TEMPLATE = 
        "select entr.ac_id"
        +" from %AUTH_ID_META.entry as entr"
        +", %AUTH_ID_META.manager as mana"
        + " where entr.ac_id = mana.ac_id"
        + " and entr.accession != '' and entr.accession is not null"
        + " order by entr.accession, entr.locus";

    public SearchForEditViewSet_ByEntryId(){super();}

    public SearchForEditViewSet_ByEntryId(IConnector c, String pId){

        super(c);
        // A null id string or a failed base construction leaves status false and rowCount -1, with
        // no search run.
        if(this.status && pId != null){
            this.keys = new PrimaryKey();
            this.keys.put("sakura_id",pId);
            this.execSearch();
        }else{ status = false; rowCount = -1;}
    }
    
    public final boolean makeTemporaryTable()
    {
        try{
            IJdbcController ctrl 
                    = SybDBRMIManager.getController(this.connector.getName());
            // rowCount starts at -1 and is set back to -1 whenever status ends false.
            rowCount = -1;
            ISQLMaker query;
            String entryId = (String) keys.get("sakura_id");
            // Adjacent delimiters yield no empty token, and spaces are not delimiters: "A1, A2"
            // gives "A1" and " A2", the latter trimmed to "A2", while "A B" stays a single token.
            StringTokenizer sTokener = new StringTokenizer(entryId,",\n\t");
            String onePid = null;

            List sqls = new ArrayList();
            // The loop stops at the first query whose maker reports failure; a token that is empty
            // after trimming is skipped without building SQL.
            while(this.status && sTokener.hasMoreTokens()){
                query = ctrl.getSQLMaker();
                onePid = (sTokener.nextToken()).trim();
                query.setTemplateSQL(SearchForEditViewSet_ByEntryId.QRY_TEMPLATE);
                if(onePid != null && onePid.length() > 0){
                    query.qualify("sakura_id", onePid);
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
            // A missing id string or keys object surfaces here as a NullPointerException and only
            // sets status false.
            this.status = false;
        }catch(Exception t){
            this.catchException(t);
        }
        if(!this.status) rowCount = -1;
        
        return this.status;
    }
}
