/*
 * Validates qualifier URL values. A character passes if the parent's text test accepts it or it
 * appears in okchars, but a space is always rejected. A whole value needs 1 to 255 such
 * characters. check(String) gives a yes/no answer, while checkDetail reports a length error and a
 * single character error that lists every bad position.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * クオリファイアURL用 Lex．
 */
public class LexQualUrl extends LexQualTxt  {

  private final int MAX_LENGTH = 255;
  private final String LENGTH_CONDITION = "1-"+MAX_LENGTH;
  private final String CHAR_CONDITION =
      "A-Z a-z 0-9 !\"#$%&'()~\\|[]{};:+*?_/<>,.@`^";
  public static final String okchars = "!\"#$%&'()~\\|[]{};:+*?_/<>,.@`^";

  public boolean check(char ch) throws Exception {
    // The ch != ' ' test applies after the OR, so a space fails even when the parent's test or
    // okchars would accept it.
    return (super.check(ch) || okchars.indexOf(ch)!= -1) && ch != ' ';
  }

  public boolean check(String str) throws Exception {
    if (str == null || str.length() == 0 || str.length() > MAX_LENGTH) {
      return false;
    }
    // i is declared outside the loop so that, afterwards, i equal to the length shows that no
    // character caused a break.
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
      if (str.length() > MAX_LENGTH) {
        vec.addElement(new InvalidLengthError(str, getLengthCondition(), messageList));
      }
      InvalidCharError err = null;
      // Only the first MAX_LENGTH characters are scanned, so an overlong value gets its length
      // error plus character positions within 1-255 only. Positions are 1-based: for example, "ab
      // c" records position 3 for its space.
      for (int i = 0; i < str.length() && i < MAX_LENGTH; i++) {
        if (!check(str.charAt(i))) {
          if (err == null) {
            err = new InvalidCharError(str, getCharCondition(), messageList);
          }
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
    return LENGTH_CONDITION;
  }

  /**
   * 許可される文字の条件．
   */
  public String getCharCondition() {
    return this.CHAR_CONDITION;
  }

}
