package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.wgs.err.MessageHandler;
import ddbj.wgs.excel.Entry;

import java.util.Iterator;
import java.util.List;

import tsunami.util.excel.data.ExcelFeature;
import tsunami.util.excel.data.ExcelQualifier;

/**
 * This abstract processor provides an easy way to set any qualifier on
 * an excel entry.
 */
public abstract class QualifierSetter implements EntryProcessor {
    public static final int HANDLE_COMMON = 1;
    public static final int HANDLE_NORMAL = 2;
    /**
     * This is the bitwise OR of 1 and 2, i.e. 3.
     */
    public static final int HANDLE_BOTH   = HANDLE_COMMON | HANDLE_NORMAL;
    public static final String COMMON_NAME = "COMMON";

    private boolean status = true;
    /** specifies the type of handles.
     * Possible values are HANDLE_COMMON, HANDLE_NORMAL, and HANDLE_BOTH.
     */
    private int handledType;

    public QualifierSetter(boolean common) {
        if (common) {
            handledType = HANDLE_COMMON;
        } else {
            handledType = HANDLE_NORMAL;
        }
    }

    /**
     * Returns the feature key of this qualifier.
     */
    public abstract String getFeatureKey();

    /**
     * Returns the name of qualifier to process.
     */
    public abstract String getQualifierName();

    /**
     * Returns an (alternative) value for this qualifier.
     */
    public abstract LocRelative getValue();

    /**
     * Implements this method to indicate when to create a missing features and qualifiers.
     */
    public abstract boolean createFeature();
    public abstract boolean createQualifier();

    /**
     * Returns one of HANDLE_NORMAL, HANDLE_COMMON or HADNLE_BOTH.
     * This is to make it (decide and) handle either 'COMMON' or
     * normal entry, or both.
     * @see #HANDLE_NORMAL
     * @see #HANDLE_COMMON
     * @see #HANDLE_BOTH
     */
    public int handledType() {
        return handledType;
    }

    public abstract LocDescription getLocation();

    /**
     * Checks if appropriate number of qualifiers were found (or created).
     * If the number was bad, this method must use <code>MessageHandler</code>
     * to report the error. You may use <code>badCountMessage</code>
     * method for this purpose.
     */
    public abstract boolean checkCount(String entryName, int count, MessageHandler mh);

    /**
     * Returns a message of bad count.
     * This method will be useful for an implementation of
     * <code>checkCount(String, int, MessageHandler)</code>method.
     */
    protected String badCountMessage(String entryName, int count) {
        String message = null;
        if (count != 0) {
            message = "Entry " + entryName + " has " + count + " "
                      + getFeatureKey() + "/" + getQualifierName() + ".";
        } else {
            message = "Entry " + entryName + " doesn't have any " +
                      getFeatureKey() + "/" + getQualifierName() + ".";
        }
        return message;
    }

    protected List getFeatures(Entry entry, MessageHandler mh, boolean created) {
        String featureKey = getFeatureKey();
        List features = entry.featureAt(featureKey);
        // A feature is created only when none exists. The created feature's location comes from
        // the subclass.
        if (created && (features == null || features.size() == 0)) {
            LocDescription loc = getLocation();
            entry.addFeature(new ExcelFeature(featureKey, loc, 0));
            features = entry.featureAt(featureKey);
        }
        return features;
    }
    protected List getQualifiers(ExcelFeature f, MessageHandler mh, boolean created) {
        String qualifierName = getQualifierName();
        List qualifiers = f.qualifierAt(qualifierName);
        // A new qualifier starts with getValue(), which process then sets again anyway.
        if (created && (qualifiers == null || qualifiers.size() == 0)) {
            f.addQualifier(new ExcelQualifier(qualifierName, getValue(), 0));
            qualifiers = f.qualifierAt(qualifierName);
        }
        return qualifiers;
    }

    /**
     * Sets a value of qualifier(s) to something defined by
     * subclass.
     */
    public boolean process(Entry entry, MessageHandler mh) {
        int handledType = handledType();
        
        // Entries of the kind this setter does not handle are skipped as successes. HANDLE_BOTH
        // never skips.
        if (handledType == HANDLE_COMMON && !COMMON_NAME.equals(entry.getEntryName()) ||
            handledType == HANDLE_NORMAL && COMMON_NAME.equals(entry.getEntryName())) {
            return true;
        }

        int count = 0;
        List features = getFeatures(entry, mh, createFeature());
        if (features != null) {
            for (Iterator fi = features.iterator(); fi.hasNext();) {
                ExcelFeature f = (ExcelFeature) fi.next();
                List qualifiers = getQualifiers(f, mh, createQualifier());
                if (qualifiers != null) {
                    for (Iterator qi = qualifiers.iterator(); qi.hasNext();) {
                        ExcelQualifier q = (ExcelQualifier) qi.next();
                        // Every matching qualifier is overwritten, and each one adds to the count
                        // that checkCount inspects.
                        q.setValue(getValue());
                        count++;
                    }
                }
            }
        }

        if (!checkCount(entry.getEntryName(), count, mh)) {
            // Status is sticky: once false, later successful entries do not reset it.
            status = false;
        }
        return status;
    }

    /**
     * Sets the status of processor.
     */
    protected void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Gets the status of processor.
     */
    protected boolean getStatus() {
        return status;
    }

}
