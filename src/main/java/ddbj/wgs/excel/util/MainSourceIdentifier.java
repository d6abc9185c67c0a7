/*
 * Picks the main source feature of an entry and reports source-level rule violations through the
 * MessageHandler. The constructor computes the full length once, using FullLengthCalculator.
 * identify() first gathers the sources that carry /focus or /transgenic, counting those qualifiers
 * into instance fields. It then checks /mol_type consistency and validates the counts according to
 * how many sources exist and are flagged. It returns the first flagged source, or else the first
 * source whose spliced location equals the full length, or else the first source with a warning.
 */
package ddbj.wgs.excel.util;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class MainSourceIdentifier {

  private Entry entry = null;

  private MessageHandler errHandler = null;

  /**
   * Holds -1 when the full-length calculation failed; in that case it is still compared against
   * source locations later.
   */
  private int fullLength = 0;

  /**
   * This counter and NUMBER_OF_TRANSGENIC are added to by getFocusOrTransgenicSource and never
   * reset, so they reflect every call made on this instance.
   */
  private int NUMBER_OF_FOCUS = 0;

  private int NUMBER_OF_TRANSGENIC = 0;

  public MainSourceIdentifier(Entry entry, MessageHandler errHandler) {
    this.entry = entry;
    this.errHandler = errHandler;
    this.setFullLength();
  }

  private void setFullLength() {
    this.fullLength = new FullLengthCalculator(this.entry, this.errHandler).getFullLength();
  }

  /**
   * Returns the first "division" value of the first DIVISION feature, or "" when there is none.
   * Extra qualifiers or features are reported as errors, but the first one is still used.
   */
  protected String getDivision() {
    String div = "";
    List feas = this.entry.featureAt("DIVISION");
    if (feas.size() > 0) {
      List qualList = ((ExcelFeature)feas.get(0)).qualifierAt("division");
      if(qualList.size() > 0) {
        div = ((ExcelQualifier)(qualList.get(0))).value().toString();
        if(qualList.size() > 1)
          this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " Two or more division Qualifier exists. Only the first was used.");
      }
      if(feas.size() > 1)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " Two or more DIVISION Feature exists. Only the first was used.");
    }
    return div;
  }

  /**
   * Counts the distinct /organism values across all the given features. For example, two sources
   * with "Homo sapiens" and one with "Mus musculus" give 2. Features without /organism add
   * nothing, so the result can be 0.
   */
  protected int getOrganismVariation(List list) {
    Set set = new HashSet();
    for(int i = 0; i < list.size(); i++) {
      List qualList = ((ExcelFeature)list.get(i)).qualifierAt("organism");
      for(int j = 0; j < qualList.size(); j++)
        set.add(((ExcelQualifier)(qualList.get(j))).value().toString());
    }
    return set.size();
  }

  /**
   * A source is kept if it has at least one /focus or /transgenic qualifier. Every such qualifier
   * is counted, so one source carrying two /focus qualifiers raises NUMBER_OF_FOCUS by 2.
   */
  protected List getFocusOrTransgenicSource(List list) {
    List tmpList = new ArrayList();
    for (int i = 0; i < list.size(); i++) {
      ExcelFeature fea = (ExcelFeature) list.get(i);
      int focus = fea.qualifierAt("focus").size();
      int transgenic = fea.qualifierAt("transgenic").size();
      if (focus > 0 || transgenic > 0) {
        tmpList.add(fea);
        NUMBER_OF_FOCUS += focus;
        NUMBER_OF_TRANSGENIC += transgenic;
      }
    }
    return tmpList;
  }

  public ExcelFeature identify() {
    List list = this.entry.featureAt("source");
    if (list.size() == 0) {
      this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " source Feature is not found.");
      return null;
    }

    // Must run before the checks below, because they read the counters it fills.
    List focusOrTransgenicList = this.getFocusOrTransgenicSource(list);
    
    Set molTypeSet = new HashSet();
    for (int i = 0; i < list.size(); i++) {
      ExcelFeature fea = (ExcelFeature) list.get(i);
      List qualList = fea.qualifierAt("mol_type");
      for (int j = 0; j < qualList.size(); j++)
        molTypeSet.add(((ExcelQualifier) (qualList.get(j))).value().toString());
      // A missing /mol_type is reported for each source, but processing continues.
      if(qualList.size() == 0)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + "(line:" + fea.lineNum() + ") source must have a /mol_type.");
    }

    int orgVari = 0;
    if (molTypeSet.size() > 1)
      this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " entry has multiple values of /mol_type.");

    // The three branches cover more than one flagged source, exactly one source in total, and
    // several sources with at most one flagged.
    if (focusOrTransgenicList.size() > 1) {
      /* focus or transgenic qualifer を持つ source feature が複数ある場合 */
      if(NUMBER_OF_FOCUS > 1)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " Two or more source Features have /focus Qualifier.");
      if(NUMBER_OF_TRANSGENIC > 1)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " Two or more source Features have /transgenic Qualifier.");
      if(NUMBER_OF_FOCUS > 0 && NUMBER_OF_TRANSGENIC > 0)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " Two or more source Features have /focus and /transgenic Qualifier.");
      // 各 organism qualifer のバリエーションは関係ない
    } else if (list.size() == 1) {
      /* source feature が1つの場合 */
      if(NUMBER_OF_FOCUS == 1)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + "(line:"+ ((ExcelFeature)list.get(0)).lineNum() +") /focus Qualifier is available for only multiple sources entries.");
      if(NUMBER_OF_TRANSGENIC == 1)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + "(line:"+ ((ExcelFeature)list.get(0)).lineNum() +") /transgenic Qualifier is available for only multiple sources entries.");
    } else {
      /* source feature が複数あり、focus or transgenic qualifer を持つものが1つ以下の場合 */
      String division = this.getDivision();
      // A count of 0 (no /organism anywhere) is not 1, so it falls into the branch for differing
      // organisms.
      orgVari = this.getOrganismVariation(list);
      if(orgVari == 1) {
        /* 1. 複数 source feature 全ての organism qualifer が全く同じバリエーションの場合 */
        if(NUMBER_OF_FOCUS != 0)
          this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " all sources have same taxonomy but one has /focus Qualifier.");
        if(NUMBER_OF_TRANSGENIC != 0 && !division.equals("SYN"))
          this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " /transgenic Qualifier is available for only 'SYN' division entries.");
      } else {
        /* 2. 複数 source feature の organism qualifer のバリエーションが1でない場合 */
        if(NUMBER_OF_FOCUS == 0 && NUMBER_OF_TRANSGENIC == 0)
          this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " /focus or /transgenic qualifier is required for source features with organism different, respectively.");
        if(NUMBER_OF_TRANSGENIC != 0 && !division.equals("SYN"))
          this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " /transgenic Qualifier is available for only 'SYN' division entries.");
      }
    }    

    // The first flagged source is returned even when errors were reported above.
    if(focusOrTransgenicList.size() > 0) {
      return (ExcelFeature)focusOrTransgenicList.get(0);
    }

    // fullLength のもののsourceをmainとする
    for (int i = 0; i < list.size(); i++) {
      ExcelFeature fea = (ExcelFeature) list.get(i);
      // 全長のドナーを列挙
      try {
        if(fea.location().splice() == this.fullLength)
          focusOrTransgenicList.add(list.get(i));
      } catch(Exception e) {
        // The location may be null, in which case the message shows an empty location.
        String locstr = null != fea.location() ? fea.location().toString() : "";
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + "(line:" + fea.lineNum() + ") source Feature's location[" + locstr + "] is Illegal format.");
      }
    }
    // When several sources match the full length, an error is reported and the first match is
    // still returned.
    if (focusOrTransgenicList.size() > 0) {
      if(focusOrTransgenicList.size() > 1)
        this.errHandler.throwMessage(MessageHandler.ERROR_STATUS, this.entry.getEntryName() + " Two or more full Location source Feature exists.");
      return (ExcelFeature)focusOrTransgenicList.get(0);
    }
    // This is the only outcome reported as a warning rather than an error.
    this.errHandler.throwMessage(MessageHandler.WARNING_STATUS, this.entry.getEntryName() + " Full Location source Feature doesn't exist. Main source uses first source Feature.");
    return (ExcelFeature) list.get(0);
  }

  public MessageHandler getErrHandler() {
    return this.errHandler;
  }

  public void setErrHandler(MessageHandler errHandler) {
    this.errHandler = errHandler;
  }

}
