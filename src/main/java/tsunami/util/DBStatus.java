/*
 * Holds a two-way mapping between keys and status strings, read from a file of tab-separated
 * lines. keytable and statustable are parallel lists: the entry at index n in one belongs with
 * index n in the other, so both are always added together. Lookups in either direction search
 * linearly with indexOf and return null when nothing matches.
 */
package tsunami.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

public class DBStatus
{
  private Vector statustable = null;
  private Vector keytable = null;

  public DBStatus ()
  {
    statustable = new Vector(8, 4);
    keytable = new Vector(8, 4);
  }

  /**
   * 引数のファイルを読み込み、テーブルにセットする
   *
   * @param fileName レゾースファイル名
   */
  public void set (String fileName)
    throws Exception
  {
    // Each line splits at its first tab with both sides trimmed; a line without a tab throws
    // StringIndexOutOfBoundsException. A repeated key or status throws, keeping lines read before
    // it, and calling set again adds to the existing tables.
    BufferedReader r = new BufferedReader(new FileReader(fileName));
    String data = r.readLine();
    while(data != null) {
      String key = data.substring(0, data.indexOf('\t')).trim();
      String status = data.substring(data.indexOf('\t') + 1).trim();
      if(keytable.indexOf(key) != -1) {
        throw new Exception("duplicate key assignment for " + fileName);
      }
      if(statustable.indexOf(status) != -1) {
        throw new Exception("duplicate status assignment for " + fileName);
      }
      keytable.addElement(key);
      statustable.addElement(status);

      data = r.readLine();
    }
    r.close();
  }

  /**
   *　dbstatusのキーを見つける
   *
   * @param status to find key
   */
  public Object getKey(String status) {
    int index = statustable.indexOf(status);
    if (index != -1) {
      return keytable.elementAt(index);
    }
    else {
      return null;
    }
  }

  public short getKeyId(String status) {
    try {
      // Returns -1 both when the status is unknown, since null becomes the text "null", and when
      // the key is not a short.
      return Short.parseShort(String.valueOf(getKey(status)));
    }
    catch (Exception ex) {
      return -1;
    }
  }

  /**
   *　dbstatusのキー配列のEnumerationを返す
   *
   */
  public Enumeration getKeys() {
    return keytable.elements();
  }

  /**
   *　dbstatusのステータスを見つける
   *
   * @param key to find status
   */
  public Object getStatus(String key) {
    int index = keytable.indexOf(key);
    if (index != -1) {
      return statustable.elementAt(index);
    }
    else {
      return null;
    }
  }

  public Object getStatus(short key) {
    // The short is turned into decimal text, so a stored key "01" is not found for 1.
    return getStatus(Short.toString(key));
  }

  /**
   *　dbstatusstatusのEnumerationを返す
   *
   */
  public Enumeration getStatuses() {
    return statustable.elements();
  }
}
