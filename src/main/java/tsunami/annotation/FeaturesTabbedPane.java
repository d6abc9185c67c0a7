/*
 * Holds five feature panels in tabs, and getEntrySet builds an entry-set container from whichever
 * tab is selected. The panels are created with the pane and stay for its lifetime. setDesktopPane
 * reaches only the single-feature panel, while cleanup forwards to all five in tab order.
 */
package tsunami.annotation;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JTabbedPane;

import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.main.ICleanup;

/**
 * Tabbed pane holding the feature editing panels.
 */
public class FeaturesTabbedPane extends JTabbedPane implements FFMakable, ICleanup {
	SingleFeaturePanel pnlSingleFeature = new SingleFeaturePanel();

	MultiFeaturePanel pnlMultiFeature = new MultiFeaturePanel();

	DefinitionPanel pnlDefinition = new DefinitionPanel();

	DivisionPanel pnlDivision = new DivisionPanel();

	SourcePanel pnlSource = new SourcePanel();

	public FeaturesTabbedPane() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// The add order fixes the tab indexes. The single-feature panel is index 0, and as the
		// first tab added it is selected by default.
		this.add(pnlSingleFeature, "Feature Sequence for Single Entry");
		this.add(pnlMultiFeature, "Features for Multi Entries");
		this.add(pnlDefinition, "DEFINITION for Multi Entries");
		this.add(pnlDivision, "Other Items for Multi Entries");
		this.add(pnlSource, "Taxonomy");
	}

	public void setDesktopPane(JDesktopPane deskTop) {
		// A null desktop is reported on standard error and ignored, so the single-feature panel
		// keeps whatever desktop it had.
		if (deskTop == null) {
			System.err.println("ERROR FeaturesTabbedPane: deskTop == null");
			return;
		}
		pnlSingleFeature.setDesktopPane(deskTop);
	}

	/*
	 * Builds an EntrySet from the panel of the selected tab.
	 * 
	 * @param mainLabels information for making an EntrySet
	 */
	public EntrySetContainer getEntrySet(Object[] mainLabels) {
		EntrySetContainer entryContainer = null;

		System.err.println(getSelectedComponent());
		// Dispatch goes by the selected component's runtime type. Each branch casts and calls that
		// panel's own getEntrySet with the same labels.
		Component selectedComponent = getSelectedComponent();
		if (selectedComponent instanceof SingleFeaturePanel) {
			System.err.println("Selected SingleFeaturePanel");
			entryContainer = ((SingleFeaturePanel) selectedComponent)
					.getEntrySet(mainLabels);
		} else if (selectedComponent instanceof MultiFeaturePanel) {
			System.err.println("Selected MultiFeaturePanel");
			entryContainer = ((MultiFeaturePanel) selectedComponent)
					.getEntrySet(mainLabels);
		} else if (selectedComponent instanceof DefinitionPanel) {
			System.err.println("Selected DefinitionPanel");
			entryContainer = ((DefinitionPanel) selectedComponent)
					.getEntrySet(mainLabels);
		} else if (selectedComponent instanceof DivisionPanel) {
			System.err.println("Selected DivisionPanel");
			entryContainer = ((DivisionPanel) selectedComponent)
					.getEntrySet(mainLabels);
		} else if (selectedComponent instanceof SourcePanel) {
			System.err.println("Selected SourcePanel");
			entryContainer = ((SourcePanel) selectedComponent)
					.getEntrySet(mainLabels);
		} else {
			// Any other component leaves entryContainer null, so the caller receives null.
			System.err.println("Selected unexceptable component : "
					+ selectedComponent.getClass().getName());
		}

		return entryContainer;
	}

	public void cleanup() {
		pnlSingleFeature.cleanup();
		pnlMultiFeature.cleanup();
		pnlDefinition.cleanup();
		pnlDivision.cleanup();
		pnlSource.cleanup();
	}
}
