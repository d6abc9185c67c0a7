/*
 * Two-value direction constant with a private constructor, so ASCEND and DESCEND are its only
 * instances and the sorters compare against them with ==.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public	class SortDirection	{


	//***************************************
	// Static Constants and Variables
	//***************************************

	public static	final SortDirection	ASCEND	= new SortDirection();
	public static	final SortDirection	DESCEND	= new SortDirection();


	//***************************************
	// Constructing
	//***************************************

	private SortDirection()	{
	}	//	SortDirection

}	//	class SortDirection
