package tsunami.annotation;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import tsunami.dblib.IConnector;

public class MultiFeaturePanelTable extends JTable {

  protected TableSelectionModel tableSelectionModel;
    
  /**
   * 
   * MultiFeaturePanelTable constructor comment.
   * @param dm javax.swing.table.TableModel
   * @param newConnector tsunami.dblib.IConnector
   */
  public MultiFeaturePanelTable(TableModel dm, IConnector newConnector) {
    super(dm);
    // The selection model must exist before the UI is installed, because the UI reads it on every
    // click.
    createDefaultTableSelectionModel();
    setUI(new MultiFeaturePanelUI(newConnector));
  }
  
  /**
   * 
   * isCellSelected(int, int) をオーバライドします。
   * 
   * 
   * @return boolean
   * @param row int
   * @param column int
   */
  public boolean isCellSelected(int row, int column) {
    // The cast fails with a ClassCastException if a cell holds a value that is not a String.
    String val = (String)getValueAt(row, column);
    int modelColumn = 0;
    // Empty or null cells always count as unselected, whatever the selection model holds.
    if (val == null || val.equals("")) {
      return false;
    } else {
      modelColumn = convertColumnIndexToModel(column);
      // The selection model is keyed by model column, so a user reordering columns does not move
      // the selection.
      return tableSelectionModel.isSelected(row, modelColumn);
    }
  }
  
  /**
   * 
   * デフォルトの TableSelectionModel を生成して設定します。
   * 
   */
  public void createDefaultTableSelectionModel() {
    setTableSelectionModel(new TableSelectionModel());
  }
  
  /**
   * @param newTableSelectionModel tsunami.annotation.TableSelectionModel
   */
  public void setTableSelectionModel(TableSelectionModel newTableSelectionModel) {
    if (newTableSelectionModel == null) {
      throw new IllegalArgumentException("Cannot set a null TableSelectionModel");
    }
    
    TableSelectionModel oldValue = tableSelectionModel;
    tableSelectionModel = newTableSelectionModel;
    // The column count is fixed here, so columns added to the table later are not known to the
    // selection model.
    tableSelectionModel.setColumns(getColumnModel().getColumnCount());
    
    
    // ここで TableSelectionModelが TableModel の変化を取得できるようにする。
    getModel().addTableModelListener(newTableSelectionModel);
    
    if (oldValue != null) {
      removePropertyChangeListener(oldValue);
    }
    addPropertyChangeListener(newTableSelectionModel);
    
    firePropertyChange("tableSelectionModel", oldValue, newTableSelectionModel);
  }
  
  /**
   * @return tsunami.annotation.TableSelectionModel
   */
  public TableSelectionModel getTableSelectionModel() {
    return tableSelectionModel;
  }
  
  /**
   * 
   * getSelectedRows() をオーバライドします。
   * 
   * 
   * @return int[]
   */
  public int[] getSelectedRows() {
    // A row is listed once if any of its cells is selected; the inner break stops duplicates.
    Vector vec = new Vector();
    //全ての行
    int rows = getRowCount();
    //全ての列
    int cols = getColumnCount();
    //各行に対して、
    for(int i = 0; i < rows; i++) {
      //各列に対して
      for(int j = 0; j < cols; j++) {
        //セルが選択されているか
        if(isCellSelected(i, j)) {
          vec.addElement(new Integer(i));
          break;
        }//if(isCellSelected(i, j))
      }//for(int j = 0; j < cols; j++)
    }//for(int i = 0; i < rows; i++)
    return FQutility.vecToIntArray(vec);
  }
  
}
