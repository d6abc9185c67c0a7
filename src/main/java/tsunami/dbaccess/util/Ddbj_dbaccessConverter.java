/*
 * Fills JDBC connection properties from a Sybase server list. It copies the user, password and
 * database name under new keys and looks up the ServerName entry in the list read from the
 * resource directory. It then splits that entry's URL into host and port and sets the Sybase
 * driver class. An entry that is missing, or whose URL does not start with jdbc:sybase:Tds, ends
 * in an IllegalStateException naming the list path.
 */
package tsunami.dbaccess.util;

import java.io.File;
import java.util.Properties;
import java.util.StringTokenizer;

import tsunami.dblib.util.SybDBInformationContainer;

public class Ddbj_dbaccessConverter {

    private static final String AP_SERVER_LIST = "sybdbserver.lst";
    
    /**
     * Defaults to resource/dblib under the working directory. The property
     * tsunami.resource.resourcePath replaces only the resource part; dblib and a trailing
     * separator are always appended.
     */
    private static String RESOURCE_PATH =
        System.getProperty(
            "tsunami.resource.resourcePath",
            "." + File.separator + "resource") + File.separator + "dblib" + File.separator; 

    public static void convertProperties(Properties p) {
        // Properties.setProperty rejects null values. USER, PASSWORD and DBName must therefore all
        // be present, or a NullPointerException is thrown before the server list is read.
        p.setProperty("user", p.getProperty("USER"));
        p.setProperty("pswd", p.getProperty("PASSWORD"));
        p.setProperty("db", p.getProperty("DBName"));
        String resourcePath = RESOURCE_PATH + AP_SERVER_LIST;
        SybDBInformationContainer sdic = (SybDBInformationContainer) (SybDBInformationContainer.readResource(resourcePath).get(p.getProperty("ServerName")));
        if (sdic != null) {
            // Splitting on colons reads a URL of the form jdbc:sybase:Tds:host:port as five
            // tokens, the fourth being the host and the fifth the port; any later tokens are
            // ignored.
            StringTokenizer jdbcNames = new StringTokenizer(sdic.getSybDB_url(), ":");
            if ("jdbc".equals(jdbcNames.nextToken())) {
                if ("sybase".equals(jdbcNames.nextToken())) {
                    String protoculName = jdbcNames.nextToken();
                    String hostName = jdbcNames.nextToken();
                    String portNumber = jdbcNames.nextToken();
                    if (protoculName == null || !"Tds".equals(protoculName)
                        || hostName == null
                        || portNumber == null
                        || Integer.parseInt(portNumber) == 0) {
                        throw new IllegalStateException(
                            "Illegal resource specified. resourcePath=" + resourcePath);
                    }
                    else {
                        p.setProperty("host", hostName);
                        p.setProperty("port", portNumber);
                        p.setProperty("drv", "com.sybase.jdbc2.jdbc.SybDriver");
                    }
                }
                else {
                    throw new IllegalStateException(
                        "Illegal resource specified. resourcePath="
                            + resourcePath);
                }
            }
            else {
                throw new IllegalStateException(
                    "Illegal resource specified. resourcePath=" + resourcePath);
            }
        }
        else {
            throw new IllegalStateException(
                "Illegal resource specified. resourcePath=" + resourcePath);
        }
    }

}
