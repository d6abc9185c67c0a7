/*
 * Builds the spliced nucleotide sequence for a location string and records where each spliced
 * piece lands in that sequence. sequence() parses the location, complements it for the minus
 * strand, splices it into fragments, then reads each fragment through the sequencer and appends
 * it. The getters expose the parsed location, the fragments and the per-fragment positions from
 * the last call.
 */
package tsunami.util2.visual;

import ddbj.utilJDK1_1.loc.LocComplement;
import ddbj.utilJDK1_1.loc.LocDescription;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.VariableSequencer;

public class EditSequence {
  private LocDescription           locdesc = null;

  private NucleotideFragment[]     joinfrag = null;
  private NucleotideFragment[][]   featfrags = null;

  private int                      fragindex;

  StringBuffer sequence(String name, String locstr, boolean plus,
			VariableSequencer sequencer) throws Exception {

    StringBuffer sequence = new StringBuffer();
    try {
      locdesc = LocDescription.parseDescriptionAll(locstr);
      if (!plus)
	locdesc = new LocComplement(locdesc);

      joinfrag = locdesc.splice(name, true);
    }
    catch (Exception e) {
      // Any parse or splice failure yields no fragments, so the method returns an empty sequence
      // instead of throwing.
      joinfrag = new NucleotideFragment[0];
    }
    featfrags = new NucleotideFragment[joinfrag.length][];

    String buf;
    // Positions are 1-based and inclusive within the joined sequence. Example: fragments of 100
    // and 50 bases get 1..100 and 101..150.
    int pos = 1;
    // fragindex is a field, so after the loop getFragindex() returns the fragment count.
    for (fragindex = 0; fragindex < joinfrag.length; fragindex++) {
      buf = joinfrag[fragindex].getSequence(sequencer);

      featfrags[fragindex] = new NucleotideFragment[1];
      featfrags[fragindex][0]
	= new NucleotideFragment(name, joinfrag[fragindex].getNormal(),
				 pos, pos + buf.length() - 1);
      pos += buf.length();
      sequence.append(buf);
    }
    return sequence;
  }
  public LocDescription           getLocDescription() { return locdesc; }
  public NucleotideFragment[]     getJoinFrag() { return joinfrag; }
  public NucleotideFragment[][]   getFeatfrags() { return featfrags; }
  public int                      getFragindex() { return fragindex; }
}
