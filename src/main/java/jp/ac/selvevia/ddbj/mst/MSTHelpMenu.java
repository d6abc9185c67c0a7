/*
 * Builds a Help menu with a single Version item that carries VERSION_ACTION.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;

public class MSTHelpMenu extends Menu implements MSTGUIConfig {
  public MSTHelpMenu() {
    super("Help");
    // Add Menu Items.
    add(new MSTMenuItem("Version", VERSION_ACTION));
  }
}
