/*
 * Base of the value errors: it holds the checked value, the condition given as base, a message id
 * and the MessageList that formats messages. Subclasses pick the id and the message arguments.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public abstract class ValueError {

	private String value;
	private String condition;
	protected int msgId;
	protected MessageList messageList;

	public ValueError(String val, String base, MessageList messageList, int msgId) {
		value = val;
		condition = base;
		this.messageList = messageList;
		this.msgId = msgId;
	}

	public abstract String getMessage(int no, String tagName);
	public abstract String getMessage(String tagName);

	public String getValue() {
		return value;
	}

	public String getCondition() {
		return condition;
	}

	public int getMsgID() {
		return(msgId);
	}
}
