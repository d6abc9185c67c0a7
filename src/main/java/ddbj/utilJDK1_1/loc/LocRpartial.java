/*
 * A location number preceded by the '>' operator. When it is built from its parts, its text is the
 * operator followed by the number. parseRpartial reads from a look-ahead context and calls
 * takeApart on parent only after both the operator and the number have parsed; otherwise it
 * returns null.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public class LocRpartial extends LocPartial {
	
	public LocRpartial(String s, LocOperator o, LocNumber n) {
		super(s, o, n);
	}
	public LocRpartial(LocOperator o, LocNumber n) {
		this(""+o+n, o, n);
	}
	public LocRpartial(LocNumber n) {
		this(new LocOperator(">"), n);
	}
	public LocRelative     shift(int o) {
		// Builds a new object that shares the same operator and shifts only the number.
		return new LocRpartial(operator, (LocNumber)(number.shift(o)));
	}

	public static LocRpartial parseRpartial(Context parent, boolean loose) {
		LocOperator op = null;
		LocNumber   nb = null;

		Context c = parent.lookAhead();

		if (accept(op=LocOperator.parseOperator(c, ">")) &&
			accept(nb=LocNumber  .parseNumber  (c, loose))) {
			return new LocRpartial(parent.takeApart(c), op, nb);
		} else {
			return null;
		}
	}
	public static LocRpartial parseRpartial(Context parent) {
		return parseRpartial(parent, false);
	}
	public void accept(LocVisitor v) {
		// The operator and the number are visited only when the visitor returns true for this
		// node.
		if (v.visit(this)) {
			if (operator != null) operator.accept(v);
			if (number   != null) number  .accept(v);
		}
	}
}
