/*
 * Gathers four annotation panels into one tabbed pane and sends outside requests to the panel that
 * should answer them. A desktop pane is passed only to the primary-management panel. Entry-set
 * requests go to whichever tab is selected; only the distribution and group tabs can supply one.
 * Cleanup is forwarded to the panels.
 */
package tsunami.annotation;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.JTabbedPane;

import tsunami.ff_view.EntrySetContainer;
import tsunami.main.ICleanup;

/**
 * DistributionPanelタブペイン
 */
public class DistributionTabbedPane extends JTabbedPane implements ICleanup{
	
	// Distribution/Data flow/E-mailタブ
	DistributionPanel pnlDistribution = new DistributionPanel();
	// グループ管理タブ
	GroupPanel pnlGroup = new GroupPanel();
	// プライマリ管理タブ
	PrimaryManagementPanel pnlPrimary = new PrimaryManagementPanel();
	// Acc Exchange パネル
	private AccExchangePanel accExchangePnl = new AccExchangePanel();
 
	/**
	 * Any exception from jbInit is only printed, so construction always succeeds, even if some
	 * tabs were not added.
	 */
	public DistributionTabbedPane() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Tab order follows the add calls; the distribution panel is added first, so it is the tab
	 * selected at start.
	 */
	private void jbInit() throws Exception {
		this.add(pnlDistribution,  "Distribution/Data flow/E-mail");
		this.add(pnlGroup,     "Group/Segment Management");
		this.add(pnlPrimary,   "Primary Management");
		add(accExchangePnl,   "Acc Exchange");
	}
	
	/**
	 * A null desk top is reported on stderr and ignored, leaving the primary panel untouched.
	 */
	public void setDesktopPane(JDesktopPane deskTop ){
		if(deskTop == null ){
			System.err.println("ERROR DistributionTabbedPane: deskTop == null");
			return;
		}
		
		pnlPrimary.setDesktopPane(deskTop);
	}
	
	/**
	 * The option array is passed through unchanged to the selected panel; with the Primary
	 * Management or Acc Exchange tab selected, the method only logs and returns null.
	 */
	public EntrySetContainer getEntrySet(Object[] option) {
		EntrySetContainer esc =  null;
		System.err.println(this.getSelectedComponent());
		Component selectedComp =  this.getSelectedComponent();
		
		if( selectedComp instanceof DistributionPanel){
			System.err.println("Selected DistributionPanel");
			esc = ((DistributionPanel)selectedComp).getEntrySet(option);
		}else if( selectedComp instanceof GroupPanel ){
			System.err.println("Selected GroupPanel");
			esc = ((GroupPanel)selectedComp).getEntrySet(option);
		}else{
			System.err.println("Selected unexceptable component : "+selectedComp.getClass().getName() );
		}
		
		return esc;
	}
	
	@Override
	public void cleanup() {
		pnlDistribution.cleanup();
		pnlGroup.cleanup();
		pnlPrimary.cleanup();
		
	}
}
