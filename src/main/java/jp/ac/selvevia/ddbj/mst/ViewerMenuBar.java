/*
 * Menu bar holding the edit, list and submit menus in that order, each sending its action events
 * to the MSTManager passed to the constructor.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.MenuBar;

public class ViewerMenuBar extends MenuBar
{
    private MSTListMenu listMenu;
    private MSTEditMenu editMenu;
    private MSTSubmitMenu submitMenu;

    public ViewerMenuBar(MSTManager master){

        editMenu = new MSTEditMenu();
        listMenu = new MSTListMenu();
        submitMenu = new MSTSubmitMenu();

        add(editMenu);
        add(listMenu);
        add(submitMenu);

        editMenu.addActionListener(master);
        listMenu.addActionListener(master);
        submitMenu.addActionListener(master);
    }

}
