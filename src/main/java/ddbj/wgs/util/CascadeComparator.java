/*
 * Comparator that chains other comparators in the order they were added, so each pair is decided
 * by the first comparator that finds the two objects unequal.
 */
package ddbj.wgs.util;

import java.util.ArrayList;
import java.util.Comparator;

public class CascadeComparator implements Comparator {
	
	protected ArrayList comparators = new ArrayList();
    
	public void addComparator(Comparator c){
		comparators.add(c);
	}
	
	public int compare(Object obj1, Object obj2) {
		int ret = 0;
		// Stops at the first non-zero result; with no comparators, every pair compares as 0.
		for (int i = 0; ret == 0 && i < comparators.size(); i++) {
			ret = ((Comparator)comparators.get(i)).compare(obj1, obj2);
		}
		return ret;
	}
	
	/**
	 * Equal only to another CascadeComparator holding equal comparators in the same order.
	 */
	public boolean equals(Object obj){
		if (obj instanceof CascadeComparator) {
			CascadeComparator cc = (CascadeComparator)obj;
			if (comparators.size() == cc.comparators.size()) {
				for (int i = 0; i < comparators.size(); i++) {
					if (comparators.get(i).equals(cc.comparators.get(i))) {
						continue;
					} else {
						return false;
					}
				}
				
			} else {
				return false;
			}
		} else {
			
			return false;
		}
		return true;
	}
}
