/*
 * Builds an SQL WHERE-clause fragment for one reference-information search condition, chosen by
 * its content key. makeSQL picks the column for the key and either writes a direct comparison or
 * passes the column to makeConditionSQL, which ORs together one equality or LIKE test per value.
 * As a side effect, makeSQL sets one of four table-group flags. ReferenceInformation reads those
 * flags right after the call to decide which tables the fragment is joined against, so makeSQL
 * must run before the flags are checked.
 */
package tsunami.srch_for_comp;

import ddbj.util.TextUtility;

import java.io.IOException;

import tsunami.util.base.AppBase;

/**
 * class for search key for Reference Information data
 */
public class RefInfoSearchKey extends SearchKey {

    /**
     * These flags are only ever set to true, by makeSQL. A key that sets none of them is grouped
     * with the plain reference columns.
     */
    boolean isComment = false;
    boolean isDictPub = false;
    boolean isAuthor = false;
    boolean isSubcon = false;

	public RefInfoSearchKey(String contentKey, String valueKey) {
		super(false, contentKey, valueKey);
	}

	/**
	 * Wraps a non-empty value in a one-element array; null or empty input gives null.
	 */
	protected String[] parseValueString(String value){
		// constant : only one value will be used.
		if (value != null && value.length() != 0) {
			String[] result = new String[1];
			result[0] = value;
			return result;
		}
		return null;
	}

	/**
	 * Produces text shaped like "((col = 'v') or (col like 'p'))", with one parenthesised test per
	 * value. Example: "A_b*" contains '*', so it takes the LIKE branch. escapeConvert gives
	 * "A\_b*", '*' becomes '%', and lowercasing gives "a\_b%". Because isEscape sees the '_', the
	 * test ends with escape '\'. Every caller here passes false for isDate and wraps the column in
	 * lower(), which matches the lowercased values.
	 */
	private final String makeConditionSQL(String colname, boolean isDate) throws Exception {
		StringBuffer sb = new StringBuffer();

		sb.append("(");

		for (int i = 0; i < super.valueKey.length; ++i) {
			String val = isDate ? DateHandler.parseformat(super.valueKey[i]) : super.valueKey[i];

			if (i != 0) {
				sb.append(" or (" );
			}else {
				sb.append("(" );
			}

			sb.append(colname);

			// A value with no '*' or '%' is compared with '=', so a bare '_' in it needs no
			// escaping.
			boolean isConstant  = (val.indexOf("*") == -1 && val.indexOf("%") == -1) ? true : false;

			if (isConstant) {
				sb.append(" = ");
				sb.append("'");
				sb.append(TextUtility.escapeSingleQuote(val.toLowerCase()));
				sb.append("')");
			}else {
				sb.append(" like ");
				sb.append("'");
				sb.append(TextUtility.escapeSingleQuote(RegularExpression.escapeConvert(val).replace('*','%').toLowerCase()));
				sb.append("'");
				if (RegularExpression.isEscape(val)) { // for ESCAPE sequence
					sb.append(" escape '\\' ");
				}
				sb.append(")");
			}
		}

		sb.append(")");

		return sb.toString();
	}
	public final String makeSQL() throws Exception {
		StringBuffer sb = new StringBuffer();

		if (super.contentKey.equals("Comment")) {
            isComment = true;
			sb.append(makeConditionSQL("lower(line)", false));
		}
		else if (super.contentKey.equals("Comment Permission")) {
            isComment = true;
			sb.append("permission");
			sb.append(" = ");
			sb.append(super.valueKey[0]);
		}
		else if (super.contentKey.equals("Reference Status")) {
			sb.append("status");
			sb.append(" = ");
			sb.append(super.valueKey[0]);
		}
		else if (super.contentKey.equals("Reference Title")) {
			sb.append(makeConditionSQL("lower(title)", false));
		}
		else if (super.contentKey.equals("Reference Author")) {
            isAuthor = true;
			sb.append(makeConditionSQL("lower(author)", false));
		}
		else if (super.contentKey.equals("Reference Year")) {
			// Every value must parse as an integer before any text is built; one bad value aborts
			// the whole key with a format error.
			try {
				for (int i = 0; i < super.valueKey.length; ++i) {
					Integer.parseInt(super.valueKey[i]);
				}
			}
			catch (Exception e) {
				throw new Exception("Value Format(Integer) Error !! Reference Year");
			}

			// One year gives "pub_year = 2001"; two give "pub_year in (2001, 2003)".
			if (super.valueKey.length == 1) {
				sb.append("pub_year");
				sb.append(" = ");
				sb.append(super.valueKey[0]);
			}

			else if (super.valueKey.length > 1) {
				sb.append("pub_year");
				sb.append(" in ");
				sb.append("(");
				for (int i = 0; i < super.valueKey.length; ++i) {
					if (i != 0)
						sb.append(", ");
					sb.append(super.valueKey[i]);
				}
				sb.append(")");
			}
		}
		
		else if (super.contentKey.equals("Reference Volume")) {
			sb.append(makeConditionSQL("lower(vol)", false));
		}
		else if (super.contentKey.equals("Page Start")) {
			sb.append(makeConditionSQL("lower(series_start)", false));
		}
		else if (super.contentKey.equals("Page End")) {
			sb.append(makeConditionSQL("lower(series_end)", false));
		}
		else if (super.contentKey.equals("Journal Abbrev")) {
            isDictPub = true;
			sb.append(makeConditionSQL("lower(pb_abbrev)", false));
		}
		else if (super.contentKey.equals("Journal Full")) {
            isDictPub = true;
			sb.append(makeConditionSQL("lower(pb_name)", false));
		}

		else if (super.contentKey.equals("Pb_type")) {
            isDictPub = true;
			sb.append("pb_type");
			sb.append(" = ");
			sb.append(super.valueKey[0]);
		}
        else if (super.contentKey.equals("Sub Contact Email")) {
            isSubcon = true;
            sb.append(makeConditionSQL("lower(email)", false));
        }
        else if (super.contentKey.equals("Sub Contact Name")) {
            isSubcon = true;
            sb.append(makeConditionSQL("lower(name)", false));
        }
		else {
			// An unknown key is reported through AppBase, and the method then returns an empty
			// string rather than throwing.
			AppBase.throwError("Illegal Content Key : " + contentKey);
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
