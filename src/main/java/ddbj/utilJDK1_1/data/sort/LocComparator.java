/*
 * Orders objects that expose start and end coordinates, for a sort routine that takes this
 * Comparator. The coordinate chosen by sortKey is compared first and the other one breaks ties.
 * When order is DESCEND the sign of that result is then flipped. Both settings can be changed
 * after construction through the setters, and a value outside the four constants makes compare
 * throw instead of returning.
 */
package ddbj.utilJDK1_1.data.sort;

import ddbj.utilJDK1_1.compatible.util.sort.Comparator;
import ddbj.utilJDK1_1.data.inf.ILocationComparator;

//
//	LocComparator
//		--ILocationComparatorで表されたGene情報をソートするコンパレーター
//
public class LocComparator implements Comparator {

    public static final int KEY_START = 1;
    public static final int KEY_END = 2;
    public static final int ASCEND = 3;
    public static final int DESCEND = 4;
    /**
     * These defaults equal KEY_START and ASCEND; every constructor overwrites them anyway.
     */
    private int sortKey = 1;
    private int order = 3;

    public LocComparator() {
        //default construct
        this(KEY_START, ASCEND);
    }

    public LocComparator(int sortKey, int order) {
        //construct method
        this.sortKey = sortKey;
        this.order = order;
    }

    public void setSortKey(int sortKey) {
        //set sort key
        //return : no
        this.sortKey = sortKey;
    }

    public void setOrder(int order) {
        //set sort order
        //return : no
        this.order = order;
    }

    /**
     * Example: with KEY_START and ASCEND, start/end (10,50) against (10,40) tie on start, and then
     * 50 > 40 gives 1; with DESCEND the same pair gives -1. Both arguments must implement
     * ILocationComparator, or the casts throw ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        //comparing object o1 and o2 as keys
        //return : higher o1 = 1,
        //		 lower o1 = -1, equals = 0
        int result = -999;

        //----キャスト
        ILocationComparator gene1 = (ILocationComparator) o1;
        ILocationComparator gene2 = (ILocationComparator) o2;

        if (sortKey == KEY_START) {
            //----開始位置を優先--
            if (gene1.getStart() > gene2.getStart()) {
                result = 1;
            } else if (gene1.getStart() < gene2.getStart()) {
                result = -1;
            } else {
                //--開始座標が同じなら終了座標で比べる
                if (gene1.getEnd() > gene2.getEnd()) {
                    result = 1;
                } else if (gene1.getEnd() < gene2.getEnd()) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        } else if (sortKey == KEY_END) {
            //----終了位置を優先--
            if (gene1.getEnd() > gene2.getEnd()) {
                result = 1;
            } else if (gene1.getEnd() < gene2.getEnd()) {
                result = -1;
            } else {
                //--終了座標が同じなら開始座標で比べる
                if (gene1.getStart() > gene2.getStart()) {
                    result = 1;
                } else if (gene1.getStart() < gene2.getStart()) {
                    result = -1;
                } else {
                    result = 0;
                }
            }
        } else {
            // The setters accept any int, so a bad key is only reported here, at compare time.
            throw new IllegalStateException(sortKey + " is illegal " +
                    "sort key.");
        }

        //----オーダー(昇順/降順)反映
        if (order == ASCEND) {
            // Unequal coordinates give exactly 1 or -1, so negating for DESCEND keeps the result
            // within -1..1.
            return result;
        } else if (order == DESCEND) {
            return -result;
        } else {
            throw new IllegalStateException(order + " is illegal " +
                    "sort order.");
        }

    }

    /**
     * Two LocComparator instances are equal whatever their sortKey or order, because only runtime
     * classes are compared; a null argument throws NullPointerException.
     */
    public boolean equals(Object obj) {
        //
        //equals
        //----同じクラスか
        return obj.getClass().equals(this.getClass());
    }

}
