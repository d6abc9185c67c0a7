/*
 * Read-only table model for search results with four fixed columns; column 3 holds the charge
 * owner, and "-----" marks that there is none.
 */
package tsunami.srch_for_edit;

import javax.swing.table.DefaultTableModel;

final class SearchResultsTableModel extends DefaultTableModel
{
	private static final String[] column =
		{ "Accession#", "Entry Status", "Dataflow Status of Last Date", "Charge" };

	public SearchResultsTableModel()
	{
		super(column, 0);
	}

	public void removeAllRows()
	{
		while (getRowCount() > 0)
		{
			removeRow(0);
		}
	}

	public boolean isCellEditable(int param1, int param2)
	{
		return false;
	}

	public String getOwner(int row)
	{
		return (String) getValueAt(row, 3);
	}

	public void setCharge(String ac, int row)
	{
		if (row >= 0 && row < getRowCount())
		{
			setValueAt(ac, row, 3);
		}
	}

	public void setDisCharge(String ac, int row)
	{
		if (row >= 0 && row < getRowCount())
		{
			// Clears the charge only when the current owner equals ac; rows out of range are
			// ignored here and in setCharge.
			if (getValueAt(row, 3).equals(ac))
			{
				setValueAt("-----", row, 3);
			}
		}
	}

	public String getAccession(int row)
	{
		return (String) getValueAt(row, 0);
	}
}
