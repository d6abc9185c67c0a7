package ddbj.util.consolidater;

import java.util.Comparator;
import java.util.StringTokenizer;

public class ChunkConsolidationModel extends ConsolidationModel
{
    public static final String DEFAULT_SEPARATOR = ",";
    /** a separator between IDs */
    protected String separator = DEFAULT_SEPARATOR;

    /**
     * @param idColumn column number of ID.
     * @param dataColumn an array of column numbers to which data are written.
     *                   This array will be sorted and stored by
     *                   {@link ConsolidationModel} class.
     */
    public ChunkConsolidationModel(int idColumn, int[] dataColumn)
    {
        super(idColumn, dataColumn);
    }

    public void setSeparator(String separator)
    {
        this.separator = separator;
    }

    /**
     * Any two adjacent rows may be merged whatever their IDs, so data equality alone decides.
     */
    protected boolean canIdConsolidate(Object[] o1, Object[] o2)
    {
        /* Even if the first ID is not connected to the last ID,
           the consolidation is executed in ChunkConsolidationModel. */
        return true;
    }

    protected Object[] exfoliateIds(Object obj)
    {
        String consolidatedId = obj.toString();
        // StringTokenizer treats every character of the separator as a delimiter and drops empty
        // tokens, so "a,,b" gives two IDs.
        StringTokenizer st = new StringTokenizer(consolidatedId, this.separator);
        Object[] idList = new Object[st.countTokens()];
        for (int i = 0; i < idList.length; i++) {
            idList[i] = st.nextToken();
        }
        return idList;
    }

    public Object[][] exfoliate(Object[] row)
    {
        if (row == null) {
            return null;
        }

        /*
         * The ID-list string will internally converted to
         * an array of individual IDs.
         */
        Object[] exfoliateIds = exfoliateIds(row[this.idColumn]);

        /* Copy the content where IDs were eliminated. */
        Object[][] individualRows = new Object[exfoliateIds.length][];
        for (int i = 0; i < individualRows.length; i++) {
            individualRows[i] = row.clone();

            /* Put individual ID at the ID column. */
            individualRows[i][this.idColumn] = exfoliateIds[i];
        }

        return individualRows;
    }

    protected Object consolidateId(Object[][] rows, int first, int last)
    {
        if (first != last) {
            // The capacity is only an estimate based on the first ID's length; the buffer grows as
            // needed.
            StringBuffer idBuffer = new StringBuffer(
                    rows[first][this.idColumn].toString().length() *
                   (Math.abs(last - first)));
            String sep = "";
            for (int index = first; index <= last; index++) {
                String id = rows[index][this.idColumn].toString();
                idBuffer.append(sep);
                idBuffer.append(id);
                sep = this.separator;
            }
            return idBuffer.toString();
        } else {
            return rows[first][this.idColumn].toString();
        }
    }

    /**
     * Sorting by data columns first groups rows with equal data together so they can be chunked.
     */
    public Comparator createDefaultComparator()
    {
        return new DataComparator(this.idColumn, this.dataColumn);
    }
}
