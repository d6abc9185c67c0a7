/*
 * Error whose message takes only the stored value and condition; the tag name and number are
 * ignored, so both getMessage forms return the same text.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class InvalidValueStcmtQual extends ValueError {
	public InvalidValueStcmtQual(String val, String base,
								MessageList messageList) {
		super(val, base, messageList, 156);
	}

	public String getMessage(String tagName) {
		return messageList.getMessage(msgId,
			new Object[] { getValue(), getCondition() });
	}

	public String getMessage(int no, String tagName) {
		return messageList.getMessage(msgId,
			new Object[] { getValue(), getCondition() });
	}
}
