/*
 * Orders FeatureRange objects by ascending start, with nulls last.
 */
package ddbj.util.featuresort;

import java.util.Comparator;

public class LocationComparator implements Comparator {
	/**
	 * このComparator が、渡されたComparator と比較後一致するか否かを判定
	 */
	public boolean equals(Object o) {
		return (o instanceof LocationComparator);
	}

	public int compare(Object o1, Object o2) {

		//どちらもnull の場合
		if (o1 == null && o2 == null)
			return 0;

		//null を後ろに
		if (o1 == null)
			return 1;
		if (o2 == null)
			return -1;

		FeatureRange feat1 = (FeatureRange) o1;

		int start1 = feat1.start;
		int end1 = feat1.end;

		FeatureRange feat2 = (FeatureRange) o2;

		int start2 = feat2.start;
		int end2 = feat2.end;

		int result = 0;

		//Start 番号で比較
		if (start1 < start2) {
			result = -1;
		} else if (start1 > start2) {
			result = 1;
		} else { //開始は同じ場合
			// When starts are equal, a descending range (start > end) precedes an ascending one.
			// Otherwise the larger end comes first, so 10..50 precedes 10..20.
			if (start1 < end1 && start2 > end2) {
				result = 1;
			} else if (start1 > end1 && start2 < end2) {
				result = -1;
			} else { //同種の場合
				if (end1 < end2) {
					result = 1;
				} else if (end1 > end2) {
					result = -1;
				}
			}
		}

		return result;
	}
}
