/*
 * Wraps one ExcelEntry (its features) together with its ExcelSequence, so callers reach both
 * through a single object. Feature lookup, insertion, removal and printing pass straight through
 * to the wrapped entry, and base access passes to the sequence. The entry name is read once from
 * the entry's identity at construction and cached. The accession, version and comment getters scan
 * features by key and pull out qualifier values.
 */
package ddbj.wgs.excel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import tsunami.util.excel.data.ExcelEntry;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;
import tsunami.util.excel.data.ExcelSequence;

public class Entry {

  private String name = null;
  
  private ExcelEntry entry = null;

  private ExcelSequence sequence = null;

  /**
   * The entry must be non-null because its identity is read here. The sequence may be null, which
   * printSequence tolerates but sequenceSize and basesBetween do not check.
   */
  public Entry(ExcelEntry entry, ExcelSequence sequence) {
    this.entry = entry;
    this.name = entry.identity();
    this.sequence = sequence;
  }

  public String getEntryName() {
    return this.name;
  }

  /**
   * Walks every ACCESSION feature in order, and each one's qualifiers in order; both loop
   * conditions stop as soon as a "primary" qualifier is found, so the first match wins. Returns
   * null when no feature or qualifier matches.
   */
  public String getPrimaryAccession() {
    String primaryAcc = null;
    List acsnFeas = this.featureAt("ACCESSION");
    for (int i = 0; i < acsnFeas.size() && null == primaryAcc; i++) {
      ExcelFeature acsnFea = (ExcelFeature) acsnFeas.get(i);
      for (int j = 0; j < acsnFea.size() && null == primaryAcc; j++) {
        ExcelQualifier ql = acsnFea.qualifierAt(j);
        if (ql.identity().equals("primary"))
          primaryAcc = ql.value().toString();
      }
    }
    return primaryAcc;
  }

  /**
   * Same first-match search as getPrimaryAccession, over VERSION features and the "version"
   * qualifier; null when none is found.
   */
  public String getVersion() {
    String version = null;
    List verFeas = this.featureAt("VERSION");
    for (int i = 0; i < verFeas.size() && null == version; i++) {
      ExcelFeature verFea = (ExcelFeature) verFeas.get(i);
      for (int j = 0; j < verFea.size() && null == version; j++) {
        ExcelQualifier ql = verFea.qualifierAt(j);
        if (ql.identity().equals("version"))
          version = ql.value().toString();
      }
    }
    return version;
  }

  /**
   * Keeps both COMMENT and ST_COMMENT features in their original order in a fresh list, which is
   * empty rather than null when the entry has neither.
   */
  public List getComment() {
    List list = new ArrayList();
    Vector vec = this.entry.getIFeatureElms();
    for( int i = 0; i < vec.size(); i++ ) {
      ExcelFeature fea = (ExcelFeature) vec.elementAt(i);
      String key = fea.identity();
      if( "COMMENT".equals(key) ||  "ST_COMMENT".equals(key) ) {
        list.add(fea);
      }
    }
    return list;
  }
  
  public int featureSize() {
    return this.entry.size();
  }

  public List featureAt(String name) {
    return this.entry.featureAt(name);
  }

  public ExcelFeature featureAt(int i) {
    return this.entry.featureAt(i);
  }

  public void addFeature(ExcelFeature fea, int index) {
    this.entry.addFeature(fea, index);
  }

  public void addFeature(ExcelFeature fea) {
    this.entry.addFeature(fea);
  }

  public void removeFeature(ExcelFeature fea) {
    this.entry.removeFeature(fea);
  }

  public void removeFeature(int index) {
    this.entry.removeFeature(index);
  }

  public int sequenceSize() {
    return this.sequence.size();
  }

  public String basesBetween(int start, int end) {
    return this.sequence.basesBetween(start, end);
  }

  /**
   * Does nothing when the entry or the writer is null.
   */
  public void printEntry(PrintWriter pw) {
    if (null != this.entry && null != pw)
      this.entry.print(pw);
  }
  
  public void printSequence(PrintWriter pw) {
    if (null != this.sequence && null != pw)
      this.sequence.print(pw);
  }
  
  public ExcelSequence getSequence() {
    return this.sequence;
  }

}
