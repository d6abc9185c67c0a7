/*
 * Sorts a Vector of IFeatureElm in place. Each element is wrapped in a FeatureOrder, the array is
 * sorted with the current comparator, and the features are written back. By default it orders by
 * location, then by case-sensitive key name.
 */
package ddbj.util.featuresort;

import ddbj.utilJDK1_1.data.inf.IFeatureElm;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class FeatureSorter {
	protected Comparator comparator;

	public FeatureSorter() {
		this.comparator = this.createDefaultComparator();
	}
	
	protected Comparator createDefaultComparator() {
		return new FeatureComparator();
	}

	/**
	 * The comparator must accept FeatureOrder elements; null makes Arrays.sort use natural
	 * ordering, which FeatureOrder lacks.
	 */
	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public void sort(Vector features) {
		FeatureOrder[] featureOrders = new FeatureOrder[features.size()];
		for (int i = 0; i < features.size(); i++) {
			IFeatureElm feature = (IFeatureElm) features.get(i);
			featureOrders[i] = new FeatureOrder(feature);
		}

		// Arrays.sort on objects is stable, so features the comparator ties keep their Vector
		// order.
		Arrays.sort(featureOrders, this.comparator);

		for (int i = 0; i < features.size(); i++) {
			features.set(i, featureOrders[i].feature);
		}
	}

	public static class FeatureComparator extends CascadeComparator {
		public FeatureComparator() {
			super();

			this.addComparator(new LocationComparator());
			this.addComparator(new NaturalFeatureKeyComparator());
		}
	}
}
