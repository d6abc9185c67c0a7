/*
 * Base class for locations that refer to something other than positions. Every inclusion test
 * answers false. shift and both cut forms return the object unchanged. Both block lookups give the
 * last index of m. parseReferencial tries only the foreign form.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public abstract class LocReferencial extends LocDescription {

	public LocReferencial(String rep) {
		super(rep);
	}

	public boolean includesMin(int p) {
		return false;
	}
	public boolean includesMax(int p) {
		return false;
	}
	public boolean includes1(int p) {
		return false;
	}
	public boolean includes2(int p) {
		return false;
	}
	public int minBlock(int m[]) {
		// Gives the last index of m, so an empty array gives -1.
		return m.length - 1;
	}
	public int maxBlock(int m[]) {
		return m.length - 1;
	}
	public LocRelative shift(int o) {
		return this;
	}
	public LocRelative cut(int p1, int p2) {
		return this;
	}
	public LocRelative cut(int n, int m[], String a[]) {
		return this;
	}

	public static LocReferencial parseReferencial(Context parent) {
		LocReferencial ret = null;

		if (accept(ret=LocForeign.parseForeign(parent))) return ret;

		return null;
	}
}
