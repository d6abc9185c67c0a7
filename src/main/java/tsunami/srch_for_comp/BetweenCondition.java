/*
 * Turns range inputs from Swing combo boxes and text fields into BetweenSearchKey objects, builds
 * SQL from them and intersects the ac_ids the queries return. setSearchKeys must run first. getSQL
 * writes one line per groups, reference or working_flag key and merges all manager keys into one
 * final line. search runs each line through AcIdBySQL and keeps only the ac_ids found in every
 * result.
 */
package tsunami.srch_for_comp;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import tsunami.dblib.IJdbcController;
import tsunami.util.base.AppBase;

public class BetweenCondition {
	private static final String DEFALUT_CONTENT_KEY = "Search Key";
	private BetweenSearchKey[] searchKey = null;

	public BetweenCondition(){
		super();
	}

	/**
	 * The three arrays are read by the same index, so the field arrays need at least
	 * keyBoxes.length elements. Rows left on the default key, or with an empty bound, are skipped.
	 */
	public void setSearchKeys(JComboBox[] keyBoxes, JTextField[] fromFields, JTextField[] toFields){
		Vector key_vec = new Vector();
		for(int i=0; i<keyBoxes.length; i++){
			String key = (String)keyBoxes[i].getSelectedItem();
			if(key.equals(DEFALUT_CONTENT_KEY)){
				continue;
			}
			String from = fromFields[i].getText();
			String to = toFields[i].getText();
			if(from == null || to == null || from.length() <= 0 || to.length() <= 0){
				continue;
			}
			key_vec.addElement(new BetweenSearchKey(key, from, to));
		}
		// When no row qualifies, searchKey keeps its earlier value, which is null on a fresh
		// object.
		if(key_vec.size()>0){
			searchKey = new BetweenSearchKey[key_vec.size()];
			key_vec.copyInto(this.searchKey);

		}
	}
	public final int size(){
		return (searchKey != null)? searchKey.length: 0;
	}
	public final BetweenSearchKey[] getSearchKeys(){
		return this.searchKey;
	}

	public final String getSQL() throws Exception{
		StringBuffer sql = new StringBuffer();
		if(this.searchKey == null){
			return null;
		}
		StringBuffer manager_sql = new StringBuffer();
		for(int i=0; i<searchKey.length; i++){
			String tmp = searchKey[i].makeSQL();
			if(searchKey[i].getTable().equals("groups") || searchKey[i].getTable().equals("reference") || searchKey[i].getTable().equals("working_flag")){
				sql.append(tmp);
			}
			else if(searchKey[i].getTable().equals("manager")){
				// Manager fragments are joined with "and ", and each fragment ends in a space, so
				// two keys give "lower(sakura_id) between 'a' and 'b' and cast(...".
				if(manager_sql.length() > 0){
					manager_sql.append("and ");
				}
				manager_sql.append(tmp);
			}
		}
		if(manager_sql.toString().length() > 0){
			sql.append("select distinct ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.manager as manager where " + manager_sql.toString() + "order by ac_id\n");
		}
		return sql.toString();
	}

	public final long[] search(IJdbcController controller) throws Exception{
		long[] ac_ids = null;
		if(this.searchKey != null){
			StringTokenizer tokens = new StringTokenizer(getSQL(), "\n");
			while(tokens.hasMoreTokens()){
				// A failed query returns null, which leaves no entry matching every key.
				long[] tmpAc_ids = AcIdBySQL.execSQL(controller, tokens.nextToken());
				if(tmpAc_ids == null){
					ac_ids = new long[0];
					break;
				}
				if(ac_ids != null){
					// 2 = AND
					ac_ids = AcIdOps.unite(ac_ids ,tmpAc_ids, AcIdOps.UNION_AND);
				}
				else{
					ac_ids = tmpAc_ids;
				}
			}
			 try{
				 AppBase.dumpMessage();
			 }
			 catch(Exception e){

			 }
			
		}
		return ac_ids;
	}
}
