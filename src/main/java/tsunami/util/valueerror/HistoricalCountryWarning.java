/*
 * Warning whose message takes two arguments: a country name and the stored condition.
 */
package tsunami.util.valueerror;

import ddbj.utilJDK1_1.basic.MessageList;

public class HistoricalCountryWarning
	extends ValueWarning {

	public HistoricalCountryWarning(String val, String base,
					  MessageList messageList) {
		super(val, base, messageList, 169);
	}

	public String getMessage(int no, String countryName) {
		return messageList.getMessage(msgId,
				new Object[] { countryName, getCondition() });
	}

	/**
	 * Passes the stored value instead of the argument; the int form passes the given name and
	 * ignores the number.
	 */
	public String getMessage(String countryName) {
		return messageList.getMessage(msgId,
				new Object[] { getValue(), getCondition() });
	}
}
