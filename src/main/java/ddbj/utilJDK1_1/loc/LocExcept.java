package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;
import java.util.StringTokenizer;

/**
 * This class is to represent &lt;except&gt;, as described as follows.
 * <quote><pre>
 * &lt;except&gt; ::=
 *   (pos:&lt;exceptPos&gt;,aa:&lt;Symbol&gt;)
 *
 * &lt;exceptPos&gt; ::= &lt;metrical&gt; | &lt;functional&gt;
 * </pre></quote>
 */
public class LocExcept extends LocRelative {
	/**
	 * A LocOperator "(pos:".
	 */
	protected LocOperator loperator;
	/**
	 * A LocExceptPos.
	 */
	protected LocExceptPos exceptPos;
	/**
	 * A LocOperator ",aa:".
	 */
	protected LocOperator moperator;
	/**
	 * A LocEntry.
	 */
	protected LocEntry entry;
	/**
	 * A LocOperator ")".
	 */
	protected LocOperator roperator;

	/**
	 * Constructs LocExcept from elements.
	 * @param text input text stream
	 * @param loperator LocOperator "(pos:"
	 * @param exceptPos LocExceptPos
	 * @param moperator LocOperator ",aa:"
	 * @param entry LocEntry
	 * @param roperator LocOperator ")"
	 */
	public LocExcept(String text, LocOperator loperator, LocExceptPos exceptPos,
					 LocOperator moperator, LocEntry entry, LocOperator roperator) {
		super(text);
		this.loperator = loperator;
		this.exceptPos = exceptPos;
		this.moperator = moperator;
		this.entry = entry;
		this.roperator = roperator;
	}

	/**
	 * Constructs LocExcept from elements.
	 * @param loperator LocOperator "(pos:"
	 * @param pos LocExceptPos
	 * @param moperator LocOperator ",aa:"
	 * @param entry LocEntry
	 * @param roperator LocOperator ")"
	 */
	public LocExcept(LocOperator loperator, LocExceptPos pos,
					 LocOperator moperator, LocEntry entry, LocOperator roperator) {
		// The source text is rebuilt by concatenating each element's string form in grammar order,
		// so the result reads as "(pos:" + position + ",aa:" + entry + ")".
		this("" + loperator + pos + moperator + entry + roperator,
			 loperator, pos, moperator, entry, roperator);
	}

	/**
	 * Constructs LocExcept from tree structure.
	 * @param pos LocExceptPos
	 * @param entry LocEntry
	 */
	public LocExcept(LocExceptPos pos, LocEntry entry) {
		// Builds the standard operators so that callers holding only a parsed position and an
		// amino-acid entry get the canonical "(pos:...,aa:...)" text.
		this(new LocOperator("(pos:"), pos, new LocOperator(",aa:"), entry, new LocOperator(")"));
	}

	/**
	 * Returns LocEntry.
	 * @return LocEntry
	 */
	public LocEntry getSymbol() {
		return entry;
	}

	/**
	 * Judges if this object includes the minimum value of given parameter.
	 * @param size length of target sequence
	 * @return true if the minimum value is included, otherwise false
	 */
	public boolean includesMin(int size) {
		// Range checks are answered by the position alone; the amino-acid entry takes no part in
		// them.
		return exceptPos.includesMin(size);
	}

	/**
	 * Judges if this object includes the maximum value of given parameter.
	 * @param size length of target sequence
	 * @return true if the maximum value is included, otherwise false
	 */
	public boolean includesMax(int size) {
		return exceptPos.includesMax(size);
	}

	/**
	 * Judges if this object is a subsequence of [&#160;i&#160;,&#160;&#8734;&#160;),
	 * i.e. a 5&#x027;-side partial sequence.
	 * Generally, for partial variants, following code
	 * <blockquote><pre>
	 * if (!variant.includes1(i)) throw new Exception("5' partial");
	 * </pre></blockquote>
	 * should be used to throw an exception, to be separated with error
	 * (parsing failure).
	 * @param size initial coordinate of target sequence
	 * @return return value
	 */
	public boolean includes1(int size) {
		return exceptPos.includes1(size);
	}

	/**
	 * Judges if this object is a subsequence of [&#160;&#8734;&#160;,&#160;i&#160;),
	 * i.e. a 3&#x027;-side partial sequence.
	 * Generally, for partial variants, following code
	 * <blockquote><pre>
	 * if (!variant.includes2(i)) throw new Exception("3' partial");
	 * </pre></blockquote>
	 * should be used to throw an exception, to be separated with error
	 * (parsing failure).
	 * @param size terminal coordinate of target sequence
	 * @return return value
	 */
	public boolean includes2(int size) {
		return exceptPos.includes2(size);
	}

	/**
	 * Returns the minimal value based on given set of blocks.
	 * @param value set of blocks
	 * @return return value
	 */
	public int minBlock(int value[]) {
		return exceptPos.minBlock(value);
	}

	/**
	 * Returns the maximum value based on given set of blocks.
	 * @param value set of blocks
	 * @return return value
	 */
	public int maxBlock(int value[]) {
		return exceptPos.maxBlock(value);
	}

	/**
	 * Produces a new LocExcept whose position is shifted by the given value.
	 * @param value shift amount
	 * @return shifted LocExcept
	 */
	public LocRelative shift(int value) {
		// Only the position moves; the operators and the amino-acid entry are reused as they are.
		// The cast assumes the shifted position is still a LocExceptPos.
		return new LocExcept(loperator, (LocExceptPos)exceptPos.shift(value), moperator, entry, roperator);
	}

	/**
	 * Always throws an exception.
	 * @throws Error always throws an exception
	 * @param start a parameter (ignored)
	 * @param end a parameter (ignored)
	 * @return Not returned
	 */
	public LocRelative cut(int start, int end) {
		// An exception position is a single site and is never split, so any attempt to cut it is
		// treated as a programming error rather than a recoverable failure.
		throw new Error("Invalid attempt to cut inside <pair>.");
	}

	/**
	 * Always throws an exception.
	 * @throws Error always throws an exception
	 * @param index a parameter (ignored)
	 * @param value a parameter (ignored)
	 * @param name a parameter (ignored)
	 * @return Not returned
	 */
	public LocRelative cut(int index, int value[], String name[]) {
		throw new Error("Invalid attempt to cut inside <pair>.");
	}

	/**
	 * Replaces variables based on environment, and returns
	 * LocVariable object generated as a result of replacement.
	 * @param env set of environmental variables
	 * @return LocVariable object generated as a result of replacement
	 */
	public LocVariable rename(Dictionary env) {
		// Returns this same instance; nothing inside is replaced from the environment.
		return this;
	}

	/**
	 * Returns whether or not this LocExcept lies at the
	 * 5&#x027;-end of the target sequence.
	 * @return true if this lies at the 5&#x027;-end, otherwise false
	 */
	public boolean partial5() {
		// Never reported as partial, whatever the position says.
		return false;
	}

	/**
	 * Returns whether or not this LocExcept lies at the
	 * 3&#x027;-end of the target sequence.
	 * @return true if this lies at the 3&#x027;-end, otherwise false
	 */
	public boolean partial3() {
		return false;
	}

	/**
	 * Always throws an exception.
	 * @see LocRelative#splice(String,NucleotideSequencer,boolean)
	 * @throws Exception always throws an exception
	 * @param value a parameter (ignored)
	 * @param seq a parameter (ignored)
	 * @param complement a parameter (ignored)
	 * @return Not returned
	 */
	public String splice(String value, NucleotideSequencer seq, boolean complement)
				  throws Exception {
		// The splice variants all refuse, so an exception element must be handled on its own and
		// never spliced like a description.
		throw new Exception("not for splice.");
	}

	/**
	 * Always throws an exception.
	 * @see LocRelative#splice(String,boolean)
	 * @throws Exception always throws an exception
	 * @param value a parameter (ignored)
	 * @param complement a parameter (ignored)
	 * @return Not returned
	 */
	public NucleotideFragment[] splice(String value, boolean complement) throws Exception {
		throw new Exception("not for splice.");
	}

	/**
	 * Always throws an exception.
	 * @see LocRelative#splice(LocDescription,boolean)
	 * @throws Exception always throws an exception
	 * @param value a parameter (ignored)
	 * @param complement a parameter (ignored)
	 * @return Not returned
	 */
	public int splice(LocDescription value, boolean complement) throws Exception {
		throw new Exception("not for splice.");
	}

	/**
	 * Always throws an exception.
	 * @see LocRelative#splice()
	 * @throws Exception always throws an exception
	 * @return Not returned
	 */
	public int splice() throws Exception {
		throw new Exception("not for splice.");
	}

	/**
	 * Produces a new LocExcept object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object
	 * @return LocExcept object
	 */
	public static LocExcept parseExcept(Context context) {
		// All parsing happens on a look-ahead copy, so a failure partway leaves the caller's
		// context untouched and lets another alternative be tried.
		Context next = context.lookAhead();
		LocOperator lo, mo;
		LocExceptPos pos;
		LocEntry entry;
		LocOperator ro;
		// The do/while(false) lets any failed step break out to the single null return below.
		do {
			if (false == accept(lo = LocOperator.parseOperator(next, "(pos:")))
				break;
			if (false == accept(pos = LocExceptPos.parseExceptPos(next)))
				break;
			if (false == accept(mo = LocOperator.parseOperator(next, ",aa:")))
				break;
			if (false == accept(entry = LocEntry.parseEntry(next)))
				break;
			if (false == accept(ro = LocOperator.parseOperator(next, ")")))
				break;
			// Only after all five parts match is the consumed text committed from the look-ahead
			// back to the caller's context.
			return new LocExcept(context.takeApart(next), lo, pos, mo, entry, ro);
		} while (false);
		return null;
	}

	/**
	 * Produces a new LocExcept object, whose internal structure is analyzed
	 * from the given character string.
	 * @param text text to be parsed
	 * @return LocExcept object
	 */
	public static LocExcept parseExceptAll(String text) {
		Context context = new Context(text);
		LocExcept except = parseExcept(context);
		// A prefix match is not enough: trailing unparsed text makes the whole parse fail with
		// null.
		if (except != null && context.eos()) {
			return except;
		} else {
			return null;
		}
	}

	/**
	 * Removes blanks from the given input.
	 * @param text text to be parsed
	 * @return revised text
	 */
	public static String revise(String text) {
		// Only the space character is used as a delimiter, so tabs and other whitespace are kept.
		// For example "(pos:16..17, aa:TERM)" becomes "(pos:16..17,aa:TERM)".
		StringTokenizer st = new StringTokenizer(text, " ");
		StringBuffer buf = new StringBuffer();
		while (st.hasMoreTokens()) {
			buf.append(st.nextToken());
		}
		return buf.toString();
	}

	/**
	 * Parses a fixed set of sample inputs and prints the results.
	 * @param args not used
	 */
	// TEST
	public static void main(String args[]) {
		// Without revise the blank after the comma would stop the ",aa:" operator from matching.
		System.out.println(parseExceptAll(revise("(pos:16..17, aa:TERM)")));
		System.out.println(parseExceptAll("(pos:clone3:100..200,aa:Phe)"));
		// This input starts with "(seq:" instead of "(pos:", so the parse is expected to print
		// null.
		System.out.println(parseExceptAll("(seq:\"ttt\",aa:Leu)"));
		System.out.println(parseExceptAll("(pos:213..215,aa:Trp)"));
		System.out.println(parseExceptAll("(pos:1017,aa:Trp)"));
		System.out.println(parseExceptAll("(pos:2000..2001,aa:TERM)"));
		System.out.println(parseExceptAll("(pos:X22222:15..17,aa:Ala)"));

		LocDescription desc = LocDescription.parseDescriptionAll("join(101..200,301..600,701..900)");
		LocExceptPos exPos = parseExceptAll("(pos:315..317,aa:Ala)").getExceptPos();
		try {
			System.out.println(desc.splice(exPos, true));
		} catch (Exception e) {
			System.err.println(e.toString());
		}

		LocDescription desc_ = LocDescription.parseDescriptionAll("join(101..200,complement(X22222:1..300),601..900)");
		try {
			// A remote position does not parse (see line above printing null), so this reports
			// the NullPointerException below instead of ending the self-check.
			LocExceptPos exPos_ = parseExceptAll("(pos:X22222:15..17,aa:Ala)").getExceptPos();
			System.out.println(desc_.splice(exPos_, true));
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * @return Returns the loperator.
	 */
	public LocOperator getLoperator() {
		return loperator;
	}

	/**
	 * @return Returns the exceptPos.
	 */
	public LocExceptPos getExceptPos() {
		return exceptPos;
	}

	/**
	 * @return Returns the moperator.
	 */
	public LocOperator getMoperator() {
		return moperator;
	}

	/**
	 * @return Returns the entry.
	 */
	public LocEntry getEntry() {
		return entry;
	}

	/**
	 * @return Returns the roperator.
	 */
	public LocOperator getRoperator() {
		return roperator;
	}

	// Visiter functions

    /**
     * visitor callback
     */
	public void accept(LocVisitor v) {
		// A false result from visit stops descent into the children; null children are skipped.
		if (!v.visit(this)) { return; }
		if (loperator != null) { loperator.accept(v); }
		if (exceptPos != null) { exceptPos.accept(v); }
		if (moperator != null) { moperator.accept(v); }
		if (entry != null) { entry.accept(v); }
		if (roperator != null) { roperator.accept(v); }
	}

}
