/*
 * Holds a literal position parsed from digits, with minValue and maxValue both equal to it.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public class LocNumber extends LocPoint {

	protected int value;

	protected boolean Eflg;

	public LocNumber(final String spell) {
		this(spell, false);
	}

	/**
	 * Eflg numbers skip Integer.valueOf and carry value 0.
	 */
	private LocNumber(final String spell, final boolean Eflg) {
		super(spell);
		this.Eflg = Eflg;
		if (false == Eflg) {
			value = Integer.valueOf(spell).intValue();
		} else {
			value = 0;
		}
	}

	public LocNumber(final int n) {
		super("" + n);
		value = n;
	}

	public final int intValue() {
		return value;
	}

	public final int minValue() {
		return intValue();
	}

	public final int maxValue() {
		return intValue();
	}

	/**
	 * Subtracts start, e.g. 150 shifted by 100 gives 50; the result always has Eflg false.
	 */
	public LocRelative shift(final int start) {
		return new LocNumber(value - start);
	}

	public static LocNumber parseNumber(final Context c_, final boolean completion) {
		int i = 0;
		// In completion mode a leading "E" is taken as a one-character number flagged by Eflg.
		if(true == completion && c_.toString().startsWith("E")) {
			LocNumber result = new LocNumber(c_.takeApart(1), true);
			return result;
		}

		for (; i < c_.length(); i++)
			if (!Character.isDigit(c_.charAt(i))) break;
		// Only the leading digits are used; digits too large for an int make valueOf throw and the
		// parse returns null.
		if (i > 0) try {
			return new LocNumber(c_.takeApart(i));
		} catch (final NumberFormatException nfe) {
			return null;
		} else return null;
	}

	public static LocNumber parseNumber(final Context c) {
		return parseNumber(c, false);
	}

	public int getValue() {
		return this.value;
	}

	public boolean getEflg() {
		return this.Eflg;
	}

	public void accept (LocVisitor visitor) {
			visitor.visit(this);
	}
}
