/*
 * Error whose message takes only the stored value and condition; tag name and number are both
 * ignored, so the two getMessage forms always agree.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class InvalidLengthStcmtQual extends ValueError {
	public InvalidLengthStcmtQual(String val, String base,
							 MessageList messageList) {
		super(val, base, messageList, 154);
	}

	public String getMessage(int no, String tagName) {
		return messageList.getMessage(msgId,
			new Object[] { getValue(), getCondition() });
	}

	public String getMessage(String tagName) {
		return messageList.getMessage(msgId,
			new Object[] { getValue(), getCondition() });
	}
}
