/*
 * Loads one DBStatus per entry in a list file under a directory relative to the working directory,
 * keyed by key and category joined with '#'. Each list line gives key, category and status file
 * name, and the named file is read by DBStatus.set. The constructor catches and prints any
 * failure, so a broken or missing file leaves the map holding only entries loaded before it, and
 * get then returns null.
 */
package tsunami.util;

import ddbj.utilJDK1_1.basic.TabTokenizer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Hashtable;

public class DBStatusResource
{
  private static final String valueFile = "DB_Status.list";
  private static final String path = "./resource/dbstatus/";

  private Hashtable statusList = null;

  public DBStatusResource () {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit () throws Exception {
    // Created before reading, so get still works, returning null, even if the list file cannot be
    // opened.
    statusList = new Hashtable();

    //リストファイルを開く
    BufferedReader reader = new BufferedReader(new FileReader(path + valueFile));
    String data = reader.readLine();
    while(data != null) {
      TabTokenizer tabs = new TabTokenizer(data);
      String key = tabs.nextToken();
      String category = tabs.nextToken();
      String file = tabs.nextToken();
      DBStatus status = new DBStatus();
      status.set(path + file);
      // Example: key "a" and category "b" are stored under "a#b"; a later line with the same pair
      // replaces the earlier one.
      statusList.put(key + "#" + category, status);
      data = reader.readLine();
    }
    reader.close();
  }

  /**
   * 指定したkeyのDBStatusを返す
   *
   * @param key of DBDirの種類
   * @param category of ステータス
   */
  public final DBStatus get(String key, String category) {
    Object status = statusList.get(key + "#" + category);
    if (status!=null) {
      return (DBStatus)status;
    }
    else {
      return null;
    }
  }
}
