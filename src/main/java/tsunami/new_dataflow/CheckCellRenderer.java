/*
 * Draws each table cell as a centered, opaque check box. The box takes its colors and font from
 * the table and from the cell's selection state, and the focused cell gets the look-and-feel focus
 * border.
 */
package tsunami.new_dataflow;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public final class CheckCellRenderer extends JCheckBox implements TableCellRenderer {

	protected Border m_noFocusBorder = new EmptyBorder(1, 2, 1, 2);

	public CheckCellRenderer() {
		super();
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setBorder(m_noFocusBorder);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// One instance paints every cell, so a value that is not a Boolean leaves the box checked
		// or unchecked as the previously painted cell left it.
		if(value instanceof Boolean)
			setSelected(((Boolean) value).booleanValue());

		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setFont(table.getFont());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : m_noFocusBorder);

		return this;
	}
}
