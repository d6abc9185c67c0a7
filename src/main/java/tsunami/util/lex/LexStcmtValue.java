/*
 * Validates stcomment values: at most 255 characters, each accepted by the parent's per-character
 * test, with neither NOWORD string present. checkDetail tries the length, character and value
 * tests in that order and returns only the first failure, so the result holds zero or one error. A
 * null or empty string passes all three tests and yields an empty array.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * stcomment::Value用の字句解析．
 */
public class LexStcmtValue extends LexQualAll {

  private final int MAX_LENGTH = 255;
  private final String LENGTH_CONDITION = "1-"+MAX_LENGTH;

  private final String[] NOWORD = { "@@&&", "::" };
  private final String VALUE_CONDITION = " can't use ["+NOWORD[0]+","+NOWORD[1]+"] ";

  public ValueError[] checkDetail(String str) throws Exception {
    ValueErrorVec vec = new ValueErrorVec();

    if (checkLength(str)) {
      vec.addElement(new InvalidLengthError(str, getLengthCondition(), messageList));
    }
    else if (checkChar(str)) {
      // The reported character condition is the parent's, since this class does not override
      // getCharCondition.
      vec.addElement(new InvalidCharError(str, super.getCharCondition(), messageList));
    }
    else if (checkValue(str)) {
      vec.addElement(new InvalidArrangedValueError(str, getValueCondition(), messageList));
    }

    return vec.asArray();
  }

  /**
   * Only the upper limit of 255 is enforced here; an empty value is reported as a warning by the
   * callers. A null str is not reported here, matching checkChar and checkValue.
   */
  private boolean checkLength(String str) {
    if (str == null) {
      return false;
    }
    if (str.length() > MAX_LENGTH) {
      return true;
    }
    else {
      return false;
    }
  }

  private boolean checkChar(String str) throws Exception {
    boolean result = false;
    if (str == null) {
      return false;
    }

    // Returns true at the first character the parent rejects; bad positions are not collected.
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

    // Wrapping each NOWORD entry in .* and matching the whole string amounts to a substring test.
    // For example, "x@@&&y" returns true.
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
