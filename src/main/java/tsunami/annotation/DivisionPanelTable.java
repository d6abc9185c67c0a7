package tsunami.annotation;

import javax.swing.JTable;

/**
 * The DivisionPanel's table: cells are selected one by one through a {@link TableSelectionModel}, by
 * DivisionPanelUI. The model is set after construction; the selection model follows it.
 */
public class DivisionPanelTable extends JTable {

  protected TableSelectionModel tableSelectionModel;

  public DivisionPanelTable() {
    super();
    // The selection model must exist before the UI is installed, because the UI reads it on every
    // click.
    tableSelectionModel = new TableSelectionModel();
    // The column count comes from the model present now. A later model is followed through the
    // property-change listener.
    tableSelectionModel.setColumns(getModel().getColumnCount());
    // The listener is added to this first model only.
    getModel().addTableModelListener(tableSelectionModel);
    addPropertyChangeListener(tableSelectionModel);
    setUI(new DivisionPanelUI());
  }

  /**
   * A cell is selected when its model column's selection holds the row.
   */
  public boolean isCellSelected(int row, int column) {
    // Selection is kept per model column, so moving columns in the view keeps the selection on the
    // same cells.
    return tableSelectionModel.isSelected(row, convertColumnIndexToModel(column));
  }

  public TableSelectionModel getTableSelectionModel() {
    return tableSelectionModel;
  }
}
