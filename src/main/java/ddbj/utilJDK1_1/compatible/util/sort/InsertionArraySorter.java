/*
 * Insertion sort over an inclusive array range. DESCEND wraps the comparator in ReverseComparator,
 * and any other direction sorts ascending.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public class InsertionArraySorter	extends	AbstractArraySorter	{


	//***************************************
	// Sorting
	//***************************************

	public Object[]	sort(Object[] array, int fromIndex, int toIndex, Comparator comparator, SortDirection direction)	{
		if(direction == SortDirection.DESCEND)	{
			comparator	= new	ReverseComparator(comparator);
		}
		for(int i = fromIndex +1; i <= toIndex; i++)	{
			Object	t	=	array[i];
			int	j;
			// The shift stops at an equal element because the test is strictly greater than zero,
			// so equal elements keep their order.
			for(j = i -1; j >= fromIndex && comparator.compare(array[j], t) > 0; j--)	{
				array[j +1]	= array[j];
			}	//	j
			array[j +1]	= t;
		}	//	i
		return(array);
	}	//	sort


}	//	class InsertionArraySorter
