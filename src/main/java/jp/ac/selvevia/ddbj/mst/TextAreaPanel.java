/*
 * A titled, monospaced text area that tracks whether it has keyboard focus and whether its text
 * has changed. An editor window uses these flags to pick the focused component for clipboard
 * commands and to decide whether to ask about saving.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextAreaPanel extends MSTPanel implements MSTGUIConfig, FocusListener, TextListener {

  private static final Font TEXTAREA_FONT = new Font("Courier", Font.PLAIN, 12);
  private static final Color TEXT_BACKGROUND = Color.white;

  private TextArea textArea;
  private LabelPanel lPanel;
  private boolean focus = false;
  /**
   * Any text change sets this flag, and only setModified clears it, so the owner has to reset it
   * after saving or after loading text.
   */
  private boolean modified = false;

  public TextAreaPanel(String title) {
    super(new BorderLayout());
    lPanel = new LabelPanel(title);
    add("North", lPanel);
    textArea = new TextArea();
    textArea.setBackground(TEXT_BACKGROUND);
    textArea.setFont(TEXTAREA_FONT);
    add("Center", textArea);
    // The panel listens to its own text area, which keeps focus and modified up to date without
    // help from the owner.
    textArea.addFocusListener(this);
    textArea.addTextListener(this);
  }

  public void focusGained(FocusEvent fe) {
    focus = true;
  }

  public void focusLost(FocusEvent fe) {
    focus = false;
  }

  public void textValueChanged(TextEvent te) {
    modified = true;
  }

  protected void setText(String text) {
    textArea.setText(text);
  }

  protected void append(String text) {
    textArea.append(text);
  }

  protected String getText() {
    return textArea.getText();
  }

  protected TextComponent getTextComponent() {
    return textArea;
  }

  protected boolean isFocus() {
    return focus;
  }

  protected boolean isModified() {
    return modified;
  }

  protected void setModified(boolean bool) {
    modified = bool;
  }
}
