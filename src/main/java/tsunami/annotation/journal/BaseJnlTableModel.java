package tsunami.annotation.journal;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;

/**
 * Read-only table model whose rows line up with the records vector by model index, so subclasses
 * must fill both together.
 */
public abstract class BaseJnlTableModel extends DefaultTableModel {

    protected Vector<AnonymElm> records = null;

    /**
     *
     * Constructor
     */
    public BaseJnlTableModel(Object[] columnName) {

        records = new Vector<AnonymElm>();
        setColumnIdentifiers(columnName);

    }

    /**
     * Clears this model
     */
    protected void clearModel() {

        // Rows are removed from the last one down, so the remaining indices stay valid while the
        // loop runs.
        int  tmpNoe = getRowCount();
        for (int ix = tmpNoe; ix > 0; ix--) {
            removeRow(ix - 1);
        }

    }


    /* (非 Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Sets the data set
     * @param   pblSet  AnonymSet
     */
    public abstract void setDataSet(AnonymSet pblSet);


    /**
     * Returns the record at the given model index
     * @param selectedIndex
     * @return
     */
    public AnonymElm getSelectedElm(int selectedIndex) {
        // Takes a model index, not a view index; callers with a sorted table must convert first,
        // and an out-of-range index throws.
        return records.get(selectedIndex);
    }

    /**
     * Returns the row sorter for this model
     * @return
     */
    public abstract TableRowSorter<DefaultTableModel> getSorter();

}
