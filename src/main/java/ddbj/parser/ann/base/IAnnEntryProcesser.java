/*
 * Contract for handling one buffered annotation entry and reporting through a message handler.
 */
package ddbj.parser.ann.base;

import ddbj.parser.base.IMessageHandledObject;

import java.util.List;

public interface IAnnEntryProcesser extends IMessageHandledObject {
	public boolean processEntry(List entryBuffer, int beginPosition, List featureEntries);
}
