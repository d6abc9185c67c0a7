/*
 * Root of the location syntax tree: keeps the source spelling, and the static accept treats a null
 * parse result as failure.
 */
package ddbj.utilJDK1_1.loc;

public abstract class LocObject {

	private String spell;

	public LocObject(final String spell) {
		this.spell = spell;
	}

	public final int length() {
		return spell.length();
	}

	public final String toString() {
		return spell;
	}

	public static final boolean accept(final LocObject o) {
		return o != null;
	}

	public abstract void accept (LocVisitor visitor);
}
