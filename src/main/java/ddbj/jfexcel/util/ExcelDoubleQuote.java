/*
 * Recognizes and removes the quoting Excel uses for text values, where the value is wrapped in
 * double quotes and each inner double quote is written twice. isValidExcelDoubleQuoted checks both
 * rules, and trimExcelDoubleQuote strips the outer quotes and collapses doubled pairs only when
 * that check passes, returning the input unchanged otherwise.
 */
package ddbj.jfexcel.util;

public class ExcelDoubleQuote {
    
    private static final String DOUBLEQUOTE = "\"";
    private static final int DOUBLEQUOTECODE = 34;
    
    /**
     * STRING値をdouble quoteで囲まれているかを判定する
     * @param value 文字列
     * @return double quoteで囲まれている場合、true
     */
    public static boolean isDoubleQuoted(final String value) {
        
        // A lone quote has length 1 and is rejected, so one character cannot count as both the
        // opening and the closing quote.
        if (value.length() < 2) return false;
        if ( value.startsWith(DOUBLEQUOTE) && value.endsWith(DOUBLEQUOTE)) {
            return true;
        }
        return false;
    }
    
    /**
     * STRING値をdouble quoteで囲まれて おりかつ
     *  "を２つ続けたものに変換されているかを判定する
     * @param value 文字列
     * @return 正しくquoteされている場合、true
     */
    public static boolean isValidExcelDoubleQuoted(final String value) {
        
        if (!isDoubleQuoted(value)) return false;
        
        String tmp = value.substring(1, value.length()-1);
        
        // Each inner quote must be followed by another, and the pair is skipped as a unit: "a""b"
        // passes with inner a""b, while "a"b" fails at the single quote after a.
        for (int i=0; i<tmp.length(); i++) {
            if (tmp.charAt(i) == DOUBLEQUOTECODE) {
                // A quote at the last inner position has no partner.
                if (i == tmp.length()-1) return false;
                if (tmp.charAt(i+1) != DOUBLEQUOTECODE) return false;
                i++;
            }
        }
        return true;
    }
    
    /**
     * エクセル形式の文字列のquoteを除去する
     * @param value 文字列
     * @return 正しくquoteされている場合はquoteが除去された文字列、それ以外は元の文字列
     */
    public static String trimExcelDoubleQuote(final String value) {
        
        String tmp = value;
        
        if (isValidExcelDoubleQuoted(tmp)) {
            tmp = trimExcelDoubleQuoteWithoutValidationCheck(tmp);
        }
        return tmp;
    }
    /**
     * 文字列 が正常なエクセル形式の文字列であることを想定してquoteを除去する
     * @param value 正常なエクセルの文字列
     * @return quoteが除去された文字列
     */
    public static String trimExcelDoubleQuoteWithoutValidationCheck(final String value) {
        
        
        // Requires a value at least two characters long, since both ends are cut off without
        // checking.
        String tmp = value.substring(1, value.length()-1);
        
        if (tmp.indexOf(DOUBLEQUOTE) < 0) return tmp;
        
        StringBuffer sb = new StringBuffer();
        // Each quote is kept once and the character after it is skipped, so inner a""b becomes
        // a"b.
        for (int i=0; i<tmp.length(); i++) {
            
            sb.append(tmp.charAt(i));
            if (tmp.charAt(i) == DOUBLEQUOTECODE) {
                i++;
            }
        }
        return sb.toString();
    }
}
