/*
 * Pads strings, or ints turned into decimal text, to a fixed width with a chosen character:
 * alignRight pads on the left and alignLeft on the right.
 */
package jp.co.torratia.hskbio.util;

/**
 *	数字等を一定桁数の文字列に揃える処理。
 */
public class FormatUtility {

	public static String monolith(char padChar, int length) {
		// A negative length makes this allocation throw NegativeArraySizeException.
		char[] resultChars = new char[length];
		for (int i = 0; i < length; i++) {
			resultChars[i] = padChar;
		}
		return new String(resultChars);
	}

	public static String alignRight(int value, char padChar, int resultLen) {
		// Padding goes before the minus sign, so -5 with '0' and width 4 gives "00-5".
		return alignRight(String.valueOf(value), padChar, resultLen);
	}

	public static String alignLeft(int value, char padChar, int resultLen) {
		return alignLeft(String.valueOf(value), padChar, resultLen);
	}

	public static String alignRight(String value, char padChar, int resultLen) {
		// Null gives a string of padding only, and a value already resultLen long or longer comes
		// back untouched, never cut; otherwise alignRight("42", '0', 5) gives "00042".
		if (value == null) {
			return monolith(padChar, resultLen);
		}
		else if (value.length() < resultLen) {
			StringBuffer alignBuffer = new StringBuffer(resultLen);
			for (int i = resultLen - value.length(); i > 0; i--) {
				alignBuffer.append(padChar);
			}
			alignBuffer.append(value);
			return alignBuffer.toString();
		}
		else {
			return value;
		}
	}

	public static String alignLeft(String value, char padChar, int resultLen) {
		if (value == null) {
			return monolith(padChar, resultLen);
		}
		else if (value.length() < resultLen) {
			StringBuffer alignBuffer = new StringBuffer(resultLen);
			alignBuffer.append(value);
			for (int i = resultLen - value.length(); i > 0; i--) {
				alignBuffer.append(padChar);
			}
			return alignBuffer.toString();
		}
		else {
			return value;
		}
	}

}
