/*
 * Top-down merge sort over an inclusive array range. Only the left half of each merge is copied
 * out, into a shared temp array sized for the largest left half.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public class MergeArraySorter	extends	AbstractArraySorter	{


	//***************************************
	// Sorting
	//***************************************

	protected void	doSort(int fromIndex, int toIndex, Object[] array, Object[] temp, Comparator comparator)	{
		if(fromIndex >= toIndex)	{
			return;
		}
		int	middle	=	(fromIndex + toIndex) /2;
		doSort(fromIndex, middle, array, temp, comparator);
		doSort(middle +1, toIndex, array, temp, comparator);
		int	i1	=	0;
		int	i2	=	middle +1;
		int	io	=	fromIndex;
		int	s1	=	middle - fromIndex +1;
		// The left half goes to temp so that merged output written from fromIndex cannot overwrite
		// left elements not yet read.
		System.arraycopy(array, fromIndex, temp, 0, s1);
		while(i1 < s1 && i2 <= toIndex)	{
			Object	obj1	=	temp[i1];
			Object	obj2	=	array[i2];
			// On a tie the left element is taken first, which keeps the sort stable.
			if(comparator.compare(obj1, obj2) <= 0)	{
				array[io]	=	obj1;
				i1++;
			}	else	{
				array[io]	=	obj2;
				i2++;
			}	//	if
			io++;
		}	//	while(i)
		// Leftover right-half elements are already in their final positions, so only the rest of
		// temp is copied back.
		while(i1 < s1)	{
			array[io]	= temp[i1];
			io++;
			i1++;
		}	//	while(i)
	}	//	dosort


	public Object[]	sort(Object[] array, int fromIndex, int toIndex, Comparator comparator, SortDirection direction)	{
		// Any direction other than ASCEND, null included, reverses the comparator.
		if(direction == SortDirection.ASCEND)	{
		}	else	{
			comparator	= new	ReverseComparator(comparator);
		}	//	if(Direction)
		// The largest left half is ceil(n/2). For range 0..4, n is 5, middle is 2 and s1 is 3, and
		// temp gets 5/2+1 = 3 slots.
		Object[]	temp	=	new	Object[(toIndex - fromIndex + 1) /2 +1];
		doSort(fromIndex, toIndex, array, temp, comparator);
		return(array);
	}	//	sort


}	//	class MergeArraySorter
