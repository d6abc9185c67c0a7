/*
 * ValueER2 whose message takes the tag name and the fixed number 1000; the stored value, the
 * condition and the number argument are not used.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class UndesirableLengthWarning extends ValueER2 {

	public UndesirableLengthWarning(String val, String base, MessageList messageList) {
		super(val, base, messageList, 79);
	}


	public String getMessage(int no, String tagName) {
		return messageList.getMessage(msgId,
			new Object[] {tagName, new Integer(1000)});
	}

	public String getMessage(String tagName) {
		return getMessage(-1, tagName);
	}
}
