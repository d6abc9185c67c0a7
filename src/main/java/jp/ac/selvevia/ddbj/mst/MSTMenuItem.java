/*
 * A MenuItem whose action command comes from the given string rather than its label, so listeners
 * match commands regardless of display text.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.MenuItem;
import java.awt.MenuShortcut;

public class MSTMenuItem extends MenuItem implements MSTGUIConfig {

  public MSTMenuItem(String label, String action) {
    // Passes a null shortcut, so the item has no keyboard shortcut.
    this(label, action, null);
  }

  public MSTMenuItem(String label, String action, MenuShortcut ms) {
    super(label, ms);
    setActionCommand(action);
  }
}
