/*
 * A window that shows one SeqElm for editing, with the entry name field at the top, the sequence
 * area in the centre, and Update and Close buttons at the bottom. Menu, button, window and
 * component events all go to the SeqElmManager. setText loads an entry, and getName, getSeq and
 * the modified flag let the manager read the edits back.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.TextComponent;

public class SeqElmFrame extends Frame implements MSTGUIConfig {

  private static final String WINDOW_TITLE = "Sequence Viewer";

  private TextFieldPanel tfp;
  private TextAreaPanel tap;
  
  public SeqElmFrame(SeqElmManager sem) {
    super(WINDOW_TITLE);
    setLocation(150, 75);
    setSize(450, 400);
    setResizable(false);

    MenuBar mb = new EditorMenuBar(sem);
    setMenuBar(mb);

    tfp = new TextFieldPanel("Entry Name : ");
    tfp.setBackground(Color.white);
    add("North", tfp);
    // The empty east and west panels act only as side margins.
    add("East", new MSTPanel());
    add("West", new MSTPanel());
    
    MSTPanel mp = new MSTPanel(new FlowLayout());
    mp.add(new ButtonPanel(sem, " Update ", "SubmitUpdatingData"));
    mp.add(new ButtonPanel(sem, " Close  ", "ClosingAction"));
    add("South", mp);

    tap = new TextAreaPanel("Sequence :");
    tap.setBackground(Color.white);
    add("Center", tap);

    addWindowListener(sem);
    addComponentListener(sem);
  }
  
  public void setTitle(String title) {
    // Every title keeps the fixed prefix, so setText's suffix shows as, for example, "Sequence
    // Viewer  (Length : 130bp)".
    super.setTitle(WINDOW_TITLE + " " + title);
    repaint();
  }
  
  protected void setText(SeqElm seq) {
    tfp.setText(seq.getName());
    
    HugeString shs = seq.getSeq();
    // Clears the area first so repeated calls do not pile up text, then appends the sequence 60
    // characters per line; for example, 130 residues give two full lines ending in newlines and a
    // final 10-character line with no newline.
    String crshs = "";
    tap.setText(crshs);
    for (int i = 0; i < shs.length(); i++) {
      crshs = crshs + shs.charAt(i);
      if ((i+1)%60 == 0) {
        crshs = crshs + '\n';
        tap.append(crshs);
        crshs = "";
      }
    }
    tap.append(crshs);
    setTitle(" (Length : " + shs.length() + "bp)");
    crshs = null;
  }

  protected TextComponent getSelectedTextComponent() {
    // Checks the name field before the sequence area and returns null when neither panel reports
    // focus.
    if (tfp.isFocus()) return tfp.getTextComponent();
    if (tap.isFocus()) return tap.getTextComponent();
    else return null;
  }

  public String getName() {
    return tfp.getText();
  }

  public String getSeq() {
    return tap.getText();
  }
  
  public boolean isModified() {
    return (tfp.isModified() || tap.isModified());
  }
  
  public void setModified(boolean bool) {
    tfp.setModified(bool);
    tap.setModified(bool);
  }

}
