/*
 * Static helpers that reshape search-result rows, each a Vector whose column 0 holds an accession
 * string. The two consolidate methods merge rows that match in their other columns, taking the
 * merged accessions from AccessionRange.consolidate. exfoliate splits each row's accession string
 * into one row for each point that AccessionRange.exfoliate returns. exchangeAllRows copies a row
 * set into a SearchResultsTableModel.
 */
package tsunami.srch_for_edit;

import ddbj.util.AccessionPoint;
import ddbj.util.AccessionRange;

import java.util.Vector;

import tsunami.util.ILevelInfo;

public final class SearchResultsProcesserBase implements ILevelInfo
{
	protected SearchResultsProcesserBase()
	{
	}

	/**
	 * consolidate entries which have SAME EntryStatus, DataflowStatus and applied account.
	 * 
	 * @return    consolidated entries
	 * @param rows        original set of entries before consolidation
	 * @see AccessionPoint
	 * @see AccessionRange
	 */
	static public Vector consolidate(Vector rows)
	{
		// Consumes rows: each pass takes the first remaining row, removes every later row whose
		// columns 1 to 3 equal it, and then removes the first row itself, so rows is empty on
		// return. Example: A1 (x,y,z), A2 (x,y,q), A3 (x,y,z) first groups A1 with A3, then leaves
		// A2 alone; the output keeps the order of first appearance.
		Vector retVect = new Vector(rows.size());

		while (rows.size() > 0)
		{
			Vector rowI = (Vector) rows.elementAt(0);
			Vector conAccession = new Vector(rows.size());
			conAccession.addElement(rowI.elementAt(0));

			for (int j = 1; j < rows.size() && rows.size() > 0; j++)
			{
				Vector rowJ = (Vector) rows.elementAt(j);

				if (rowI.elementAt(1).equals(rowJ.elementAt(1))
					&& rowI.elementAt(2).equals(rowJ.elementAt(2))
					&& rowI.elementAt(3).equals(rowJ.elementAt(3)))
				{
					conAccession.addElement(rowJ.elementAt(0));
					rows.removeElementAt(j);
					// Step back because the removal shifts the next row into index j.
					j--;
				}
			}

			// A single-row group is copied as is; a larger group yields one clone of its first row
			// per string that AccessionRange.consolidate returns, so the other columns come from
			// that first row.
			if (conAccession.size() > 1)
			{
				conAccession = AccessionRange.consolidate(conAccession);

				int conAccessionSize = conAccession.size();

				for (int k = 0; k < conAccessionSize; k++)
				{
					Vector conRow = (Vector) rowI.clone();
					conRow.setElementAt((String) conAccession.elementAt(k), 0); // Accession#
					retVect.addElement(conRow);
				}
			}
			else
			{
				retVect.addElement(rowI);
			}

			rows.removeElementAt(0);
		}

		return retVect;
	}

	/**
	 * consolidate entries which have SAME values in all columns except the accession
	 * 
	 * @return    consolidated entries
	 * @param rows        original set of entries before consolidation
	 * @see AccessionPoint
	 * @see AccessionRange
	 */
	static public Vector consolidate2(Vector rows)
	{
		Vector retVect = new Vector(rows.size());

		while (rows.size() > 0)
		{
			Vector rowI = (Vector) rows.elementAt(0);
			Vector conAccession = new Vector(rows.size());

			int columnSize = rowI.size();

			conAccession.addElement(rowI.elementAt(0));

			for (int j = 1; j < rows.size() && rows.size() > 0; j++)
			{
				Vector rowJ = (Vector) rows.elementAt(j);
				int col;

				// Null-aware comparison of every column except the accession; a break leaves col
				// below columnSize, so only a full run marks rowJ as matching.
				for (col = 1; col < columnSize; col++)
				{
					if (rowI.elementAt(col) != null)
					{
						if (!rowI.elementAt(col).equals(rowJ.elementAt(col)))
						{
							break;
						}
					}
					else
					{
						if (rowJ.elementAt(col) != null)
						{
							break;
						}
					}
				}

				if (col == columnSize)
				{
					// all cols are same...
					conAccession.addElement(rowJ.elementAt(0));
					rows.removeElementAt(j);
					j--;
				}
			}

			if (conAccession.size() > 1)
			{
				conAccession = AccessionRange.consolidate(conAccession);

				int conAccessionSize = conAccession.size();

				for (int k = 0; k < conAccessionSize; k++)
				{
					Vector conRow = (Vector) rowI.clone();
					conRow.setElementAt((String) conAccession.elementAt(k), 0); // Accession#
					retVect.addElement(conRow);
				}
			}
			else
			{
				retVect.addElement(rowI);
			}

			rows.removeElementAt(0);
		}

		return retVect;
	}

	static public Vector exfoliate(Vector rows)
	{
		int rowSize = rows.size();

		Vector retVect = new Vector(rowSize);

		for (int i = 0; i < rowSize; i++)
		{
			Vector row = (Vector) rows.elementAt(i);
			String acRange = ((String) row.elementAt(0));
			// Each AccessionPoint gets its own clone of the row, with the other columns copied
			// unchanged; an empty array adds no row for that input.
			AccessionPoint apoints[] = AccessionRange.exfoliate(acRange);

			for (int k = 0; k < apoints.length; k++)
			{
				Vector nrow = (Vector) row.clone();
				nrow.setElementAt(apoints[k].toString(), 0);
				retVect.addElement(nrow);
			}
		}

		return retVect;
	}

	static public void exchangeAllRows(Vector rows, SearchResultsTableModel rsSet)
	{
		// Locked on the model so other code synchronizing on it does not see a half-filled table.
		synchronized (rsSet)
		{
			// When rows is the model's own data vector, clearing the model first would empty the
			// source, so only an update notice is fired.
			if (rsSet.getDataVector() == rows)
			{
				rsSet.fireTableRowsUpdated(0, rsSet.getRowCount());
			}
			else
			{
				rsSet.removeAllRows();
				int size = rows.size();

				for (int i = 0; i < size; i++)
				{
					rsSet.addRow((Vector) rows.elementAt(i));
				}
			}
		}
	}
}
