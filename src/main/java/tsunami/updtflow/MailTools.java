/*
 * Static string helpers for mail headers, used by Mail. One joins an address array into a single
 * line, one decodes MIME encoded words wherever they occur inside a string, and one drops
 * characters below space. Each of them returns null for null input, so they can be chained without
 * checks in between. main prints the decoded form of each command-line argument.
 */
package tsunami.updtflow;

import java.io.UnsupportedEncodingException;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * Helpers for mail addresses and MIME encoded header text.
 */
public class MailTools {

    /**
     * Each address is formatted on its own by InternetAddress.toString, trimmed, and joined with
     * ", ". Null input gives null, and an empty array gives "".
     */
    public static final String catTrimmedAddrStr(Address[] addr) {
        if (addr == null)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < addr.length; i++) {
            sb.append(InternetAddress.toString(new Address[] { addr[i] }).trim());
            if (i != addr.length -1) {
                sb.append(", ");
            }
        }
    	return sb.toString();
    }

    public static final String decodePartialMime(String str) {
        String startPartMime = "=?";
        String endPartMime = "?=";
        int i = 0;
        int k;
        String decodedStr = "";

        if (str == null)
            return null;
        // Example: for "x =?US-ASCII?Q?abc?= y", k is 2. The two '?' after the charset and the
        // encoding are skipped, and "?=" is found after them. decodeWord turns the word into
        // "abc", giving "x abc y". Text between words is copied unchanged.
        while((k = str.indexOf(startPartMime, i)) != -1) {
            int decodeStartIndex = k + startPartMime.length();
            // The search for "?=" starts after the charset's and the encoding's "?", so neither
            // is taken for the end marker.
            int decodeEndIndex = str.indexOf('?', decodeStartIndex);
            if (decodeEndIndex >= 0 && (decodeEndIndex = str.indexOf('?', decodeEndIndex + 1)) >= 0
                && (decodeEndIndex = str.indexOf(endPartMime, decodeEndIndex + 1)) >= 0) {
                // decodeEndIndex now points just past "?=", so the substring passed to decodeWord
                // is the full encoded word.
                decodeEndIndex += endPartMime.length();

                try {
                    String s
                        = MimeUtility.decodeWord(str.substring(k, decodeEndIndex));
                    decodedStr += str.substring(i, k) + s;
                    i = decodeEndIndex;
                    continue;
                }
                catch (ParseException
                       |UnsupportedEncodingException e) {
                    // not decodable: keep the start marker as it is
                }
            }
            // When the end markers are missing or decoding fails, the text up to and including
            // "=?" is copied as it is, and the search resumes after that marker so the loop always
            // moves forward.
            decodedStr += str.substring(i, decodeStartIndex);
            i = decodeStartIndex;
            continue;
        }
        // Copies whatever follows the last processed encoded word or marker.
        decodedStr += str.substring(i);
        return decodedStr;
    }

    public static final String removeControlCode(String str) {
        if (str == null)
            return null;
        StringBuffer retStr = new StringBuffer();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Drops every character below U+0020, including tab, CR and LF; DEL and all higher
            // characters are kept.
            if (c < ' ') {
                // remove
            }
            else {
                retStr.append(c);
            }
        }
        return retStr.toString();
    }

    /**
     * Prints each argument next to its decodePartialMime result, for trying the decoder by hand.
     */
    public static void main(String args[]) {
        for (int i = 0; i < args.length; i++) {
            System.out.println("str = " + args[i]);
            System.out.println("decodePartialMime(str) = " + decodePartialMime(args[i]));
        }
    }
}
