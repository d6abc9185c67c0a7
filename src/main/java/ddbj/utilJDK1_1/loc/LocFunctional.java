package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

/**
 * This class is to represent &lt;functional&gt;, as described as follows.
 * <quote><pre>
 * &lt;functional&gt; ::= &lt;complement&gt; | &lt;join&gt;
 * </pre></quote>
 */
public abstract class LocFunctional extends LocDescription {
    /**
     * Constructs LocFunctional.
     * @param text input text stream
     */
    public LocFunctional(String text) {
		super(text);
    }

	/**
	 * Produces a new LocFunctional object, whose internal structure
	 * is analyzed from the given Context object.
	 * @param context Context object
	 * @param fuzzy if set to true, fuzzy markup is accepted
	 * @param join if true, a join is expected to start with "join(",
	 *		otherwise with "order("
	 * @return LocFunctional object
	 */
	public static LocFunctional parseFunctional(Context context, boolean fuzzy, boolean join) {
		LocFunctional functional = null;
		// Complement is tried before join; the join flag picks "join(" or "order(" exclusively.
		if (accept(functional = LocComplement.parseComplement(context, fuzzy))
		||  accept(functional = LocJoin.parseJoin(context, fuzzy, join))) {
			return functional;
		} else {
			return null;
		}
	}

	/**
	 * Produces a new LocFunctional object, whose internal structure
	 * is analyzed from the given Context object.
	 * @param context Context object
	 * @param fuzzy if set to true, fuzzy markup is accepted
	 * @return LocFunctional object
	 */
	public static LocFunctional parseFunctional(Context context, boolean fuzzy) {
		LocFunctional functional = null;
		// This variant accepts either "join(" or "order(" as the opening operator.
		if (accept(functional = LocComplement.parseComplement(context, fuzzy))
		||  accept(functional = LocJoin.parseJoin(context, fuzzy))) {
			return functional;
		} else {
			return null;
		}
	}

	/**
	 * Produces a new LocFunctional object, whose internal structure
	 * is analyzed from the given Context object.
	 * @param context Context object
	 * @return LocFunctional object
	 */
	public static LocFunctional parseFunctional(Context context) {
		return parseFunctional(context, false);
	}

}
