/*
 * Manages one sequence entry by keeping a SeqElm model and opening a SeqElmGUI window on it when
 * show is called. Entries can be loaded from a vector made of a header line followed by sequence
 * lines, or from a name and a sequence string. write returns the entry's text lines. submit reads
 * the window's name and sequence back, rebuilds the sequence, refreshes the parent list and resets
 * the title and modified state. actionPerformed and windowClosing route the menu, button, dialog
 * and close-box commands into submit, close and the two message dialogs.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class SeqElmManager extends MSTManager 
 implements MSTGUIConfig, MSTMessage, DialogConfig {

  EntrySetElmManager parentManager;
  /**
   * The model is created when the field is initialised, so every constructor starts with an empty
   * entry.
   */
  SeqElm seqElm = new SeqElm();
  SeqElmGUI seqElmGUI = null;
  
  public SeqElmManager() {
    parentManager = null;
  }
  
  public SeqElmManager(EntrySetElmManager parent) {
    parentManager = parent;
  }

  public SeqElmManager(EntrySetElmManager parent, SeqElmManager sem) {
    this(parent);
    // Copies the other manager's entry through SeqElm's copy constructor; the window is not
    // shared, so the copy starts closed.
    seqElm = new SeqElm(sem.seqElm);
    seqElmGUI = null;
  }
  
  // MSTManager implements ------------------------------------------------------------
  
  protected void show() {
    seqElmGUI = new SeqElmGUI(this);
    seqElmGUI.show(seqElm);
    showing = true;
  }
  
  protected boolean isShowing() {
    return showing;
  }
  
  /**
   * Acts only while a window is open, then resets the GUI, the dialog and the flag so a later show
   * starts fresh.
   */
  protected void close() {
    if (showing)  {
      seqElmGUI.dispose();
      seqElmGUI = null;
      dialog = null;
      showing = false;
    }
  }
  
  protected void setElm(Vector seq) {
    String name = (String)seq.elementAt(0);
    // With '>' and space as delimiters, the first token is the name; for example ">abc123 sample"
    // gives "abc123". A header with no token makes nextToken throw NoSuchElementException.
    StringTokenizer st = new StringTokenizer(name, ">"+" ");
    name = st.nextToken();
    seqElm.setName(name);
    
    // Each element after the header goes to setSeq in order.
    for (int i = 1; i < seq.size(); i++) {
      seqElm.setSeq((String)seq.elementAt(i));
    }
  }
  
  protected void setElm(String name, String sequence) {
    seqElm.setName(name);
    seqElm.setSeq(sequence);
  }
  
  protected String getName() {
    return seqElm.getName();
  }
  
  protected void setName(String name) {
    seqElm.setName(name);
  }
  
  protected void setSeq(String seq) {
    seqElm.setSeq(seq);
  }

  protected HugeString getSeq() {
    return seqElm.getSeq();
  }

  protected String getListData() {
    return seqElm.getListData();
  }
  
  protected void submit() {
    try {
      seqElm.setName(seqElmGUI.getName());
      seqElm.clearSeq();
      // readLine drops the line breaks the frame inserted every 60 characters, so only the
      // residues on each line reach setSeq.
      BufferedReader sequenceBuffer = new BufferedReader(new StringReader(seqElmGUI.getSeq()));
      String line = sequenceBuffer.readLine();
      while (line != null) {
        seqElm.setSeq(line);
        line = sequenceBuffer.readLine();
      }
      // The list refresh, the length in the title and the modified reset happen only after the
      // whole sequence is read; a failure in either stage shows an error dialog.
      try {
        parentManager.updateList();
        seqElmGUI.setTitle(" (Length : " + seqElm.length() + "bp)");
        seqElmGUI.setModified(false);
      } catch (Exception e) {
        dialogOpen(seqElmGUI, "ErrorDialog", "Data updating Error");      
      }
    } catch (Exception e) {
        dialogOpen(seqElmGUI, "ErrorDialog", "Data updating Error");      
    }
  }
  
  protected Vector write() {
    return seqElm.write();    
  }

  // ComponentListener implements; ------------------------------------------------------------------
  
  public void componentResized(ComponentEvent ce) {}
  
  // ActionListener implements; ------------------------------------------------------------------
  
  public void actionPerformed(ActionEvent ae) {
    String arg = ae.getActionCommand();
    if (arg.equals("CutText")) {
      try {
        MSTDataTransfer mdt = new MSTDataTransfer(seqElmGUI.getSelectedTextComponent());
        mdt.cutSelectedText();
      } catch (Exception e) {
        dialogOpen(seqElmGUI, "ErrorDialog", "Data editing error.");      
      }
    }
    else if (arg.equals("CopyText")) {
      try {
        MSTDataTransfer mdt = new MSTDataTransfer(seqElmGUI.getSelectedTextComponent());
        mdt.copySelectedText();
      } catch (Exception e) {
        dialogOpen(seqElmGUI, "ErrorDialog", "Data editing error.");      
      }
    }
    else if (arg.equals("PasteText")) {
      try {
        MSTDataTransfer mdt = new MSTDataTransfer(seqElmGUI.getSelectedTextComponent());
        mdt.pasteSelectedText();
      } catch (Exception e) {
        dialogOpen(seqElmGUI, "ErrorDialog", "Data editing error.");      
      }
    }
    else if (arg.equals("SubmitUpdatingData")) {
      // Update does nothing when there are no unsaved edits.
      if (seqElmGUI.isModified()) {
        submit();
      }
    }
    else if (arg.equals("DialogSubmitUpdatingData")) {
      dialogClose();
      // No try is needed here because submit reports its own errors through dialogs.
      submit();
      close();
    }
    else if (arg.equals("ClosingAction")) {
      if (seqElmGUI.isModified()) {
        dialogOpen(seqElmGUI, "SubmitDialog", "Would you update this data ?");      
      } else {
        close();
      }
    }
    else if (arg.equals("DialogClose")) {
      // Mouse clicks are ignored in this manager, so closing a dialog needs no dialogClosed flag.
      dialogClose();
    }
    else if (arg.equals("WindowClose")) {
      dialogClose();
      close();
    }
    else {
      dialogOpen(seqElmGUI, "ErrorDialog", "Unknown event. Impossible to deal with it.");      
    }
  }

  // MouseListener implements; ------------------------------------------------------------------
  
  public void mouseClicked(MouseEvent me) {
  }

  // WindowListener implements; ------------------------------------------------------------------
  
  public void windowClosing(WindowEvent we) {
    if (seqElmGUI.isModified()) {
      dialogOpen(seqElmGUI, "SubmitDialog", "Would you update this data ?");
    } else {
      close();
    }
  }
}
