/*
 * Checks and reverse-complements a nucleotide string through codetabl, which maps each code to its
 * complement.
 */
package ddbj.utilJDK1_1.nuc;

import java.util.Dictionary;
import java.util.Hashtable;

public class OldNucleotideManipulator
{
	protected String seq;
	protected static Dictionary codetabl;
	/**
	 * Paired by index: normchars[i] complements to cmplchars[i], e.g. 'm' to 'k'.
	 */
	protected static char[] normchars = {
			'a','t','g','c','m','r',
			'w','s','v','h','k','y',
			'b','d','n' },cmplchars =
	{
			't','a','c','g','k','y',
			'w','s','b','d','m','r',
			'v','h','n' };

	static
	{
		codetabl = new Hashtable(32);
		for (int i = 0; i < normchars.length; i++)
			codetabl.put(new Character(normchars[i]),new Character(cmplchars[i]));
	}

	public OldNucleotideManipulator(String seq)
	{
		this.seq = seq;
	}

	/**
	 * Case-sensitive, since seq is not lowercased here as it is in complement.
	 */
	public boolean validate()
	{
		int i = 0;
		while (i < seq.length())
			if (codetabl.get(new Character(seq.charAt(i))) != null) i++;
			else break;
		return(i >= seq.length());
	}

	/**
	 * Reads seq from its end, so the result is reversed as well as complemented; unmapped
	 * characters become 'n', e.g. "aCx" gives "ngt".
	 */
	public String complement()
	{
		StringBuffer buffer = new StringBuffer(seq.length());
		for (int length = seq.length();length > 0;length--)
		{
			Character c =
					(Character) codetabl.get(
							new Character(seq.toLowerCase().charAt(length-1)));
			if (c != null) buffer.append(c.charValue()); else buffer.append('n');
		}
		return(buffer.toString());
	}

	public static void main(String args[])
	{
		for (int i = 0;i < args.length;i++)
			System.err.println(args[i] + " => " +
					(new OldNucleotideManipulator(args[i])).complement());
	}
}
