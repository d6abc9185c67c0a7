/*
 * Sorts the elements of a FeatureSet by the smallest position in each element's location, using
 * the inherited getMinValue and swap, and returns them in a new FeatureSet.
 */
package tsunami.util2;

import tsunami.dblib.FeatureElm;
import tsunami.dblib.FeatureSet;

public class FeatureSetLocSorter extends LocSorter {

	FeatureElm[] elms = null;

public FeatureSetLocSorter(FeatureSet set){
		elms = parse(set);
	}

	private FeatureElm[] parse(FeatureSet set) {
		FeatureElm[] elms = null; 
		if(set != null && set.noe() > 0){
			elms = new FeatureElm[set.noe()];
			for(int i = 0; i < set.noe(); i++){
				elms[i] = (FeatureElm)set.getElement(i);
			}
		}
		return elms;
	}
	
	
	/**
	 * Returns null when the input set was null or empty. The sort is not stable, so elements with
	 * equal smallest positions may change order.
	 */
	public FeatureSet sortSet() {
		FeatureSet set = null;
		if(elms != null && elms.length > 0){
			quickSort(0,elms.length - 1);
			set = new FeatureSet();
			for(int i = 0; i < elms.length; i++){
				set.addElement(elms[i]);
			}
		}
		return set;
	}

	private void quickSort(int left, int right) {
    int l = left;
    int r = right;
    if (r > l) {
      FeatureElm mid = elms[(left + right) / 2];
      //　最小値でソート
      while ( l <= r ) {
    	  // An element whose location yields no position gets 999999999 from getMinValue and ends
    	  // up last.
    	  while((l < right) && getMinValue(elms[l].getLocation()) < getMinValue(mid.getLocation())) {
          l++;
        }
        while((r > left) && getMinValue(elms[r].getLocation()) >  getMinValue(mid.getLocation())) {
          r--;
        }
        if (l <= r) {
          swap(elms,l++,r--);
        }
      }
      if (left < r)
        quickSort(left,r);
      if (l < right)
        quickSort(l,right);
    }
	}

}
