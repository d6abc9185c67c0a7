/*
 * Represents a position paired with an entry, spelled "(pos:" metrical ",aa:" entry ")", and keeps
 * all five parts so the spelling can be rebuilt. Position queries and shift act on the metrical
 * alone; the pair cannot be cut or spliced, has no partial ends and is returned unchanged by
 * rename. parsePair reads the five parts in order on a look-ahead context, and parsePairAll also
 * requires that nothing follows.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

public class LocPair extends LocRelative {

	protected LocOperator loperator;
	protected LocMetrical metrical;
	protected LocOperator moperator;
	protected LocEntry entry;
	protected LocOperator roperator;

	public LocPair(final String spell, final LocOperator loperator, final LocMetrical metrical, final LocOperator moperator, final LocEntry entry, final LocOperator roperator) {
		super(spell);

		this.loperator = loperator;
		this.metrical = metrical;
		this.moperator = moperator;
		this.entry = entry;
		this.roperator = roperator;

	}

	public LocPair(final LocOperator loperator, final LocMetrical metrical, final LocOperator moperator, final LocEntry entry, final LocOperator roperator) {
		this("" + loperator + metrical + moperator + entry + roperator, loperator, metrical, moperator, entry, roperator);
	}

	/**
	 * Builds the standard spelling from its operators, e.g. a point 1017 and an entry spelled Trp
	 * give "(pos:1017,aa:Trp)".
	 */
	public LocPair(final LocMetrical metrical, final LocEntry entry) {
		this(new LocOperator("(pos:"), metrical, new LocOperator(",aa:"), entry, new LocOperator(")"));
	}

	/**
	 * Same value as getEntry.
	 */
	public LocEntry getSymbol() {
		return entry;
	}

	public boolean includesMin(final int min) {
		return metrical.includesMin(min);
	}

	public boolean includesMax(final int max) {
		return metrical.includesMax(max);
	}

	public boolean includes1(final int km) {
		return metrical.includes1(km);
	}

	public boolean includes2(final int km) {
		return metrical.includes2(km);
	}

	public int minBlock(final int[] kms) {
		return metrical.minBlock(kms);
	}

	public int maxBlock(final int[] kms) {
		return metrical.maxBlock(kms);
	}

	/**
	 * Only the metrical moves; the entry and operators are shared with this pair.
	 */
	public LocRelative shift(final int start) {
		return new LocPair(loperator, (LocMetrical)metrical.shift(start), moperator, entry, roperator);
	}

	/**
	 * Throws Error rather than Exception, so callers cutting a list that holds a pair are not
	 * forced to catch it.
	 */
	public LocRelative cut(final int min, final int max) {
		throw new Error("Invalid attempt to cut inside <pair>.");
	}

	public LocRelative cut(final int start, final int[] kms, final String[] offsets) {
		throw new Error("Invalid attempt to cut inside <pair>.");
	}

	public LocVariable rename(final Dictionary assoc) {
		return this;
	}

	public boolean partial5() {
		return false;
	}

	public boolean partial3() {
		return false;
	}

	/**
	 * Every splice variant throws a checked Exception, so a pair inside a spliced list makes the
	 * whole splice throw.
	 */
	public String splice(final String sequence, final NucleotideSequencer seq, final boolean complement) throws Exception {
		throw new Exception("not for splice.");
	}

	public NucleotideFragment[] splice(final String sequence, final boolean complement) throws Exception {
		throw new Exception("not for splice.");
	}

	public int splice(final LocDescription jd, final boolean bilateral) throws Exception {
		throw new Exception("not for splice.");
	}

	public int splice() throws Exception {
		throw new Exception("not for splice.");
	}

	public static LocPair parsePair(Context c) {
		final Context origin = c;
		c = c.lookAhead();
		LocOperator loperator;
		// Each step returns null at the first part that does not match, before origin is touched.
		if (!accept(loperator = LocOperator.parseOperator(c, "(pos:"))) return null;
		LocMetrical metrical;
		if (!accept(metrical = LocMetrical.parseMetrical(c))) return null;
		LocOperator moperator;
		if (!accept(moperator = LocOperator.parseOperator(c, ",aa:"))) return null;
		LocEntry entry;
		if (!accept(entry = LocEntry.parseEntry(c))) return null;
		LocOperator roperator;
		if (!accept(roperator = LocOperator.parseOperator(c, ")"))) return null;
		return new LocPair(origin.takeApart(c), loperator, metrical, moperator, entry, roperator);
	}

	public static LocPair parsePairAll(final String spell) {
		final Context c = new Context(spell);
		final LocPair r = parsePair(c);
		// A match with text left over counts as failure, as does any parse failure.
		if (r == null || !c.eos()) return null;
		return r;
	}

	/**
	 * Prints the parse of sample inputs; the "(seq:" input lacks "(pos:" and prints null.
	 */
	public static void main(final String[] arguments) {
		System.out.println(parsePairAll("(pos:clone3:100..200,aa:Phe)"));
		System.out.println(parsePairAll("(seq:\"ttt\",aa:Leu)"));
		System.out.println(parsePairAll("(pos:213..215,aa:Trp)"));
		System.out.println(parsePairAll("(pos:1017,aa:Trp)"));
		System.out.println(parsePairAll("(pos:2000..2001,aa:TERM)"));
		System.out.println(parsePairAll("(pos:X22222:15..17,aa:Ala)"));
	}
	public LocOperator getLoperator() {
		return loperator;
	}
	public LocMetrical getMetrical() {
		return metrical;
	}

	public LocOperator getMoperator() {
		return moperator;
	}

	public LocEntry getEntry() {
		return entry;
	}

	public LocOperator getRoperator() {
		return roperator;
	}

	/**
	 * Visits the parts in spelling order, and only when visit returns true.
	 */
	public void accept (LocVisitor visitor) {
		if (visitor.visit(this)) {
			if (loperator != null) loperator.accept(visitor);
			if (metrical != null) metrical.accept(visitor);
			if (moperator != null) moperator.accept(visitor);
			if (entry != null) entry.accept(visitor);
			if (roperator != null) roperator.accept(visitor);
		}
	}
}
