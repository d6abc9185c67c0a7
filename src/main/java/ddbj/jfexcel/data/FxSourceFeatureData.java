package ddbj.jfexcel.data;

/**
 * Source Feature Data. of Feature extened
 */
public class FxSourceFeatureData extends FxFeatureData {
    /**
     * organism
     */
    private String organism;
    /**
     * get organism
     * @return organism
     */
    public String getOrganism() {
        return organism;
    }
    /**
     * set organism to Source Feature Data
     * @param anOrganism organism
     */
    public void setOrganism(String anOrganism) {
        organism = anOrganism;
    }
    /**
     * Constructor
     */
    public FxSourceFeatureData() {
        // Only the organism is added; FxDataManager.addSource puts it into the organism
        // dictionary.
        super();
    } 
}
