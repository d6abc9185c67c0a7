/*
 * Contract for sorting Object arrays with an optional inclusive index range, comparator and
 * direction. Sorter-wide defaults are used for any of these left out.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public abstract interface ArraySorter	{


	//***************************************
	// Setting
	//***************************************

	public void	setDefaultComparator(Comparator comparator);
	public void	setDefaultDirection(SortDirection direction);


	//***************************************
	// Sorting
	//***************************************

	public Object[]	sort(Object[] array);
	public Object[]	sort(Object[] array, SortDirection direction);
	public Object[]	sort(Object[] array, Comparator comparator);
	public Object[]	sort(Object[] array, Comparator comparator, SortDirection direction);
	public Object[]	sort(Object[] array, int fromIndex, int toIndex);
	public Object[]	sort(Object[] array, int fromIndex, int toIndex, SortDirection direction);
	public Object[]	sort(Object[] array, int fromIndex, int toIndex, Comparator comparator);
	/**
	 * The method that does the work. Every other overload is defined in terms of it in
	 * AbstractArraySorter.
	 */
	public Object[]	sort(Object[] array, int fromIndex, int toIndex, Comparator comparator, SortDirection direction);


}	//	interface ArraySorter
