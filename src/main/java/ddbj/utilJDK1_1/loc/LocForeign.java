package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

/**
 * This class is to represent &lt;foreign&gt;, as described as follows.
 * <blockquote><pre>
 * &lt;foreign&gt; ::=
 *   &lt;alternative&gt; ':' '(' &lt;space&gt;* &lt;description&gt; &lt;space&gt;* ')' |
 *   &lt;alternative&gt; ':' &lt;space&gt;* &lt;description&gt;
 * </pre></blockquote>
 */
public class LocForeign extends LocReferencial {
	/**
	 * A LocEntry.
	 */
	protected LocEntry entry;
	/**
	 * A LocOperator ":".
	 */
	protected LocOperator eoperator;
	/**
	 * A LocOperator "(" or empty.
	 */
	protected LocOperator loperator;
	/**
	 * A LocDescription.
	 */
	protected LocDescription description;
	/**
	 * A LocOperator ")" or empty.
	 */
	protected LocOperator roperator;

	/**
	 * Constructs LocForeign from elements.
	 * @param text input text stream
	 * @param entry LocEntry
	 * @param eoperator LocOperator ":"
	 * @param loperator LocOperator "(" or empty
	 * @param description LocDescription
	 * @param roperator LocOperator ")" or empty
	 */
	public LocForeign(String text, LocEntry entry, LocOperator eoperator,
					  LocOperator loperator, LocDescription description,
					  LocOperator roperator) {
		super(text);
		this.entry = entry;
		this.eoperator = eoperator;
		this.loperator = loperator;
		this.description = description;
		this.roperator = roperator;
	}

	/**
	 * Constructs LocForeign from elements (without parentheses).
	 * @param text input text stream
	 * @param entry LocEntry
	 * @param eoperator LocOperator ":"
	 * @param description LocDescription
	 */
	public LocForeign(String text, LocEntry entry, LocOperator eoperator,
					  LocDescription description) {
		// Empty operators stand in for the parentheses so that the accessors and the visitor
		// always see non-null operators, and toString omits the brackets.
		this(text, entry, eoperator, new LocOperator(""), description, new LocOperator(""));
	}

	/**
	 * Constructs LocForeign from elements.
	 * @param entry LocEntry
	 * @param eoperator LocOperator ":"
	 * @param loperator LocOperator "(" or empty
	 * @param description LocDescription
	 * @param roperator LocOperator ")" or empty
	 */
	public LocForeign(LocEntry entry, LocOperator eoperator,
					  LocOperator loperator, LocDescription description,
					  LocOperator roperator) {
		// Rebuilds the text as entry + ":" + optional "(" + description + optional ")".
		this("" + entry + eoperator + loperator + description + roperator,
			 entry, eoperator, loperator, description, roperator);
	}

	/**
	 * Constructs LocForeign from tree structure.
	 * @param text input text stream
	 * @param description LocDescription
	 */
	public LocForeign(String text, LocDescription description) {
		// The text parameter is taken as the entry name, not as source text. For example
		// ("X22222", d) becomes "X22222:" followed by d.
		this(new LocEntry(text), new LocOperator(":"), new LocOperator(""), description, new LocOperator(""));
	}

	/**
	 * Replaces variables based on environment, and returns
	 * LocVariable object generated as a result of replacement.
	 * @param env set of environmental variables
	 * @return LocVariable object generated as a result of replacement
	 */
	public LocVariable rename(Dictionary env) {
		// Both the entry and the description are renamed; the results are cast back, so rename on
		// each must keep its type.
		return new LocForeign((LocEntry)entry.rename(env), eoperator, loperator,
					(LocDescription)description.rename(env), roperator);
	}

	/**
	 * Returns whether or not this LocForeign lies at the
	 * 5&#x027;-end of the target sequence.
	 * @return true if this lies at the 5&#x027;-end, otherwise false
	 */
	public boolean partial5() {
		return description.partial5();
	}

	/**
	 * Returns whether or not this LocForeign lies at the
	 * 3&#x027;-end of the target sequence.
	 * @return true if this lies at the 3&#x027;-end, otherwise false
	 */
	public boolean partial3() {
		return description.partial3();
	}

	/**
	 * Splices the enclosed {@link #description} against the sequence
	 * named by {@link #entry}.
	 * @throws Exception
	 * @param value a parameter (ignored; the entry name is used instead)
	 * @param seq NucleotideSequencer that may be used to fetch nucleotide
	 *		sequence from data banks
	 * @param complement if true, the complement strand is used
	 * @return string representation of spanned regions
	 */
	public String splice(String value, NucleotideSequencer seq, boolean complement)
						throws Exception {
		// The caller's value is ignored: a foreign location always splices against its own entry
		// name.
		return description.splice(entry.toString(), seq, complement);
	}

	/**
	 * Splices the enclosed {@link #description} against the sequence
	 * named by {@link #entry}.
	 * @throws Exception
	 * @param value a parameter (ignored; the entry name is used instead)
	 * @param complement if true, the complement strand is assumed
	 * @return sequence of NucleotideFragment
	 */
	public NucleotideFragment[] splice(String value, boolean complement)
								throws Exception {
		return description.splice(entry.toString(), complement);
	}

	/**
	 * If the given value is a LocForeign with the same entry, splices the
	 * enclosed {@link #description} against its description; otherwise
	 * returns splice() of the enclosed {@link #description}.
	 * @throws Exception
	 * @param value given LocDescription
	 * @param complement if true, the complement strand is assumed
	 * @return length of spanned region
	 */
	public int splice(LocDescription value, boolean complement)
					  throws Exception {
		// Names are compared by their string forms. Only a matching foreign entry splices relative
		// to the other description; any other value falls back to this description's own length.
		if (value instanceof LocForeign && ((LocForeign)value).entry.toString().equals(this.entry.toString())) {
			return description.splice(((LocForeign)value).description, complement);
		} else {
			return description.splice();
		}
	}

	/**
	 * Calculates splice whose result is a single integer.
	 * @throws Exception
	 * @return length of spanned region
	 */
	public int splice() throws Exception {
		return description.splice();
	}

	/**
	 * Produces a new LocForeign object, whose internal structure is analyzed
	 * from the given Context object.
	 * @param context Context object
	 * @return LocForeign object
	 */
	public static LocForeign parseForeign(Context context) {
		Context next = context.lookAhead();
		LocEntry entry;
		LocOperator eo, lo, ro;
		LocDescription description;
		do {
			if (false == accept(entry = LocEntry.parseEntry(next)))
				break;
			if (false == accept(eo = LocOperator.parseOperator(next, ":")))
				break;
			// If "(" is found the closing ")" becomes mandatory, and a failure breaks to null
			// without retrying the unbracketed form on this look-ahead.
			if (accept(lo = LocOperator.parseOperator(next, "("))) {
				if (false == accept(description = LocDescription.parseDescription(next)))
					break;
				if (false == accept(ro = LocOperator.parseOperator(next, ")")))
					break;
				return new LocForeign(context.takeApart(next), entry, eo, lo, description, ro);
			} else {
				if (false == accept(description = LocDescription.parseDescription(next)))
					break;
				return new LocForeign(context.takeApart(next), entry, eo, description);
			}
		} while (false);
		return null;
	}

	/**
	 * @return Returns the entry.
	 */
	public LocEntry getEntry() {
		return entry;
	}

	/**
	 * @return Returns the eoperator.
	 */
	public LocOperator getEoperator() {
		return eoperator;
	}

	/**
	 * @return Returns the loperator.
	 */
	public LocOperator getLoperator() {
		return loperator;
	}

	/**
	 * @return Returns the description.
	 */
	public LocDescription getDescription() {
		return description;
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
		if (entry != null) { entry.accept(v); }
		if (eoperator != null) { eoperator.accept(v); }
		if (loperator != null) { loperator.accept(v); }
		if (description != null) { description.accept(v); }
		if (roperator != null) { roperator.accept(v); }
	}

	/**
	 * Returns 0.
	 */
	public int minValue() {
		// A foreign location has no coordinates in the local sequence, so its min and max are
		// reported as 0.
		return 0;
	}
	
	/**
	 * Returns 0.
	 */
	public int maxValue() {
		return 0;
	}

}
