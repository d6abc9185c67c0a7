package ddbj.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * 文字列操作で定義する内容。
 *
 */
public class TextUtility {

    /** 0: 未設定。 */
    public static final int Date_Non = 0;

    /** 1: 本日日付以前。 */
    public static final int Date_Reach = 1;

    /** 2: 現在日付より未来。 */
    public static final int Date_Future = 2;

    /**
     * 指定された文字列において、シングルクォートが存在する場合にはそれを２つ
     * にして出力する。
     * @param original
     *            エスケープの対象となる文字列。
     * @return エスケープ後の文字列。original = null の場合は NullPointerException が発生する。
     */
    public final static String escapeSingleQuote(final String original) {
        String output = original;
        // Without a quote, the same string instance is returned. With one, "it's" becomes "it''s".
        if (original.indexOf('\'') != -1) {
            char[] chars = original.toCharArray();
            StringBuffer buf = new StringBuffer(original.length() + 1);
            for (int i = 0; i < chars.length; i ++) {
                if (chars[i] == '\'') {
                    buf.append('\'');
                }
                buf.append(chars[i]);
            }
            output = buf.toString();
        }

        return output;
    }

    /**
     * クラス名をパッケージ名から取得する。（ドット区切りの末尾を得る）。
     * @param pkgKlassName  パッケージ付のクラス名。nullは許さない。
     * @return パッケージ部分取り除いたクラス名。
     * @throws NullPointerException nullが指定された場合。
     */
    public static String getClassName(final String pkgKlassName) {

        // "a.b.Foo" gives "Foo". A name without dots is returned whole, and an empty or all-dot
        // name gives null.
        StringTokenizer st = new StringTokenizer(pkgKlassName, ".");

        String className = null;
        while (st.hasMoreTokens()) {
            className = st.nextToken();
        }

        return className;
    }

    /**
     * 日付に達しているかどうかを表す。
     * 0:未設定
     * 1:本日日付以前
     * 2:本日日付より未来
     * @param srcDate String yyyy/MM/dd
     * @return int 0 1、または2
     */
    public static int CheckDateReach(final String srcDate) {

        int canonical = TextUtility.Date_Non;

        if (srcDate == null || srcDate.equals("")) {
            // 何もしない
        } else if (srcDate.equals("1900/01/01")) { // 未設定を表すダミー日付
            // 何もしない
        } else { // 現在日付以前かどうか
            // Plain string comparison orders dates correctly only for zero-padded yyyy/MM/dd.
            // Today's date counts as reached.
            if (srcDate.compareTo(getCurrentDate()) <= 0) {
                canonical = TextUtility.Date_Reach;
            } else {
                canonical = TextUtility.Date_Future;
            }
        }

        return canonical;
    }

    /**
     * 本日の日付 yyyy/MM/dd 形式の文字列をとる。
     *
     * @return 本日日付
     * @see java.text.SimpleDateFormat
     * @see java.util.Date
     * @see java.util.Locale
     */
    public static String getCurrentDate() {
        // A new formatter per call keeps callers from sharing a SimpleDateFormat, which is not
        // thread-safe. The default time zone decides what today is.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
    }
}
