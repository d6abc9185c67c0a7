/*
 * Ends a location-list chain by holding a single description and forwarding every query, shift,
 * cut, rename and splice to it. append is where a chain grows: it turns this term into a
 * LocListLink with the given operator and list. parseListTerm reads one non-join description from
 * a look-ahead context.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

public class LocListTerm extends LocList {

	public LocListTerm(final String spell, final LocDescription description) {
		super(spell, description);
	}

	public LocListTerm(final LocDescription description) {
		this("" + description, description);
	}

	/**
	 * A term followed by list b with "," becomes link(description, ",", b); LocListLink.append
	 * relies on this to add at the end.
	 */
	public LocList append(final LocOperator operator, final LocList list) {
		return new LocListLink(description, operator, list);
	}

	public boolean includesMin(final int min) {
		return description.includesMin(min);
	}

	public boolean includesMax(final int max) {
		return description.includesMax(max);
	}

	public boolean includes1(final int km) {
		return description.includes1(km);
	}

	public boolean includes2(final int km) {
		return description.includes2(km);
	}

	public int minBlock(final int[] kms) {
		return description.minBlock(kms);
	}

	public int maxBlock(final int[] kms) {
		return description.maxBlock(kms);
	}

	public LocRelative shift(final int start) {
		return new LocListTerm((LocDescription)description.shift(start));
	}

	/**
	 * Returns the description's cut directly, which may be null or a bare description;
	 * LocListLink.cut wraps a bare result when it must be a tail.
	 */
	public LocRelative cut(final int min, final int max) {
		return description.cut(min, max);
	}

	public LocRelative cut(final int start, final int[] kms, final String[] offsets) {
		LocRelative r = description.cut(start, kms, offsets);
		// A join produced by cutting is unwrapped to its inner list, so the caller gets a list of
		// the join's parts rather than a nested join.
		if (r instanceof LocJoin) {
			LocJoin jnd = (LocJoin)r;
			return jnd.list();
		} else {
			return new LocListTerm((LocDescription)r);
		}
	}

	public LocVariable rename(final Dictionary assoc) {
		return new LocListTerm((LocDescription)description.rename(assoc));
	}

	public boolean partial5() {
		return description.partial5();
	}

	public boolean partial3() {
		return description.partial3();
	}

	public String splice(final String sequence, final NucleotideSequencer seq, final boolean complement) throws Exception {
		return description.splice(sequence, seq, complement);
	}

	public NucleotideFragment[] splice(final String sequence, final boolean complement) throws Exception {
		return description.splice(sequence, complement);
	}

	public int splice(final LocDescription jd, final boolean bilateral) throws Exception {
		return description.splice(jd, bilateral);
	}

	public int splice() throws Exception {
		return description.splice();
	}

	public static LocListTerm parseListTerm(Context c, final boolean complete) {
		final Context origin = c;
		c = c.lookAhead();
		LocDescription d;
		// Join descriptions are refused here, as in parseListLink, so a join never becomes a list
		// element directly.
		if (accept(d = LocDescription.parseDescription(c, complete))) {
			if (d instanceof LocJoin) return null;
		} else {
			return null;
		}
		return new LocListTerm(origin.takeApart(c), d);
	}

	public static LocListTerm parseListTerm(final Context c) {
		return parseListTerm(c, false);
	}
	
	/**
	 * Visits this term, then its description only when visit returns true.
	 */
	public void accept (LocVisitor visitor) {
		if (visitor.visit(this)) {
			if (description != null) description.accept(visitor);
		}
	}
}
