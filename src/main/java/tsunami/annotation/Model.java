package tsunami.annotation;

import javax.swing.table.DefaultTableModel;

class Model extends DefaultTableModel {
  
  /**
   * Create a new table model
   * 
   * @param data java.lang.Object[][]
   * @param columnNames java.lang.Object[]
   */
  public Model(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
  }
  
  /**
   * 常に false を返します。
   * 
   * 
   * @return boolean
   * @param   row the row whose value is to be queried
   * @param   column the column whose value is to be queried
   */
  public boolean isEditable(int row, int column) {
    // This is a separate method from isCellEditable, so it does not stop editing through JTable on
    // its own.
    return false;
  }
}
