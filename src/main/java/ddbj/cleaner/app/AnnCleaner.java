/*
 * Cleans a tab-separated annotation table one line at a time. Blank lines are dropped, or kept as
 * empty lines. Every other line is split on tabs; each column has spaces trimmed, then valid
 * double quotes removed, and the columns are rejoined with tabs. A flag carried from line to line
 * tracks runs of COMMENT lines. Counts of each kind of change are reported as notes at the end.
 */
package ddbj.cleaner.app;

import ddbj.cleaner.util.ExcelDoubleQuote;
import ddbj.wgs.err.MessageErrorWriter;

import java.io.LineNumberReader;
import java.util.Vector;

public class AnnCleaner extends CleanFile {
  
  protected final String COMMENT = "COMMENT";
  /**
   * One-based column positions, compared with i+1 in clean.
   */
  protected final int LOC_COLUMN = 3;
  protected final int VALUE_COLUMN = 5;
  
  /**
   * Never reset, so a second clean call on one instance reports totals across both runs.
   */
  private int COUNTEMPTY = 0;
  private int COUNTQUOTES = 0;
  private int COUNTSPACE = 0;
  
  public AnnCleaner(MessageErrorWriter handler) {
    super(handler);
  }
  
  public AnnCleaner() {
    super();
  }
  
  public void clean(LineNumberReader ir, java.io.BufferedWriter ow)
    throws java.io.IOException {
    
    // Kept in the inherited fields so that trimDoubleQuote can read the current line number.
    reader = ir;
    writer = ow;
    String line = null;
    // Starts false; blank lines leave it unchanged, so a COMMENT run can span them.
    boolean isTablilst = false;
    while ((line = reader.readLine()) != null) {
      if (isEmptyLow(line)) {
        COUNTEMPTY++;
        if (!isEmptyLineTrim){
          writer.newLine();
        }
      } else {
        Vector tokens = null;
        // split always returns at least one token, so the index vout.size()-1 used below is never
        // negative.
        tokens = split(line, TAB);
        isTablilst = isComment(tokens, isTablilst);
      
        Vector vout = new Vector();
        for (int i = 0; i < tokens.size(); i++) {
          String token = (String)tokens.elementAt(i);
          // Spaces go first, so the quote check sees the token after its outer spaces are gone.
          token = trimSpaces(token, i+1, isTablilst);
          token = trimDoubleQuote(token, i+1); 
        
          vout.addElement(token);
        }
        for (int i = 0; i < vout.size()-1; i++) {
          writer.write((String)vout.elementAt(i) + TAB);
        }
        writer.write((String)vout.elementAt(vout.size()-1));
        writer.newLine();
      } 
    }
    if (COUNTEMPTY != 0) {
      throwNote(COUNTEMPTY + " : An empty line was removed.");
    }
    if (COUNTQUOTES != 0) {
      throwNote(COUNTQUOTES + " : Double quotes were removed.");
    }
    if (COUNTSPACE != 0) {
      throwNote(COUNTSPACE + " : Extra spaces were removed.");
    }
  }
  
  /**
   * Tokens that the helper does not see as quoted pass through. Quoted tokens that fail its check
   * stay intact, with a warning naming the line and the one-based column. All others are unquoted
   * and counted.
   */
  protected String trimDoubleQuote(String line, int pos) {
    if (!ExcelDoubleQuote.isDoubleQuoted(line)) {
      return line;
    }
    else if (!ExcelDoubleQuote.isValidExcelDoubleQuoted(line)) {
      throwWarning("Line " + reader.getLineNumber() + " : " 
        + "Column " + pos + " : Doubtful double quotes. Left intact.");
      return line;
    }
    else {
      String res = ExcelDoubleQuote.trimExcelDoubleQuoteWithoutValidationCheck(line);
      COUNTQUOTES++;
      return res;
    }
  }
  
  /**
   * Column 3 loses every space, so "a b c" becomes "abc". Column 5 of a COMMENT-run line is
   * untouched. Any other column is trimmed only when it starts or ends with a space. Each changed
   * column adds one to COUNTSPACE.
   */
  protected String trimSpaces(String line, int pos, boolean isTablist) {
    if (pos == LOC_COLUMN) {   // delete all spaces in loc column
      if (line.indexOf(" ") >= 0) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < line.length(); i++) {
          if (line.charAt(i) != SPACECODE) {
            sb.append(line.charAt(i));
          }
        }
        line = sb.toString();
        COUNTSPACE++;
      }
    }
    else if (pos == VALUE_COLUMN && isTablist) {
      // values of COMMENT lines keep their surrounding spaces
    }
    else {
      if (line.startsWith(" ") || line.endsWith(" ")) {
        line = line.trim();
        COUNTSPACE++;
      }
    }
    return line;
  }
  
  /**
   * Outside a run, a line starts one only when its trimmed second column is COMMENT. Inside a run,
   * a non-empty first column ends the run. Otherwise the line continues it when it has one column,
   * or when its second column is empty or COMMENT. For example, "\t\t\t\tmore text" continues a
   * run.
   */
  protected boolean isComment(Vector tokens, boolean isprevcomment) {
    if (isprevcomment) {
      for (int i = 0; i < 2; i++) {
        if (i < tokens.size()) {
          String str = (String)tokens.elementAt(i);
          str = str.trim();
          if (i == 0) {
            if (str.length() > 0) {
              return false;
            }
          } else {
            if (str.length() > 0) {
              if (!str.equals(COMMENT)) {
                return false;
              }
            }
          }
        } else {
          return true;
        }
      }
      return true;
    } else {
      if (tokens.size() >= 2) {
        String token = (String)tokens.elementAt(1);
        String str2 = token.trim();
        if (str2.equals(COMMENT)) {
          return true;
        }
      }
      return false;
    }
  }
  
  /**
   * Keeps empty fields and the text after the last tab, so "a\t\tb" gives "a", "", "b".
   */
  protected Vector splitByTab(String line) {
    Vector tokens = new Vector();
    String buff = line;
    while  (buff.indexOf(TAB) >= 0) {
      tokens.addElement(buff.substring(0, buff.indexOf(TAB)));
      if (buff.indexOf(TAB) == buff.length()) {
        buff = "";
      } else {
        buff = buff.substring(buff.indexOf(TAB) + 1);
      }
    }
    tokens.addElement(buff);
    return tokens;
  }

  /**
   * An empty line gives one empty token. An empty delimiter gives each character, wrapped in empty
   * tokens. Otherwise the result is the fields between delimiters plus the remainder, so "a\tb\t"
   * gives "a", "b", "".
   */
  public Vector split(String line, String delim) {
    Vector tokens = new Vector();
    if (line.length() == 0) {
      tokens.addElement("");
    } else if (delim.length() == 0) {
      tokens.addElement("");
      for (int i = 0; i < line.length(); i++) {
        tokens.addElement(line.substring(i, i+1));
      }
      tokens.addElement("");
    } else {
      while (line.indexOf(delim) >= 0) {
        tokens.addElement(line.substring(0, line.indexOf(delim)));
        if ((line.indexOf(delim) + delim.length() - 1)
          == line.length()) {
          line = "";
        } else {
          line = line.substring(line.indexOf(delim) + delim.length());
        }
      }
      tokens.addElement(line);
    }
    return tokens;
  }
}
