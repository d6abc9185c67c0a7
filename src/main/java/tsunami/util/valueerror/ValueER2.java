/*
 * Abstract ValueError subtype that adds nothing and passes all four constructor arguments straight
 * through.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public abstract class ValueER2 extends ValueError {

	public ValueER2(String val, String base, MessageList messageList, int msgId) {
		super(val, base, messageList, msgId);
	}
}
