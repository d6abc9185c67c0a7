/*
 * Sorts rows by the ID column first, then by each data column in array order.
 * AlnumConsolidationModel returns it as its default comparator.
 */
package ddbj.util.consolidater;

public class IdComparator extends AbstractRowComparator
{
    public IdComparator(int idColumn, int[] dataColumn)
    {
        super(idColumn, dataColumn);
    }

    public int compare(Object o1, Object o2)
    {
        Object[] row1 = (Object[])o1;
        Object[] row2 = (Object[])o2;

        // String IDs compare character by character, not numerically, so "A10" sorts before "A9"
        // because '1' precedes '9'.
        int ret = compareData(row1[this.idColumn], row2[this.idColumn]);
        if (ret != 0) {
            return ret;
        }

        for (int i = 0; i < this.dataColumn.length; i++) {
            int column = this.dataColumn[i];
            ret = compareData(row1[column], row2[column]);
            if (ret != 0) {
                return ret;
            }
        }

        return 0;
    }

    public boolean equals(Object obj)
    {
        if (! (obj instanceof IdComparator)) {
            return false;
        }

        IdComparator other = (IdComparator)obj;
        return equalColumns(other.idColumn, other.dataColumn);
    }
}
