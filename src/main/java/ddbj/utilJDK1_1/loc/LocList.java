package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

/**
 * This class is to represent &lt;list&gt;, as described as follows.
 * <pre>
 * &lt;list&gt; ::= &lt;listLink&gt; | &lt;listTerm&gt;
 * </pre>
 */ 
public abstract class LocList extends LocRelative {
	/**
	 * A LocDescription.
	 */
	protected LocDescription description;

	/**
	 * Constructs LocList.
	 * @param text input text stream
	 * @param description LocDescription
	 */
	public LocList(String text, LocDescription description) {
		super(text);
		this.description = description;
	}	

	/**
	 * Returns new LocList, 
	 * @param operator
	 * @param list
	 * @return new LocList, which is produced by combining given
	 *		LocOperator and LocList.
	 */
	public abstract LocList append(LocOperator operator, LocList list);

	/**
	 * Produces a new LocList tree structure, analyzed from the given
	 * Context object.
	 * @param context Context object to be analyzed
	 * @param fuzzy if set to true, fuzzy markup is accepted
	 * @return analyzed LocList object
	 */
	public static LocList parseList(Context context, boolean fuzzy) {
		LocList list;
		// The link form is tried before the single-term form so that a multi-element list is not
		// cut short after its first element.
		if (accept(list = LocListLink.parseListLink(context, fuzzy))
		||  accept(list = LocListTerm.parseListTerm(context, fuzzy))) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Produces a new LocList tree structure, analyzed from the given
	 * Context object, without accepting fuzzy markup.
	 * @param context Context object to be analyzed
	 * @return analyzed LocList object
	 */
	public static LocList parseList(Context context) {
		return parseList(context, false);
	}

	/**
	 * Produces a new LocList tree structure, analyzed from the given
	 * character string.
	 * @param text given character sequence
	 * @return analyzed LocList object
	 */
	public static LocList parseListAll(String text) {
		Context context = new Context(text);
		LocList list = parseList(context);
		// Trailing unparsed text rejects the whole list, giving null.
		if (list != null && context.eos()) {
			return list;
		} else {
			return null;
		}
	}

	/**
	 * @return Returns the description.
	 */
	public LocDescription getDescription() {
		return description;
	}

}
