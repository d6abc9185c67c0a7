/*
 * Three-way comparison returning negative, zero or positive, used by every sorter here.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public abstract interface Comparator	{


	//***************************************
	// Comparing
	//***************************************

	public abstract int	compare(Object obj1, Object obj2);


}	//	interface Comparator
