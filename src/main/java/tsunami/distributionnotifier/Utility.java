/*
 * Turns query result rows of Object arrays into a map from each Long id to a comma-separated
 * string of its trimmed, non-blank e-mail addresses.
 */
package tsunami.distributionnotifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utility {
	private Utility() {}

	private static Object getValue(List list, int row, int column) {
		Object[] values = (Object[])list.get(row);
		return values[column];
	}

	/**
	 * Groups only consecutive rows with equal ids, so rows should be ordered by id. For example,
	 * (1,"a"), (1," b "), (2,""), (2,"c") gives {1="a, b", 2="c"}, while (1,"a"), (2,"b"), (1,"c")
	 * leaves 1 mapped to "c". A null id or e-mail throws.
	 */
	public static Map makeScpEmailsMap(List list, final int acColumn, final int emailColumn) {
		Map map = new HashMap();
		int size = list.size();
		if(size > 0) {
			Long acId = null;
			StringBuffer acIdEmails = null;
			for(int i = 0; i < size; ++i) {
				Long tmpId = (Long)getValue(list, i, acColumn);
				String email = (String)getValue(list, i, emailColumn);
				if(tmpId == null || email == null) {
					throw new NullPointerException("acId: " + tmpId + ", email: " + email);
				}
				email = email.trim();
				if(email.length() > 0) {
					if(tmpId.equals(acId)) {
						acIdEmails.append(", ").append(email);
					} else {
						if(acId != null) {
							String key = acIdEmails.toString();
							if(key.length() > 0) {
								map.put(acId, key);
							}
						}
						acId = tmpId;
						acIdEmails = new StringBuffer(80);
						acIdEmails.append(email);
					}
				}
			}
			// no buffer exists when every e-mail was blank
			if(acIdEmails != null) {
				String key = acIdEmails.toString();
				if(key.length() > 0) {
					map.put(acId, key);
				}
			}
		}
		return map;
	}
}
