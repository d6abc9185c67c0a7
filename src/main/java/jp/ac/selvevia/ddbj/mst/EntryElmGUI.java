/*
 * Wraps an EntryElmFrame for an EntryElmManager: show builds a new frame and fills it, and the
 * other methods pass straight through to that frame. show must be called first, because until then
 * the frame field is null. getDialog builds message or translator dialogs owned by the frame, with
 * buttons whose commands go back to the manager.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.TextComponent;
import java.util.Vector;

public class EntryElmGUI extends MSTGUI implements MSTGUIConfig, 
        DialogConfig, MSTMessage {
    
    private EntryElmManager manager = null;
    
    private EntryElmFrame entElmFrame = null;

    public EntryElmGUI(EntryElmManager manager1) {
        super();
        manager = manager1;
    }

    /**
     * Each call builds a new frame and points entElmFrame at it. In list mode only the list is
     * filled and name is ignored; otherwise both the name field and the list are set. Exceptions
     * are printed, not rethrown.
     */
    public void show(String name, Vector list, boolean listMode) {
        try {
            entElmFrame = new EntryElmFrame(manager, listMode);
            
            if(!listMode){
                entElmFrame.setText(name, list);
            } else {
                entElmFrame.setItem(list);
            }
        
            entElmFrame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListItems(Vector list){
        entElmFrame.setListItems(list);
    }

    public int getSelectedIndex(){
        return entElmFrame.getSelectedIndex();
    }
    
    public String getSelectedItem(){
        return entElmFrame.getSelectedItem();
    }

    public void repaint() {
        entElmFrame.repaint();
    }

    public EntryElmFrame getFrame() {
        return entElmFrame;
    }

    public void dispose() {
        entElmFrame.dispose();
    }

    public TextComponent getSelectedTextComponent() {
        return entElmFrame.getSelectedTextComponent();
    }

    public String getName() {
        return entElmFrame.getText();
    }

    public boolean isModified() {
        return entElmFrame.isModified();
    }

    public void setModified(boolean flag) {
        entElmFrame.setModified(flag);
    }

    /**
     * Returns null for any name other than the three handled here. For SUBMIT_DIALOG and
     * ERROR_DIALOG, caller_object must be the message String; for TRANSLATE_DIALOG it must be a
     * Vector of results.
     */
    public MSTDialog getDialog(String dialog_name, Object caller_object) {
        if (dialog_name.equals(SUBMIT_DIALOG)) {
            MessageDialog md = new MessageDialog(manager, entElmFrame, "");
            md.setMessage((String) caller_object);
            md.setButton(manager, "Update", "DialogSubmitUpdatingData");
            md.setButton(manager, "Close", "WindowClose");
            return md;
        } else if (dialog_name.equals(ERROR_DIALOG)) {
            MessageDialog md = new MessageDialog(manager, entElmFrame, "Error");
            md.setButton(manager, "OK", "DialogClose");
            md.setMessage((String) caller_object);
            return md;

        } else if (dialog_name.equals(TRANSLATE_DIALOG)) {
            MSTDialog dialog = new TranslatorDialog(manager, entElmFrame, "");
            ((TranslatorDialog)dialog).dumpResult((Vector)caller_object);
            return dialog;
        }
        return null;
    }

}
