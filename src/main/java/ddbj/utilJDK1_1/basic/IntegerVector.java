/*
 * Growable list of ints kept as Integer objects in a Vector. Every public method is synchronized.
 * The String constructor parses a list such as "1, 2 3". Set and add are built from remove and
 * insert.
 */
package ddbj.utilJDK1_1.basic;

import java.util.StringTokenizer;
import java.util.Vector;

public class  IntegerVector {
 Vector vect = new Vector();

 public IntegerVector() {
 }

 public IntegerVector( String str) {
   this();
   // Strips one wrapping pair of identical non-digit characters, so "'1,2'" becomes "1,2". "[1,2]"
   // is left as it is, because its ends differ.
   if (str.length() >= 2 && str.charAt(0) == str.charAt(str.length() - 1) &&
       !Character.isDigit(str.charAt(0)))
       str = str.substring(1, str.length() - 1);
   // Spaces and commas both separate numbers. A token that is not an integer makes new Integer
   // throw NumberFormatException.
   StringTokenizer st = new StringTokenizer( str, " ,") ;
   while( st.hasMoreTokens() ) {
     insertElementAt(new Integer(st.nextToken()),size());
   }
 }

 public synchronized int size() {
   return vect.size();
 }

 public synchronized int elementAt(int index) {
   return ((Integer)vect.elementAt(index)).intValue();
 }

 public synchronized  void insertElementAt(Integer obj, int index) {
   vect.insertElementAt(obj, index);
 }

 public synchronized  void insertElementAt(int obj, int index) {
   insertElementAt(new Integer(obj), index);
 }

 public synchronized  void removeElementAt(int index) {
   vect.removeElementAt(index);
 }

 /**
  * Removes and then re-inserts at the same index, so the size is unchanged and index must already
  * exist.
  */
 public synchronized  void setElementAt(int obj, int index) {
   removeElementAt(index);
   insertElementAt(obj,index);
 }
 /**
  * Adds increment to the stored value, so element 5 with increment 3 becomes 8.
  */
 public synchronized  void addElementAt(int increment, int index) {
   setElementAt(elementAt(index)+increment, index);
 }

 public synchronized int [] asArray() {
   int [] re = new int[size()];
   for( int i = 0 ; i < size() ; i++) {
     re[i] = elementAt(i);
   }
   return re;
 }
} /* IntegerVector */
