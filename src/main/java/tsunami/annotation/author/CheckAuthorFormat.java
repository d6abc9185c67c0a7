/*
 * Checks a list of author names against the author-name lexical rules and keeps an overall
 * severity code plus the messages to show. A caller creates an instance, calls checkNameList once,
 * and then reads getReturnCode and getMessage. Errors are recorded as they are found. Warnings are
 * held back and reported only when no error message was collected.
 */
package tsunami.annotation.author;

import ddbj.utilJDK1_1.basic.MessageList;

import java.util.ArrayList;
import java.util.List;

import tsunami.util.lex.LexQualAbName;
import tsunami.util.valueerror.AbNameFormatWarning;
import tsunami.util.valueerror.InvalidCharError;
import tsunami.util.valueerror.InvalidLengthError;
import tsunami.util.valueerror.ValueError;

/**
 * Severity codes are ordered so that a larger value is worse, which lets checkNameList raise the
 * code by comparing numbers.
 */
public class CheckAuthorFormat {
	public static final int NOERROR = 0;
	public static final int WARNING = 10;
	public static final int ERROR = 20;
	public static final int FATAL = 99;
	/*
	 * このクラスで利用する lex 用設定 messageList
	 */
	private static final MessageList messageList = new MessageList();
	/*
	 * message に埋め込むタグとメッセージ
	 */
	private static final String ABNAME = "ab_name";
	/*******************************************************************************************
	 * フィールド (Object 専用)
	 ******************************************************************************************/
	private int returnCode = NOERROR;
	private List<String> message = null;

	/*******************************************************************************************
	 * メソッド (Object 専用)
	 * 
	 * コンストラクタ
	 ******************************************************************************************/
	public CheckAuthorFormat() {
		this.message = new ArrayList<String>();
	}

	/*
	 * 著者名リストを lex チェックし、returnCode と message を設定する
	 */
	public void checkNameList(List<String> nameList) {
		// A null nameList throws NullPointerException inside the try below, so it ends as FATAL.
		LexQualAbName lqab = new LexQualAbName();
		lqab.setMessageList(messageList);
		// 先に error のみチェック.
		List<String> wngList = new ArrayList<String>();
		try {
			for (String name : nameList) {
				// Only the first ValueError per name is examined; any later ones are ignored.
				ValueError[] check = lqab.checkDetail(name);
				if (0 == check.length) {
					continue;
				} else {
					if ((check[0] instanceof InvalidLengthError) ||
							(check[0] instanceof InvalidCharError)) {
						// ERROR message
						this.setReturnCode(ERROR);
						this.message
								.add(MessageList.cutHeader(check[0].getMessage(ABNAME)));
					} else if (check[0] instanceof AbNameFormatWarning) {
						// The comparison prevents an ERROR from an earlier name being lowered back
						// to WARNING.
						if (this.getReturnCode() < WARNING) { // 問題なければ WARNING 設定
							this.setReturnCode(WARNING);
						}
						wngList.add(MessageList.cutHeader(check[0].getMessage(ABNAME)));
					} else {
						continue;
					}
				}
			}
		} catch (Exception e) {
			// Messages gathered before the failure stay in message, while the held-back warnings
			// are discarded.
			this.setReturnCode(FATAL);
			return;
		}
		// run時例外なし　かつ　ERROR なし の時のみ WARNING を message に追加する
		if ((0 == this.message.size() && (0 < wngList.size()))) {
			this.message.addAll(wngList);
		}
		return;
	}

	public int getReturnCode() {
		return returnCode;
	}

	private void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public List<String> getMessage() {
		return message;
	}
}
