/*
 * Lets a caller place groups of fragments into layers so that fragments in one layer never share a
 * position. Each layer in mapvect is a boolean array over seqlen positions. peek finds the lowest
 * layer where the given fragments of the named strand touch no flagged position, and poke flags
 * them in a chosen layer. Both add empty layers as needed, so peek stops at a new empty layer at
 * worst.
 */
package ddbj.utilJDK1_1.nuc;

import java.util.Vector;

public class NucleotideMapper
{
	int seqlen;
	Vector mapvect;

	public NucleotideMapper(int seqlen)
	{
		this.seqlen = seqlen;
		this.mapvect = new Vector();
	}

	public int size()
	{
		return(mapvect.size());
	}

	/**
	 * Coordinates are 1-based and inclusive: start 3, end 5 flags indices 2 to 4.
	 */
	private void poke(boolean[] map,String strand,NucleotideFragment frag)
	{
		if (strand.equals(frag.getName()))
			for (int i = frag.getStart() - 1;i < frag.getEnd();i++)
				map[i] = true;
	}

	public void poke(int set,String strand,NucleotideFragment[] frags)
	{
		while (set >= size())
		{
			boolean[] map = new boolean[seqlen];
			for (int i = 0;i < seqlen;i++) map[i] = false;
			mapvect.addElement(map);
		}
		boolean[] map = (boolean[]) mapvect.elementAt(set);
		for (int j = 0;j < frags.length;j++)
			poke(map,strand,frags[j]);
	}

	private boolean peek(boolean[] map,String strand,NucleotideFragment frag)
	{
		if (!strand.equals(frag.getName())) return(true);
		int i = frag.getStart() - 1;
		while (i < frag.getEnd() && !map[i]) i++;
		return(i >= frag.getEnd());
	}

	private boolean peek(int set,String strand,NucleotideFragment[] frags)
	{
		while (set >= size())
		{
			boolean[] map = new boolean[seqlen];
			for (int i = 0;i < seqlen;i++) map[i] = false;
			mapvect.addElement(map);
		}
		boolean[] map = (boolean[]) mapvect.elementAt(set);
		int j = 0;
		while (j < frags.length && peek(map,strand,frags[j])) j++;
		return(j >= frags.length);
	}

	public int peek(String strand,NucleotideFragment[] frags)
	{
		int i = 0;
		while (!peek(i,strand,frags)) i++;
		return(i);
	}

	private boolean within(String strand,NucleotideFragment frag)
	{
		return(!strand.equals(frag.getName()) || frag.getEnd() <= seqlen);
	}

	public boolean within(String strand,NucleotideFragment[] frags)
	{
		int i = 0;
		while (i < frags.length && within(strand,frags[i])) i++;
		return(i >= frags.length);
	}
}
