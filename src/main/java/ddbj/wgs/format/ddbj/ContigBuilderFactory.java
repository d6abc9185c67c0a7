/*
 * Builds the CONTIG line as join(...) over the entry's CONTIG features, in order. A feature whose
 * first qualifier is /gap becomes gap(value). Any other feature becomes entry:piece_bases, wrapped
 * in complement(...) when /complement is present. For example, features entry AB1.1 with 1..500,
 * gap 100, and a complemented AB2.1 with 1..300 give
 * "join(AB1.1:1..500,gap(100),complement(AB2.1:1..300))". Missing values are reported and replaced
 * by placeholder text that keeps the same shape.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class ContigBuilderFactory extends DDBJContentsBuilderFactory {
  private final String headerStr = "CONTIG      ";

  public ContigBuilderFactory(Entry entry, MessageHandler errHandler, TokenTurnBackFormat formatter) {
    super(entry, errHandler, formatter);
    formatter.setheader(headerStr);
  }

  public String build() {

    StringBuffer buff = new StringBuffer();
    List conList = entry.featureAt("CONTIG");

    // With no CONTIG features, the error is reported and a formatted empty line is returned.
    if ((conList.size() == 0)) {
      errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " CONTIG Feature is not found.");
      return formatter.format("");

    } else {
      // A single feature is reported but is still turned into a join below.
      if ((conList.size() == 1)) {
        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more CONTIG Features don't exist.");
      }

      buff.append("join(");

      for (int i = 0; i < conList.size(); i++) {
        ExcelFeature f = (ExcelFeature) conList.get(i);
        // A feature with no qualifiers is reported and adds nothing to the join.
        if (f.size() == 0) {
          errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + f.lineNum() + ") Qualifier(s) is not found.");

        } else {
          // The choice of gap is made only from the first qualifier; any later qualifiers in that
          // feature are reported and ignored.
          if (f.qualifierAt(0).identity().equals("gap")) {
            if (f.size() > 1) {
              errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + f.lineNum()
                  + ") /gap and except /gap Qualifiers are mixed." + " Only /gap Qualifier was used.");
            }
            // Each element ends with a comma, and the last one is replaced by the closing
            // parenthesis at the end.
            buff.append("gap(").append(f.qualifierAt(0).value().toString().trim()).append(")").append(",");

          } else {
            String entryValue = null;
            String piceBaseValue = null;
            ExcelQualifier qualObj = null;
            boolean complementFlg = false;

            // The first /entry and the first /piece_bases are used and repeats are reported.
            // /complement anywhere in the feature sets the flag, a /gap that is not first is
            // reported and ignored, and any other name is reported.
            for (int j = 0; j < f.size(); j++) {
              qualObj = f.qualifierAt(j);
              if (qualObj.identity().equals("entry")) {
                if (entryValue == null) {
                  entryValue = qualObj.value().toString().trim();
                  if (entryValue.equals("")) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qualObj.lineNum()
                        + ") /entry Qualifier value is not found.");
                    entryValue = "########.#";
                  }
                } else {
                  errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + f.lineNum()
                      + ") /entry Qualifier overlaps." + "Only the first was used. The remainder ignored.");

                }

              } else if (qualObj.identity().equals("piece_bases")) {
                if (piceBaseValue == null) {
                  piceBaseValue = qualObj.value().toString().trim();
                  if (piceBaseValue.equals("")) {
                    errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qualObj.lineNum()
                        + ") /piece_bases Qualifier value is not found.");
                    piceBaseValue = "#..####";
                  }
                } else {
                  errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + f.lineNum()
                      + ") /piece_bases Qualifier overlaps." + "Only the first was used. The remainder ignored.");
                }

              } else if (qualObj.identity().equals("complement")) {
                complementFlg = true;

              } else if (qualObj.identity().equals("gap")) {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + f.lineNum()
                    + ") /piece_bases and /gap Qualifiers are mixed." + " Only /piece_bases Qualifier was used.");
              } else {
                errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + f.lineNum()
                    + ") Illegal Qualifier exists. >> " + qualObj.identity());
              }
            }

            if (entryValue == null) {
              errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " /entry Qualifier is not found.");
              entryValue = "########.#";
            }
            if (piceBaseValue == null) {
              errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " /piece_bases Qualifier is not found.");
              piceBaseValue = "#..####";
            }
            if (complementFlg) {
              buff.append("complement(").append(entryValue).append(":").append(piceBaseValue).append(")").append(",");

            } else {
              buff.append(entryValue).append(":").append(piceBaseValue).append(",");
            }
          }
        }
      }

      // If every feature had no qualifiers, only "join(" is left, so the buffer is cleared and a
      // formatted empty line is returned.
      if (buff.toString().equals("join(")) {
        buff.replace(0, buff.length(), "");
        return formatter.format(buff.toString());
      }

      // Turns the trailing comma into the closing parenthesis.
      buff.replace(buff.length() - 1, buff.length(), ")");
      return formatter.format(buff.toString());
    }
  }
}
