package ddbj.utilJDK1_1.compatible.util.sort;

import java.util.Vector;

public class MergeVectorSorterX	extends	MergeVectorSorter	{


	protected	InsertionVectorSorter	insertionSorter	=	new InsertionVectorSorter();
	protected	int	threshold	=	10;


	//***************************************
	// Sorting
	//***************************************

	// ranges shorter than the threshold are sorted by insertion sort
	protected void	doSort(int fromIndex, int toIndex, Vector v, Object[] temp, Comparator comparator)	{
		if(toIndex - fromIndex >= threshold)	{
			super.doSort(fromIndex, toIndex, v, temp, comparator);
		}	else	{
			// The comparator has already been reversed when needed, so ASCEND avoids reversing it
			// twice.
			insertionSorter.sort(v, fromIndex, toIndex, comparator, SortDirection.ASCEND);
		}	//	if(toIndex)
	}	//	dosort


	// Threshold

	public void	setThreshold(int value)	{
		this.threshold	=	value;
	}	//	setThreshold

	public int	getThreshold()	{
		return(threshold);
	}	//	getThreshold


}	//	class MergeVectorSorterX
