/*
 * Turns the search-key rows of a form into SQL and runs it to narrow a set of ac_id values.
 * setSearchKeys reads each row's selected key and value into a RefInfoSearchKey. getSQL asks each
 * key for its fragment, sorts the fragments by the flags that makeSQL sets, and emits up to three
 * newline-separated queries: one for comments, one for references (with author and publication
 * joins as needed) and one for submission contacts. search runs these queries in turn and
 * intersects their ac_id lists with the incoming base list.
 */
package tsunami.srch_for_comp;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import tsunami.dblib.IJdbcController;
import tsunami.main.TSUNAMIApplication;

public class ReferenceInformation{
	private static final String DEFALUT_CONTENT_KEY = "Search Key";
	/**
	 * Null whenever no row had both a usable key and a value; size() then reports 0.
	 */
	private RefInfoSearchKey[] searchKey = null;

	// collect search keys from the selected key boxes and their values
	public final void setSearchKeys(JComboBox[] commentKey, JTextField[] commentValue, JComboBox[] commentValue2) {
		Vector v = new Vector();

		String contentkey;    // comment key
		String valuekey;      // comment key value
		for (int i = 0; i < commentKey.length; ++i) {
			// comment key
			contentkey = (String)commentKey[i].getSelectedItem();
			// Rows still showing the default label are skipped.
			if (contentkey.equals(this.DEFALUT_CONTENT_KEY))
			continue;

			// comment key value
			valuekey = null;
			// These three keys take their value from the combo box. The displayed label is mapped
			// to its stored key through the status resource for the named table and column.
			if (contentkey.equals("Comment Permission")) {
				valuekey = (String)commentValue2[i].getSelectedItem();
				valuekey = (String)TSUNAMIApplication.getDBStatusResource().get("comment", "permission").getKey(valuekey);
			}
			else if (contentkey.equals("Reference Status")) {
				valuekey = (String)commentValue2[i].getSelectedItem();
				valuekey = (String)TSUNAMIApplication.getDBStatusResource().get("reference", "status").getKey(valuekey);
			}
			else if (contentkey.equals("Pb_type")) {
				valuekey = (String)commentValue2[i].getSelectedItem();
				valuekey = (String)TSUNAMIApplication.getDBStatusResource().get("dict_publication", "pb_type").getKey(valuekey);
			}
			else
				valuekey = commentValue[i].getText();

			// A row whose value is missing or blank adds no key.
			if (valuekey == null || valuekey.length() <= 0)
				continue;

			v.addElement(new RefInfoSearchKey(contentkey, valuekey));
		}

		// With no usable key, searchKey is set to null.
		if (v.size() > 0) {
			this.searchKey = new RefInfoSearchKey[v.size()];
			v.copyInto(this.searchKey);
		} else {
			this.searchKey = null;
		}
	}

	public final int size() {
		return this.searchKey != null ? this.searchKey.length : 0;
	}

	public final RefInfoSearchKey[] getSearchKeys() {
		return this.searchKey;
	}

    public final String getSQL() throws Exception {
        StringBuffer sb = new StringBuffer();

        if (this.searchKey == null)
            return sb.toString();

        ArrayList crList = new ArrayList();
        ArrayList dpList = new ArrayList();
        ArrayList otList = new ArrayList();
        ArrayList auList = new ArrayList();
        ArrayList suList = new ArrayList();

        // The flags are checked in a fixed order, so each key lands in exactly one list. makeSQL
        // must be called before the checks because it is what sets the flags.
        if (this.searchKey != null) {
            for (int i = 0; i < this.searchKey.length; ++i) {
                String tmp = this.searchKey[i].makeSQL();

                if(this.searchKey[i].isComment) {
                    crList.add(tmp);
                }else if(this.searchKey[i].isDictPub) {
                    dpList.add(tmp);
                }else if (this.searchKey[i].isAuthor) {
                    auList.add(tmp);
                }else if (this.searchKey[i].isSubcon) {
                    suList.add(tmp);
                }else {
                    otList.add(tmp);
                }
            }
        }

        // All comment fragments are ANDed into one query over the comment link table and the
        // comment dictionary.
        if (crList.size() > 0) {
            String sql = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.link_cm_ac as link_cm_ac , %AUTH_ID_META.dict_comment as dict_comment where link_cm_ac.cm_id = dict_comment.cm_id";

            for (int i = 0; i < crList.size(); ++i) {
                sql += " and " + (String)crList.get(i);
            }
        
            sb.append(sql + " order by ac_id" + "\n");
        }

        // base table
        String base = null;
        // Author, publication and other reference fragments share one query that starts from the
        // most specific group present. With author keys it joins dict_author through reference,
        // adding dict_publication only when publication keys exist. Otherwise it starts from
        // publication, and failing that from plain reference. Every variant joins link_rf_ac to
        // reach ac_id and excludes the same status codes.
        if (auList.size() > 0) {
            String tmp = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.dict_author as da inner join %AUTH_ID_META.link_da_rf as ld on da.da_id = ld.da_id inner join %AUTH_ID_META.reference as r on r.rf_id = ld.rf_id ";
            if (dpList.size() > 0) {
                tmp += "inner join %AUTH_ID_META.dict_publication as dp on r.pb_id = dp.pb_id ";
            }
            tmp += "inner join %AUTH_ID_META.link_rf_ac as l on l.rf_id = r.rf_id where status != 1007 and status != 1009 and status != 1010 and status != 1011 ";

            base = tmp;

        }else if (dpList.size() > 0) {
            String tmp = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.dict_publication as dp inner join %AUTH_ID_META.reference as r on r.pb_id = dp.pb_id ";
            tmp += "inner join %AUTH_ID_META.link_rf_ac as l on l.rf_id = r.rf_id where status != 1007 and status != 1009 and status != 1010 and status != 1011 ";
            
            base = tmp;

        }else if (otList.size() > 0) {
            base = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.reference as r inner join %AUTH_ID_META.link_rf_ac as l on l.rf_id = r.rf_id where status != 1007 and status != 1009 and status != 1010 and status != 1011 ";
        }

        if (base != null) {
            String sql = base;

            for (int i = 0; i < auList.size(); ++i) {
                sql += " and " + (String)auList.get(i);
            }
            for (int i = 0; i < dpList.size(); ++i) {
                sql += " and " + (String)dpList.get(i);
            }
            for (int i = 0; i < otList.size(); ++i) {
                sql += " and " + (String)otList.get(i);
            }
        
            sb.append(sql + " order by ac_id" + "\n");
        }

        // Contact keys get their own query over the contact link table and the contact person
        // table.
        if (suList.size() > 0) {
            String sql = "select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.link_sp_ac as l, %AUTH_ID_META.sub_contact_person as s where s.sp_id = l.sp_id";

            for (int i = 0; i < suList.size(); ++i) {
                sql += " and " + (String)suList.get(i);
            }

            sb.append(sql + " order by ac_id" + "\n");
        }

        return sb.toString();
    }

    /**
     * Returns base untouched when there is nothing to search. A null base means no earlier
     * restriction, so the first query's result is taken as it is. Later results are combined
     * through AcIdOps.unite in UNION_AND mode. An empty base is returned at once, both before the
     * first query and between queries, so no further query runs.
     */
    public long[] search(IJdbcController ijc, long[] base) throws Exception {
        if (this.searchKey == null || this.getSQL().length() == 0)
            return base;

        if (base != null && base.length == 0)
            return base;

        // Each non-empty line of getSQL is one complete query.
        StringTokenizer stk = new StringTokenizer(this.getSQL(), "\n");

        while (stk.hasMoreTokens()) {
            String sql = stk.nextToken();
            long[] result = AcIdBySQL.execSQL(ijc, sql);
            // A failed query returns null, which leaves no entry matching every key.
            if (result == null)
                return new long[0];

            if (base != null) {
                base = AcIdOps.unite(base, result, AcIdOps.UNION_AND);
            }else {
                base = result;
            }

            if (base != null && base.length == 0)
                return base;

        }

        return base;
    }

}
