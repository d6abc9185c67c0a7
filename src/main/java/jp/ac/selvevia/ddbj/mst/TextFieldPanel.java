/*
 * A labelled single-line text field that tracks focus and changes in the same way as
 * TextAreaPanel. When the common flag is set, it shows a fixed COMMON label instead of an editable
 * field.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class TextFieldPanel extends MSTPanel implements FocusListener, TextListener {

  private static final int TEXT_FIELD_LENGTH = 30;

  private static final Font LABEL_FONT = new Font("Courier", Font.BOLD, 12);
  private static final Color TEXT_BACKGROUND = Color.white;

  private TextField textField;
  private Label title;
  private Label commonTitle;

  /**
   * Starts as false by default and is only changed by the field's focus events.
   */
  private boolean focus;
  private boolean modified = false;

  public TextFieldPanel(MSTManager mp, String t) {
    this(t);
    // Mouse events on the field are passed to the given manager in addition to the panel's own
    // focus and text handling.
    textField.addMouseListener(mp);
  }

  public TextFieldPanel(String t) {
    this(t, false);
  }

  public TextFieldPanel(String t, boolean b) {
    // b : true for specifying that this is common item.
    super(new BorderLayout());

    MSTPanel mp1 = new MSTPanel();
    add("East", mp1);
    MSTPanel mp2 = new MSTPanel();
    add("West", mp2);

    MSTPanel mPanel = new MSTPanel(new FlowLayout(FlowLayout.LEFT));
    title = new Label(t);
    title.setFont(LABEL_FONT);
    mPanel.add(title);
    // When b is true no text field is created, so setText, getText, getTextComponent and
    // setEditable need a panel built with b false.
    if (!b) {
      textField = new TextField(TEXT_FIELD_LENGTH);
      textField.setBackground(TEXT_BACKGROUND);
      mPanel.add(textField);
    } else {
      commonTitle = new Label("COMMON");
      commonTitle.setFont(LABEL_FONT);
      mPanel.add(commonTitle);
    }
    add("Center", mPanel);

    // Listeners are attached only when a field exists, so a COMMON panel never reports focus or
    // modification.
    if (!b) {
      textField.addFocusListener(this);
      textField.addTextListener(this);
    }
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
    textField.setText(text);
  }

  protected String getText() {
    return textField.getText();
  }

  protected TextComponent getTextComponent() {
    return textField;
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

  protected void setEditable(boolean bool) {
    textField.setEditable(bool);
  }
}
