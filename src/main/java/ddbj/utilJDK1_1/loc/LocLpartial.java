/*
 * Represents a single position written with a leading "<" operator and a number, reusing
 * LocPartial's point behaviour. shift moves the number and keeps the operator, and parseLpartial
 * accepts "<" with any surrounding spaces followed by a number, returning null without a match.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public class LocLpartial extends LocPartial {

	public LocLpartial(final String spell, final LocOperator operator, final LocNumber value) {
		super(spell, operator, value);
	}

	public LocLpartial(final LocOperator operator, final LocNumber value) {
		this("" + operator + value, operator, value);
	}

	public LocLpartial(final LocNumber value) {
		this(new LocOperator("<"), value);
	}

	public LocRelative shift(final int start) {
		return new LocLpartial(operator, (LocNumber)number.shift(start));
	}

	public static LocLpartial parseLpartial(Context c, final boolean completion) {
		final Context origin = c;
		c = c.lookAhead();
		LocOperator o;
		// All parsing happens on a look-ahead copy; origin is only cut after both parts succeed.
		if (!accept(o = LocOperator.parseOperator(c, "<"))) return null;
		LocNumber n;
		if (!accept(n = LocNumber.parseNumber(c, completion))) return null;
		return new LocLpartial(origin.takeApart(c), o, n);
	}

	public static LocLpartial parseLpartial(final Context c) {
		return parseLpartial(c, false);
	}
	
	public void accept (LocVisitor visitor) {
		if (visitor.visit(this)) {
			if (operator != null) operator.accept(visitor);
			if (number != null) number.accept(visitor);
		}
	}
}
