package ddbj.util.featuresort;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 複数候補なComparator を順次適用するためのComparator
 * 
 * 処理のポイント
 *  <ul>
 *  <li>addComparator() によって アプリケーション開発者が任意のComparator を追加可能
 *  <li>追加したComparator に対して順次compare() によるソートを行う
 *  </ul>
 */
public class CascadeComparator implements Comparator {
	
	//利用者はComparator を任意に追加することが可能
	protected ArrayList comparators = new ArrayList();
	
	public CascadeComparator() {
		
	}
	
	/**
	 * Order matters: comparators added earlier decide first, and later ones only break ties.
	 */
	public void addComparator(Comparator comp) {
		comparators.add(comp);
	}
	
	/**
	 * Comparator.compare()
	 * comparators にリストアップされたComparator の compare() を順次呼び出す
	 * 一つのComparator でも 0(同順位)以外を返した時点で、後続のComparator は呼ばれない。
	 * Comparator が全て同じ順位(0)を返した場合に比較した両者は同順位として返す。
	 */
	public int compare(Object o1, Object o2) {
		int result = 0;
		
		// The loop stops at the first non-zero result. With no comparators, every pair compares
		// equal (0).
		for(int i = 0; result == 0 && i < comparators.size(); i++) {
			Comparator current = (Comparator)comparators.get(i);
			result = current.compare(o1, o2);
		}
		
		return result;
	}
	
	/**
	 * object.equals()
	 * このComparator が、渡されたComparator と保持する Comparator の中身が同一か否か判定
	 */
	public boolean equals(Object o) {
		// Equal only when both hold equal comparators in the same order. hashCode is not
		// overridden to match.
		if(!(o instanceof CascadeComparator))
			return false;
		final CascadeComparator casCompo = (CascadeComparator)o;
		
		//wrapper size equals check
		if(this.comparators.size() != casCompo.comparators.size())
			return false;
		
		//contents equals check
		for(int i = 0; i < this.comparators.size(); i++) {
			if(!this.comparators.get(i).equals(casCompo.comparators.get(i)))
				return false;
		}
		
		return true;
	}
}
