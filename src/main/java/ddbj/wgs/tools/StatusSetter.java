package ddbj.wgs.tools;

import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.loc.LocRelative;
import ddbj.utilJDK1_1.loc.LocSymbol;
import ddbj.wgs.err.MessageHandler;

/**
 * This processor sets qualifier 'ENTRY_STATUS'/'entry_status'
 * on the entry.
 * 
 */
public class StatusSetter extends QualifierSetter {
    public static final String FEATURE_KEY = "ENTRY_STATUS";
    public static final String QUALIFIER_NAME = "entry_status";
    public static final String VALUE_PUBLIC  = "public";
    public static final String VALUE_PRIVATE = "private";
    public static final String VALUE_DELETED = "deleted";
    public static final String VALUE_SUPPRESSED = "suppressed";
	public static final String VALUE_KILLED = "killed";
	public static final String VALUE_SECONDARY = "secondary";
	public static final String VALUE_UNREGISTERED = "unregistered";

    /**public status. default*/
    public static final int PUBLIC = 1;
    /**private status */
    public static final int PRIVATE = 2;
    /**deleted status */
    public static final int DELETED = 3;
    /**suppressed status */
    public static final int SUPPRESSED = 4;
    /**secondary status */
    public static final int SECONDARY = 5;
    /**killed status */
    public static final int KILLED = 6;
    /**unregistered status */
    public static final int UNREGISTERED = 7;

    protected int status = PUBLIC;

	/**
	 * Constructs.
	 * @param status public, private, or deleted
	 * @param handlingCommon true if it handles 'COMMON' entry. otherwise normal entry 
	 * 
	 */
	public StatusSetter(int status, boolean handlingCommon) {
        super(handlingCommon);
        this.status = status;
    }

    /**
     * Gets the feature key, that is ENTRY_STATUS.
     */
    public String getFeatureKey() {
        return FEATURE_KEY;
    }

    /**
     * Gets the qualifier name
     */
    public String getQualifierName() {
        return QUALIFIER_NAME;
    }

    /**
     * Gets the status value as a LocSymbol.
     */
    public LocRelative getValue() {
        // Any code outside 1 to 7 throws as soon as a value is needed, even though the constructor
        // accepts it.
        String status_value = VALUE_PUBLIC;

        switch (status) {
            case PUBLIC: status_value = VALUE_PUBLIC; break;
            case PRIVATE: status_value = VALUE_PRIVATE; break;
            case DELETED: status_value = VALUE_DELETED; break;
            case SUPPRESSED: status_value = VALUE_SUPPRESSED; break;
            case KILLED: status_value = VALUE_KILLED; break;
            case SECONDARY: status_value = VALUE_SECONDARY; break;
            case UNREGISTERED: status_value = VALUE_UNREGISTERED; break;
            default: throw new RuntimeException("Oh, unknown status type: "+status);
        }
        return new LocSymbol(status_value);
    }

    /**
     * Gets true feature is to be made.
     */
    public boolean createFeature() {
        return true;
    }

    /**
     * Gets true if qualifier is to be made.
     */
    public boolean createQualifier() {
        return true;
    }

    /**
     * Returns an empty LocSymbol.
     */
    public LocDescription getLocation() {
        // The location is used only when the ENTRY_STATUS feature has to be created.
        return new LocSymbol("");
    }

    /**
     * Checks if exactly one qualifier was set.
     */
    public boolean checkCount(String entryName, int count, MessageHandler mh) {
        boolean status = true;

        // The entry must end up with exactly one entry_status. Duplicates are all overwritten but
        // still fail this check.
        if (count == 1) {
            ; // Good
        } else { // count != 1
            mh.throwMessage(MessageHandler.ERROR_STATUS,
                            badCountMessage(entryName, count));
            status = false;
        }
        return status;
    }

}
