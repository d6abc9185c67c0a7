/*
 * Collects command-line values for a fixed set of option prefixes given at construction, each
 * prefix owning its own list. parseArgument must run before getOptionValues, which returns null
 * for an option that received no values.
 */
package jp.ac.selvevia.ddbj.mst;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

public class ArgumentList {
	private Hashtable argsMap = null;
	private String errorMessage = "";

	public ArgumentList(Object[] options) {
		argsMap = new Hashtable();

		for (int i = 0; i < options.length; i++) {
			argsMap.put(options[i], new ArrayList());
		}

	}

	public String[] getOptionValues(Object option) {
		String s_array[] = null;
		ArrayList array = (ArrayList)argsMap.get(option);
		if (array != null && array.size() > 0) {
			s_array = (String[])array.toArray(new String[array.size()]);
		}
		return s_array;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns 0 on success or 1 at the first bad argument, leaving that argument or option name in
	 * errorMessage; values stored before the error are kept.
	 */
	public final int parseArgument(String[] args) {
		ArrayList array = null;

		Set set = argsMap.keySet();
		String list[] = (String[])set.toArray(new String[set.size()]);

		for (int i = 0; i < args.length; i++) {
			int opt_idx = 0;

			for (; opt_idx < list.length; opt_idx++) {
				// Matching is by prefix in the key set's iteration order, so when one option is a
				// prefix of another, whichever comes first in that order wins.
				if (args[i].startsWith(list[opt_idx]) == true) break;
			}

			if (opt_idx >= list.length) {
				errorMessage = args[i];
				return 1;
            }

			// Attached form: with option "-o", the argument "-ofile" stores "file" and does not
			// consume the next argument.
			if (args[i].length() > list[opt_idx].length()) {
				array = (ArrayList)argsMap.get(list[opt_idx]);

				array.add(args[i].substring(list[opt_idx].length()));

				continue;
			}

			// Bare form: the value is the next argument, which must exist and must not start with
			// a dash.
			i++;

			if (i >= args.length) {
				errorMessage = list[opt_idx];
				return 1;
			}

			if (args[i].startsWith("-") == true) {
				errorMessage = args[i];
				return 1;
			}

			array = (ArrayList)argsMap.get(list[opt_idx]);

			array.add(args[i]);
		}
		return 0;
	}
}
