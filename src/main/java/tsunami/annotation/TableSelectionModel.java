package tsunami.annotation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Per-cell selection of a table: one ListSelectionModel of rows for each model column.
 * Listens to its table's "model" property and to the TableModel so that it keeps one list
 * model per column, and passes each change on as a {@link TableSelectionEvent}.
 */
public class TableSelectionModel
    implements PropertyChangeListener, ListSelectionListener, TableModelListener {

  protected EventListenerList listenerList = new EventListenerList();

  /** One ListSelectionModel per model column. */
  protected Vector listSelectionModels = new Vector();

  public TableSelectionModel() {
  }

  /**
   * Mutators need a column this model holds. For any other column getListSelectionModelAt returns
   * null and the call throws NullPointerException.
   */
  public void addSelection(int row, int column) {
    getListSelectionModelAt(column).addSelectionInterval(row, row);
  }

  public void addSelectionInterval(int row1, int row2, int column) {
    getListSelectionModelAt(column).addSelectionInterval(row1, row2);
  }

  public void setSelection(int row, int column) {
    getListSelectionModelAt(column).setSelectionInterval(row, row);
  }

  public void setSelectionInterval(int row1, int row2, int column) {
    getListSelectionModelAt(column).setSelectionInterval(row1, row2);
  }

  public void removeSelection(int row, int column) {
    getListSelectionModelAt(column).removeSelectionInterval(row, row);
  }

  public void clearSelection() {
    for (int i = 0; i < listSelectionModels.size(); i++) {
      ((ListSelectionModel) listSelectionModels.elementAt(i)).clearSelection();
    }
  }

  public boolean isSelected(int row, int column) {
    ListSelectionModel lsm = getListSelectionModelAt(column);
    // A column this model does not hold reads as unselected instead of failing.
    return (lsm != null) && lsm.isSelectedIndex(row);
  }

  /**
   * @return the row selection of a model column, or null for a column it does not hold
   */
  public ListSelectionModel getListSelectionModelAt(int column) {
    if (column >= 0 && column < listSelectionModels.size()) {
      return (ListSelectionModel) listSelectionModels.elementAt(column);
    }
    return null;
  }

  /**
   * Starts again with <code>count</code> empty columns.
   */
  public void setColumns(int count) {
    // The old models are dropped without removing this listener from them. They are no longer in
    // the vector, so valueChanged ignores their events.
    listSelectionModels = new Vector();
    for (int i = 0; i < count; i++) {
      addColumn();
    }
  }

  protected void addColumn() {
    DefaultListSelectionModel lsm = new DefaultListSelectionModel();
    // Every column reports to this object, which finds the column again by its index in the
    // vector.
    lsm.addListSelectionListener(this);
    listSelectionModels.addElement(lsm);
  }

  protected void removeColumn() {
    // Always takes the last column. tableChanged calls this only while the size exceeds the count,
    // so the vector is never empty here.
    ListSelectionModel lsm =
        (ListSelectionModel) listSelectionModels.remove(listSelectionModels.size() - 1);
    lsm.removeListSelectionListener(this);
  }

  /**
   * Follows the table's model: a new model gives new, empty columns.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    if ("model".equals(evt.getPropertyName())) {
      TableModel oldModel = (TableModel) evt.getOldValue();
      TableModel newModel = (TableModel) evt.getNewValue();
      if (oldModel != null) {
        oldModel.removeTableModelListener(this);
      }
      if (newModel != null) {
        newModel.addTableModelListener(this);
        // A new model starts every column unselected, even when the column count is unchanged.
        setColumns(newModel.getColumnCount());
      }
    }
  }

  /**
   * Keeps one column per model column; columns are added or dropped at the end.
   */
  public void tableChanged(TableModelEvent e) {
    // Only the column count is read, so row inserts and deletes leave the row selections as they
    // are. For example, going from 3 to 5 columns appends two empty columns at 3 and 4, and going
    // back drops them from the end.
    TableModel tm = (TableModel) e.getSource();
    int count = tm.getColumnCount();
    while (count < listSelectionModels.size()) {
      removeColumn();
    }
    while (count > listSelectionModels.size()) {
      addColumn();
    }
  }

  public void valueChanged(ListSelectionEvent e) {
    // Returns -1 for a model no longer held, whose event is then dropped.
    int column = listSelectionModels.indexOf(e.getSource());
    if (column > -1) {
      fireValueChanged(e.getFirstIndex(), e.getLastIndex(), column, e.getValueIsAdjusting());
    }
  }

  public void addTableSelectionListener(TableSelectionListener l) {
    listenerList.add(TableSelectionListener.class, l);
  }

  public void removeTableSelectionListener(TableSelectionListener l) {
    listenerList.remove(TableSelectionListener.class, l);
  }

  protected void fireValueChanged(int firstIndex, int lastIndex, int column, boolean isAdjusting) {
    Object[] listeners = listenerList.getListenerList();
    TableSelectionEvent e = null;
    // Walks the pairs from last to first, as EventListenerList stores them. The event is built
    // once, and only if a listener exists.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TableSelectionListener.class) {
        if (e == null) {
          e = new TableSelectionEvent(this, firstIndex, lastIndex, column, isAdjusting);
        }
        ((TableSelectionListener) listeners[i + 1]).valueChanged(e);
      }
    }
  }
}
