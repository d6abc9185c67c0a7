/*
 * Default ordering: nulls sort first, two Numbers compare by double value, and everything else
 * compares by toString text.
 */
package ddbj.utilJDK1_1.compatible.util.sort;

public class BasicComparator	implements Comparator	{
	public BasicComparator()	{
	}


	public int	compare(Object obj1, Object obj2)	{
		if(obj1 == null || obj2 == null)	{
			if(obj1 == null && obj2 != null)	{
				return(-1);
			}	else if(obj1 != null && obj2 == null)	{
				return(1);
			}	//	if()
			return(0);
		}	//	if(obj1)
		// Only a pair of Numbers compares numerically. Integer 10 against String "9" compares as
		// text, so 10 sorts first.
		if(obj1 instanceof Number && obj2 instanceof Number)	{
			double	diff	=	((Number)obj1).doubleValue() - ((Number)obj2).doubleValue();
			return(diff < 0 ? -1 : (diff > 0 ? 1 : 0));
		}	//	if(instanceof)
		return(obj1.toString().compareTo(obj2.toString()));
	}	//	compare
}	//	class BasicComparator
