/*
 * Tallies CDS features by whether they carry a protein_id qualifier, skipping features that the
 * shared NotTransQual check reports as pseudo.
 */
package ddbj.wgs.tools.idreserver;

import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import tsunami.util.NotTransQual;
import tsunami.util.excel.data.ExcelFeature;

public class UnregisteredTranslationCounter extends UnregisteredIdCounter {

    public static final String FEATURE_KEY = "CDS";
    public static final String QUALIFIER_NAME = "protein_id";

    /**
     * Shared by all instances; only its existsPseudoQual test is used here.
     */
    private static NotTransQual notTransQual = new NotTransQual();


    protected String getFeatureKey() {
        return FEATURE_KEY;
    }


    protected String getQualifierName() {
        return QUALIFIER_NAME;
    }



    /**
     * Matches qualifiers by identity. A CDS with protein_id and no pseudo qualifier counts as
     * registered, and one with neither counts as unregistered. For example, a CDS with product and
     * protein_id is registered. Returns 1 in every case.
     */
    protected int processFeature(Entry entry, ExcelFeature feature,
            MessageHandler handler) {
        boolean hasProteinId = false;
        boolean existsPseudoQual = notTransQual.existsPseudoQual(feature);

        // pseudo features are not counted, so the scan may stop early for them
        for (int i = 0; !(hasProteinId && existsPseudoQual) && i < feature.size();
             ++i) {
            if (feature.qualifierAt(i).identity().equals(QUALIFIER_NAME)) {
                hasProteinId = true;
            }
        }

        if (!existsPseudoQual) {
            if (hasProteinId) {
                registered++;
            } else {
                unregistered++;
            }
        }

        return 1;
    }
}
