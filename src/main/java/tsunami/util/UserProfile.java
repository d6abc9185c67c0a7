package tsunami.util;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import jp.co.torratia.hskbio.util.Cryptographer;

import tsunami.util.base.AppBase;

/**
 * The user's TSUNAMI profile: browser and viewer programs, the DB user and password offered at
 * login, the default server and database, and one desktop colour per database (g-actual, g-test,
 * e-actual, e-test, w-actual, w-test).
 * <p>
 * It is a Properties file, by default <code>.tsunami_profile</code> in the user's home. Keys:
 * browser, viewer, dbuser, dbpassword (encoded by Cryptographer), server, database and
 * color.&lt;database&gt; (the signed decimal of Color.getRGB()).
 */
public class UserProfile {

    private static final String KEY_BROWSER = "browser";
    private static final String KEY_VIEWER = "viewer";
    private static final String KEY_DBUSER = "dbuser";
    private static final String KEY_DBPASSWORD = "dbpassword";
    private static final String KEY_SERVER = "server";
    private static final String KEY_DATABASE = "database";
    private static final String KEY_COLOR = "color.";

    /** Desktop colour of a database the profile has none for. */
    private static final int DEFAULT_COLOR = new Color(0x5A, 0x7A, 0x9A).getRGB();

    private final File file;
    private final Properties prop = new Properties();

    /**
     * Loads the default profile; a missing or unreadable file gives an empty profile.
     */
    public UserProfile() {
        file = new File(System.getProperty("user.home"), ".tsunami_profile");
        // With no file there is no warning. A read failure only warns, and the profile keeps
        // whatever was loaded.
        if (file.exists()) {
            try {
                load();
            } catch (IOException e) {
                AppBase.throwWarning("Failed to read your profile " + file + " : " + e.getMessage());
                AppBase.dumpSharedBuf();
            }
        }
    }

    /**
     * Loads the profile in the given file.
     * @exception IOException the file cannot be read
     */
    public UserProfile(String path) throws IOException {
        file = new File(path);
        // Unlike the default constructor, this one throws, including for a missing file.
        load();
    }

    private void load() throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            prop.load(in);
        } finally {
            // Closed in finally so that a failed load does not keep the file open.
            in.close();
        }
    }

    public String getBrowser() {
        return prop.getProperty(KEY_BROWSER);
    }

    public String getViewer() {
        return prop.getProperty(KEY_VIEWER);
    }

    public String getDBUser() {
        return prop.getProperty(KEY_DBUSER);
    }

    public String getDBPassword() {
        String coded = prop.getProperty(KEY_DBPASSWORD);
        // An absent password gives null and an empty one gives "". Neither reaches decrypt,
        // matching set(), which stores "" unencoded.
        if (coded == null || coded.length() == 0) {
            return coded;
        }
        return new Cryptographer().decrypt(coded);
    }

    public String getDefaultServer() {
        return prop.getProperty(KEY_SERVER);
    }

    public String getDefaultDatabase() {
        return prop.getProperty(KEY_DATABASE);
    }

    /**
     * @param key a database name, g-actual ... w-test
     * @return the desktop colour for it as Color.getRGB() gives it
     */
    public int getDBColorInt(String key) {
        String value = prop.getProperty(KEY_COLOR + key);
        if (value != null) {
            try {
                // Surrounding spaces are allowed. Only signed decimal parses; anything else warns
                // and falls back to DEFAULT_COLOR.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                AppBase.throwWarning("Illegal color in your profile: " + key + "=" + value);
                AppBase.dumpSharedBuf();
            }
        }
        return DEFAULT_COLOR;
    }

    /**
     * Sets every value the profile dialog edits; {@link #save()} writes them.
     */
    public void set(String browser, String dbuser, String dbpass, String viewer,
            String gActual, String gTest, String eActual, String eTest,
            String wActual, String wTest) {
        // Properties rejects null values, so every argument must be non-null. dbpass is also
        // dereferenced below. Server and database are not touched and keep their loaded values.
        prop.setProperty(KEY_BROWSER, browser);
        prop.setProperty(KEY_DBUSER, dbuser);
        // An empty password stays empty so that getDBPassword never decrypts "".
        prop.setProperty(KEY_DBPASSWORD,
                dbpass.length() == 0 ? "" : new Cryptographer().encrypt(dbpass));
        prop.setProperty(KEY_VIEWER, viewer);
        // Colours are stored as given and should be signed decimal, as getDBColorInt parses them.
        prop.setProperty(KEY_COLOR + "g-actual", gActual);
        prop.setProperty(KEY_COLOR + "g-test", gTest);
        prop.setProperty(KEY_COLOR + "e-actual", eActual);
        prop.setProperty(KEY_COLOR + "e-test", eTest);
        prop.setProperty(KEY_COLOR + "w-actual", wActual);
        prop.setProperty(KEY_COLOR + "w-test", wTest);
    }

    /**
     * Writes the profile back to its file.
     * @exception IOException the file cannot be written
     */
    public void save() throws IOException {
        // The file is truncated and every key is rewritten, loaded ones included. The file's own
        // comments and key order are not kept.
        OutputStream out = new FileOutputStream(file);
        try {
            prop.store(out, "TSUNAMI user profile");
        } finally {
            out.close();
        }
    }
}
