/*
 * Shows an UpdtDataflowPane as the content of a 900x600 internal frame titled "Update Request" and
 * passes cleanup on to that pane.
 */
package tsunami.main;

import java.awt.Dimension;
import java.io.IOException;

import tsunami.updt_dataflow.UpdtDataflowPane;
import tsunami.util.base.AppBase;

/**
 * 説明：	UpdtDataflowPane用のフレーム
 */
public class UpdateRequestFrame extends BaseInternalFrame {

    UpdtDataflowPane udp = new UpdtDataflowPane();

    public UpdateRequestFrame() {
        try {
            jbInit();
        } catch (Exception e) {
           // A setup failure is reported through AppBase as fatal, and the frame is still
           // constructed.
           AppBase.throwFatal(e.getMessage());
           try {
               AppBase.dumpMessage();
               AppBase.clear();
           } catch (IOException ioex) {
               ioex.printStackTrace();
           }
        }
    }

    private void jbInit() throws Exception {
        this.setTitle("Update Request");
        this.setPreferredSize(new Dimension(900,600));
        this.setComponent(udp);
    }

    /**
     * cleanup for super class
     */
    public void cleanup() {
        udp.cleanup();
    }
}
