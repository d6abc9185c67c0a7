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
 * Class of RMI, HiRDB information.
 */
public final class HiRDBInformationContainer {

    //
    // static methods
    //

    /**
     * Method to read tab separated HiRDB and RMI information resource.
     *
     * @param resourceName : name of resource to read
     * @return name.rmi.HiRDB table
     */
    public static final Dictionary readResource(String resourceName) {
        // Returns null when the name is null, the file cannot be read or the reader reports a bad
        // status; otherwise returns a table, which may be empty.
        Dictionary answer = null;

        if (resourceName != null) {
            // open resource file
            TabSeparatedFileReader resource = null;
            try {
                File resourceFile = new File(resourceName);
                if (resourceFile.canRead()) {
                    // The reader is built from the file and the file reader is closed straight
                    // after, so all reading below goes through the reader object, not the file.
                    FileReader fileReader = new FileReader(resourceFile);
                    resource = new TabSeparatedFileReader(fileReader);
                    fileReader.close();
                }
            } catch (IOException exception) {
                AppBase.addStackTrace(
                        exception,
                        ILevelInfo.LV_ERROR,
                        "[HiRDBInformationConatainer#readResource]" + AppBase.lineSeparator());
            }

            if ((resource != null) && (resource.getStatus())) {
                // set answer
                answer = new OrderedTable();

                // read
                resource.goTop();

                String name = null;
                String rmiUrl = null;
                String HiRDBUrl = null;

                // Each line is read as three cells in order: name, RMI URL, HiRDB URL. A line with
                // fewer cells is skipped, and a later line with the same name replaces the earlier
                // entry.
                while (resource.nextLine()) {
                    name = resource.getCurrentCell();
                    rmiUrl = resource.getCurrentCell();
                    HiRDBUrl = resource.getCurrentCell();

                    // each container
                    if ((name != null) && (rmiUrl != null) && (HiRDBUrl != null)) {
                        answer.put(name, new HiRDBInformationContainer(name, rmiUrl, HiRDBUrl));
                    }
                }
            }
        }

        // return value
        return answer;
    }

    /**
     * Method to guess HiRDB server domain name from JDBC-URL.
     *
     * @param hiRDBUrl : url for HiRDB database
     * @return HiRDB server domain name
     */
    public static final String getServerDomainName(String hiRDBUrl) {
        // return value
        String serverName = null;

        // obtain server name
        if (hiRDBUrl != null) {
            // Only PostgreSQL URLs are examined despite the method name; any other prefix gives
            // null.
            if (hiRDBUrl.startsWith("jdbc:postgresql:")) {
                int startIndex = hiRDBUrl.indexOf("://");
                if (startIndex >= 0) {
                    String temp = hiRDBUrl.substring(startIndex + 3);
                    if (temp.contains("/")) {
                        serverName = temp.substring(temp.indexOf("/") + 1);
                    }
                }
            }
        }

        // return value
        return serverName;
    }

    //
    // variables
    //
    private String name;
    private String rmi_url;
    private String HiRDB_url;


    /**
     * Constructor.
     *
     * @param name : server symbolic name
     * @param rmi_url : url for RMI server
     * @param HiRDB_url : url for HiRDB
     */
    public HiRDBInformationContainer(String name, String rmi_url, String HiRDB_url) {
        // initialize variables
        this.name = name;
        this.rmi_url = rmi_url;
        this.HiRDB_url = HiRDB_url;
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
     * returns url for RMI.
     *
     * @return url for RMI
     */
    public final String getRMI_url() {
        return (rmi_url);
    }

    /**
     * returns url for HiRDB.
     *
     * @return url for HiRDB
     */
    public final String getHiRDB_url() {
        return (HiRDB_url);
    }


}
