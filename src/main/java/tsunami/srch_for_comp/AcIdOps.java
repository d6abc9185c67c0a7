package tsunami.srch_for_comp;

/**
 * This class is for just AC_ID(long[]) calculation.
 */
public class AcIdOps extends EntrySetOps{

	/**
	 * Removes consecutive duplicates from a sorted array.
	 */
	protected static long[] unique(long[] ac_ids) {
		// An empty array comes back unchanged rather than as a fresh copy.
		if(ac_ids.length == 0){
			return ac_ids;
		}
		int count = 1;
		for(int i=1; i<ac_ids.length; i++){
			if(ac_ids[i-1] != ac_ids[i]){
				count++;
			}
		}
		// With no duplicates the same array instance is returned, not a copy.
		if(count == ac_ids.length){
			return ac_ids;
		}
		long[] d = new long[count];
		int n = 0;
		d[n++] = ac_ids[0];
		for(int i=1; i<ac_ids.length; i++){
			if(ac_ids[i-1] != ac_ids[i]){
				d[n++] = ac_ids[i];
			}
		}
		return d;
	}

	/**
	 * Merges two sorted arrays into their union.
	 */
	protected static long[] uniteOr(long[] a, long[] b) {
		// Sized for the worst case of no overlap, then trimmed to the used length.
		long[] c = new long[a.length + b.length];
		int ia = 0;
		int ib = 0;
		int ic = 0;

		while(ia < a.length && ib < b.length){
			// Ordering relies on the subtraction sign, which holds while the difference does not
			// overflow a long.
			long gap = a[ia] - b[ib];
			if(gap == 0){
				c[ic++] = a[ia++];
				ib++;
				continue;
			}
			else if(gap < 0){
				c[ic++] = a[ia++];
				continue;
			}
			else if(gap > 0){
				c[ic++] = b[ib++];
				continue;
			}
			else {
				throw new RuntimeException ("Unbelievable ! : " + gap);
			}
		}
		while(ia < a.length){
			c[ic++] = a[ia++];
		}
		while(ib < b.length){
			c[ic++] = b[ib++];
		}
		c = trim(c, ic);
		return c;
	}

	/**
	 * Returns the first arraysize elements of a.
	 */
	public static long[] trim(long[] a, int arraysize) {
		// The same array is returned when no trimming is needed.
		if(arraysize == a.length){
			return a;
		}
		long[] tmp = new long[arraysize];
		for(int i=0; i<tmp.length; i++){
			tmp[i] = a[i];
		}
		return tmp;
	}

	/**
	 * Intersection of two sorted arrays.
	 */
	protected static long[] uniteAnd(long[] a, long[] b) {
		// The intersection can never exceed the shorter input, so this buffer is larger than
		// needed and is trimmed afterwards.
		long[] c = new long[a.length + b.length];
		int ia = 0;
		int ib = 0;
		int ic = 0;

		while(ia < a.length && ib < b.length){
			long gap = a[ia] - b[ib];
			if(gap == 0){
				c[ic++] = a[ia++];
				ib++;
				continue;
			}
			else if(gap < 0){
				ia++;
				continue;
			}
			else if(gap > 0){
				ib++;
				continue;
			}
			else {
				throw new RuntimeException ("Unbelievable ! : " + gap);
			}
		}
		c = trim(c, ic);
		return c;
	}

	/**
	 * Elements of a that are not in b; both arrays sorted.
	 */
	protected static long[] uniteNot(long[] a, long[] b) {
		// Duplicates are dropped so that one match in b removes only its one copy from a.
		a = unique(a);
		b = unique(b);
		long[] c = new long[a.length + b.length];
		int ia = 0;
		int ib = 0;
		int ic = 0;
		while(ia < a.length && ib < b.length){
			long gap = a[ia] - b[ib];
			if(gap == 0){
				ia++;
				ib++;
				continue;
			}
			else if(gap < 0){
				c[ic++] = a[ia++];
				continue;
			}
			else if(gap > 0){
				ib++;
				continue;
			}
			else {
				throw new RuntimeException ("Unbelievable ! : " + gap);
			}
		}
		while(ia < a.length){
			c[ic++] = a[ia++];
		}
		c = trim(c, ic);
		return c;
	}

	/**
	 * Combines two sorted arrays: 1 = OR, 2 = AND, anything else = NOT.
	 */
	public static long[] unite(long[] a, long[] b, int condition) {
		// Duplicates are dropped before a and b reach the set operations.
		a = unique(a);
		b = unique(b);
		long[] d = null;
		if(condition == UNION_OR){
			d = uniteOr(a, b);
		}
		else if(condition == UNION_AND){
			d = uniteAnd(a, b);
		}
		else { // NOT
			d = uniteNot(a, b);
		}
		return d;
	}
}
