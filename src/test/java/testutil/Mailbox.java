package testutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

/**
 * The mail that the SMTP server of bin/services.d/batch.sh received: one file per message in the
 * Maildir TSUNAMI_MAILDIR (default /tmp/tsunami-maildir). The server adds X-RcptTo (the envelope
 * recipients) to each message.
 */
public final class Mailbox {
    /**
     * Only the Maildir's new/ subfolder is read. Unlike in Db, an empty TSUNAMI_MAILDIR is taken
     * as it is, not as unset.
     */
    public static final File DIR = new File(System.getenv("TSUNAMI_MAILDIR") != null
            ? System.getenv("TSUNAMI_MAILDIR") : "/tmp/tsunami-maildir", "new");

    private Mailbox() {
    }

    /** The messages whose raw text contains the given text. */
    public static List<MimeMessage> containing(String text) throws Exception {
        List<MimeMessage> found = new ArrayList<>();
        for (File f : files(text)) {
            try (InputStream in = new FileInputStream(f)) {
                found.add(new MimeMessage(null, in));
            }
        }
        return found;
    }

    /** Deletes the messages whose raw text contains the given text (left by an earlier run). */
    public static void removeContaining(String text) throws Exception {
        for (File f : files(text)) f.delete();
    }

    private static List<File> files(String text) throws Exception {
        List<File> found = new ArrayList<>();
        File[] files = DIR.listFiles();
        // A missing folder lists as null and is read as no mail, not as an error.
        for (File f : files == null ? new File[0] : files) {
            // The match runs on the whole raw file, headers included, so text found only in a
            // header such as X-RcptTo also matches.
            if (new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8").contains(text)) found.add(f);
        }
        return found;
    }

    /** The envelope recipients of a received message. */
    public static String recipients(MimeMessage m) throws Exception {
        // Several X-RcptTo headers are joined with ", ". The result is null when the message has
        // none.
        return m.getHeader("X-RcptTo", ", ");
    }
}
