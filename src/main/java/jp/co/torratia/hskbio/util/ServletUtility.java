/*
 * Recovers the raw request bytes by encoding each char back as ISO-8859-1, one byte per char, and
 * decodes them again with the JDK's Japanese auto-detecting charset.
 */
package jp.co.torratia.hskbio.util;

import java.io.UnsupportedEncodingException;

/**
 * サーブレットのパラメータを扱う時に使うユーティリティです。
 */
public class ServletUtility{

  /**
   * サーブレットクライアントから受け取った文字列を Java 内部形式に変換します。
   * ISO-8859-1 として読まれたバイト列を、日本語の文字コードを自動判別して変換し直します。
   */
  public static String getUnicodeString(String str)
    throws UnsupportedEncodingException
  {
    return new String(str.getBytes("8859_1"),"JISAutoDetect");
  }
}
