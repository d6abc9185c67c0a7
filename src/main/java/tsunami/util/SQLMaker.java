/*
 * Builds one SQL statement from a template string: equip and equipAsTable replace '%name'
 * placeholders with formatted values, the qualify overloads append conditions (the first joined
 * with " where ", later ones with " and "), and order collects an order by clause. setTemplateSQL
 * must come first, because every other builder method works on the buffer it creates. The status
 * flag records the first failure; once it is false, later calls leave the SQL unchanged and getSQL
 * returns null. getSQL appends the order clause and releases the buffer, so the next statement
 * needs a new template.
 */
package tsunami.util;

import ddbj.util.Datetime;

import java.io.Serializable;

import tsunami.util.base.AppBase;

/**
 * Builds SQL statements from a template by filling in '%' prefixed fields
 * and appending where and order by clauses.
 */
public class SQLMaker extends AppBase implements Serializable{

//	[public definition]------------------------------------------------
	/**
	 * Meta character for datetime.
	 */
	public static final String META_GET_DATE = "getDate()";
	
	/**
	 * Result codes of checkQueryType; each value names the kind of query text it reports.
	 */
	public static final byte IS_SIMPLE      = 1;
	public static final byte IS_RANGE       = 2;
	public static final byte IS_LIKE        = 3;
	public static final byte IS_NULL        = 4;
	
	/**
	 * Same prefix as the "%" that equip and equipAsTable put before a name when they search the
	 * template.
	 */
	public static final String FIELD_HEADER = "%";
	
//	[private definition]-----------------------------------------------
	private static final long serialVersionUID = -8149054771249789941L;
	/**
	 * True once the SQL has a where clause, so the next condition is joined with " and " rather
	 * than opening a new " where ".
	 */
	private boolean isJoined = false;
	private StringBuffer sql;
	/**
	 * Held apart from sql and only added by getSQL, so conditions appended later still land before
	 * the ordering.
	 */
	private StringBuffer orderList = null;

	/** Class constructer. */ 
	public SQLMaker() {
		sql   = null;
	}

	/** Sets the template SQL; a trailing 'order by' clause is kept apart. */
	public final SQLMaker setTemplateSQL(String tempStr){
		if (status) {
			try {
				// The check is case-sensitive and matches "where" anywhere in the template, so an
				// upper-case WHERE is not seen and a second " where " would be appended.
				isJoined = (tempStr.indexOf("where")!=-1);
				int indexOrder = tempStr.indexOf("order by ");
				if (indexOrder!=-1) {
					orderList = new StringBuffer(tempStr.substring(indexOrder));
					// The substring also drops the character just before "order by " (normally a
					// space), e.g. "select a from t order by a" becomes sql "select a from t" and
					// orderList "order by a".
					tempStr   = tempStr.substring(0, indexOrder-1);
				}
				else {
					orderList = null;
				}
				sql      = new StringBuffer(tempStr);
			}
			catch (NullPointerException ee) {
				status = false;
			}
		}
		return this;
	}
	
	/**
	 * General method of qualifying SQL.
	 */
	public final SQLMaker qualify(String fieldName, Object val){
		if (status) {
			if (sql == null){
				status = false;
			}
			else if ((fieldName==null) || (fieldName.length()==0)) {
				status = false;
			}
			else if (val != null) {
				// Each supported type goes to one of the private overloads below: Datetime and
				// String are compared as quoted text, Integer, Short and Boolean as a bare number
				// (true 1, false 0). A null value adds no condition and keeps status; any other
				// type sets status false.
				if (val instanceof Datetime) {
					String tStr = ((Datetime)val).toString();
					if (tStr != null) qualify(fieldName, tStr);
				}
				else if (val instanceof String) {
					String comVal = (String) val;
					qualify(fieldName, comVal);
				}
				else if (val instanceof Integer) {
					int tInt = ((Integer)val).intValue();
					qualify(fieldName, tInt);
				}
				else if (val instanceof Short) {
					int tInt = ((Short)val).intValue();
					qualify(fieldName, tInt);
				}
				else if (val instanceof Boolean) {
					if (Boolean.TRUE.equals(val)) {
						qualify(fieldName, 1);
					}
					else if (Boolean.FALSE.equals(val)) {
						qualify(fieldName, 0);
					}
					else {
						status = false;
					}
				}
				else {
					status = false;
				}
			}
		}
		return this;
	}
	
	/**
	 * General method of qualifying SQL.
	 */
	public final SQLMaker qualify(String fieldName, String[] data){
		if (status) {
			if (sql == null){
				status = false;
			}
			else if((fieldName==null) || (fieldName.length()==0)){
				status = false;
			}
			else if ((data!=null) && (data.length > 0)) {
				if (isJoined) {
					sql.append(" and ");
				}
				else {
					sql.append(" where ");
					isJoined = true;
				}
				sql.append(fieldName).append(" in( ");
				for (int i=0; i < data.length - 1; i++) {
					if (data[i] != null) {
						sql.append("'");
						sql.append(escapeSingleQuote(data[i]));
						sql.append("', ");
					}
					else status = false;
				}
				if (data[(data.length - 1)] != null) {
					sql.append("'");
					sql.append(escapeSingleQuote(data[(data.length - 1)]));
					sql.append("'");
					sql.append(" )");
				}
				else status = false;
			}
		}
		return this;
	}
	
	/**
	 * General method of qualifying SQL.
	 */
	public final SQLMaker qualify(String fieldName, String minData, String maxData){
		if (status) {
			if (sql == null){
				status = false;
			}
			else if((fieldName==null) || (fieldName.length()==0)){
				status = false;
			}
			else if((minData!=null) && (maxData!=null)){
				if (isJoined) {
					sql.append(" and ");
				}
				else{
					sql.append(" where ");
					isJoined = true;
				}
				sql.append(fieldName).append(" between '");
				sql.append(escapeSingleQuote(minData));
				sql.append("' and '");
				sql.append(escapeSingleQuote(maxData)).append("'");
			}
		}
		return this;
	}

	/**
	 * General method of qualifying SQL.
	 */
	private final void qualify(String fieldName, String data)
	{
		if (isJoined) {
			sql.append(" and ");
		}
		else {
			sql.append(" where ");
			isJoined = true;
		}
		
		sql.append(fieldName);
		
		// A '*' in the value is a wildcard: every '*' becomes SQL '%' and the test turns into
		// like, e.g. "ab*" gives "f like 'ab%'". A value with '%' but no '*' is still compared
		// with =.
		if (data.indexOf('*') != -1) {
			data = data.replace('*', '%');
			sql.append(" like '");
			sql.append(escapeSingleQuote(data));
			sql.append("'");
		}
		else {
			sql.append(" = '");
			sql.append(escapeSingleQuote(data));
			sql.append("'");
		}
	}
	
	/**
	 * General method of qualifying SQL.
	 */
	private final void qualify(String fieldName, int data)
	{
		if (isJoined) {
			sql.append(" and ");
		}
		else {
			sql.append(" where ");
			isJoined = true;
		}
		
		sql.append(fieldName);
		sql.append(" = ");
		// Numbers are appended without quotes, e.g. "f = 1".
		sql.append(data);
	}

	/**
	 * General method of qualifying SQL using table name.
	 */
	public final SQLMaker equipAsTable(String metaName, String replaceStr) {
		if(metaName == null || replaceStr == null){
			status = false;
		}
		else if (status) {
			// Only the first "%" + metaName in the SQL is replaced, and the name length plus one
			// for the '%' sets the span. The replacement goes in verbatim, with no quoting or
			// escaping, e.g. "from %tbl" with ("tbl", "genes") becomes "from genes".
			int indexMeta = sql.toString().indexOf((new StringBuffer("%").append(metaName).toString()));
			if(indexMeta != -1){
			    sql.replace(indexMeta, indexMeta + metaName.length() + 1, replaceStr);
			}
			else{
				// A placeholder that is not in the template counts as a failure.
				status = false;
			}
		}
		return this;
	}
	
	/**
	 * General method of qualifying SQL using object.
	 */
	public SQLMaker equip(String metaName, Object val)
	{
		if (status == false || metaName == null){
			status = false;
		}
		else {
			String replaceStr = null;
			// Values are formatted for SQL: null is NULL, strings and non-empty datetimes are
			// quoted with single quotes doubled, Integer, Short and Image use their toString, and
			// Boolean becomes 1 or 0. Any other type sets status false and nothing is replaced.
			if (val == null) replaceStr = "NULL";
			else if (val instanceof Datetime) {
				String tStr = ((Datetime)val).toString();
				if (tStr == null) {
					replaceStr = "NULL";
				}
				else if (tStr.equals("")) {
					// an empty datetime means the database's current time
					replaceStr = META_GET_DATE;
				}
				else {
					replaceStr = (new StringBuffer(255)).append("'").append(escapeSingleQuote(tStr)).append("'").toString();
				}
			}
			else if (val instanceof String) {
				replaceStr = (new StringBuffer(255)).append("'").append(escapeSingleQuote((String)val)).append("'").toString();
			}
			else if (val instanceof Integer) {
				replaceStr = ((Integer)val).toString();
			}
			else if (val instanceof Short) {
				replaceStr = ((Short)val).toString();
			}
			else if (val instanceof Image) {
				replaceStr = ((Image)val).toString();
				if (replaceStr == null) {
					replaceStr = "NULL";
				}
			}
			else if (val instanceof Boolean) {
				if (((Boolean)val).booleanValue()) {
					replaceStr = "1";
				}
				else{
					replaceStr = "0";
				}
			}
			else {
				status = false;
			}
			if (status) {
				int indexMeta = sql.toString().indexOf((new StringBuffer("%").append(metaName).toString()));
				if(indexMeta != -1){
				    // Replaces the first "%"+metaName just as equipAsTable does, so a placeholder
				    // used twice needs two calls.
				    sql.replace(indexMeta, indexMeta + metaName.length() + 1, replaceStr);
				}
				else{
					status = false;
				}
			}
		}
		return this;
	}
	
	/**
	 * Returns the built SQL, or null after an error.
	 */
	public final String getSQL()
	{
		if (status) {
			if (orderList != null) {
				// The stored order clause is added once, and orderList is cleared so that a second
				// append cannot happen.
				sql.append(" ").append(orderList.toString());
				orderList= null;
			}
			String retVal = sql.toString();
			// The buffer is released here, so another statement needs a new setTemplateSQL call
			// first.
			sql = null;
			return retVal;
		}
		else return null;
	}
	
	/**
	 * @param key	SQL keyword for ordering.
	 */
	public final void order(String key)
	{
		if (status) {
			// If the template already had an order by, further keys are added after a comma;
			// otherwise a new " order by " clause is started. For example, order("a") then
			// order("b") gives " order by a, b".
			if (orderList != null ) {
				orderList.append(", ").append(key);
			}
			else {
				orderList = new StringBuffer(" order by ");
				orderList.append(key);
			}
		}
	}
	
	/**
	 * Doubles single quotes, including typographic ones.
	 */
	public static final String escapeSingleQuote(String orgStr) {
		String retStr = orgStr;
		// Each ASCII apostrophe and each typographic single quote is preceded by an ASCII
		// apostrophe, e.g. "it's" becomes "it''s". Text without them comes back as the same string
		// object. A null argument throws NullPointerException at indexOf.
		if (orgStr.indexOf('\'') != -1 || orgStr.indexOf('\u2019') != -1 || orgStr.indexOf('\u2018') != -1) {
			/* IS FOUND ' [IN OTHER CASE THIS PROCESS MUST NOT EXECUTE] */
			char [] chars = orgStr.toCharArray();
			StringBuffer strbuf = new StringBuffer(orgStr.length() + 1);
			for (int i=0; i < chars.length; i++) {
				if (chars[i] == '\'' || chars[i] == '\u2019' || chars[i] == '\u2018') {
					strbuf.append('\'');
				}
				strbuf.append(chars[i]);
			}
			retStr = strbuf.toString();
		}
		return retStr;
	}
	
	/**
	 * Classifies a query value.
	 * @param checked : value to check
	 * @return        : IS_SIMPLE, IS_RANGE, IS_LIKE or IS_NULL
	 */
	public static final byte checkQueryType(String checked) {
		int retval = 0;
		try {
			char [] data = new char[(checked.length())];
			 checked.getChars(0, (checked.length()), data, 0);
			// The loop stops at the first character that decides the type, so the earliest marker
			// wins: "a-b*" is IS_RANGE, "a*b-" is IS_LIKE. The break only leaves the switch; the
			// retval test in the loop condition ends the scan.
			for (int i=0; retval == 0 && i < data.length; i++) {
				switch (data[i]) {
					case '*':
					case '%': {
						retval = IS_LIKE;
						break;
					}
					case '-':    // ASCII and full-width hyphens mean a range
					case '\uff0d': {
						retval = IS_RANGE;
						break;
					}
					default: 
						break;
				}
			}
		}
		catch (NullPointerException e1) {
			// A null argument fails at checked.length() and is reported as IS_NULL; an empty
			// string has no markers and is IS_SIMPLE.
			retval = IS_NULL;
		}
		if (retval == 0) {
			return IS_SIMPLE;
		}
		else return (byte)retval;
	}
}
