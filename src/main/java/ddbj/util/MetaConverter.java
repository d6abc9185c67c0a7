/*
 * Fills a text template by replacing markers of the form %%NAME%% with string or integer values,
 * after checking each marker's declared type in a map from marker to type name. The constructor
 * scans the template once, rejects any marker missing from the map and records where each marker
 * and each %%%%%% escape starts. The replace methods then edit a working buffer. getResult insists
 * that no marker is left, turns every %%%%%% into %%, and caches the text until initialize
 * restores the buffer to the template.
 */
package ddbj.util;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * テンプレート文字列の雛形、置換すべきMeta文字列、およびその型を表した
 * マップを受け取り、置換メソッドを通して置換結果を出力する。
 * 
 * メタ文字列は "%%XXXX%%"の形とし、
 * メタ文字列の型は、文字列型、数値型、日付型、時刻型、とする。
 * テンプレート中の "%%%%%%" は、結果取得時に "%%" に置き換えられる。
 */
public class MetaConverter {
    public static final String META_ID = "%%";
    public static final String META_DOUBLE_PERCENT = "%%%%%%";

    /**
     * 変換すべきメタ文字列が型名がセットされたマップ。
     */
    private Map metaMap;

    /**
     * テンプレート文字列。
     */
    private String template;

    /**
     * テンプレート中にあったメタ文字列がKeyとなり、実際の位置のListが値としてセットされたMap。
     */
    private Map metaInTemplateMap;

    /**
     * 置換中の文字列。
     */
    private StringBuffer resultBuf;

    /**
     * 置換後の文字列。getResultメソッドの結果として返される。
     */
    private String result;

    
    /**
     * メタ文字列の型名。
     */
    public final static String TYPE_STRING = "string";
    public final static String TYPE_DATE = "date";
    public final static String TYPE_TIME = "time";
    public final static String TYPE_NUMBER = "number";

    /**
     * 本クラスコンストラクタ。
     * 
     * @param template テンプレート雛形文字列。
     * @param metaMap  置換すべきメタ文字列と、メタ文字列の型が対になったマップ。
     *  Keyとなるメタ文字列はテンプレートでも同じであること。
     * @throws IllegalArgumentException
     *  metaMapが空の場合、又はテンプレート中に未定義のメタ文字列がある場合、発生する。
     */
    public MetaConverter(String template, Map metaMap) {

        this.template = template;
        // The map is copied, so later changes to the caller's map do not change which markers the
        // type checks accept.
        this.metaMap = new HashMap(metaMap);
        
        // An empty map is rejected even when the template holds no markers at all.
        if (this.metaMap.size() == 0) {
            throw new IllegalArgumentException("template=" + template + ", metaMap=" + metaMap);
         }
        
        this.metaInTemplateMap = new HashMap();

        int start = template.indexOf(META_ID, 0);
        String key;
        while (start != -1) {
            key = null;
            int next = start + META_DOUBLE_PERCENT.length();
            // A run of six percent signs is the escape for a literal %%, tested first so its
            // leading pair is not read as a marker opening; the next <= length test keeps
            // substring inside the template near its end.
            if (next <= template.length() && META_DOUBLE_PERCENT.equals(template.substring(start, next))) {
                key = META_DOUBLE_PERCENT;
            } else {
                // Otherwise the marker runs through the next %% after the opening pair: in
                // a%%NAME%%b the opening is at 1, the closing at 7, and the key is %%NAME%%.
                int num = template.indexOf(META_ID, start + META_ID.length());
                key = template.substring(start, num + META_ID.length());
                if (!metaMap.containsKey(key)) {
                    throw new IllegalArgumentException("template=" + template + ", metaMap=" + metaMap);
                }
            }

            List valueList = (List) metaInTemplateMap.get(key);
            if (valueList == null) {
                valueList = new ArrayList();
                metaInTemplateMap.put(key, valueList);
            }
            valueList.add(new ParsePosition(start));

            // Scanning resumes after the whole key so a closing %% is never taken as the next
            // opening: in %%A%%%%B%% the keys found are %%A%% at 0 and %%B%% at 5.
            next = start + key.length();
            if (next < template.length()) {
                start = template.indexOf(META_ID, next);
            } else {
                start = -1;
            }
        }
        initialize();
    }

    /**
     * 置換処理前の状態に戻す。
     */
    public void initialize() {
        // Clearing the cached result makes getResult rebuild from fresh replacements, so one
        // converter can fill the same template repeatedly.
        this.resultBuf = new StringBuffer(this.template);
        this.result = null;
    }
    
    /**
     * 文字列を置き換える。
     * 
     * <p>
     * 対象文字列は変換すべき型のタイプを持っていること。
     * 
     * @param meta
     *            テンプレートに挿入されたメタ文字列自身。nullは認めない。
     * @param value
     *            メタ文字列に置換すべき文字列。nullは認めない。
     * @return true 置換できた場合、又はmetaがtemplateに存在しない場合。
     *         false 置換するメタ文字列が残っていない場合。
     * @throws NullPointerException
     *             metaが null、又は、valueがnullだった場合に発生。
     * @throws IllegalArgumentException
     *             metaがmetaMapに指定されたものではない場合、文字列タイプの
     *             メタ文字列として指定されていない場合に発生。
     */
    public boolean replace(String meta, String value) {
        if (meta == null || value == null) {
            throw new NullPointerException("meta=" + meta + ", value=" + value);
        }

        // The type is checked before looking in the template, so a marker of the wrong type fails
        // even when the template never uses it.
        checkFieldType(meta, TYPE_STRING);

        boolean isSucceed = true;
        // A marker declared in the map but absent from the template counts as success and leaves
        // the buffer untouched.
        if (!this.metaInTemplateMap.containsKey(meta)) {
            isSucceed = true;
        } else {
            isSucceed = replaceImp(meta, value);
        }
        return isSucceed;
    }

    /**
     * 数値を置き換える。対象文字列は変換すべき型のタイプを持っていること。
     * 
     * @param meta
     *            テンプレートに挿入されたメタ文字列自身。nullは認めない。
     * @param value
     *            メタ文字列に置換すべき数値。
     * @return true 置換できた場合、又はmetaがtemplateに存在しない場合。
     *         false 置換するメタ文字列が残っていない場合。
     * @throws NullPointerException
     *             metaがnullの場合に発生。
     * @throws IllegalArgumentException
     *             metaがmetaMapに指定されたものではない場合、数値タイプの
     *             メタ文字列として指定されていない場合に発生。
     */
    public boolean replace(String meta, int value) {
        if (meta == null) {
            throw new NullPointerException("meta=" + meta + ", value=" + value);
        }

        checkFieldType(meta, TYPE_NUMBER);

        boolean isSucceed = true;
        if (!this.metaInTemplateMap.containsKey(meta)) {
            isSucceed = true;
        } else {
            // DecimalFormat with no pattern follows the default locale, which groups digits; under
            // an English locale 1234567 is inserted as 1,234,567.
            isSucceed = replaceImp(meta, new DecimalFormat().format(value));
        }
        return isSucceed;
    }

    /**
     * メタ文字列の型をチェックする。
     * 
     * @param meta メタ文字列。
     * @param type 期待する型名。
     * @return 型情報のうち型名と区切り文字より後ろの部分。ない場合はnull。
     */
    private String checkFieldType(String meta, String type) {
        String result = null;
        String fieldInfo = (String) metaMap.get(meta);
        if (fieldInfo == null) {
            throw new IllegalArgumentException(meta + " is unspecified meta-character. metaMap=" + metaMap);
        }
        // Only the start of the stored value is compared, so extra text after the type name still
        // passes.
        if (!fieldInfo.startsWith(type)) {
            throw new IllegalArgumentException(meta + " is not String type field. metaMap=" + metaMap);
        }
        // For a stored value of date,yyyy/MM/dd checked as date, the text after the one separator
        // character, yyyy/MM/dd, is returned; a bare type name gives null.
        if (fieldInfo.length() > type.length() + 1) {
            result = fieldInfo.substring(type.length() + 1);
        }
        return result;
    }

    private boolean replaceImp(String meta, String value) {

        // Every occurrence is replaced, searching on from the end of each inserted value, so a
        // value that contains meta itself is not replaced again.
        int start = resultBuf.toString().indexOf(meta);
        boolean isSucceed = true;
        // False is what both replace methods return when an earlier call already replaced every
        // occurrence of the marker, since each call replaces them all at once.
        if (start == -1) {
            isSucceed = false;
        } else {
            while (start != -1) {
                int end = start + meta.length();
                this.resultBuf.replace(start, end, value);
                start = resultBuf.toString().indexOf(meta, start + value.length());
            }
            isSucceed = true;
        }
        return isSucceed;
    }

    /**
     * すべての置換を終えたテキストを取得する。
     * 
     * @return 置換後の文字列。
     * @throws IllegalStateException
     *             途中でメタ文字列が残っていた場合に発生する。（全て置換が
     *             完了していない場合。）
     */
    public String getResult() {
        if (result == null) {
            String str = resultBuf.toString();
            // Every %% still in the buffer must begin a %%%%%% escape; this includes any %%
            // brought in by a replacement value, so such a value makes getResult fail.
            int start = str.indexOf(META_ID, 0);
            while (start != -1) {
                int next = start + META_DOUBLE_PERCENT.length();
                if (!META_DOUBLE_PERCENT.equals(str.substring(start, next))) {
                    // The error text runs from the leftover %% to the end of the next %%, or to
                    // the end of the buffer when there is none.
                    int lastPercent = str.indexOf(META_ID, start + 2);
                    String metaChara = str.substring(start, (lastPercent == -1 ? str.length() : lastPercent + 2));

                    throw new IllegalStateException(new StringBuffer(80).append("Meta string exists. : ").append(
                            metaChara).toString());
                }
                // Skipping all six characters keeps the escape's inner pairs from being checked as
                // markers.
                start = str.indexOf(META_ID, next);
            }
            // Escapes are collapsed only after the check so the produced %% is not taken for a
            // leftover marker; twelve percent signs become %%%%. Once result is set, later replace
            // calls change only the buffer until initialize runs.
            replaceImp(META_DOUBLE_PERCENT, META_ID);
            result = resultBuf.toString();
        }
        return result;
    }

    /**
     * デバッグ用文字列。
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer(80);
        // Before getResult succeeds, the buffer's current text is shown in place of the result.
        buffer.append("[").append(super.toString()).append("]")
                .append("template=").append(this.template)
                .append(", metaMap=").append(this.metaMap)
                .append(", metaInTemplateMap=").append(metaInTemplateMap)
                .append(", result=").append((result == null ? this.resultBuf.toString() : this.result));

        return buffer.toString();
    }
}
