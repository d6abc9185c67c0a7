/*
 * Orders by case-sensitive key name, then by location among equal names.
 */
package ddbj.util.featuresort;

public class KfNameFeatureComparator extends CascadeComparator {
    /** フィーチャ名とロケーションでソートする */
    public KfNameFeatureComparator() {
        this.addComparator(new NaturalFeatureKeyComparator());
        this.addComparator(new LocationComparator());
    }
}
