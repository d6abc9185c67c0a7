/*
 * Models a site between two bases, written as two numbers joined by "^", as in "108^202". Parsing
 * works on a look-ahead copy of the context. The text is consumed from the real context only after
 * number, "^" and number all match. The low end comes from the left number and the high end from
 * the right. Shifting builds a new node from shifted copies of both numbers and reuses the same
 * operator.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public class LocBetween extends LocPoint {
    protected LocNumber lnumber;
    protected LocOperator operator;
    protected LocNumber rnumber;

    public LocBetween(String _string, LocNumber _lnumber, LocOperator _operator, LocNumber _rnumber) {
        super(_string);
        lnumber = _lnumber;
        operator = _operator;
        rnumber = _rnumber;
    }

    public LocBetween(LocNumber _lnumber, LocOperator _operator, LocNumber _rnumber) {
        // The empty string forces string concatenation of the three parts. This rebuilds the text
        // from their toString forms.
        this(_lnumber + "" + _operator + _rnumber, _lnumber, _operator, _rnumber);
    }

    public LocBetween(LocNumber _lnumber, LocNumber _rnumber) {
        this(_lnumber, new LocOperator("^"), _rnumber);
    }


    /**
     * Both ends are final. A site always spans from the left number's minimum to the right
     * number's maximum.
     */
    public final int minValue() {
        return lnumber.minValue();
    }

    public final int maxValue() {
        return rnumber.maxValue();
    }

    public LocRelative shift(int value) {
        // The casts assume LocNumber.shift returns a LocNumber.
        return new LocBetween((LocNumber)lnumber.shift(value), operator, (LocNumber)rnumber.shift(value));
    }

    public static LocBetween parseBetween(Context c, boolean strict) {
        Context cc = c.lookAhead();
        LocNumber lnumber = null, rnumber = null;
        LocOperator operator = null;
        // If any of the three steps is not accepted, c is left untouched and null is returned. The
        // partial work on cc is discarded.
        if ((accept(lnumber = LocNumber.parseNumber(cc, strict))) &&
            (accept(operator = LocOperator.parseOperator(cc, "^"))) &&
            (accept(rnumber = LocNumber.parseNumber(cc, strict)))) {
            return new LocBetween(c.takeApart(cc), lnumber, operator, rnumber);
        }
        return null;
    }

    public static LocBetween parseBetween(Context c) {
        return parseBetween(c, false);
    }

    public LocNumber getLnumber() {
        return lnumber;
    }

    public LocOperator getOperator() {
        return operator;
    }

    public LocNumber getRnumber() {
        return rnumber;
    }


	/**
	 * Only the right number's flag is reported; the left number's flag is ignored.
	 */
	public boolean getEflg() {
        return rnumber.getEflg();
    }



    public void accept(LocVisitor v) {
        if (v.visit(this)) {
            if (lnumber != null) {
                lnumber.accept(v);
            }
            if (operator != null) {
                operator.accept(v);
            }
            if (rnumber != null) {
                rnumber.accept(v);
            }
        }
    }


}
