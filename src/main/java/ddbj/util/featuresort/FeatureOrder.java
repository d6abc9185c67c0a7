/*
 * A FeatureRange with a keyOrder field that this constructor always sets to 0.
 */
package ddbj.util.featuresort;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;

public class FeatureOrder extends FeatureRange {

	public final int keyOrder;

	public FeatureOrder(IFeatureElm feature) {
		super(feature);
		this.keyOrder = 0;
	}
}
