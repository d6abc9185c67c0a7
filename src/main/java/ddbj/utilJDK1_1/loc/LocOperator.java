/*
 * Holds a literal separator token; parseOperator skips leading spaces, requires the expression
 * right there and also takes trailing spaces, so "  , 5" with "," yields the spell "  , ".
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public class LocOperator extends LocObject {

	public LocOperator(final String spell) {
		super(spell);
	}

	public static LocOperator parseOperator(final Context c_, final String expression) {
		int i, j;
		for (i = 0; i < c_.length(); i++) if (c_.charAt(i) != ' ') break;
		if (c_.indexOf(expression, i) == i) {
			for (j = i + expression.length(); j < c_.length(); j++) if (c_.charAt(j) != ' ') break;
			return new LocOperator(c_.takeApart(j));
		} else return null;
	}

	public void accept (LocVisitor visitor) {
			visitor.visit(this);
	}
}
