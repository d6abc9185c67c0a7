/*
 * Table selection event that adds a column index to a row-range ListSelectionEvent.
 */
package tsunami.annotation;

import javax.swing.event.ListSelectionEvent;

public class TableSelectionEvent extends ListSelectionEvent {
  /**
   * Index of the column whose selection changed; set once by the constructor.
   */
  protected int columnIndex;

  public TableSelectionEvent(Object source, int rowIndex, int lastRowIndex, int columnIndex, boolean isAdjusting) {
    super(source, rowIndex, lastRowIndex, isAdjusting);
    this.columnIndex = columnIndex;
  }

  public int getColumnIndex() {
    return columnIndex;
  }
}
