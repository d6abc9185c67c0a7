package ddbj.jfexcel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature Data. feature key, location and its qualifiers (FxQualifierData)
 */
public class FxFeatureData {

    /** ft_id */
    private Long ftId = null;
    /** feature key */
    private String feature = "";
    /** location */
    private String location = "";
    /** qualifier list (FxQualifierData) */
    private List quals = new ArrayList();

    public Long getFtId() {
        return ftId;
    }

    public void setFtId(Long ftId) {
        this.ftId = ftId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * This is the live list, so changes made through it change this feature.
     */
    public List getQuals() {
        return quals;
    }

    /**
     * set qualifier list. the list is shared, not copied.
     * @param quals qualifier list
     */
    public void setQuals(List quals) {
        this.quals = quals;
    }

    /**
     * This adds to whatever list is held, which after setQuals is also the caller's list. After
     * setQuals(null) it throws NullPointerException.
     */
    public void addQual(FxQualifierData qual) {
        quals.add(qual);
    }

    /**
     * Format "feature:location".
     */
    public String toString() {
        // Example: feature "CDS" and location "1..90" give "CDS:1..90".
        StringBuffer buff = new StringBuffer();
        buff.append(feature);
        buff.append(":");
        buff.append(location);
        return buff.toString();
    }
}
