/*
 * Holds one version string for each UMSS application. These are compile-time constants, so their
 * values are copied into the classes that use them, and those classes must be recompiled when a
 * value changes.
 */
package ddbj.umss;

public class SystemVersions {
    public static final String UMSS_CHECKER = "1.00";
    public static final String UMSS_REGISTER = "1.03";
    public static final String UMSS_STATUS_UPDATER = "1.01";
    public static final String UMSS_EXTRACTOR = "1.01";
    public static final String UMSS_DBFINISHER = "1.03";
    public static final String UMSS_FFCONVERTER = "1.03";
    public static final String UMSS_LIVELISTMAKER = "1.00";
    public static final String UMSS_LIVESUPPKILLLISTMAKER = "1.01";
    public static final String UMSS_ACCLISTER = "1.01";
    public static final String UMSS_PROTEINIDRESERVER = "1.02";
    public static final String UMSS_CDSREGISTER = "1.01";
}
