/*
 * Writes one configured set_id value into the ACCESSION feature of each normal (non-COMMON) entry,
 * with the base processor settings allowing the feature and qualifier to be created when absent.
 * The value is fixed at construction, processFeature replaces the set_id qualifiers it finds
 * instead of editing them, and makeSet_id derives a value from an AccessionPoint.
 */
package ddbj.wgs.tools;

import ddbj.util.AccessionPoint;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * This processor sets set_id on
 * the 'ACCESSION'/'set_id' qualifiers within excel entries.
 */
public class Set_idSetter extends AbstractEntryProcessor {
    private static final String FEATURE_KEY = "ACCESSION";
    private static final String QULIFIER_NAME = "set_id";

    /** set_id */
    private String set_id = null;

    /**
     * Constructs with the String to use.
     * @param set_id set_id.
     */
    public Set_idSetter(String set_id) {
        this.set_id = set_id;
        setCreateFeature(true);
        setCreateQualifier(true);
        setFeatureKey(FEATURE_KEY);
        setQualifierName(QULIFIER_NAME);
        setHandleCommon(false);
        setHandleNormal(true);
    }


    protected int processFeature(Entry entry, ExcelFeature f, MessageHandler mh) {
        int result = 0;

        // A null or empty set_id is reported as fatal, and the feature counts as 0 handled.
        if (set_id != null && set_id.length() != 0) {
            List setIdQualifiers = f.qualifierAt(QULIFIER_NAME);
            for (int i = 0; i < setIdQualifiers.size(); i++) {
                ExcelQualifier q = (ExcelQualifier) setIdQualifiers.get(i);
                f.removeQualifier(q);
            }
            // Returning 1 reports the single qualifier that now holds the value.
            f.addQualifier(new ExcelQualifier("set_id", new LocSymbol(set_id), 0));
            result++;
        } else {
            mh.throwMessage(MessageHandler.FATAL_STATUS, entry.getEntryName() + " : set_id has not been specified.");
        }
        return result;
    }


    static public String makeSet_id(AccessionPoint ap) {
        // A null point gives a null set_id, which processFeature would reject as unspecified.
        if (ap == null)
            return null;

        return ap.getPrefix() +
            ap.getAccFormat();
    }
}
