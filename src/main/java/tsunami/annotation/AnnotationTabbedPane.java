/*
 * A tabbed pane that groups the submitter, features and distribution sub-panes and forwards calls
 * to them. setDesktopPane reaches only the features and distribution panes. getEntrySet asks the
 * selected tab for an entry set, and yields null for the submitter tab or any other component.
 * cleanup calls all three sub-panes in turn.
 */
package tsunami.annotation;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JTabbedPane;

import tsunami.ff_view.EntrySetContainer;
import tsunami.ff_view.FFMakable;
import tsunami.main.ICleanup;

public class AnnotationTabbedPane extends JTabbedPane implements FFMakable, ICleanup
{
  SubmitterTabbedPane     tbpSubmitter = new SubmitterTabbedPane();
  FeaturesTabbedPane      tbpFeatures = new FeaturesTabbedPane();
  DistributionTabbedPane     tbpDistribution = new DistributionTabbedPane();
  
  public AnnotationTabbedPane()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    this.setPreferredSize(new Dimension(885, 580));
    this.add(tbpSubmitter, "SUBMITTER/REFERENCE");
    this.add(tbpFeatures, "FEATURES/Taxonomy/Locus Line/Others");
    this.add(tbpDistribution, "Distribution/Data Flow/E-mail/Group Management/Contig");
  }
  
  public void setDesktopPane(JDesktopPane deskTop)
  {
    // A null desktop is reported on stderr and neither sub-pane is updated.
    if(deskTop==null)System.err.println("ERROR AnnotationTabbedPane: deskTop == null");
    else
    {
      tbpFeatures.setDesktopPane(deskTop);
      tbpDistribution.setDesktopPane(deskTop);
    }
  }
  
  public EntrySetContainer getEntrySet(Object[] params)
  {
    EntrySetContainer besc = null;
    // Diagnostic output: the selected tab is printed before the branch that handles it.
    System.err.println(this.getSelectedComponent());
    Component sc = this.getSelectedComponent();
    if (sc instanceof SubmitterTabbedPane)
    {
      System.err.println("Selected SubmitterTabbedPane");
    }
    else if (sc instanceof FeaturesTabbedPane)
    {
      System.err.println("Selected FeaturesTabbedPane");
      besc = ((FeaturesTabbedPane)sc).getEntrySet(params);
    }
    else if (sc instanceof DistributionTabbedPane)
    {
      System.err.println("Selected DistributionTabbedPane");
      besc = ((DistributionTabbedPane)sc).getEntrySet(params);
    }
    else
    {
      // Any tab outside the three known types leaves besc null.
      System.err.println("Selected unexceptable component : " + sc.getClass().getName());
    }
    return besc;
  }

  public void cleanup()
  {
    tbpSubmitter.cleanup();
    tbpFeatures.cleanup();
    tbpDistribution.cleanup();
  }
}
