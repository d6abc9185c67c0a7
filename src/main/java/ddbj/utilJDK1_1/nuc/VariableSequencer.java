/*
 * Adds a way to cache unformatted sequence text under an accession.
 */
package ddbj.utilJDK1_1.nuc;

public abstract interface VariableSequencer extends NucleotideSequencer
{
	public abstract void cache(String accession,String unformated);
}
