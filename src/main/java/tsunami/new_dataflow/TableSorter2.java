package tsunami.new_dataflow;

import javax.swing.table.TableModel;

import tsunami.util.TableSorter;

/**
 * The sorting decorator used by the new-data-flow and update-request tables.
 */
public class TableSorter2 extends TableSorter {

    public TableSorter2(TableModel model) {
        // Adds nothing to TableSorter. Sorting and the header listener are inherited as they are.
        super(model);
    }
}
