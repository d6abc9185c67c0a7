/*
 * Vector counterpart of AbstractArraySorter. Each overload supplies bounds 0 to size-1, or the
 * stored default comparator and direction, and delegates to the abstract five-argument sort. The
 * defaults are BasicComparator and ASCEND until a setter replaces them.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

import java.util.Vector;

public abstract class AbstractVectorSorter	implements VectorSorter	{



	//***************************************
	// Constants and Variables
	//***************************************

	protected Comparator	defaultComparator	= createDefaultComparator();
	/**
	 * Set during field initialization through overridable methods, so an override runs before
	 * subclass fields exist.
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

	public Vector	sort(Vector v)	{
		// The upper bound is inclusive. An empty Vector gives the range 0 to -1, which sorts
		// nothing.
		return(sort(v, 0, v.size() - 1, defaultComparator, defaultDirection));
	}	//	sort


	public Vector	sort(Vector v, SortDirection direction)	{
		return(sort(v, 0, v.size() - 1, defaultComparator, direction));
	}	//	sort


	public Vector	sort(Vector v, Comparator comparator)	{
		return(sort(v, 0, v.size() - 1, comparator, defaultDirection));
	}	//	sort


	public Vector	sort(Vector v, Comparator comparator, SortDirection direction)	{
		return(sort(v, 0, v.size() - 1, comparator, direction));
	}	//	sort


	public Vector	sort(Vector v, int fromIndex, int toIndex)	{
		return(sort(v, fromIndex, toIndex, defaultComparator, defaultDirection));
	}	//	sort


	public Vector	sort(Vector v, int fromIndex, int toIndex, SortDirection direction)	{
		return(sort(v, fromIndex, toIndex, defaultComparator, direction));
	}	//	sort


	public Vector	sort(Vector v, int fromIndex, int toIndex, Comparator comparator)	{
		return(sort(v, fromIndex, toIndex, comparator, defaultDirection));
	}	//	sort


	/**
	 * Both bounds are inclusive. InsertionVectorSorter and MergeVectorSorter sort in place and
	 * return the Vector passed in.
	 */
	public abstract Vector	sort(Vector v, int fromIndex, int toIndex, Comparator comparator, SortDirection direction);


}	//	class AbstractVectorSorter
