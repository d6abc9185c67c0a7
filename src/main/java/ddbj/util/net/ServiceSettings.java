package ddbj.util.net;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Where the network services are: the settings file resource/net/services.properties, read
 * from the classpath first, then from the working folder. A system property of the same key
 * wins; a key found nowhere keeps the address the code names.
 */
public class ServiceSettings {
    public static final String SETTINGS_FILE = "resource/net/services.properties";

    private static Properties settings = null;

    public static synchronized String get(String key, String defaultValue) {
        // The file is read at most once. A missing file leaves settings empty, and it is not read
        // again.
        if (settings == null) {
            settings = new Properties();
            try {
                InputStream is = ServiceSettings.class.getClassLoader().getResourceAsStream(SETTINGS_FILE);
                // A missing file throws FileNotFoundException, which is an IOException and is
                // caught below.
                if (is == null) is = new FileInputStream(SETTINGS_FILE);
                settings.load(is);
                is.close();
            } catch (IOException e) {
                // no settings file: the named addresses are used
            }
        }
        // The system property comes first, then the file, then defaultValue.
        return System.getProperty(key, settings.getProperty(key, defaultValue));
    }
}
