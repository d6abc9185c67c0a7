package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.MessageList;

/**
 * node 情報の検証.
 */
public class ForeignRangeValidater extends RangeValidater {

    /**
     * 範囲情報ソース
     */
    protected RangeSource source = null;


    /**
     * インスタンスを構築します.
     *
     * @param name		ジョブ名
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(String name, int min, int max,
                                 MessageList messageList) {
        this(name, min, max, (RangeSource) null, messageList);
    }//ForeignRangeValidater/4


    /**
     * インスタンスを構築します.
     *
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(int min, int max, MessageList messageList) {
        this(min, max, (RangeSource) null, messageList);
    }//ForeignRangeValidater/3


    /**
     * インスタンスを構築します.
     *
     * @param name		ジョブ名
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param capsule	node をカプセル化したインスタンス
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(String name, int min, int max,
                                 LocMessageCapsule capsule, MessageList messageList) {
        this(name, min, max, capsule, null, messageList);
    }//ForeignRangeValidater/5


    /**
     * インスタンスを構築します.
     *
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param capsule	node をカプセル化したインスタンス
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(int min, int max, LocMessageCapsule capsule,
                                 MessageList messageList) {
        this(min, max, capsule, null, messageList);
    }//ForeignRangeValidater/4


    /**
     * インスタンスを構築します.
     *
     * @param name		ジョブ名
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param source	範囲の情報ソース
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(String name, int min, int max,
                                 RangeSource source, MessageList messageList) {
        super(name, min, max, messageList);

        this.source = source;
    }//ForeignRangeValidater/5


    /**
     * インスタンスを構築します.
     *
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param source	範囲の情報ソース
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(int min, int max, RangeSource source,
                                 MessageList messageList) {
        super(min, max, messageList);

        this.source = source;
    }//ForeignRangeValidater/4


    /**
     * インスタンスを構築します.
     *
     * @param name		ジョブ名
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param capsule	node をカプセル化したインスタンス
     * @param source	範囲の情報ソース
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(String name, int min, int max,
                                 LocMessageCapsule capsule,
                                 RangeSource source, MessageList messageList) {
        super(name, min, max, capsule, messageList);

        this.source = source;
    }//ForeignRangeValidater/6


    /**
     * インスタンスを構築します.
     *
     * @param min		範囲の最小値
     * @param max		範囲の最大値
     * @param capsule	node をカプセル化したインスタンス
     * @param source	範囲の情報ソース
     * @param messageList	MessageList
     */
    public ForeignRangeValidater(int min, int max, LocMessageCapsule capsule,
                                 RangeSource source, MessageList messageList) {
        super(min, max, capsule, messageList);

        this.source = source;
    }//ForeignRangeValidater/5


    /**
     * Foreign 検証.
     * LocForeign [locForeign] を走査して、妥当性を検証します.
     *
     * @param locForeign Foreign
     * @return <a href="LocVisitor.html#visit-ddbj.utilJDK1_1.loc.LocForeign-">here</a> を参照.
     */
    public boolean visit(LocForeign locForeign) {
        // Without a range source no foreign entry can be resolved, so the check is skipped
        // silently and the subtree is not walked.
        if (source == null) {
            return false;
        }

        LocEntry locEntry = locForeign.getEntry();
        LocDescription locDescription = locForeign.getDescription();

        // Both missing parts are reported before returning; when the entry is null the second
        // message prints "null" as its name.
        if ((locEntry == null) || (locDescription == null)) {
            if (locEntry == null) {
                throwError("No entry part for foreign operator");
            }
            if (locDescription == null) {
                throwError("No sub-location for entry '" + locEntry + "'");
            }
            return false;
        }

        String symbol = locEntry.toString();
        if (symbol == null) {
            throwError("No entry name for ':' operator");
            return false;
        }

        int min = source.getMin(symbol);
        int max = source.getMax(symbol);

        // RangeSource returns -1 for an unknown symbol, so any value below 1 means the entry was
        // not found.
        if (min < 1 || max < 1) {
            throwError("Entry " + symbol + " not found");
            return false;
        }

        // 検証
        ForeignRangeValidater subv =
                new ForeignRangeValidater(min, max, source, messageList);
        // The sub-validator reuses the same source, so foreign references nested inside the
        // sub-location are resolved too.
        locDescription.accept(subv);

        int errCount = subv.getErrorCount();
        for (int i = 0; i < errCount; i++) {
            String err = subv.getErrorAt(i);
            // Each message from the sub-validator is copied here with the entry symbol appended,
            // e.g. "... (X)".
            throwError(err + " (" + symbol + ")");
        }

        int warnCount = subv.getWarningCount();
        for (int i = 0; i < warnCount; i++) {
            String err = subv.getWarningAt(i);
            throwWarning(err + " (" + symbol + ")");
        }

        // Always false: the children were already walked by the sub-validator, and walking them
        // again would check them against the wrong range.
        return false;
    }//visit


    /**
     * 範囲の情報ソースのインターフェース.
     */
    public interface RangeSource {

        /**
         * 範囲の最小値を返します.
         *
         * @param name シンボル
         * @return 範囲の最小値(取得できない場合は<code>-1</code>)
         */
        int getMin(String name);

        /**
         * 範囲の最大値を返します.
         *
         * @param name シンボル
         * @return 範囲の最大値.(取得できない場合は<code>-1</code>)
         */
        int getMax(String name);

    }//RangeSource

}//ForeignRangeValidater
