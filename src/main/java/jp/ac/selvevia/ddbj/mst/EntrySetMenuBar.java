/*
 * Builds an AWT menu bar with file, list, tool and help menus, added left to right in that order,
 * and registers the given manager as the action listener of each menu.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.MenuBar;

public class EntrySetMenuBar extends MenuBar{

	private MSTFileMenu fileMenu;
	private MSTListMenu listMenu;
	private MSTToolMenu toolMenu;
	private MSTHelpMenu helpMenu;
	
	public EntrySetMenuBar(MSTManager eManager){
		super();
		// Only the file menu's constructor takes the manager; the other three menus receive it
		// through addActionListener below.
		fileMenu = new MSTFileMenu(eManager);
		listMenu = new MSTListMenu();
		toolMenu = new MSTToolMenu();
		helpMenu = new MSTHelpMenu();
		this.add(this.fileMenu);
		this.add(this.listMenu);
		this.add(this.toolMenu);
		this.add(this.helpMenu);
		this.fileMenu.addActionListener(eManager);
		this.listMenu.addActionListener(eManager);
		this.toolMenu.addActionListener(eManager);
		this.helpMenu.addActionListener(eManager);
	}
}
