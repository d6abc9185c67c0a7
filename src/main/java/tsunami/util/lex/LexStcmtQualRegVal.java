/*
 * Accepts a stcomment qualifier value only if it is present in the list loaded from
 * stcomment_qualifier.list. The list is loaded once into a static field when the class
 * initializes. getlist returns it, or throws FileReadException when loading produced null, so
 * checkDetail then fails with that exception instead of reporting a value error.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;
import tsunami.util.valueerror.NotRegulationValueError;
import tsunami.util.valueerror.ValueError;
import tsunami.util.valueerror.ValueErrorVec;

/**
 * Lexical of Stcomment qualifier values listed in the regulated qualifier file.
 */
public class LexStcmtQualRegVal extends LexQualChoice {

  private final String VALUE_CONDITION = "guidance";

  private static final String qualFile = "stcomment_qualifier.list";
  static MonoBag list = loadlist(qualFile);

  public MonoBag getlist() throws FileReadException {
    if (list != null) {
      return list;
    }
    else {
      throw new FileReadException(qualFile);
    }
  }

  /**
   * 許可される文字の順序条件．
   */
  public String getValueCondition() {
    return this.VALUE_CONDITION;
  }

  public ValueError[] checkDetail(String str) throws Exception {
    ValueErrorVec vec = new ValueErrorVec();

    // Null and empty values are reported directly without touching the list, so they never trigger
    // FileReadException.
    if (str == null || str.length() == 0) {
      vec.addElement(new NotRegulationValueError(str, getValueCondition(), messageList));
    }
    else {
      if (! (getlist().get(str)) ) {
        vec.addElement(new NotRegulationValueError(str, getValueCondition(), messageList));
      }
    }

    return vec.asArray();
  }

}
