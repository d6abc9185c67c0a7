/*
 * Holds one sequence entry, made of a name and its residues in a HugeString, and writes it as a
 * block with a ">" header line, 60-character sequence lines and a closing "//".
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.Vector;

public class SeqElm implements MSTGUIConfig {

  private String entryName;
  private HugeString seq;

  public SeqElm() {
    entryName = "";
    seq = new HugeString();
  }

  public SeqElm(SeqElm entry) {
    // Builds a fresh HugeString from the other entry's text, so the two entries do not share one
    // buffer.
    entryName = new String(entry.entryName);
    seq = new HugeString();
    String seqData = entry.getSeq().toString();
    seq.put(seqData);
  }

  public void setName(String name) {
    entryName = name;
  }

  public String getName() {
    return entryName;
  }

  public String getListData() {
    return ("|  " + entryName);
  }

  public void setSeq(HugeString data) {
    seq = data;
  }

  public void setSeq(String data) {
    // The String form passes the data to put on the existing buffer, whereas the HugeString form
    // replaces the buffer outright.
    seq.put(data);
  }

  public void clearSeq() {
    seq = new HugeString();
  }

  public HugeString getSeq() {
    return seq;
  }

  public int length() {
    return seq.length();
  }

  /**
   * For example, a 130-residue entry gives ">name", lines of 60, 60 and 10 characters, then "//";
   * an empty sequence gives only the header and "//".
   */
  public Vector write() {
    Vector v = new Vector();
    v.addElement(">"+entryName);
    String line = "";
    for (int i = 0; i < seq.length(); i++) {
      line = line + seq.charAt(i);
      if ((i+1)%60 == 0 || i+1 == seq.length()) {
        v.addElement(line);
        line = "";
      }
    }
    v.addElement("//");
    return v;
  }
}
