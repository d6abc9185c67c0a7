/*
 * Gives every file cleaner a shared base: the tab and space codes, the blank-line policy, and the
 * reader and writer fields that a subclass's clean sets. getCleanedBR runs any cleaner entirely in
 * memory and returns the result as a new reader.
 */
package ddbj.cleaner.app;

import ddbj.wgs.err.MessageErrorWriter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;

abstract public class CleanFile extends CleanerBase {
  protected final int TABCODE = 9;
  protected final int SPACECODE = 32;
  protected final String TAB = "\t";
  protected final String SPACE = " ";
  /**
   * True by default, which drops blank lines; setEmptyLineNotTrim makes cleaners write them out as
   * empty lines.
   */
  protected boolean isEmptyLineTrim = true;
  
  protected LineNumberReader reader=null;
  protected java.io.BufferedWriter writer=null;
  
  public void setEmptyLineNotTrim() {
    isEmptyLineTrim = false;
  }
  
  public CleanFile(MessageErrorWriter handler) {
    super(handler);
  }
  
  public CleanFile() {
    super();
  }
  
  abstract public void clean(LineNumberReader ir, java.io.BufferedWriter ow) 
    throws java.io.IOException;
  
  /**
   * True when the line holds only tabs and spaces, including the empty line.
   */
  protected boolean isEmptyLow(String line) {
    boolean isEmpty = true;
    for (int i = 0; i < line.length(); i++) {
      if ((line.charAt(i) != TABCODE) && (line.charAt(i) != SPACECODE)) {
        isEmpty = false;
        break;
      }
    }
    return isEmpty;
  }
  
  public BufferedReader getCleanedBR(BufferedReader br) throws IOException {
    if (br == null) return null;
    LineNumberReader ir = new LineNumberReader(br);  
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    OutputStreamWriter osw = new OutputStreamWriter(baos);
    java.io.BufferedWriter ow = new java.io.BufferedWriter(osw);
    clean(ir, ow);
    // Closing flushes the buffered writer into baos before its bytes are read. Both directions use
    // the platform default charset.
    ow.close();
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    InputStreamReader isr = new InputStreamReader(bais);
    BufferedReader cleanBR = new BufferedReader(isr);
    return cleanBR;
  }
}
