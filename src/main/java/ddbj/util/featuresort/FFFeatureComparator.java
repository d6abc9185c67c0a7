package ddbj.util.featuresort;

import java.util.HashMap;

/**
 * FF 出力の際にフィーチャをソートするためのComparator
 * 処理のポイント:
 * <ul>
 * <li>Location が同じ場合、フィーチャキーを渡されたHashMap で指定した順番でソートする。
 * </ul>
 */
public class FFFeatureComparator extends CascadeComparator {
    /** @param aFeatOrderMap フィーチャキーをソートするためのHashMap */
    public FFFeatureComparator(HashMap aFeatOrderMap) {
        //順番にソートする
        this.addComparator(new LocationComparator());
        // Location decides first, and the map's key order only breaks location ties. The map is
        // shared, not copied.
        this.addComparator(new ResourceFeatureKeyComparator(aFeatOrderMap));
    }
}
