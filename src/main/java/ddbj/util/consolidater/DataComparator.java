/*
 * Sorts rows by their data columns in array order and uses the ID column only as a final
 * tie-breaker. ChunkConsolidationModel supplies it as its default comparator.
 */
package ddbj.util.consolidater;

public class DataComparator extends AbstractRowComparator
{
    public DataComparator(int idColumn, int[] dataColumn)
    {
        super(idColumn, dataColumn);
    }

    public int compare(Object o1, Object o2)
    {
        Object[] row1 = (Object[])o1;
        Object[] row2 = (Object[])o2;

        for (int i = 0; i < this.dataColumn.length; i++) {
            int column = this.dataColumn[i];
            int ret = compareData(row1[column], row2[column]);
            if (ret != 0) {
                return ret;
            }
        }

        // Rows with equal data become adjacent and ordered by ID; for example, rows ("B", x) and
        // ("A", x) sort with "A" first.
        return compareData(row1[this.idColumn], row2[this.idColumn]);
    }

    public boolean equals(Object obj)
    {
        if (! (obj instanceof DataComparator)) {
            return false;
        }

        DataComparator other = (DataComparator)obj;
        return equalColumns(other.idColumn, other.dataColumn);
    }
}
