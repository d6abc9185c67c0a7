/*
 * Builds a fixed-size window for viewing and editing one entry, with a name field at the top, a
 * list of feature lines in the centre, and Update, Close and List Open buttons below. Button,
 * window and component events all go to the given EntryElmManager, which holds the behaviour; the
 * frame only stores and reports field contents. Together, the modified flags of the name field and
 * the list tell whether the user has changed anything.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextComponent;
import java.util.Vector;

public class EntryElmFrame extends Frame implements MSTGUIConfig {
    private static final String WINDOW_TITLE = "Entry Viewer";

    private ListPanel lp;
    private TextFieldPanel tfp;

    
    /**
     * listMode is only handed to the TextFieldPanel; the frame itself does not branch on it.
     */
    public EntryElmFrame(EntryElmManager eem, boolean listMode) {
        super(WINDOW_TITLE);

        this.setLocation(75, 75);
        this.setSize(400, 350);
        this.setResizable(false);

        this.setMenuBar(new EntryViewerMenuBar(eem));

        this.setLayout(new BorderLayout());

        tfp = new TextFieldPanel("Entry Name : ", listMode);
        tfp.setBackground(Color.white);
        this.add("North", tfp);

        this.add("East", new MSTPanel());
        this.add("West", new MSTPanel());

        // Each ButtonPanel sends its action command string, such as "SubmitUpdatingData", to the
        // manager, so these strings must match the commands the manager handles.
        MSTPanel p = new MSTPanel(new FlowLayout());
        p.add(new ButtonPanel(eem, "  Update ", "SubmitUpdatingData"));
        p.add(new ButtonPanel(eem, "  Close  ", "ClosingAction"));
        p.add(new ButtonPanel(eem, "List Open", "LowerListOpen"));
        this.add("South", p);

        lp = new ListPanel(eem, "Feature(s) :");
        this.add("Center", lp);

        // The manager receives window events such as closing, and component events such as moves
        // and resizes, in addition to the button actions.
        this.addWindowListener(eem);
        this.addComponentListener(eem);
    }

    public EntryElmFrame(EntryElmManager eem) {
        this(eem, false);
    }

    /**
     * Sets the name and replaces the whole list, then repaints so the new contents show at once.
     */
    protected void setText(String name,Vector list) {
        tfp.setText(name);
        lp.setItem(list);
        repaint();
    }
    
    protected void setText(String name) {
        tfp.setText(name);
    }

    /**
     * Returns null unless the name field has focus, so callers must check the result before
     * editing text through it.
     */
    protected TextComponent getSelectedTextComponent() {
        TextComponent tc = null;
        if (tfp.isFocus()) {
            tc = tfp.getTextComponent();
        }
        return tc;
    }

    protected String getText() {
        return tfp.getText();
    }
    
    protected void setItem(Vector items){
        lp.setItem(items);
    }
    
    protected String getItem(int index){
        return lp.getItem(index);
    }

    protected Vector getAllItems(){
        return lp.getAllItems();
    }
    
    protected void addItem(String item){
        lp.add(item);
    }
    
    protected void delItem(int index){
        lp.remove(index);
    }
    
    protected void setListItems(Vector items){
        lp.setItem(items);
    }
        
    protected String getSelectedItem() {
        return  lp.getSelectedItem();
    }

    protected int getSelectedIndex() {
        return lp.getSelectedIndex();
    }

    protected void replaceItem(String item, int index) {
        lp.replaceItem(item, index);
        repaint();
    }

    /**
     * True if either the name field or the list reports a change; setModified sets or clears both
     * flags together.
     */
    protected boolean isModified(){
        return (tfp.isModified() || lp.isModified());
    }

    public void setModified(boolean mod) {
        tfp.setModified(mod);
        lp.setModified(mod);
    }

    public void setEditable(boolean flag) {
        tfp.setEditable(flag);
    }
}
