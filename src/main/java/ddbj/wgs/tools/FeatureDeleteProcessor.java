/*
 * Removes every feature with a given key from the entries picked by the mode: all entries, only
 * COMMON, or all but COMMON. process makes the selection, and delete removes each feature that
 * entry.featureAt returns for the key.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;

//=======================================================================
/**
 * 指定されたフィーチャーを削除する
 */
public class FeatureDeleteProcessor extends FeatureProcessor
{
    //－－－－－－－ メンバ変数 －－－－－－－－－－－－－－－－－－－－－－－
    private String featKey = null;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    
    public FeatureDeleteProcessor(int mode, String featKey)
    {
        super(mode);
        this.featKey = featKey;
    }

    //－－－－－－－　publicメソッド　－－－－－－－－－－－－－－－

    public boolean process(Entry entry, MessageHandler handler)
    {
        boolean result = true;
        // エントリー、コモンエントリーそれぞれのステータスをチェックする。
        switch(getMode()) {
        case FeatureProcessor.ALL_ENTRIES:
            // 全エントリーに対して
            this.delete(entry);
            break;

        case FeatureProcessor.ONLY_COMMON_ENTRY:
            if (this.isCommon(entry)) {
                this.delete(entry);
            }
            break;

        case FeatureProcessor.ONLY_NON_COMMON_ENTRIES:
            if (!this.isCommon(entry)) {
                this.delete(entry);
            }
            break;

        default:
            handler.throwMessage(MessageHandler.ERROR_STATUS, "Illegal status (= " + getMode() + ") at FeatureDeleteProcessor");
            result = false;
            break;
        }

        return result;
    }


    private void delete(Entry entry)
    {
        // Each feature in the looked-up list is removed from the entry by object.
        List list = entry.featureAt(this.featKey);
        for (int i=0; i<list.size(); i++) {
            entry.removeFeature((ExcelFeature)list.get(i));
        }
    }

}
