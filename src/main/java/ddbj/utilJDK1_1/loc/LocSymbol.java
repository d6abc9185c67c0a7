/*
 * A bare name used as a location. It covers no positions and has no sequence of its own. Every
 * splice throws an exception, min and max are both 0, and rename returns the object unchanged
 * whatever dictionary it is given. parseSymbol accepts a letter followed by letters, digits or
 * underscores.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;

public class LocSymbol extends LocReferencial {
	public LocSymbol(String rep) {
		super(rep);
	}


	public LocVariable rename(Dictionary dict) {
			return this;
	}

	public boolean partial5() {
		return false;
	}

	public boolean partial3() {
		return false;
	}

	public String splice(String s, NucleotideSequencer seq, boolean ext) throws Exception {
		throw new Exception("no descriptive sequence.");
	}
	public NucleotideFragment[] splice(String s, boolean ext) throws Exception {
		throw new Exception("no descriptive sequence.");
	}

	public int splice(LocDescription d, boolean ext) throws Exception {
		throw new Exception("no descriptive sequence.");
	}
	public int splice() throws Exception {
		throw new Exception("no descriptive sequence.");
	}

	public static LocSymbol parseSymbol(Context parent) {
		// Example: for "gene_1x(" the loop stops at '(' with l=7, and the symbol taken is
		// "gene_1x". Input that does not start with a letter gives null.
		if (parent.length() > 0 && Character.isLetter(parent.charAt(0))) {
			int l;
			for(l = 1; l < parent.length(); l++) {
				if (!Character.isLetterOrDigit(parent.charAt(l)) && parent.charAt(l) != '_')
					break;
			}

			return new LocSymbol(parent.takeApart(l));
		} else {
			return null;
		}
	}
	/**
	 * A symbol has no children, so the result of visit is ignored.
	 */
	public void accept(LocVisitor v) {
		v.visit(this);
	}
	public int minValue() {
		return 0;
	}
	public int maxValue() {
		return 0;
	}
}
