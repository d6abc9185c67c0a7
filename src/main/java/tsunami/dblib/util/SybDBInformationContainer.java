package tsunami.dblib.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Dictionary;

import tsunami.util.ILevelInfo;
import tsunami.util.OrderedTable;
import tsunami.util.TabSeparatedFileReader;
import tsunami.util.base.AppBase;

/**
 * Class of RMI, SybDB information.
 */
public final class SybDBInformationContainer {

    //
    // static methods
    //

    /**
     * Method to read tab separated rmi url and jdbc url resource.
     *
     * @param fileName : name of resource to read
     * @return jdbc.rmi.SybDB table
     */
    public static final Dictionary readResource(String fileName) {
        // return value
        Dictionary answer = null;

        // check argument
        if (fileName != null) {
            // open resource file
            TabSeparatedFileReader resource = null;
            try {
                File resourceFile = new File(fileName);
                if (resourceFile.canRead()) {
                    FileReader fileReader = new FileReader(resourceFile);
                    resource = new TabSeparatedFileReader(fileReader);
                    // The reader is built from the file and the file reader is closed straight
                    // after, so all reading below goes through the reader object, not the file.
                    fileReader.close();
                }
            } catch (IOException exception) {
                AppBase.addStackTrace(
                        exception,
                        ILevelInfo.LV_ERROR,
                        "[SybDBInformationConatainer#readResource]" + AppBase.lineSeparator());
            }

            if ((resource != null) && (resource.getStatus())) {
                // set answer
                answer = new OrderedTable();

                // read
                resource.goTop();
                SybDBInformationContainer temp = null;

                String name = null;
                String rmiUrl = null;
                String DBUrl = null;
                String proxyUrl = null;

                // The cells are read in order: name, RMI URL, DB URL, then an optional proxy URL.
                // Three cells give a container without a proxy, fewer cells skip the line, and a
                // later duplicate name replaces the earlier entry.
                while (resource.nextLine()) {
                    name = resource.getCurrentCell();
                    rmiUrl = resource.getCurrentCell();
                    DBUrl = resource.getCurrentCell();
                    proxyUrl = resource.getCurrentCell();

                    // each container
                    if ((name != null) && (rmiUrl != null) && (DBUrl != null) && (DBUrl != null) && (proxyUrl != null)) {
                        temp = new SybDBInformationContainer(name, rmiUrl, DBUrl, proxyUrl);
                    } else if ((name != null) && (rmiUrl != null) && (DBUrl != null) && (DBUrl != null)) {
                        temp = new SybDBInformationContainer(name, rmiUrl, DBUrl);
                    }

                    if (temp != null) {
                        answer.put(name, temp);
                    }
                    // Cleared on every line so a skipped line cannot store the previous container
                    // again.
                    temp = null;
                }
            }
        }

        // return value
        return (answer);
    }

    /**
     * Method to guess SybDB server domain name from JDBC-URL.
     *
     * @param jdbcUrl : jdbc:Sybase:Tds:host_name:1111
     * @return server domain name.
     */
    public static final String getServerDomainName(String jdbcUrl) {
        // initialize variables
        String answer = null;

        // check argument format
        try {
            // The prefix check is case sensitive, so "jdbc:Sybase:Tds:" as written in the javadoc
            // gives null. A null URL also gives null, through the caught exception.
            if (jdbcUrl.startsWith("jdbc:sybase:Tds:")) {
                // obtain port delimiter ":" position
                int portDelimiterPosition = jdbcUrl.lastIndexOf(':');

                // 16 is the length of "jdbc:sybase:Tds:"; a colon before it belongs to the prefix
                if (portDelimiterPosition >= 16) {
                    // "jdbc:sybase:Tds:host:1111" gives "host", and "jdbc:sybase:Tds:host" with no
                    // port gives "host".
                    answer = jdbcUrl.substring(16, portDelimiterPosition);
                } else {
                    // set server domain name
                    answer = jdbcUrl.substring(16);
                }
            }
        } catch (NullPointerException exception) {
            // do nothing
        }

        // return value
        return (answer);
    }

    //
    // variables
    //
    private String name;
    private String rmi_url;
    private String sybDb_url;
    private String haproxy_url;


    /**
     * Constructor.
     *
     * @param name : server symbolic name
     * @param rmiUrl : url for RMI server
     * @param dbUrl : url for SybDB
     */
    public SybDBInformationContainer(String name, String rmiUrl, String dbUrl) {
        // initialize variables
        this.name = name;
        // With this constructor haproxy_url stays null.
        this.rmi_url = rmiUrl;
        this.sybDb_url = dbUrl;
    }

    /**
     * Constructor.
     *
     * @param name : server symbolic name
     * @param rmiUrl : url for RMI server
     * @param dbUrl : url for SybDB
     * @param haproxy : url HAproxy
     */
    public SybDBInformationContainer(String name, String rmiUrl, String dbUrl, String haproxy) {
        // initialize variables
        this.name = name;
        this.rmi_url = rmiUrl;
        this.sybDb_url = dbUrl;
        this.haproxy_url = haproxy;
    }
    //
    // getter
    //

    /**
     * returns server symbolic name.
     *
     * @return server symbolic name
     */
    public final String getName() {
        return (name);
    }

    /**
     * get RMI URL.
     *
     * @return RMI Service URL.
     */
    public final String getRMI_url() {
        return (rmi_url);
    }

    /**
     * get Sybase DB URL.
     *
     * @return sybase JDBC URL.
     */
    public final String getSybDB_url() {
        return (sybDb_url);
    }

    /**
     * get HAproxy URL.
     *
     * @return HAproxy URL.
     */
    public final String getHaproxy_url() {
        return (haproxy_url);
    }

}
