/*
 * Sets the dist_date qualifier of the DATE feature to one fixed date string, either in the COMMON
 * entry only or in every non-COMMON entry only, as the common flag selects. The constructor
 * configures the inherited settings for feature key, qualifier name, creation and which entries to
 * handle. checkCount and processQualifier supply the per-entry rules.
 */
package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class DistDateSetter extends AbstractEntryProcessor
{
    public static final String FEATURE_KEY = "DATE";
    public static final String QULIFIER_NAME = "dist_date";

    String date;

    public DistDateSetter(String date, boolean common)
    {
        this.date = date;

        setCreateFeature(true);
        setCreateQualifier(true);
        setFeatureKey(FEATURE_KEY);
        setQualifierName(QULIFIER_NAME);

        // The two handle flags are always set opposite, so one setter works on either COMMON or
        // the normal entries, never both.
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
        if ((!entry.getEntryName().equals("COMMON") && getHandleNormal())
                || (entry.getEntryName().equals("COMMON") && getHandleCommon())) {
            // A targeted entry must report a count of exactly 1. For example, COMMON with
            // common=true and a count of 2 fails.
            if (count != 1) {
                result = false;
                handler.throwMessage(MessageHandler.ERROR_STATUS, badCountMessage(entry.getEntryName(), count));
            }
        }
        else {
            // 処理対象外のエントリーにはDATEフィーチャーがあってはならない
            List list = entry.featureAt(FEATURE_KEY);
            // An untargeted entry fails if it holds any DATE feature at all, and the message
            // reports how many it found.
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
        // Overwrites any existing value without checking it, and returns 1 in every case.
        qualifier.setValue(new LocSymbol(this.date));
        return 1;
    }
}
