/*
 * Any object that can be given a message handler to report through.
 */
package ddbj.parser.base;

public interface IMessageHandledObject {
	public void setMessageHandler(IMessageHandler messageHandler);
}
