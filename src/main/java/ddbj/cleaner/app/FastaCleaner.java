/*
 * Normalises FASTA text. Header and "//" lines are trimmed and written as they are. Sequence lines
 * lose all spaces and tabs and are lower-cased. Consecutive sequence lines are rejoined into rows
 * of 60 characters. prevFlag records the kind of the last non-blank line, and tmpSeq holds the
 * partial row. A "//" is written after each entry that did not already end with one. Change counts
 * are reported as notes.
 */
package ddbj.cleaner.app;

import ddbj.wgs.err.MessageErrorWriter;

import java.io.LineNumberReader;

public class FastaCleaner extends CleanFile {
  private final int  HEADERCODE = 62;
  private final String DELIMITER = "//";
  
  private final int MAXFASTALINE = 60;
  
  private int COUNTEMPTY = 0;
  private int COUNTLOWER = 0;
  private int COUNTSPACE = 0;
  private int COUNTSEPARATE = 0;
  
  private final int PREV_HEADER = 0;
  private final int PREV_SEQUENCE = 1;
  private final int PREV_DELIMITER = 2;
  
  private boolean isDelimiterAdd = true;
  private boolean isFastaLineJoin = true;
  
  public FastaCleaner(MessageErrorWriter handler) {
    super(handler);
  }
  
  public FastaCleaner() {
    super();
  }
  
  public void clean(LineNumberReader ir, java.io.BufferedWriter ow)
    throws java.io.IOException {
    
    reader = ir;
    writer = ow;
    String line = null;
    String tmpSeq = "";
    // Starting as PREV_DELIMITER means a header on the first line gets no "//" written before it.
    int prevFlag = PREV_DELIMITER;
    while ((line = reader.readLine()) != null) {
      if (isEmptyLow(line)) {
        COUNTEMPTY++;
        if (!isEmptyLineTrim){
          writer.newLine();
        }
        continue;
      } else if (isHeader(line)) {
        // Only a header directly after sequence closes an entry: the partial row is flushed, then
        // "//" is written when isDelimiterAdd is set.
        if (prevFlag == PREV_SEQUENCE) {
          if (tmpSeq.length() > 0) {
            writer.write(tmpSeq);
            writer.newLine();
          }
          if (isDelimiterAdd) {
            writer.write(DELIMITER);
            writer.newLine();
            COUNTSEPARATE++;
          }
        }
        prevFlag = PREV_HEADER;
      } else if (isDelimiter(line)) {
        if (prevFlag == PREV_SEQUENCE) {
          if (tmpSeq.length() > 0) {
            writer.write(tmpSeq);
            writer.newLine();
          }
        }
        prevFlag = PREV_DELIMITER;
      } else {
        line = cleanSequence(line);
        int addLength = 0;
        // A row is written as soon as it reaches exactly 60 characters. Above 60, whole
        // 60-character chunks are written while more than 60 remain. For example, 50 buffered plus
        // 30 new gives 80: one row of 60 is written and 20 stay in tmpSeq. A remainder of exactly
        // 60 also stays buffered.
        int tmpLength = line.length() + tmpSeq.length();
        if (tmpLength == MAXFASTALINE || (!isFastaLineJoin)) {
          writer.write(tmpSeq);
          writer.write(line);
          writer.newLine();
          tmpSeq = "";
        } else {
          if (tmpLength < MAXFASTALINE) {
            if (tmpSeq.length() == 0) {
              tmpSeq = line;
            } else {
              tmpSeq = tmpSeq + line;
            }
          } else {
            tmpSeq = tmpSeq + line;
            while ((tmpSeq.length() - addLength) > MAXFASTALINE) {
              Object obj = tmpSeq.subSequence(addLength, 60+addLength);
              writer.write(obj.toString());
              writer.newLine();
              addLength = addLength + 60;
            }
          }
          tmpSeq = tmpSeq.substring(addLength);
        }
        prevFlag = PREV_SEQUENCE;
      }
      // Header and delimiter lines reach here. The buffer is cleared, and the line is trimmed and
      // written. Sequence lines never reach this point.
      if (prevFlag != PREV_SEQUENCE) {
        tmpSeq = "";
        line = cleanSpace(line);
        writer.write(line);
        writer.newLine();
      }
    } 
    
    // for last entry
    if (prevFlag == PREV_SEQUENCE) {
      if (tmpSeq.length() > 0) {
        writer.write(tmpSeq);
        writer.newLine();
      }
      if (isDelimiterAdd) {
        writer.write(DELIMITER);
        writer.newLine();
        tmpSeq = "";
        COUNTSEPARATE++;
      }
    }
    
    if (COUNTEMPTY != 0) {
      throwNote(COUNTEMPTY + " : An empty line was removed.");
    }
    if (COUNTLOWER != 0) {
      throwNote(COUNTLOWER + " : Upper case characters were converted to the lower case characters.");
    }
    if (COUNTSPACE != 0) {
      throwNote(COUNTSPACE + " : Extra spaces were removed.");
    }
    if (COUNTSEPARATE != 0) {
      throwNote(COUNTSEPARATE + " : Delimiter characters were appended.");
    }
  }
  
  /**
   * Any space or tab in the line counts one space change, and every such character is removed. The
   * lower-case count only grows when the line actually changes.
   */
  private String cleanSequence(String line) {
    int SP_FLAG = -1;
    int TB_FLAG = -1;
    if (line.indexOf(SPACECODE) >= 0) {
      SP_FLAG = line.indexOf(SPACECODE);
    }
    if (line.indexOf(TABCODE) >= 0) {
      TB_FLAG = line.indexOf(TABCODE);
    }
    if( (SP_FLAG >= 0) || (TB_FLAG >= 0) ) {
      line = line.trim();
      if ((line.indexOf(SPACE) >= 0) || (line.indexOf(TAB) >= 0)) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < line.length(); i++) {
          if (line.charAt(i) != SPACECODE
            && line.charAt(i) != TABCODE) {
            sb.append(line.charAt(i));
          }
        }
        line = sb.toString();
      }
      COUNTSPACE++;
    }
    
    String newStr = line.toLowerCase();
    if (!newStr.equals(line)) {
      COUNTLOWER++;
    }
    return newStr;
  }
  
  private boolean isHeader(String line) {
    boolean isHeader = false;
    line = line.trim();
    if (line.length() > 0) {
      if (line.charAt(0)==HEADERCODE) {
        isHeader = true;
      }
    }
    return isHeader;
  }
  
  private String cleanSpace(String line) {
    String cleanedLine = line.trim();
    if (!cleanedLine.equals(line)) {
      COUNTSPACE++;
    }
    return cleanedLine;
  }
  
  private boolean isDelimiter(String line) {
    boolean isDelimiter = false;
    line = line.trim();
    if (line.equals(DELIMITER)) {
      isDelimiter = true;
    }
    return isDelimiter;
  }
  
  public void setDelimiterNotAdd() {
    isDelimiterAdd = false;
  }
  
  public void setFastaLineNotJoin() {
    isFastaLineJoin = false;
  }
}
