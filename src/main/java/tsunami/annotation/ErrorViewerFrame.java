/*
 * Wraps an ErrorViewerPanel in an internal frame and forwards text and cleanup calls to it. When
 * the panel hides itself, the frame closes through closeFrame, so the panel's Close button also
 * closes the frame.
 */
package tsunami.annotation;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JOptionPane;

import tsunami.main.BaseInternalFrame;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

public class ErrorViewerFrame extends BaseInternalFrame
{
    protected ErrorViewerPanel panel = null;
    
    public ErrorViewerFrame(String aTitle)
    {
        super(aTitle,true,false,true,false,false);
        setCloseIsDispose(false);
        
        try
        {
            jbInit();
            panel = new ErrorViewerPanel();
            // componentHidden fires when the panel turns invisible, as its Close button does.
            // Without this listener the frame would stay open around a hidden panel.
            panel.addComponentListener(new ComponentAdapter() {
                public void componentHidden(ComponentEvent e) {
                    closeFrame();
                }
            });
            setComponent(panel);
        }
        catch(Exception ex)
        {
            // Construction errors are written to the shared log buffer, which is then dumped, and
            // shown in a dialog instead of being thrown.
            AppBase.addStackTrace(ex,ILevelInfo.LV_ERROR,"[annotation.ErrorViewerFrame.ErrorViewerFrame]"+AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            
            String[] msgArray = {"Unexpected error happened.","Please call developer!!"};
            JOptionPane.showMessageDialog(this,msgArray,"Error Message",JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(400, 400));
    }
    
    public void addErrText(String text) {
        panel.addErrText(text);
    }
    
    public void setErrText(String text) {
        panel.setErrText(text);
    }

    public void cleanup()
    {
        panel.cleanup();
    }
}
