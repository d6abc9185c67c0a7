package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

/**
 * This class is to represent &lt;exceptPos&gt;, as described as follows.
 * <quote><pre>
 * &lt;exceptPos&gt; ::= &lt;metrical&gt; | &lt;functional&gt;
 * </pre></quote>
 */
public class LocExceptPos extends LocMetrical {
	/**
	 * A LocFunctional
	 */
	protected LocFunctional functional;
	/**
	 * A LocMetrical
	 */
	protected LocMetrical metrical;

	/**
	 * Constructs LocExceptPos.
	 * @param text input text stream
	 * @param functional LocFunctional
	 * @param metrical LocMetrical
	 */
	public LocExceptPos(String text, LocFunctional functional, LocMetrical metrical) {
		super(text);
		this.functional = functional;
		this.metrical = metrical;
	}

	/**
	 * Produces a new LocExceptPos object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object to be parsed
	 * @param fuzzy if set to true, fuzzy markup is accepted
	 * @return LocExceptPos object
	 */
	public static LocExceptPos parseExceptPos(Context context, boolean fuzzy) {
		LocFunctional functional = null ;
		LocMetrical metrical = null;
		// The functional form is tried first, with join set to true so that only "join(" is
		// accepted there; a metrical position is tried only if that fails. Only one of the two
		// fields is non-null on success.
		if (accept(functional = LocFunctional.parseFunctional(context, fuzzy, true))
		||  accept(metrical = LocMetrical.parseMetrical(context, fuzzy))) {
			// This commits the consumed text from a context onto itself, so the stored text
			// depends on how Context handles a self take-apart.
			return new LocExceptPos(context.takeApart(context), functional, metrical);
		} else {
			return null;
		}
	}

	/**
	 * Produces a new LocExceptPos object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object to be parsed
	 * @return LocExceptPos object
	 */
	public static LocExceptPos parseExceptPos(Context context) {
		return parseExceptPos(context, false);
	}

	/**
	 * Returns internal LocFunctional.
	 * @return LocFunctional
	 */
	public LocFunctional getFunctional() {
		return functional;
	}

	/**
	 * Returns internal LocMetrical.
	 * @return LocMetrical
	 */
	public LocMetrical getMetrical() {
		return metrical;
	}

	/**
	 * Returns minimum value (excluding position markers) of this object.
	 * @return minimum value
	 */
	public int minValue() {
		// The metrical form wins when present; with neither part present the result is 0.
		if (metrical != null) {
			return metrical.minValue();
		} else if (functional != null) {
			return functional.minValue();
		} else {
			return 0;
		}
	}

	/**
	 * Returns maximum value (excluding position markers) of this object.
	 * @return maximum value
	 */
	public int maxValue() {
		if (metrical != null) {
			return metrical.maxValue();
		} else if (functional != null) {
			return functional.maxValue();
		} else {
			return 0;
		}
	}

	// do not override in order to use LocMetrical.includesMin() and
	// do not override in order to use LocMetrical.includesMax()
	// do not override in order to use LocMetrical.includes1()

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
        if (metrical != null) {
			return metrical.includes2(size);
		} else if (functional != null) {
			return functional.includes2(size);
		} else {
			return false;
		}
    }

	/**
	 * Produces a new object based on the enclosed description
	 * for which the beginning of the sequence is shifted by the given int value.
	 * @param value sequence length
	 * @return shifted object, or null if there is no enclosed description
	 */
    public LocRelative shift(int value) {
		if (metrical != null) {
			return metrical.shift(value);
		} else if (functional != null) {
			return functional.shift(value);
		} else {
			return null;
		}
	}

	/**
	 * Cuts a subsequence starting at <var>start</var> and ending at
	 * <var>end</var>-1, from the sequence represented by this object.
	 * @param start starting coordinate
	 * @param end ending coordinate
	 * @return subsequence
	 */
	public LocRelative cut(int start, int end) {
		if (metrical != null) {
			return metrical.cut(start, end);
		} else if (functional != null) {
			return functional.cut(start, end);
		} else {
			return null;
		}
	}

	/**
	 * Cuts an <var>index</var>-th segment by delegating to the enclosed
	 * metrical or functional description.
	 * @param index index of the segment
	 * @param value set of positions of segments
	 * @param name set of names of segments
	 * @return LocRelative for the segment, or null if there is no enclosed description
	 */
    public LocRelative cut(final int index, int value[], String name[]) {
		if (metrical != null) {
			return metrical.cut(index, value, name);
		} else if (functional != null) {
			return functional.cut(index, value, name);
		} else {
			return null;
		}
    }

	/**
	 * Returns whether this has a partial part on the 5&#x027;-side.
	 * @return whether this has a partial part on the 5&#x027;-side
	 */
	public boolean partial5() {
		if (metrical != null) {
			return metrical.partial5();
		} else if (functional != null) {
			return functional.partial5();
		} else {
			return false;
		}
	}

	/**
	 * Returns whether this has a partial part on the 3&#x027;-side.
	 * @return whether this has a partial part on the 3&#x027;-side
	 */
	public boolean partial3() {
		if (metrical != null) {
			return metrical.partial3();
		} else if (functional != null) {
			return functional.partial3();
		} else {
			return false;
		}
	}

	// do not override in order to use LocMetrical.rename()
	// do not override in order to use LocMetrical.splice(String,NucleotideSequencer,boolean)
	// do not override in order to use LocMetrical.splice(String,boolean)
	// do not override in order to use LocMetrical.splice(LocDescription,boolean)

	/**
	 * Calculates splice whose result is a single integer. Returns 0 if
	 * the length cannot be determined.
	 * @return length of sequence identified by this object
	 */
	public int splice() {
		if (metrical != null) {
			// metrical.splice() goes through Integer.valueOf and back to int before being
			// returned.
			return Integer.valueOf(metrical.splice()).intValue();
		} else if (functional != null) {
			// A functional that cannot be spliced yields 0 instead of throwing, which matches the
			// documented "0 if the length cannot be determined".
			try {
				return Integer.valueOf(functional.splice()).intValue();
			} catch (Exception exception) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// Visiter functions

    /**
     * visitor callback
     */ 
    public void accept(LocVisitor v) {
		// Unlike the other elements, this node never visits itself; only the enclosed part is
		// visited.
		if (metrical != null) {
			metrical.accept(v);
		} else if (functional != null) {
			functional.accept(v);
		}
    }

}
