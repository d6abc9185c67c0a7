/*
 * Manages one annotation entry: its name element plus an ordered list of feature managers, and the
 * window that shows them. setElm(Vector) splits a block of table rows into one group per feature
 * and gives each group to a new feature manager. write() joins those groups back into rows and
 * puts the entry name only on the first row. The GUI list is rebuilt from each feature's
 * getListData in list order, so GUI row i is always feature i. entElmGUI stays null until show()
 * runs, so updateList and the event handlers need show() to have been called first.
 */
package jp.ac.selvevia.ddbj.mst;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import tsunami.util.excel.data.ExcelFasta;

/**
 * This class is a manager for an ENTRY element of MOL, which holds
 * FEATURE & QUALIFIER elements. Also it provides this viewer.
 * @see EntrySetElmManager<br>FeatureElmManager<br>EntryElmGUI<br>EntryElm 
 */
public class EntryElmManager
  extends MSTManager2
  implements MSTGUIConfig, DialogConfig {
  /**
   * Null when the no-argument constructor is used; getSequence and the paste-to-all-entries action
   * dereference it.
   */
  EntrySetElmManager parentManager;
  EntryElm           entElm;
  EntryElmGUI        entElmGUI;
  /**
   * Holds the FeatureElmManager objects in the order they were read, pasted or added, which is
   * also their write order.
   */
  Vector             feaElmManSet;
  /**
   * When true, submit neither takes the entry name from the GUI nor refreshes the parent list; the
   * flag is also passed to the GUI.
   */
  boolean isCommon = false;

  /**
   * This is constructor for EntryElmManager class.
   */
  public EntryElmManager(EntrySetElmManager parent) {
    super();
    parentManager = parent;
    entElm        = new EntryElm();
    entElmGUI     = null;
    feaElmManSet  = new Vector();
    isCommon      = false;
  }

  public EntryElmManager() {
    super();
    parentManager = null;
    entElm        = new EntryElm();
    entElmGUI     = null;
    feaElmManSet  = new Vector();
    isCommon      = false;
  }

  /**
   * This is constructor for EntryElmManager class.
   */
  public EntryElmManager(EntrySetElmManager parent, boolean isCommon) {
    // Chaining first sets the parent, a fresh element and an empty feature list, so only the flag
    // is left to set.
    this(parent);
    this.isCommon = isCommon;
  }

  /**
   * This is copy constructor for EntryElmManager class.
   * Entry element and all feature managers are copied.
   */
  public EntryElmManager(EntrySetElmManager parent, EntryElmManager original) {
    this(parent);
    // Replaces the empty element from this(parent) with a copy of the original's element.
    entElm       = new EntryElm(original.entElm);
    entElmGUI    = null;
    feaElmManSet = new Vector();
    // Each feature is copied with this manager as its owner, so edits to the copy do not reach the
    // original's feature list.
    for (int i = 0; i < original.feaElmManSet.size(); i++)
      feaElmManSet.addElement(
        new FeatureElmManager(this, (FeatureElmManager)original.feaElmManSet.elementAt(i)));
  }

  /**
   * show EntryElmGUI
   */
  protected void show() {
    // A new window is built on each call and filled with the entry name and one list row per
    // feature.
    entElmGUI = new EntryElmGUI(this);
    Vector listData = new Vector();
    for (int i = 0; i < feaElmManSet.size(); i++)
      listData.addElement(((FeatureElmManager)feaElmManSet.elementAt(i)).getListData());
    entElmGUI.show(entElm.getElm(), listData, isCommon);
    // Gates disposal in close() and reading the name back in submit().
    showing = true;
  }

  /**
   * close GUI and finalize options
   */
  protected void close() {
    // Feature windows are closed before the entry window, including features that were never
    // shown.
    for (int i = 0; i < feaElmManSet.size(); i++)
      ((FeatureElmManager)feaElmManSet.elementAt(i)).close();
    if (showing) entElmGUI.dispose();
    dialog  = null;
    showing = false;
  }
  
  /**
   * update list of Entry GUI
   */
  protected void updateList() {
    Vector listData = new Vector();
    for (int i = 0; i < feaElmManSet.size(); i++)
      listData.addElement(((FeatureElmManager)feaElmManSet.elementAt(i)).getListData());
    // Requires show() to have run, because entElmGUI is null before that.
    entElmGUI.setListItems(listData);
  }
  
  protected void setElm(String line) {
    entElm.setElm(line);
  }
  
  /**
   * This method sets the entry element and creates a feature manager
   * for each feature found in the given table lines.
   */
  protected void setElm(Vector lines) {
    FeatureElmManager feaEMan = null;
    Vector            feaElms = new Vector();
    // Groups rows by feature. For rows A (has a feature cell), B (none) and C (has a feature
    // cell), the first manager gets [A, B] and the second gets [C]. Rows before the first feature
    // row belong to no group, and if several rows carry an entry cell, the last one sets the name.
    for (int i = 0; i < lines.size(); i++) {
      String line = (String)lines.elementAt(i);
      if (MSTTableRow.getEntry(line) != null)
        entElm.setElm(MSTTableRow.getEntry(line));
      if (MSTTableRow.getFeature(line) != null) {
        // A feature row closes the group collected so far before starting a new one; the new row
        // then joins its own group at the next step.
        if (feaEMan != null) {
          feaEMan.setElm(feaElms);
          feaElmManSet.addElement(feaEMan);
        }
        feaElms = new Vector();
        feaEMan = new FeatureElmManager(this);
      }
      if (feaEMan != null) feaElms.addElement(line);
    }
    // Flushes the final group, which has no following feature row to close it.
    if (feaEMan != null) {
      feaEMan.setElm(feaElms);
      feaElmManSet.addElement(feaEMan);
    }
  }
  
  /**
   * This method returns String data which is set by user.
   * @return Specified data set in this java object.
   */
  protected String getListData() {
    return entElm.getListData();
  }
  
  /**
   * This method submits the data of all features and, if shown,
   * the entry name edited by user.
   */
  protected void submit() {
    // Features are submitted even when this entry's window is not showing.
    for (int i = 0; i < feaElmManSet.size(); i++)
      ((FeatureElmManager)feaElmManSet.elementAt(i)).submit();
    if (showing && entElmGUI != null) {
      if (!isCommon) entElm.setElm(entElmGUI.getName());
      // The parent list shows entry names, so it is refreshed only after the name may have
      // changed.
      if (parentManager != null && !isCommon) parentManager.updateList();
      entElmGUI.setModified(false);
    }
  }
  
  protected int indexOf(FeatureElmManager feaElmManager) {
    int i = 0;
    // Linear scan using equals; returns -1 when the manager is not in the list.
    while (i < feaElmManSet.size() &&
      !feaElmManager.equals((FeatureElmManager)feaElmManSet.elementAt(i))) i++;
    return (i != feaElmManSet.size()) ? i : -1;
  }
  
  
  protected FeatureElmManager getFeatureElmManager(int index) {
    try {
      // Any bad index, negative or too large, yields null instead of an exception.
      return (FeatureElmManager)feaElmManSet.elementAt(index);
    } catch (Exception ex) {
      return null;
    }
  }
  
  protected int getSizeOfFeature() {
    return feaElmManSet.size();
  }
  
  protected void removeFeatureElmManager(int index) {
    // Unlike getFeatureElmManager, an out-of-range index throws here.
    feaElmManSet.removeElementAt(index);
  }
  
  protected Vector write() {
    Vector returnVec = new Vector();
    // The entry name is placed only on the first row of the first feature. For features of 2 and 1
    // rows the result is 3 rows, and only row 0 carries the name.
    if (feaElmManSet.size() > 0) {
      FeatureElmManager feaEMan = (FeatureElmManager)feaElmManSet.elementAt(0);
      Vector feaEVec = feaEMan.write();
      returnVec.addElement(
        MSTTableRow.setEntry((String)feaEVec.elementAt(0), entElm.getElm()));
      for (int i = 1; i < feaEVec.size(); i++)
        returnVec.addElement((String)feaEVec.elementAt(i));
      for (int i = 1; i < feaElmManSet.size(); i++) {
        feaEMan = (FeatureElmManager)feaElmManSet.elementAt(i);
	feaEVec = feaEMan.write();
        for (int j = 0; j < feaEVec.size(); j++)
          returnVec.addElement((String)feaEVec.elementAt(j));
      }
    }
    else {
      // With no features, one blank row carrying just the entry name is written, so the entry is
      // kept in the file.
      String line = MSTTableRow.initialize();
      returnVec.addElement(MSTTableRow.setEntry(line, entElm.getElm()));
    }
    return returnVec;
  }
  
  /*
   * This method insert FeaturElmManager specified by copied data.
   */ 
  public void paste(FeatureElmManager copiedElm, int index) {
    // The stored object is copied here, so pasting the same copied feature twice gives two
    // independent managers.
    FeatureElmManager newElm = new FeatureElmManager(this, copiedElm);
    newElm.setParent(this);
    pasteSelectedList(feaElmManSet, newElm, index);
  }
  
  /*
   * This method insert FeatureElmManager specified by copied data to the end of 
   * the feature list.
   */ 
  public void paste(FeatureElmManager copiedElm) {
    FeatureElmManager newElm = new FeatureElmManager(this, copiedElm);
    newElm.setParent(this);
    // Appending uses the current size as the insertion index.
    pasteSelectedList(feaElmManSet, newElm, feaElmManSet.size());
  }
  
  protected ExcelFasta getSequence() {
    // Sequence data comes from the parent, so this fails when there is no parent.
    return parentManager.getSequence();
  }
  
  protected String getElm() {
    return entElm.getElm();
  }

  ///////////////////////////////////////////////////////
  //
  //  Event handling Method
  //
  ///////////////////////////////////////////////////////

  /**
   * not supported method.
   */
  public void componentResized(ComponentEvent event) {}

  /** invoked when event is performed.
    */
  public void actionPerformed(ActionEvent event) {
    String comType = event.getActionCommand();
    // Read once before dispatch, so every command acts on the row selected when the event arrived.
    int selectedIndex = entElmGUI.getSelectedIndex();

    if (comType.equals("SubmitUpdatingData")) {
      try {
        submit();
      } catch (Exception ex) {
        dialogOpen(entElmGUI, "ErrorDialog", "Data updating Error");
        ex.printStackTrace();
      }
    }
    
    else if (comType.equals("DialogSubmitUpdatingData")) {
      // The confirm dialog is closed before submitting, and the window is closed afterwards even
      // if the submit failed.
      dialogClose();
      try {
        submit();
      } catch (Exception ex) {
        dialogOpen(entElmGUI, "ErrorDialog", "Data updating Error");
        ex.printStackTrace();
      }
      close();
    }
    
    else if (comType.equals("ClearButtonPushed")) {
      // Replaces the feature list with a new empty one; nothing is written until submit or save.
      feaElmManSet = new Vector();
      updateList();
    }
     
    else if (comType.equals("ClosingAction")) {
      // Asks before closing only when the GUI reports unsaved edits.
      if (entElmGUI.isModified()) dialogOpen(entElmGUI, "SubmitDialog", "Would you update this data ?");
      else close();
    }
    else if (comType.equals("DialogClose")) {
      dialogClose();
    }
    
    else if (comType.equals("WindowClose")) {
      dialogClose();
      close();
    }
    
    else if (comType.equals("NewListItemAdd")) {
      FeatureElmManager feaManager = new FeatureElmManager(this);
      // A new feature starts from a placeholder row and is listed before its own window opens.
      feaManager.setElm("entry\tfeature\t\tqualifier\t");
      feaElmManSet.addElement(feaManager);
      updateList();
      feaManager.show();
    }
    
    else if (comType.equals("DeleteListItem")) {
      if (isExistSelectedList(feaElmManSet, selectedIndex)) {
        deleteSelectedList(feaElmManSet, selectedIndex);
        updateList();
      }
      else {
        dialogOpen(entElmGUI, "ErrorDialog", "No data in this list.");
      }
    }
     
    else if (comType.equals("CopyListItem")) {
      if (isExistSelectedList(feaElmManSet, selectedIndex)) {
        // Stores the manager itself, not a copy; the copy is made at paste time.
        CopyPasteManager.set(feaElmManSet.elementAt(selectedIndex), "FeatureElmManager");
      }
      else {
        dialogOpen(entElmGUI, "ErrorDialog", "No data in this list.");
      }
    }
     
    else if (comType.equals("PasteListItem")) {
      Object obj = CopyPasteManager.get("FeatureElmManager");
      if (obj != null) {
        // Inserts just after the selected row; a selected index of -1 inserts at position 0.
        paste((FeatureElmManager)obj, selectedIndex+1);
        updateList();
      }
      else {
        dialogOpen(entElmGUI, "ErrorDialog", "No data in this list.");
      }
    }
     
    else if (comType.equals("PasteListItemAllEntries")) {
      Object obj = CopyPasteManager.get("FeatureElmManager");
      if (obj != null) {
        // The parent adds the feature to every entry, including this one, so this list is
        // refreshed afterwards.
        parentManager.pasteAllEntries((FeatureElmManager)obj);
        updateList();
      }
      else {
        dialogOpen(entElmGUI, "ErrorDialog", "No data in this list.");
      }
    }
     
    else if (comType.equals("LowerListOpen")) {
      openViewer(selectedIndex);
    }
    
    else if (comType.equals("CutText")) {
      try {
        // The three text actions work on whichever text field is focused, and a failure is
        // reported in a dialog.
        MSTDataTransfer transfer = new MSTDataTransfer(entElmGUI.getSelectedTextComponent());
        transfer.cutSelectedText();
      } catch (Exception ex) {
        dialogOpen(entElmGUI, "ErrorDialog", "Data editing error.");
      }
    }
    
    else if (comType.equals("CopyText")) {
      try {
        MSTDataTransfer transfer = new MSTDataTransfer(entElmGUI.getSelectedTextComponent());
        transfer.copySelectedText();
      } catch (Exception ex) {
        dialogOpen(entElmGUI, "ErrorDialog", "Data editing error.");
      }
    }
    
    else if (comType.equals("PasteText")) {
      try {
        MSTDataTransfer transfer = new MSTDataTransfer(entElmGUI.getSelectedTextComponent());
        transfer.pasteSelectedText();
      } catch (Exception ex) {
        dialogOpen(entElmGUI, "ErrorDialog", "Data editing error.");
      }
    }
    
    else if (comType.equals("AminoAcidTranslation")) {
      Vector vec = new Vector();
      try {
        for (int i = 0; i < feaElmManSet.size(); i++) {
          FeatureElmManager feMan = 
            (FeatureElmManager)feaElmManSet.elementAt(i);
          // Only features whose name equals "CDS" are translated; a null result is skipped, so the
          // dialog lists only successful translations.
          if (feMan.getFeature().equals("CDS")) {
            TranslationResult tr = feMan.translation();
            if (tr != null) vec.addElement(tr);
          }
        }
        Object obj = null;
        if (vec.size() > 0) dialogOpen(entElmGUI, "TranslatorDialog", vec);
        else
          dialogOpen(entElmGUI, 
                     "ErrorDialog", 
                     "\'"+ getElm() + "\' has no \"CDS\" feature or sequence.");
      } catch (Exception ex) {
        dialogOpen(entElmGUI, "ErrorDialog", "Translation Error !! " + ex.toString());
      }
    }
          
    else {
      dialogOpen(entElmGUI, "ErrorDialog", "Unknown event. Impossible to deal with it.");
    }
  }
  
  /**
   * open FeatureElmManager in a list item, 
   * specified by user.
   */
  protected void openViewer(int selectedIndex) {
    if (isExistSelectedList(feaElmManSet, selectedIndex)) { 
      FeatureElmManager feaEMan = 
        (FeatureElmManager)feaElmManSet.elementAt(selectedIndex);
      // Opens the window only when it is not already showing, so a second double-click opens no
      // duplicate.
      if (!feaEMan.isShowing()) feaEMan.show();
    }
    else {
      dialogOpen(entElmGUI, "ErrorDialog", "No data in this list.");
    }
  }
  
     
  /**
    *  invoked when the mouse is pushed in list.
    */
  public void mouseClicked(MouseEvent event) {
    // A single click only selects; two or more clicks open the feature.
    if (event.getClickCount() > 1) {
      openViewer(entElmGUI.getSelectedIndex());
    }
  }

  public void windowClosing(WindowEvent event) {
    // Behaves the same as the ClosingAction command.
    if (entElmGUI.isModified())
      dialogOpen(entElmGUI, "SubmitDialog", "Would you update this data ?");
    else close();
  }

}
