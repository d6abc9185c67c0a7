/*
 * Collects every feature with a given key from the entries picked by the mode, across all process
 * calls. Results build up in one list owned by the instance. A caller runs process over every
 * entry first and then reads getResult, and further runs keep adding to the same list.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.ArrayList;
import java.util.List;

//=======================================================================
/**
 * 指定されたフィーチャーを検索する
 */
public class FeatureSearchProcessor extends FeatureProcessor
{
    //－－－－－－－ メンバ変数 －－－－－－－－－－－－－－－－－－－－－－－
    private List result = null;
    private String featKey = null;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    
    public FeatureSearchProcessor(int mode, String featKey)
    {
        super(mode);
        this.featKey = featKey;
        // The list starts empty here and is never cleared.
        this.result = new ArrayList();
    }

    //－－－－－－－　publicメソッド　－－－－－－－－－－－－－－－

    /**
     * 処理の結果として、みつかったFeatureを返す。
     * @return List ExcelFeatureのリスト
     */
    public List getResult()
    {
        // Returns the live list, not a copy, so later process calls change what the caller holds.
        return this.result;
    }

    public String getSearchKey()
    {
        return this.featKey;
    }

    public boolean process(Entry entry, MessageHandler handler)
    {
        // This local boolean shadows the field of the same name; inside process, this.result is
        // the feature list.
        boolean result = true;
        // エントリー、コモンエントリーそれぞれのステータスをチェックする。
        switch(getMode()) {
        case FeatureProcessor.ALL_ENTRIES:
            this.result.addAll(entry.featureAt(this.featKey));
            break;

        case FeatureProcessor.ONLY_COMMON_ENTRY:
            if (this.isCommon(entry)) {
                this.result.addAll(entry.featureAt(this.featKey));
            }
            break;

        case FeatureProcessor.ONLY_NON_COMMON_ENTRIES:
            if (!this.isCommon(entry)) {
                this.result.addAll(entry.featureAt(this.featKey));
            }
            break;

        // An unknown mode reports an error, returns false and adds nothing.
        default:
            handler.throwMessage(MessageHandler.ERROR_STATUS, "Illegal status (= " + getMode() + ") at FeatureSearchProcessor");
            result = false;
            break;
        }

        return result;
    }
}
