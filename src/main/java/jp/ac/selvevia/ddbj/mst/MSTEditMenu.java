/*
 * Builds the Edit menu with Cut, Copy and Paste items whose action commands are the EDIT_*
 * constants. Copy and Paste get C and V menu shortcuts; Cut has none.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;
import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

public class MSTEditMenu extends Menu implements MSTGUIConfig {

  public MSTEditMenu() {
    super("Edit");
    MSTMenuItem cut = 
      new MSTMenuItem("Cut", EDIT_CUT_ACTION);
    MSTMenuItem copy = 
      new MSTMenuItem("Copy", EDIT_COPY_ACTION, new MenuShortcut(KeyEvent.VK_C));
    MSTMenuItem paste = 
      new MSTMenuItem("Paste", EDIT_PASTE_ACTION, new MenuShortcut(KeyEvent.VK_V));

    add(cut);
    add(copy);
    add(paste);
  }

}
