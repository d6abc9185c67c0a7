/*
 * Sequencer that ignores the sequence name and yields one 'n' per position from start up to but
 * not including end, or nothing when end is not above start.
 */
package ddbj.utilJDK1_1.nuc;


public class PhantomSequencer implements NucleotideSequencer
{
	public String seqNormal(String seqname,int start,int end) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		for (int i = start;i < end;i++) buf.append('n');
		return(buf.toString());
	}

	public String seqComplement(String seqname,int start,int end)
			throws Exception
	{
		return((new NucleotideManipulator(
				seqNormal(seqname,start,end)).complement()));
	}
}
