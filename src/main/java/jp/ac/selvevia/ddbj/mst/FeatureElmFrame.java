package jp.ac.selvevia.ddbj.mst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextComponent;
import java.util.Vector;

/**
 * This class provides feature editor. 
 * This class includes two TextFieldPanels and one ListPanel. 
 */
public class FeatureElmFrame extends Frame implements MSTGUIConfig {
	
	/** WINDOW TITLE. */
	private static final String WINDOW_TITLE = "Feature Viewer";
	
	/** Featrue List */
	private ListPanel lp;
	/** Feature */
	private TextFieldPanel tfp;
	/** Location */
	private TextFieldPanel tfp2;

	
	/**
	 * Constructor.
	 * Make visual component.
	 * Setting size and layout.
	 * Add this frame to listeners. 
	 * Add buttons and menu to this frame.
	 * 
	 * @param Event Manager.
	 */
	public FeatureElmFrame(FeatureElmManager eManager){
		super(WINDOW_TITLE);
		this.setLocation(100, 100);
		this.setSize(400, 350);
		// The layout below is built for this fixed 400x350 size.
		this.setResizable(false);
		this.setMenuBar(new FeatureViewerMenuBar(eManager));
		this.setLayout(new BorderLayout());
		
		this.tfp = new TextFieldPanel(eManager, "Feature  : ");
		this.tfp.setBackground(Color.white);
		this.add("North", this.tfp);
		
		MSTPanel panel = new MSTPanel(new FlowLayout());
		// These command strings must match those dispatched in FeatureElmManager.actionPerformed.
		panel.add(new ButtonPanel(eManager, "  Update ", "SubmitUpdatingData"));
		panel.add(new ButtonPanel(eManager, "  Close  ", "ClosingAction"));
		panel.add(new ButtonPanel(eManager, "List Open", "LowerListOpen"));
		this.add("South", panel);
		
		MSTPanel panel2 = new MSTPanel();
		panel2.setBackground(Color.white);
		panel2.setLayout(new BorderLayout());
		// Unlike the feature field, this field is built without the event manager.
		this.tfp2 = new TextFieldPanel("Location : ");
		this.tfp2.setBackground(Color.white);
		panel2.add("North", this.tfp2);
		// The empty East and West panels keep the list off the frame edges.
		panel2.add("East", new MSTPanel());
		panel2.add("West", new MSTPanel());
		this.lp = new ListPanel(eManager, "Qualifier(s) :");
		panel2.add("Center", this.lp);
		this.add("Center", panel2);
		
		this.addWindowListener(eManager);
		this.addComponentListener(eManager);
	}
	
	
	/**
	 * Return selected TextField.
	 * 
	 * @return selected TextField.
	 */
	protected TextComponent getSelectedTextComponent() {
		// This returns null when neither text field has focus, for example when the list has
		// focus. Callers wrap its use in try and show an error.
		TextComponent source = null;
		if (this.tfp.isFocus()) source = this.tfp.getTextComponent();
		else if (this.tfp2.isFocus()) source = this.tfp2.getTextComponent();
		return source;
	}

	
	/**
	 * Enquire if data is updated or not. 
	 * 
	 * @return boolean flag.
	 */
	protected boolean isModified(){
		// A change in any one of the three components counts as modified.
		return this.tfp.isModified() || this.tfp2.isModified() || this.lp.isModified();
	}
	
	
	/**
	 * Change modification flag. 
	 */
	public void setModified(boolean flag){		
		this.tfp.setModified(flag);
		this.tfp2.setModified(flag);		
		this.lp.setModified(flag);
	}
	
	
	/**
	 * Set Feature and Location entries to this Class.
	 * 
	 * @param Feature data.
	 * @param Location data.
	 */
	protected void setText(String featureData, String locationData, Vector qualifierEntry){
		this.tfp.setText(featureData);
		this.tfp2.setText(locationData);
		this.lp.setItem(qualifierEntry);
		this.repaint();
	}
	
	
	/**
	 * Set Feature or Location selected with Flag.
	 * If the flag is true, 
	 * the set data becomes the Feature of this class.
	 * If the flag is false, 
	 * the set data becomes the Location of this class.
	 * 
	 * @param Data.
	 * @param Flag.
	 */
	protected void setText(String source, boolean flag){
		if(flag) this.tfp.setText(source);
		else this.tfp2.setText(source);
		this.repaint();
	}
	
	
	/**
	 * Get Feature or Location data selecting with flag.
	 * If the flag is true, 
	 * get Feature data from this method.
	 * If the flag is false, 
	 * get Location data from this method.
	 * 
	 * @param flag.
	 * @return This data.
	 */
	protected String getText(boolean flag){
		return flag ? this.tfp.getText() : this.tfp2.getText();
	}
	
	
	/**
	 * Set data into List.
	 * 
	 * @param Add data.
	 */
	protected void setItem(Vector source){
		this.lp.setItem(source);
		this.repaint();
	}
	
	
	/**
	 * Get data from List.
	 * 
	 * @param Index.
	 * @return Selected data on List.
	 */
	protected String getItem(int index){
		return this.lp.getItem(index);
	}
	
	
	/**
	 * Return all items of List.
	 * 
	 * @return Vector of List items.
	 */
	protected Vector getAllItems() {
		return this.lp.getAllItems();
	}
	
	
	/**
	 * Add List data to this Class.
	 * 
	 * @param Add data.
	 */
	protected void addItem(String source){
		this.lp.add(source);
		this.repaint();
	}
	
	
	/**
	 * Remove List data to this Class.
	 * 
	 * @param Remove Index.
	 */
	protected void delItem(int index){
		this.lp.remove(index);
		this.repaint();
	}
	
	
	/**
	 * Set data into List. 
	 * 
	 * @param Set data.
	 */
	protected void setListItems(Vector source){
		// Unlike setItem, this does not repaint.
		this.lp.setItem(source);
	}
	
	
	/**
	 * Return data of selected List Item. 
	 * 
	 * @return Selected data.
	 */
	protected String getSelectedItem(){
		return this.lp.getSelectedItem();
	}
	
	
	/**
	 * Return data of selected List Index. 
	 * 
	 * @return Selected index.
	 */
	protected int getSelectedIndex(){
		return this.lp.getSelectedIndex();
	}
	
	
	/**
	 * Set data to be selected.
	 * 
	 * @param Set data.
	 * @param Set index.
	 */
	protected void replaceItem(String source, int index){
		this.lp.replaceItem(source, index);
		this.repaint();
	}

}
