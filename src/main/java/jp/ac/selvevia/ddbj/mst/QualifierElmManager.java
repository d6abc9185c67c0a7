/*
 * Manages one qualifier element by holding a QualifierElm model and opening a QualifierElmGUI
 * editor for it when show is called. On submit it copies the editor's qualifier and value back
 * into the model and asks the parent feature manager to refresh its list. actionPerformed handles
 * the command strings that come from menus, buttons and dialogs. mouseClicked and windowClosing
 * turn double clicks and the window's close box into list or submit dialogs. show must run first,
 * because it sets qualElmGUI and showing, which submit, close and the editing commands depend on.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class QualifierElmManager extends MSTManager2
 implements MSTGUIConfig, DialogConfig {

  /**
   * This is null when the no-argument constructor is used, until setParent assigns it; while it is
   * null, submit skips the list refresh.
   */
  FeatureElmManager parentManager;
  QualifierElm qualElm;
  QualifierElmGUI qualElmGUI;
  
  public QualifierElmManager(FeatureElmManager fem) {
    parentManager = fem;
    qualElm = new QualifierElm();
    qualElmGUI = null;
    showing = false;
  }
  
  public QualifierElmManager() {
    parentManager = null;
    qualElm = new QualifierElm();
    qualElmGUI = null;
    showing = false;
  }

  public QualifierElmManager(FeatureElmManager fem, QualifierElmManager qem) {
    this(fem);
    // Builds a new QualifierElm from the other manager's element instead of sharing its reference;
    // the editor is not carried over, so the copy starts closed.
    qualElm = new QualifierElm(qem.qualElm);
    qualElmGUI = null;
    showing = false;
  }
  
  // MSTManager2 implements ------------------------------------------------------------
  
  protected void show() {
    // Each show makes a new editor and fills it from the model's current qualifier and value.
    qualElmGUI = new QualifierElmGUI(this);
    qualElmGUI.show(qualElm.getQualifier(), qualElm.getQualValue());
    showing = true;
  }
  
  protected void close() {
    // The editor is disposed only if one was opened; the dialog reference is cleared either way.
    if (showing)  qualElmGUI.dispose();
    dialog = null;
    showing = false;
  }
  
  public String getFeature() {
    return parentManager.getFeature();
  }
  
  protected void setParent(MSTManager parent) {
    // The cast throws ClassCastException if the parent is not a FeatureElmManager.
    parentManager = (FeatureElmManager)parent;
  }

  protected void setElm(String elm, boolean bool) {
    qualElm.setElm(elm, bool);
  }
  
  public void setElm(String qual) {
    qualElm.setElm(qual);
  }

  protected String getListData() {
    return qualElm.getListData();
  }
  
  protected void submit() {
    // Returns without any change unless an editor is open, because the values are read from the
    // editor only at submit time.
    if ((!showing) || (qualElmGUI == null))  return;
    qualElm.setQualifier(qualElmGUI.getQualifier());
    qualElm.setQualValue(qualElmGUI.getQualValue());
    
    if (parentManager != null)  parentManager.updateList();
    // Clearing the modified flag after saving stops ClosingAction and windowClosing from asking
    // again about the same edits.
    qualElmGUI.setModified(false);
  }
  
  protected boolean equals(QualifierElmManager qem) {
    return qualElm.equals(qem.qualElm);
  }
  
  protected String equals(String elm) {
    return qualElm.equals(elm);
  }
  
  protected String write() {
    // Builds the output row by starting from MSTTableRow.initialize() and setting the qualifier on
    // it first, then the value.
    return MSTTableRow.setValue(MSTTableRow.setQualifier(MSTTableRow.initialize(), qualElm.getQualifier()),
        qualElm.getQualValue());
  }

  // ComponentListener implements; ------------------------------------------------------------------
  
  public void componentResized(ComponentEvent ce) {}
  
  // ActionListener implements; ------------------------------------------------------------------
  
  public void actionPerformed(ActionEvent ae) {
    String arg = ae.getActionCommand();
    // Cut, copy and paste act on whichever text component in the editor has focus; any failure
    // shows an error dialog instead of propagating.
    if (arg.equals("CutText")) {
      try {
        MSTDataTransfer mdt = new MSTDataTransfer(qualElmGUI.getSelectedTextComponent());
        mdt.cutSelectedText();
      } catch (Exception e) {
        dialogOpen(qualElmGUI, "ErrorDialog", "Data editing error.");      
      }
    }
    else if (arg.equals("CopyText")) {
      try {
        MSTDataTransfer mdt = new MSTDataTransfer(qualElmGUI.getSelectedTextComponent());
        mdt.copySelectedText();
      } catch (Exception e) {
        dialogOpen(qualElmGUI, "ErrorDialog", "Data editing error.");      
      }
    }
    else if (arg.equals("PasteText")) {
      try {
        MSTDataTransfer mdt = new MSTDataTransfer(qualElmGUI.getSelectedTextComponent());
        mdt.pasteSelectedText();
      } catch (Exception e) {
        dialogOpen(qualElmGUI, "ErrorDialog", "Data editing error.");      
      }
    }
    else if (arg.equals("SubmitUpdatingData")) {
      try {
        submit();
      } catch (Exception e) {
        dialogOpen(qualElmGUI, "ErrorDialog", "Data updating Error");      
      }
    }
    else if (arg.equals("DialogSubmitUpdatingData")) {
      // Closes the confirmation dialog first, then saves, then closes the editor even if saving
      // failed.
      dialogClose();
      try {
        submit();
      } catch (Exception e) {
        dialogOpen(qualElmGUI, "ErrorDialog", "Data updating Error");      
      }
      close();
    }
    else if (arg.equals("ClosingAction")) {
      // If there are unsaved edits, it asks through a SubmitDialog before closing; otherwise it
      // closes straight away.
      if (qualElmGUI.isModified()) {
        dialogOpen(qualElmGUI, "SubmitDialog", "Would you update this data ?");      
      } else {
        close();
      }
    }
    else if (arg.equals("DialogClose")) {
      dialogClose();
      // Setting dialogClosed to true lets a double click in mouseClicked open the list dialog
      // again.
      dialogClosed = true;
    }
    else if (arg.equals("WindowClose")) {
      dialogClose();
      close();
    }
    else if (arg.equals("ListDialogClose")) {
      // Treats the open dialog as a ListDialog and reads its selection before dialogClose drops
      // it.
      ListDialog listDialog = (ListDialog)dialog;
      String elm = listDialog.getSelectedItem();
      dialogClose();
      dialogClosed = true;
      // A null selection means the list had nothing to pick, so the user is told instead of the
      // qualifier being changed.
      if (elm != null)  qualElmGUI.setQualifier(elm);
      else  dialogOpen(qualElmGUI, "ErrorDialog", "No data in this list.");      
    }
    else {
      dialogOpen(qualElmGUI, "ErrorDialog", "Unknown event. Impossible to deal with it.");      
    }
  }

  // MouseListener implements; ------------------------------------------------------------------
  
  public void mouseClicked(MouseEvent me) {
    // Opens the list only on a double (or more) click and only when no list dialog is pending;
    // resetting dialogClosed to false stops repeated clicks from stacking dialogs until
    // DialogClose or ListDialogClose sets it back.
    if (dialogClosed) {
      if (me.getClickCount() > 1) {
        dialogClosed = false;
        dialogOpen(qualElmGUI, "ListDialog", "Select in this list");      
      }
    }
  }

  // WindowListener implements; ------------------------------------------------------------------
  
  public void windowClosing(WindowEvent we) {
    // Uses the same rule as ClosingAction: ask whether to save if the editor is modified,
    // otherwise close.
    if (qualElmGUI.isModified()) {
      dialogOpen(qualElmGUI, "SubmitDialog", "Would you update this data ?");
    } else {
      close();
    }
  }
}
