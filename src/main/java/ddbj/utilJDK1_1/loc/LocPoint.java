/*
 * Models a location made of a single point and decides how such a point behaves when it is cut to
 * a window or moved into a block. partial5 and partial3 test whether the point is a left or right
 * partial. getEflg reads the flag from whichever concrete kind of point this is, and gives false
 * for any other kind. parsePoint tries the between, number and partial forms in that order and
 * returns the first one that accept approves, or null if none does.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public abstract class LocPoint extends LocMetrical {

	public LocPoint(String rep) {
		super(rep);
	}

	public boolean partial5() {
		return this instanceof LocLpartial;
	}

	public boolean partial3() {
		return this instanceof LocRpartial;
	}
	public boolean includes2(int p) {
		return includes(p);
	}
	public boolean getEflg() {
		if (this instanceof LocNumber) return ((LocNumber)this).getEflg();
		if (this instanceof LocPartial) return ((LocPartial)this).getEflg();
		if (this instanceof LocBetween) return ((LocBetween)this).getEflg();
		return false;
	}
	@Override
    public LocRelative cut(int p1, int p2) {
		// A point is either kept whole or dropped; it is never trimmed. The two tests use
		// different bounds: p2 is inclusive and p1 is exclusive. For example, a point at 5 cut
		// with p1=5 gives maxValue 5 <= 5, so the result is null.
		if (minValue() > p2) return null;
		if (maxValue() <= p1) return null;
		return this;
	}

	@Override
	public LocRelative cut(int n, int m[], String a[]) {
		// Only minBlock's index picks the block. If that index is n, the point is shifted by m[n].
		// Otherwise the point is shifted by m[n1] and wrapped as a LocForeign named a[n1].
		int n1 = minBlock(m);
		maxBlock(m);
		if (n == n1) {
			return shift(m[n]);
		} else {
			return new LocForeign(a[n1], (LocDescription)(shift(m[n1])));
		}
	}

	public static LocPoint parsePoint(Context parent, boolean loose) {
		LocPoint ret = null;

		// Whichever parser accept approves first wins, so any text matched by an earlier form
		// never reaches the later ones.
		if (accept(ret=LocBetween.parseBetween   (parent, loose))) return ret;
		if (accept(ret=LocNumber .parseNumber    (parent, loose))) return ret;
		if (accept(ret=LocPartial.parsePartial   (parent, loose))) return ret;

		return null;
	}
	public static LocPoint parsePoint(Context parent) {
		return parsePoint(parent, false);
	}
}
