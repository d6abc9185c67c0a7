/*
 * Abstract base for controllers that listen to action, component, mouse, key, item, text and
 * window events and keep at most one open dialog. dialogOpen asks an MSTGUI for a dialog and shows
 * it, closing any earlier dialog first; dialogClose disposes it and forgets it. The list helpers
 * act by index on Vectors of managers, and their two-Vector forms keep paired lists in step.
 * Subclasses must implement the action, resize, mouse-click and window-closing handlers; every
 * other listener method is empty.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

public abstract class MSTManager 
  implements MSTMessage, ActionListener, ComponentListener, MouseListener,
	     KeyListener, ItemListener, TextListener, WindowListener {

  /**
   * The single open dialog, or null; dialogOpen and dialogClose keep it that way.
   */
  MSTDialog dialog = null;
  boolean showing = false;

  protected boolean isShowing() {
    return showing;
  }

  public void dialogClose() {
    if (dialog != null) {
      try {
        dialog.dispose();
	// Cleared only after dispose succeeds; if dispose throws, the reference is kept.
	dialog = null;
      } catch (Exception e) {
        System.err.println("Catch exception !!");
        e.printStackTrace();
      }
    }
  }

  public void dialogOpen(MSTGUI mstgui, String title, Object object) {
    if (mstgui != null) {
      if (dialog != null) {
        // Closes the earlier dialog first, so two dialogs are never tracked at once.
        dialogClose();
      }
      dialog = mstgui.getDialog(title, object);
      // If the dialog is modal, show blocks until the dialog is closed.
      dialog.show();

    }
  }

  protected boolean isExistSelectedList(Vector vec, int index) {
    // index + 1 > 0 means index >= 0. Example: size 3 accepts indexes 0..2 and rejects -1 and 3; a
    // null or empty Vector rejects every index.
    return (vec != null && vec.size() != 0 
	    && index + 1 > 0 && index < vec.size());
  }

  protected boolean isExistSelectedList(Vector vec, Vector vec2, int index) {
    // Both Vectors must hold the index, so the paired delete never removes an element from just
    // one list.
    return (isExistSelectedList(vec, index) &&
	    isExistSelectedList(vec2, index));
  }

  protected void deleteSelectedList(Vector vec, int index) {
    if (isExistSelectedList(vec, index)) {
      vec.removeElementAt(index);
    }
  }

  protected void deleteSelectedList(Vector vec, Vector vec2, int index) {
    if (isExistSelectedList(vec, vec2, index)) {
      vec.removeElementAt(index);
      vec2.removeElementAt(index);
    }
  }

  protected void pasteSelectedList(Vector vec, MSTManager mstmgr, int index) {
    // pasting element should be inserted at the just cursor line,
    // otherwise they should be added at the last.
    if (index >= 0 && index <= vec.size()) {
      // Example: with size 3, index 3 inserts at the end and index 1 shifts the old elements 1..2
      // down by one; -1, meaning no selection, falls to addElement.
      vec.insertElementAt(mstmgr, index);
    } else {
      vec.addElement(mstmgr);
    }
  }

  protected void pasteSelectedList(Vector vec, Vector vec2, 
				   MSTManager mstmgr, MSTManager mstmgr2, 
				   int index) {
    // Both lists use the same index, so paired lists of equal length stay aligned.
    pasteSelectedList(vec, mstmgr, index);
    pasteSelectedList(vec2, mstmgr2, index);
  }

  /**
   * The remaining handlers below are empty, so subclasses override only the events they need.
   */
  public abstract void actionPerformed(ActionEvent e);
  public abstract void componentResized(ComponentEvent e);
  public void componentMoved(ComponentEvent e) {}
  public void componentShown(ComponentEvent e) {}
  public void componentHidden(ComponentEvent e) {}
  public abstract void mouseClicked(MouseEvent e);
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void keyTyped(KeyEvent e) {}
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e) {}
  public void itemStateChanged(ItemEvent e) {}
  public void textValueChanged(TextEvent e) {}
  public void windowOpened(WindowEvent e) {}
  public abstract void windowClosing(WindowEvent e);
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}

}
