package jp.co.torratia.hskbio.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * java.util.Properties に対する機能強化ユーティリティです。
 * このユーティリティを使うと、Collection, 配列 の要素を
 * 一連のキーに分けて保存し、後で復元することができます。
 *
 * 保存/復元を行うメソッド：
 *   ・プロパティにセットする(置き換え有り)
 *     setProperty()          - 文字列１個
 *     setProperties()        - Collection／配列
 *   ・プロパティを取得する
 *     getProperty()          - 文字列１個
 *     getProperties()        - 一連の文字列
 *
 * 保存の際、null 値の要素は書き込まれません。
 *
 * 例えば、
 *   PropertiesUtility.setProperties(prop,"AAA",{"ABC","DEF","GHI"}) は、
 *   以下の key/value 対を作ります。
 *   "AAA._size_" = "3"
 *   "AAA._1_"    = "ABC"
 *   "AAA._2_"    = "DEF"
 *   "AAA._3_"    = "GHI"
 *   インデクスは要素数の桁数に合わせて 0 で右寄せされます。
 */
public class PropertiesUtility{

  /**
   * 文字列のみを対象として、key と value の１つの対を保存します。
   */
  public static String setProperty(Properties prop, String key, String value){
    return (String)prop.setProperty(key,value);
  }

  /**
   * 文字列の配列を対象として、key と value の対の配列を保存します。
   * 保存する際のキーとして、prefix._size_, prefix._XXX_ という形の different な
   *   key がセットされます。なお、XXX は container のインデクス。
   * 復元する際のキーとして、prefix のみを使います。
   */
  public static void setProperties(Properties prop, String prefix, String[] value){
    setProperties(prop,prefix,Arrays.asList(value));
  }

  protected static String getCountKey(String prefix){ return prefix+"._size_"; }
  protected static String getElementKey(String prefix,int i,int width){
    // Indices are padded with '0' to the digit count of the size. For example, 12 elements give
    // keys prefix._01_ up to prefix._12_.
    String j = FormatUtility.alignRight(i,'0',width);
    return prefix+"._"+j+"_";
  }

  /**
   * 列データ(Collection)を対象として、key と value の対の配列を保存します。
   * 保存する際のキーとして、prefix._size_, prefix._XXX_ という形の different な
   *   key がセットされます。なお、XXX は container のインデクス。
   * 復元する際のキーとして、prefix のみを使います。
   */
  public static void setProperties(Properties prop, String prefix, Collection value){
    String countKey = getCountKey(prefix);
    // The count includes null elements even though they are not written, so the indices keep their
    // positions.
    String count = String.valueOf(value.size());
    // The width comes from the count string, and the reader repeats it by taking the length of the
    // stored count.
    int width = count.length();

    prop.setProperty(countKey,count);
    int i = 1;
    for(Iterator it=value.iterator();it.hasNext();){
      String s = getElementKey(prefix,i++,width);
      Object o = it.next();
      if(o!=null) prop.setProperty(s,o.toString());
    }
  }

  /**
   * 文字列のみを対象として保存された値を１つ取得します。
   */
  public static String getProperty(Properties prop, String key){
    return prop.getProperty(key);
  }

  /**
   * 文字列のみを対象として保存された値を１つ取得します。
   * 無ければ def を返します。
   */
  public static String getProperty(Properties prop, String key, String def){
    return prop.getProperty(key,def);
  }

  /**
   * 保存された文字列の配列あるいは文字列を取得します。
   * key._size_ が無ければ、検索条件になった key を対象とします。
   */
  public static ArrayList getProperties(Properties prop, String prefix){
    ArrayList value = new ArrayList();
    String countKey = getCountKey(prefix);
    String count = prop.getProperty(countKey);

    if(count!=null){
      int width = count.length();
      // A non-numeric count throws NumberFormatException.
      int size = Integer.parseInt(count);
      for(int i=0;i<size;i++){
        String key = getElementKey(prefix,(i+1),width);
        // A missing element key, such as one for a null element that was saved, adds null at that
        // position.
        value.add(prop.getProperty(key));
      }
    }else{
      // Without a count key, a single value stored under the bare prefix is returned as a
      // one-element list.
      String data = prop.getProperty(prefix);
      if(data!=null) value.add(data);
    }
    return value;
  }
}
