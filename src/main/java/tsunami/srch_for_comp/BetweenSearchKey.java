/*
 * Holds a from/to pair for one search field and builds the SQL for a between filter on it. The
 * constructor joins the two bounds with a delimiter, and parseValueString splits them apart again.
 * makeSQL reads valueKey[0] and valueKey[1] and sets table, so getTable means something only after
 * makeSQL has run.
 */
package tsunami.srch_for_comp;

import ddbj.util.TextUtility;

import java.io.IOException;

import tsunami.util.base.AppBase;

public class BetweenSearchKey extends SearchKey{
	private String table = null;
	private static final String DELIM_STRING = "<start-end>";

	public String getTable(){
		return this.table;
	}

	/**
	 * For example, bounds "A1" and "B9" become the single value "A1<start-end>B9".
	 */
	public BetweenSearchKey(String key, String value_start, String value_end){
		super(key, value_start + DELIM_STRING + value_end);
	}
	/**
	 * Splits at the first delimiter, so "A1<start-end>B9" gives {"A1", "B9"}; a string without the
	 * delimiter gives null.
	 */
	protected String[] parseValueString(String valuestr){
		String[] valueKey = null;
		int p = valuestr.indexOf(DELIM_STRING);
		if(p != -1){
			valueKey = new String[2];
			valueKey[0] = valuestr.substring(0, p);
			valueKey[1] = valuestr.substring(p + DELIM_STRING.length());
		}
		return valueKey;
	}
	public String makeSQL() throws Exception{
		StringBuffer sql = new StringBuffer();
		if(this.contentKey.equals("Group Name")){
			this.table = "groups";
			sql.append("select distinct ac_id, count(*) over() as \"sz\" from ");
			sql.append("%AUTH_ID_META");
			sql.append(".link_ac_gp as link_ac_gp, ");
			sql.append("%AUTH_ID_META");
			// Group names and SAKURA IDs are lowercased on both sides, so the range ignores case,
			// and quotes in the bounds are escaped.
			sql.append(".groups as groups where lower(gp_name) between ");
			sql.append("'" + TextUtility.escapeSingleQuote(valueKey[0].toLowerCase()) + "' ");
			sql.append("and '" + TextUtility.escapeSingleQuote(valueKey[1].toLowerCase()) + "' ");
			sql.append("and link_ac_gp.gp_id = groups.gp_id order by ac_id\n");
		}
		else if(this.contentKey.equals("SAKURA ID")){
			// Manager keys return only a where fragment with no select, which BetweenCondition
			// wraps into one query.
			this.table = "manager";

			sql.append("lower(sakura_id) between ");
			sql.append("'" + TextUtility.escapeSingleQuote(valueKey[0].toLowerCase()) + "' ");
			sql.append("and '" + TextUtility.escapeSingleQuote(valueKey[1].toLowerCase()) + "' ");
		}
		else if(this.contentKey.equals("Hold Date")){
			this.table = "manager";

			// Both the column and the bounds are cast to date, so a time part on hold_date does
			// not drop the end day.
			sql.append("cast(hold_date as date) between ");
			sql.append("cast('" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[0])) + "' as date)");
			sql.append(" and ");
			sql.append("cast('" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[1])) + "' as date) ");
		}
		else if(this.contentKey.equals("Accept Date")){
			this.table = "manager";

			sql.append("cast(accept_date as date) between ");
			sql.append("cast('" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[0])) + "' as date)");
			sql.append(" and ");
			sql.append("cast('" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[1])) + "' as date) ");
		}
		else if(this.contentKey.equals("Open Date")){
			this.table = "manager";

			sql.append("cast(open_date as date) between ");
			sql.append("cast('" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[0])) + "' as date)");
			sql.append(" and ");
			sql.append("cast('" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[1])) + "' as date) ");
		}
		else if(this.contentKey.equals("Working Flag")){
			this.table = "working_flag";
			sql.append("select distinct ac_id, count(*) over() as \"sz\" from ");
			sql.append("%AUTH_ID_META");
			// Unlike the manager dates, limit_date is compared with the formatted strings without
			// a cast.
			sql.append(".working_flag as working_flag where limit_date between ");
			sql.append("'" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[0])) + "' ");
			sql.append("and '" + TextUtility.escapeSingleQuote(DateHandler.parseformat(valueKey[1])) + "' order by ac_id\n");
		}
		else{
			// An unknown key is reported through AppBase, and the method returns an empty string
			// while leaving table unchanged.
			AppBase.throwError("Illegal Content Key : " + this.contentKey + " by BetweenSearchKey");
			try{
				AppBase.dumpMessage();
				AppBase.clear();
			}
			catch(IOException e){
				e.printStackTrace();
			}
		}
		return sql.toString();
	}
}
