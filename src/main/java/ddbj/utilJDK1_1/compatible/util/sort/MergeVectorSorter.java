/*
 * Merge sort over an inclusive Vector range. Each merge buffers its left half in temp and writes
 * results back with setElementAt.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

import java.util.Vector;

public class MergeVectorSorter	extends	AbstractVectorSorter	{


	//***************************************
	// Sorting
	//***************************************

	protected void	doSort(int fromIndex, int toIndex, Vector v, Object[] temp, Comparator comparator)	{
		if(fromIndex >= toIndex)	{
			return;
		}
		int	middle	=	(fromIndex + toIndex) /2;
		doSort(fromIndex, middle, v, temp, comparator);
		doSort(middle +1, toIndex, v, temp, comparator);
		int	i1	=	0;
		int	i2	=	middle +1;
		int	io	=	fromIndex;
		int	s1	=	middle - fromIndex +1;
		// Buffering the left half frees those slots to take merged output without losing unread
		// values.
		for(int i = 0; i < s1; i++)	{
			temp[i]	= v.elementAt(fromIndex + i);
		}	//	i(middle - fromIndex +1)
		while(i1 < s1 && i2 <= toIndex)	{
			Object	obj1	=	temp[i1];
			Object	obj2	=	v.elementAt(i2);
			// Ties favour the left half, so equal elements keep their order.
			if(comparator.compare(obj1, obj2) <= 0)	{
				v.setElementAt(obj1, io);
				i1++;
			}	else	{
				v.setElementAt(obj2, io);
				i2++;
			}	//	if
			io++;
		}	//	while(i)
		// Right-half remainders already sit at their final indices.
		while(i1 < s1)	{
			v.setElementAt(temp[i1], io);
			io++;
			i1++;
		}	//	while(i)
	}	//	dosort


	public Vector	sort(Vector v, int fromIndex, int toIndex, Comparator comparator, SortDirection direction)	{
		if(direction == SortDirection.ASCEND)	{
		}	else	{
			comparator	= new	ReverseComparator(comparator);
		}	//	if(Direction)
		// One slot more than half the range, enough for any left half. For 4 elements that is
		// 4/2+1 = 3, while s1 is at most 2.
		Object[]	temp	=	new	Object[(toIndex - fromIndex + 1) /2 +1];
		doSort(fromIndex, toIndex, v, temp, comparator);
		return(v);
	}	//	sort


}	//	class MergeVectorSorter
