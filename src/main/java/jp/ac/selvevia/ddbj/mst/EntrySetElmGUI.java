/*
 * Presents the entry-set window for an EntrySetElmManager and builds the dialogs that window
 * raises. show() creates the EntrySetFrame, and the list, selection, repaint and dispose methods
 * then forward to that one frame, so they rely on show() having run first. getDialog maps a type
 * string to a dialog parented on that frame, and each of the dialog's buttons carries a command
 * string handed to the manager.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Frame;
import java.util.Vector;

 //
 // GUI class for each <EntrySet> element

public class EntrySetElmGUI extends MSTGUI implements MSTGUIConfig, DialogConfig, MSTMessage{

    /**
     * Passed to every frame and dialog built here; it receives their button commands.
     */
    private EntrySetElmManager manager = null;
    /**
     * Stays null until show() builds it, and every later delegating call dereferences it.
     */
    private EntrySetFrame  entSetFrame = null;


    public EntrySetElmGUI(EntrySetElmManager manager){
	this.manager = manager;
    }
    
    /**
     * A new frame is built on each call, replacing any earlier reference. If construction or
     * display throws, the exception is dropped and showing is left as it was.
     */
    public void show(){
	try{
	    entSetFrame = new EntrySetFrame(manager);
	    entSetFrame.setVisible(true);
	    showing = true;

	}catch(Exception e){
	}
    }

    public void repaint(){

	entSetFrame.repaint();
    }

    public Frame getFrame(){

	return entSetFrame;
    }
    
    /**
     * Releases the frame's window resources and clears showing, but the field still holds the
     * disposed frame.
     */
    public void dispose(){
	entSetFrame.dispose();
	showing = false;
    }

    public boolean isShowing(){
	return showing;
    }

    public void setListItems(Vector items){
	entSetFrame.setListItems(items);
    }

    /**
     * Overload that passes only the index to select next, leaving the item data to the frame.
     */
    public void setListItems(int next_selected_index){
	entSetFrame.setListItems(next_selected_index);
    }

    public int getSelectedIndex(){

	return entSetFrame.getSelectedIndex();
    }

    public String getSelectedItem(){
	return entSetFrame.getSelectedItem();
    }

    /**
     * Each recognised type gets a MessageDialog with its own title. The message is cast to String,
     * so any other object type throws ClassCastException. An unknown type yields null, so callers
     * must check the result.
     */
    public MSTDialog getDialog(String type, Object message){
	MessageDialog dialog;

	if(type.equals("CommonDialog")){
	    dialog = new MessageDialog(manager,entSetFrame, "Common information");
	    dialog.setMessage((String)message);
	    // The third setButton argument is the command the manager receives when that button is
	    // pressed. Cancel here sends WindowClose, while the other dialogs send DialogClose.
	    dialog.setButton(manager, "Pick Up","CommonPickUp");
	    dialog.setButton(manager, "Cancel" ,"WindowClose");
	    
	    return dialog;
	}
	
	else if(type.equals("ErrorDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Message Dialog");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"OK","DialogClose");

	    return dialog;
	}
	else if(type.equals("QuitDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "System Quit");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"Exit","SystemExit");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("MSTSaveAsDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Save As...");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"Annotation","SaveAsEachFileAnn");
	    dialog.setButton(manager,"Sequence", "SaveAsEachFileSeq");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("ClearActionDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Data Type Selection");
	    dialog.setMessage((String)message);
	    // The clear, new, delete, copy and paste dialogs share one title and offer Annotation,
	    // Sequence or Both Data, differing only in their command suffixes Ann, Seq and Both.
	    dialog.setButton(manager,"Annotation","ClearButtonPushedAnn");
	    dialog.setButton(manager,"Sequence" ,"ClearButtonPushedSeq");
	    dialog.setButton(manager,"Both Data","ClearButtonPushedBoth");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("ListNewActionDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Data Type Selection");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"Annotation","NewListItemAddAnn");
	    dialog.setButton(manager,"Sequence","NewListItemAddSeq");
	    dialog.setButton(manager,"Both Data","NewListItemAddBoth");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("ListDeleteActionDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Data Type Selection");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"Annotation","DeleteListItemAnn");
	    dialog.setButton(manager,"Sequence","DeleteListItemSeq");
	    dialog.setButton(manager,"Both Data","DeleteListItemBoth");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("ListCopyActionDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Data Type Selection");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"Annotation","CopyListItemAnn");
	    dialog.setButton(manager,"Sequence","CopyListItemSeq");
	    dialog.setButton(manager,"Both Data","CopyListItemBoth");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("ListPasteActionDialog")){
	    dialog = new MessageDialog(manager, entSetFrame, "Data Type Selection");
	    dialog.setMessage((String)message);
	    dialog.setButton(manager,"Annotation","PasteListItemAnn");
	    dialog.setButton(manager,"Sequence","PasteListItemSeq");
	    dialog.setButton(manager,"Both Data","PasteListItemBoth");
	    dialog.setButton(manager,"Cancel","DialogClose");

	    return dialog;
	}
	else if(type.equals("ParserDialog")){
	    // Parser output uses a ParserDialog with an empty title, and the message text goes to
	    // dumpResult rather than setMessage.
	    ParserDialog pdialog = new ParserDialog(manager, entSetFrame,"");
	    pdialog.dumpResult((String)message);

	    return pdialog;
	}

	else return null;

	
    }

}
