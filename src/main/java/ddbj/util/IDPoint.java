package ddbj.util;

import ddbj.util.exception.IDNumberLessThanZeroException;
import ddbj.util.exception.IDNumberOverflowException;
import ddbj.util.exception.IllegalIDException;
import ddbj.util.exception.IllegalIDPrefixException;

/**
 * ID Point classes.
 */
public abstract class IDPoint {
	/**
	 * prefix of this ID.
	 */
	protected String prefix;

	/**
	 * value of tail. (No Zero Elimination)
	 */
	protected int tail;

	/**
	 * length of conditioning length.
	 */
	protected int length;

	/**
	 * The exclusive upper bound of the tail element.
	 */
	protected int maxOfTail;

	/**
	 * constructor(prefix, tail, length) Notes : please set correct argument
	 */
	protected IDPoint(String prefix, int tail, int length) throws IllegalIDException {
		this.prefix = prefix;
		if (prefix == null) {
			throw new IllegalIDPrefixException("prefix is null");
		}
		this.tail = tail;
		this.length = length;
		// maxOfTail depends on both length and prefix, so those fields must already be set here.
		// For example, length 8 with a 2-letter prefix gives 10^6, allowing tails 0 to 999999.
		this.maxOfTail = initMaxOfTail();

		// A tail that has more digits than fit after the prefix is rejected, as is a negative one.
		if (tail >= maxOfTail) {
			throw new IDNumberOverflowException("tail = " + tail + " >= " + maxOfTail);
		}
		if (tail < 0) {
			throw new IDNumberLessThanZeroException("tail = " + tail + " < 0");
		}
	}

	/**
	 * get max range of tail
	 */
	protected final int initMaxOfTail() {
		return (int) Math.pow(10, length - prefix.length());
	}

	/**
	 * generate new next ID
	 */
	protected abstract IDPoint nextID() throws IllegalIDException;

	/**
	 * Comparator.
	 */
	public abstract int compareTo(Object o);

	/**
	 * Is Same Prefix?
	 */
	public boolean isSamePrefix(IDPoint idp) {
		boolean ret = false;

		// The prefix is never null after construction, so this compares prefixes exactly and is
		// case-sensitive.
		if (idp.prefix != null) {
			ret = idp.prefix.equals(prefix);
		}

		return ret;
	}

	/**
	 * inner Class.
	 * This is only alphabet capability class.
	 */
	protected static class AlphabetChecker {
		/**
		 * If this String consists of Alphabet? Both of upper and lower.
		 */
		protected static boolean isAlphabet(String arg) {
			int i = 0;
			try {
				while (i < arg.length() &&
						((arg.charAt(i) >= 'A' && arg.charAt(i) <= 'Z') ||
						(arg.charAt(i) >= 'a' && arg.charAt(i) <= 'z'))) {
					i++;
				}
			} catch (NullPointerException e) {
				return false;
			}

			// An empty string counts as alphabetic because no characters fail the test; a null
			// argument gives false.
			return (i >= arg.length());
		}

		/**
		 * If this String consists of Upper Alphabet?
		 */
		protected static boolean isUpperAlphabet(String arg) {
			int i = 0;
			try {
				while (i < arg.length() && (arg.charAt(i) >= 'A' && arg.charAt(i) <= 'Z')) {
					i++;
				}
			} catch (NullPointerException e) {
				return false;
			}

			return (i >= arg.length());
		}

		/**
		 * If this String consists of Lower Alphabet?
		 */
		protected static boolean isLowerAlphabet(String arg) {
			int i = 0;
			try {
				while (i < arg.length() && (arg.charAt(i) >= 'a' && arg.charAt(i) <= 'z')) {
					i++;
				}
			} catch (NullPointerException e) {
				return false;
			}

			return (i >= arg.length());
		}

		/**
		 * Return the head alphabet String.
		 */
		protected static String getHeaderAlphabet(String arg) {
			String ret = null;
			int i = 0;
			// Unlike the other checks, a null argument throws NullPointerException here because
			// arg.length() is called outside the try block. The result is the leading run of
			// letters, possibly empty.
			while (i < arg.length() &&
					((arg.charAt(i) >= 'A' && arg.charAt(i) <= 'Z') ||
					(arg.charAt(i) >= 'a' && arg.charAt(i) <= 'z'))) {
				i++;
			}

			try {
				ret = arg.substring(0, i);
			} catch (Exception e) {
				ret = "";
			}

			return ret;
		}
	}

}
