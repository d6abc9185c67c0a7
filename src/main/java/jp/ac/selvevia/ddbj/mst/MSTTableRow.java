/*
 * Reads and rewrites single tab-separated table rows of five columns: entry, feature, location,
 * qualifier and value. getToken counts tab delimiters to reach a column and returns null for a
 * missing or blank cell. The named getters and the isValueOf checks build on it, and location and
 * value are stripped of quote marks. setToken returns a freshly built row, reading each other
 * column from the old line and splicing in the new cell. isFirstLine and isCommentLine let callers
 * skip header and comment rows.
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.StringTokenizer;

public class MSTTableRow {

	private static final int AMOUNT_OF_COLUMN = 5;
	private static final String DEFAULT_LINE = 
			"\t" + 
			"\t" +
			"\t" +
			"\t";
	private static final String DELIMITER_CHAR = "\t";	// 文字列を分割する区切り文字：タブ文字
	private static final String SKIPHEADCHAR = "#";		// コメントを表す文字

	/**
	 * テーブルの最初の行(列名)であるか否かを調べるメソッド.
	 */
	public static boolean isFirstLine(String line) {
		// Header detection is case-insensitive substring matching on every column. So a row
		// "Entry, Feature, Location, Qualifier, Value" matches, and so would any row whose cells
		// merely contain those words.
		if (isValueOfEntry(line, "entry", false) &&
				isValueOfFeature(line, "feature", false) &&
				isValueOfLocation(line, "location", false) &&
				isValueOfQualifier(line, "qualifier", false) &&
				isValueOfValue(line, "value", false))
			return true;
		else return false;
	}

	/**
	 * コメント行であるか調べるメソッド
	 */
	public static boolean isCommentLine(String line) {
		// A null line is not a comment. An empty line is, and so is any line whose first character
		// is '#'.
		if( line != null && 
		   (line.length() <= 0 || SKIPHEADCHAR.indexOf(line.charAt(0)) != -1)) 
			return true;
		else return false;
	}

	public static boolean isValueOfEntry(String line, String str,
		boolean distinguish) {
		if (getEntry(line) != null) {
			if (distinguish) return getEntry(line).indexOf(str) != -1;
			else return getEntry(line).toLowerCase().indexOf(str) != -1;
		}
		else return false;
	}

	public static boolean isValueOfFeature(String line, String str,
		boolean distinguish) {
		if (getFeature(line) != null) {
			if (distinguish) return getFeature(line).indexOf(str) != -1;
			else return getFeature(line).toLowerCase().indexOf(str) != -1;
		} else return false;
	}

	public static boolean isValueOfLocation(String line, String str,
		boolean distinguish) {
		if (getLocation(line) != null) {
			if (distinguish) return getLocation(line).indexOf(str) != -1;
			else return getLocation(line).toLowerCase().indexOf(str) != -1;
		} else return false;
	}

	public static boolean isValueOfQualifier(String line, String str,
		boolean distinguish) {
		if (getQualifier(line) != null) {
			if (distinguish) return getQualifier(line).indexOf(str) != -1;
			else return getQualifier(line).toLowerCase().indexOf(str) != -1;
		} else return false;
	}

	public static boolean isValueOfValue(String line, String str,
		boolean distinguish) {
		if (getValue(line) != null) {
			if (distinguish) return getValue(line).indexOf(str) != -1;
			else return getValue(line).toLowerCase().indexOf(str) != -1;
		} else return false;
	}

	public static String getEntry(String line) {
		return getToken(line, 0);
	}
	public static String getFeature(String line) {
		return getToken(line, 1);
	}
	public static String getLocation(String line) {
		// Every double quote in the cell becomes a space before trimming, so a location cell
		// written in quotes as "1..200" yields 1..200.
		String str = getToken(line, 2);
		if( str != null ) {
			return str.replace('"', ' ').trim();
		}
		else return null;
	}
	public static String getQualifier(String line) {
		return getToken(line, 3);
	}
	public static String getValue(String line) {
		String str = getToken(line, 4);
		if (str != null) {
			str = str.trim();
			// If the trimmed cell is a lone quote mark, stripping it leaves "".
			if (str.charAt(0) == '"') str = str.substring(1);
			// Only one leading and one trailing quote are removed, so inner quotes stay in the
			// value.
			if (str.length() > 0 && str.charAt(str.length() - 1) == '"')
				str = str.substring(0, str.length() - 1);
		} 
		return str;
	}
	public static String getToken(String line, int count) {
		// With returnDelims true, tabs come back as tokens, so consecutive tabs show up as empty
		// cells. For "e\t\tloc", column 1 finds a tab next and gives null, while column 2 passes
		// two tab tokens and yields "loc".
		final StringTokenizer st = new StringTokenizer(line, DELIMITER_CHAR, true);

		for (int i = 0; i != count && st.hasMoreTokens();) {
			if (st.nextToken().equals("\t")) i++;
		}

		// With count 0 the loop does nothing, so this branch only catches an empty line. For other
		// columns, running out of tokens reaches the null in the else branch.
		if (count == 0 && !st.hasMoreTokens()) {
			return null;
		} else {	
			if (st.hasMoreTokens()) {
				String str = st.nextToken().trim();
				// A whitespace-only cell trims to "" and counts as missing, the same as an empty
				// cell.
				if (str.equals("\t") || str.equals(""))
					return null;
				else
					return str;
			} else {
				return null;
			}
		}
	}
	public static boolean isOnlyEntryName(String line) {
		// True only for a row that names an entry and leaves all four other columns blank.
		if (getEntry(line) != null && getFeature(line) == null
			&& getLocation(line) == null
			&& getQualifier(line) == null
			&& getValue(line) == null)
			return true;
		else
			return false;
	}
	/**
	 * Returns a blank row of four tabs, which getToken reads as five empty columns.
	 */
	public static String initialize() {
		return DEFAULT_LINE;
	}
	public static String setEntry(String line, String value) {
		return setToken(line, value, 0);
	}
	public static String setFeature(String line, String value) {
		return setToken(line, value, 1);
	}
	public static String setLocation(String line, String value) {
		return setToken(line, value, 2);
	}
	public static String setQualifier(String line, String value) {
		return setToken(line, value, 3);
	}
	public static String setValue(String line, String value) {
		return setToken(line, value, 4);
	}

	/**
	 * Cells before col are copied from the old line, then the new token is placed, then the
	 * remaining cells are copied, with tabs between cells and none trailing. For example,
	 * setToken("a\tb\tc\td\te", "X", 2) gives "a\tb\tX\td\te". Missing old cells become empty
	 * strings, and copied cells come back trimmed by getToken.
	 */
	public static String setToken(String line, String token, int col) {
		int index = 0;
		String lineBuf = "";

		for (; index < col; index++) {
			lineBuf += (getToken(line, index) != null) ? getToken(line, index)
				: "";
			lineBuf += DELIMITER_CHAR;
		}
		lineBuf += token;
		// Moves past the replaced column. A tab follows the new cell only when it is not the last
		// of the five; with col 4 nothing more is appended.
		index++;
		if (index < AMOUNT_OF_COLUMN) lineBuf += DELIMITER_CHAR;
		for (; index < AMOUNT_OF_COLUMN; index++) {
			lineBuf += (getToken(line, index) != null) ? getToken(line, index)
				: "";
			if (index + 1 < AMOUNT_OF_COLUMN) lineBuf += DELIMITER_CHAR;
		}
		return lineBuf;
	}
}
