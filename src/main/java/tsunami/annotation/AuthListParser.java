/*
 * Imports a list of authors from a text file the user picks and turns it into a Vector of
 * DictAuthorElm records. getAuthorList asks for the list format (DDBJ or EMBL) and then for a
 * file, and stores both in fields; authorStr2DictAuthorElm then reads that file line by line. Each
 * line is checked and rewritten to comma-separated form by transDelimiter. It is then split by
 * authTokenize and its case is normalised by formatAuthor. Each name is matched against existing
 * dictionary entries through the connector, or a new entry is created. Any error shows a dialog,
 * and the whole import then returns null.
 */
package tsunami.annotation;

import java.io.BufferedReader;
import java.util.Vector;

import javax.swing.JOptionPane;

import tsunami.dblib.DictAuthorElm;
import tsunami.dblib.DictAuthorSet;
import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;

public class AuthListParser {
  /**
   * Format codes returned by selectFormat and kept in formID; noneForm means no format was chosen,
   * which ends the import.
   */
  public final static int noneForm = 0;
  public final static int DdbjForm = 1;
  public final static int EmblForm = 2;


  // these patterns joins two authors in certain format.
  public final static String strDELIM = ", ";
  /**
   * Joins the last two authors in a DDBJ list; ddbjDelimiterToComma turns each occurrence into
   * strDELIM.
   */
  public final static String strAND = " and ";
  /**
   * Separates whole authors in an EMBL list.
   */
  public final static String strDELIM_EMBL = " ; ";
  /**
   * Separates the surname from the initials inside one EMBL name; emblDelimiterToComma collapses
   * it to a bare comma.
   */
  public final static String strDELIM_Name = ", ";

  /**
   * Set by getAuthorList before parsing starts; transDelimiter branches on it.
   */
  private int formID = noneForm;
  /**
   * Reader over the chosen file. getAuthorList opens it and authorStr2DictAuthorElm consumes it,
   * so the two must run in that order.
   */
  private BufferedReader br = null;
  /**
   * Used both to look up matching dictionary authors and to build new DictAuthorElm records.
   */
  private IConnector connector = null;

  public AuthListParser(IConnector connector) {
    AppBase.throwMessage("<AuthListParser> class constructed.");
    AppBase.dumpSharedBuf();
    this.connector = connector;
  }

  /**
   * Maps the dialog's answer to a format code: "DDBJ" gives DdbjForm and "EMBL" gives EmblForm. A
   * dismissed dialog (null) or any other text gives noneForm.
   */
  private int selectFormat() {
    ChoiceAuthFormDialog dlg = new ChoiceAuthFormDialog();
    SubmitterPanel.setDialogLocation(dlg);
    String strFormat = dlg.showDialog();

    if(strFormat == null) return noneForm;

    if(strFormat.equals("DDBJ")) {
      return DdbjForm;
    } else if(strFormat.equals("EMBL")) {
      return EmblForm;
    }

    return noneForm;
  }

  /**
   * Returns null without reading anything if no format is chosen or no file is loaded. Otherwise
   * it returns the parsed list, or null if parsing hit an error.
   */
  public Vector getAuthorList() throws Exception {
    AppBase.throwMessage("<AuthListParser> getAuthorList() called.");
    AppBase.dumpSharedBuf();

    formID = this.selectFormat();
    if(formID == noneForm) return null;

    TextFileUtility fio = new TextFileUtility(null);
    if((br = fio.loadText()) == null) {
      return null;
    }

    return this.authorStr2DictAuthorElm();
  }

  /**
   * Reads lines until the reader has nothing ready or an error occurs. An empty line counts as an
   * error, so a blank line anywhere aborts the import. On success the result holds one
   * DictAuthorElm per author, in file order. Once err is set, null is returned and any authors
   * already collected are discarded.
   */
  private Vector authorStr2DictAuthorElm() throws Exception {
    Vector vecElmAuthor = new Vector();
    boolean err = false;

    while (err == false && br.ready()) {
      String strAuthorList = br.readLine();

      if ((strAuthorList != null) && (strAuthorList.length() > 0)) {
          int i;
          // Finds the first character that Character.isDefined rejects; i stops at that index, or
          // at the line length if there is none.
          for (i = 0; i < strAuthorList.length() && Character.isDefined(strAuthorList.charAt(i)); i++) {}
          if (i < strAuthorList.length()) {
              String strMessage = "illegal character found. : " + strAuthorList.charAt(i);
              JOptionPane.showMessageDialog(MainFrame.getFrame(),strMessage, "", JOptionPane.ERROR_MESSAGE);
              err = true;
          }
          strAuthorList = transDelimiter(strAuthorList, formID);
          if (strAuthorList == null) {
              err = true;
          }
      } else {
          err = true;
      }

      if (err != true) {
          // Names keep their internal comma without a space, as in "Smith,J.", so splitting on ",
          // " separates whole authors only.
          Vector vecAuthor = authTokenize(strAuthorList, strDELIM);

          for (int i = 0; err == false && i < vecAuthor.size(); i++) {
              String strNewAuthor = vecAuthor.elementAt(i).toString();

              // authTokenize never yields an empty token, so the last-character check cannot go
              // out of range here.
              if (!isTailPeriod(strNewAuthor)) {
                  String strMessage = "<" + strNewAuthor + "> has not ended with a period.";
                  JOptionPane.showMessageDialog(MainFrame.getFrame(),strMessage, "Illegal author", JOptionPane.ERROR_MESSAGE);
                  err = true;
              } else {
                  strNewAuthor = formatAuthor(strNewAuthor);
                  DictAuthorElm authorelm = null;
                  //check for similar author name
                  DictAuthorSet authorset = new DictAuthorSet(this.connector,
                      strNewAuthor);
                  // check daid redundancy
                  if (authorset.noe() > 0) {
                    // Takes the first matching dictionary entry whose id is not already in the
                    // result. An author listed twice therefore gets a different entry the second
                    // time, or a new one once every match is used.
                    for (int k = 0; authorelm == null && k < authorset.noe(); k++) {
                      if (true != isExistDaidInVector(vecElmAuthor,
                                                      ((DictAuthorElm) authorset.
                          getElement(k)).getDaId())) {
                        authorelm = (DictAuthorElm) authorset.getElement(k);
                      }
                    }
                  }

                  // With no usable match, a new record carrying the formatted name is built. A
                  // false return from exuviate aborts the import with a system-error dialog.
                  if (authorelm == null) {
                    authorelm = new DictAuthorElm(this.connector);
                    authorelm.setAuthor(strNewAuthor);
                    if (!authorelm.exuviate()) {
                      AppBase.
                          throwError("<annotation.AuthListParser> authors2DictAuthorElm : DictAuthorElm exuviate Error." +
                                     "(author Name = " + strNewAuthor + ")");
                      AppBase.dumpSharedBuf();

                      String[] strMessage = {
                          "System error happend.",
                          "Please call developer"};
                      JOptionPane.showMessageDialog(MainFrame.getFrame(),

                                                    strMessage,
                                                    "ERROR",
                                                    JOptionPane.ERROR_MESSAGE);

                      err = true;
                    }
                  }
                  if (authorelm != null) {
                    vecElmAuthor.addElement(authorelm);
                  }
              }
          }
      }
    }
    if (err == false)
      return vecElmAuthor;
    return null;
  }


  /**
   * The appended space lets a delimiter at the very end of the line, such as a final comma or "
   * ;", match the two- and three-character patterns; authTokenize later trims and drops the empty
   * remainder. A DDBJ list must not contain " ; " and an EMBL list must. On a mismatch a dialog is
   * shown and null is returned.
   */
  private String transDelimiter(String strAuthorList, int formatID) {
    strAuthorList += " ";

    if(formatID == DdbjForm) {

      if (strAuthorList.indexOf(this.strDELIM_EMBL) != -1) {
          JOptionPane.showMessageDialog(MainFrame.getFrame(),                  "This list cannot be disassembled. Not DDBJ format.",
                                        "Illegal format",
                                        JOptionPane.ERROR_MESSAGE);
          return null;
        }

      strAuthorList = ddbjDelimiterToComma(strAuthorList);

    } else if (formatID == EmblForm) {
      if(strAuthorList.indexOf(this.strDELIM_EMBL) == -1) {
        JOptionPane.showMessageDialog(MainFrame.getFrame(),                  "This list cannot be disassembled. Not EMBL format.",
                                      "Illegal format",
                                      JOptionPane.ERROR_MESSAGE);
        return null;
      }
      strAuthorList = emblDelimiterToComma(strAuthorList);
    }

    return strAuthorList;
  }

  /**
   * Replaces every " and " with ", " and rescans from the start after each replacement. For
   * example, "Smith,J., Doe,A. and Roe,B. " becomes "Smith,J., Doe,A., Roe,B. ".
   */
  public static String ddbjDelimiterToComma(String strAuthorList) {
    int signal = strAuthorList.indexOf(strAND);

    while (signal != -1) {
      StringBuffer sbufAnd = new StringBuffer();
      String strFormer = strAuthorList.substring(0, signal);
      String strLatter = strAuthorList.substring(signal + strAND.length());

      sbufAnd.append(strFormer);
      sbufAnd.append(strDELIM);
      sbufAnd.append(strLatter);

      strAuthorList = sbufAnd.toString();
      signal = strAuthorList.indexOf(strAND);
    }

    return strAuthorList;
  }

  /**
   * First collapses each ", " inside names to ",", then turns each " ; " into ", ". The order
   * matters: the reverse order would also collapse the new author separators. For example, "Smith,
   * J. ; Doe, A. " becomes "Smith,J., Doe,A. ".
   */
  public static String emblDelimiterToComma(String strAuthorList) {

    int signal = strAuthorList.indexOf(strDELIM_Name);

    while (signal != -1) {
      StringBuffer sbufAnd = new StringBuffer();

      String strFormer = strAuthorList.substring(0, signal);
      // 2 is the length of strDELIM_Name, so both the comma and the space are removed before a
      // lone comma is put back.
      String strLatter = strAuthorList.substring(signal + 2);

      sbufAnd.append(strFormer);
      sbufAnd.append(",");
      sbufAnd.append(strLatter);

      strAuthorList = sbufAnd.toString();

      signal = strAuthorList.indexOf(strDELIM_Name);
    }

    signal = strAuthorList.indexOf(strDELIM_EMBL);
    while (signal != -1) {
      StringBuffer sbufAnd = new StringBuffer();

      String strFormer = strAuthorList.substring(0, signal);
      // 3 is the length of strDELIM_EMBL.
      String strLatter = strAuthorList.substring(signal + 3);

      sbufAnd.append(strFormer);
      sbufAnd.append(", ");
      sbufAnd.append(strLatter);

      strAuthorList = sbufAnd.toString();

      signal = strAuthorList.indexOf(strDELIM_EMBL);
    }

    return strAuthorList;
  }

  /**
   * Splits on strDelim, trims each piece and drops empty ones. The tail after the last delimiter
   * is kept only if it holds a non-whitespace character. For example, "Smith,J., Doe,A. " gives
   * ["Smith,J.", "Doe,A."].
   */
  public static Vector authTokenize(String strAuthorList, String strDelim) {
    Vector vecAuthor = new Vector();
    int signal = 0;
    int strDelimLength = strDelim.length();
    signal = strAuthorList.indexOf(strDelim);
    while (signal != -1) {
      StringBuffer strNewAuthor = new StringBuffer(strAuthorList);

      strNewAuthor = new StringBuffer(strAuthorList.substring(0, signal).trim());

      if ( (strNewAuthor != null) && (strNewAuthor.length() > 0))
        vecAuthor.addElement(strNewAuthor.toString());

      strAuthorList = strAuthorList.substring(signal + strDelimLength,
                                              strAuthorList.length());
      signal = strAuthorList.indexOf(strDelim);
    }

    if ( (strAuthorList != null) && (strAuthorList.length() > 0)) {
      int i;
      for (i = 0; i < strAuthorList.length() && Character.isWhitespace(strAuthorList.charAt(i)); i++) {}

      if (i < strAuthorList.length())
        vecAuthor.addElement(strAuthorList.trim());
    }
    return vecAuthor;
  }

  /**
   * Rewrites a name that is all upper case or all lower case so that its first letter, and the
   * character right after each comma, are capitals and the rest is lower case. A mixed-case name
   * is returned unchanged. For example, "SMITH,J." gives "Smith,J.", while "McDonald,J." stays as
   * it is. The name must not be empty.
   */
  public static String formatAuthor(String strAuthor) {

    boolean isTitle = true;
    String lastType = null;

    if (Character.isUpperCase(strAuthor.charAt(0))) {
      lastType = "upper";
    } else {
      lastType = "lower";
    }

    // lastType stays fixed at the first character's case, so the loop ends at the first letter of
    // the other case; non-letters are ignored.
    for (int i = 1; isTitle && i < strAuthor.length(); i++) {
      if (Character.isLetter(strAuthor.charAt(i))
          && Character.isUpperCase(strAuthor.charAt(i))) {
        if (lastType != "upper") {
          isTitle = false;
        }
      } else if (Character.isLetter(strAuthor.charAt(i))
                 && Character.isLowerCase(strAuthor.charAt(i))) {
        if (lastType != "lower") {
          isTitle = false;
        }
      }
    }
    if (isTitle == true) {
      StringBuffer sbufAuthorNew = new StringBuffer();
      sbufAuthorNew.append(Character.toUpperCase(strAuthor.charAt(0)));

      strAuthor = strAuthor.substring(1);
      int signal = strAuthor.indexOf(",");
      while (signal != -1) {
        // Lower-cases the text up to and including the comma, capitalises the next character, then
        // skips both.
        sbufAuthorNew.append(strAuthor.substring(0, signal + 1).toLowerCase());
        sbufAuthorNew.append(Character.toUpperCase(strAuthor.charAt(signal + 1)));

        strAuthor = strAuthor.substring(signal + 2);
        signal = strAuthor.indexOf(",");
      }
      sbufAuthorNew.append(strAuthor.toLowerCase());

      strAuthor = sbufAuthorNew.toString();
    }
    return strAuthor;
  }

  /**
   * Requires a non-empty string; true only when its last character is a period.
   */
  public static boolean isTailPeriod(String strAuthor) {
    if (strAuthor.charAt(strAuthor.length() - 1) == '.')
      return true;
    else
      return false;
  }

  /**
   * Linear scan; every element of vec must be a DictAuthorElm.
   */
  private static boolean isExistDaidInVector(Vector vec, long daid) {
    int i = 0;

    while (i < vec.size()
           && ( (DictAuthorElm) vec.elementAt(i)).getDaId() != daid) {
      i++;
    }
    if (i < vec.size()) {
      return true;
    } else {
      return false;
    }
  }

}
