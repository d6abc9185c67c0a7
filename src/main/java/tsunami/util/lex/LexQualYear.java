/*
 * Validates a year of exactly four characters that lies within 1900-2100. check(String) requires
 * the length, the parent's string test and a parsed value in range. checkDetail instead returns a
 * character error for bad positions, plus a range error whenever the length, the characters or the
 * value is wrong.
 */
package tsunami.util.lex;

import tsunami.util.valueerror.InvalidArrangedValueError;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * クオリファイア用 Year Lex．<br>
 * 4桁の数字．<br>
 */
public class LexQualYear extends LexQualInt  {

  private final String LENGTH_CONDITION = "4";
  private final String CHAR_CONDITION = "0-9";

  private final String VALUE_CONDITION = "limited era; 1900-2100";

  public boolean check(String str) {
    if (str == null || str.length() != 4) {
      return false;
    }
    if (!super.check(str)) {
      return false;
    }
    // parseInt is reached only after the length and parent checks pass. For example, "2101" parses
    // to 2101 and fails the upper bound.
    int year = Integer.parseInt(str);
    return year >= 1900 && year <= 2100;
  }

  /**
   * 許可される文字の順序条件．
   */
  public String getValueCondition() {
    return this.VALUE_CONDITION;
  }


  /**
   * @inheritDoc
   */
  public String getCharCondition() {
    return this.CHAR_CONDITION;
  }

  /**
   * @inheritDoc
   */
  public String getLengthCondition() {
    return this.LENGTH_CONDITION;
  }

  public ValueError[] checkDetail(String str) throws Exception {
    ValueErrorVec vec = new ValueErrorVec();

    if (str == null || str.length() == 0) {
      vec.addElement(new InvalidArrangedValueError(str, getValueCondition(), messageList));
    }
    else {
      InvalidCharError err = null;
      // The i < 4 bound limits the scan to four positions even when str is longer; a longer string
      // still gets the range error below.
      for (int i = 0; i < str.length() && i < 4; i++) {
        if (!super.check(str.charAt(i))) {
          if (err == null) {
            err = new InvalidCharError(str, getCharCondition(), messageList);
          }
          err.addErrorPos(i+1);
        }
      }
      if (err != null) {
        vec.addElement(err);
      }
      // The clauses are ordered so that the Integer conversion runs only once the length is 4 and
      // no bad character was found. For example, "19a0" stops at err != null and is never parsed,
      // while "1899" reaches the lower-bound test and fails it.
      if ((str.length() != 4) || (err != null) || (err == null && str.length() == 4 && (new Integer(str).intValue() < 1900)) ||
          (new Integer(str).intValue() > 2100)) {
        vec.addElement(new InvalidArrangedValueError(str, getValueCondition(), messageList));
      }
    }

    return vec.asArray();

  }

}
