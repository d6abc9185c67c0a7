/*
 * Orders names rows, each a list of strings with a numeric tax id at index 0, the name at 1 and
 * the name class at 3, using a table that maps name classes to Integer ranks. Rows compare by
 * numeric tax id, then by class rank, then by class text, then by name text.
 */
package taxonomy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;

class NamesComparator implements Comparator {

	/* taxonomy_names : TaxID */
	private static final int TAXIDPOS = 0;

	/* taxonomy_names : Name */
	private static final int NAMEPOS = 1;

	/* taxonomy_names : NameClass */
	private static final int NAMECLASSPOS = 3;

	private Hashtable priHash = null;

	public NamesComparator(Hashtable priHash) {
		this.priHash = priHash;
		return;
	}

	public int compare(Object o1, Object o2) {
		// TAXIDの数値順
		// priHashのハッシュテーブルの値の数値順
		// NameClassの辞書順
		// Nameの辞書順
		// という順番に比較する

		ArrayList lis1 = (ArrayList) o1;
		ArrayList lis2 = (ArrayList) o2;

		/*taxid compare*/
		int t1 = Integer.parseInt((String) lis1.get(TAXIDPOS));
		// Compared as numbers, so "9606" comes before "10090", which a string compare would
		// reverse; a non-numeric id throws NumberFormatException.
		int t2 = Integer.parseInt((String) lis2.get(TAXIDPOS));

		if (t1 < t2) {
			return -1;
		}
		if (t1 > t2) {
			return 1;
		}

		/*ht lookup*/

		String cl1 = (String) lis1.get(NAMECLASSPOS);
		String cl2 = (String) lis2.get(NAMECLASSPOS);

		Integer lo1 = (Integer) priHash.get(cl1);
		Integer lo2 = (Integer) priHash.get(cl2);

		// A class missing from priHash gets 200, so a class ranked 1 sorts before an unlisted one.
		int pri1 = 200;
		int pri2 = 200;
		if (lo1 != null) {
			pri1 = lo1.intValue();
		}
		if (lo2 != null) {
			pri2 = lo2.intValue();
		}

		/*pri compare*/
		if (pri1 < pri2) {
			return -1;
		}
		if (pri1 > pri2) {
			return 1;
		}

		/*nameclass compare*/
		int cl = cl1.compareTo(cl2);

		if (cl != 0) {
			return cl;
		}

		/*name compare & return*/
		return ((String) lis1.get(NAMEPOS)).compareTo((String) lis2.get(NAMEPOS));
	}
}
