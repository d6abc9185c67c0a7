/*
 * Builds a "Translate" menu whose single item sends the "AminoAcidTranslation" command.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Menu;

/**
 * 翻訳用メニュークラス
 */
public class MSTTranslationMenu extends Menu implements MSTGUIConfig
{
	public MSTTranslationMenu()
	{
		super("Translate");
		this.add(new MSTMenuItem("Translate", "AminoAcidTranslation"));
	}
}
