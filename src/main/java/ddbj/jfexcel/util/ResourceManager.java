/*
 * Holds process-wide resources loaded once at startup: a Status fetched from the database through
 * StatusSelector and, for FxConfig configurations only, a QualType table read from the
 * tab-separated resource file qual_type.list. initialize must run before getInstance, which
 * otherwise throws InitializeException, and getStatus and getQualType return the static values
 * left by the last initialize. FxLog must already be initialized when this class is first used,
 * because the logger field is filled during class initialization.
 */
package ddbj.jfexcel.util;

import ddbj.jfexcel.data.AbstractConfig;
import ddbj.jfexcel.data.FxConfig;
import ddbj.jfexcel.data.QualType;
import ddbj.jfexcel.data.Status;
import ddbj.jfexcel.dbaccess.ExecuteException;
import ddbj.jfexcel.dbaccess.StatusSelector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class ResourceManager {

    private static String PARSER_RESOURCE_PATH = "PARSER_RESOURCE_PATH";
    private static FxLog logger = FxLog.getInstance();

    private static ResourceManager instance = null;

    private static Status status   = null;

    private static QualType qualType = null;
    private static final String QUAL_TYPE_FILE = "qual_type.list";

    // TAB delimiter constant String.
    private static final String DELIM = "\t";

    /**
     * An private constructor.
     */
    private ResourceManager() {
    }

    /**
     * A status query failure is rethrown as InitializeException without its cause; for a
     * configuration that is not an FxConfig, qualType keeps its earlier value, null unless a
     * previous call set it.
     */
    public static void initialize(AbstractConfig cfg) throws InitializeException {
        instance = new ResourceManager();

        StatusSelector statusSelector = new StatusSelector(cfg);
        try {
            status = statusSelector.execute();
        } catch (ExecuteException eex) {
            throw new InitializeException("failed to initialize status");
        }

        if ( cfg instanceof FxConfig ) {
            // FxConfig only
            try {
                qualType = readQualType(QUAL_TYPE_FILE);
            } catch (IOException ie) {
                throw new InitializeException("failed to intialize qualType");
            }
        }
    }

    public static ResourceManager getInstance() {
        if (null == instance) {
            throw new InitializeException("ResourceManager not initialized.");
        }
        return instance;
    }

    /**
     * ステータス情報を取得する。
     * @return Status　ステータス情報
     */
    public Status getStatus() {
        return status;
    }

    /**
     * qualifier_name_cdeと登録先のqualifier_id対応情報を取得する。
     * @return QualType　対応情報
     */
    public QualType getQualType() {
        return qualType;
    }

    /**
     * The file is looked up in the directory named by the PARSER_RESOURCE_PATH system property, or
     * relative to the working directory if that property is unset.
     */
    private static QualType readQualType(String fileName) throws IOException {

        BufferedReader br = null;
        QualType ret = new QualType();
        String resourcePath = null;
        try {
            File f = new File(System.getProperty(PARSER_RESOURCE_PATH), fileName);
            resourcePath = f.getAbsolutePath();
            br = new BufferedReader(new FileReader(f));
            String line = null;

            while ((line = br.readLine()) != null) {
                // Lines are split on tabs, and runs of tabs count as one separator, so "a\t\tb"
                // still gives key a and value b.
                StringTokenizer st = new StringTokenizer(line, DELIM);
                if (st.hasMoreElements()) {
                    String key = st.nextToken();
                    String val = null;

                    // Lines with a single token or none are skipped, and tokens after the second
                    // are ignored.
                    if (st.hasMoreElements()) {
                        val = st.nextToken();
                        ret.put(key, val);
                    }
                }
            }
        } catch (FileNotFoundException fe) {
            // A missing file is logged at level 3 and rethrown, so initialize turns it into
            // InitializeException.
            logger.writeMessage((short) 3, ResourceManager.class, "Not found \"" + resourcePath + "\".");
            throw fe;
        } catch (IOException ie) {
            logger.writeMessage((short) 2, ResourceManager.class, "failed to read " + resourcePath);
            throw ie;
        } finally {
            // The reader is closed on every path; a close failure is only logged at level 1.
            if (null != br) {
                try {
                    br.close();
                } catch (IOException ie) {
                    logger.writeMessage((short) 1, ResourceManager.class, "failed to close. " + resourcePath);
                }
            }
        }
        return ret;
    }
}
