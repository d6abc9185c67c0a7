/*
 * Comparator that reverses another one by swapping the arguments it passes on. The sorters use it
 * to turn a descending request into an ascending sort.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public class ReverseComparator	implements Comparator	{


	//***************************************
	// Constants and Variables
	//***************************************

	protected Comparator comparator	= null;


	//***************************************
	// Constructing
	//***************************************

	public ReverseComparator()	{
	}	//	ReverseComparator


	public ReverseComparator(Comparator comparator)	{
		this.comparator	= comparator;
	}	//	ReverseComparator


	//***************************************
	// Setting
	//***************************************

	public void	setComparator(Comparator comparator)	{
		this.comparator	= comparator;
	}	//	setComparator


	//***************************************
	// Comparing
	//***************************************

	public int	compare(Object obj1, Object obj2)	{
		// Swapping the arguments negates the sign of the wrapped result. If the wrapped comparator
		// gives -1 for (1, 2), this gives 1.
		return(comparator.compare(obj2, obj1));
	}	//	compare


}	//	class ReverseComparator
