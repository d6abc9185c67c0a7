/*
 * Counts, for every entry except the one named COMMON, whether it carries a primary qualifier on
 * an ACCESSION feature. The result feeds the registered and unregistered totals that the base
 * counter exposes.
 */
package ddbj.wgs.tools.idreserver;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

public class UnregisteredEntryCounter extends UnregisteredIdCounter {

    public static final String FEATURE_KEY = "ACCESSION";
    public static final String QUALIFIER_NAME = "primary";


    protected boolean checkCount(Entry entry, int count,
            MessageHandler handler) {

        // The COMMON entry is left out of both totals, and any positive count marks the entry as
        // registered.
        if (!"COMMON".equals(entry.getEntryName())) {
            if (count > 0) {
                registered++;
            } else {
                unregistered++;
            }
        }

        return true;
    }


    protected String getFeatureKey() {
        return FEATURE_KEY;
    }


    protected String getQualifierName() {
        return QUALIFIER_NAME;
    }
    

    /**
     * Returns 1 whatever the qualifier holds, so only whether a matching qualifier is present
     * matters.
     */
    protected int processQualifier(Entry entry, ExcelFeature feature,
            ExcelQualifier qualifier, MessageHandler handler) {

        return 1;
    }
}
