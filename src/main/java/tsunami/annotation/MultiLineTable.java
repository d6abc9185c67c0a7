package tsunami.annotation;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableModel;

/**
 * Table whose rows grow to fit multi-line text (drawn by {@link MultiLineCellRenderer} and laid
 * out by {@link MultiLineBasicTableUI}).
 */
public class MultiLineTable extends JTable {

  public MultiLineTable() {
    super();
    setUI(new MultiLineBasicTableUI());
  }

  public MultiLineTable(TableModel dm) {
    super(dm);
    setUI(new MultiLineBasicTableUI());
  }

  /**
   * @return the height the text needs when wrapped at <code>width</code> pixels
   */
  public int getHeight(String text, int width) {
    // Null text is measured as empty, which gives the height of one line.
    JTextArea area = new JTextArea(text == null ? "" : text);
    area.setFont(getFont());
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    // A width of at least 1 gives wrapping a column to measure against. The tall height leaves
    // every wrapped line in the preferred height.
    area.setSize(Math.max(width, 1), Short.MAX_VALUE);
    return area.getPreferredSize().height;
  }
}
