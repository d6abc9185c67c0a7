/*
 * Contract for handling one line's cells; in ProcesserExecuterBase, returning false stops the run.
 */
package ddbj.parser.base;

import java.util.List;

public interface ILineProcesser extends IMessageHandledObject {
	
	public boolean process(List cells, int linePosition);
}
