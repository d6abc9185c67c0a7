/*
 * Shared base for comparators of table rows held as Object arrays. It stores the ID column index
 * and the data column indices, and subclasses compare the rows in their own order.
 */
package ddbj.util.consolidater;

import java.util.Comparator;

public abstract class AbstractRowComparator implements Comparator
{
    protected int idColumn;
    protected int[] dataColumn;

    public AbstractRowComparator(int idColumn, int[] dataColumn)
    {
        this.idColumn = idColumn;
        this.dataColumn = dataColumn;
    }

    protected int compareData(Object d1, Object d2)
    {
        // Two Comparable cells use compareTo. Otherwise both cells are compared as String.valueOf
        // text, so a null cell compares as "null".
        if (d1 instanceof Comparable && d2 instanceof Comparable) {
            return ((Comparable)d1).compareTo(d2);
        } else {
            return String.valueOf(d1).compareTo(String.valueOf(d2));
        }
    }

    protected boolean equalColumns(int otherIdColumn, int[] otherDataColumn)
    {
        if (this.idColumn != otherIdColumn) {
            return false;
        }

        if (this.dataColumn.length != otherDataColumn.length) {
            return false;
        }

        for (int i = 0; i < this.dataColumn.length; i++) {
            if (this.dataColumn[i] != otherDataColumn[i]) {
                return false;           // eagerly check
            }
        }

        return true;                    // eventually, all checks passed.
    }
}
