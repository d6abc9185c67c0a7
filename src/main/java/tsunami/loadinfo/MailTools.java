/*
 * Helpers for turning mail header values into readable strings. One joins an address array into a
 * single comma-separated line. The other decodes only the MIME encoded-words found inside a larger
 * string and copies everything else unchanged.
 */
package tsunami.loadinfo;

import java.io.UnsupportedEncodingException;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * メール関係ツール
 */
public class MailTools {

  /**
   * Formats each address on its own through InternetAddress.toString, trims it, and puts ", "
   * between entries; an empty array yields "".
   */
  public static final String catTrimmedAddrStr(Address[] addrs) {
    final StringBuffer sBuf = new StringBuffer();
    for (int idx = 0; idx < addrs.length; idx++) {
      sBuf.append(InternetAddress.toString(new Address[] { addrs[idx] })
          .trim());
      if (idx != (addrs.length - 1)) {
        sBuf.append(", ");
      }
    }
    return sBuf.toString();
  }

  /**
   * 文字列に "=?" の有る個所のみを javax.mail.internet.MimeUtility.decodeWord()
   * でデコードする。
   * 
   * @param orig
   *          オリジナル文字列
   * @return デコードされた文字列
   */
  public static final String decodePartialMime(final String orig) {
    final String start_string = "=?";
    final String end_string = "?=";

    int start;
    int next;
    int end;
    int init_end = 0;
    String ans = "";

    if (orig == null)
      return null;

    // Each pass handles one "=?" found at or after init_end, the index up to which orig has
    // already been copied into ans.
    while ((start = orig.indexOf(start_string, init_end)) != -1) {
      next = start + start_string.length();
      // 文字セットとエンコード指定の後から区切りを探す
      end = orig.indexOf('?', next);
      if (end >= 0) {
        end = orig.indexOf('?', end + 1);
      }
      // With no closing "?=", the text through "=?" is copied and the loop ends, so the final
      // append copies the rest verbatim.
      if ((end = orig.indexOf(end_string, end < 0 ? start : end + 1)) < 0) {
        // エンコード区切りが無い場合はそれ以降はコピーする
        ans = ans + orig.substring(init_end, next);
        init_end = next;
        break;
      }
      end = end + end_string.length();
      try {
        final String part = MimeUtility.decodeWord(orig.substring(start, end));
        ans = ans + orig.substring(init_end, start) + part;
        init_end = end;
      } catch (final ParseException ex) {
        // デコードできない場合は "=?" までをそのままコピーする
        ans = ans + orig.substring(init_end, next);
        init_end = next;
      } catch (final UnsupportedEncodingException ex) {
        // 未対応の文字セットの場合は "=?" までをそのままコピーする
        ans = ans + orig.substring(init_end, next);
        init_end = next;
      }
    }
    ans = ans + orig.substring(init_end);
    return ans;
  }

}
