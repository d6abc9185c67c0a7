/*
 * Error whose message takes the stored value, the tag name and the stored condition, in that
 * order; the number is unused, so both forms give the same text.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class InvalidArrangedValueError extends ValueError {

	public InvalidArrangedValueError(String val, String base, MessageList messageList) {
		super(val, base, messageList, 75);
	}

	public String getMessage(int no, String tagName) {
		return messageList.getMessage(msgId,
			new Object[] { getValue(), tagName, getCondition() });
	}

	public String getMessage(String tagName) {
		return messageList.getMessage(msgId,
			new Object[] { getValue(), tagName, getCondition() });
	}

}
