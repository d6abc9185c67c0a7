/*
 * Builds a "Tool" menu whose single item sends the "ParserStart" command.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;

/**
 * ツール用メニュークラス
 */
public class MSTToolMenu extends Menu implements MSTGUIConfig
{
	public MSTToolMenu()
	{
		super("Tool");
		this.add(new MSTMenuItem("Parser", "ParserStart"));
	}
}
