/*
 * Holds one qualifier of a feature: a nullable id plus name and value strings that start as "".
 * toString joins name and value with ":", e.g. name "gene" and value "abc" give "gene:abc", and
 * the id is left out.
 */
package ddbj.jfexcel.data;

/**
 * Qualifier Data. qualifier name and value of a feature
 */
public class FxQualifierData {

    /** qf_id */
    private Long qfId = null;
    /** qualifier name */
    private String qualifier = "";
    /** qualifier value */
    private String value = "";

    public Long getQfId() {
        return qfId;
    }

    public void setQfId(Long qfId) {
        this.qfId = qfId;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Format "qualifier:value".
     */
    public String toString() {
        // A null name or value is appended as the text "null".
        StringBuffer buff = new StringBuffer();
        buff.append(qualifier);
        buff.append(":");
        buff.append(value);
        return buff.toString();
    }
}
