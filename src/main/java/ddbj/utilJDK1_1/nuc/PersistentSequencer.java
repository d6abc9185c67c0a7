/*
 * Adds to a variable sequencer the saving of a named sequence under a file name and the reading of
 * one back from it.
 */
package ddbj.utilJDK1_1.nuc;

public abstract interface PersistentSequencer extends VariableSequencer
{
	public abstract
	boolean persist(String seqname,String persfilename);

	public abstract
	String revert(String persfilename);
}
