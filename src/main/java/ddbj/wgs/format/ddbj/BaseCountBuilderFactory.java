/*
 * Builds the BASE COUNT line by counting the lowercase characters a, c, g and t over the whole
 * sequence. Each count is formatted to a fixed digit width and followed by its base label. An
 * OverFlowException from the count formatter is reported, and a formatted empty line is returned
 * in its place.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;
import ddbj.wgs.util.DecimalRightAligningFormat;
import ddbj.wgs.util.OverFlowException;

public class BaseCountBuilderFactory extends DDBJContentsBuilderFactory{
  private final String headerStr = "BASE COUNT    ";


  private final int INDICATION_DIGITS = 9;

  public BaseCountBuilderFactory(Entry entry,MessageHandler errHandler,TokenTurnBackFormat formatter) {
    super(entry, errHandler, formatter);
    formatter.setheader(headerStr);
  }

  public String build() {
    try {
      StringBuffer buff = new StringBuffer();
      String str = entry.basesBetween(0, entry.sequenceSize());
      // Only the lowercase letters are counted, so uppercase letters and any other symbols add
      // nothing to the four totals.
      int[] counter = nucCharCounterOnlyBases(str);
      DecimalRightAligningFormat formatter = new DecimalRightAligningFormat(INDICATION_DIGITS);

      // Label i belongs to counter slot i, so the two arrays must keep the order a, c, g, t.
      String[] postfix = {
          " a    ", " c    ", " g    ", " t"};
      int size = counter.length;
      for (int i = 0; i < size; i++ ) {
        buff.append(formatter.format(counter[i]).toString());
        buff.append(postfix[i]);
      }
      return this.formatter.format(buff.toString());
    }catch(OverFlowException e) {
      errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Counter of BASE COUNT is over flow.");
      // The local count formatter is out of scope in this catch block, so this call uses the
      // inherited section formatter.
      return formatter.format("");
    }
  }

  /**
   * Uses five slots: the first four count lowercase a, c, g and t, and the fifth counts every
   * other character.
   */
  private int[] nucCharCounter(final String str) {
    int[] ret = new int[5];

    for (int i=0; i<str.length(); i++) {
      switch (str.charAt(i)) {
        case 'a':
          ret[0]++;
          break;
        case 'c':
          ret[1]++;
          break;
        case 'g':
          ret[2]++;
          break;
        case 't':
          ret[3]++;
          break;
        default:
          ret[4]++;
      }
    }
    return ret;
  }


  private int[] nucCharCounterOnlyBases(final String str) {
    int[] ret = new int[4];

    for (int i=0; i<str.length(); i++) {
      switch (str.charAt(i)) {
        case 'a':
          ret[0]++;
          break;
        case 'c':
          ret[1]++;
          break;
        case 'g':
          ret[2]++;
          break;
        case 't':
          ret[3]++;
          break;
        default:break;
      }
    }
    return ret;
  }






}
