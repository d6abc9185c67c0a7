/*
 * A panel with a title label on top and an AWT list in the center that tracks whether the list
 * contents changed. Each edit method updates the list, sets modified and records the row count in
 * listrows. setItem replaces all rows and marks a change only when the new row count differs from
 * the last recorded one. The owner reads and clears the flag through isModified and setModified.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.List;
import java.util.Vector;

public class ListPanel extends MSTPanel {

  private static final Font LIST_FONT = new Font("Courier", Font.PLAIN, 12);
  private static final Color TEXT_BACKGROUND = Color.white;

  private java.awt.List list;

  private LabelPanel lPanel;

  private boolean modified = false;

  /**
   * -1 means no count has been recorded yet, so the first setItem load never counts as a change.
   */
  private int listrows = -1;

  public ListPanel(MSTManager mstm, String title) {
    this(title);
    // Only this constructor forwards list clicks to the manager as mouse events.
    list.addMouseListener(mstm);  
  }

  public ListPanel(String title) {
    super(new BorderLayout());

    lPanel = new LabelPanel(title);
    add("North", lPanel);

    list = new java.awt.List();
    list.setFont(LIST_FONT);
    list.setBackground(TEXT_BACKGROUND);
    add("Center", list);
  }

  public void setColor(Color color) {
    // Colors the panel and its title label; the list keeps its white background.
    setBackground(color);
    lPanel.setBackground(color);
  }

  protected void add(String s) {
    list.add(s);
    modified = true;
    listrows = list.getItemCount();
  }

  public void remove(int ix) {
    list.remove(ix);
    modified = true;
    listrows = list.getItemCount();
  }

  protected void setItem(Vector v) {
    list.removeAll();
    for (int i = 0; i < v.size(); i++) {
      // Every element of v must be a String, or the cast throws.
      list.add((String)v.elementAt(i));
    }
    // Example: loaded with 3 rows, then reloaded with 3 different strings, modified keeps its old
    // value; reloaded with 4 rows, it becomes true.
    if (listrows != -1 && listrows != list.getItemCount())
      modified = true;
    listrows = list.getItemCount();
  }

  protected void setText(String text) {
    lPanel.setText(text);
  }

  protected void replaceItem(String item, int idx) {
    list.replaceItem(item,idx);
    modified = true;
    listrows = list.getItemCount();
  }

  protected Vector getAllItems() {
    Vector v = new Vector();
    for (int i = 0; i < list.getItemCount(); i++) {
      v.addElement(list.getItem(i));
    }
    return v;
  }

  protected String getItem(int index) {
    return list.getItem(index);
  }

  protected int getSelectedIndex() {
    return list.getSelectedIndex();
  }

  protected String getSelectedItem() {
    return list.getSelectedItem();
  }

  protected boolean isModified() {
    return modified;
  }

  protected void setModified(boolean bool) {
    modified = bool;
  }

}
