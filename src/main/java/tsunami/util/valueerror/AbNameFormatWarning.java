/*
 * Warning whose message is formatted with a single argument.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class AbNameFormatWarning
	extends ValueWarning {

	public AbNameFormatWarning(String val, String base,
							   MessageList messageList) {
		super(val, base, messageList, 114);
	}

	public String getMessage(int no, String abName) {
		return messageList.getMessage(msgId, new Object[] { abName });
	}

	/**
	 * Uses the stored value and ignores its argument; the int form uses the given name and ignores
	 * the number.
	 */
	public String getMessage(String abName) {
		return messageList.getMessage(msgId, new Object[] { getValue() });
	}

}
