/*
 * A left-aligned flow panel holding one bold Courier label. Callers change its text and font
 * through setText and setFont.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;

public class LabelPanel extends MSTPanel {

  private static final Font LABEL_FONT = new Font("Courier", Font.BOLD, 12);
  private static final Color PANEL_BACKGROUND = new Color(255, 153, 51);

  private Label label;

  public LabelPanel() {
    this("");
  }

  public LabelPanel(String text) {
    super(new FlowLayout(FlowLayout.LEFT));
    label = new Label(text);
    label.setFont(LABEL_FONT);
    add(label);
  }

  /**
   * Restyles only the label, not the panel around it.
   */
  public void setFont(Font font) {
    label.setFont(font);
  }

  /**
   * Synchronized so concurrent callers replace the label text one at a time.
   */
  protected synchronized void setText(String text) {
    label.setText(text);
  }

}
