/*
 * Orders FeatureOrder objects by the number that each key name maps to in a caller-supplied map,
 * smaller first. Names missing from the map get Integer.MAX_VALUE and sort last. A null map makes
 * all non-null elements equal. The map is kept by reference, so the caller's later edits change
 * the order.
 */
package ddbj.util.featuresort;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 渡されたフィーチャキーリストに沿って適切なソートをするComparator
 */
public class ResourceFeatureKeyComparator implements Comparator {

    //フィーチャキーと順番のHashMap
    private HashMap featOrderMap = null;

    /**
     * 渡されたHashMap に沿ってフィーチャキーのソートを行う
     * @param aFeatOrderMap フィーチャキーをソートするためのHashMap
     */
    public ResourceFeatureKeyComparator(HashMap aFeatOrderMap) {
        //渡されたHashMap をそのまま記録
        this.featOrderMap = aFeatOrderMap;
    }

    /**
     * このComparator が、渡されたComparator と比較後一致するか否かを判定
     */
    public boolean equals(Object o) {
        return (o instanceof ResourceFeatureKeyComparator);
    }

    /**
     * compare()
     * 比較した両者がリスト中に含まれる場合、両者の優先順位で順位づけ
     * 片方でもリストに含まれない場合、それが含まれるオブジェクトが負となる
     */
    public int compare(Object o1, Object o2) {

        //どちらもnull の場合
        if (o1 == null && o2 == null)
            return 0;

        //null を後ろに
        if (o1 == null)
            return 1;
        if (o2 == null)
            return -1;

        int order1 = 0;
        int order2 = 0;
        Object keyOrder = null;
        if (this.featOrderMap != null) {
            keyOrder = this.featOrderMap.get(((FeatureOrder) o1).getFeature().getKfName());
            if (keyOrder != null) {
                // Values are read through toString, so Integer values and numeric String values
                // both work; other text throws NumberFormatException.
                order1 = Integer.parseInt(keyOrder.toString());
            } else {
                order1 = Integer.MAX_VALUE;
            }
            keyOrder = this.featOrderMap.get(((FeatureOrder) o2).getFeature().getKfName());
            if (keyOrder != null) {
                order2 = Integer.parseInt(keyOrder.toString());
            } else {
                order2 = Integer.MAX_VALUE;
            }
        }

        // With source=1 and CDS=2 the result is 1 - 2 = -1, so source comes first. The difference
        // stays within int range only while mapped values are non-negative.
        return order1 - order2;
    }
}
