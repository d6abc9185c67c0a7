/*
 * Holds an entry name and formats it for list display by padding it with spaces.
 */
package jp.ac.selvevia.ddbj.mst;

public class EntryElm implements MSTGUIConfig {

  String entryName;

  private static final int MAX_LEN = 25;

  public EntryElm() {
    entryName = "";
  }

  public EntryElm(EntryElm edata) {
    entryName = new String(edata.entryName);
  }

  public void setElm(String ename) {
    entryName = ename;
  }

  public String getElm() {
    return entryName;
  }

  /**
   * For a 10-character name, 15 spaces are added, giving 25; a name longer than MAX_LEN gets its
   * overflow added as spaces, so a 30-character name gets 5.
   */
  public String getListData() {
    int len;
    String str = "";

    len = MAX_LEN > entryName.length() ? MAX_LEN - entryName.length() : entryName.length() - MAX_LEN;

    for ( int i=0; i<len; i++ )str += " ";

    return entryName + str;
  }

  public void clear() {
    entryName = "";
  }

}
