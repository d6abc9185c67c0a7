package jp.ac.selvevia.ddbj.mst;

import java.awt.Frame;
import java.awt.TextComponent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides to communicate between FeatureElmManager class and
 * various type of dialog.
 * 
 */
public class FeatureElmGUI extends MSTGUI implements MSTGUIConfig, DialogConfig, MSTMessage{
	
	private FeatureElmManager manager;
	private FeatureElmFrame featElmFrame;
	/* Resource. */
	private Vector resource;
	

	/**
	 * Constructor.
	 * 
	 * @param manager
	 */
	public FeatureElmGUI(FeatureElmManager manager) {
		this.manager = null;
		this.featElmFrame = null;
		this.resource = null;
		this.manager = manager;	
	}

	
	/**
	 * Make FeatureElmFrame class.
	 * This frame view f this page.
	 * 
	 * @param feature
	 * @param location
	 * @param qualifier
	 */
	public void show(String feature, String location, Vector qualifier){
		// Any exception while building the frame is dropped. featElmFrame then keeps its earlier
		// value, which is null on the first call.
		try {
			this.featElmFrame = new FeatureElmFrame(manager);
			this.featElmFrame.setText(feature, location, qualifier);
			this.featElmFrame.setVisible(true);
		} catch (Exception e) {}	
	}

	
	/**
	 * Set listItems.
	 * 
	 * @param Listitems.
	 */
	public void setListItems(Vector listItems){
		this.featElmFrame.setListItems(listItems);
	}
	
	
	/**
	 * Return selected Index number.
	 * 
	 * @return Selected Index number.
	 */
	public int getSelectedIndex(){
		return this.featElmFrame.getSelectedIndex();
	}
	
	
	/**
	 * Return selected item.
	 * 
	 * @return Return selected item.
	 */
	public String getSelectedItem(){
		return this.featElmFrame.getSelectedItem();
	}
	
	 
	/**
	 * Repaint. 
	 */
	public void repaint(){
		this.featElmFrame.repaint();
	}
	
	
	/**
	 * Return this frame. 
	 */
	public Frame getFrame(){
		return this.featElmFrame;
	}
	

	/**
	 * Dispose this frame.
	 */
	public void dispose(){
		this.featElmFrame.dispose();
	}

	
	/**
	 * Relay to method named getSelectedTextComponent in FeatureElmFrame class.
	 * 
	 * @return Selected Textcomponent. 
	 */
	public TextComponent getSelectedTextComponent() {
		return this.featElmFrame.getSelectedTextComponent();
	}
	
	
	/**
	 * Return feature entry.
	 * 
	 * @return Feature entry.
	 */
	public String getFeature(){
		return this.featElmFrame.getText(true);
	}
	
	
	/**
	 * Return location entry.
	 * 
	 * @return Location entry.
	 */
	public String getLocation(){
		return this.featElmFrame.getText(false);
	}
	
	
	/**
	 * Set feature entry.
	 * 
	 * @param set entry.
	 */
	public void setFeature(String source){
		this.featElmFrame.setText(source, true);
	}
	
	
	/**
	 * Set location entry.
	 * 
	 * @param set entry.
	 */
	public void setLocation(String source){
		this.featElmFrame.setText(source, false);
	}
	
	
	/**
	 * Enquire if data is updated or not. 
	 * 
	 * @return Result.
	 */
	public boolean isModified(){
		return this.featElmFrame.isModified();
	}
	
	
	/**
	 * Change modification flag. 
	 */
	public void setModified(boolean flag){
		this.featElmFrame.setModified(flag);
	}
	

	/**
	 * Make some dialogs.
	 * (1) to submitter pop up dialog - "SubmitDialog"
	 * (2) error pop up dialog - "ErrorDialog"
	 * (3) to feature sub window dialog - "ListDialog" 
	 * (4) translation result dialog - "TranslatorDialog"
	 * 
	 * @param Dialog type.
	 * @param Dialog message.
	 * @return MSTDialog.
	 */
	public MSTDialog getDialog(String type, Object source) {
		
		// An unknown type returns null. ListDialog and TranslatorDialog return early; the other
		// types return d.
		MessageDialog d = null;
		ListDialog ld = null;
		TranslatorDialog td = null;
		if(type.equals("SubmitDialog")){
			d = new MessageDialog(this.manager, this.featElmFrame, "");
				d.setMessage((String)source);
				// "DialogSubmitUpdatingData" and "WindowClose" are handled in
				// FeatureElmManager.actionPerformed. The first submits and then closes the window;
				// the second closes it without submitting.
				d.setButton(this.manager, "Update", "DialogSubmitUpdatingData");	
				d.setButton(this.manager, "Close", "WindowClose");
		}else if(type.equals("ErrorDialog")){
			d = new MessageDialog(this.manager, this.featElmFrame, "Error");
				d.setMessage((String)source);
				d.setButton(this.manager, "OK", "DialogClose");
		}else if(type.equals("ListDialog")){
			ld = new ListDialog(this.manager, this.featElmFrame, "Features List Dialog");
				ld.setMessage((String)source);
				this.readResource();
				ld.setItem(this.resource);
			return ld;
		}else if(type.equals("TranslatorDialog")){
			td = new TranslatorDialog(this.manager, this.featElmFrame, "");
				td.dumpResult((TranslationResult)source);
			return td;
		}
		return d;
	}
	
	
	/**
	 * Read resources from file. 
	 */
	protected void readResource(){
		this.resource = new Vector();
		try{
			// Each line is tab-separated, and only its first token, the name, is used. An empty
			// line makes nextToken throw, which ends reading with the error dialog and leaves a
			// partial list.
			BufferedReader source = new BufferedReader(new FileReader(new File(FeatureElmGUI.RESOURCE_LOCATION)));
			for(String str = source.readLine(); str != null; str = source.readLine()){
				StringTokenizer tokenizer = new StringTokenizer(str, "\t");
				String name = tokenizer.nextToken();
				// DATE and DATATYPE are offered only when the parent entry's name is "COMMON".
				if(!name.equals("DATE") && !name.equals("DATATYPE")) this.resource.addElement(name);
				else{
					if(this.manager.parentManager.getElm().equals("COMMON")) this.resource.addElement(name);
				}
			}
			// The last name read is always dropped. An empty file makes this removeElementAt(-1),
			// which throws and leads to the error dialog.
			this.resource.removeElementAt(resource.size() - 1);
		}catch(Exception e){
			this.manager.dialogOpen(this, "ErrorDialog", "Error at reading Resource File(QualResource.list).");
		}
	}		

}
