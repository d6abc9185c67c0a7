/*
 * Static entry points that sort through the threshold merge sorters and do binary search over
 * sorted arrays or Vectors with a caller-supplied Comparator.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

import java.util.Vector;

public class Arrays	{

	public static	Object[]	sort(Object[] array, Comparator comparator, SortDirection direction)	{
		return(new	MergeArraySorterX().sort(array, comparator, direction));
	}	//	sort

	public static	Vector	sort(Vector v, Comparator comparator, SortDirection direction)	{
		return(new	MergeVectorSorterX().sort(v, comparator, direction));
	}	//	sort

	/**
	 * The array must be sorted ascending by the same comparator. When equal elements exist, any
	 * one of their indices may be returned.
	 */
	public static	int	binarySearch(Object[] array, Object obj, Comparator comparator){
		int	low	=	0;
		int	high	=	array.length -1;
		while(low <= high)	{
			int	middle	=	(low + high) / 2;
			int	d	=	comparator.compare(array[middle], obj);
			if(d < 0)	{
				low	=	middle +1;
			}	else if(d > 0)	{
				high	=	middle -1;
			}else	{
				return(middle);
			}	//	if(d)
		}	//	while(low)
		// A miss returns -(insertion point + 1). Searching [1,3,5] for 4 moves low to 2 and high
		// to 1, so it returns -3.
		return(-(low +1));
	}	//	binarySearch(Object[],*)

	/**
	 * Same search over a Vector, with the same sorted-order precondition.
	 */
	public static	int	binarySearch(Vector v, Object obj, Comparator comparator){
		int	low	=	0;
		int	high	=	v.size() -1;
		while(low <= high)	{
			int	middle	=	(low + high) / 2;
			int	d	=	comparator.compare(v.elementAt(middle), obj);
			if(d < 0)	{
				low	=	middle +1;
			}	else if(d > 0)	{
				high	=	middle -1;
			}else	{
				return(middle);
			}	//	if(d)
		}	//	while(low)
		return(-(low +1));
	}	//	binarySearch(Vector,*)

}	//	class Arrays
