/*
 * Error using the same message id and the same arguments as InvalidArrangedValueError: value, tag
 * name, condition; the number argument is unused.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class NotRegulationValueError extends ValueError {
	public NotRegulationValueError(String val, String base,
							  MessageList messageList) {
		super(val, base, messageList, 75);
	}

	public String getMessage(int no, String tagName) {
		return  messageList.getMessage(msgId,
					new Object[]{getValue(), tagName, getCondition()});
	}

	public String getMessage(String tagName) {
		return  messageList.getMessage(msgId,
					new Object[]{getValue(),tagName,getCondition()});
	}
}
