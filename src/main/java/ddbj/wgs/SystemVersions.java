/*
 * Holds version strings as public constants, one per named tool; none of the message-handling
 * classes here reads them.
 */
package ddbj.wgs;

public class SystemVersions {

	public static final String WGSRECEPTOR = "2.04";

    public static final String ACCREPLACER = "2.08";

    public static final String VERSIONPUBLISHER = "2.02";
    public static final String CONTIGVERSIONPUBLISHER = "2.02";

    public static final String WGSFINISHER = "2.18";

    public static final String DDBJFFCONVERTER = "2.39";

    public static final String ACCESSIONRESERVER = "2.04";

    public static final String PROTEINIDRESERVER = "2.02";

}
