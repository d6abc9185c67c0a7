/*
 * Warning whose message takes the stored value and the tag name but not the condition; the number
 * is unused, so both forms agree.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class PageNumFormatWarning extends ValueWarning {

	public PageNumFormatWarning(String val, String base,
								MessageList messageList) {
		super(val, base, messageList, 119);
	}

	public String getMessage(int no, String tagName) {
		return  messageList.getMessage(msgId,
					new Object[]{getValue(), tagName});
	}

	public String getMessage(String tagName) {
		return  messageList.getMessage(msgId,
					new Object[]{getValue(), tagName});
	}

}
