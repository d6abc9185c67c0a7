/*
 * Fixed-size window for editing one qualifier: a text field for the name, a text area for its
 * value, and Update and Close buttons. The buttons, the menu bar and the window and component
 * listeners all report to the given QualifierElmManager. getQualValue flattens the area's text to
 * one line. The modified flag is the combined state of both inputs, and setModified sets it on
 * both.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextComponent;

public class QualifierElmFrame extends Frame implements MSTGUIConfig {
	// フレームのタイトル
	private static final String WINDOW_TITLE = "Qualifier Viewer";

	// フレーム内のコンポーネント
	private TextFieldPanel tfp;
	private TextAreaPanel tap;

	public QualifierElmFrame(final QualifierElmManager manager) {

		// 基本設定
		super(WINDOW_TITLE);
		this.setLocation(125, 125);
		this.setSize(400, 200);
		this.setResizable(false);
		this.setMenuBar(new EditorMenuBar(manager));
		this.setLayout(new BorderLayout());
		
		// qualifierを入力するテキストフィールド
		tfp = new TextFieldPanel(manager, "Qualifier  : ");
		tfp.setBackground(Color.white);
		this.add("North", tfp);

		// 余剰パネル
		this.add("East", new MSTPanel());
		this.add("West", new MSTPanel());

		// ボタンパネル
		MSTPanel panel = new MSTPanel(new FlowLayout());
		panel.add(new ButtonPanel(manager, " Update ",
								  "SubmitUpdatingData"));
		panel.add(new ButtonPanel(manager, " Close  ", "ClosingAction"));
		this.add("South", panel);

		// qualifier valueを入力するテキストエリア
		tap = new TextAreaPanel("Value of Qualifier :");
		tap.setBackground(Color.white);
		this.add("Center", tap);

		// リスナー登録
		this.addWindowListener(manager);
		this.addComponentListener(manager);
	}

	protected void setText(String qual, String value) {
		tfp.setText(qual);
		tap.setText(value);
	}

	protected TextComponent getSelectedTextComponent() {
		// Returns whichever of the two inputs has focus, or null when neither does, so callers act
		// on the focused text.
		if (tfp.isFocus()) return tfp.getTextComponent();
		else if (tap.isFocus()) return tap.getTextComponent();
		else return null;
	}

	public String getQualifier() { return tfp.getText(); }
	public void setQualifier(String qual) {
		tfp.setText(qual); 
		this.repaint();
	}

	public String getQualValue() { 
		// Newlines and tabs become spaces. A tab would split the cell when the value is stored in
		// a tab-separated MSTTableRow line.
		return tap.getText().replace('\n', ' ').replace('\t', ' ');
	}
	
	public void setQualValue(String value) {
		tap.setText(value);
		this.repaint();
	}

	public boolean isModified() {
		return (tfp.isModified() || tap.isModified());
	}
	public void setModified(boolean flag) {
		tfp.setModified(flag);
		tap.setModified(flag);
	}
}
