/*
 * Validates qualifier ZIP values of 1 to 16 characters, each of which must pass the parent's
 * character test or be a hyphen. check(char) rejects anything in errchars before consulting the
 * parent, so a space fails whatever the parent would say. check(String) answers yes or no by
 * stopping at the first bad character. checkDetail collects a length error and one character error
 * holding all bad 1-based positions.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * クオリファイアZIP用 Lex．
 */
public class LexQualZip extends LexQualStr  {

  private final String LENGTH_CONDITION =  "1-16";
  private final String CHAR_CONDITION =
      "A-Z a-z 0-9 -";
  public static final String okchars = "-";
  public static final String errchars = " "; // 現状、入れるとエラーの文字．

  public boolean check(char ch) throws Exception {
    boolean result = true;
    if (errchars.indexOf(ch) != -1) {
      result = false;
    }
    else {
      result = (super.check(ch) || (okchars.indexOf(ch)!= -1)) ;
    }
    return result;
  }

  /**
   * 文字列検査を行う．<br>
   * 英数字と'-'のみ使用可能．<br>
   * @param str String
   * @return 文字種に問題なければtrue，問題があればfalse
   * @exception Exception
   */
  public boolean check(String str) throws Exception {
    if (str == null || str.length() == 0 || str.length() > 16) {
      return false;
    }
    // The loop index outlives the loop: only a full pass with no break leaves i equal to the
    // length.
    int i = 0;
    for (i = 0; i < str.length(); i++) {
      if (!check(str.charAt(i))) {
        break;
      }
    }
    if (i >= str.length()) {
      return true;
    }
    return false;
  }

  public ValueError[] checkDetail(String str) throws Exception {
    ValueErrorVec vec = new ValueErrorVec();

    if (str == null || str.length() == 0) {
      vec.addElement(new InvalidLengthError(str, getLengthCondition(), messageList));
    }
    else {
      // Length and character errors are independent here. A 20-character value gets the length
      // error and is still scanned for bad characters in its first 16 positions.
      if (str.length() > 16) {
        vec.addElement(new InvalidLengthError(str, getLengthCondition(), messageList));
      }
      InvalidCharError err = null;
      for (int i = 0; i < str.length() && i < 16; i++) {
        if (!check(str.charAt(i))) {
          if (err == null) {
            err = new InvalidCharError(str, getCharCondition(), messageList);
          }
          // Positions are 1-based: for example, "123 456" records position 4 for its space.
          err.addErrorPos(i+1);
        }
      }
      if (err != null) {
        vec.addElement(err);
      }
    }
    return vec.asArray();
  }

  /**
   * 許可される文字の長さ条件．
   */
  public String getLengthCondition() {
    return this.LENGTH_CONDITION;
  }

  /**
   * 許可される文字の条件．
   */
  public String getCharCondition() {
    return this.CHAR_CONDITION;
  }

}
