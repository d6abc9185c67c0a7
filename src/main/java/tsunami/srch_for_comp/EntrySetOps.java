/*
 * Builds the union or intersection of two EntrySets by copying each into a list, sorting it with
 * EntryElmComparator and dropping adjacent duplicates, then merging the two sorted lists and
 * rebuilding an EntrySet from the result. unite is the public entry point and does the sorting and
 * de-duplication that uniteOr and uniteAnd rely on, since both merge by walking the lists in step.
 */
package tsunami.srch_for_comp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tsunami.dblib.EntrySet;
import tsunami.dblib.anonym.AnonymElm;

/**
 * Entry ベースでの集合演算を行うクラスです。<br>
 */
public class EntrySetOps {
    public static final int UNION_OR = 1;
    public static final int UNION_AND = 2;
    public static final int UNION_NOT = 3;

    /**
     * @return 引数のEntrySetのElementを取り出したArrayList
     */
    protected static ArrayList toArrayList(EntrySet es) {
	// The capacity is preset to the element count, and elements are copied in index order.
	ArrayList list = new ArrayList(es.noe());
	for (int i=0;i<es.noe();i++){
	    list.add(es.getElement(i));
	}
	return list;
    }

    /**
     * @return 引数のArrayListからEntrySetを作成する
     */
    protected static EntrySet fromArrayList(ArrayList list) {
	EntrySet es = new EntrySet();
	for (int i=0; i<list.size(); i++) {
	    // Each element is cast to AnonymElm, so a list holding any other type throws
	    // ClassCastException.
	    es.addElement((AnonymElm)list.get(i));
	}
	return es;
    }

    /**
     * 引数リストから、順序関係が等しい連続した要素を除く
     */
    protected static void unique(ArrayList l, Comparator c) {
	if (l.size() == 0) return;

	Object prevObj = null;
	Object newObj = null;
	// Walks backwards so that removing index i does not shift the elements still to be checked.
	// Only neighbours are compared, so all duplicates go only if the list is already sorted by the
	// same comparator; for example, [a,a,b] gives i=2 (b vs a, kept) and i=1 (a vs a, removed),
	// leaving [a,b].
	for (int i=l.size()-1;i>=1;i--) {
	    prevObj = l.get(i-1);
	    newObj = l.get(i);
	    if (c.compare(newObj,prevObj) == 0) {
		l.remove(i);
	    }
	}

    }

    /**
     * 二つのソート済みArrayListにつき、orをとってArrayListで返す
     */
    protected static ArrayList uniteOr(ArrayList l1, ArrayList l2) {
	ArrayList sl = new ArrayList();
	EntryElmComparator comp = new EntryElmComparator();
	int i1,i2, el_comp;
	i1 = i2 = 0;
	// Standard merge step: the side holding the smaller element is emitted and advanced, and equal
	// elements are emitted once, taken from l1. For example, [1,3] and [2,3] give 1,2,3.
	while(i1<l1.size() && i2<l2.size()) {
	    Object o1 = l1.get(i1);
	    Object o2 = l2.get(i2);
	    el_comp = comp.compare(o1,o2);
	    if (el_comp == 0) {
		sl.add(o1);
		i1++;i2++;
		continue;
	    }
	    else if (el_comp < 0) {
		sl.add(o1);
		i1++;
		continue;
	    }
	    else if (el_comp > 0) {
		sl.add(o2);
		i2++;
		continue;
	    }
	    else {
		throw new RuntimeException("Unbelievable ! : " + el_comp);
	    }
	}
	// Once one list is exhausted, the rest of the other is appended unchanged; at most one of
	// these two loops adds anything.
	for(;i1<l1.size();i1++) sl.add(l1.get(i1));
	for(;i2<l2.size();i2++) sl.add(l2.get(i2));
	return sl;
    }

    /**
     * 二つのソート済みArrayListにつき、andをとってArrayListで返す
     */
    protected static ArrayList uniteAnd(ArrayList l1, ArrayList l2) {
	ArrayList sl = new ArrayList();
	EntryElmComparator comp = new EntryElmComparator();
	int i1,i2, el_comp;
	i1 = i2 = 0;
	// Only elements found in both lists are kept, so nothing left over after either list ends can
	// match. For example, [1,3,5] and [3,4,5] give 3,5.
	while(i1<l1.size() && i2<l2.size()) {
	    Object o1 = l1.get(i1);
	    Object o2 = l2.get(i2);
	    el_comp = comp.compare(o1,o2);
	    if (el_comp == 0) {
		sl.add(o1);
		i1++;i2++;
		continue;
	    }
	    else if (el_comp < 0) {
		i1++;
		continue;
	    }
	    else if (el_comp > 0) {
		i2++;
		continue;
	    }
	    else {
		throw new RuntimeException("Unbelievable ! : " + el_comp);
	    }
	}
	return sl;
    }

    /**
     * Unite two EntrySets
     * @param es1 is one of EntrySets
     * @param es2 is one of EntrySets
     * @param unionType is operator type. UNION_OR,UNION_ANDとかがはいるとつもり
     */
    public static EntrySet unite(EntrySet es1, EntrySet es2, int unionType) {
	ArrayList l1 = toArrayList(es1);
	ArrayList l2 = toArrayList(es2);
	EntryElmComparator comp = new EntryElmComparator();
	// Both lists must be ascending and duplicate-free before merging, which is why sort and unique
	// run first.
	Collections.sort(l1,comp);
	Collections.sort(l2,comp);
	unique(l1,comp);
	unique(l2,comp);

	ArrayList res = null;
	// just switching operator types.
	if (unionType == EntrySetOps.UNION_OR) {
	    res = uniteOr(l1,l2);
	}
	else {
	    res = uniteAnd(l1,l2);
	}

	return fromArrayList(res);
    }

}
