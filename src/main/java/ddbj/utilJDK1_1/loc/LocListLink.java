/*
 * Stores a location list as a chain: the inherited description is the head, operator the separator
 * and list the rest, ending in a LocListTerm, so a,b,c is link(a, link(b, term(c))). Queries
 * recurse, combining the head's answer with the tail's, and shift, cut, rename and append return
 * new links rather than changing this one. Splicing visits head then tail with complement and tail
 * then head without.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

public class LocListLink extends LocList {

	protected LocOperator operator;
	protected LocList list;
	/**
	 * Shared by all instances; each non-complement fragment splice stamps its fragments with the
	 * current value and then increments it.
	 */
	private static int groupid = 0;

	public LocListLink(final String spell, final LocDescription description, final LocOperator operator, final LocList list) {
		super(spell, description);
		this.operator = operator;
		this.list = list;
	}

	public LocListLink(final LocDescription description, final LocOperator operator, final LocList list) {
		this("" + description + operator + list, description, operator, list);
	}

	public LocListLink(final LocDescription description, final LocList list) {
		this(description, new LocOperator(","), list);
	}

	/**
	 * Keeps this link's operator and pushes the new element down the tail, so the LocListTerm at
	 * the end creates the link that carries the new operator.
	 */
	public LocList append(final LocOperator operator, final LocList list) {
		return new LocListLink(description, this.operator, this.list.append(operator, list));
	}

	public boolean includesMin(final int min) {
		return description.includesMin(min) || list.includesMin(min);
	}

	public boolean includesMax(final int max) {
		return description.includesMax(max) || list.includesMax(max);
	}

	public boolean includes1(final int km) {
		return description.includes1(km) || list.includes1(km);
	}

	public boolean includes2(final int km) {
		return description.includes2(km) || list.includes2(km);
	}

	public int minBlock(final int[] kms) {
		return Math.min(description.minBlock(kms), list.minBlock(kms));
	}

	public int maxBlock(final int[] kms) {
		return Math.max(description.maxBlock(kms), list.maxBlock(kms));
	}

	public LocRelative shift(final int start) {
		return new LocListLink((LocDescription)description.shift(start), operator, (LocList)list.shift(start));
	}

	/**
	 * A null part counts as nothing left: both survivors are relinked with the same operator, a
	 * single survivor is returned alone, and none gives null.
	 */
	public LocRelative cut(final int min, final int max) {
		LocRelative r1 = description.cut(min, max), r2 = list.cut(min, max);
		if (r1 != null) {
			if (r2 != null) {
				// A link's tail must be a LocList, so a lone description is wrapped in a term
				// first.
				if ((r2 instanceof LocDescription)) r2 = new LocListTerm((LocDescription)r2);
				return new LocListLink((LocDescription)r1, operator, (LocList)r2);
			} else {
				return r1;
			}
		} else {
			return r2;
		}
	}

	public LocRelative cut(final int start, final int[] kms, final String[] offsets) {
		LocRelative r1 = description.cut(start, kms, offsets);
		LocList r2 = (LocList)list.cut(start, kms, offsets);
		// A head that expands into a LocJoin is flattened: its inner list is placed before the cut
		// tail using this link's operator.
		if (r1 instanceof LocJoin) {
			LocJoin jnd = (LocJoin)r1;
			return jnd.list().append(operator, r2);
		} else {
			return new LocListLink((LocDescription)r1, operator, r2);
		}
	}

	public LocVariable rename(final Dictionary assoc) {
		return new LocListLink((LocDescription)description.rename(assoc), operator, (LocList)list.rename(assoc));
	}

	public boolean partial5() {
		return description.partial5();
	}

	public boolean partial3() {
		return list.partial3();
	}

	public String splice(final String sequence, final NucleotideSequencer seq, final boolean complement) throws Exception {
		if (complement) {
			return description.splice(sequence, seq, true) + list.splice(sequence, seq, true);
		} else {
			return list.splice(sequence, seq, false) + description.splice(sequence, seq, false);
		}
	}

	public NucleotideFragment[] splice(final String sequence, final boolean complement) throws Exception {
		NucleotideFragment[] pre1, pre2;
		if (complement) {
			pre1 = description.splice(sequence, true);
			pre2 = list.splice(sequence, true);
		} else {
			pre1 = list.splice(sequence, false);
			pre2 = description.splice(sequence, false);
			// Inner links stamp the tail's fragments first and are then restamped here, so in
			// a,b,c all fragments keep the outermost link's id.
			for (int i = 0; i < pre1.length; i++) pre1[i].setGroupId(groupid);
			for (int i = 0; i < pre2.length; i++) pre2[i].setGroupId(groupid);
			groupid ++;
		}
		NucleotideFragment[] result = new NucleotideFragment[pre1.length + pre2.length];
		for (int i = 0; i < pre1.length; i++) result[i] = pre1[i];
		for (int i = 0; i < pre2.length; i++) result[pre1.length + i] = pre2[i];
		return result;
	}

	/**
	 * Offset of jd's start from the list start (bilateral) or of jd's end from the list end,
	 * walking elements in that direction; an element not holding jd adds its length. Example: head
	 * 10..19, tail 30..39, jd from 33: head gives 10, not below 10, so 10 + 3 = 13.
	 */
	public int splice(final LocDescription jd, final boolean bilateral) throws Exception {
		if (bilateral) {
			final int min = description.splice();
			final int sp1 = description.splice(jd, true);
			if (sp1 < min) return sp1;
			else return min + list.splice(jd, true);
		} else {
			final int min = list.splice();
			final int sp2 = list.splice(jd, false);
			if (sp2 < min) return sp2;
			else return min + description.splice(jd, false);
		}
	}

	public int splice() throws Exception {
		return description.splice() + list.splice();
	}

	/**
	 * Works on a look-ahead copy and returns null before origin.takeApart(c) on any failure; a
	 * LocJoin head is rejected and the separator must be ",".
	 */
	public static LocListLink parseListLink(Context c, final boolean completion) {
		final Context origin = c;
		c = c.lookAhead();
		LocDescription d;
		if (accept(d = LocDescription.parseDescription(c, completion))) {
			if (d instanceof LocJoin) return null;
		} else {
			return null;
		}
		LocOperator o;
		if (!accept(o = LocOperator.parseOperator(c, ","))) return null;
		LocList l;
		if (!accept(l = LocList.parseList(c, completion))) return null;
		return new LocListLink(origin.takeApart(c), d, o, l);
	}

	public static LocListLink parseListLink(final Context c) {
		return parseListLink(c, false);
	}

	public LocOperator getOperator() {
		return operator;
	}

	public LocList getList() {
		return list;
	}

	public void accept (LocVisitor visitor) {
		if (visitor.visit(this)) {
			if (description != null) description.accept(visitor);
			if (operator != null) operator.accept(visitor);
			if (list != null) list.accept(visitor);
		}
	}
}
