package ddbj.umss.finisher;

import ddbj.umss.app.bean.FinisherTargetBean;
import ddbj.umss.app.bean.FinisherTaxBean;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;
import ddbj.wgs.tools.EntryProcessor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * Fills ORGANISM, source and DIVISION data from taxonomy beans; the single-bean constructor only
 * prepares the COMMON division.
 */
public class UmssTaxonSetter implements EntryProcessor {
    public static final String FEATURE_DIVISION = "DIVISION";
    public static final String QUALIFIER_DIVISION = "division";


    public static final String FEATURE_ORGANISM = "ORGANISM";
    public static final String QUALIFIER_LINEAGE = "lineage";
    public static final String QUALIFIER_UT_ID = "ut_id";
    public static final String QUALIFIER_SCIENTIFIC_NAME = "scientific_name";

    public static final String QUALIFIER_ORGANISM = "organism";
    public static final String QUALIFIER_GENBANK_COMMON_NAME = "genbank_common_name";

    public static final String FEATURE_SOURCE = "source";

    public static final String QUALIFIER_DB_XREF = "db_xref";

    /**
     * {@value}.
     */
    protected static final boolean CREATE = true;
    /**
     * {@value}.
     */
    protected static final boolean NOT_CREATE = false;

    private String additionalDivision;//必要な場合追加すべきDivision
    // entry name => taxonomy bean
    private HashMap<String, FinisherTaxBean> taxMap;
    /**
     * Non-null only with the single-bean constructor; process uses it to choose the
     * COMMON-division path, in which case taxMap stays null.
     */
    private FinisherTaxBean taxonomyBean;

    /**
     * Creates an instance.
     */
    public UmssTaxonSetter(HashMap<String, FinisherTargetBean> targetInfoMap) {
        this.taxMap = new HashMap<String, FinisherTaxBean>();
        for(String entryName : targetInfoMap.keySet()) {
            // Entries without a taxonomy bean are left out, so process later warns that they have
            // no taxonomy data.
            if(targetInfoMap.get(entryName).getTaxBean()!=null){
                taxMap.put(entryName, targetInfoMap.get(entryName).getTaxBean());
            }
        }
        
    }
    
    /**
     * Creates an instance that only sets the division of the COMMON entry.
     */
    public UmssTaxonSetter(FinisherTaxBean taxonomyBean) {
       this.taxonomyBean = taxonomyBean;
       
    }


    /**
     * Returns features whose feature key is <I>featureKey</I>.
     * If <I>createFeatureIfNecessary</I> is true and none exist, an empty one is added first.
     *
     * @param entry an Entry
     * @param featureKey a feature key
     * @param createFeatureIfNecessary if true, then a new feature is created if not exists in <I>entry</I>
     * @param errorHandler an error handler
     * @return a List of {@link ExcelFeature}
     */
    protected List getFeatures(Entry entry, String featureKey, boolean createFeatureIfNecessary, MessageHandler errorHandler) {
        List features = entry.featureAt(featureKey);
        if (createFeatureIfNecessary && (features == null || features.size() == 0)) {
            // The new feature has an empty symbol as location and 0 as its third argument, and it
            // is read back from the entry so the caller gets the stored list.
            entry.addFeature(new ExcelFeature(featureKey, new LocSymbol(""), 0));
            features = entry.featureAt(featureKey);
        }

        return features;
    }

    /**
     * Returns qualifiers in <I>feature</I>.
     * If <I>createQualifierIfNecessary</I> is true and none exist, an empty one is added first.
     *
     * @param feature the target feature
     * @param targetQualName a name of qualifier
     * @param createQualifierIfNecessary indicating a new qualifier is created if not exists in <I>feature</I>.
     * @param errorHandler an error handler
     * @return a List of {@link ExcelQualifier}
     */
    protected List getQualifiers(ExcelFeature feature, String targetQualName, boolean createQualifierIfNecessary, MessageHandler errorHandler) {
        List qualifiers = feature.qualifierAt(targetQualName);
        if (createQualifierIfNecessary && (qualifiers == null || qualifiers.size() == 0)) {
            // The new qualifier starts with an empty value; callers then overwrite it, except
            // where a null taxonomy value leaves it empty.
            feature.addQualifier(new ExcelQualifier(targetQualName, new LocSymbol(""), 0));
            qualifiers = feature.qualifierAt(targetQualName);
        }

        return qualifiers;
    }
    
    /**
     * Set Additional Division
     * @param additionalDivision
     */
    public void setAdditionalDivision(String additionalDivision) {
        this.additionalDivision = additionalDivision;
    }
    
    /**
     * getting Additional Division
     * @return additionalDivision
     */
    public String getAdditionalDivision() {
        return this.additionalDivision;
    }
    
    protected String getLineage(FinisherTaxBean taxBean){
        String lineage1 = taxBean.getLineage1();
        if(lineage1 == null){
            lineage1 = "";
        }
        String lineage2 = taxBean.getLineage2();
        if(lineage2 == null){
            lineage2 = "";
        }
        // Null parts count as empty, so the result is never null; e.g. "A; B; " and null give "A;
        // B; ".
        return lineage1 + lineage2;        
    }

    /**
     * Set the value qualifiers in ORGANISM feature.
     * Once the entry has lineage tag, scientific_name, genbank_common name and
     * organism name. Update existing lineage tag ( old ) to new one.
     * 1. ORGANISM/lineage
     * 
     * 2.ORGANISM/scientific_name:
     * 
     * 3.ORGANISM/ut_id:
     * 
     * 4.ORGANISM/genbank_common_name:
     * 
     * @param entry  ExcelSheet
     * @param errorHandler 
     * @return processOrganizm flag
     */
    protected boolean processOrganism(Entry entry, FinisherTaxBean taxBean, MessageHandler errorHandler) {
        boolean processOrganizm = true;
        int lineageCount = 0;
        int utIdCount = 0;
        int scientificNameCount = 0;
        int genbankCommonNameCount = 0;
      
        // Passing true creates an empty ORGANISM feature when none exists, so the loop always runs
        // at least once.
        for (Iterator it = getFeatures(entry, FEATURE_ORGANISM, true, errorHandler).iterator();
                it.hasNext(); ) {
            ExcelFeature feature = (ExcelFeature) it.next();

            // /lineage
            List qualifies = getQualifiers(feature, QUALIFIER_LINEAGE, CREATE, errorHandler);
            
            //get new-lineage
            String lineage = getLineage(taxBean);
            
            // An empty lineage is reported but still written, so the qualifier ends up empty.
            if(lineage==null || lineage.length() == 0) {
                errorHandler.throwMessage(MessageHandler.ERROR_STATUS,
                        "No lineage in unified taxonomy database: ut_id=" + taxBean.getUtId());
                processOrganizm = false;
            }
            
            for (Iterator qit = qualifies.iterator(); qit.hasNext();) {
                ExcelQualifier qualifier = (ExcelQualifier)qit.next();

                if(lineage != null) {
                    qualifier.setValue(new LocSymbol(lineage));  
                }

                lineageCount++;
            }

            // /scientific_name
            qualifies = getQualifiers(feature, QUALIFIER_SCIENTIFIC_NAME, CREATE, errorHandler);
            String scientificName = taxBean.getUtName();
            if(scientificName == null || scientificName.length() == 0) {
                errorHandler.throwMessage(MessageHandler.ERROR_STATUS,
                        "No scientific name in unified taxonomy database: ut_id=" + taxBean.getUtId());
                processOrganizm = false;
            }
            for (Iterator qit = qualifies.iterator(); qit.hasNext();) {
                ExcelQualifier qualifier = (ExcelQualifier)qit.next();

                if(scientificName != null) {
                    qualifier.setValue(new LocSymbol(scientificName));
                }

                scientificNameCount++;
            }

            // /ut_id
            qualifies = getQualifiers(feature, QUALIFIER_UT_ID, CREATE, errorHandler);
            // Throws NullPointerException if the bean has no ut_id; process checks that before
            // calling.
            String utId = Long.toString(taxBean.getUtId().longValue());
            for (Iterator qit = qualifies.iterator(); qit.hasNext();) {
                ExcelQualifier qualifier = (ExcelQualifier)qit.next();

                qualifier.setValue(new LocSymbol(utId));
                utIdCount++;
            }

            // /genbank_common_name
            String comName = taxBean.getGenbankCommonName();

            // genbank_common_name is created only when a value exists, so a count of zero is
            // allowed below.
            if(comName!=null && 0 < comName.length()) {
                qualifies = getQualifiers(feature, QUALIFIER_GENBANK_COMMON_NAME, CREATE, errorHandler);
                for (Iterator qit = qualifies.iterator(); qit.hasNext();) {
                    ExcelQualifier qualifier = (ExcelQualifier)qit.next();

                    qualifier.setValue(new LocSymbol(comName));
                    genbankCommonNameCount++;
                }
            }

            // !!!Other_qualifiers!!! in ORGANISM feature are not checked.
        }

        // Totals run over all ORGANISM features, so two ORGANISM features each with one lineage
        // still fail here.
        if(lineageCount != 1) {
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, "Entry "
                        + entry.getEntryName()
                        + " has "
                        + lineageCount
                        + " lineages.");

            processOrganizm = false;
        }
        if(scientificNameCount != 1) {
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, "Entry "
                        + entry.getEntryName()
                        + " has "
                        + scientificNameCount
                        + " scientific names.");

            processOrganizm =false;
        }
        if(utIdCount != 1) {
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, "Entry "
                        + entry.getEntryName()
                        + " has "
                        + utIdCount
                        + " ut_id.");

            processOrganizm = false;
        }
        if(1 < genbankCommonNameCount) {
            errorHandler.throwMessage(MessageHandler.ERROR_STATUS, "Entry "
                        + entry.getEntryName()
                        + " has "
                        + genbankCommonNameCount
                        + " genbank common names.");

            processOrganizm = false;
        }

        return processOrganizm;
    }
    
    /**
     * Takes the division code of the taxonomy bean as the division to add.
     * Warns if the taxonomy bean has no division code.
     * @param entry
     * @param errorHandler
     * @return always false
     */
    protected boolean setCommonDivision(Entry entry, MessageHandler errorHandler) {
        // Always returns false, so the COMMON-division path of process always reports failure.
        boolean processOrganizm = false;
        
        String divisionCde = taxonomyBean.getDivisionCde();
        if(divisionCde != null && divisionCde.length() != 0){
        	additionalDivision = divisionCde;
        }else{
        	// Level 2 is used as a warning; the additional division stays as it was.
        	errorHandler.throwMessage(MessageHandler.WARNING_STATUS, "No division info in unified taxonomy database: ut_id=" + taxonomyBean.getUtId());
        }
    	return processOrganizm;
    }
    
    /**
     * <B>Description</B> <BR>
     * If the organism qualifier of the first source feature differs from the taxonomy name,
     * replace it with the taxonomy name.
     * @param entry
     * @param taxBean
     * @param errorHandler
     */
    public void updateOrganismQualifier(Entry entry, FinisherTaxBean taxBean, MessageHandler errorHandler){
    	ExcelQualifier organism_qual = null;
    	List sources = entry.featureAt(FEATURE_SOURCE);//sources=[souce,source,...]
    	// Throws if the entry has no source feature; only the first source is read and no
    	// qualifier is created.
    	List organisms = getQualifiers((ExcelFeature)sources.get(0), QUALIFIER_ORGANISM, NOT_CREATE, errorHandler);//organisms=[organism]
		String organism = null;
		for(int cnt = 0; organisms.size() > cnt; cnt++) {
			organism_qual = (ExcelQualifier)organisms.get(cnt);
			if(QUALIFIER_ORGANISM.equals(organism_qual.identity())){
				organism = organism_qual.getValue();
				break;
			}
		}
		// Without an organism qualifier nothing changes; organism_qual is then the matched
		// qualifier.
		if(organism != null && !organism.equals(taxBean.getUtName())){
			//put organism into organism qualifier
			organism_qual.setValue(new LocSymbol(taxBean.getUtName()));
		}
	}

    
    /**
     * Adds a new db_xref "taxon:<ut_id>" to every source feature each time it runs, without
     * looking for an existing one.
     */
    public boolean processDbxref(Entry entry, FinisherTaxBean taxBean, MessageHandler errorHandler) {
        boolean processOrganizm = true;
        List sources = entry.featureAt(FEATURE_SOURCE);//sources=[souce,source,...]
        for(int featCnt = 0; sources.size() > featCnt; featCnt++) {
            ExcelFeature feature = (ExcelFeature)sources.get(featCnt);
    
            // A null name skips the feature silently; only a name without an id is an error.
            if(taxBean.getUtName() != null) {
                if(taxBean.getUtId() != null) {
                    feature.addQualifier(new ExcelQualifier(QUALIFIER_DB_XREF, new LocSymbol("taxon:" + taxBean.getUtId()), 0));
                } else {
                    errorHandler.throwMessage(MessageHandler.ERROR_STATUS,
                            "Entry " + entry.getEntryName()
                            + " has an unknown organism " + taxBean.getUtName());

                    processOrganizm = false;
                }
            }
       
        }

        return processOrganizm;
    }

    /**
     * Sets the additional division into the DIVISION feature if its division value is empty,
     * otherwise warns.
     * @param entry Entry
     * @param errorHandler 
     */
    public void addDivision(Entry entry, MessageHandler errorHandler) {
        String value = null; //ddbj division value          
        
        // Creates DIVISION and its division qualifier when missing, so an empty new qualifier
        // receives the additional division.
        List divisionList = getFeatures(entry, FEATURE_DIVISION, CREATE, errorHandler);
        ExcelFeature featureBean = (ExcelFeature)divisionList.get(0);
        List qualifies = getQualifiers(featureBean, QUALIFIER_DIVISION, CREATE, errorHandler);
        ExcelQualifier qual = (ExcelQualifier)qualifies.get(0);
        value = qual.getValue();
        // Only the first division qualifier is examined; a null value throws NullPointerException.
        if(value.equals("")){
        	qual.setValue(new LocSymbol(additionalDivision));
        }else{
        	errorHandler.throwMessage(MessageHandler.WARNING_STATUS, "Entry "
                    + entry.getEntryName()+" have division: "+ value +" There is no need to add Division.");
        }                		
    }
    
    /**
     * <B>Description</B>
     * <BR>
     * <LI>
     * Check taxonomy data exists. If not exists, put warning level error messages.
     * </LI>
     * 
     * {@inheritDoc}.
     */
    public boolean process(Entry entry, MessageHandler errorHandler) {
        boolean processOrganizm = true;
        if(taxonomyBean != null) {
            // With a single bean only the division is taken; COMMON is not changed here and no
            // other entry is handled.
            processOrganizm &= setCommonDivision(entry, errorHandler);
        } else {
            // COMMON has no entry in taxMap; it only gets the division set earlier through
            // setAdditionalDivision.
            if(!"COMMON".equals(entry.getEntryName())) {
                FinisherTaxBean taxBean = taxMap.get(entry.getEntryName());
                if(taxBean != null && taxBean.getUtId() != null) {
                    //taxonomy data exists.
                	//update organism name and put into organism qualifier.
                	updateOrganismQualifier(entry, taxBean, errorHandler);
                    // Non-short-circuit & makes both processDbxref and processOrganism run even
                    // when the first fails.
                    processOrganizm = processOrganizm
                            & processDbxref(entry, taxBean, errorHandler)
                            & processOrganism(entry, taxBean, errorHandler);
                } else {
                    //for keyword missing taxonmy warning
                    errorHandler.throwMessage(MessageHandler.WARNING_STATUS, "Entry "
                            + entry.getEntryName()
                            + " has not taxonomy data. ");
                }
            } else {
                //taxMap does not have "COMMON" as a entryName
                if(additionalDivision != null) {
                	addDivision(entry, errorHandler);
                }
            }
        }

        return processOrganizm;
    }

}
