/*
 * An internal frame that hosts a TpaAlignmentViewerPanel built from an entry and a TPA primary
 * set, and closes itself once that panel is hidden. checkStart and cleanup simply forward to the
 * panel, so they require the constructor to have created it.
 */
package tsunami.annotation;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

import tsunami.dblib.EntryElm;
import tsunami.dblib.TPAPrimarySet;
import tsunami.main.BaseInternalFrame;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public class TpaAlignmentViewerFrame extends BaseInternalFrame {
	private TpaAlignmentViewerPanel panel = null;
	
	
	public TpaAlignmentViewerFrame(String title,  EntryElm myElm,  TPAPrimarySet homoSet) {
		super(title,  true,  false, true, true, false);
		try {
			jbInit();
			
			panel = new TpaAlignmentViewerPanel(myElm,  homoSet);
			// Hiding the panel calls closeFrame on the enclosing frame instance.
			panel.addComponentListener(
				new ComponentAdapter() {
					public void componentHidden(ComponentEvent cevt) {
						TpaAlignmentViewerFrame.this.closeFrame();
					}
				}
				);

			setComponent(panel);
			
		} catch(Exception ex) { 
			// On failure, the stack trace is logged at error level with a class tag, the shared
			// buffer is dumped and an error box is shown. The frame is still created, without a
			// panel.
			AppBase.addStackTrace(ex,  ILevelInfo.LV_ERROR,
								  "[annotation.TpaAlignmentViewer."+
								  "TpaAlignmentViewerFrame]" + 
								  AppBase.lineSeparator() );
			AppBase.dumpSharedBuf();
			JOptionPane.showMessageDialog(this,  
										  new String[] { 
											  "Unexpected error happened.",
											  "Please call developer!!"
										  },  
										  "Error Message",  
										  JOptionPane.ERROR_MESSAGE );
		}
	}
	
	private void jbInit() throws Exception {
		// Sets a fixed starting size of 488x545 pixels.
		this.setSize(new Dimension(488, 545));		
	}
	
	public void checkStart() {
		panel.checkStart();
	}
	
	public void cleanup() {
		panel.cleanup();
	}
}
