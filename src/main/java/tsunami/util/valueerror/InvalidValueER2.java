/*
 * ValueER2 whose message takes the stored value, the tag name and the stored condition; the number
 * is unused, so both forms give the same text.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class InvalidValueER2 extends ValueER2 {

	public InvalidValueER2(String val, String base, MessageList messageList) {
		super(val, base, messageList, 116);
	}

	public String getMessage(int no, String tagName) {
		return messageList.getMessage(msgId,
			new Object[] {getValue(), tagName, getCondition()});
	}

	public String getMessage(String tagName) {
		return messageList.getMessage(msgId,
			new Object[] {getValue(), tagName, getCondition()});
	}
}
