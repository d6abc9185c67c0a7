/*
 * Ensures that each non-COMMON entry has an accession and a version qualifier in its VERSION
 * feature, filling a missing qualifier with the entry's accession version string. The constructor
 * maps entry name to version string and configures the base processor to create the feature and
 * qualifier when absent. process rejects an entry that lacks an accession before delegating to the
 * base processing. The overridden getQualifiers, createNewQualifier and createNewValue supply the
 * version for a new qualifier, processQualifier reports empty values, and checkCount requires a
 * count of exactly one outside COMMON.
 */
package ddbj.umss.finisher;

import ddbj.umss.app.bean.FinisherTargetBean;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.AbstractEntryProcessor;

import java.util.HashMap;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Set basic qualifier of feature <BR>
 * if entry execute this.
 */
public class UmssVersionSetter extends AbstractEntryProcessor {
    public static final String FEATURE_KEY = "VERSION";
    public static final String QUALIFIER_NAME = "version";
    private HashMap<String, String> versionMap;


	/**
	 * Constructs an instance.
	 */
	public UmssVersionSetter(HashMap<String, FinisherTargetBean> targetInfoMap) {
	    setFeatureKey(FEATURE_KEY);
	    setQualifierName(QUALIFIER_NAME);

	    setCreateFeature(true);
	    setCreateQualifier(true);
	    setHandleCommon(false);
	    setHandleNormal(true);
        
        this.versionMap = new HashMap<String, String>();
        // Every target entry gets a key, even when its version string is null.
        for(String entryName : targetInfoMap.keySet()) {
            versionMap.put(entryName, targetInfoMap.get(entryName).getAccVersionStr());
        }
	}

    /**
     * VERSION Feature is only one.
     * If not only ine, End with Error. 
     * {@inheritDoc}
     */
    protected boolean checkCount(Entry entry, int count, MessageHandler errorHandler){
        // COMMON passes with any count, such as 0, while other entries fail with 0 or 2.
        if(count != 1 && !entry.getEntryName().equals("COMMON") ){
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, badCountMessage(entry.getEntryName(), count));
            return false;
        }

        return true;
    }

    /**
     * Reports an error if the version value is empty,
     * and counts the qualifier.
     */
    protected int processQualifier(Entry entry, ExcelFeature feature, ExcelQualifier qualifier, MessageHandler errorHandler) {
        int totalCount = 0;
        //qname qvalue
        String value = qualifier.value().toString();
        
        // An empty value is reported as an error but is still counted as one qualifier.
        if("".equals(value) || value == null){
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, "Not found to seq version for ACCESSION " + entry.getPrimaryAccession());
        }
        totalCount++;
        
        return totalCount;
    }

    
    /**
     * Checks that each entry except COMMON has an accession number.
     * {@inheritDoc}
     */
    public boolean process(Entry entry, MessageHandler errorHandler) {
        //COMMON Entry does not have accession number.
        if(!entry.getEntryName().equals("COMMON")){
            String masterAcc = getAccession(entry);
            // Returning false here skips super.process, so no VERSION data is created for an entry
            // without an accession.
            if( masterAcc == null || masterAcc.length() == 0 ){
                errorHandler.throwMessage(MessageHandler.ERROR_STATUS, "Entry " +
                    entry.getEntryName() + " doesn't have accession number.");

                return false;
            }
        }

        return super.process(entry, errorHandler);
    }
    
    protected List getQualifiers(Entry entry, ExcelFeature feature, MessageHandler errorHandler) {
        List qualifiers = feature.qualifierAt(QUALIFIER_NAME);
        // Existing qualifiers are returned unchanged; only a null or empty list gets a new
        // qualifier holding the entry's version.
        if (qualifiers == null || qualifiers.size() == 0) {
            feature.addQualifier(createNewQualifier(entry, feature, QUALIFIER_NAME));

            qualifiers = feature.qualifierAt(QUALIFIER_NAME);
        }

        return qualifiers;
    }
    
    protected ExcelQualifier createNewQualifier(Entry entry, ExcelFeature feature, String qualifierName) {
        LocRelative value = createNewValue(entry, feature, qualifierName);
        ExcelQualifier result = new ExcelQualifier(qualifierName,  value, 0);

        return result;
    }
    
    protected LocRelative createNewValue(Entry entry, ExcelFeature feature, String qualifierName) {
        // The lookup is by entry name, so the value comes from the map built in the constructor.
        return new LocSymbol (versionMap.get(entry.getEntryName()));
    }


}
