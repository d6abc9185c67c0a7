/*
 * Orders objects by the natural order of their toString text, treating null as the string null;
 * any two instances of this class count as equal.
 */
package jp.co.torratia.hskbio.util;

import java.util.Comparator;

public class ToStringComparator implements Comparator{
  public int compare( Object o1, Object o2 ){
    String str1 = ( o1 != null ) ? o1.toString() : "null";
    String str2 = ( o2 != null ) ? o2.toString() : "null";
    return str1.compareTo( str2 );
  }
  public boolean equals( Object obj ){
    return obj instanceof ToStringComparator;
  }
}
