package ddbj.util.consolidater;

import java.util.Arrays;
import java.util.Comparator;

/**
 * ConsolidationModel class.
 *
 * This abstract class models an entity accommodated to a type of data,
 * thereby handles consolidation and exfoliation of a natural data.
 *
 * <p>Consolidation means merging consecutive rows into a single row with
 * a notation like "range", and exfoliation is the reverse operation.
 * An example of data consolidation is;</p>
 *
 * <pre>
 * 001,a,b,c
 * 002,a,b,c
 * 003,a,b,c
 * </pre>
 *
 * <p>which is consolidated to</p>
 *
 * <pre>
 * 001-003,a,b,c
 * </pre>
 *
 * <p>A model has one ID column and some DATA columns. Two rows can be
 * consolidated when:</p>
 *
 * <ol>
 *  <li>the ID values can be consolidated
 *      ({@link #canIdConsolidate(Object[], Object[]) canIdConsolidate()},
 *      implemented by each model), and</li>
 *  <li>the DATA values can be consolidated
 *      ({@link #canDataConsolidate(Object[], Object[]) canDataConsolidate()}):
 *   <ul>
 *    <li>both rows have the same length,</li>
 *    <li>values of both rows at each DATA column are equal by
 *        <code>equals</code>, and</li>
 *    <li>when both values are null, the values are regarded as equal.</li>
 *   </ul>
 *  </li>
 * </ol>
 *
 * <p>The consolidated data row consists of the DATA columns of the first
 * row and the consolidated ID, in the order of the column numbers. Columns
 * which are neither ID nor DATA are dropped.</p>
 */
public abstract class ConsolidationModel
{
    /** A column number of ID. */
    protected final int idColumn;

    /** Column numbers to which only data should be written. */
    protected final int[] dataColumn;

    /**
     * Construction of ConsolidationModel.
     *
     * @param idColumn column number of ID.
     * @param dataColumn array of column numbers to which data are written.
     *                  This array will be copied, sorted and stored in this class.
     */
    public ConsolidationModel(int idColumn, int[] dataColumn)
    {
        this.idColumn = idColumn;
        // The array is copied before sorting, so the caller's array keeps its own order.
        this.dataColumn = dataColumn.clone();

        Arrays.sort(this.dataColumn);
    }

    /**
     * Whether the ID values of specified rows are able to be consolidated
     * in the model.
     *
     * @param o1 data row.
     * @param o2 data row.
     */
    protected abstract boolean canIdConsolidate(Object[] o1, Object[] o2);

    /*
     * Consolidated ID part will be created as a string by concatenation.
     * Therefore the return value of this method is String (not subset list)
     * in usual.
     */
    protected abstract Object consolidateId(Object[][] rows, int first, int last);

    /**
     * Consolidate the rows from first to last into a single row.
     *
     * <p>The returned row holds the DATA values of the first row and the
     * consolidated ID, ordered by their column numbers. Columns which are
     * neither ID nor DATA are not included.</p>
     *
     * @param rows a doubled array of data.
     * @param first first row to be consolidated.
     * @param last last row to be consolidated.
     */
    public Object[] consolidate(Object[][] rows, int first, int last)
    {
        int beginIndex;
        // Every data value is taken from the first row; only the ID spans the whole group.
        Object[] singleRow = rows[first];

        /* Create the return object as empty */
        Object[] consolidatedRow = new Object[singleRow.length];

        /* Consolidate the ID parts */
        Object consolidatedId = consolidateId(rows, first, last);

        /*
         * Find the position of the first data column which has the larger
         * value than the one of ID column.
         */
        beginIndex = this.dataColumn.length;
        // beginIndex is the number of data columns that come before the ID column, which is where
        // the ID lands in the output.
        for (int i = 0; i < this.dataColumn.length; i++) {
            if (this.dataColumn[i] > this.idColumn) {
                beginIndex = i;
                break;
            }
        }

        /* Put the consolidated ID at its position. */
        consolidatedRow[beginIndex] = consolidatedId;

        int target = 0;

        /* Copy data cells to the remaining positions. */
        for (int i = 0; i < this.dataColumn.length; i++) {

            /* Jump the ID column */
            if (beginIndex == target) {
                target++;
            }

            /* The case when a row has elements less than column number */
            if (singleRow.length > this.dataColumn[i]) {
                consolidatedRow[target++] = singleRow[this.dataColumn[i]];
            }
        }

        return consolidatedRow;
    }

    /**
     * Exfoliate a consolidated ID into a series of IDs.
     *
     * @param obj a column data represents consolidated IDs;
     * @return array of exfoliated IDs
     */
    protected abstract Object[] exfoliateIds(Object obj);

    /**
     * Exfoliate a consolidated row into rows with individual IDs.
     * Each returned row is a copy of the given row whose ID column holds
     * one of the exfoliated IDs.
     *
     * @param row a consolidated data row.
     * @return exfoliated rows, or null if the row is null.
     */
    public abstract Object[][] exfoliate(Object[] row);

    /**
     * Whether the DATA values are able to be consolidated in the model.
     *
     * @param o1 row data.
     * @param o2 row data.
     */
    protected boolean canDataConsolidate(Object[] o1, Object[] o2)
    {
        // Rows of different length are never merged.
        boolean isEqual = (o1.length == o2.length) ? true : false;
        int index = 0;

        while (isEqual && index < this.dataColumn.length) {
            int i = this.dataColumn[index++];
            // Only the exact index equal to the length stops the check early, and it returns the
            // result so far; larger indices would throw.
            if (o1.length == i || o2.length == i) {
                return isEqual;
            }

            if (o1[i] != null && o2[i] == null) {
                isEqual = false;
            } else if (o1[i] == null && o2[i] != null) {
                isEqual = false;
            } else if (o1[i] == null && o2[i] == null) {
                isEqual = true;
            } else {
                isEqual = o1[i].equals(o2[i]);
            }
        }

        return isEqual;
    }

    /**
     * Whether the specified rows are able to be consolidated in the model.
     *
     * @param o1 first data row.
     * @param o2 last data row.
     */
    public boolean canConsolidate(Object[] o1, Object[] o2)
    {
        boolean result = true;

        /*
         * canIdConsolidate method checks the ID column,
         * canDataConsolidate method checks the values on DATA columns.
         */
        if (result) {
            result = canIdConsolidate(o1, o2);
        }

        if (result) {
            result = canDataConsolidate(o1, o2);
        }

        return result;
    }

    public int getIdColumn()
    {
        return this.idColumn;
    }

    public int[] getDataColumn()
    {
        // The internal sorted array itself is returned, so changing it changes the model.
        return this.dataColumn;
    }

    /**
     * Create default {@link Comparator} which will be used
     * in the {@link Consolidater} class.
     *
     * @return default Comparator implemented in each ConsolidationModel.
     */
    public abstract Comparator createDefaultComparator();
}
