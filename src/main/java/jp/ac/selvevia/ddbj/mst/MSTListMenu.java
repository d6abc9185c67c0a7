/*
 * Builds the List menu with New (N shortcut), Delete, Copy, Paste and Clear items carrying the
 * LIST_* and CLEAR_ACTION commands. It adds no listener, so the owner must register one, as
 * FeatureViewerMenuBar does.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;
import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

public class MSTListMenu extends Menu implements MSTGUIConfig {

  public MSTListMenu() {
    super("List");
    MSTMenuItem newItem = 
      new MSTMenuItem("New", LIST_NEW_ACTION, new MenuShortcut(KeyEvent.VK_N));
    MSTMenuItem deleteItem = 
      new MSTMenuItem("Delete", LIST_DELETE_ACTION);
    MSTMenuItem copyItem = 
      new MSTMenuItem("Copy", LIST_COPY_ACTION);
    MSTMenuItem pasteItem = 
      new MSTMenuItem("Paste", LIST_PASTE_ACTION);
    MSTMenuItem clearItem = 
      new MSTMenuItem("Clear", CLEAR_ACTION);

    add(newItem);
    add(deleteItem);
    add(copyItem);
    add(pasteItem);
    add(clearItem);
  }
}
