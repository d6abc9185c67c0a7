package ddbj.utilJDK1_1.nuc;

public class NucleotideManipulator {
  protected static final char BAD_BASE = '?';
  protected static final char UNKNOWN_BASE = 'n';
  /**
   * The two arrays pair by index, each base with its complement; n maps to n.
   */
  protected static final char[] normchars = {'a','t','g','c','m','r','w','s','v','h','k','y','b','d','n'};
  protected static final char[] cmplchars = {'t','a','c','g','k','y','w','s','b','d','m','r','v','h','n'};
  /**
   * Indexed by character code, so characters of 256 and up are checked before lookup.
   */
  protected static final char[] codetable = new char[256];
  static {
    for (int i = 0; i < codetable.length; i++) codetable[i] = BAD_BASE;
    for (int i = 0; i < normchars.length; i++) {
      char normal = normchars[i];
      char caps = Character.toUpperCase(normal);
      char cmpl = cmplchars[i];
      codetable[normal] = cmpl;  // lower case is used by default
      codetable[caps] = cmpl;    // so do upper case
    }
  }
  protected final String seq;
  public NucleotideManipulator(String s) { seq = s; }
  /** Checks that every character is a known nucleotide code in lower case.
   */
  public boolean validate() {
    boolean valid = true;
    int index = 0;
    while (valid && index < seq.length()) {
      char c = seq.charAt(index);
      // Upper case letters are rejected here although the table accepts them.
      if (c < 0 || c >= codetable.length)
        valid = false;
      else if (   !Character.isLowerCase(c)
               || codetable[c] == BAD_BASE)
        valid = false; 
      index++;
    }
    return valid;
  }
  /** Returns the reverse complementary strand.
   * The result is always in lower case.
   * Unknown characters are replaced by the unknown base.
   */
  public String complement() {
    StringBuffer result = new StringBuffer(seq.length());
    // Reads backward so the result is the reverse complement; for example "aTg" gives "cat".
    for (int index = seq.length() - 1; index >= 0; index--) {
      char code = seq.charAt(index);
      char cmpl;
      if (code < 0 || code >= codetable.length) {
        cmpl = UNKNOWN_BASE;
      } else {
          cmpl = codetable[code];
          if (cmpl == BAD_BASE) cmpl = UNKNOWN_BASE;
      }
      result.append(cmpl);
    }
    return result.toString();
  }
}
