/*
 * Wraps SeqElmFrame for SeqElmManager. show builds a new frame and loads an entry into it, and
 * most other methods forward to that frame. getDialog builds the message dialogs the manager
 * requests by type name. The forwarding methods need show to have built the frame first.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.Frame;
import java.awt.TextComponent;

public class SeqElmGUI extends MSTGUI implements DialogConfig, MSTGUIConfig {

  SeqElmManager manager;
  SeqElmFrame seqElmFrame;

  public SeqElmGUI(SeqElmManager manager) {
    this.manager = manager;
  }

  public void show(SeqElm seq) {
    // Any exception while building or filling the frame is swallowed, so a failed show leaves no
    // window and gives no error message.
    try {
      seqElmFrame = new SeqElmFrame(manager);
      seqElmFrame.setText(seq);
      seqElmFrame.setVisible(true);
    } catch (Exception e) {}
  }

  public void repaint() {
    seqElmFrame.repaint();
  }

  public Frame getFrame() {
    return seqElmFrame;
  }

  public void dispose() {
    seqElmFrame.dispose();
  }

// Editor panel specific methods -----------------------------------------------

  public TextComponent getSelectedTextComponent() {
    return seqElmFrame.getSelectedTextComponent();
  }

  public String getName() {
    return seqElmFrame.getName();
  }

  public String getSeq() {
    return seqElmFrame.getSeq();
  }

// Modification check method specific methods -----------------------------------

  public boolean isModified() {
    return seqElmFrame.isModified();
  }
  
  public void setModified(boolean bool) {
    seqElmFrame.setModified(bool);
  }
  
  public void setTitle(String title) {
    seqElmFrame.setTitle(title);
  }

// MSTGUI implements --------------------------------------------------

  public MSTDialog getDialog(String type, Object o) {

    if (type.equals("SubmitDialog")) {
      // In the confirmation dialog, Update sends DialogSubmitUpdatingData and Close sends
      // WindowClose back to the manager, which either saves and closes or discards the edits and
      // closes.
      MessageDialog messageDialog
          = new MessageDialog(manager, seqElmFrame, "");
      messageDialog.setMessage((String)o);
      messageDialog.setButton(manager, "Update", "DialogSubmitUpdatingData");
      messageDialog.setButton(manager, "Close", "WindowClose");
      return messageDialog;
    }

    if (type.equals("ErrorDialog")) {
      MessageDialog messageDialog
          = new MessageDialog(manager, seqElmFrame, "Error");
      // The single OK button sends DialogClose, which only closes this dialog.
      messageDialog.setButton(manager, "OK", "DialogClose");
      messageDialog.setMessage((String)o);
      return messageDialog;
    }
    
    // Any other type name gets no dialog.
    return null;
  }
}
