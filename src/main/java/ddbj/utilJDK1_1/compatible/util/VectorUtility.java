package ddbj.utilJDK1_1.compatible.util;

import java.util.Vector;

/**
 * Vector helpers for the checkers, whose message vectors hold String[]{message, jpid}.
 */
public class VectorUtility {

  public static Object[] toArray(Vector vec){
    Object[] ret = new Object[vec.size()];
    vec.copyInto(ret);
    return ret;
  }

  /** The messages (element 0) of a vector of String[]{message, jpid}. */
  public static String[] toMsgFromVec(Vector vec){
    String[] ret = new String[vec.size()];
    for(int i = 0; i < ret.length; i++){
      // Each element must be a String[] of length one or more. Otherwise ClassCastException or
      // ArrayIndexOutOfBoundsException is thrown.
      ret[i] = ((String[])vec.elementAt(i))[0];
    }
    return ret;
  }

  public static Vector toMsgVecFromVec(Vector vec){
    // Same as toMsgFromVec, but returns a Vector.
    Vector ret = new Vector(vec.size());
    for(int i = 0; i < vec.size(); i++){
      ret.addElement(((String[])vec.elementAt(i))[0]);
    }
    return ret;
  }
}
