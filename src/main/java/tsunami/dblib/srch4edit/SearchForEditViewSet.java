/*
 * Collects entries for an edit view as a list of SearchForEditViewElm elements, each keyed by
 * ac_id. The search constructor stores whichever of accession, sakura id and group are non-null in
 * keys and calls execSearch, which hands the set to connector.makeSet. makeTemporaryTable runs one
 * search thread per criterion, intersects the ac_id lists of the criteria given, and adds one
 * element per match. processResultSet instead builds elements from rows of ac_id, which is where
 * the subclasses' SQL runs report their rows. All paths share status, keys, elms and rowCount,
 * with rowCount -1 marking a failed or absent search.
 */
package tsunami.dblib.srch4edit;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.util.AnonymSetComparator;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;

public class SearchForEditViewSet extends AnonymSet implements Externalizable
{
    /**
     * Keys under which the search criteria are stored in keys.
     */
    public static final String KEY_ACCESSION = "accession";
    public static final String KEY_LOCUS = "locus";
    public static final String KEY_REFERENCE_INFO = "reference";
    public static final String KEY_GROUP = "group";
    public static final String KEY_SAKURA = "sakura";
    public static final String KEY_ENTRY_ID = "sakura_id";

    private static final long serialVersionUID
                            = 5549926363619479898L;
    
    protected static final String TABLE_NAME_BASE     
        = "srch4edit";    
    
    /**
     * Selects ac_ids from entry, limited to those an inner %sql query returns, drops rows with an
     * empty or null accession, and orders by accession then locus.
     */
    private static final String MERGE_RESULT_TEMPLATE
        = " select entr.ac_id from %AUTH_ID_META.entry as entr"
                + " where entr.ac_id in ( %sql )"
                + " and entr.accession <> '' and entr.accession is not NULL"
                + " order by entr.accession, entr.locus"
        ;

    protected SearchForEditViewSet(IConnector connector)
    {super(connector);}

    public SearchForEditViewSet()
    {super();}

    /**
     * Null criteria are left out of keys; with none given, keys becomes null, status false and
     * rowCount -1, and no search is run.
     */
    public SearchForEditViewSet(IConnector connector
        , String accession, String sakuraId, String group)
    {
        super(connector);

        if(status) { 
        
            keys = new PrimaryKey();
            if( accession != null )
            { keys.put(SearchForEditViewSet.KEY_ACCESSION,accession);}
            if( sakuraId != null )
            { keys.put(SearchForEditViewSet.KEY_SAKURA,sakuraId);}
            if( group != null )
            { keys.put(SearchForEditViewSet.KEY_GROUP,group);}            

            if(keys.size() != 0){
                execSearch();
            }else{
                keys = null;
                status = false;
                rowCount = -1;
            }

        }
    }
    
    protected final void execSearch()
    {
        // The table name is derived from TABLE_NAME_BASE before the connector builds the set, and
        // the element container is made after the row count comes back.
        this.tableName = makeTableName(
                SearchForEditViewSet.TABLE_NAME_BASE);            
        this.rowCount = connector.makeSet(this);
        makeElementContainer();
    }

    protected final AnonymElm makeElement(IConnector connector
        , PrimaryKey pKey)
    {
        // Factory for the element type this set holds, given one ac_id key.
        return new SearchForEditViewElm(connector,pKey);   
    }

    /**
     * Reads the ac_id at the given index into a new key; if no row is found or an SQL error
     * occurs, status turns false and the key comes back empty.
     */
    public final PrimaryKey getPrimaryKeyFromDB(int index)
    {
        PrimaryKey pk = new PrimaryKey();
        ResultSet res;
        
        try{
        
            res = this.getPrimaryFields("ac_id",index);
            
            if (this.status){
                if(res.next()){
                    int acId = res.getInt("ac_id");
                    pk.put("ac_id", new Integer(acId));
                }else{
                    status = false;}
            }
        
        } catch (SQLException e){
            status = false;
            this.err.addStackTrace(e,ILevelInfo.LV_ERROR
                , "[SearchForEditViewSetBase#getPrimaryKey]");
        }
        return pk;
    }

  
    public final boolean isMyElement(AnonymElm elm)
    {
        if(elm instanceof SearchForEditViewElm){return true;}
        return false;
    }

    public boolean makeTemporaryTable() 
    {
        try{
        
            if(status){
                
                String accession    
                    = (String)keys.get(SearchForEditViewSet.KEY_ACCESSION);
                String sakuraId 
                    = (String)keys.get(SearchForEditViewSet.KEY_SAKURA);
                String group
                    = (String)keys.get(SearchForEditViewSet.KEY_GROUP);

                // Each thread is joined before the next starts, so the three searches run one
                // after another, and each is started even when its criterion is null.
                AccSearchThread accThread
                    = new AccSearchThread(this.connector,accession);
                accThread.start();
                accThread.join();

                EntSearchThread entryIdThread
                    = new EntSearchThread(this.connector,sakuraId);
                entryIdThread.start();    
                entryIdThread.join();
                
                GrpSearchThread grpThread
                    = new GrpSearchThread(this.connector,group);
                grpThread.start();  
                grpThread.join();

                // The three thread statuses are ANDed, so any single failing thread fails the
                // whole search.
                this.status 
                    = accThread.getStatus()
                    & entryIdThread.getStatus()
                    & grpThread.getStatus();
                    
                if(this.status){
                
                    // Only the lists of non-null criteria are used: a single criterion takes its
                    // list directly, two are intersected, and three are intersected pairwise,
                    // accession with sakura id first and then the result with group.
                    if(    accession != null && sakuraId == null && group == null   )
                    {this.makeSearchForEditViewList(
                                accThread.getResultAcIdList());
                    }
                    else if(    accession == null && sakuraId != null && group == null   )
                    {this.makeSearchForEditViewList(
                                entryIdThread.getResultAcIdList());
                    }
                    else if(    accession == null && sakuraId == null && group != null   )
                    {this.makeSearchForEditViewList(
                                grpThread.getResultAcIdList());
                    }
                    else if(  accession != null && sakuraId != null && group == null   )
                    {this.makeMergedSearchForEditViewList(
                                accThread.getResultAcIdList()
                                ,entryIdThread.getResultAcIdList()
                                );
                    }
                    else if(  accession == null && sakuraId != null && group != null   )
                    {this.makeMergedSearchForEditViewList(
                                entryIdThread.getResultAcIdList()
                                ,grpThread.getResultAcIdList()
                                );
                    }
                    else if(  accession != null && sakuraId == null && group != null   )
                    {this.makeMergedSearchForEditViewList(
                                accThread.getResultAcIdList()
                                ,grpThread.getResultAcIdList()
                                );
                    }
                    else if(  accession != null && sakuraId != null && group != null   )
                    {this.makeMergedSearchForEditViewList(
                                this.mergeLists(accThread.getResultAcIdList()
                                                ,entryIdThread.getResultAcIdList())
                                ,grpThread.getResultAcIdList()
                                );
                    }
                    else{
                        // Reached only when all three criteria are null; the fatal message is
                        // logged, and the thrown exception lands in the catch below, which passes
                        // it to catchException.
                        StringBuffer msg = new StringBuffer(255);
                        msg.append("[SearchForEditViewSet#");
                        msg.append("makeTemporaryTable]");
                        msg.append("Illegal arguemnts; ");
                        msg.append("Accession: ").append(accession);
                        msg.append(err.lineSeparator());
                        msg.append("Sakura Id: ").append(sakuraId);
                        msg.append(err.lineSeparator());
                        msg.append("Group    : ").append(group);
                        this.err.throwFatal(msg.toString());
                        throw new IllegalArgumentException(msg.toString());
                    }
                    
                }
                
            }else{this.status=false;}
            
            // On success rowCount is the number of elements added; otherwise it is -1.
            if(this.status)
            {this.rowCount = elms.size();}
            else
            {this.rowCount = -1;}
        
        }catch(Exception e){
            this.catchException(e);
        }

        return this.status;
    }
    
    /**
     * Lists status, table name, row count and keys, then each element up to rowCount, or CANNOT
     * READ when status is false.
     */
    public final String toString()
    {
        StringBuffer str = new StringBuffer();
        str.append("[").append(status).append(", ")
            .append(tableName).append(", ").append(rowCount).append(", ")
            .append(this.keys)
            .append("]");
        if (status){
            for(int i=0; i < rowCount; i++)
            { str.append(", [").append(this.getElement(i).toString()).append("]"); }
        }else{
            str.append(", CANNOT READ");
        }
        return str.toString();
    }

    /**
     * Sorts the list in place and skips repeats by comparing each value with the previous one,
     * adding one element per distinct ac_id (stored as Long) with its position in the sorted list
     * as order. Example: [7,3,7] sorts to [3,7,7] and yields ac_id 3 with order 0 and ac_id 7 with
     * order 1.
     */
    private void makeSearchForEditViewList(List acIdList)
    {
        if(acIdList != null ){
            PrimaryKey acP;   
            long buffer;
            Number idx;

            Collections.sort(acIdList);
            
            buffer = -1;
            
            for(int i = 0; i < acIdList.size(); i++){

                idx = (Number) acIdList.get(i);
                if(buffer != idx.longValue()){    

                    buffer = idx.longValue();
                    acP = new PrimaryKey();
                    acP.put("ac_id",new Long(idx.longValue()));
                    elms.add(
                            new AnonymElmContainer(
                                    new SearchForEditViewElm(this.connector,acP)
                                    , new Integer(i)
                                    )
                            );

                }
            }
        }
    }

    // Adds an element for each ac_id present in both lists.
    private void makeMergedSearchForEditViewList(
            List acIdList1
            ,List acIdList2
            )
    {
        // A null list applies no filter from that side, so the other list is used alone and
        // deduplicated; when both are null nothing is added.
        if(acIdList1 == null){
            if(acIdList2 == null){
                return;
            }else{
                this.makeSearchForEditViewList(acIdList2);
            }
        }else if(acIdList2 == null){
            this.makeSearchForEditViewList(acIdList1);
        }else{
            // Both lists are sorted in place and walked in step, advancing the side with the
            // smaller value, or both sides on a match. Example: [9,2,5] and [5,1,9] sort to
            // [2,5,9] and [1,5,9]; 2>1 moves the second list, 2<5 moves the first, then 5 and 9
            // match, giving elements for 5 and 9.
            Iterator igr1, igr2;
            Number ac1;
            Number ac2;
            
            Collections.sort(acIdList1);
            Collections.sort(acIdList2);
            
            igr1 = acIdList1.iterator();
            igr2 = acIdList2.iterator();
            
            ac1 = null;
            ac2 = null;
            if(igr1.hasNext()) ac1 = (Number) igr1.next();
            if(igr2.hasNext()) ac2 = (Number) igr2.next();
            
            // The walk ends once either list runs out, since no later value in the other list can
            // match.
            while(ac1 != null && ac2 != null)
            {
    
                if(ac1.longValue() ==ac2.longValue()){
                    PrimaryKey acP = new PrimaryKey();
                    acP.put("ac_id", ac1);
                    this.elms.add(
                        new AnonymElmContainer(
                                new SearchForEditViewElm(this.connector,acP)
                                , new Integer(this.elms.size()-1)
                                )
                        );
                    if(igr1.hasNext()) ac1 = (Number) igr1.next();
                    else ac1 = null;
                    if(igr2.hasNext()) ac2 = (Number) igr2.next();
                    else ac2 = null;                
                }
                else if(ac1.longValue() < ac2.longValue()){
                    if(igr1.hasNext()) ac1 = (Number) igr1.next();
                    else ac1 = null;                    
                }
                else if(ac1.longValue() > ac2.longValue()){
                    if(igr2.hasNext()) ac2 = (Number) igr2.next();
                    else ac2 = null;                    
                }
    
            }
            
        }
        
    }
    
    // Returns the intersection of both lists; a null list is ignored.
    private List mergeLists(List acIdList1, List acIdList2)
    {
        // With one list null the other list object is returned as is, not copied; when both are
        // null the result is null.
        if(acIdList1 == null){
            if(acIdList2 == null){
                return null;
            }else{
                return acIdList2;
            }

        }else if(acIdList2 == null){
            return acIdList1;
            
        }else{
        
            // Uses the same sorted step-wise walk as makeMergedSearchForEditViewList but collects
            // matches into a new list; both inputs are left sorted in place.
            Iterator igr1, igr2;
            Number ac1;
            Number ac2;
            List overall;
            
            Collections.sort(acIdList1);
            Collections.sort(acIdList2);
            
            // Capacity is the larger size, while the result never exceeds the smaller list because
            // each match advances both sides.
            overall = new ArrayList(Math.max(acIdList1.size(), acIdList2.size()));
            igr1 = acIdList1.iterator();
            igr2 = acIdList2.iterator();
            
            ac1 = null;
            ac2 = null;
            if(igr1.hasNext()) ac1 = (Number) igr1.next();
            if(igr2.hasNext()) ac2 = (Number) igr2.next();
            
            while(ac1 != null && ac2 != null)
            {
    
                if(ac1.longValue() ==ac2.longValue()){
                    overall.add(ac1);
                    if(igr1.hasNext()) ac1 = (Number) igr1.next();
                    else ac1 = null;
                    if(igr2.hasNext()) ac2 = (Number) igr2.next();
                    else ac2 = null;                
                }
                else if(ac1.longValue() < ac2.longValue()){
                    if(igr1.hasNext()) ac1 = (Number) igr1.next();
                    else ac1 = null;                    
                }
                else if(ac1.longValue() > ac2.longValue()){
                    if(igr2.hasNext()) ac2 = (Number) igr2.next();
                    else ac2 = null;                    
                }
    
            }
            
            return overall;
        }
    }    

    /**
     * Replaces the elements with one per row of the result, each keyed by its ac_id and numbered
     * 0, 1, 2 in row order. Warnings are recorded first, and rowCount stays -1 until the rows have
     * been read.
     */
    public void processResultSet(ResultSet res, int sqlOrder)
        throws SQLException
    {
        this.catchSQLWarning(res.getWarnings());
        this.reset();
        this.rowCount = -1;        
        
        ResultSetUtility rsu = new ResultSetUtility(res);
        PrimaryKey pkey;
        Long acId;
        int order = 0;
        
        while(rsu.next()){
            acId = rsu.getIDField("ac_id");                                                            
            pkey = new PrimaryKey();
            pkey.put("ac_id", acId);
            this.elms.add(new AnonymElmContainer(
                    new SearchForEditViewElm(this.connector, pkey)
                    , new Integer(order++)                   
                    ));
        }
        // rowCount is taken from the elements just built before the result wrapper is closed.
        rowCount = elms.size();
        rsu.close();

    }
    
    @SuppressWarnings("unchecked")
    public void sortBy(Comparator sortBy)
    {
        try{
            
            // The caller's comparator is wrapped in AnonymSetComparator to compare the stored
            // containers; a ClassCastException from incompatible values is logged, not thrown.
            Collections.sort(this.elms, new AnonymSetComparator(sortBy));
            
        }catch(ClassCastException cce){
            this.err.addStackTrace(cce, ILevelInfo.LV_ERROR, null);                
        }
    }
    
}
