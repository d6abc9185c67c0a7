/*
 * Wraps a feature so that its text form is the feature's location text, while feature() still
 * returns the feature.
 */
package tsunami.util.excel.data;

/* Feature wrapper */
public class ExcelFeatureWrapper {
    private ExcelFeature feature;

    public ExcelFeatureWrapper(ExcelFeature feature) {
        this.feature = feature;
    }

    public String toString() {
        return feature.location().toString();
    }

    public ExcelFeature feature() {
        return feature;
    }
}
