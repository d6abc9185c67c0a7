/*
 * Base for a point written as an operator plus a number; both bounds equal the number, so the
 * operator only affects spelling. parsePartial tries LocLpartial before LocRpartial and returns
 * null when neither matches.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public abstract class LocPartial extends LocPoint {

	protected LocOperator operator;
	protected LocNumber number;

	public LocPartial(final String spell, final LocOperator operator, final LocNumber number) {
		super(spell);
		this.operator = operator;
		this.number = number;
	}

	public final int minValue() {
		return number.intValue();
	}

	public final int maxValue() {
		return number.intValue();
	}

	/**
	 * Forwards the number's Eflg, set when completion parsing took an "E" in place of digits.
	 */
	public final boolean getEflg() {
		return number.getEflg();
	}

	public static LocPartial parsePartial(final Context c, final boolean completion) {
		LocPartial p;
		if (!accept(p = LocLpartial.parseLpartial(c, completion))
			&& !accept(p = LocRpartial.parseRpartial(c, completion))) return null;
		return p;
	}

	public static LocPartial parsePartial(final Context c) {
		return parsePartial(c, false);
	}

	public LocOperator getOperator() {
		return operator;
	}

	public LocNumber getNumber() {
		return number;
	}
	
}
