package dalbelio.util.base;

import java.util.Comparator;

/**
 * Compares two rows( Object[] ) for torder and accession order.
 */
public class TorderAccComparator implements Comparator {

    /**
     * Defaults are accession in column 0 and torder in column 1; a negative torder position skips
     * the torder comparison.
     */
    int TORDERPOS = 1;
    int ACCPOS = 0;

    /**
     * Sets torder pos.
     *
     * @param torderPos torder pos
     */
    public TorderAccComparator(int torderPos) {
        TORDERPOS = torderPos;
    }

    public TorderAccComparator() {
    }

    /**
     * Compares two rows( Object[] ) for torder and accession order.
     * @param o1 row array (Object[])
     * @param o2 row array (Object[])
     * @return int
     */
    public int compare(Object o1, Object o2) {
        Object[] orow1 = (Object[])o1;
        Object[] orow2 = (Object[])o2;

        short torder1 = 0;
        short torder2 = 0;
        if ( TORDERPOS >= 0 ) {
            // The torder columns must hold Short; any other type throws ClassCastException.
            torder1 = ( (Short)orow1[TORDERPOS] ).shortValue();
            torder2 = ( (Short)orow2[TORDERPOS] ).shortValue();
            // The shorts are widened to int before subtracting, so the difference cannot overflow.
            if ( torder1 - torder2 != 0 )
                return torder1 - torder2;
        }

        String accession1 = (String)orow1[ACCPOS];
        String accession2 = (String)orow2[ACCPOS];

        if ( accession1 == null && accession2 == null )
            return 0;

        // A null accession sorts before a non-null one within the same torder.
        if ( accession1 == null )
            return -1;

        if ( accession2 == null )
            return 1;

        return accession1.compareTo(accession2);
    }

}
