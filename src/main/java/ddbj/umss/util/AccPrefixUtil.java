/*
 * Static helpers that check and split accession strings made of uppercase letters followed by
 * digits, and that build zero-padded accession numbers. The check methods use String.matches, so
 * the whole string must fit the pattern. The extract methods use Matcher.find, so a match anywhere
 * in the input counts, and they return null for blank input or when nothing matches.
 */
package ddbj.umss.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class AccPrefixUtil {

    public static final String DIVISION_TSA = "TSA";

    public static final String DATATYPE_TLS = "TLS";

    public static final String DATATYPE_WGS = "WGS";

    public static final String DATATYPE_TPAWGS = "TPA-WGS";

    /**
     * Datatype is tested before division, so a WGS datatype wins even when division is TSA. With
     * neither set, four or more uppercase letters followed by exactly two digits pass: "ABCD01" is
     * true but "ABCD001" is false.
     */
    public static Boolean checkPrefix(String acc, String division, String datatype) {

        if (StringUtils.isEmpty(acc)) {
            return false;
        }
        if (!StringUtils.isEmpty(datatype) && datatype.equals(DATATYPE_WGS)) {
            return acc.matches("B[A-Z]{3,}[0-9]{2}");
        }
        if (!StringUtils.isEmpty(datatype) && datatype.equals(DATATYPE_TPAWGS)) {
            return acc.matches("E[A-Z]{3,}[0-9]{2}");
        }
        if (!StringUtils.isEmpty(datatype) && datatype.equals(DATATYPE_TLS)) {
            return acc.matches("T[A-Z]{3,}[0-9]{2}");
        }
        if (!StringUtils.isEmpty(division) && division.equals(DIVISION_TSA)) {
            return acc.matches("I[A-Z]{3,}[0-9]{2}");
        }
        return acc.matches("[A-Z]{4,}[0-9]{2}");
    }

    /**
     * Empty datatype and division send the call to the generic rule of four or more letters plus
     * two digits.
     */
    public static Boolean checkPrefix(String acc) {
        return checkPrefix(acc, "", "");
    }

    /**
     * Needs letters, then at least three digits: "AB12345" splits as "AB" + "12" + "345" and is
     * true, while "AB12" is false because \d+ needs one more digit.
     */
    public static Boolean checkAccession(String acc) {

        if (StringUtils.isNotBlank(acc) && acc.length() > 0) {
            return acc.matches("([A-Z]+\\d{2})\\d+");
        }
        return false;
    }

    /**
     * Overflow means fewer than size numbers remain below 10^length. For example, length 8,
     * current 99999990 and size 10 give 100000000 - 99999990 = 10, which is not short, so the
     * result is false.
     */
    public static boolean isOverflowAccNo(long current, long length, long size) {
        if ((long) (Math.pow(10, length) - current) >= size) {
            return false;
        }
        return true;
    }

    public static String extractPrefix(String acc) {
        String ret = null;
        if (StringUtils.isNotBlank(acc) && acc.length() > 0) {
            // Greedy letters take the whole alphabetic run, so "ABCD01000001" yields "ABCD".
            Pattern pattern = Pattern.compile("([A-Z]{4,})\\d+");
            Matcher matcher = pattern.matcher(acc);
            if(matcher.find()){
                ret = matcher.group(1);
            }
        }
        return ret;
    }

    public static String extractSetVersion(String acc) {
        String ret = null;
        if (StringUtils.isNotBlank(acc) && acc.length() > 0) {
            // The group takes every digit after the letters, so "ABCD01000001" yields "01000001"
            // and "ABCD01" yields "01".
            Pattern pattern = Pattern.compile("[A-Z]{4,}(\\d+)");
            Matcher matcher = pattern.matcher(acc);
            if(matcher.find()){
                ret = matcher.group(1);
            }
        }
        return ret;
    }

    public static String extractPrefixFromAccession(String acc) {
        String ret = null;
        if (StringUtils.isNotBlank(acc) && acc.length() > 0) {
            // The prefix keeps the first two digits after the letters, so "ABCD01000001" yields
            // "ABCD01".
            Pattern pattern = Pattern.compile("([A-Z]+\\d{2})\\d+");
            Matcher matcher = pattern.matcher(acc);
            if(matcher.find()){
                ret = matcher.group(1);
            }
        }
        return ret;
    }

    public static String makeAccession(String acc_prefix, int digits, long num) {
        // The width only pads: a number with more digits than the width is printed in full.
        // ("ABCD01", 6, 42) gives "ABCD01000042".
        return String.format("%s%0" + digits + "d", acc_prefix, num);
    }
}
