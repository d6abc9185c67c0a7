/*
 * Checks MappingTableModel, which shows the rows of a wrapped EasyTableModelBase in its own view
 * order. The tests cover wrapping a model that already has rows, swapping and deleting rows while
 * the others stay mapped, and the events its listeners receive.
 */
package jp.co.torratia.hskbio.swing.table;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

public class MappingTableModelTest {
    /**
     * A one-column model whose cell value is the row object itself, so shown() spells out the
     * current view order, one letter per row.
     */
    static class Names extends EasyTableModelBase {
        public int getColumnCount() {
            return 1;
        }
        public Object getValueAt(Object row, int column) {
            return row;
        }
        public void setValueAt(Object value, Object row, int column) {
        }
    }

    static String shown(MappingTableModel m) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < m.getRowCount(); i++)
            b.append(m.getValueAt(i, 0));
        return b.toString();
    }

    static MappingTableModel of(String... rows) {
        MappingTableModel m = new MappingTableModel(new Names());
        m.addRows(Arrays.asList((Object[]) rows));
        return m;
    }

    @Test
    public void wrapsAModelThatHasRows() {
        Names names = new Names();
        names.addRows(Arrays.asList("a", "b"));
        MappingTableModel m = new MappingTableModel(names);
        assertEquals("ab", shown(m));
        // The row is removed from the wrapped model directly. The test expects reset() to map the
        // remaining row "b" before "c" is appended.
        names.deleteRow(0);
        m.reset();
        m.addRow("c");
        assertEquals("bc", shown(m));
    }

    @Test
    public void deletingKeepsTheOtherRowsMapped() {
        MappingTableModel m = of("a", "b", "c", "d", "e");
        m.swapRows(0, 4);
        // Swapping view rows 0 and 4 of "abcde" gives "ebcda", and deleting view row 1 ("b") then
        // leaves "ecda".
        assertEquals("ebcda", shown(m));
        m.deleteRow(1);
        assertEquals("ecda", shown(m));

        m = of("a", "b", "c", "d", "e");
        m.swapRows(0, 4);
        // The indexes are given in descending order; removing view rows 3 ("d") and 1 ("b") from
        // "ebcda" leaves "eca". An empty array removes nothing and returns an empty array.
        m.deleteRows(new int[] { 3, 1 });
        assertEquals("eca", shown(m));
        assertEquals(0, m.deleteRows(new int[0]).length);
        assertEquals("eca", shown(m));
    }

    @Test
    public void changesReachTheTable() {
        MappingTableModel m = of("a", "b");
        final List<String> events = new ArrayList<String>();
        m.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events.add(e.getType() + ":" + e.getFirstRow() + "-" + e.getLastRow());
            }
        });
        m.addRow("c");
        m.insertRow("x", 0);
        m.swapRows(0, 3);
        m.deleteRow(3);
        assertEquals("cab", shown(m));
        m.clear();
        // Event types are TableModelEvent's INSERT (1), UPDATE (0) and DELETE (-1). "c" is
        // inserted at 2 and "x" at 0. The swap of rows 0 and 3 gives two single-row updates,
        // turning "xabc" into "cabx". Deleting row 3 leaves "cab". clear() sends one update ending
        // at Integer.MAX_VALUE, which marks the whole table as changed.
        assertEquals("[1:2-2, 1:0-0, 0:0-0, 0:3-3, -1:3-3, 0:0-" + Integer.MAX_VALUE + "]", events.toString());
    }
}
