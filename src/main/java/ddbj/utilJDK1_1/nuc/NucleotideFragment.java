/*
 * Describes a stretch start..end of a named entry on the normal or complement strand, in 1-origin
 * inclusive coordinates. It fetches its bases, or the bases just outside it, through a
 * NucleotideSequencer. Sequencer calls take a 0-origin start and an exclusive end, so each call
 * subtracts one from start. An optional group id (default -1) and a spell string (empty unless
 * given to the five-argument constructor) travel with the fragment.
 */
package ddbj.utilJDK1_1.nuc;

public class NucleotideFragment {
  protected String name;
  protected boolean normal;
  protected int start;
  protected int end;

  public NucleotideFragment(String name, boolean normal, int start, int end) {
    this.name = name; this.normal = normal; this.start = start; this.end = end;
  }

  public NucleotideFragment(String name, boolean normal, int start, int end, String segspell) {
    this(name, normal, start, end);
    spell = segspell;
  }

  public String getName() { return name; }
  public boolean getNormal() { return normal; }
  public int getStart() { return start; }
  public int getEnd() { return end; }
  /**
   * Counts both ends, e.g. 10..12 gives 3.
   */
  public int getSpan() { return end - start + 1; }
  public String toString(String name0) {
    // The name is left out when it equals name0, giving complement(10..12) rather than
    // complement(other:10..12).
    String subname = (name.equals(name0)) ? "" : name + ":" ;
    if (normal) return subname + start + ".." + end;
    else return "complement(" + subname + start + ".." + end + ")" ;
  }
  public String getSequence(NucleotideSequencer seqor) throws Exception {
    if (normal) return seqor.seqNormal(name, start - 1, end);
    else return seqor.seqComplement(name, start - 1, end);
  }
  /**
   * Evaluation of the nucleotide sequence rule concerning the consensus sequence of GT given by the specified sequencer.
   */
  public boolean ruleGT(NucleotideSequencer seqor) {
    try {
    if (normal) {
      // Checks the two bases right after end, at 1-origin end+1 and end+2. Any sequencer
      // exception, such as reading past the entry, yields false.
      return seqor.seqNormal(name, end, end + 2).equalsIgnoreCase("gt");
    } else {
      // On the complement strand the checked bases are 1-origin start-2 and start-1, just outside
      // the start.
      return seqor.seqComplement(name, start - 1 - 2, start - 1).equalsIgnoreCase("gt");
    }
    } catch (Exception e) { return false; }
  }
  /**
   * Evaluation of the nucleotide sequence rule concerning the consensus sequence of AG given by the specified sequencer.
   */
  public boolean ruleAG(NucleotideSequencer seqor) {
    try {
    if (normal) {
      // Mirrors ruleGT: the two bases before start on the normal strand, and the two after end on
      // the complement strand.
      return seqor.seqNormal(name, start - 1 - 2, start - 1).equalsIgnoreCase("ag");
    } else {
      return seqor.seqComplement(name, end, end + 2).equalsIgnoreCase("ag");
    }
    } catch (Exception e) { return false; }
  }

  public static final int DEFAULT_GROUPID = -1;
  private int groupid = DEFAULT_GROUPID;
  public void setGroupId(int gid) { groupid = gid; }
  public int getGroupId() { return groupid; }

  private String spell = "";
  public String getSpell() { return spell; }
}
