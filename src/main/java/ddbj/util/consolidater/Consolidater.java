package ddbj.util.consolidater;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Consolidater class.
 */
public class Consolidater
{
    /*
     * Implemented ConsolidationModel for dealing with this virtual
     * data consolidation/exfoliation.
     */
    ConsolidationModel model;

    /** Default constructor */
    public Consolidater()
    {
        super();
    }

    /**
     * Construction of Consolidater.
     *
     * @param model consolidation model.
     */
    public Consolidater(ConsolidationModel model)
    {
        this.model = model;
    }

    /**
     * Set model to be accommodated to the input.
     */
    public void setModel(ConsolidationModel model)
    {
        this.model = model;
    }

    /**
     * Consolidate data rows by the model.
     *
     * @param rows rows of the data source.
     *
     * @return consolidated data row.
     */
    public Object[][] consolidate(Object[][] rows)
    {
        if (rows == null) {
            return null;
        }
        ArrayList data = new ArrayList();
        if (rows.length > 0) {
            int fromLast = 0;
            int last = 0;

            for (int index = 1; index < rows.length; index++) {
                // Each candidate is compared with the last row already accepted into the current
                // group, not with the group's first row.
                Object[] last2 = rows[last];
                Object[] current = rows[index];
                if (this.model.canConsolidate(last2, current)) {
                    last = index;
                } else {
                    data.add(this.model.consolidate(rows, fromLast, last));
                    fromLast = index; // next "from" position
                    last = fromLast; // next "last" position
                }
            }
            // The group still open when the loop ends is flushed here; an empty input yields an
            // empty array.
            data.add(this.model.consolidate(rows, fromLast, last));
        }
        return (Object[][])data.toArray(new Object[data.size()][]);
    }

    /**
     * Exfoliate data rows by the model.
     *
     * @param rows rows of the data source.
     *
     * @return exfoliated data row.
     */
    public Object[][] exfoliate(Object[][] rows)
    {
        if (rows == null) {
            return null;
        }
        ArrayList data = new ArrayList();
        if (rows.length > 0) {
            for (int index = 0; index < rows.length; index++) {
                Object[] row = rows[index];
                // A null row makes the model return null, and Arrays.asList would then throw.
                data.addAll(Arrays.asList(this.model.exfoliate(row)));
            }
        }
        return (Object[][])data.toArray(new Object[data.size()][]);
    }

    /**
     * Sort data row inside Consolidater class
     * by Comparator implemented at ConsolidationModel side.
     */
    public void sort(Object[][] rows)
    {
        // Sorts the array in place; this needs a model to be set, otherwise it throws
        // NullPointerException.
        Arrays.sort(rows, this.model.createDefaultComparator());
    }
}
