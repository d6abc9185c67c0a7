/*
 * Gives comparators access to the wrapped feature whatever the wrapper class.
 */
package ddbj.util.featuresort;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;

public interface FeatureHolder {
	public IFeatureElm getFeature();
}
