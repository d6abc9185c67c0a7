/*
 * Extends the List menu with a Paste All Entries item placed after the five inherited ones.
 */
package jp.ac.selvevia.ddbj.mst;

public class MSTListMenu2 extends MSTListMenu implements MSTGUIConfig {
  public MSTListMenu2() {
    add(new MSTMenuItem("Paste All Entries", LIST_PASTE_ALL_ACTION));
  }
}
