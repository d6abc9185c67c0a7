/*
 * check(String) rejects any value with two spaces in a row and applies no per-character rules.
 * checkCount counts runs of two or more whitespace characters of any kind, so "a  b\t\tc" gives 2.
 */
package tsunami.util.lex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LexQualTxtUnDoubleSpace はダブルスペースを含まない qualifier_value を表すクラス．
 * <br/>check()におけるダブルスペースの検知には正規表現を使う
 * 
 */
public class LexQualTxtUnDoubleSpace extends LexQualTxt {
	private final String CHAR_CONDITION = "Invalid double space.";
	private final String DOUBLE_SPACE = "  ";

	public boolean check(String arg) throws Exception {
		Pattern p = Pattern.compile(".*  .*");
		Matcher m = p.matcher(arg);
		if(m.matches()){
			return false;
		}
		return true;
	}

	public String getCharCondition() {
		return CHAR_CONDITION;
	}
	
	public int checkCount(String arg){
		int count = 0;
		Matcher m = Pattern.compile("\\s{2,}").matcher(arg);
		while(m.find()){
			count++;
		}
		return count;
	}

}
