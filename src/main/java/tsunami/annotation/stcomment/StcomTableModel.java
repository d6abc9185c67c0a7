package tsunami.annotation.stcomment;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

/**
 * Stcom Table setup.
 * 
 */
@SuppressWarnings("serial")
public class StcomTableModel extends DefaultTableModel {
	private int number = 1;
    
    public static final String N_HEADER = "Name";
	public static final String V_HEADER = "Value";
	public static final String No_HEADER = "No.";

	private static final ColumnContext[] columnArray = {
		new ColumnContext(No_HEADER,	Integer.class, false),
		new ColumnContext(N_HEADER,		String.class, true),
		new ColumnContext(V_HEADER,		String.class, true),
	};
	
    /**
     * add Data on the table.
     * @param data Object[][]
     */
	public void addData(Object[][] data){
		// Numbering restarts at 1 for each call, even when rows are already in the table.
		number = 1;
		ArrayList<Object> aal = new ArrayList<Object>();
		for(int i = 0; i < data.length; i++){
			// The row number is prepended so the row matches the No., Name, Value columns.
			aal.add(new Integer(number));
			aal.addAll(Arrays.asList(data[i]));
			super.addRow(aal.toArray());
			number++;
			aal.clear();
		}
	}
	
	/**
     * insert row on the table.
     * @param col0 Name
     * @param col1 Value
     * @param index insert index
     */
	public void insertRow(String col0, String col1, int index){
		// The number is the next counter value, not the row position, so inserted rows can be
		// numbered out of order.
		super.insertRow(index, new Object[] { new Integer(number), col0, col1 });
		number++;
	}
	
	/**
     * cell editable ?
     * @param row int
     * @param column int
     * @return boolean
     */
    public boolean isCellEditable(int row, int column) {
		// Only Name and Value are editable; the No. column is fixed.
		return columnArray[column].isEditable;
	}
	
    /**
     * getColumnClass.
     * @param columnIndex column place
     * @return Class
     */
	public Class getColumnClass(int columnIndex) {
		return columnArray[columnIndex].columnClass;
	}
	
	/**
     * getColumnCount.
     * @return int
     */
	public int getColumnCount() {
		return columnArray.length;
	}
	
	/**
     * getColumnName.
     * @param column column place
     * @return String
     */
	public String getColumnName(int column)
	{
		return columnArray[column].columnName;
	}
	
	/**
     * clear data on the table.
     */
	public void clearAllRows(){
		// The counter is not reset here; addData resets it on its next call.
		super.setRowCount(0);
	}

	/**
	 * inner class.
	 */
	private static class ColumnContext {
		public final String columnName;//Column Name
		public final Class columnClass;//Column Class
		public final boolean isEditable;//Column Editable
		
		/**
	     * Constructor.
	     * @param columnName column name
	     * @param columnClass column class
	     * @param isEditable boolean
	     */
		public ColumnContext(String columnName, Class columnClass, boolean isEditable ){
			this.columnName = columnName;
			this.columnClass = columnClass;
			this.isEditable = isEditable;
		}
	}
}
