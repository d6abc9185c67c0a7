/*
 * Fills the protein_id qualifier of CDS features with protein version strings, handed out in array
 * order. The constructor copies the versions and configures the base processor to create missing
 * protein_id qualifiers but never CDS features. processFeature decides for each CDS whether
 * processQualifier may write. Only non-pseudo features with exactly one translation qualifier are
 * written, while pseudo features are only counted. The counter num is never reset on an instance,
 * so the order in which features are processed fixes which version each one gets, and checkCount
 * requires the count to equal the entry's CDS feature total.
 */
package ddbj.umss.finisher;

import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.AbstractEntryProcessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tsunami.util.NotTransQual;
import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Set basic qualifier of feature <BR>
 * if entry execute this.
 */
public class UmssProteinIdSetter extends AbstractEntryProcessor {
    public static final String FEATURE_KEY = "CDS";
    public static final String QUALIFIER_NAME = "protein_id";
    private String[] proVersionList; //protein-version each CDS
    private static NotTransQual notTransQual = new NotTransQual();
    /**
     * Index of the next version to hand out; nothing resets it, so it keeps advancing from one
     * entry to the next.
     */
    private int num = 0;


	public UmssProteinIdSetter(final String[] versionStr) {
	    setProVersion(versionStr);
	    
	    setFeatureKey(FEATURE_KEY);
	    setQualifierName(QUALIFIER_NAME);

	    setCreateFeature(false);
	    setCreateQualifier(true);
	    setHandleCommon(true);
	    setHandleNormal(true);
	}


    /**
     * The count must equal the number of CDS features.
     * {@inheritDoc}
     */
    protected boolean checkCount(Entry entry, int count, MessageHandler errorHandler){
        // For example, an entry with 3 CDS features passes only when the count is 3.
        if(count != entry.featureAt(FEATURE_KEY).size()){
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, badCountMessage(entry.getEntryName(), count));
            return false;
        }

        return true;
    }

    /**
     * Set protein_id qualifier. <BR>
     * protein_id qualifier set LocSymbol type object.
     * add protein_id qualifier if need.
     * {@inheritDoc}
     */
    protected int processQualifier(Entry entry, ExcelFeature feature, ExcelQualifier qualifier, MessageHandler errorHandler) {
        ((ExcelQualifier)feature.qualifierAt("translation").get(0)).value().toString();
        // Takes the next version in order; more qualifiers than versions throws
        // ArrayIndexOutOfBoundsException.
        qualifier.setValue(new LocSymbol(proVersionList[num]));
        num++;
        return 1;
        
    }
    
    /**
     * Set protein_id qualifier. <BR>
     * Only features with exactly one translation qualifier are set;
     * pseudo features are counted without being set.
     * {@inheritDoc}
     */
    protected int processFeature(Entry entry, ExcelFeature feature, MessageHandler errorHandler) {
        int totalCount = 0;

        // A non-null name marks the feature as pseudo, so no version is consumed for it.
        String pseudoQualName = notTransQual.getPseudoQual(feature);
        if(pseudoQualName == null){
            List queryList = feature.qualifierAt("translation");
            if(queryList.size() == 1){
                List qualifiers = getQualifiers(entry, feature, errorHandler);

                if (qualifiers != null) {                	
                    for (Iterator iterator = qualifiers.iterator(); iterator.hasNext(); ) {
                        ExcelQualifier qualifier = (ExcelQualifier) iterator.next();

                        totalCount += processQualifier(entry, feature, qualifier, errorHandler);
                    }
                }
            }else if(queryList.size() > 1){
                errorHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " Two or more translation qualifier exists.");
            }else{
                errorHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " translation qualifier NOT found in " + feature.identity() + " feature.");
            }
        }else{
            // Pseudo features still count as processed so the total can match the CDS feature
            // count; a translation on them is reported as an error.
            totalCount++;
            if(feature.qualifierAt("translation").size() > 0){
                errorHandler.throwMessage(MessageHandler.ERROR_STATUS, entry.getEntryName() + " translation qualifier exists in that there is " + pseudoQualName + " qualfier.");
            }
        }

        return totalCount;
    }
    
    protected void setProVersion(final String[] versionStr){
        List list = new ArrayList();
        for(String ver :versionStr){
            list.add(ver);
        }
        // The copy gives the instance its own array, so later changes to the caller's array do not
        // alter the versions.
        this.proVersionList = (String[]) list.toArray(new String[list.size()]);
    }

}
