/*
 * A modal dialog with a ListPanel in its center, white spacer panels on the north, west and east,
 * and an OK/Cancel button row on the south. The two buttons are built with the manager and the
 * LIST_DIALOG_CLOSE and DIALOG_CLOSE_ACTION commands. The remaining methods pass list reads and
 * edits straight through to the ListPanel.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.util.Vector;

public class ListDialog extends MSTDialog {

  private ListPanel lp = null;

  public ListDialog(MSTManager mstm, Frame owner, String title) {
    super(owner, title);
    setLayout(new BorderLayout());
    // The dialog is fixed at this size, since MSTDialog makes it non-resizable.
    setSize(300, 250);

    {
      Panel libottom1 = new Panel();
      libottom1.setBackground(Color.white);
      add(libottom1, BorderLayout.NORTH);

      Panel libottom2 = new Panel();
      libottom2.setBackground(Color.white);
      add(libottom2, BorderLayout.WEST);

      Panel libottom3 = new Panel();
      libottom3.setBackground(Color.white);
      add(libottom3, BorderLayout.EAST);

      Panel libottom5 = new Panel();
      libottom5.setBackground(Color.white);
      libottom5.setLayout(new FlowLayout());
      {
	ButtonPanel bp = 
	  new ButtonPanel(mstm, "OK", LIST_DIALOG_CLOSE);
	bp.setBackground(Color.white);
	libottom5.add(bp);
	bp = 
	  new ButtonPanel(mstm, "Cancel", DIALOG_CLOSE_ACTION);
	bp.setBackground(Color.white);
	libottom5.add(bp);
      }
      add(libottom5, BorderLayout.SOUTH);
    }

    // Built without the manager, so clicks in the list are not forwarded as mouse events; only the
    // buttons involve the manager.
    lp = new ListPanel("");
    lp.setColor(Color.white);
    add(lp, BorderLayout.CENTER);
  }

  /**
   * Sets the label above the list, which was created with an empty title.
   */
  public void setMessage(String msg) {
    lp.setText(msg);
  }

  public void setItem(Vector v) {
    lp.setItem(v);
  }

  public String getItem(int index) {
    return lp.getItem(index);
  }

  public Vector getAllItems() {
    return lp.getAllItems();
  }

  public void addItem(String item) {
    lp.add(item);
  }

  public void delItem(int index) {
    lp.remove(index);
  }

  /**
   * Same effect as setItem: replaces all rows with the Vector's strings.
   */
  public void setListItems(Vector v) {
    lp.setItem(v);
  }

  /**
   * Both return the ListPanel's current selection, which is -1 or null when nothing is selected.
   */
  public int getSelectedIndex() { return lp.getSelectedIndex(); }
  public String getSelectedItem() { return lp.getSelectedItem(); }

}
