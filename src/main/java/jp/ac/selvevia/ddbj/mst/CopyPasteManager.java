/*
 * Keeps one static clipboard object with a class-name tag; get returns it only for a matching
 * name, otherwise null.
 */
package jp.ac.selvevia.ddbj.mst;

public class CopyPasteManager {
    static Object  object;
    static String  className;

    public static void set(Object obj, String cname) {
       object = obj;
       className = cname;
    }

    public static Object get(String cname) {
       if (className != null && className.equals(cname)) {
           return object;
       }   
       return null;
    }
}
