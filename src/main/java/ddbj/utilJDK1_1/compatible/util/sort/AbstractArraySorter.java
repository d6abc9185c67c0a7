/*
 * Base sorter over Object arrays. Every convenience overload fills in whole-array bounds or the
 * default comparator and direction, then delegates to the one abstract five-argument sort. The
 * defaults start as BasicComparator and ASCEND and can be replaced with the setters.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public abstract class AbstractArraySorter	implements ArraySorter	{



	//***************************************
	// Constants and Variables
	//***************************************

	protected Comparator	defaultComparator	= createDefaultComparator();
	/**
	 * These initializers call overridable methods while the base class is being built. An override
	 * therefore runs before the subclass's own fields are initialized and must not depend on them.
	 */
	protected SortDirection	defaultDirection	= getDefaultDirection();



	//***************************************
	// Getting
	//***************************************

	protected Comparator	createDefaultComparator()	{
		return(new	BasicComparator());
	}	//	createDefaultComparator


	protected SortDirection	getDefaultDirection()	{
		return(SortDirection.ASCEND);
	}	//	getDefaultDirection


	//***************************************
	// Setting
	//***************************************

	public void	setDefaultComparator(Comparator comparator)	{
		this.defaultComparator	= comparator;
	}	//	setDefaultComparator


	public void	setDefaultDirection(SortDirection direction)	{
		this.defaultDirection	= direction;
	}	//	setDefaultDirection


	//***************************************
	// Sorting
	//***************************************

	public Object[]	sort(Object[] array)	{
		// toIndex is inclusive, so the full range is 0 to length-1. An empty array gives -1, and
		// the range is empty.
		return(sort(array, 0, array.length -1, defaultComparator, defaultDirection));
	}	//	sort


	public Object[]	sort(Object[] array, SortDirection direction)	{
		return(sort(array, 0, array.length -1, defaultComparator, direction));
	}	//	sort


	public Object[]	sort(Object[] array, Comparator comparator)	{
		return(sort(array, 0, array.length -1, comparator, defaultDirection));
	}	//	sort


	public Object[]	sort(Object[] array, Comparator comparator, SortDirection direction)	{
		return(sort(array, 0, array.length -1, comparator, direction));
	}	//	sort


	public Object[]	sort(Object[] array, int fromIndex, int toIndex)	{
		return(sort(array, fromIndex, toIndex, defaultComparator, defaultDirection));
	}	//	sort


	public Object[]	sort(Object[] array, int fromIndex, int toIndex, SortDirection direction)	{
		return(sort(array, fromIndex, toIndex, defaultComparator, direction));
	}	//	sort


	public Object[]	sort(Object[] array, int fromIndex, int toIndex, Comparator comparator)	{
		return(sort(array, fromIndex, toIndex, comparator, defaultDirection));
	}	//	sort


	/**
	 * toIndex is inclusive. InsertionArraySorter and MergeArraySorter sort the range in place and
	 * return the same array they were given.
	 */
	public abstract Object[]	sort(Object[] array, int fromIndex, int toIndex, Comparator comparator, SortDirection direction);


}	//	class AbstractArraySorter
