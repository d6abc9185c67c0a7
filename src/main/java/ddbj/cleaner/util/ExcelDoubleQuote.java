/*
 * Recognises fields wrapped in double quotes whose inner quotes all come in doubled pairs. It
 * unwraps them by removing the outer pair and collapsing each doubled quote into one. All methods
 * are static and keep no state. trimExcelDoubleQuote checks and unwraps in one call, while callers
 * that want to act in between can use the two steps separately.
 */
package ddbj.cleaner.util;

// Excelのダブルクォートの判定。
// 仕様が不明なので、"で終わる項目は""で始まる必要があるとする。
// ""で始まる場合、マッチしない閉じかっこ"があってはならない。
public class ExcelDoubleQuote {
	// クラス変数
	private static final String DOUBLEQUOTE = "\"";

	private static final int DOUBLEQUOTECODE = 34;

	// 第一引数の文字列が'"'で始まって'"'を含んで終わる文字列である場合には
	// trueを返す。
	public static boolean isDoubleQuoted(String str) {
		// The length check stops a single quote character, which both starts and ends with a
		// quote, from counting as wrapped.
		if ((str.length() >= 2) && (str.startsWith(DOUBLEQUOTE) && str.endsWith(DOUBLEQUOTE))) {
			return true;
		}
		return false;
	}

	// 第一引数の文字列が '"' で始まって 'isDoubleQuoteで判定されるExcelダブルクォート'の
	// 文字列である場合には trueを返す。
	public static boolean isValidExcelDoubleQuoted(String str) {
		if (!isDoubleQuoted(str)) {
			return false;
		}
		// The doubled pair is skipped as one unit: "a""b" passes because its inner text is a""b,
		// and "a"b" fails because its inner text is a"b.
		String buffer = str.substring(1, str.length() - 1);

		for (int cursor = 0; cursor < buffer.length(); cursor++) {
			if (buffer.charAt(cursor) == DOUBLEQUOTECODE) {
				if (cursor == (buffer.length() - 1)) {
					return false;
				} else if (buffer.charAt(cursor + 1) != DOUBLEQUOTECODE) {
					return false;
				} else {
					cursor++;
				}
			}
		}
		return true;
	}

	// 第一引数の文字列の外側の '"' が ExcelのDQ対応としてトリムされるべき場合には
	// 外側の '"' をトリムした文字列を返す。
	// それ以外の場合はそのままの文字列を返す。
	public static String trimExcelDoubleQuote(String str) {
		String returnValue = str;

		if (isValidExcelDoubleQuoted(returnValue)) {
			returnValue = trimExcelDoubleQuoteWithoutValidationCheck(returnValue);
		}
		return returnValue;
	}

	// 第一引数の文字列の外側の '"' に対して、ダブル'"'を '"' に戻す処理を行った
	// 文字列を返す。
	// 前提条件として、第一引数の文字列が '"' で始まって、isValidExcelDoubleQuote
	// で正当と判定される文字列であること。
	public static String trimExcelDoubleQuoteWithoutValidationCheck(String str) {
		// The precondition is not checked here, and a string shorter than two characters makes
		// substring throw. For "a""b" the inner text is a""b; the loop keeps the first quote and
		// skips the second, which gives a"b.
		String bufferStr = str.substring(1, str.length() - 1);

		if (bufferStr.indexOf(DOUBLEQUOTE) < 0) {
			return bufferStr;
		}

		StringBuffer buffer = new StringBuffer();
		for (int cursor = 0; cursor < bufferStr.length(); cursor++) {
			buffer.append(bufferStr.charAt(cursor));
			if (bufferStr.charAt(cursor) == DOUBLEQUOTECODE) {
				cursor++;
			}
		}
		return buffer.toString();
	}
}
