/*
 * Wraps one location that is parsed either in functional form or in metrical form, and forwards
 * every location query to whichever part it holds. The parser tries the functional form first and
 * falls back to the metrical form. The matched text becomes this node's string. Each delegating
 * method checks the metrical part first, then the functional part. If neither part is set, it
 * returns a neutral value: 0, false or null.
 */
package ddbj.utilJDK1_1.loc;

import ddbj.utilJDK1_1.basic.Context;

public class LocAnticodonPos extends LocMetrical {
    protected LocFunctional functional;
    protected LocMetrical metrical;

    public LocAnticodonPos(String _string, LocFunctional _functional, LocMetrical _metrical) {
        super(_string);
        this.functional = _functional;
        this.metrical = _metrical;
    }

    /**
     * The || short-circuits, so the metrical parser runs only when the functional attempt is not
     * accepted. Unlike the other parsers here, no lookAhead copy is made: both sub-parsers read c
     * directly, and takeApart(c) collects what they consumed.
     */
    public static LocAnticodonPos parseAnticodonPos(Context c, boolean strict) {
        LocFunctional functional = null;
        LocMetrical metrical = null;
        if (accept(functional = LocFunctional.parseFunctional(c, strict, true)) ||
            accept(metrical = LocMetrical.parseMetrical(c, strict))) {
            return new LocAnticodonPos(c.takeApart(c), functional, metrical);
        }
        return null;
    }

    public static LocAnticodonPos parseAnticodonPos(Context c) {
        return parseAnticodonPos(c, false);
    }

    public LocFunctional getFunctional() {
        return functional;
    }

    public LocMetrical getMetrical() {
        return metrical;
    }

    /**
     * Both parts may be non-null through the constructor. The metrical part then wins here and in
     * every other delegating method, which keeps all answers consistent with one part.
     */
    public int minValue() {
        if (metrical != null) {
            return metrical.minValue();
        }
        if (functional != null) {
            return functional.minValue();
        }
        return 0;
    }

    public int maxValue() {
        if (metrical != null) {
            return metrical.maxValue();
        }
        if (functional != null) {
            return functional.maxValue();
        }
        return 0;
    }

    public boolean includes2(int value) {
        if (metrical != null) {
            return metrical.includes2(value);
        }
        if (functional != null) {
            return functional.includes2(value);
        }
        return false;
    }

    public LocRelative shift(int value) {
        if (metrical != null) {
            return metrical.shift(value);
        }
        if (functional != null) {
            return functional.shift(value);
        }
        return null;
    }

    public LocRelative cut(int cut5, int cut3) {
        if (metrical != null) {
            return metrical.cut(cut5, cut3);
        }
        if (functional != null) {
            return functional.cut(cut5, cut3);
        }
        return null;
    }

    public LocRelative cut(int cutBlock, int [] blocks, String [] entries) {
        if (metrical != null) {
            return metrical.cut(cutBlock, blocks, entries);
        }
        if (functional != null) {
            return functional.cut(cutBlock, blocks, entries);
        }
        return null;
    }

    public boolean partial5() {
        if (metrical != null) {
            return metrical.partial5();
        }
        else if (functional != null) {
            return functional.partial5();
        }
        return false;
    }

    public boolean partial3() {
        if (metrical != null) {
            return metrical.partial3();
        }
        else if (functional != null) {
            return functional.partial3();
        }
        return false;
    }

    /**
     * The visitor is never shown this wrapper itself. visit(this) is not called here, so the
     * visitor meets only the wrapped node and its children.
     */
    public void accept(LocVisitor v) {
        if (metrical != null) {
            metrical.accept(v);
        }
        else if (functional != null) {
            functional.accept(v);
        }
    }

    /**
     * Only the functional branch is guarded: an exception from functional.splice() is swallowed
     * and 0 is returned. The Integer wrapping just round-trips the int value.
     */
    public int splice() {
         if (metrical != null) {
             return new Integer(metrical.splice()).intValue();
         }
         if (functional != null) {
             try {
                 return new Integer(functional.splice()).intValue();
             }
             catch (Exception e) {}
         }
         return 0;
     }
}
