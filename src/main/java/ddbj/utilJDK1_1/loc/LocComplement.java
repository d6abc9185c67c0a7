/*
 * Represents "complement(...)" around one inner description. Nearly every query is answered by the
 * inner description. The strand-dependent parts are mirrored: partial5 and partial3 swap, and the
 * boolean passed to the three argument-taking splice calls is inverted. shift, cut and rename
 * rebuild a new complement around the transformed inner description and reuse both operator
 * tokens. The parser refuses a complement directly inside another complement.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;
import ddbj.utilJDK1_1.nuc.NucleotideFragment;
import ddbj.utilJDK1_1.nuc.NucleotideSequencer;

import java.util.Dictionary;



public class LocComplement extends LocFunctional {
    protected LocOperator loperator;
    protected LocDescription description;
    protected LocOperator roperator;


    public LocComplement(String _string, LocOperator _loperator, LocDescription _description, LocOperator _roperator) {
        super(_string);
        loperator = _loperator;
        description = _description;
        roperator = _roperator;
    }

    public LocComplement(LocOperator _loperator, LocDescription _description, LocOperator _roperator) {
        this(_loperator + "" + _description + _roperator, _loperator, _description, _roperator);
    }

    public LocComplement(LocDescription _description) {
        this(new LocOperator("complement("), _description, new LocOperator(")"));
    }

    /**
     * The includes and block methods pass straight through, since complementing does not change
     * which positions are covered.
     */
    public boolean includesMin(int value) {
        return description.includesMin(value);
    }

    public boolean includesMax(int value) {
        return description.includesMax(value);
    }

    public boolean includes1(int value) {
        return description.includes1(value);
    }

    public boolean includes2(int value) {
         return description.includes2(value);
    }

    public int minBlock(int [] blocks) {
        return description.minBlock(blocks);
    }

    public int maxBlock(int [] blocks) {
        return description.maxBlock(blocks);
    }

    public LocRelative shift(int value) {
        return new LocComplement(loperator, (LocDescription)description.shift(value), roperator);
    }

    /**
     * A null inner cut means the description lies wholly outside the window. The complement is
     * then dropped too, rather than wrapping null.
     */
    public LocRelative cut(int cut5, int cut3) {
        LocDescription d = (LocDescription)description.cut(cut5, cut3);
        if (d != null) {
            return new LocComplement(loperator, d, roperator);
        }
        else {
            return null;
        }
        
    }

    /**
     * The inner result is wrapped without a null check, unlike the two-argument cut above.
     */
    public LocRelative cut(int cutBlock, int [] blocks, String [] entries) {
        return new LocComplement(loperator, (LocDescription)description.cut(cutBlock, blocks, entries), roperator);
    }

    public LocVariable rename(Dictionary entries) {
        return new LocComplement(loperator, (LocDescription)description.rename(entries), roperator);
    }

    /**
     * On the opposite strand the 5' end of the feature is the inner description's 3' end, so the
     * flags are read crosswise.
     */
    public boolean partial5() {
         return description.partial3();
    }

    public boolean partial3() {
        return description.partial5();
    }

    /**
     * Inverting uc means a complement runs the inner splice in the opposite mode. A complement
     * inside a join therefore flips only its own part.
     */
    public String splice(String text, NucleotideSequencer syntax, boolean uc) throws Exception {
        return description.splice(text, syntax, !uc);
    }

    public NucleotideFragment [] splice(String text, boolean uc) throws Exception {
        return description.splice(text, !uc);
    }

    public int splice(LocDescription d, boolean uc) throws Exception {
        return description.splice(d, !uc);
    }





    /**
     * The no-argument splice takes no flag, so nothing is inverted here.
     */
    public int splice() throws Exception {
        return description.splice();
    }



    public static LocComplement parseComplement(Context c, boolean strict) {
         Context cc = c.lookAhead();
        LocOperator loperator = null, roperator = null;
        LocDescription description = null;
        // The inner description must itself be accepted, must not be a LocComplement, and must be
        // followed by ")". Only then is input consumed from c.
        if ((accept(loperator = LocOperator.parseOperator(cc, "complement("))) &&
            (accept(description = LocDescription.parseDescription(cc, strict))) &&
            (!(description instanceof LocComplement)) &&
            (accept(roperator = LocOperator.parseOperator(cc, ")")))) {
            return new LocComplement(c.takeApart(cc), loperator, description, roperator);
        }
        return null;
    }

    public static LocComplement parseComplement(Context c) {
        return parseComplement(c, false);
    }
    
    public LocOperator getLoperator() {
        return loperator;
    }

    public LocDescription getDescription() {
        return description;
    }

    public LocOperator getRoperator() {
        return roperator;
    }

    
    public void accept(LocVisitor v) {
        if (v.visit(this)) {
            if (loperator != null) {
                loperator.accept(v);
            }
            if (description != null) {
                description.accept(v);
            }
            if (roperator != null) {
                roperator.accept(v);
            }
        }
    }

    /**
     * The span is the inner description's span; complementing does not move its coordinates.
     */
    public int minValue() {
        return description.minValue();
    }

    public int maxValue() {
        return description.maxValue();
    }


}
