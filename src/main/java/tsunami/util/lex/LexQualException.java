/*
 * Checks a qualifier against a fixed set of allowed values, loaded once from exception.list when
 * the class is initialized.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import tsunami.util.exception.FileReadException;

public class LexQualException extends LexQualChoice{
  private static final String qualFile = "exception.list";
  static MonoBag 
    list = loadlist(qualFile);

  public MonoBag getlist() throws FileReadException {
    // A null list means the load failed, so callers get FileReadException rather than an empty
    // set.
    if (list != null) return list;
    else throw new FileReadException(qualFile);
  }
  public String getValueCondition() {
    return "limited value; "+list.toString();
  }

}
