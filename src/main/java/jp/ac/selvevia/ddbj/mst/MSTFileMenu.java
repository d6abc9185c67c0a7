/*
 * Builds the File menu: an Open submenu for annotation and sequence files, then Save (S shortcut),
 * Save as.. and Quit (Q shortcut). Each item carries an action command from MSTGUIConfig.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;
import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;

public class MSTFileMenu extends Menu implements MSTGUIConfig {
  public MSTFileMenu(MSTManager mstm) {
    super("File");
    Menu miOpen = new Menu("Open");
    MSTMenuItem openann = 
      new MSTMenuItem("Annotation File", OPEN_ANNOTATION_ACTION);
    MSTMenuItem opense = 
      new MSTMenuItem("Sequence File", OPEN_SEQUENCE_ACTION);
    miOpen.add(openann);
    miOpen.add(opense);
    MSTMenuItem save = 
      new MSTMenuItem("Save", SAVE_ACTION, new MenuShortcut(KeyEvent.VK_S));
    MSTMenuItem saveas = 
      new MSTMenuItem("Save as..", SAVEAS_ACTION);
    MSTMenuItem quit = 
      new MSTMenuItem("Quit", QUIT_ACTION, new MenuShortcut(KeyEvent.VK_Q));
    add(miOpen);
    add(save);
    add(saveas);
    add(quit);
    // Only the Open submenu gets the manager as listener here, so the two Open items' commands
    // reach it.
    miOpen.addActionListener(mstm);
  }
}
