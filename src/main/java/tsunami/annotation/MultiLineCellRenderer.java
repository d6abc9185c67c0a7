/*
 * Renders a table cell as word-wrapped text. A single text area acts as the stamp for every cell:
 * each call sets its colours, font and text from the table and returns the same component.
 */
package tsunami.annotation;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell's text over several lines, wrapped at the column width.
 */
public class MultiLineCellRenderer extends JTextArea implements TableCellRenderer {

  public MultiLineCellRenderer() {
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // The same component paints every cell, so both colours are set on each call; otherwise a
    // selected cell's colours would carry over to the next cell.
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
    } else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    setFont(table.getFont());
    setText(value == null ? "" : value.toString());
    return this;
  }
}
