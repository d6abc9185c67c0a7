/*
 * ValueER2 whose message takes only the tag name; the one-argument form passes -1, which is
 * ignored, as are the value and condition.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class ProblematicAminoAcidWarning extends ValueER2 {

	public ProblematicAminoAcidWarning(String val, String base, MessageList messageList) {
		super(val, base, messageList, 109);
	}

	public String getMessage(int no, String tagName) {
		return messageList.getMessage(msgId,
			new Object[] {tagName});
	}

	public String getMessage(String tagName) {
		return getMessage(-1, tagName);
	}
}
