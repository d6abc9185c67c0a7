package tsunami.srch_for_comp;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import tsunami.dblib.IJdbcController;
import tsunami.main.TSUNAMIApplication;

/**
 * Entry Searching : Entry Information
 */
public class EntryInformation {

    /**
     * the key name of default for the name of search_key.
     *
     */
    private final static String DEFALUT_CONTENT_KEY = "Search Key";

    /**
     * Collection of searching keys.
     */
    private EntryInfoSearchKey[] searchKey = null;


    /**
     * Set collection of searching keys from GUI.
     * @param isNotBoxArray Is 'NOT' condition?
     * @param contentBoxArray Keys of values.
     * @param valueFieldArray TextFields of values.
     * @param valueTablArray Keys of values.
     */
    public final void setSearchKeys(JCheckBox[] isNotBoxArray,
                                    JComboBox[] contentBoxArray,
                                    JTextField[] valueFieldArray,
                                    JComboBox[] valueTablArray) {

        //.. the size of collection is undefined, so set the Vector class.
        Vector v = new Vector();
        SearchKey sk;

        boolean isNot;
        String valueKeyString;

        String contentItem;  //the name of selected Item in Box.
        // The four arrays are indexed in parallel, so each must be at least as long as
        // contentBoxArray.
        for (int i = 0; i < contentBoxArray.length; i++) {
            //..... 1. Is 'NOT' condition?
            isNot = isNotBoxArray[i].isSelected();

            //..... 2. Select valueKey which is selected manually.
            contentItem = (String) contentBoxArray[i].getSelectedItem();

            //.. default key is ...
            if (!contentItem.equals(EntryInformation.DEFALUT_CONTENT_KEY)) {
                //:: 3. Convert the selected status name to its key.

                //a. manager
                if (contentItem.equals("Manager Status")) {
                    // Status-like keys send the database key looked up from the displayed name,
                    // not the name itself. A name with no key leaves null, and the row is skipped
                    // below.
                    String managerStatusName = (String) valueTablArray[i].
                            getSelectedItem();
                    valueKeyString = (String)
                            TSUNAMIApplication.getDBStatusResource().get("manager", "status").
                            getKey(managerStatusName);
                }
                //b. dataflow
                else if (contentItem.equals("Dataflow Status")
                         || contentItem.equals("Last Dataflow Status")) {
                    String dataflowStatusName = (String) valueTablArray[i].
                            getSelectedItem();
                    valueKeyString = (String)
                            TSUNAMIApplication.getDBStatusResource().get("dataflow", "status").
                            getKey(dataflowStatusName);
                }
                else if (contentItem.equals("Comment Permission")) {
                    String status = (String) valueTablArray[i].getSelectedItem();
                    valueKeyString = (String) TSUNAMIApplication.getDBStatusResource().get("comment", "permission").getKey(status);
                }
                else if (contentItem.equals("Reference Status")) {
                    String status = (String) valueTablArray[i].getSelectedItem();
                    valueKeyString = (String) TSUNAMIApplication.getDBStatusResource().get("reference", "status").getKey(status);
                }
                else if (contentItem.equals("Submitter Status")) {
                    String submitterStatusName = (String) valueTablArray[i].
                            getSelectedItem();
                    valueKeyString = (String)
                            TSUNAMIApplication.getDBStatusResource().get("submitter", "status").
                            getKey(submitterStatusName);
                }
                else if (contentItem.equals("Pb_type")) {
                    String status = (String)valueTablArray[i].getSelectedItem();
                    valueKeyString = (String)TSUNAMIApplication.getDBStatusResource().get("dict_publication", "pb_type").getKey(status);
                }
                else if (contentItem.equals("medium")) {
                    String sb_medium = (String) valueTablArray[i].
                            getSelectedItem();
                    valueKeyString = (String)
                            TSUNAMIApplication.getDBStatusResource().get("submission",
                            "sb_medium").getKey(sb_medium);
                }
                else if (contentItem.equals("DBLink DB")) {
                    String project_type = (String) valueTablArray[i].
                            getSelectedItem();
                    valueKeyString = (String)
                            TSUNAMIApplication.getDBStatusResource().get("project", "project_type").getKey(project_type);
                }
                //c. other table ...
                else {
                    // Free text is passed on as typed, untrimmed.
                    valueKeyString = valueFieldArray[i].getText();
                }

                //:: 3.Make a instance of SearchKey.
                if (valueKeyString == null || valueKeyString.length() <= 0) {
                    // Rows with an empty value or no looked-up key are dropped, so size() can be
                    // smaller than the number of GUI rows.
                    continue;
                }
                sk = new EntryInfoSearchKey(isNot, contentItem,
                                            valueKeyString);

                //:: 4. Add this instance to the Vector.
                v.addElement(sk);
            }
            //.. default Key
            else {
                //:. no value! do nothing
                continue;
            }
        }

        //:. If empty Vector, no content.
        if (v.size() > 0) {
            //.. Save them to array.
            searchKey = new EntryInfoSearchKey[v.size()];
            v.copyInto((Object[]) searchKey);
        }
    }

    /**
     * Search number of valid SrearhKey.
     * Invaled keys are not counted.
     * @return number of valid SrearhKey.
     */
    public final int size() {

        // Zero when no key has been set.
        return (searchKey != null) ? searchKey.length : 0;
    }


    /**
     * Search searching keys from collection of key instances.
     * @return Array of searching keys.
     */
    public final EntryInfoSearchKey[] getSearchKeys() {

        return searchKey;
    }


    /**
     * Make the SQL queries of all search keys, each ordered by ac_id.
     * @return SQL queries, one per line.
     * @exception Exception it happend during making SQL.
     */
    public final String getSQL()
            throws Exception {

        StringBuffer sbuf = new StringBuffer();

        //:: 1. Search SQL clause in Series.
        if (searchKey != null) {
            int j = 1;
            for (int i = 0; i < searchKey.length; i++) {
                //:: 1. Make SQL query for the execution.
                String query = searchKey[i].makeSQL();
                // Keys whose makeSQL gives empty text, such as an unknown content key, are left
                // out.
                if (query == null || query.length() <= 0) {
                    //:. No content.
                    continue;
                }

                sbuf.append(query);
                // Each key's query ends with its own order clause and newline.
                sbuf.append(" order by ac_id\n");
            }
        }

        return sbuf.toString();
    }


    /**
     * Search information information by Series.<br>
     * Use searchKey variable to search.
     *
     * @param dbc Instance of jdbcController.
     * @param acIdArrayOld Accession ID values array to search in advance.
     *
     * @return Searched information array.
     */
    public long[] search(final IJdbcController dbc, final long[] acIdArrayOld)
            throws Exception {

        // A null acIdArrayOld means no earlier restriction. An empty one means nothing matched and
        // is returned unchanged.
        long[] acIdArray = acIdArrayOld;

        //.. If no content, no rsult.
        if (searchKey == null || getSQL().length() == 0) {
            // getSQL() is built here only to test whether any key produces text; empty text means
            // there is no condition.
            return acIdArray;
        }
        //.. No Matching ID
        else if (acIdArray != null && acIdArray.length == 0) {
            return acIdArray;
        }

        String query;

        // *1
        // Condition for Person
        ArrayList personCon = new ArrayList();

        // *2
        // Condition for Address
        ArrayList addressCon = new ArrayList();

        // Condition for manager table
        ArrayList managerCon = new ArrayList();

        // Condition for Dataflow
        ArrayList dataflowCon = new ArrayList();
        // Condition for Project
        ArrayList projectCon = new ArrayList();

        //:: 3. Search SearchKey by SearchKey.
        for (int i = 0; i < searchKey.length; i++) {
            //.. 1. Make SQL query for the execution.
            query = searchKey[i].makeSQL();
            //.. 2. Need joint table ?
            if (searchKey[i].isPerson()) {
                // Grouped keys are not run one by one. Each group becomes one combined query after
                // this loop.
                personCon.add(query);
                continue;
            } else if (searchKey[i].isAddress()) {
                addressCon.add(query);
                continue;
            } else if (searchKey[i].contentKey.equals("Manager Status")) {
                managerCon.add(query);
                continue;
            }
            else if (searchKey[i].contentKey.equals("Last Dataflow Status")) {
                dataflowCon.add(query);
                continue;
            }
            else if (searchKey[i].isProject()) {
                projectCon.add(query);
                continue;
            }

            //.. 3. Search Accession ID
            //      <<<<<NOTE!!>>>>>
            //      Must be order by ac_id because of the intersection operation of unite().
            query += " order by ac_id";
            // unite() needs both arrays ordered by ac_id.
            long[] aryTmp = AcIdBySQL.execSQL(dbc, query);

            //:: 4. Unite SearchKey's result each.
            if (searchKey[i].isNot() && searchKey[i].isNotCancel) {
                //.. 0. Get all accession IDs.
                if (acIdArray == null) {
                    // The full ID list is fetched only when no earlier key has narrowed the set,
                    // so the NOT key has something to subtract from. For example, {1,2,3} minus
                    // found {2} leaves {1,3}.
                    acIdArray = AcIdBySQL.getAllAcid(dbc);
                }
                // 3: remove the found IDs
                acIdArray = AcIdOps.unite(acIdArray, aryTmp, AcIdOps.UNION_NOT);
            } else if (acIdArray != null) {
                // 2: intersection
                acIdArray = AcIdOps.unite(acIdArray, aryTmp, AcIdOps.UNION_AND);
            } else {
                // The first positive key's result becomes the base set; later positive keys are
                // intersected with it.
                acIdArray = aryTmp;
            }

            //:. No matching ID
            if (acIdArray.length == 0) {
                // The search stops as soon as nothing is left, skipping the remaining queries.
                return acIdArray;
            }
        }

        // *1
        // Intersection operation for Person keys
        if (personCon.size() > 0 || addressCon.size() > 0) {
            //:. 1. If empty table, search nothing.
            if (acIdArray != null && acIdArray.length == 0) {
                return acIdArray;
            }

            //:. 2. Search infoID
            StringBuffer sbuf2 = new StringBuffer();
            // All person and address fragments go into one query and are ANDed, so they must hold
            // on the same person (and address) row. That row is joined through reference to the
            // entry.
            sbuf2.append("select distinct ac_id, count(*) over() as \"sz\" from ");
            //.. join table
            if (addressCon.size() > 0) {
                //.. table name
                sbuf2.append("%AUTH_ID_META");
                // The address table is joined only when an address key is present; otherwise
                // person stands alone.
                sbuf2.append(".address as a ");
                //.. inner join
                sbuf2.append("inner join ");
                //.. table name
                sbuf2.append("%AUTH_ID_META");
                sbuf2.append(".person as p ");
                //.. using key id
                sbuf2.append("on p.ad_id = a.ad_id ");
            }
            //.. no join
            else {
                //.. table name
                sbuf2.append("%AUTH_ID_META");
                sbuf2.append(".person as p ");
            }
            sbuf2.append("inner join ");
            //.. table name
            sbuf2.append("%AUTH_ID_META");
            sbuf2.append(".reference as r ");
            //.. using key id
            sbuf2.append("on r.ow_id = p.ow_id ");
            sbuf2.append("inner join ");
            //.. table name
            sbuf2.append("%AUTH_ID_META");
            sbuf2.append(".link_rf_ac as l ");
            //.. using key id
            sbuf2.append("on l.rf_id = r.rf_id where ");
	    // Only the first reference link of each entry (t_order = 1) counts.
	    sbuf2.append("l.t_order = 1");

            //.. where conditions are divided by 'and'.
            for (int i = 0; i < addressCon.size(); i++) {
                sbuf2.append(" and " + (String) addressCon.get(i));
            }
            for (int i = 0; i < personCon.size(); i++) {
                sbuf2.append(" and " + (String) personCon.get(i));
            }
            sbuf2.append(" order by ac_id");
            query = sbuf2.toString();

            //.. 3.
            long[] aryTmp1 = AcIdBySQL.execSQL(dbc, query);

            //:: 4. Unite SearchKey's result each.
            //.. 1. Intersection result of ID.
            //<<INTERSECTION>>
            if (acIdArray == null) {
                acIdArray = aryTmp1;
                // A failed query returns null, which leaves no entry matching every key.
                if (acIdArray == null) {
                    return new long[0];
                }
            }
            else {
                acIdArray = AcIdOps.unite(acIdArray, aryTmp1, AcIdOps.UNION_AND);
            }

        }

        // *2
        // Intersection operation for Mangaer Keys
        if (managerCon.size() > 0) {
            //:. 1. If empty table, search nothing.
            if (acIdArray != null && acIdArray.length == 0) {
                return acIdArray;
            }

            //:. 2. Search infoID
            query = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META"
                    + ".manager as manager where ";
            String orderCon = " order by ac_id";
            // Manager fragments are ANDed in one where clause, so two "Manager Status" keys must
            // both hold on the same manager row.
            for (int i = 0; i < managerCon.size(); i++) {
                if (i != 0) {
                    query = query + " and ";
                }
                query = query + (String) managerCon.get(i);
            }

            //.. 3. Search Accession ID
            //      <<<<<NOTE!!>>>>>
            //      Must be order by ac_id because of the intersection operation of unite().

            //:: 4. Unite SearchKey's result each.
            //.. 1. Intersection result of ID.
            //<<INTERSECTION>>
            if (acIdArray == null) {
                acIdArray = AcIdBySQL.execSQL(dbc, query + orderCon);
                if (acIdArray == null) {
                    return new long[0];
                }
            } else {

                //.. query the IDs in chunks of 'AMOUNT'
                final int AMOUNT = 255;

                // IDs are sent in IN lists of at most AMOUNT (255), so 600 IDs give three queries
                // of 255, 255 and 90. Each query can only return IDs from its own list, so tmp2,
                // sized to acIdArray.length, cannot overflow. trim() then cuts it to the idx
                // entries filled.
                int idx = 0;
                long[] tmp2 = new long[acIdArray.length];

                for (int j = 0; j < acIdArray.length; j += AMOUNT) {

                    StringBuffer sbuf2 = new StringBuffer(query);
                    //.. condition in information table
                    sbuf2.append(" and ac_id in (");

                    boolean isFirst = true;
                    for (int i = j; i < acIdArray.length && i < j + AMOUNT;
                         i++) {
                        if (isFirst) {
                            isFirst = false;
                            sbuf2.append(acIdArray[i]);
                        } else {
                            sbuf2.append(", " + acIdArray[i]);
                        }
                    }
                    sbuf2.append(") " + orderCon);
                    //.. 3. Search Accession ID
                    long[] aryTmp2 = AcIdBySQL.execSQL(dbc, sbuf2.toString());

                    for (int i = 0; i < aryTmp2.length; i++) {
                        // Chunks are ascending slices of acIdArray and each result is ordered by
                        // ac_id. The concatenation therefore stays ascending as long as acIdArray
                        // is.
                        tmp2[idx++] = aryTmp2[i];
                    }
                }
                acIdArray = AcIdOps.trim(tmp2, idx);
            }
        }

        // *3
        // Intersection operation for Dataflow keys
        if (dataflowCon.size() > 0) {
            //:. 1. If empty table, search nothing.
            if (acIdArray != null && acIdArray.length == 0) {
                return acIdArray;
            }

            //.. 2. Search ID
            String orderConNew = " order by ac_id";
            //.. only the last dataflow of each entry
            query =
                    "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META" +
                    ".dataflow where df_id in (select max(df_id) from %AUTH_ID_META" +
                    ".dataflow";
            // careLast closes the subquery that picks max(df_id) per ac_id, and the status
            // fragments follow it in the outer where. So only the latest dataflow of each entry is
            // tested. Example: an entry with df_id 5 in status A and df_id 9 in status B matches B
            // but not A.
            String careLast = " group by ac_id) ";
            String statusCon = "";
            String orderCon = orderConNew;
            for (int i = 0; i < dataflowCon.size(); i++) {
                statusCon = statusCon + " and " + (String) dataflowCon.get(i);
            }

            //.. 3. Search Accession ID
            //      <<<<<NOTE!!>>>>>
            //      Must be order by ac_id because of the intersection operation of unite().

            //:: 4. Unite SearchKey's result each.
            //.. 1. Intersection result of ID.
            //<<INTERSECTION>>
            if (acIdArray == null) {
                acIdArray = AcIdBySQL.execSQL(dbc, query + careLast +
                                              statusCon + orderCon);
                if (acIdArray == null) {
                    return new long[0];
                }
            }
            else {

                //.. query the IDs in chunks of 'AMOUNT'
                final int AMOUNT = 255;

                int idx = 0;
                long[] tmp2 = new long[acIdArray.length];

                for (int j = 0; j < acIdArray.length; j += AMOUNT) {

                    StringBuffer sbuf2 = new StringBuffer(query);
                    // The ac_id list goes inside the max(df_id) subquery, before "group by", so
                    // each chunk looks only at the latest dataflow of its own IDs.
                    sbuf2.append(" where ac_id in (");

                    boolean isFirst = true;
                    for (int i = j; i < acIdArray.length && i < j + AMOUNT;
                         i++) {
                        if (isFirst) {
                            isFirst = false;
                            sbuf2.append(acIdArray[i]);
                        }
                        else {
                            sbuf2.append(", " + acIdArray[i]);
                        }
                    }
                    sbuf2.append(") " + careLast + statusCon + orderCon);

                    //.. 3. Search Accession ID
                    long[] aryTmp2 = AcIdBySQL.execSQL(dbc, sbuf2.toString());

                    for (int i = 0; i < aryTmp2.length; i++) {
                        tmp2[idx++] = aryTmp2[i];
                    }
                }
                acIdArray = AcIdOps.trim(tmp2, idx);
            }
        }

        // *4
        // Intersection operation for project Keys
        if (projectCon.size() > 0) {
            //:. 1. If empty table, search nothing.
            if (acIdArray != null && acIdArray.length == 0) {
                return acIdArray;
            }

            //.. 2. Search ID
            query =
                    "select distinct ac_id, count(*) over() as \"sz\" from " +
                    "%AUTH_ID_META" + ".link_pr_ac as link_pr_ac where pr_id in (select " +
                    "pr_id from " + "%AUTH_ID_META" +
                    ".project where ";
            String orderConNew = " order by ac_id";
            String careLast = "";
            String orderCon = orderConNew;
            for (int i = 0; i < projectCon.size(); i++) {
                if (i == 0) {
                    careLast = (String) projectCon.get(i);
                }
                careLast += " and " + (String) projectCon.get(i);
            }
            query += careLast + ") ";

            //.. 3. Search Accession ID
            //      <<<<<NOTE!!>>>>>
            //      Must be order by ac_id because of the intersection operation of unite().

            //:: 4. Unite SearchKey's result each.
            //.. 1. Intersection result of ID.
            //<<INTERSECTION>>
            if (acIdArray == null) {
                // Without a base set, the project query runs unrestricted.
                acIdArray = AcIdBySQL.execSQL(dbc, query + orderCon);
                if (acIdArray == null) {
                    return new long[0];
                }
            }
            else {

                //.. query the IDs in chunks of 'AMOUNT'
                final int AMOUNT = 255;

                int idx = 0;
                long[] tmp2 = new long[acIdArray.length];

                for (int j = 0; j < acIdArray.length; j += AMOUNT) {

                    // This buffer holds only the IN list, which is appended after the closing
                    // parenthesis of the project subquery.
                    StringBuffer sbuf2 = new StringBuffer();
                    //.. condition in information table
                    sbuf2.append(" and ac_id in (");

                    boolean isFirst = true;
                    for (int i = j; i < acIdArray.length && i < j + AMOUNT;
                         i++) {
                        if (isFirst) {
                            isFirst = false;
                            sbuf2.append(acIdArray[i]);
                        }
                        else {
                            sbuf2.append(", " + acIdArray[i]);
                        }
                    }
                    sbuf2.append(") ");

                    String sbuf3 = query + sbuf2.toString() + orderCon;
                    //.. 3. Search Accession ID
                    long[] aryTmp2 = AcIdBySQL.execSQL(dbc, sbuf3);

                    for (int i = 0; i < aryTmp2.length; i++) {
                        tmp2[idx++] = aryTmp2[i];
                    }
                }
                acIdArray = AcIdOps.trim(tmp2, idx);
            }
        }

        return acIdArray;
    }
}
