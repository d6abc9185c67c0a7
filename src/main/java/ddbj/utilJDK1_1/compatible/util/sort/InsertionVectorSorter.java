/*
 * Insertion sort over an inclusive range of a Vector, using elementAt and setElementAt. Only
 * DESCEND reverses the comparator.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

import java.util.Vector;

public class InsertionVectorSorter	extends	AbstractVectorSorter	{


	//***************************************
	// Sorting
	//***************************************

	public Vector	sort(Vector v, int fromIndex, int toIndex, Comparator comparator, SortDirection direction)	{
		if(direction == SortDirection.DESCEND)	{
			comparator	= new	ReverseComparator(comparator);
		}
		for(int i = fromIndex +1; i <= toIndex; i++)	{
			Object	t	=	v.elementAt(i);
			int	j;
			// Strict > 0 leaves equal elements in their original relative order.
			for(j = i -1; j >= fromIndex && comparator.compare(v.elementAt(j), t) > 0; j--)	{
				v.setElementAt(v.elementAt(j), j +1);
			}	//	j
			v.setElementAt(t, j +1);
		}	//	i
		return(v);
	}	//	sort


}	//	class InsertionVectorSorter
