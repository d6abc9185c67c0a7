/*
 * Orders EntryElm objects by ascending getAcId, placing null before non-null and non-EntryElm
 * objects before EntryElm objects.
 */
package tsunami.srch_for_comp;

import java.util.Comparator;

import tsunami.dblib.EntryElm;

/**
 * KeyIdのLongのソートための個別の実装を行います。
 */
public class EntryElmComparator implements Comparator {

	/**
	 * 前のものが大きい場合は1、同じものでは0、前のものが小さい場合は-1
	 */
	public int compare(Object o1, Object o2) {
		if(o1 == null && o2 == null){ return 0;}
		if(o1 == null && o2 != null){ return -1;}
		if(o1 != null && o2 == null){ return 1;}
		if(!(o1 instanceof EntryElm) && (o2 instanceof EntryElm)){ return -1;}
		if((o1 instanceof EntryElm) && !(o2 instanceof EntryElm)){ return 1;}
		EntryElm elm1 = (EntryElm)o1;
		EntryElm elm2 = (EntryElm)o2;
		// Only the sign of the id difference is returned, as -1, 0 or 1.
		long tmpdiff = (elm1.getAcId() - elm2.getAcId());
		if(tmpdiff < 0)
		{
			return -1;
		}
		else if(tmpdiff > 0)
		{
			return 1;
		}
		return 0;
	}
}
