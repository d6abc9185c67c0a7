/*
 * AWT Panel that always paints a fixed tan background; the no-argument constructor delegates with
 * a null layout manager.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
  * Panelの拡張クラス
  */
public class MSTPanel extends Panel
{
	private static final Color PANEL_BACKGROUND = new Color(210, 180, 140);

	public MSTPanel()
	{
		this(null);
	}

	public MSTPanel(LayoutManager l)
	{
		super(l);
		setBackground(PANEL_BACKGROUND);
	}
}
