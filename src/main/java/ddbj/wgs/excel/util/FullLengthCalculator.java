/*
 * Works out an entry's full length in bases. When CONTIG features exist, it adds the spliced
 * length of every /piece_bases location and every /gap value, across all CONTIG features in order.
 * With no CONTIG feature it falls back to the sequence size. A value that cannot be parsed is
 * reported through the MessageHandler, and -1 is returned, so callers must treat -1 as failure.
 */
package ddbj.wgs.excel.util;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;

public class FullLengthCalculator {

  private Entry entry = null;

  private MessageHandler errHandler = null;

  public FullLengthCalculator(Entry entry, MessageHandler errHandler) {
    this.entry = entry;
    this.errHandler = errHandler;
  }

  public int getFullLength() {
    int full_length = 0;
    List conts = this.entry.featureAt("CONTIG");
    if (conts.size() > 0) {
      for (int i = 0; i < conts.size(); i++) {
        ExcelFeature fea = (ExcelFeature) conts.get(i);
        for (int j = 0; j < fea.size(); j++) {
          if (fea.qualifierAt(j).identity().equals("piece_bases")) {
            try {
              // splice() is called on the qualifier's value as a location; any exception it throws
              // is treated as a malformed location.
              full_length = full_length + fea.qualifierAt(j).value().splice();
            } catch (Exception e) {
              this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + "(line:" + fea.qualifierAt(j).lineNum() + ") /piece_bases Qualifier value(Location) is Illegal format. >>" + fea.qualifierAt(j).value());
              // Returning here drops the partial sum, so one bad qualifier makes the whole length
              // -1.
              return -1;
            }
          } else if (fea.qualifierAt(j).identity().equals("gap")) {
            String gapStr = fea.qualifierAt(j).value().toString().trim();
            // A blank /gap adds nothing. "unk100" counts as 100, and any other text must parse as
            // an integer; for example "50" adds 50.
            if (!gapStr.equals("")) {
              try {
                if(gapStr.equals("unk100")) full_length += 100;
                else full_length = full_length + new Integer(gapStr).intValue();
              } catch (NumberFormatException e) {
                this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + "(line:" + fea.qualifierAt(j).lineNum() + ") /gap Qualifier value is Illegal format. >>" + gapStr);
                return -1;
              }
            }
          }
        }
      }
    } else {
      // no CONTIG feature: take the length from the sequence itself
      full_length = this.entry.sequenceSize();
    }
    return full_length;
  }

}
