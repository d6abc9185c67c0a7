/*
 * Builds an AWT menu bar with Edit, List, Submit and Translation menus, placed left to right in
 * that order. The given manager is registered as action listener on each menu, so the commands of
 * all their items reach one handler.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.MenuBar;

public class FeatureViewerMenuBar extends MenuBar {
  private MSTListMenu listMenu;
  private MSTEditMenu editMenu;
  private MSTSubmitMenu submitMenu;
  private MSTTranslationMenu transMenu;

  public FeatureViewerMenuBar(MSTManager mstm) {
    super();
    editMenu = new MSTEditMenu();
    listMenu = new MSTListMenu();
    submitMenu = new MSTSubmitMenu();
    transMenu = new MSTTranslationMenu();

    add(editMenu);
    add(listMenu);
    add(submitMenu);
    add(transMenu);

    editMenu.addActionListener(mstm);
    listMenu.addActionListener(mstm);
    submitMenu.addActionListener(mstm);
    transMenu.addActionListener(mstm);
  }
}
