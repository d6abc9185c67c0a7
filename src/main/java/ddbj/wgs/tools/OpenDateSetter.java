/*
 * Fills the open_date qualifier of the DATE feature with a given date, either in the COMMON entry
 * only or in every non-COMMON entry only, as the common flag selects. The constructor configures
 * the inherited key, name, creation and handling settings. processQualifier keeps any value
 * already present and fills only null or blank ones.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class OpenDateSetter extends AbstractEntryProcessor
{
    public static final String FEATURE_KEY = "DATE";
    public static final String QULIFIER_NAME = "open_date";

    String date = null;

    public OpenDateSetter(String date, boolean common)
    {
        this.date = date;
        setCreateFeature(true);
        setCreateQualifier(true);
        setFeatureKey(FEATURE_KEY);
        setQualifierName(QULIFIER_NAME);

        if (common) {
            setHandleCommon(true);
            setHandleNormal(false);
        }
        else{
            setHandleCommon(false);
            setHandleNormal(true);
        }
    }

    public boolean checkCount(Entry entry, int count, MessageHandler handler)
    {
        boolean result = true;
        // A targeted entry must report a count of exactly 1. An untargeted entry must have no DATE
        // feature at all, and the error reports how many it found; for example, common=true with a
        // normal entry holding one DATE feature fails with count 1.
        if ((!entry.getEntryName().equals("COMMON") && getHandleNormal())
                || (entry.getEntryName().equals("COMMON") && getHandleCommon())) {
            if (count != 1) {
                result = false;
                handler.throwMessage(MessageHandler.ERROR_STATUS, badCountMessage(entry.getEntryName(), count));
            }
        }
        else {
            // 処理対象外のエントリーにはDATEフィーチャーがあってはならない
            List list = entry.featureAt(FEATURE_KEY);
            if (list != null && list.size()>0) {
                result = false;
                handler.throwMessage(MessageHandler.ERROR_STATUS, badCountMessage(entry.getEntryName(), list.size()));
            }
        }

        return result;
    }

    protected int processQualifier(Entry entry, ExcelFeature feature,
            ExcelQualifier qualifier, MessageHandler handler)
    {
        // 値が空の場合のみ日付を設定する。
        LocRelative relative = qualifier.value();
        // A value of only spaces counts as empty, so "  " is replaced while an existing date is
        // kept.
        if (relative == null || relative.toString().trim().length() == 0) {
            qualifier.setValue(new LocSymbol(this.date));
        }
        // Returns 1 whether or not the value was changed.
        return 1;
    }
}
