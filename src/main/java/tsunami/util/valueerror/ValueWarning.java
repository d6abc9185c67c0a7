/*
 * Abstract ValueError subtype for warnings; it passes all constructor arguments through unchanged.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public abstract class ValueWarning extends ValueError {

	public ValueWarning(String val, String base, MessageList messageList, int msgId) {
		super(val, base, messageList, msgId);
	}
}
