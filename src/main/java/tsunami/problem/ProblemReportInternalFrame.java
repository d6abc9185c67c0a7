/*
 * Wraps a ProblemReportPanel in a closable, resizable internal frame, and forwards adding problems
 * and fetching the combined save text to it.
 */
package tsunami.problem;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;

import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public class ProblemReportInternalFrame extends JInternalFrame {
  private ProblemReportPanel panel = new ProblemReportPanel();

  public ProblemReportInternalFrame () {
    // Setup failures are logged at fatal level through AppBase and the shared buffer is dumped,
    // but the frame is still constructed.
    try {
      jbInit();
      pack();
    } catch (Exception e) {
      AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, null);
      AppBase.dumpSharedBuf();
    }
  }

  private void jbInit () throws Exception {
    this.setClosable        ( true                );
    // Closing hides the frame instead of disposing it, so the problems already added stay in its
    // panel.
    this.setDefaultCloseOperation ( JInternalFrame.HIDE_ON_CLOSE  );
    this.setResizable       ( true                );
    this.setTitle           ( "Problem Report"    );
    this.setPreferredSize   ( new Dimension(400, 600) );
    this.setToolTipText     ( "Problem Report"    );

    this.getContentPane().add(panel, BorderLayout.CENTER);
  }

  public void addProblem ( Problem problem ) throws NullPointerException {
    panel.addProblem(problem);
  }

  public String getAllSaveImage () { return panel.getAllSaveImage(); }

}
