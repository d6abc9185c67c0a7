package ddbj.utilJDK1_1.basic;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Spell Checker
 */

public class SpellChecker {
  String  spell;

  public SpellChecker(Object obj) { this.spell = obj.toString(); }

  /**
   * calculate the maximum length of common subsequences in two strings,
   * assuming the edit operation is only 'replacement' (= inverse of
   * 'deletion').
   */
  public static int spelldp(String s1, String s2) {
    int[] dp00 = new int[s1.length() + 1];
    int[] dp11 = new int[s1.length() + 1];
    for (int i2 = 0; i2 < s1.length()+1; ++i2)
      dp11[i2] = 0;

    for (int i1 = 0; i1 < s2.length(); ++i1) {
      for (int i2 = 0; i2 < s1.length()+1; ++i2)
        dp00[i2] = dp11[i2];
      dp11[0] = 0;
      for (int i2 = 0; i2 < s1.length(); ++i2) {
        // The diagonal plus one on a match, then the best of left and up, is the longest common
        // subsequence step.
        dp11[i2+1] = dp00[i2]+(s1.charAt(i2) == s2.charAt(i1) ? 1 : 0);
        dp11[i2+1] = Math.max(dp11[i2], dp11[i2+1]);
        dp11[i2+1] = Math.max(dp00[i2+1], dp11[i2+1]);
      }
    }
    return dp11[s1.length()];
  }

  /**
   * suggest the best matching candidate
   * @param threshold minimum ratio of the length of common string to the length of reference word
   */
  public Object suggest(Enumeration etor, double threshold) {
    Object  result = null;
    double  best = 0;
    while (etor.hasMoreElements()) {
      Object obj = etor.nextElement();
      // Score is the common length divided by the length of spell; an empty spell divides by zero
      // and gives NaN or infinity.
      double d = spelldp(spell, obj.toString()) / (double)spell.length();
      if (d >= threshold) {
        // Strictly greater keeps the first candidate among ties.
        if (result == null || d > best) {
          result = obj;
          best = d;
        }
      }
    }
    return result;
  }

  public static void main(String[] args) {
    // "first" and "forst" share "frst", so this prints 4, a ratio of 0.8.
    System.err.println("first:forst = "+ spelldp("first", "forst"));
    Vector  vector = new Vector();

    vector.addElement("first");
    vector.addElement("second");
    vector.addElement("third");
    vector.addElement("fouth");
    vector.addElement("fifth");
    vector.addElement("SUBMISSION");
    SpellChecker spell = new SpellChecker("forst");
    System.err.println("forst -> "+ spell.suggest(vector.elements(), 0.8));
    System.err.println("forst -> "+ spell.suggest(vector.elements(), 0.9));
    SpellChecker spell1 = new SpellChecker("SUMBISSION");
    System.err.println("SUMBISSION -> "+ spell1.suggest(vector.elements(), 0.8));
  }
}
