/*
 * Finds the index of the first character in a string, from a start index, that is not one of the
 * lowercase codes in codestr, or -1 if there is none.
 */
package ddbj.utilJDK1_1.nuc;

import java.util.Hashtable;

public class Nucleotides
{
	public static final String codestr = "abcdghkmnrstvwy";
	private static Hashtable codehash;

	static
	{
		codehash = new Hashtable();
		for (int i = 0;i < codestr.length();i++)
			for (int j = 0;j < codestr.length();j++)
				for (int k = 0;k < codestr.length();k++)
					for (int l = 0;l < codestr.length();l++)
					{
						String key = "";
						key += codestr.charAt(i);
						key += codestr.charAt(j);
						key += codestr.charAt(k);
						key += codestr.charAt(l);
						codehash.put(key,key);
					}
	}

	public static int invalid(String sequence,int start)
	{
		int i;
		// Valid four-character groups are skipped with one lookup in codehash, which holds all
		// such combinations; the rest is checked one character at a time. For "acgtx" from 0,
		// "acgt" is skipped and 'x' gives 4.
		for (i = start;
				i+4 <= sequence.length() &&
				codehash.containsKey(sequence.substring(i,i+4));i += 4);
		while (i < sequence.length() && codestr.indexOf(sequence.charAt(i)) != -1) i++;
		return((i < sequence.length()) ? i : -1);
	}

	public static void main(String args[])
	{
		for (int j = 100000;j-- > 0;)
			for (int i = 0;i < args.length;i++)
				for (int k = invalid(args[i],0);k != -1;k = invalid(args[i],k));
	}
}
