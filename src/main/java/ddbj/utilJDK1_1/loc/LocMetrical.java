/*
 * Base for descriptions that stand for a numeric span minValue()..maxValue(); subclasses supply
 * those bounds and this class derives containment, block, length and offset answers from them.
 * parseMetrical tries a bounded span first and a point second.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

public abstract class LocMetrical extends LocDescription {

	public LocMetrical(final String spell) {
		super(spell);
	}

	public boolean includesMin(final int min) {
		return min >= minValue();
	}

	public boolean includesMax(final int max) {
		return max <= maxValue();
	}

	public boolean includes1(final int km) {
		return includes(km);
	}

	/**
	 * Counts the leading boundaries kms[1], kms[2], ... that lie below minValue(), giving the
	 * block the span starts in: kms {0,100,200} and minValue 150 give 1; a kms of length 0 or 1
	 * gives 0.
	 */
	public int minBlock(final int[] kms) {
		int m = 0;
		for (int i = 0; i + 1 < kms.length;) {
			if (minValue() > kms[i + 1]) m++; else break;
			i++;
		}
		return m;
	}

	public int maxBlock(final int[] kms) {
		int m = 0;
		for (int i = 0; i + 1 < kms.length;) {
			if (maxValue() > kms[i + 1]) m++; else break;
			i++;
		}
		return m;
	}

	public LocVariable rename(final Dictionary assoc) {
		return this;
	}

	public String splice(final String sequence, final NucleotideSequencer seq, final boolean complement) throws Exception {
		if (complement) {
			return seq.seqNormal(sequence, minValue() - 1, maxValue());
		} else {
			return seq.seqComplement(sequence, minValue() - 1, maxValue());
		}
	}

	public NucleotideFragment[] splice(final String sequence, final boolean complement) throws Exception {
		NucleotideFragment[] m = new NucleotideFragment[1];
		m[0] = new NucleotideFragment(sequence, complement, minValue(), maxValue(), toString());
		return m;
	}

	/**
	 * Offset of jd inside this span when this span holds jd's start (bilateral) or end
	 * (otherwise), else the full length so LocListLink keeps searching. Example: 100..200 with jd
	 * 150..160 gives 50 bilateral and 40 otherwise.
	 */
	public int splice(final LocDescription jd, final boolean bilateral) {
		if (bilateral) {
			return (jd instanceof LocMetrical && minValue() <= ((LocMetrical)jd).minValue()
				&& maxValue() >= ((LocMetrical)jd).minValue())? ((LocMetrical)jd).minValue() - minValue(): splice();
		} else {
			return (jd instanceof LocMetrical && minValue() <= ((LocMetrical)jd).maxValue()
				&& maxValue() >= ((LocMetrical)jd).maxValue())? maxValue() - ((LocMetrical)jd).maxValue(): splice();
		}
	}

	/**
	 * Inclusive length; a single point gives 1.
	 */
	public int splice() {
		return maxValue() - minValue() + 1;
	}

	public static LocMetrical parseMetrical(final Context c, final boolean completion) {
		LocMetrical m;
		if (!accept(m = LocBounded.parseBounded(c, completion))
			&& !accept(m = LocPoint.parsePoint(c, completion))) return null;
		return m;
	}

	public static LocMetrical parseMetrical(final Context c) {
		return parseMetrical(c, false);
	}
	
}
