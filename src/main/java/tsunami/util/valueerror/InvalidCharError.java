/*
 * Error formatted from the value, tag name and condition, with a shorter message for the tag
 * "entry". It also collects character positions through addErrorPos for errorPosToString.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

import java.util.Vector;

public class InvalidCharError extends ValueError {

	protected Vector errorPos = new Vector();

	public InvalidCharError(String val, String base,
							MessageList messageList) {
		super(val, base, messageList, 77);
	}

	/**
	 * For "entry", msgId is overwritten with 129, so later calls and getMsgID on this object keep
	 * 129 whatever the tag.
	 */
	public synchronized String getMessage(int no, String tagName) {
		if ("entry".equals(tagName)) {
			msgId = 129;
			return messageList.getMessage(msgId,
				new Object[] { getValue() });
		} else {
			return messageList.getMessage(msgId,
				new Object[] { getValue(), tagName, getCondition() });
		}
	}

	public synchronized String getMessage(String tagName) {
		if ("entry".equals(tagName)) {
			msgId = 129;
			return messageList.getMessage(msgId,
				new Object[] { getValue() });
		} else {
			return messageList.getMessage(msgId,
				new Object[] { getValue(), tagName, getCondition() });
		}
	}

	/**
	 * Joins at most the first ten positions with ", " and appends ", ..." when more exist, so
	 * positions 3 and 7 give "3, 7"; with none recorded it throws Error.
	 */
	protected synchronized String errorPosToString() {
		String posString = "";
		int i = 0;
		if (errorPos.size() > 0) {
			posString += errorPos.elementAt(i++).toString();
			for (; i < 10 && i < errorPos.size(); i++)
				posString += ", " + errorPos.elementAt(i).toString();
			if (errorPos.size() > 10)
				posString += ", ...";
			return posString;
		} else {
			throw new Error("Null errorPos for InvalidCharError");
		}
	}

	public synchronized void addErrorPos(int pos) {
		errorPos.addElement(new Integer(pos));
	}
}
