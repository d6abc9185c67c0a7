/*
 * Contract that every relative location must implement: inclusion tests, block lookup, shifting,
 * cutting, partial-end flags and splicing. Inclusion is asked at a level. Level 0 requires both
 * includesMin and includesMax. Levels 1 and 2 use includes1 and includes2. Any other level answers
 * false. The splice overloads that have no ext argument pass true. main parses sample location
 * strings and prints, for each position, which of the three levels include it.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

public abstract class LocRelative extends LocVariable {

	public LocRelative(String rep) {
		super(rep);
	}
	/**
	 * The valid levels are 0 through 2. Level 1 has no constant of its own and is written as
	 * MinIncludeLevel + 1.
	 */
	public static final int MinIncludeLevel = 0;
	public static final int MaxIncludeLevel = 2;
	public abstract boolean includesMin(int p);
	public abstract boolean includesMax(int p);
	/**
	 * This method is final, so a subclass can change level-0 inclusion only through includesMin
	 * and includesMax.
	 */
	public final boolean includes(int p) {
		return includesMin(p) && includesMax(p);
	}
	public abstract boolean includes1(int p);
	public abstract boolean includes2(int p);
	public final boolean includes(int p, int level) {
		switch (level) {
			case MinIncludeLevel: return includes(p);
			case MinIncludeLevel + 1: return includes1(p);
			case MaxIncludeLevel: return includes2(p);
		}
		return false;
	}
	public abstract int minBlock(int m[]);
	public abstract int maxBlock(int m[]);
	public abstract LocRelative shift(int o);
	public abstract LocRelative cut(int p1, int p2);
	public abstract LocRelative cut(int n, int m[], String a[]);
	public abstract boolean partial5();
	public abstract boolean partial3();
	public abstract String splice(String s, NucleotideSequencer seq, boolean ext) throws Exception;
	public abstract NucleotideFragment[] splice(String s, boolean ext) throws Exception;
	public        String splice (String s, NucleotideSequencer seq)              throws Exception {
		return splice(s, seq, true);
	}

	public abstract int splice(LocDescription d, boolean ext) throws Exception;
	public        int splice(LocDescription d)                throws Exception {
		return splice(d, true);
	}
	public abstract int splice() throws Exception;


	/**
	 * Each call prints one row with EVER, SOFT and HARD columns for levels 0, 1 and 2, with "----"
	 * in a column where the test fails.
	 */
	public static void main(String[] arg) {
		includes("join(1..100,complement(200..300))", 400);
		includes("join(1..100,complement(200..300))", 150);
		includes("join(1..100,complement(200..300))", 50);
		includes("join(1..100,complement(200..300))", 250);
		includes("join(1..100,complement(200..(300.350)))", 325);
		includes("join(1..100,complement(200..300^350))", 325);
		includes("(10.20)",15);
		includes("30^35",32);
		includes("234..452", 400);
		includes("AB012345:234..452", 400);

		includes("1..3", 0);
		includes("1..3", 1);
		includes("1..3", 2);
	    includes("1..3", 3);
		includes("1..3", 4);
	}

	/**
	 * parseDescriptionAll returns null for input it cannot parse, and that case prints a message
	 * instead of a row.
	 */
	private static void includes(String s, int p) {
		LocDescription d = LocDescription.parseDescriptionAll(s);
		if (d == null) {
			System.out.println(s+" not parsed.\n");
		} else {
			System.out.println(
				(d.includes(p, MinIncludeLevel    ) ? "EVER" : "----") + " "
			  + (d.includes(p, MinIncludeLevel + 1) ? "SOFT" : "----") + " "
			  + (d.includes(p, MaxIncludeLevel    ) ? "HARD" : "----") + " " +
				p+" for "+d.toString());
		}
	}
}
