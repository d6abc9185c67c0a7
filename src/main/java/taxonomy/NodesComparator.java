/*
 * Sorts nodes rows by the numeric tax id held as a string at index 0, putting null rows after all
 * others; rows with equal ids compare equal.
 */
package taxonomy;

import java.util.ArrayList;
import java.util.Comparator;

//utax_nodesの tax_id順ソート用のコンパレータークラス (nullは末尾)
class NodesComparator implements Comparator {

	private static final int TAXIDPOS = 0;

	public NodesComparator() {
	}

	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return 0;
		} else if (o1 == null) {
			return 1;
		} else if (o2 == null) {
			return -1;
		}

		ArrayList lis1 = (ArrayList) o1;
		ArrayList lis2 = (ArrayList) o2;

		// Parsed as int, so "10" follows "9".
		int sourcing_step1 = Integer.parseInt((String) lis1.get(TAXIDPOS));
		int sourcing_step2 = Integer.parseInt((String) lis2.get(TAXIDPOS));

		if (sourcing_step1 < sourcing_step2) {
			return -1;
		}
		if (sourcing_step1 > sourcing_step2) {
			return 1;
		}

		return 0;
	}
}
