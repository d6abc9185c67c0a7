/*
 * Orders two Object[] rows column by column from index 1, skipping column 0; two nulls tie and go
 * on to the next column, a lone null sorts first, and other values are compared by their toString
 * text.
 */
package dalbelio.util.base;

import java.util.Comparator;

/**
 * Compares two rows( Object[] )
 */
public class LineComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        Object[] orow1 = (Object[])o1;
        Object[] orow2 = (Object[])o2;

        //========================================
        // Note:
        // The first column is not compared.
        //========================================

        Object oo1 = null;
        Object oo2 = null;
        int result = 0;
        // The loop length comes from the first row only, so the second row needs at least as many
        // columns.
        for ( int j = 1; j < orow1.length; j++ ) {
            oo1 = orow1[j];
            oo2 = orow2[j];
            if ( oo1 == null && oo2 == null )
                continue;

            if ( oo1 == null )
                return -1;
            if ( oo2 == null )
                return 1;

            // This is a text comparison: Integer 10 against Integer 9 compares "10" with "9" and
            // sorts 10 first.
            result = oo1.toString().compareTo(oo2.toString());
            if ( result != 0 )
                return result;
        }

        // same.
        return 0;
    }

}
