/*
 * Builds an AWT menu bar with edit, list, submit and translation menus, added left to right in
 * that order, and registers the given manager as the action listener of each menu.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.MenuBar;

public class EntryViewerMenuBar extends MenuBar{
	
	private MSTListMenu listMenu;
	private MSTEditMenu editMenu;
	private MSTSubmitMenu submitMenu;
	private MSTTranslationMenu transMenu;
	
	public EntryViewerMenuBar(MSTManager eManager){
		super();
		this.editMenu = new MSTEditMenu();
		// The field is typed MSTListMenu but holds an MSTListMenu2, so MSTListMenu2 must be
		// assignable to MSTListMenu.
		this.listMenu = new MSTListMenu2();
		this.submitMenu = new MSTSubmitMenu();
		this.transMenu = new MSTTranslationMenu();
		this.add(this.editMenu);
		this.add(this.listMenu);
		this.add(this.submitMenu);
		this.add(this.transMenu);
		this.editMenu.addActionListener(eManager);
		this.listMenu.addActionListener(eManager);
		this.submitMenu.addActionListener(eManager);
		this.transMenu.addActionListener(eManager);
	}
}
