/*
 * A menu bar holding an edit menu and a submit menu, both sending their action events to the given
 * MSTManager.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.MenuBar;

public class EditorMenuBar extends MenuBar {

	private MSTEditMenu  editMenu   = new MSTEditMenu();
	private MSTSubmitMenu submitMenu = new MSTSubmitMenu();

	public EditorMenuBar(MSTManager mstman) {
		super();

		add(editMenu);
		add(submitMenu);
        editMenu.addActionListener(mstman);
        submitMenu.addActionListener(mstman);
	}

}
