/*
 * Saves a profile with set and save to a temporary file, then reads it back through a second
 * UserProfile and checks the browser, viewer, login, three colour keys, and that the password text
 * does not appear in the file. A second test requires that opening a profile path that does not
 * exist throws FileNotFoundException.
 */
package tsunami.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The profile the Profile dialog saves (UserProfileDialog: set + save) is what the login dialog
 * and the desktop read back.
 */
public class UserProfileTest {

    @Test
    public void savedProfileReadsBack() throws Exception {
        File file = File.createTempFile("tsunami_profile", ".properties");
        try {
            // The temporary file exists but is empty, so the database user reads as null.
            UserProfile profile = new UserProfile(file.getPath());
            assertNull(profile.getDBUser());
            // The arguments are the browser, user, password and viewer, then six colours as
            // decimal ARGB strings. The test reads the first, second and sixth colours back as
            // g-actual, g-test and w-test.
            profile.set("/usr/bin/firefox", "curator", "pa ss", "/usr/bin/libreoffice",
                Integer.toString(Color.red.getRGB()), Integer.toString(Color.green.getRGB()),
                "-1", "-16777216", "-256", "-65281");
            profile.save();

            UserProfile read = new UserProfile(file.getPath());
            assertEquals("/usr/bin/firefox", read.getBrowser());
            assertEquals("/usr/bin/libreoffice", read.getViewer());
            assertEquals("curator", read.getDBUser());
            assertEquals("pa ss", read.getDBPassword());
            assertEquals(Color.red.getRGB(), read.getDBColorInt("g-actual"));
            assertEquals(Color.green.getRGB(), read.getDBColorInt("g-test"));
            assertEquals(-65281, read.getDBColorInt("w-test"));
            // the password is not stored as typed
            assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                .contains("pa ss"));
        } finally {
            // Deletes the temporary file even when an assertion fails.
            file.delete();
        }
    }

    @Test
    public void missingImportFileIsAnError() throws Exception {
        try {
            // The folder does not exist, so the constructor must throw rather than start an empty
            // profile.
            new UserProfile("/nonexistent/tsunami_profile");
            fail("a missing file must not read as an empty profile");
        } catch (FileNotFoundException expected) {
        }
    }
}
