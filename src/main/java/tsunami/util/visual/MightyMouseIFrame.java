/*
 * Abstract internal frame whose direct content components work only while the frame is active. On
 * activation the frame enables them, sets tooltips from helpdb, registers itself as their listener
 * and calls activate(). On deactivation it reverses each step and calls deactivate(). Mouse
 * listening is passed to an optional MouseManipulator, set by setMouseManipulator. Child frames
 * added with addChild are disposed together with this frame.
 */
package tsunami.util.visual;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public abstract class MightyMouseIFrame extends JInternalFrame 
    implements MouseInformable, ActionListener, ItemListener{
    
    private MouseManipulator mouse=null;
    protected JTextField telop;
    
    /**
     * Tooltip text for each component, keyed by the component itself; filled by addHelp.
     */
    protected Hashtable helpdb;
    protected Vector children;
    
    InternalFrameAdapter framer=new InternalFrameAdapter(){ 
            public void internalFrameClosing(InternalFrameEvent e){
            }
            
            // Only direct children of the content pane are handled; nested components are not.
            // Listeners are added here and removed on deactivation, so each activation leaves
            // exactly one registration.
            public void internalFrameActivated(InternalFrameEvent e){
                Component[] c=getContentPane().getComponents();  

                for(int i=0; i<c.length; i++){
                    // Components with no help entry get a null tooltip, which removes any earlier
                    // one.
                    if(c[i] instanceof JComponent){
                        ((JComponent)c[i]).setEnabled(true);
                        ((JComponent)c[i]).setToolTipText((String)helpdb.get(c[i]));
                    }
  
                    // JCheckBox is tested before AbstractButton because it is a subclass; it must
                    // get the item listener, not the action listener.
                    if(c[i] instanceof JCheckBox){
                        ((JCheckBox)c[i]).addItemListener(MightyMouseIFrame.this);                        
                    }else if(c[i] instanceof AbstractButton){
                        ((AbstractButton)c[i]).addActionListener(MightyMouseIFrame.this);
                    }else if(c[i] instanceof JComboBox){
                        ((JComboBox)c[i]).addActionListener(MightyMouseIFrame.this);
                    }
                }
                
                enlisten(MightyMouseIFrame.this);
                activate();
            }
            
            public void internalFrameDeactivated(InternalFrameEvent e){
                Component[] c=getContentPane().getComponents();
      
                for(int i=0; i<c.length; i++){
                    if(c[i] instanceof JComponent){
                        ((JComponent)c[i]).setEnabled(false);
                        ((JComponent)c[i]).setToolTipText(null);
                    }
                    if(c[i] instanceof JCheckBox){
                        ((JCheckBox)c[i]).removeItemListener(MightyMouseIFrame.this);
                    }else if(c[i] instanceof AbstractButton){
                        ((AbstractButton)c[i]).removeActionListener(MightyMouseIFrame.this);
                    }else if(c[i] instanceof JComboBox){
                        ((JComboBox)c[i]).removeActionListener(MightyMouseIFrame.this);
                    }
                }
                
                delisten(MightyMouseIFrame.this);
                deactivate();
            }
        };
    
    
    protected abstract void activate();
    protected abstract void deactivate();

    public void actionPerformed(ActionEvent e){}
    public void itemStateChanged(ItemEvent e){}      

    /**
     * Disposal runs later on the event thread: children first, then JInternalFrame's own dispose,
     * reached through MightyMouseIFrame.super so this override is not called again.
     */
    public void dispose(){
        SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    for(int i=0; i<children.size(); i++){
                        ((JInternalFrame)children.elementAt(i)).dispose();
                    }
                    MightyMouseIFrame.super.dispose();
                }
            });
    }
    
    public String mouseInfo(Object obj, Point p){
        return "";
    }
    
    /**
     * Default hit test: nothing is under the pointer, so the cursor is reset and null returned.
     */
    public Object mouseLocate(Point p){
        getContentPane().setCursor(Cursor.getDefaultCursor());
        return null;
    }
    
    public void addHelp(JComponent comp, String l){
        helpdb.put(comp, l);
    }
    
    /**
     * Does nothing until setMouseManipulator has been called.
     */
    public void enlisten(Component comp){
        if(mouse!=null) mouse.enlisten(comp);
    }

    public void delisten(Component comp){
        if(mouse!=null) mouse.delisten(comp);
    }
    
    public void setMouseManipulator(JTextField alt){
        mouse=new MouseManipulator(null, alt);
    }
    
    public MightyMouseIFrame(String title){
        // The frame can be resized, closed, maximized and iconified. helpdb and children are
        // created before the listener is added, because its callbacks use them.
        super(title, true, true, true, true);
        helpdb= new Hashtable();
        children = new Vector();
        addInternalFrameListener(framer);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * telop is never set here; a subclass must assign it, or status text is dropped.
     */
    public void showStatus(String st){
        if(telop!=null) telop.setText(st);
    }
    
    public void addChild(JInternalFrame iframe){
        children.addElement(iframe);
    }

}
