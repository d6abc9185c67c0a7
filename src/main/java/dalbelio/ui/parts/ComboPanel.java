package dalbelio.ui.parts;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Result area of the main frame: the result table above and the log text below.
 * The setters may be called from worker threads; the changes are made on the event thread.
 */
public class ComboPanel extends JPanel {
    JTable table = new JTable();
    JTextArea text = new JTextArea();
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    public ComboPanel() {
        setLayout(new BorderLayout());
        // Columns keep their widths and scroll horizontally instead of being squeezed to the panel
        // width.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        text.setEditable(false);
        text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        text.setRows(8);
        splitPane.setTopComponent(new JScrollPane(table));
        splitPane.setBottomComponent(new JScrollPane(text));
        // When the panel is resized, 70% of the extra height goes to the table and 30% to the log.
        splitPane.setResizeWeight(0.7);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Shows the rows (none when null) under the given headers.
     */
    public void setTableContents(Object[][] rows, Object[] headers) {
        // Null rows or headers give an empty table.
        final Object[][] data = (rows == null) ? new Object[0][] : rows;
        final Object[] columns = (headers == null) ? new Object[0] : headers;
        // The arrays are read only when the event thread runs this task, so a caller that changes
        // them before then changes what is shown.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                table.setModel(new DefaultTableModel(data, columns));
            }
        });
    }

    public void setTextContents(final String contents) {
        // Tasks queued by these setters run on the event thread in call order, so a set followed
        // by adds keeps that order.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.setText(contents);
            }
        });
    }

    public void addTextContents(final String contents) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                text.append(contents);
                // Moving the caret to the end keeps the newest log text in view.
                text.setCaretPosition(text.getDocument().getLength());
            }
        });
    }
}
