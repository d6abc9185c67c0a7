/*
 * Represents a range "left..right" between two points. Queries about its span read the end points:
 * minValue from the left and maxValue from the right. The 5' and 3' partial flags depend on
 * whether those points are LocLpartial or LocRpartial. The two cut methods clip the range to a
 * window or split it across numbered blocks, building new ranges that keep the same operator.
 * Parsing uses a look-ahead context and consumes input only when the whole range matches.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;



public class LocBounded extends LocMetrical {
    protected LocPoint lpoint;
    protected LocOperator operator;
    protected LocPoint rpoint;

    public LocBounded(String _string, LocPoint _lpoint, LocOperator _operator, LocPoint _rpoint) {
        super(_string);
        lpoint = _lpoint;
        operator = _operator;
        rpoint = _rpoint;
    }

    public LocBounded(LocPoint _lpoint, LocOperator _operator, LocPoint _rpoint) {
        this(_lpoint + "" + _operator + _rpoint, _lpoint, _operator, _rpoint);
    }

    public LocBounded(LocPoint _lpoint, LocPoint _rpoint) {
        this(_lpoint, new LocOperator(".."), _rpoint);
    }

    public boolean partial5() {
        return (lpoint instanceof LocLpartial);
    }

    public boolean partial3() {
        return (rpoint instanceof LocRpartial);
    }

    public int minValue() {
        return lpoint.minValue();
    }

    public int maxValue() {
        return rpoint.maxValue();
    }


    /**
     * Asks only the two end points, not the positions between them.
     */
    public boolean includes2(int value) {
        return lpoint.includes2(value) || rpoint.includes2(value);
    }



    /**
     * A null argument counts as included. Otherwise this range must reach at least as low and as
     * high as obj.
     */
    public boolean includes(LocBounded obj) {
        return  (null == obj) || ((minValue() <= obj.minValue()) && (maxValue() >= obj.maxValue()));
    }

    /**
     * Compares only the numeric ends. Ranges with different point types or partial markers but the
     * same min and max are equal here.
     */
    public boolean equalsTo(LocBounded obj) {
        if (null == obj) return false;
        return minValue() == obj.minValue() && maxValue() == obj.maxValue();
    }

    public LocRelative shift(int value) {
        return new LocBounded((LocPoint)lpoint.shift(value), operator, (LocPoint)rpoint.shift(value));
    }
   
    /**
     * Keeps the part inside the window (cut5, cut3]: cut5 is exclusive and cut3 inclusive. Ends
     * that are replaced become plain LocNumber values. Example: 150..250 with cut(200, 400) is not
     * wholly outside (150 <= 400, 250 > 200). It is not inside (150 <= 200), and it does not
     * overrun both sides (250 <= 400). So the left end is replaced, giving 201..250.
     */
    public LocRelative cut(int cut5, int cut3) {
        if (minValue() > cut3) {
            return null;
        }
        else if (maxValue() <= cut5) {
            return null;
        }
        else if ((minValue() > cut5) && (maxValue() <= cut3)) {
            return this;
        }
        else if ((minValue() <= cut5) && (maxValue() > cut3)) {
            return new LocBounded(new LocNumber(cut5 + 1), operator, new LocNumber(cut3));
        }
        else if (minValue() <= cut5) {
            return new LocBounded(new LocNumber(cut5 + 1), operator, rpoint);
        }
        else {
            return new LocBounded(lpoint, operator, new LocNumber(cut3));
        }
    }
 
    /**
     * Block i is the window (blocks[i], blocks[i+1]]. A range that crosses blocks is split into
     * its part in the first block it touches and the rest up to the last boundary. The two parts
     * are joined and the join decides each part. blocks[minB + 1] must exist.
     */
    public LocRelative cut(int cutBlock, int [] blocks, String [] entries) {
        int minB = minBlock(blocks), maxB = maxBlock(blocks);
        if  (minB != maxB) {
            // spans several blocks: split at the first block boundary and cut the join
            LocDescription [] b = {
                (LocDescription)cut(blocks[minB], blocks[minB + 1]),
                (LocDescription)cut(blocks[minB + 1], blocks[blocks.length - 1])
            };
            LocJoin joined = new LocJoin(b[0], b[1]);
            return joined.cut(cutBlock, blocks, entries);
        }
        else if (cutBlock == minB) {
            // The range lies in the requested block, so it is only shifted by that block's start
            // value.
            return shift(blocks[cutBlock]);
        }
        else {
            // The range lies in another block. It is shifted relative to its own block and wrapped
            // as a foreign reference under that block's entry name.
            LocDescription conv = (LocDescription)shift(blocks[minB]);
            return new LocForeign(entries[minB], conv);
        }
    }

    public static LocBounded parseBounded(Context c, boolean strict) {
        LocPoint lpoint = null, rpoint = null;
        LocOperator operator = null;
        Context cc = c.lookAhead();
        // A left point of type LocRpartial or a right point of type LocLpartial rejects the range.
        // This keeps partial markers on the side that partial5 and partial3 read.
        if ((accept(lpoint = LocPoint.parsePoint(cc, strict))) &&
		    (!(lpoint instanceof LocRpartial)) &&
            (accept(operator = LocOperator.parseOperator(cc, ".."))) &&
            (accept(rpoint = LocPoint.parsePoint(cc, strict))) &&
		    (!(rpoint instanceof LocLpartial))) {
            return new LocBounded(c.takeApart(cc), lpoint, operator, rpoint);
        }
        return null;
    }

    public static LocBounded parseBounded(Context c) {
        return parseBounded(c, false);
    }


    public LocPoint getLpoint() {
        return lpoint;
    }

    public LocOperator getOperator() {
        return operator;
    }

    public LocPoint getRpoint() {
        return rpoint;
    }
 
  
    public void accept(LocVisitor v) {
        if (v.visit(this)) {
            if (lpoint != null) {
                lpoint.accept(v);
            }
            if (operator != null) {
                operator.accept(v);
            }
            if (rpoint != null) {
                rpoint.accept(v);
            }
        }
    }

}
