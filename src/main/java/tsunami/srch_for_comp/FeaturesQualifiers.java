/*
 * Turns rows of feature/qualifier/value form controls into FeatQualSearchKey objects, flags how
 * each one should be queried, builds one SQL statement per line, and runs them, intersecting the
 * ac_id arrays they return. setSearchKeys must run first, because getSQL reads the isMulti and
 * needNotSearch flags it sets. Qualifier rows that share a feature are joined into one query, so
 * that all of their conditions must hold on the same feature row through feat.ft_id.
 */
package tsunami.srch_for_comp;

import ddbj.util.TextUtility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import tsunami.dblib.IJdbcController;
import tsunami.util.base.AppBase;

/**
 * FetQualSearchKey の複数件数を扱うためのクラスです。<br>
 */
public class FeaturesQualifiers {

    public final static String DEFALUT_FEATURE_KEY = "Feature Key";
    public final static String DEFALUT_QUALIFIER_KEY = "Qualifier Key";

    private FeatQualSearchKey[] searchKey = null;

    public FeaturesQualifiers() {
    }

    /**
     * コンボボックスオブジェクトを取り込みます。
     * フィールドにはFeatQualSearchKeyの配列が入ります。<br>
     * このメソッドで重複したfeatureの処理について処理されます。
     * 同じfeatureのqualifierがあったら、sql出力時に出力型が変わります。
     * @param featureComboBoxes is feature combo box array.
     * @param qualifierComboBoxes is qualifier combo box array.
     * @param valueTextFields is value text field array.
     */
    public void setSearchKeys(JComboBox[] featureComboBoxes, JComboBox[] qualifierComboBoxes, JTextField[] valueTextFields) {
	Vector v = new Vector();
	for (int i=0;i<featureComboBoxes.length;i++){
	    boolean isInclude = false;
	    String feature = (String)featureComboBoxes[i].getSelectedItem();
	    String qualifier = (String)qualifierComboBoxes[i].getSelectedItem();
	    String value = valueTextFields[i].getText();
	    // A fully blank row is skipped, but the keys that remain keep their original row index i
	    // as num, so join aliases stay distinct.
	    if (DEFALUT_FEATURE_KEY.equals(feature) && DEFALUT_QUALIFIER_KEY.equals(qualifier) && value.length() == 0) {
		// nothing selected in this row
	    } else {
		v.addElement(new FeatQualSearchKey(isInclude,feature,qualifier,valueTextFields[i].getText(),i));
	    }
	}
	// マルチの個数をカウントする
	if (v.size() > 0) {
	    searchKey = new FeatQualSearchKey[v.size()];
	    v.copyInto(searchKey);
	    // カウント処理
	    Hashtable ht = new Hashtable();
	    for (int i=0;i<searchKey.length;i++) {
		String ft = searchKey[i].feature();
		// Counts, per feature, the keys that have a real qualifier; for example, rows source/gene,
		// source/note and CDS/product give source=2 and CDS=1.
		if (searchKey[i].qualifier().indexOf(DEFALUT_QUALIFIER_KEY) == 1) {
		    ;
		} else {
		    Integer iObj = null;
		    if (ht.containsKey(ft)) {
			iObj = (Integer)ht.get(ft);
			iObj = new Integer(iObj.intValue()+1);
		    } else {
			iObj = new Integer(1);
		    }
		    ht.put(ft,iObj);
		}
	    }

	    // SearchKeyにisMultiをつける
	    for (int i=0;i<searchKey.length;i++) {
		String ft = searchKey[i].feature();
		String qu = searchKey[i].qualifier();
		// Keys whose feature is "Feature Key" never get either flag.
		if (!ft.equals(DEFALUT_FEATURE_KEY)) {
		    Integer iObj = (Integer)ht.get(ft);
		    if (qu.indexOf(DEFALUT_QUALIFIER_KEY) == 1) {
			// without qualifier
			if (iObj != null && iObj.intValue() >= 1) {
			    searchKey[i].needNotSearch = true;
			}
		    } else {
			// isMulti is set only when two or more qualifier rows share the feature.
			if (iObj != null && iObj.intValue() > 1) {
			    searchKey[i].isMulti=true;
			}
		    }
		}
	    }
	}
    }

    public final int size(){
	return (searchKey!=null)?searchKey.length:0;
    }

    public final FeatQualSearchKey[] getSearchKeys(){
	return searchKey;
    }

    /**
     * @return SQL文全てを文字列で取得します。
     * @exception Exception
     * is thrown when any errors occur in generating SQL for each 
     * feature key(FetQualSearchKey.makeSQL())
     * @see FeatQualSearchKey#makeSQL()
     */
    public final String getSQL() throws Exception{
	StringBuffer sb = new StringBuffer();
	if (searchKey==null)
	    return sb.toString();

	Hashtable multiSqls = new Hashtable();
	// Each key that is not multi yields a complete line of its own, while multi fragments are
	// collected per feature for joining below.
	for (int i=0;i<searchKey.length;i++){
	    String sql = searchKey[i].makeSQL();
	    if (sql != null && sql.length() != 0) {
		if (searchKey[i].isMulti) {
		    String feature = searchKey[i].feature();
		    ArrayList multiSqlList = null;
		    if (multiSqls.containsKey(feature)) {
			multiSqlList = (ArrayList)multiSqls.get(feature);
		    } else {
			multiSqlList = new ArrayList();
		    }
		    multiSqlList.add(sql);
		    multiSqls.put(feature,multiSqlList);
		} else {
		    // 今までの処理方法
		    sb.append(sql+" order by ac_id\n");
		}
	    }
	}
	// ここで最初に作ったmultiSqlを全部合わせる
	String crStr = "select distinct feat.ac_id, count(*) over() as \"sz\" from %AUTH_ID_META.feature as feat ";
	String crStr2 = " and (kf_id = (select kf_id from %AUTH_ID_META.key_feature where kf_name = '";

	Enumeration msEn = multiSqls.keys();
	while (msEn.hasMoreElements()) {
	    String feature = (String)msEn.nextElement();
	    ArrayList al = (ArrayList)multiSqls.get(feature);
	    StringBuffer sb2 = new StringBuffer(crStr);
	    for (int i=0;i<al.size();i++){
		sb2.append(al.get(i));
	    }
	    // crStr2 is appended right after the last join fragment, so it extends that fragment's ON
	    // condition with the feature filter. Each statement ends with "\n", which search uses to
	    // split the statements.
	    sb2.append(crStr2+TextUtility.escapeSingleQuote(feature)+"')) order by ac_id\n");
	    sb.append(sb2.toString());
	}
	return sb.toString();
    }

    /**
     * SQL文によってDBを検索します。
     * @return record ID array, or null when searchKey is null.
     * @exception Exception is thrown
     * when any syntax error or something occurred in DB.
     */
    public final long[] search(IJdbcController con) throws Exception{
	long[] ids = null;
	if (searchKey==null)
	    return ids;
	// Each line is run separately, and the results are intersected with AcIdOps.UNION_AND, so a
	// returned id satisfies every statement.
	StringTokenizer st = new StringTokenizer(getSQL(), "\n");
	while (st.hasMoreTokens()){
	    String query = st.nextToken();
	    long[] tmp = AcIdBySQL.execSQL(con,query);
	    // A failed query returns null, which leaves no entry matching every key.
	    if (tmp == null) {
		ids = new long[0];
		break;
	    }
	    if (ids != null) {
		// 今当たったアイテムと合わせる
		ids = AcIdOps.unite(ids,tmp,AcIdOps.UNION_AND);
	    } else {
		ids = tmp;
	    }
	    // これunionまたはuniteなので、前に項目がいなければそのままリターン
	    if (ids != null && ids.length == 0) {
	        return ids;
	    }
	}
	try {
	    // Any exception from dumpMessage is ignored, so the ids are still returned.
	    AppBase.dumpMessage();
	} catch (Exception e){
		;
	}
	return ids;
    }
}
