/*
 * Fills a Swing table from a set of Entrez journal elements and supplies a row sorter for it.
 * setDataSet clears the inherited element list `records` and the table rows, then appends each
 * element to `records` and builds one seven-cell row for it, so model row i and `records` element
 * i are added in the same order. getSorter attaches a numeric-aware comparator to the two id
 * columns.
 */
package tsunami.annotation.journal.make;

import java.util.Comparator;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import tsunami.annotation.journal.BaseJnlTableModel;
import tsunami.dblib.EntrezJournalElm;
import tsunami.dblib.EntrezJournalSet;
import tsunami.dblib.anonym.AnonymSet;

/**
 * Entrez Journal情報とJilELmとのInterface
 *
 */
public class EntrezJnlTableModel extends BaseJnlTableModel {

    /**
     * コンストラクタ
     *
     * @param cols
     */
    public EntrezJnlTableModel(Object[] cols) {
        super(cols);
    }

    /**
     * 検索結果のTableに値を設定する。
     *
     * @param anSet EntrezJournalSet
     */
    public void setDataSet(AnonymSet anSet) {
        // Both lists are cleared before the empty check, so an empty result leaves an empty table
        // and no stale elements.
        this.records.removeAllElements();
        this.clearModel();

        if (anSet.noe() == 0) {
            return;
        }

        // The cast requires a non-empty set to be an EntrezJournalSet; any other AnonymSet subtype
        // would raise ClassCastException here.
        EntrezJournalSet jnlSet = (EntrezJournalSet)anSet;

        for (int i = 0; i < jnlSet.noe(); i++) {
            EntrezJournalElm elm = (EntrezJournalElm)jnlSet.getElement(i);
            this.records.addElement(elm);

            String jrId = "";

            // A JrId of 0 becomes an empty cell rather than "0"; the comparator then sorts that
            // cell as 0.
            if (elm.getJrId() != 0) {
                jrId = Long.toString(elm.getJrId());
            }

            // Cell order must match the headers given to the constructor and the indexes used in
            // getSorter: index 4 is JrId and index 6 is NlmId.
            this.addRow(new Object[] { elm.getJrTitle(), elm.getJrIsoAbbrev(),
                                       elm.getJrISSN(), elm.getJrESSN(), jrId,
                                       elm.getJrMedAbbrev(), elm.getJrNlmId() });
        }

    }

    /**
     * Journalのソート
     * @return TableRowSorter
     */
    public TableRowSorter<DefaultTableModel> getSorter() {
        TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(this);
        Comparator<String> comparator = new Comparator<String>() {
            // Compares numeric columns by value, not text, so "9" sorts before "10"; null or empty
            // counts as 0. Non-numeric strings sort after numeric ones, by text.
            public int compare(String strnum1, String strnum2) {

                if (strnum1 == null || strnum1.length() == 0) {
                    strnum1 = "0";
                }

                if (strnum2 == null || strnum2.length() == 0) {
                    strnum2 = "0";
                }

                Long num1 = toLong(strnum1);
                Long num2 = toLong(strnum2);
                if (num1 != null && num2 != null) {
                    return num1.compareTo(num2);
                }
                if (num1 != null) {
                    return -1;
                }
                if (num2 != null) {
                    return 1;
                }
                return strnum1.compareTo(strnum2);
            }
        };

        // Example: cells "ABC" and "12" give toLong null and 12, so compare returns 1 and "12"
        // sorts first.
        sorter.setComparator(4, comparator);
        sorter.setComparator(6, comparator);

        return sorter;
    }

    /**
     * Returns null instead of throwing when the text is not a whole number within long range, e.g.
     * "12a" or "99999999999999999999"; the comparator uses null to tell text from numbers.
     */
    private static Long toLong(String str) {
        try {
            return Long.valueOf(str);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
