/*
 * Builds the ACCESSION line of a flat-file entry from the entry's ACCESSION features. It sorts
 * their qualifiers into primary, secondary, contig and set_id lists, then joins the first primary,
 * every secondary, the first contig and the first set_id with single spaces. The joined text goes
 * through the formatter, whose header the constructor sets. Each problem is reported through
 * errHandler and building still goes on, with "########" standing where a required value is
 * missing.
 */
package ddbj.wgs.format.ddbj;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.format.TokenTurnBackFormat;

import java.util.ArrayList;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class AccessionBuilderFactory extends DDBJContentsBuilderFactory {
  private final String headerStr = "ACCESSION   ";

  public AccessionBuilderFactory(Entry entry,MessageHandler errHandler,TokenTurnBackFormat formatter) {
    super(entry, errHandler, formatter);
    // The prefix is set on the formatter passed in, so build's output starts with it; a later
    // setheader call on that same formatter object would change it.
    formatter.setheader(headerStr);
  }
  public String build(){

    StringBuffer buff = new StringBuffer();

    List accList = entry.featureAt("ACCESSION");

    // With no ACCESSION feature, the line holds only the placeholder and no qualifiers are read.
    if (accList.size() == 0) {
      buff.append("########");
      errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " ACCESSION Feature is not found.");

    } else {
      // Extra features are reported, but the loop below still merges qualifiers from all of them
      // into the same lists.
      if (accList.size() > 1) {
        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more ACCESSION Feature exists.");
      }

    List primaryLst = new ArrayList();
    List secondaryLst = new ArrayList();
    List contigLst = new ArrayList();
    List SetIDLst = new ArrayList();

    for (int i = 0; i < accList.size(); i++) {
      ExcelFeature f = (ExcelFeature)accList.get(i);

      // Each qualifier goes to a list chosen by its name; unknown names are reported with their
      // sheet line and dropped.
      for (int j = 0; j < f.size(); j++) {
        String key = f.qualifierAt(j).identity();

        if (key.equals("primary")){
          primaryLst.add(f.qualifierAt(j));
        } else if (key.equals("secondary")) {
          secondaryLst.add(f.qualifierAt(j));
        } else if (key.equals("contig")) {
          contigLst.add(f.qualifierAt(j));
        } else if (key.equals("set_id")) {
          SetIDLst.add(f.qualifierAt(j));
        } else {
          errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName()+"(line:"+f.qualifierAt(j).lineNum()+") "+f.qualifierAt(j).identity()+ " qualifier is unknown name.");
        }
      }
    }

    String value=null;
    ExcelQualifier qualObj = null;

    // The primary value must come first, so a missing one leaves the placeholder at the front and
    // any secondary, contig or set_id values still follow it.
    if (primaryLst.size() == 0) {
      buff.append("########");
      errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " /primary Qualifier is not found.");
    } else {
        if (primaryLst.size() > 1) {
          errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more /primary Qualifier exists. Only the first was used. The remainder ignored.");
        }
        qualObj = (ExcelQualifier) primaryLst.get(0);
        value = qualObj.value().toString().trim();
        if(value.equals("")){
          buff.append("########");
          errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qualObj.lineNum() + ") primary accession Qualifier value is not found.");
        }else{
          buff.append(value);
        }
    }

    // Secondary values are appended in the order read, each after a space; for example, primary
    // "AB000001" with secondaries "AB000002" and "AB000003" gives "AB000001 AB000002 AB000003".
    // Blank ones are reported and left out.
    for (int i = 0; i < secondaryLst.size(); i++) {
      qualObj = (ExcelQualifier) secondaryLst.get(i);
      value = qualObj.value().toString().trim();
      if(value.equals("")){
        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qualObj.lineNum() + ") secondary accession Qualifier value is not found.");
      }else{
        buff.append(" ").append(value);
      }
    }

    if (contigLst.size() > 0) {
      if (contigLst.size() > 1) {
        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more /contig Qualifier exists. Only the first was used. The remainder ignored.");
      }
      qualObj = (ExcelQualifier) contigLst.get(0);
      value = qualObj.value().toString().trim();
      if (value.equals("")) {
        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + qualObj.lineNum() + ") contig accession Qualifier value is not found.");
      } else {
        buff.append(" ").append(value);
      }
    }

    // Unlike the other qualifiers, the set_id value is not checked for being empty, so a blank one
    // still appends a single space.
    if (SetIDLst.size() > 0) {
      if (SetIDLst.size() > 1) {
        errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more /set_id Qualifier exists. Only the first was used. The remainder ignored.");
      }
      qualObj = (ExcelQualifier) SetIDLst.get(0);
      value = qualObj.value().toString().trim();
      buff.append(" ").append(value);
    }
  }
  // The text is formatted and returned even after errors have been reported.
  return formatter.format(buff.toString());
}

}
