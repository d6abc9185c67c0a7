/*
 * Validates stcomment qualifier names: 1 to 64 characters, each accepted by the parent's
 * per-character test, with neither NOWORD string present. checkDetail runs the length, character
 * and value tests in that order and stops at the first one that fails, so it returns at most one
 * error.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidCharStcmtQual;
import tsunami.util.valueerror.InvalidLengthStcmtQual;
import tsunami.util.valueerror.InvalidValueStcmtQual;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * クオリファイア用 Lex．<br>
 * stcomment用．
 */
public class LexStcmtQual extends LexQualAll {

  private final int MAX_LENGTH = 64;
  private final String LENGTH_CONDITION = "1-"+MAX_LENGTH;

  private final String[] NOWORD = { "@@&&", "::" };
  private final String VALUE_CONDITION = " can't use ["+NOWORD[0]+","+NOWORD[1]+"] ";

  public ValueError[] checkDetail(String str) throws Exception {
    ValueErrorVec vec = new ValueErrorVec();

    // Null and empty strings fail checkLength, so checkChar and checkValue never receive null from
    // here.
    if (checkLength(str)) {
      vec.addElement(new InvalidLengthStcmtQual(str, getLengthCondition(), messageList));
    }
    else if (checkChar(str)) {
      // The reported character condition is the parent's, since this class does not override
      // getCharCondition.
      vec.addElement(new InvalidCharStcmtQual(str, super.getCharCondition(), messageList));
    }
    else if (checkValue(str)) {
      vec.addElement(new InvalidValueStcmtQual(str, getValueCondition(), messageList));
    }

    return vec.asArray();
  }

  private boolean checkLength(String str) {
    boolean result = false;

    if (str == null || str.length() == 0 || str.length() > MAX_LENGTH) {
      result = true;
    }

    return result;
  }

  private boolean checkChar(String str) throws Exception {
    boolean result = false;
    if (str == null) {
      return false;
    }

    // Stops at the first character the parent rejects; no positions are recorded for this error.
    for (int i=0; i<str.length(); i++) {
      if (!super.check(str.charAt(i))) {
        result = true;
        break;
      }
    }

    return result;
  }

  private boolean checkValue(String str) throws Exception {
    boolean result = false;

    if (str == null) {
      return false;
    }

    // Each NOWORD entry is used as a regular expression inside .*, and neither contains a regex
    // metacharacter, so each matches literally. For example, "a::b" is rejected.
    if (str.matches(".*"+NOWORD[0]+".*") || str.matches(".*"+NOWORD[1]+".*")) {
      return true;
    }

    return result;
  }

  /**
   * 許可される文字の長さ条件．
   */
  public String getLengthCondition() {
    return LENGTH_CONDITION;
  }

  /**
   * 許可される文字の順序条件．
   */
  public String getValueCondition() {
    return this.VALUE_CONDITION;
  }

}
