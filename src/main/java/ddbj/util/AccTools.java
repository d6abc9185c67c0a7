/*
 * Static helpers that turn free text listing accession IDs into a sorted, consolidated array. In
 * normalize, chop splits the text into tokens and wrap makes each token a one-column row.
 * exofoliate then passes the rows to Consolidater.exfoliate when any first column holds an inner
 * hyphen, sort orders the rows by a column, uniq optionally drops repeats, and consolidate passes
 * the rows to Consolidater.consolidate. unwrap finally returns the first column. isValid and
 * isValidRange check single IDs and hyphenated ranges by the prefix and number widths that AlnumId
 * reports.
 */
package ddbj.util;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.AlnumId;
import ddbj.util.consolidater.Consolidater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

public class AccTools {


    /**
     * Hyphens are not delimiters, so a range such as "AB000001-AB000003" stays one token. Runs of
     * delimiters yield no empty tokens, so "A1, B2;C3" gives three.
     */
    public static String[] chop(String value) {
        ArrayList<String> list = new ArrayList<String>();
        StringTokenizer token = new StringTokenizer(value, ",;\"'()|/\r\n\t ");
        while (token.hasMoreTokens()) {
            list.add(token.nextToken());
        }
        return list.toArray(new String[list.size()]);
    }


    public static Object[][] wrap(Object[] objects) {
        Object[][] values = new Object[objects.length][];
        for (int i = 0; i < objects.length; i++) {
            values[i] = new Object[] {
                objects[i]
            };
        }
        return values;
    }


    /**
     * The array passed in decides the runtime type of the result. normalize passes a String[], so
     * its cast to String[] succeeds, which the Object[] from the one-argument form would not
     * allow. values must be at least as long as objects.
     */
    public static Object[] unwrap(Object[][] objects, Object[] values) {
        for (int i = 0; i < objects.length; i++) {
            values[i] = objects[i][0];
        }
        return values;
    }

    public static Object[] unwrap(Object[][] objects) {
        return unwrap(objects, new Object[objects.length]);
    }


    /**
     * column must lie within 0..size-1; otherwise size indices are written into size - 1 slots and
     * the loop throws. Size 3 with column 1 gives [0, 2].
     */
    public static int[] getOtherColumns(int size, int column) {
        int[] otherColumns = new int[size - 1];
        int k = 0;
        for (int i = 0; i < size; i++) {
            if (i != column) {
                otherColumns[k++] = i;
            }
        }
        return otherColumns;
    }


    /**
     * Uses column 0 as the main column and no other columns.
     */
    public static Object[][] exofoliate(Object[][] objects) {
        return exofoliate(objects, 0, new int[0]);
    }

    public static Object[][] exofoliate(Object[][] objects, int mainColumn) {
        int[] otherColumns = null;
        if (objects.length > 0) {
            otherColumns = getOtherColumns(objects[0].length, mainColumn);
        } else {
            otherColumns = new int[0];
        }
        return exofoliate(objects, mainColumn, otherColumns);
    }

    /**
     * Only column 0 is scanned, and a hyphen at index 0 does not count. Rows without an inner
     * hyphen therefore come back as the same array, untouched. Each column-0 value must be a
     * String, or the cast throws.
     */
    public static Object[][] exofoliate(Object[][] objects, int mainColumn, int[] otherColumns) {
        boolean dash = false;
        for (int i = 0; i < objects.length; i++) {
            if (((String) objects[i][0]).indexOf('-') > 0) {
                dash = true;
                break;
            }
        }
        if (dash) {
            AlnumConsolidationModel model = new AlnumConsolidationModel(mainColumn, otherColumns);
            Consolidater cons = new Consolidater(model);
            objects = cons.exfoliate(objects);
        }
        return objects;
    }


    public static Object[][] consolidate(Object[][] objects) {
        return consolidate(objects, 0, new int[0]);
    }

    public static Object[][] consolidate(Object[][] objects, int mainColumn) {
        int[] otherColumns = null;
        if (objects.length > 0) {
            otherColumns = getOtherColumns(objects[0].length, mainColumn);
        } else {
            otherColumns = new int[0];
        }
        return consolidate(objects, mainColumn, otherColumns);
    }

    /**
     * Builds a new model and Consolidater on each call, so no state carries between calls.
     */
    public static Object[][] consolidate(Object[][] objects, int mainColumn, int[] otherColumns) {
        AlnumConsolidationModel model = new AlnumConsolidationModel(mainColumn, otherColumns);
        Consolidater cons = new Consolidater(model);
        return cons.consolidate(objects);
    }


    /**
     * Sorts in place and returns the same array so the steps in normalize can chain.
     */
    public static Object[][] sort(Object[][] objects, int column) {
        Comparator<Object[]> comp = new ArrayComparator(column);
        Arrays.sort(objects, comp);
        return objects;
    }

    public static Object[][] sort(Object[][] objects) {
        return sort(objects, 0);
    }


    public static String[] sort(String[] values) {
        Arrays.sort(values);
        return values;
    }


    /**
     * Null rows sort after all others. Other rows are ordered by the String in column, compared
     * lexicographically, so "AB10" sorts before "AB9".
     */
    static class ArrayComparator implements Comparator {

        int column = 0;

        public ArrayComparator() {
        }

        public ArrayComparator(int column) {
            this.column = column;
        }

        @Override
        public int compare(Object o1, Object o2) {
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 == null) {
                return 1;
            } else if (o2 == null) {
                return -1;
            } else {
                Object[] value1 = (Object[]) o1;
                Object[] value2 = (Object[]) o2;
                String acc1 = (String) value1[column];
                String acc2 = (String) value2[column];
                return acc1.compareTo(acc2);
            }
        }
    }


    /**
     * Expects rows sorted on column 0, since only neighbouring rows are compared; each repeated
     * value is appended to duplicates. Rows A, A, B yield rows A, B and duplicates [A]. A new
     * array is built only when duplicates is non-empty afterwards; otherwise the input array is
     * returned.
     */
    public static Object[][] uniq(Object[][] objects, List duplicates) {
        ArrayList<Object[]> list = new ArrayList<Object[]>();
        if (objects.length > 0) {
            String current = (String) objects[0][0];
            list.add(objects[0]);
            for (int i = 1; i < objects.length; i++) {
                String next = (String) objects[i][0];
                if (current.equals(next)) {
                    duplicates.add(next);
                } else {
                    list.add(objects[i]);
                }
                current = next;
            }
        }
        if (duplicates.size() > 0) {
            objects = list.toArray(new Object[list.size()][]);
        }
        return objects;
    }


    /**
     * Sorting runs after exofoliate and before consolidate, so Consolidater receives rows ordered
     * by column 0.
     */
    public static String[] normalize(String value) {
        Object[][] wraps = wrap(chop(value));
        Object[][] exofoliates = exofoliate(wraps);
        Object[][] sorts = sort(exofoliates);
        Object[][] normalizes = consolidate(sorts);
        return (String[]) unwrap(normalizes, new String[normalizes.length]);
    }

    /**
     * Same pipeline with uniq between sort and consolidate, so repeated IDs are dropped and
     * reported in duplicates before consolidation.
     */
    public static String[] normalize(String value, List duplicates) {
        Object[][] wraps = wrap(chop(value));
        Object[][] exofoliates = exofoliate(wraps);
        Object[][] sorts = sort(exofoliates);
        Object[][] uniqs = uniq(sorts, duplicates);
        Object[][] normalizes = consolidate(uniqs);
        return (String[]) unwrap(normalizes, new String[normalizes.length]);
    }


    public static String[] exofoliate(String[] values) {
        Object[][] wraps = wrap(values);
        Object[][] exofoliates = exofoliate(wraps);
        return (String[]) unwrap(exofoliates, new String[exofoliates.length]);
    }


    /**
     * The accepted prefix/number widths are 1/5, 2/6, 4/8 to 10 and 6/9 to 11, and every prefix
     * character must be A to Z. Any other pair of widths, or an AlnumId marked invalid, returns
     * false.
     */
    public static boolean isValid(String accession) {
        AlnumId alnumId = new AlnumId(accession);
        if (!alnumId.valid) {
            return false;
        }
        int plength = alnumId.prefix.length();
        int nlength = alnumId.number.length();
        if ((plength == 1 && nlength == 5) ||
            (plength == 2 && nlength == 6) ||
            (plength == 4 && nlength == 8) ||
            (plength == 4 && nlength == 9) ||
            (plength == 4 && nlength == 10) ||
            (plength == 6 && nlength == 9) ||
            (plength == 6 && nlength == 10) ||
            (plength == 6 && nlength == 11)) {
            for (int i = 0; i < plength; i++) {
                char ch = alnumId.prefix.charAt(i);
                if (ch < 'A' || ch > 'Z') {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Only the first hyphen splits the string. Both ends need equal prefixes and number widths,
     * and the start value must not exceed the end. Checking the start with isValid is then enough,
     * because the end shares the prefix and widths that isValid tests. Without a hyphen, the whole
     * string is checked as one ID.
     */
    public static boolean isValidRange(String accession) {
        int ptr = accession.indexOf('-');
        if (ptr >= 0) {
            String aval = accession.substring(0, ptr);
            String bval = accession.substring(ptr + 1);
            AlnumId alnum1 = new AlnumId(aval);
            AlnumId alnum2 = new AlnumId(bval);
            if (!alnum1.valid || !alnum2.valid) {
                return false;
            } else if (!alnum1.prefix.equals(alnum2.prefix)) {
                return false;
            } else if (alnum1.number.length() != alnum2.number.length()) {
                return false;
            } else if (alnum1.value > alnum2.value) {
                return false;
            } else {
                return isValid(aval);
            }
        } else {
            return isValid(accession);
        }
    }
}
