/*
 * Serves bases of one named entry held in memory and passes requests for any other name to the
 * inherited seqNormal. cache replaces that entry's bases, but throws an Error for any other name.
 */
package ddbj.utilJDK1_1.nuc;

public class BasicSequencer extends PhantomSequencer implements VariableSequencer {
  protected String entryname;
  protected String sequence;
  public BasicSequencer(String entryname, String sequence) { this.entryname = entryname; this.sequence = sequence; }
  public String seqNormal(String entryname, int start0, int end1) throws Exception {
    if (this.entryname.equals(entryname)) {
      // start0 is a 0-origin inclusive start and end1 an exclusive end.
      return sequence.substring(start0, end1);
    } else {
      return super.seqNormal(entryname, start0, end1);
    }
  }
  public void cache(String entryname, String seq) {
    if (entryname.equals(this.entryname)) {
      this.sequence = seq;
    } else {
      throw new Error("Attempt to cache non basic entry.");
    }
  }
}
