/*
 * Builds the SQL for one feature/qualifier/value search row; the query returns the ac_id values of
 * features that match. The qualifier is stored with a leading "/", and its name without the slash
 * is looked up to find which value table holds it (qual_str, qual_int or qual_phi). makeSQL
 * returns either a standalone select (makeSingleSql) or an inner-join fragment (makeMultiSql),
 * depending on isMulti. isMulti and needNotSearch are package fields that FeaturesQualifiers sets
 * before makeSQL is called. The text %AUTH_ID_META is written literally in front of every table
 * name.
 */
package tsunami.srch_for_comp;

import ddbj.util.TextUtility;

import java.io.IOException;

import tsunami.main.TSUNAMIApplication;
import tsunami.util.base.AppBase;

/**
 * This class takes Feature key and qualifier key from interface.<b>
 */
public class FeatQualSearchKey extends SearchKey {

    /**
     * Joins the feature and qualifier names into the key string handed to the superclass.
     */
    private static final String DELIM_STRING = "#";

    private String feature = null;

    /**
     * @return a feature name string.
     */
    public String feature() {
	return feature;
    }

    /**
     * @return a qualifier name string.
     */
    public String qualifier() {
	return qualifier;
    }


    /**
     * when cannot use indexed table.<br>
     */
    boolean isMulti=false;

    /**
     * feature/qualifier is selected
     */
    boolean needNotSearch=false;
    /**
     * Row index of this key; it is appended to the join aliases (for example qual_str2) so that
     * fragments from different rows can sit in one query without alias clashes.
     */
    int num = 0;

    /**
     * Held with a "/" prefix because it is compared directly with kq_name. The checks
     * indexOf(DEFALUT_QUALIFIER_KEY) == 1 detect the unselected "Qualifier Key" placed behind that
     * slash.
     */
    private String qualifier = null;

    /**
     * @param isInclude該当項目を含むか
     * @param  feature   is feature's shortname like "source".
     * @param  qualifier is qualifier's shortname like "gene".
     * @param  value     is stored in qualifier table.
     */
    public FeatQualSearchKey(boolean isInclude, String feature, String qualifier, String value, int n) {
	// The superclass receives the names without the slash, for example "source#gene".
	super(isInclude,feature+DELIM_STRING+qualifier,value);
	this.feature = feature;
	this.qualifier = "/" + qualifier;
	// valueKey becomes null for an empty value, and otherwise a one-element array.
	this.valueKey = parseValueString(value);
	num = n;
    }

    /**
     * Parses a valuestring for FetQualSearchKey.<br>
     * For example the valuestring is assumed as string.<br>
     * @param str is a string for decompose, ATA*TATA
     * @return is decomposed string array.
     */
    protected String[] parseValueString(String str){
	// A null or empty value yields null, so the callers' checks on valueKey != null mean "a value
	// was typed". The string is not split; "ATA*TATA" becomes {"ATA*TATA"}.
	if ( str==null || str.length()==0){
	    return null;
	}
	String[] vas = {str};
	return vas;
    }

    /**
     * @return sql's condition part as string.<br>
     */
    private String makeConditionSQL() {
	StringBuffer buf = new StringBuffer();

	// Each value becomes one parenthesised test, and the tests are joined with " or ". The callers
	// only reach this when valueKey is non-null.
	for (int i=0;i<valueKey.length;i++){
	    String vk = valueKey[i];
	    if (i != 0) {
		buf.append(" or (");
	    }
	    else {
		buf.append("(");
	    }

	    buf.append("lower(qual_str");
	    // In multi mode the column uses the numbered join alias built in makeMultiSql (for example
	    // qual_str2.strvalue). In single mode the alias qual_str comes from the subquery in
	    // makeSingleSql.
	    if (isMulti) {
		buf.append(num);
	    }
	    buf.append(".strvalue)");

	    // Values containing * or % become a LIKE pattern, with * turned into %. Both sides are
	    // lowercased, so the match ignores case; for example, "Abc*" gives
	    // lower(qual_str.strvalue) like 'abc%'.
	    if (vk.indexOf("*") != -1 || vk.indexOf("%") != -1) {
		buf.append(" like '");
		buf.append(TextUtility.escapeSingleQuote(vk.replace('*','%').toLowerCase()));
		buf.append("')");
	    }
	    else {
		buf.append(" = '");
		buf.append(TextUtility.escapeSingleQuote(vk.toLowerCase()));
		buf.append("')");
	    }
	}
	return buf.toString();
    }

    public String makeSQL() throws Exception{
	String ret = null;
	// A value typed under the unselected qualifier cannot be searched, so it is rejected. This
	// check runs before needNotSearch, so such rows fail even when they would otherwise be
	// skipped.
	if (qualifier.indexOf(FeaturesQualifiers.DEFALUT_QUALIFIER_KEY) == 1 
	    && (valueKey != null && valueKey[0].length() > 0)) {
	    throw new Exception("Qualifier must be specified ["+valueKey[0]+"]");
	}
	// A null result tells getSQL to skip this key.
	if (needNotSearch) {
	    return ret;
	}
	StringBuffer buf = new StringBuffer();
	if (isMulti) {
	    buf.append(makeMultiSql());
	} else {
	    buf.append(makeSingleSql());
	}
	return buf.toString();
    }

    /**
     * @return multi SQL as string.
     */
    private String makeMultiSql() throws Exception {

	// The table type decides which value table, column and value check are used.
	String tableType = TSUNAMIApplication.getKqNoteResource().getTableType(qualifier.substring(1));

	StringBuffer buf = new StringBuffer();
	if (tableType.equals("qual_str")) {
	    String qualstr = "qual_str"+num;

	    // For num=2 and qualifier "/gene" this yields "inner join %AUTH_ID_META.qual_str as
	    // qual_str2 on (qual_str2.kq_id = (select ...) and (...)) and feat.ft_id = qual_str2.ft_id
	    // ". It has no select of its own; getSQL places it after "from %AUTH_ID_META.feature as
	    // feat".
	    buf.append("inner join %AUTH_ID_META.qual_str as "+qualstr+" on (");
	    buf.append(qualstr+".kq_id = (select kq_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".key_qualifier where kq_name = '");
	    buf.append(TextUtility.escapeSingleQuote(qualifier));
	    buf.append("')");

	    if (valueKey != null && valueKey.length > 0) {
		buf.append(" and (");
		buf.append(makeConditionSQL());
		buf.append("))");
	    } else {
		buf.append(")");
	    }
	    buf.append(" and feat.ft_id = "+qualstr+".ft_id ");
	}
	else if (tableType.equals("qual_int")) {
	    String qualint = "qual_int"+num;

	    buf.append("inner join %AUTH_ID_META.qual_int as "+qualint+" on (");
	    buf.append(qualint+".kq_id = (select kq_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".key_qualifier where kq_name = '");
	    buf.append(TextUtility.escapeSingleQuote(qualifier));
	    buf.append("')");

	    if (valueKey != null && valueKey.length > 0) {
		buf.append(" and (");

		boolean is_first = true;
		// Each value must parse as an int, and the first failure aborts with an Exception naming
		// the feature and the qualifier. The parsed number, not the raw text, is written into the
		// SQL.
		for (int i=0;i<valueKey.length;i++){
		    int v = 0;
		    try {
			v = Integer.parseInt(valueKey[i]);
		    }
		    catch(Exception e) {
			throw new Exception("Value Format(Integer) Error !! "+feature+" "+qualifier);
		    }
		    if (is_first == false) {
			buf.append(" or (");
		    }
		    else {
			buf.append("(");
			is_first = false;
		    }
		    buf.append(qualint+".intvalue = "+v+")");
		}
		buf.append("))");
	    }
	    else {
		buf.append(")");
	    }
	    buf.append(" and feat.ft_id = "+qualint+".ft_id ");
	}
	else if (tableType.equals("qual_phi")) {
	    String qualphi = "qual_phi"+num;

	    buf.append("inner join %AUTH_ID_META.qual_phi as "+qualphi+" on (");
	    buf.append(qualphi+".kq_id = (select kq_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".key_qualifier where kq_name = '");
	    buf.append(TextUtility.escapeSingleQuote(qualifier));
	    buf.append("'))");
	    buf.append(" and feat.ft_id = "+qualphi+".ft_id ");

	    // qual_phi qualifiers take no value, so a typed value raises an Exception after the
	    // fragment has been built.
	    if (valueKey != null && valueKey.length > 0) {
		throw new Exception("Value Format(Phi:No Value) Error !! "+feature+" "+qualifier);
	    }
	}
	else {
	    // An unknown table type is reported through AppBase and the method returns buf, which is
	    // still empty at this point.
	    AppBase.throwError("Illegal Table Name : "+tableType+" by FeatQualSearchKey.");
	    try {
		AppBase.dumpMessage();
		AppBase.clear();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}
	return buf.toString();
    }


    /**
     * @return SQL for feature only as string.<br>
     */
    private String makeFeatureOnlySql() {
	StringBuffer buf = new StringBuffer();
	// The window count adds a column named sz to each result row.
	buf.append("select distinct ac_id, ");
	buf.append("count(*) over() as \"sz\" ");
	buf.append("from ");
	buf.append("%AUTH_ID_META");
	buf.append(".feature as feat where ");
	buf.append("kf_id = (select kf_id from ");
	buf.append("%AUTH_ID_META");
	buf.append(".key_feature as key_feat ");
	buf.append("where kf_name = '");
	buf.append(TextUtility.escapeSingleQuote(feature));
	buf.append("')");

	return buf.toString();
    }

    /**
     * @return SQL as string.<br>
     */
    public String makeSingleSql() throws Exception {
	// With no qualifier chosen, only the feature is searched, and the table-type lookup is never
	// made.
	if (qualifier.indexOf(FeaturesQualifiers.DEFALUT_QUALIFIER_KEY) == 1) {
	    return makeFeatureOnlySql();
	}

	String tableType = TSUNAMIApplication.getKqNoteResource().getTableType(qualifier.substring(1));


	StringBuffer buf = new StringBuffer();
	if (tableType.equals("qual_str")) {
	    buf.append("select distinct ac_id, ");
	    buf.append("count(*) over() as \"sz\" ");
	    buf.append("from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".feature as feat where ");
	    // When the feature is left as "Feature Key", the kf_id filter is dropped, so a feature of
	    // any kind carrying the qualifier matches.
	    if (!FeaturesQualifiers.DEFALUT_FEATURE_KEY.equals(feature)) {
		buf.append("(kf_id = ");
		buf.append("(select kf_id from ");
		buf.append("%AUTH_ID_META");
		buf.append(".key_feature as key_feat where kf_name = '");
		buf.append(TextUtility.escapeSingleQuote(feature));
		buf.append("')) and ");
	    }
	    buf.append("(ft_id in ");
	    buf.append("(select ft_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".qual_str as qual_str where (kq_id = ");
	    buf.append("(select kq_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".key_qualifier as key_qual where kq_name = '");
	    buf.append(TextUtility.escapeSingleQuote(qualifier));
	    buf.append("'))");

	    // With values, the three closing parentheses end the value group, the subquery's where
	    // clause and the "(ft_id in" group; without values, only the last two are needed.
	    if (valueKey != null && valueKey.length > 0) {
		buf.append(" and (");
		buf.append(makeConditionSQL());
		buf.append(")))");
	    } else {
		buf.append("))");
	    }
	}
	else if (tableType.equals("qual_int")) {
	    buf.append("select distinct ac_id, ");
	    buf.append("count(*) over() as \"sz\" ");
	    buf.append("from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".feature as feat where ");
	    if (!FeaturesQualifiers.DEFALUT_FEATURE_KEY.equals(feature)) {
		buf.append("(kf_id = ");
		buf.append("(select kf_id from ");
		buf.append("%AUTH_ID_META");
		buf.append(".key_feature as key_feat where kf_name = '");
		buf.append(TextUtility.escapeSingleQuote(feature));
		buf.append("')) and ");
	    }
	    buf.append("(ft_id in ");
	    buf.append("(select ft_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".qual_int as qual_int where (kq_id = ");
	    buf.append("(select kq_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".key_qualifier as key_qual where kq_name = '");
	    buf.append(TextUtility.escapeSingleQuote(qualifier));
	    buf.append("'))");

	    if (valueKey != null && valueKey.length > 0) {
		buf.append(" and (");

		boolean is_first = true;
		// The try wraps the whole loop, so a bad value anywhere turns into the single format
		// Exception.
		try{
		    for (int i=0;i<valueKey.length;i++){
			int v = Integer.parseInt(valueKey[i]);
			if (is_first == false) {
			    buf.append(" or (");
			}
			else {
			    buf.append("(");
			    is_first = false;
			}
			buf.append("intvalue = ");
			buf.append(v);
			buf.append(")");
		    }
		}
		catch(Exception e) {
		    throw new Exception("Value Format(Integer) Error !! "+feature+" "+qualifier);
		}
		buf.append(")))");
	    }
	    else {
		buf.append("))");
	    }
	}
	else if (tableType.equals("qual_phi")) {
	    buf.append("select distinct ac_id, ");
	    buf.append("count(*) over() as \"sz\" ");
	    buf.append("from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".feature as feat where ");
	    if (!FeaturesQualifiers.DEFALUT_FEATURE_KEY.equals(feature)) {
		buf.append("(kf_id = ");
		buf.append("(select kf_id from ");
		buf.append("%AUTH_ID_META");
		buf.append(".key_feature as key_feat where kf_name = '");
		buf.append(TextUtility.escapeSingleQuote(feature));
		buf.append("')) and ");
	    }
	    buf.append("(ft_id in ");
	    buf.append("(select ft_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".qual_phi as qual_phi where (kq_id = ");
	    buf.append("(select kq_id from ");
	    buf.append("%AUTH_ID_META");
	    buf.append(".key_qualifier as key_qual where kq_name = '");
	    buf.append(TextUtility.escapeSingleQuote(qualifier));
	    buf.append("'))");
	    // There is no value condition for qual_phi, so the subquery and the "(ft_id in" group
	    // close straight after the kq_id test.
	    buf.append("))");

	    // As in makeMultiSql, a typed value is rejected only after the text has been built.
	    if (valueKey != null && valueKey.length > 0) {
		throw new Exception("Value Format(Phi:No Value) Error !! "+feature+" "+qualifier);
	    }
	}
	else {
	    // An unknown table type leaves buf empty, so an empty string is returned.
	    AppBase.throwError("Illegal Table Name : "+tableType+" by FeatQualSearchKey.");
	    try {
		AppBase.dumpMessage();
		AppBase.clear();
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}
	return buf.toString();
    }
}
