package jp.ac.selvevia.ddbj.mst;

import ddbj.utilJDK1_1.loc.LocDescription;

import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import tsunami.util.excel.data.ExcelFasta;

/**
 * This class provides the storage class, management of class and the information
 * between feature entry and location entry.  
 */
public class FeatureElmManager extends MSTManager2 implements MSTGUIConfig, DialogConfig, MSTMessage, TranslationError{
	
	EntryElmManager parentManager;
	FeatureElm featureElm;
	FeatureElmGUI featElmGUI;
	Vector qualElmManSet;
	
	
	/**
	 * Constructor.
	 * 
	 * @param parent class.
	 */
	public FeatureElmManager(EntryElmManager eManager){
		this.parentManager = eManager;
		this.featureElm = new FeatureElm();
		this.featElmGUI = null;
		this.qualElmManSet = new Vector();
		showing = false;
	}
	
	
	/**
	 * Constructor.
	 * (Default) 
	 * Initialize qualElmManset, featureElm.
	 */
	public FeatureElmManager(){
		this.parentManager = null;
		this.featureElm = new FeatureElm();
		this.featElmGUI = null;
		this.qualElmManSet = new Vector();
		showing = false;
	}
	
	
	/**
	 * Constructor.
	 * Instantiate class. 
	 *  
	 * @param source parent class.
	 * @param source FeatureElmManager class to copy. 
	 */
	public FeatureElmManager(EntryElmManager eManager, FeatureElmManager source){
		// This reuses the one-argument constructor for the parent and flags, then replaces the
		// FeatureElm with a copy.
		this(eManager);
		this.featureElm = new FeatureElm(source.featureElm);
		this.qualElmManSet = new Vector();
		this.featElmGUI = null;
		/* create QualifierElmManager and add to Vector class. */
		for(int i = 0; i < source.qualElmManSet.size(); i++){
			// Each qualifier is copied with this manager as its parent, so the copies do not share
			// state with the source.
			this.qualElmManSet.addElement(new QualifierElmManager(this, (QualifierElmManager)source.qualElmManSet.elementAt(i)));
		}
		this.showing = false;
	}
	
	
	/**
	 * Open a FeatureElmFrame class.
	 */
	protected void show(){
		// Each call builds a new GUI. updateList, submit and actionPerformed rely on this having
		// run.
		this.featElmGUI = new FeatureElmGUI(this);

		Vector buff = new Vector();
		for(int i = 0; i < this.qualElmManSet.size(); i++){
			buff.addElement(((QualifierElmManager)this.qualElmManSet.elementAt(i)).getListData());
		}
		this.featElmGUI.show(this.featureElm.getFeature(), this.featureElm.getLocation(), buff);
		
		this.showing = true;
	}
	
	
	/**
	 * Close a FeatureElmFrame class, and destroy instances.
	 */
	protected void close(){
		// Qualifier windows are closed before this window. dispose runs only if show ran and close
		// has not run since.
		for(int i = 0; i < this.qualElmManSet.size(); i++){
			((QualifierElmManager)this.qualElmManSet.elementAt(i)).close();
		}
		if(this.showing) this.featElmGUI.dispose();
		this.dialog = null;
		this.showing = false;
	}
	
	
	/**
	 * Update FeatureElmFrame list.
	 */
	protected void updateList(){
		Vector buff = new Vector();
		for(int i = 0; i < this.qualElmManSet.size(); i++){
			buff.addElement(((QualifierElmManager)this.qualElmManSet.elementAt(i)).getListData());
		}
		this.featElmGUI.setListItems(buff);
	}
	
	
	/**
	 * Set parent class.
	 * 
	 * @param Set data.
	 */
	protected void setParent(MSTManager source){
		// The cast throws ClassCastException unless the source is an EntryElmManager. Qualifiers
		// are re-pointed at this manager.
		this.parentManager = (EntryElmManager)source;
		for(int i = 0; i < this.qualElmManSet.size(); i++){
			((QualifierElmManager)this.qualElmManSet.elementAt(i)).setParent(this);
		}
	}
	
	
	/**
	 * Set Feature and Location from FeatureElmFrame.
	 * 
	 * @param Set Data.
	 * @param Flag.
	 */
	protected void setElm(String source, boolean flag){
		this.featureElm.setElm(source, flag);
	}
	
	
	/**
	 * Set Feature and Location from Entry.
	 * 
	 * @param Set Data.
	 */
	protected void setElm(String source){
		this.featureElm.setElm(source);
	}
	
	
	/**
	 * Set Feature and Location from MainTable.
	 * QualifierElmManager with create and set
	 * by the data from the MainTable. 
	 * 
	 * @param Set Data from MainTable.
	 */
	protected void setElm(Vector source){
		// Every row with a feature overwrites the FeatureElm, so the last such row wins. Every row
		// with a qualifier is appended, so calling this twice duplicates qualifiers.
		QualifierElmManager buff = null;
		String str = null;
		for(int i = 0; i < source.size(); i++){
			str = (String)source.elementAt(i);
			if(MSTTableRow.getFeature(str) != null) this.featureElm.setElm(str);
			if(MSTTableRow.getQualifier(str) != null){
				buff = new QualifierElmManager(this); 
				buff.setElm(str);
				this.qualElmManSet.addElement(buff);
			}
		}
	}
	
	
	/**
	 * Get Feature data and Location data formated for FeatureListPanel.
	 *
	 * @return date for FeatureListPanel.
	 */
	protected String getListData(){
		return this.featureElm.getListData();
	}

	
	/**
	 * Get Feature data.
	 *
	 * @return date.
	 */
	protected String getFeature(){
		return this.featureElm.getFeature();
	}
	
	
	/**
	 * Set data, Feature data and Location data into 
	 * FeatureListPanel, set feature content data.
	 */	
	protected void submit(){
		// Qualifiers submit first. The feature and location are read back only while the window is
		// open.
		for(int i = 0; i < this.qualElmManSet.size(); i++){
			((QualifierElmManager)this.qualElmManSet.elementAt(i)).submit();
		}
		
		if(this.showing && this.featElmGUI != null){
			this.featureElm.setFeature(this.featElmGUI.getFeature());
			this.featureElm.setLocation(this.featElmGUI.getLocation());
			if(this.parentManager != null) this.parentManager.updateList();
			this.featElmGUI.setModified(false);
		}
	}
	
	
	/**
	 * Comparison functions. 
	 * 
	 * @param Compare data.
	 * @return Result of comparison.
	 */
	protected boolean equals(FeatureElmManager source){
		// Every qualifier of source must be found in this and every qualifier of this in source,
		// so a.equals(b) is the same as b.equals(a).
		boolean bln = this.featureElm.equals(source.featureElm);
		if(source.qualElmManSet.size() != 0){
			for(int i = 0; i < source.qualElmManSet.size() && bln; i++){
				bln = this.indexOf((QualifierElmManager)source.qualElmManSet.elementAt(i)) != -1;
			}
		}
		for(int i = 0; i < this.qualElmManSet.size() && bln; i++){
			bln = source.indexOf((QualifierElmManager)this.qualElmManSet.elementAt(i)) != -1;
		}
		return bln;
	}
	
	
	/**
	 * Return index number of Qualifier entry. 
	 * 
	 * @return index number of Qualifier entry.
	 */
	protected int indexOf(QualifierElmManager source){
		// The loop does not stop at a match, so this returns the last matching index. It returns
		// -1 when there is none.
		int index = -1;
		for(int i = 0; i < this.qualElmManSet.size(); i++){
			if(((QualifierElmManager)this.qualElmManSet.elementAt(i)).equals(source))
			index = i;
		}
		return index;		
	}
	
	
	/**
	 * Return FeatureElmManager class as Vector for Table.
	 * 
	 * @return This class as Vector for Table.
	 */
	protected Vector write(){
		// Feature and location are written into the first qualifier's row only. Later rows carry
		// just their qualifier. With no qualifiers, one initialized row holds the feature and
		// location.
		Vector feature = new Vector();
		if(this.qualElmManSet.size() > 0){
			feature.addElement(MSTTableRow.setLocation(MSTTableRow.setFeature(((QualifierElmManager)this.qualElmManSet.elementAt(0)).write(), this.featureElm.getFeature()), this.featureElm.getLocation()));
			for(int i = 1; i < this.qualElmManSet.size(); i++){
				feature.addElement(((QualifierElmManager)this.qualElmManSet.elementAt(i)).write());
			}
		}else{
			feature.addElement(MSTTableRow.setLocation(MSTTableRow.setFeature(MSTTableRow.initialize(), this.featureElm.getFeature()), this.featureElm.getLocation()));
		}
		return feature;
	}
	
	
	/**
	 * Get ExcelFasta class from top of parent class.
	 */
	protected ExcelFasta getSequence(){
		return this.parentManager.getSequence();
	}
	
	
	/**
	 * Get Entryname from parent class. 
	 */
	protected String getEntryname(){
		return this.parentManager.getElm();
	}
	
	
	/**
	 * Don't need this function. =void=
	 * 
	 * @param -
	 * @return -
	 */
	public void componentResized(ComponentEvent e) {
	}

	
	/**
	 * Define FeatureElmManager behavior.
	 */
	public void actionPerformed(ActionEvent ae) {
		String event = ae.getActionCommand();
		// This is read before dispatching, so every command needs show() to have run first.
		int index = this.featElmGUI.getSelectedIndex();
		
		if(event.equals("SubmitUpdatingData")){
			try{
				this.submit();
			}catch(Exception e){
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "Data updating Error");
			}
		}else if(event.equals("DialogSubmitUpdatingData")){
			// The dialog is closed before submitting. The window is closed even if submit failed.
			this.dialogClose();
			try{
				this.submit();
			}catch(Exception e){
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "Data updating Error");
			}
			this.close();
		}else if(event.equals("ClearButtonPushed")){
			// The old qualifier managers are replaced without calling their close().
			this.qualElmManSet = new Vector();
			this.updateList();
		}else if(event.equals("ClosingAction")){
			if(!this.featElmGUI.isModified()) this.close(); 
			else this.dialogOpen(this.featElmGUI, "SubmitDialog", "Would you update this data ?");
		}else if(event.equals("DialogClose")){
			this.dialogClose();
		}else if(event.equals("WindowClose")){
			this.dialogClose();
			this.close();
		}else if(event.equals("NewListItemAdd")){
			/* Create new empty qualifier data. */
			QualifierElmManager newQualifier = new QualifierElmManager(this);		
			// This is a placeholder tab-separated row for setElm to parse, with an empty
			// qualifier.
			newQualifier.setElm("entry\tfeature\t\tqualifier\t");
			this.qualElmManSet.addElement(newQualifier);
			// submit stores the current feature and location fields before the new qualifier
			// window opens.
			this.submit();
			this.updateList();
			newQualifier.show();
		}else if(event.equals("DeleteListItem")){
			if(isExistSelectedList(this.qualElmManSet, index)){
				this.deleteSelectedList(this.qualElmManSet, index);
				this.updateList();
			}else{
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "No data in this list.");
			}
		}else if(event.equals("CopyListItem")){
			if(isExistSelectedList(this.qualElmManSet, index)){
				CopyPasteManager.set(this.qualElmManSet.elementAt(index), "QualifierElmManager");
			}else{
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "No data in this list.");
			}
		}else if(event.equals("PasteListItem")){
			Object source = CopyPasteManager.get("QualifierElmManager");
			if(source != null){
				// The pasted object is copied, so the stored clipboard object is never inserted
				// itself and can be pasted again.
				QualifierElmManager newQual = new QualifierElmManager(this, (QualifierElmManager)source);
				newQual.setParent(this);
				// index + 1 inserts the copy right after the selected row.
				this.pasteSelectedList(this.qualElmManSet, newQual, index + 1);
				this.updateList();
			}else{
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "No data in this list.");
			}
		}else if(event.equals("LowerListOpen")){
			this.openViewer(index);
		}else if(event.equals("ListDialogClose")){
			// The selection is read before the dialog is closed.
			String buff = ((ListDialog)this.dialog).getSelectedItem();
			this.dialogClose();
			if(buff != null){
				this.featElmGUI.setFeature(buff);
			}else{
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "No data in this list.");
			}
		}else if(event.equals("AminoAcidTranslation")){
			// Only a feature named exactly "CDS" is translated. A null feature, as after clear(),
			// throws here.
			if(this.featureElm.getFeature().equals("CDS")){
				TranslationResult result = this.translation();
				if(result != null){
					this.dialogOpen(this.featElmGUI, "TranslatorDialog", result);	
				}	
			}else{
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "Impossible to translate. (This feature is NOT \"CDS\" feature.)");
			}
		}else if(event.equals("CutText")){
			try{
				new MSTDataTransfer(this.featElmGUI.getSelectedTextComponent()).cutSelectedText();
			}catch(Exception e){
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "Data editing error.");
			}
		}else if(event.equals("CopyText")){
			try{
				new MSTDataTransfer(this.featElmGUI.getSelectedTextComponent()).copySelectedText();
			}catch(Exception e){
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "Data editing error.");
			}
		}else if(event.equals("PasteText")){
			try{
				new MSTDataTransfer(this.featElmGUI.getSelectedTextComponent()).pasteSelectedText();
			}catch(Exception e){
				this.dialogOpen(this.featElmGUI, "ErrorDialog", "Data editing error.");
			}
		}else{
			this.dialogOpen(this.featElmGUI, "ErrorDialog", "Unknown event. Impossible to deal with it.");
		}
	}
	
	
	/**
	 * Executing Amino Acid Translation.
	 * Searching pseudo qualifier and if did not finds it,
	 * executing Amino Acid Translation. 
	 */
	protected TranslationResult translation() {
		ExcelFasta seq = null;
		TranslationResult result = new TranslationResult();
		int i = 0;
		// The scan stops at the first qualifier for which equals("pseudo") or
		// equals("pseudogene") returns non-null. Reaching the end means translation is attempted.
		while(i < this.qualElmManSet.size() &&
			 (((QualifierElmManager)this.qualElmManSet.elementAt(i)).equals("pseudo") == null && 
			  ((QualifierElmManager)this.qualElmManSet.elementAt(i)).equals("pseudogene") == null)){
			i++;
		}
		if(i >= this.qualElmManSet.size()){
			try{
				seq = this.getSequence();
				// Failures are reported in the result rather than thrown, and any exception
				// becomes an error message.
				if(seq == null || seq.size() <= 0) result.setError("[ERROR] Sequence NOT found. Please load sequence data.");
				else{
					LocDescription ld = LocDescription.parseDescriptionAll(this.featureElm.getLocation());
					if(ld != null){
						result = Translator.translation(this.getEntryname(), seq, ld, this.qualElmManSet);
					}else{
						result.setError("[ERROR] Location is illegal expression ["+this.featureElm.getLocation()+"].");
					}
				}
			}catch(Exception e){
				result.setError("[ERROR] "+e.toString()+" Impossible to execute translation menu.");
			}
		}else{
			result.setError("[WARNING] It contains 'pseudo' qualifier, so not execute translation.");
		}
 		// Every result, including error results, carries the feature's location.
 		result.setLocation(this.featureElm.getLocation());
 		return result;
	}
	
	
	/**
	 * Open qualifier and reference viewer. 
	 * 
	 * @param index number. (want to open)
	 */
	protected void openViewer(int index){
		QualifierElmManager source = null;
		if(this.isExistSelectedList(this.qualElmManSet, index)){
			source = (QualifierElmManager)this.qualElmManSet.elementAt(index);
			// A qualifier window already open is left as is. Otherwise the current fields are
			// submitted before it opens.
			if(!source.isShowing()){		
				this.submit();
				source.show();
			}
		}else{
			this.dialogOpen(this.featElmGUI, "ErrorDialog", "No data in this list.");
		}
	}
	

	/**
	 * If double-clicked on the TextField, open the feature list dialog,
	 * and if double-clicked on the List, open viewer.
	 */
	public void mouseClicked(MouseEvent me) {
		Object source = me.getSource();
		// Only double clicks act here. A text field opens the feature list dialog, and the list
		// opens the selected qualifier.
		if(me.getClickCount() > 1){
			if(source instanceof TextField){
				this.dialogOpen(this.featElmGUI, "ListDialog", "Select in this list");
			}
			if(source instanceof List){
				this.openViewer(this.featElmGUI.getSelectedIndex());
			}		
		}
	}
	
	
	/**
	 * Check that is there any modification and ask to update it. 
	 * 
	 * @param we
	 * @return -
	 */
	public void windowClosing(WindowEvent we) {
		// This behaves like the "ClosingAction" command: it closes directly only when nothing was
		// modified.
		if(!this.featElmGUI.isModified()) this.close(); 
		else this.dialogOpen(this.featElmGUI, "SubmitDialog", "Would you update this data ?");
	}
}
