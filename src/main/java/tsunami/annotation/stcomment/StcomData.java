package tsunami.annotation.stcomment;

/**
 * StcomTable data mapping.
 *
 */
public class StcomData {
	private Object[][] data = null;//collect data

	/**
     * Constructor. from text data.
     * @param importData text data
     * @param separator character
     */
	public StcomData(String importData, String separator) {
		// Splitting on "\n" drops trailing empty lines, and a lone "\r" from CRLF text stays on
		// each line until trim.
		String[] lines = importData.split("\n");
		data = new Object[lines.length][];
		setData(lines, separator);
	}
	
	/**
     * Constructor. from table model.
     * @param stcomTableModel StcomTableModel
     */
	public StcomData(StcomTableModel stcomTableModel) {
		data = new Object[stcomTableModel.getRowCount()][];
		setDataMoldel(stcomTableModel);
	}

	/**
     * data mapping from table model data.
     * @param stcomTableModel StcomTableModel
     */
	private void setDataMoldel(StcomTableModel stcomTableModel){
		for (int i = 0; i < stcomTableModel.getRowCount(); i++) {
			// Column 0 is the row number and is left out, so each row holds only Name and Value.
			String[] data = new String[stcomTableModel.getColumnCount() - 1];
			for(int j = 1; j < stcomTableModel.getColumnCount(); j++) {
				// A null cell value throws here.
				data[j - 1] = stcomTableModel.getValueAt(i, j).toString().trim();
			}
		    this.data[i] = data;
		}
	}
	
	/**
	 * data mapping from import data.
	 * @param lines String[]
	 * @param separator character
	 */
	private void setData(String[] lines, String separator){
		for (int i = 0; i < lines.length; i++) {
			String[] data = {"",""};
			if(lines[i].length() == 0){
				this.data[i] = data;
				continue;
			}
			// The separator is a regular expression, so "|" or "." must be escaped by the caller.
			// Fields past the second are dropped.
			String[] line = lines[i].split(separator);
			if(line.length > 0 && line[0].length() > 0)data[0] = line[0].trim();
			if(line.length > 1 && line[1].length() > 0)data[1] = line[1].trim();
			this.data[i] = data;
		}
	}

	/**
     * get data method.
     * @return Object[][]
     */
	public Object[][] getData(){
		return data;
	}
	
	/**
	 * export data.
	 * @param separator character
	 * @return String
	 */
	public String getDataStr(String separator){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < data.length; i++){
			// Each row is preceded by a newline, so the result starts with "\n" when there is at
			// least one row.
			sb.append("\n");
			for(int j = 0; j < data[i].length; j++){
				if(j > 0)sb.append(separator);
				sb.append(data[i][j]);
			}
		}
		return sb.toString();
	}
}
