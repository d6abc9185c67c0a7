/*
 * Contract for handling one annotation feature and its qualifier entries; targetFeature names the
 * feature key it handles.
 */
package ddbj.parser.ann.base;

import ddbj.parser.base.IMessageHandledObject;

import java.util.List;

public interface IAnnFeatureProcesser extends IMessageHandledObject {
	public boolean processFeature(String featureKey, List featureEntries, int lineBeginPosition, List qualEntries);
	
	public String targetFeature();
}
