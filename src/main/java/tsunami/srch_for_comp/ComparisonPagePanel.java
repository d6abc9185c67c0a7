/*
 * Swing panel that stores the ComparisonTabbedPane passed to setParent.
 */
package tsunami.srch_for_comp;

import javax.swing.JPanel;

public class ComparisonPagePanel extends JPanel {
	ComparisonTabbedPane parent = null;
	public void setParent(ComparisonTabbedPane parent) {
		this.parent = parent;
	}
}
