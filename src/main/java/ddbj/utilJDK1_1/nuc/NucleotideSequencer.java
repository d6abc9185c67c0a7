/*
 * Contract for fetching the bases of a named sequence between two positions, either as stored or
 * complemented.
 */
package ddbj.utilJDK1_1.nuc;

public abstract interface NucleotideSequencer
{
	public abstract
	String seqNormal(String seqname,int start,int end) throws Exception;

	public abstract
	String seqComplement(String seqname,int start,int end) throws Exception;
}
