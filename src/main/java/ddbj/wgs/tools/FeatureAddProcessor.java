/*
 * Adds features to the entries picked by the mode held in FeatureProcessor: all entries, only
 * COMMON, or all but COMMON. process makes the selection and add does the work. Subclasses
 * override add to build their own features while reusing the selection.
 */
package ddbj.wgs.tools;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;

//=======================================================================
/**
 * 指定されたフィーチャーを追加する
 */
public class FeatureAddProcessor extends FeatureProcessor
{
    //－－－－－－－ メンバ変数 －－－－－－－－－－－－－－－－－－－－－－－
    protected List addList = null;

    //－－－－－－－　コンストラクタ　－－－－－－－－－－－－－－－
    public FeatureAddProcessor(int mode, List addFeatureList)
    {
        super(mode);
        this.addList = addFeatureList;
    }

    //－－－－－－－　publicメソッド　－－－－－－－－－－－－－－－

    public boolean process(Entry entry, MessageHandler handler)
    {
        boolean result = true;
        // エントリー、コモンエントリーそれぞれのステータスをチェックする。
        switch(getMode()) {
        case FeatureProcessor.ALL_ENTRIES:
            // 全エントリーにfeatureを追加する
            this.add(entry, handler);
            break;

        case FeatureProcessor.ONLY_COMMON_ENTRY:
            // コモンエントリーのみ
            if (this.isCommon(entry)) {
                this.add(entry, handler);
            }
            break;

        case FeatureProcessor.ONLY_NON_COMMON_ENTRIES:
            // コモンエントリー以外のエントリーに対しての処理
            if (!this.isCommon(entry)) {
                this.add(entry, handler);
            }
            break;

        default:
            handler.throwMessage(MessageHandler.ERROR_STATUS, "Illegal status (= " + getMode() + ") at FeatureAddProcessor");
            result = false;
            break;
        }

        return result;
    }


    protected void add(Entry entry, MessageHandler handler)
    {
        // Features are appended in list order, so addList must be non-null whenever this add runs.
        for (int i=0; i<this.addList.size(); i++) {
            entry.addFeature((ExcelFeature)this.addList.get(i));
        }
    }
}
