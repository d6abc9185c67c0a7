/*
 * Builds an "Update" menu whose one item issues the "SubmitUpdatingData" command, bound to the U
 * shortcut.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;
import java.awt.MenuShortcut;

/**
 * アップデート用メニュークラス
 */
public class MSTSubmitMenu extends Menu implements MSTGUIConfig {

	public MSTSubmitMenu() {
		super("Update");
		this.add(new MSTMenuItem("Update", "SubmitUpdatingData",
			new MenuShortcut('U')));
	}
}
