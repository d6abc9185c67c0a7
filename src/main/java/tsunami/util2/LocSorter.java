/*
 * Sorts location strings by their smallest position, using a quicksort that compares values from
 * getMinValue. getMinValue and getMaxValue parse a string with the ddbj Context and Loc parsers
 * and return 999999999 when no position parses, which puts such strings at the end. Subclasses
 * reuse them, together with swap, to sort other element types.
 */
package tsunami.util2;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.loc.LocFunctional;
import ddbj.utilJDK1_1.loc.LocMetrical;
import ddbj.utilJDK1_1.loc.LocReferencial;

public class LocSorter {

	private String[] sampleloclist = {
		"1..5",
		"1..5",
		"1..6",
		"1..7",
		"32..64",
		"234..567",
		"1..5",
		"123",
		"12345",
		"hladr",
		"Alu_rpt1",
		"J00193:hladr",
		"123ABC:234..567",
		"pos:clone3:100..200",
		"join(pos:clone3:100..200,aa:Phe)",
		"122..221",
		"<122..>221",
		"<122..(221.224)",
		"(122.133)",
		"(122.133)..221",
		"(122.133)..(204.221)",
		"(102.110)",
		"(201.202)",
		">234",
		"<234",
		">4126",
		"complement(334..356)",
		"complement(1034..(1122.1126))",
		"join(101..110,123..456)",
		"join(101..110,123..>456)",
		"join(101..110,complement(123..>456))",
		"AB001234:(108..202)",
		"108^202",
		"order(AB023630:(101..110),complement(123..> 456))",
		"order(AB023630:(101..110),complement(123..>456))",
		"101 ..110",
		"AB001234:(join(3..5, 10..20))",
		"AB001234:(join(3..5, 10..(20.22)))",
		"AB001234:(join(3..5, 10..20^22))",
		"join(4..1000, complement((2001.2003)..3000), " +
		"AB001234:(join(3..5, 10..20^22)))"
	};

	private String[] loclist = null;

	public LocSorter() {
		this((String[])null);
	}

	public LocSorter(String[] lists) {
		loclist = lists;
	}

	/**
	 * Sorts the array given to the constructor in place and returns that same array; with no array
	 * it returns null.
	 */
	public String[] sort() {
		if(loclist != null){
			quickSort(0,loclist.length - 1);
		}
		return loclist;
	}

	protected final int getMinValue(String string) {
		Context context = new Context(string);
		LocMetrical metrical = null;
		// Steps past leading parts that parse as referential or functional before looking for a
		// position.
		while( context.length() > 0 ) {
			Object referential;
			if ((referential = LocReferencial.parseReferencial(context)) != null || (referential = LocFunctional.parseFunctional(context)) != null) {
				context.skip();
			} else {
				break;
			}
		}
		while( context.length() > 0 ) {
			metrical = LocMetrical.parseMetrical(context);
			if ( metrical != null ) break;
			context.skip();
		}
		return metrical != null ? metrical.minValue() : 999999999;
	}

	protected final int getMaxValue(String string) {
		Context context = new Context(string);
		LocMetrical metrical = null;
		// referential や functional があっても max だけを返す
		while( context.length() > 0 ) {
			Object referential;
    		if((referential = LocReferencial.parseReferencial(context)) != null || (referential = LocFunctional.parseFunctional(context)) != null) {
        		context.skip();
      		} else {
				break;
			}
		}

		// Unlike getMinValue, this keeps scanning after a match, so the result comes from the last
		// position found in the string.
		while( context.length() > 0 ) {
			while( context.length() > 0 ) {
				LocMetrical parsed = LocMetrical.parseMetrical(context);
				if ( parsed != null ) { metrical = parsed; break; }
				context.skip();				
			}
			context.skip();
		}
		return metrical != null ? metrical.maxValue() : 999999999;
	}

	private void quickSort(int left, int right) {
		int l = left;
		int r = right;
		if (r > l) {
			// Partitions around the middle element's smallest position, and each comparison parses
			// both strings again.
			String mid = loclist[(left + right) / 2];
			while ( l <= r ) {
				while((l < right) && getMinValue(loclist[l]) < getMinValue(mid)) {
					l++;
				}
				while((r > left) && getMinValue(loclist[r]) >  getMinValue(mid)) {
					r--;
				}
				if (l <= r) {
					swap(loclist,l++,r--);
				}
			}
			if (left < r) {
				quickSort(left,r);
			}
			if (l < right) {
				quickSort(l,right);
			}
		}
	}

	/**
	 * Protected so subclasses can reorder their own arrays in the same quicksort scheme.
	 */
	protected final void swap(Object[] array, int i,int j) {
		Object tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}
}
