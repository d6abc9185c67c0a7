/*
 * Base dialog for the tool: white, not resizable, modal unless told otherwise, and placed at the
 * top-left screen corner of its owner frame.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;

public class MSTDialog extends Dialog implements MSTGUIConfig {

  private static final Color DIALOG_BACKGROUND = Color.white;

  public MSTDialog(Frame owner, String title) {
    this(owner, title, true);
  }

  public MSTDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    setBackground(DIALOG_BACKGROUND);
    setResizable(false);
    // getLocationOnScreen throws if the owner is not showing, so the owner frame must be visible
    // before a dialog is built.
    setLocation(owner.getLocationOnScreen().x,
		owner.getLocationOnScreen().y);
  }

}
