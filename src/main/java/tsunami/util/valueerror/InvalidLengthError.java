/*
 * Error whose message takes the value, tag name and condition, or only the value and condition
 * when the tag is "entry".
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class InvalidLengthError extends ValueError {
	public InvalidLengthError(String val, String base,
							  MessageList messageList) {
		super(val, base, messageList, 78);
	}

	public String getMessage(int no, String tagName) {
		// Overwrites msgId with 128 for "entry", so later calls and getMsgID on this object use
		// 128 regardless of tag.
		if ("entry".equals(tagName)) {
			msgId = 128;
			return messageList.getMessage(msgId,
				new Object[] { getValue(), getCondition() });
		} else {
			return messageList.getMessage(msgId,
				new Object[] { getValue(), tagName, getCondition() });
		}
	}

	public String getMessage(String tagName) {
		if ("entry".equals(tagName)) {
			msgId = 128;
			return messageList.getMessage(msgId,
				new Object[] { getValue(), getCondition() });
		} else {
			return messageList.getMessage(msgId,
				new Object[] { getValue(), tagName, getCondition() });
		}
	}
}
