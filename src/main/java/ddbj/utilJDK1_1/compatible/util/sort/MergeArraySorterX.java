package ddbj.utilJDK1_1.compatible.util.sort;

public class MergeArraySorterX	extends	MergeArraySorter	{


	protected	InsertionArraySorter	insertionSorter	=	new InsertionArraySorter();
	protected	int	threshold	=	10;


	//***************************************
	// Sorting
	//***************************************

	// ranges shorter than the threshold are sorted by insertion sort
	protected void	doSort(int fromIndex, int toIndex, Object[] array, Object[] temp, Comparator comparator)	{
		if(toIndex - fromIndex >= threshold)	{
			super.doSort(fromIndex, toIndex, array, temp, comparator);
		}else	{
			// ASCEND is passed because the comparator was already reversed for DESCEND.
			insertionSorter.sort(array, fromIndex, toIndex, comparator, SortDirection.ASCEND);
		}	//	if(toIndex)
	}	//	dosort


	// Threshold

	public void	setThreshold(int value)	{
		this.threshold	=	value;
	}	//	setThreshold

	public int	getThreshold()	{
		return(threshold);
	}	//	getThreshold


}	//	class MergeArraySorterX
