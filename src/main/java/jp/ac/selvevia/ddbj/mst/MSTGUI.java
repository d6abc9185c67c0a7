/*
 * Abstract base for views that repaint, dispose and build the MSTDialog that MSTManager.dialogOpen
 * shows.
 */
package jp.ac.selvevia.ddbj.mst;

public abstract class MSTGUI {

  boolean showing = false;

  public abstract void repaint();
  public abstract void dispose();
  public abstract MSTDialog getDialog(String title, Object obj);

  public boolean isShowing() {
    return showing;
  }

}
