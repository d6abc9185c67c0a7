package tsunami.secondaryentrymanager;

import java.util.Comparator;

import tsunami.secondaryentrymanager.dao.SecEntryManager;

/**
 * Orders SecEntryManager objects by create date, then primary accession; nulls sort first.
 */
public class SecondaryEntryManagerComparator implements Comparator {
	
/**
 * 2つのObjectを比較します。<br>
 * いずれの Object もnullのときは0を返し、aの方がnullの場合は-1、bの方がnullの場合は1
 * を返します。<br>
 * いずれの Object もnullでない場合は、「作成日」「プライマリアクセッション」
 * の順番で比較していきます。<br>
 * 
 * @param a 比較される一つの Object
 * @param b 比較する一つの Object
 */
	public int compare(Object a, Object b) {
		int ret = 0;
		
		if(a == null && b == null){
			ret = 0;
		} else if(a == null && b != null){
			ret = -1;
		} else if(a!= null && b == null){
			ret = 1;
		} else {
			ret = doCompare(a,b);
		}
		
		return ret;
	}
	
/**
 * 2つのObjectを比較して、各々で大小どちらが大きいかを判定します。<br>
 * いずれの Object もnullでない場合に呼ばれるこのメソッドでは、「作成日」「プライマリ
 * アクセッション」の順番で比較していきます。
 * 
 * @param a 比較される一つの Object
 * @param b 比較する一つの Object
 */
	private int doCompare(Object a, Object b) {
		int ret = 0;
		
		SecEntryManager seA = (SecEntryManager)a;
		SecEntryManager seB = (SecEntryManager)b;
		
		// Throws NullPointerException if either create date is null, and ClassCastException if an
		// argument is not a SecEntryManager.
		ret = seA.getCreateDate().compareTo(seB.getCreateDate());
		
		if(0 == ret) {
			// Equal dates fall back to primary accession, so equal-date entries still sort in a
			// stable, repeatable order.
			ret = seA.getpAccession().compareTo(seB.getpAccession());
		}
		
		return ret;
	}

	/**
	 * All instances are stateless and order the same way, so any two count as equal; hashCode is
	 * left as Object's.
	 */
	public boolean equals(Object obj) {
		return obj instanceof SecondaryEntryManagerComparator;
	}
}
