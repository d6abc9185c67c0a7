package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

/**
 * This class is to represent &lt;join&gt;, as described as follows.
 * <blockquote><pre>
 * &lt;join&gt; ::=
 *   ('join('|'order(') &lt;list&gt; ')'
 * </pre></blockquote>
 */
public class LocJoin extends LocFunctional {
	/**
	 * A LocOperator 'join'
	 */
	protected LocOperator loperator;
	/**
	 * A LocList.
	 */
	protected LocList list;
	/**
	 * A LocOperator ')'.
	 */
	protected LocOperator roperator;

	/**
	 * Constructs LocJoin.
	 * @param text input text stream
	 * @param loperator LocOperator 'join'
	 * @param list LocList
	 * @param roperator LocOperator ')'
	 */
	public LocJoin(String text, LocOperator loperator, LocList list, LocOperator roperator) {
		super(text);
		this.loperator = loperator;
		this.list = list;
		this.roperator = roperator;
	}

	/**
	 * Constructs LocJoin.
	 * @param loperator LocOperator 'join('
	 * @param list LocList
	 * @param roperator LocOperator ')'
	 */
	public LocJoin(LocOperator loperator, LocList list, LocOperator roperator) {
		this("" + loperator + list + roperator, loperator, list, roperator);
	}

	/**
	 * Constructs LocJoin by compounding given LocList.
	 * @param list LocList
	 */
	public LocJoin(LocList list) {
		this(new LocOperator("join("), list, new LocOperator(")"));
	}

	/**
	 * Constructs LocJoin from a two-element list of the given
	 * LocDescription's.
	 * @param head first LocDescription
	 * @param tail second LocDescription
	 */
	public LocJoin(LocDescription head, LocDescription tail) {
		// Builds a two-element list as a link holding head, followed by a terminal holding tail.
		this(new LocListLink(head, new LocListTerm(tail)));
	}

	/**
	 * Returns LocList.
	 * @return LocList
	 */
	public LocList list() {
		return list;
	}

	/**
	 * Judges if this object includes the minimum value of given parameter.
	 * @param size
	 * @return boolean value
	 */
	public boolean includesMin(int size) {
		return list.includesMin(size);
	}

	/**
	 * Judges if this object includes the maximum value of given parameter.
	 * @param size
	 * @return boolean value
	 */
	public boolean includesMax(int size) {
		return list.includesMax(size);
	}

	/**
	 * Judges if this object is a subsequence of [&#160;i&#160;,&#160;&#8734;&#160;),
	 * i.e. a 5&#x027;-side partial sequence.
	 * Generally, for partial variants, following code
	 * <q><pre>
	 * if (!variant.includes1(i)) throw new Exception("5' partial");
	 * </pre></q>
	 * should be used to throw an exception, to be separated with error
	 * (parsing failure).
	 * @param size initial coordinate of target sequence
	 * @return boolean value
	 */
	public boolean includes1(int size) {
		return list.includes1(size);
	}

	/**
	 * Judges if this object is a subsequence of [&#160;&#8734;&#160;,&#160;i&#160;),
	 * i.e. a 3&#x027;-side partial sequence.
	 * Generally, for partial variants, following code
	 * <q><pre>
	 * if (!variant.includes2(i)) throw new Exception("3' partial");
	 * </pre></q>
	 * should be used to throw an exception, to be separated with error
	 * (parsing failure).
	 * @param size terminal coordinate of target sequence
	 * @return boolean value
	 */
	public boolean includes2(int size) {
		return list.includes2(size);
	}

	/**
	 * Returns the minimal block on the given set of sequences.
	 * @param value set of sequences
	 * @return minimal block
	 */
	public int minBlock(int value[])
	{
		return list.minBlock(value);
	}

	/**
	 * Returns the maximum block on the given set of sequences.
	 * @param value set of sequences
	 * @return maximum block
	 */
	public int maxBlock(int value[])
	{
		return list.maxBlock(value);
	}

	/**
	 * Produces a new object based on the existing instance of LocJoin
	 * for which the beginning of the sequence is shifted by the given int value.
	 * @param value sequence length
	 * @return LocJoin with beginning shifted by given length
	 */
	public LocRelative shift(int value)
	{
		return new LocJoin(loperator, (LocList)list.shift(value), roperator);
	}

	/**
	 * Cuts a subsequence starting at <var>start</var> and ending at
	 * <var>end</var>-1, from the sequence represented by this object.
	 * @param start starting coordinate
	 * @param end ending coordinate
	 * @return subsequence
	 */
	public LocRelative cut(int start, int end)
	{
		LocRelative cutted = list.cut(start, end);
		if (cutted == null) {
			// A null result means the whole span lies outside [start, end).
			return null;	// minimum to maximum of this object lies completely outside of specified region
		} else if (cutted instanceof LocDescription) {
			// When only one element survives, it is returned bare instead of being wrapped in a
			// one-element join.
			return cutted;	// only single LocDescription is included in the region; not LocJoin elements
		} else {
			return new LocJoin(loperator, (LocList)cutted, roperator);
		}
	}

	/**
	 * Cuts an <var>index</var>-th segment, based on <var>value</var>.
	 * If this object spans several blocks, the enclosed list is cut;
	 * if it lies in the <var>index</var>-th block, it is shifted;
	 * otherwise it is wrapped in a LocForeign named after its block.
	 * @param index index of the segment
	 * @param value set of positions of segments
	 * @param name set of names of segments
	 * @return LocRelative 
	 */
	public LocRelative cut(int index, int value[], String name[])
	{
		// Compares the block of the minimum with the block of the maximum. If they differ the span
		// crosses blocks and each element is cut separately.
		int min = minBlock(value);
		if (min != maxBlock(value)) {
			return new LocJoin(loperator, (LocList)list.cut(index, value, name), roperator);
		} else if (index == min) {
			// Entirely inside the requested block: coordinates are shifted by that block's offset
			// value[index].
			return shift(value[index]);
		} else {
			// Entirely inside another block: the location is shifted and tagged with that block's
			// name, so it becomes a foreign reference.
			return new LocForeign(name[min], (LocDescription)shift(value[min]));
		}
	}

	/**
	 * Replaces variables based on environment, and returns
	 * LocVariable object generated as a result of replacement.
	 * @param env set of environmental variables
	 * @return LocVariable object generated as a result of replacement
	 */
	public LocVariable rename(Dictionary env)
	{
		return new LocJoin(loperator, (LocList)list.rename(env), roperator);
	}

	/**
	 * Returns whether or not this LocJoin lies at the 5&#x027;-end of
	 * the target sequence.
	 * @return true if this lies at the 5&#x027;-end, otherwise false
	 */
	public boolean partial5()
	{
		return list.partial5();
	}

	/**
	 * Returns whether or not this LocJoin lies at the 3&#x027;-end of
	 * the target sequence.
	 * @return true if this lies at the 3&#x027;-end, otherwise false
	 */
	public boolean partial3()
	{
		return list.partial3();
	}

	/**
	 * Returns substring for the spanned region of splice of given
	 * sequence, delegating to the enclosed LocList.
	 * @param value a parameter indicating a positive/negative strand
	 * @param seq sequencer that may be used to fetch nucleotide
	 *		sequence from data banks
	 * @param complement if true, the complement strand is used
	 * @return string representation of spanned regions
	 */
	public String splice(String value, NucleotideSequencer seq, boolean complement)
						 throws Exception
	{
		return list.splice(value, seq, complement);
	}

	/**
	 * Returns substrings for the spanned regions of splice of given
	 * sequence, delegating to the enclosed LocList.
	 * @return sequence of NucleotideFragment
	 */
	public NucleotideFragment[] splice(String value, boolean complement)
									   throws Exception
	{
		return list.splice(value, complement);
	}

	/**
	 * Returns length of spanned region(s) of this object, with possible
	 * reference to the given other LocDescription, delegating to the
	 * enclosed LocList.
	 * @param value LocDescription to which this object refer
	 * @param complement if true, the complement strand is assumed
	 * @return length of spanned regions
	 */
	public int splice(LocDescription value, boolean complement)
					  throws Exception
	{
		return list.splice(value, complement);
	}

	/**
	 * Returns whole length of spanned region(s) of this object,
	 * delegating to the enclosed LocList.
	 * @return total length of spanned regions
	 */
	public int splice() throws Exception
	{
		return list.splice();
	}

	/**
	 * Produces a new LocJoin object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object
	 * @param fuzzy if set to true, fuzzy markup is accepted
	 * @param join if true, "join(" is expected, otherwise "order("
	 * @return LocJoin object
	 */
	public static LocJoin parseJoin(Context context, boolean fuzzy, boolean join) {
		Context next = context.lookAhead();
		LocOperator lo, ro;
		LocList list;
		do {
			// A failed "join(" does not fall back to "order(" here, unlike the two-argument
			// parser.
			if (false == accept(lo = LocOperator.parseOperator(next, join?"join(":"order(")))
				break;
			if (false == accept(list = LocList.parseList(next, fuzzy)))
				break;
			if (false == accept(ro = LocOperator.parseOperator(next, ")")))
				break;
			return new LocJoin(context.takeApart(next), lo, list, ro);
		} while (false);
		return null;
	}

	/**
	 * Produces a new LocJoin object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object
	 * @param fuzzy if set to true, fuzzy markup is accepted
	 * @return LocJoin object
	 */
	public static LocJoin parseJoin(Context context, boolean fuzzy) {
		Context next = context.lookAhead();
		LocOperator lo, ro;
		LocList list;
		// If "join(" fails, "order(" is tried on the same look-ahead; this relies on a failed
		// operator parse not consuming input.
		if ((accept(lo = LocOperator.parseOperator(next, "join("))
		 ||  accept(lo = LocOperator.parseOperator(next, "order(")))
		 && accept(list = LocList.parseList(next, fuzzy))
		 && accept(ro = LocOperator.parseOperator(next, ")"))) {
			return new LocJoin(context.takeApart(next), lo, list, ro);
		} else {
			return null;
		}
	}

	/**
	 * Produces a new LocJoin object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object
	 * @return LocJoin object
	 */
	public static LocJoin parseJoin(Context context) {
		return parseJoin(context, false);
	}

	/**
	 * @return Returns the loperator.
	 */
	public LocOperator getLoperator() {
		return loperator;
	}

	/**
	 * @return Returns the list.
	 */
	public LocList getList() {
		return list;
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
		if (!v.visit(this)) { return; }
		if (loperator != null) { loperator.accept(v); }
		if (list != null) { list.accept(v); }
		if (roperator != null) { roperator.accept(v); }
	}

	/**
	 * Returns minimum value (excluding position markers) of this object.
	 * @return minimum value
	 */
	public int minValue() {
	    if (list == null) {
			return 0;
		} else {
			// Returns the min of the first element that is not foreign. Foreign elements are
			// skipped while links remain, and a trailing foreign element or a null element gives
			// 0.
			for (LocList arg = list; arg != null; arg = ((LocListLink)arg).getList()) {
				LocDescription desc = arg.getDescription();
				if (desc == null) {
					return 0;
				} else if (!(desc instanceof LocForeign)) {
					return desc.minValue();
				} else if (!(arg instanceof LocListLink)) {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns maximum value (excluding position markers) of this object.
	 * @return maximum value
	 */
	public int maxValue() {
		LocList arg;
		int max = 0;
		// Walks down the links keeping the max of the last non-foreign element. At the terminal
		// element that one's max is used, unless it is foreign, in which case the last local max
		// is kept. For example join(1..5,X:1..9) gives 5.
		for (arg = list; arg != null; arg = ((LocListLink)arg).getList()) {
			if (arg instanceof LocListTerm) {
				LocDescription desc = arg.getDescription();
				if (desc == null) {
					return 0;
				} else if (desc instanceof LocForeign) {
					return max;
				} else {
					return desc.maxValue();
				}
			} else if (!(arg instanceof LocListLink)) {
				// Any list node that is neither a link nor a terminal ends the walk with 0, before
				// the cast to LocListLink in the loop step can fail.
				return 0;
			}
			LocDescription desc = arg.getDescription();
			if (desc != null && !(desc instanceof LocForeign)) {
				max = desc.maxValue();
			}
		}
		return 0;
	}

}
