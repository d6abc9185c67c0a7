package jp.ac.selvevia.ddbj.mst;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.util.Vector;

import tsunami.util.base.AppBase2;
import tsunami.util.excel.ExcelParser;
import tsunami.util.excel.data.ExcelFasta;
import tsunami.util.excel.data.ExcelSequence;

/**
 * This class is Manager Class for Entry-Set Member.
 * This class manages Entry-Set Member
 */
public class EntrySetElmManager extends MSTManager implements MSTGUIConfig, ParserConfig, DialogConfig{

    /**
     Entry-Set Member
     */
    EntrySetElm entSetElm = null;

    /**
     GUI for Viewer of Entry-Set Member
     */
    EntrySetElmGUI entSetGUI = null;

    /**
     Entry Member Manager set
     */
    Vector entElmManSet = null;

    /**
     Sequence Member Manager set
     */
    Vector seqElmManSet = null;

    /**
     Common Element Manager
     */
    CommonElmManager comElmMan = null;

    /**
     parser
     */
    Process parser = null;


    /**
     Constructor
     */
    public EntrySetElmManager() {
        // The common-feature manager is created with this manager as its owner. It is recreated
        // whenever the annotation list is cleared.
        entSetElm = new EntrySetElm();
        entElmManSet = new Vector();
        seqElmManSet = new Vector();
        comElmMan = new CommonElmManager(this);
        parser = null;
    }

    /**
     method for getting all EntryElmManager data

     @return entElmManSet
     */
    protected Vector getEntryElmManagers() {
        return entElmManSet;
    }

    /**
     method for getting all SeqElmManager data

     @return seqElmManSet
     */
    protected Vector getSeqElmManagers() {
        return seqElmManSet;
    }

    /**
     method for getting name of OS

     @return name of OS
     */
    protected String getOSName() {
        return System.getProperty("os.name");
    }

    /**
     method for judging whether or not the OS is Apple-Macintosh

     @return true if this OS is Apple-Macintosh
     @return false if this OS is NOT Apple-Macintosh
     */
    protected boolean isMacOS() {
        // This is an exact, case-sensitive match on the "os.name" property, so any other spelling
        // of the name returns false.
        return getOSName().equals("Mac OS");
    }

    /**
     method for judging whether or not the OS is Windows NT

     @return true if this OS is Windows NT
     @return false if this OS is NOT Windows NT
     */
    protected boolean isWinNT() {
        return getOSName().equals("Windows NT");
    }

    /**
     method for judging whether or not the OS is Windows

     @return true if this OS is Windows
     @return false if this OS is NOT WIndows
     */
    protected boolean isWin() {
        // This is a substring test, so it matches any OS name containing "Windows 9". "Windows NT"
        // does not match here and is tested separately by isWinNT.
        return getOSName().indexOf("Windows 9") != -1;
    }

    /**
     method for showing Viewer
     */
    protected void show() {
        // A new viewer is built on every call. Any earlier viewer instance is no longer referenced
        // here.
        entSetGUI = new EntrySetElmGUI(this);
        entSetGUI.show();
        showing = true;
    }

    /**
     method for closing Viewer
     */
    protected void close() {
        entSetGUI.dispose();
        showing = false;
        // This ends the whole JVM, so any entry, sequence or common viewers still open are closed
        // without their own close being called.
        System.exit(0);
    }

    /**
     method for setting List.
     In addition, this method operate update action of Viewer.
     */
    protected void updateList() {
        // Row i joins the i-th annotation entry and the i-th sequence, so both lists are paired by
        // position. With 3 entries and 5 sequences there are 5 rows, and rows 3 and 4 show
        // sequence data only.
        Vector list = new Vector();
        int largestSize = 0;
        if (entElmManSet != null) largestSize = entElmManSet.size();
        if (seqElmManSet != null && seqElmManSet.size() > largestSize)
            largestSize = seqElmManSet.size();
        for (int i = 0; i < largestSize; i++) {
            String str = "";
            if (entElmManSet != null && i < entElmManSet.size()) {
                str += ((EntryElmManager) (entElmManSet.elementAt(i))).getListData();
            }
            if (seqElmManSet != null && i < seqElmManSet.size()) {
                str += ((SeqElmManager) (seqElmManSet.elementAt(i))).getListData();
            }
            list.addElement(str);
        }
        entSetGUI.setListItems(list);
    }

    /**
     method for adding new Annotation data.
     In addition, this method operate update action of Viewer.
     */
    protected void newAnnotation() {
        EntryElmManager elm = new EntryElmManager(this);
        // A new annotation starts from a fixed tab-separated template row, so it has an entry, a
        // feature and a qualifier column from the start.
        elm.setElm(MSTTableRow.getEntry("entry\tfeature\t\tqualifier\t"));
        entElmManSet.addElement(elm);
        updateList();
        elm.show();
    }

    /**
     method for adding new Sequence data.
     In addition, this method operate update action of Viewer.
     */
    protected void newSequence() {
        SeqElmManager elm = new SeqElmManager(this);
        // A new sequence starts with the placeholder name "entry" and a 20-base placeholder
        // sequence.
        elm.setElm("entry", "aaaaatttttgggggccccc");
        seqElmManSet.addElement(elm);
        updateList();
        elm.show();
    }

    /**
     method for opening Manager viewer.
     In this function, we can choose open Annotation or sequence.
     */
    protected void openViewer(int index, boolean isRead) {
        // isRead true selects the sequence list and false the annotation list. An index outside
        // the chosen list shows an error dialog instead of opening anything. A viewer that is
        // already showing is left as it is.
        if (isRead) {
            if (isExistSelectedList(seqElmManSet, index)) {
                SeqElmManager elm = (SeqElmManager) (seqElmManSet.elementAt(index));
                if (!elm.isShowing()) elm.show();
            } else {
                dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");
            }
        } else {
            if (isExistSelectedList(entElmManSet, index)) {
                EntryElmManager elm =
                        (EntryElmManager) (entElmManSet.elementAt(index));
                if (!elm.isShowing()) elm.show();
            } else {
                dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");
            }
        }
    }

    /**
     method for opening Manager viewer.
     In this function, we can choose open Annotation or sequence.
     ( The number of selecting it is two. )
     */
    protected void openViewer(int index) {
        // Each side is opened only if it has a row at this index. If neither list has one, nothing
        // opens and no dialog is shown.
        if (isExistSelectedList(seqElmManSet, index)) {
            openViewer(index, true);
        }
        if (isExistSelectedList(entElmManSet, index)) {
            openViewer(index, false);
        }
    }

    /**
     method for clearing all data.
     In this function, we can choose clear Annotation or sequence
     */
    protected void clear(boolean isRead) {
        // isRead true clears sequences; false clears annotations and also discards all common
        // features by replacing the common manager. Any exception is reported with the same "No
        // data" dialog.
        try {
            if (isRead) {
                entSetElm.clear(isRead);
                seqElmManSet.removeAllElements();
                seqElmManSet = new Vector();
                updateList();
            } else {
                entSetElm.clear(isRead);
                entElmManSet.removeAllElements();
                entElmManSet = new Vector();
                comElmMan = new CommonElmManager(this);
                updateList();
            }
        } catch (Exception e) {
            dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");
        }
        System.gc();
    }

    /**
     method for clearing all data.
     ( The number of selecting it is two. )
     */
    protected void clear() {
        // Annotations are cleared first, then sequences. The list is refreshed after each step.
        clear(false);
        clear(true);
    }

    /**
     method for judging whether or not the object has EntryElmManager data.
     
     @return true if it has EntryElmManager data
     @return false if it Does Not has EntryElmManager data
     */
    protected boolean hasEntryData() {
        return entElmManSet.size() > 0;
    }

    /**
     method for judging whether or not the object has SeqElmManager data.
     
     @return true if it has SeqElmManager data
     @return false if it Does Not has sSeqElmManager data
     */
    protected boolean hasSeqData() {
        return seqElmManSet.size() > 0;
    }

    /**
     method for pasting FeatureElmManager data for all Entry data.
     This method add a same FeatureElmManager data into all EntryElm data.
     */
    protected void pasteAllEntries(FeatureElmManager feaElm) {
        // Each entry's own paste is called with the same FeatureElmManager instance.
        for (int i = 0; i < entElmManSet.size(); i++) {
            ((EntryElmManager) (entElmManSet.elementAt(i))).paste(feaElm);
        }
    }

    /**
     method for getting ExcelFasta Instance.
     This method return ExcelFasta instance.
     
     @return fasta ExcelFasta Instance
     */
    protected ExcelFasta getSequence() {
        // Any exception discards the partly built result and returns null, so callers get either
        // every sequence or nothing. Each sequence gets an empty description.
        ExcelFasta fasta = new ExcelFasta();
        try {
            for (int i = 0; i < seqElmManSet.size(); i++) {
                SeqElmManager manager =
                        (SeqElmManager) (seqElmManSet.elementAt(i));
                ExcelSequence seq =
                        new ExcelSequence(manager.getName(), "");
                seq.addBases(manager.getSeq().toString());
                fasta.addSequence(seq);
            }

            return fasta;
        } catch (Exception e) {}
        return null;
    }

    /**
     method for dealing with component resized event.
     
     @param comevt resized event
     */
    @Override
    public void componentResized(ComponentEvent comevt) {
        entSetGUI.repaint();
    }

    /**
     method for dealing with action event.
     
     @param actevt action event
     */
    @Override
    public void actionPerformed(ActionEvent actevt) {
        String actcom = actevt.getActionCommand();
        // The selection is read once, before dispatch. Delete, copy and paste all act on this
        // index, and paste inserts right after it (index + 1).
        int index = entSetGUI.getSelectedIndex();

        if (actcom.equals("CommonViewerOpen")) {
            if (!comElmMan.isShowing()) comElmMan.show();

        } else if (actcom.equals("OpenAnn")) {
            dialogClose();
            openViewer(index, false);

        } else if (actcom.equals("OpenSeq")) {
            dialogClose();
            openViewer(index, true);

        } else if (actcom.equals("OpenBoth")) {
            dialogClose();
            openViewer(index);

        } else if (actcom.equals("ClearButtonPushed")) {
            dialogOpen(entSetGUI, "ClearActionDialog", "Would you like to select data ?");

        } else if (actcom.equals("ClearButtonPushedAnn")) {
            dialogClose();
            clear(false);

        } else if (actcom.equals("ClearButtonPushedSeq")) {
            dialogClose();
            clear(true);

        } else if (actcom.equals("ClearButtonPushedBoth")) {
            dialogClose();
            clear();

        } else if (actcom.equals("QuitDialogOpen")) {
            dialogOpen(entSetGUI, "QuitDialog", "Would you like to quit this system ?");

        } else if (actcom.equals("OpenAnnotationFile")) {
            openFile(false);

        } else if (actcom.equals("OpenSequenceFile")) {
            openFile(true);

        } else if (actcom.equals("SaveFile")) {
            // isExsist(false) is the annotation side and isExsist(true) the sequence side. A side
            // that already has a file is written in place; a side without one asks for a path. If
            // neither side has a file, the save-as dialog is shown.
            if (entSetElm.isExsist(false) && entSetElm.isExsist(true)) {
                writeAnn(false);
                writeSeq(false);
            } else if (entSetElm.isExsist(false) && !entSetElm.isExsist(true)) {
                writeAnn(false);
                saveAsFile(true);
            } else if (!entSetElm.isExsist(false) && entSetElm.isExsist(true)) {
                writeSeq(false);
                saveAsFile(false);
            } else {
                dialogOpen(entSetGUI, "MSTSaveAsDialog", "SaveAsEachFile");
            }

        } else if (actcom.equals("SaveAsEachFile")) {
            dialogOpen(entSetGUI, "MSTSaveAsDialog", "SaveAsEachFile");

        } else if (actcom.equals("SaveAsEachFileAnn")) {
            dialogClose();
            saveAsFile(false);

        } else if (actcom.equals("SaveAsEachFileSeq")) {
            dialogClose();
            saveAsFile(true);

        } else if (actcom.equals("NewListItemAdd")) {
            dialogOpen(entSetGUI, "ListNewActionDialog", "Would you like to select data ?");

        } else if (actcom.equals("NewListItemAddAnn")) {
            dialogClose();
            newAnnotation();

        } else if (actcom.equals("NewListItemAddSeq")) {
            dialogClose();
            newSequence();

        } else if (actcom.equals("NewListItemAddBoth")) {
            dialogClose();
            newAnnotation();
            newSequence();

        } else if (actcom.equals("DeleteListItem")) {
            dialogOpen(entSetGUI, "ListDeleteActionDialog", "Would you like to select data ?");

        } else if (actcom.equals("DeleteListItemAnn")) {
            dialogClose();
            if (isExistSelectedList(entElmManSet, index)) {
                ((EntryElmManager) (entElmManSet.elementAt(index))).close();
                deleteSelectedList(entElmManSet, index);
                updateList();
            } else dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");

        } else if (actcom.equals("DeleteListItemSeq")) {
            dialogClose();
            if (isExistSelectedList(seqElmManSet, index)) {
                ((SeqElmManager) (seqElmManSet.elementAt(index))).close();
                deleteSelectedList(seqElmManSet, index);
                updateList();
            } else dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");

        } else if (actcom.equals("DeleteListItemBoth")) {
            dialogClose();
            // The combined delete needs a row at this index in both lists; one list alone is not
            // enough.
            if (isExistSelectedList(entElmManSet, seqElmManSet, index)) {
                ((EntryElmManager) (entElmManSet.elementAt(index))).close();
                ((SeqElmManager) (seqElmManSet.elementAt(index))).close();
                deleteSelectedList(entElmManSet, seqElmManSet, index);
                updateList();
            } else dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");

        } else if (actcom.equals("CopyListItem")) {
            dialogOpen(entSetGUI, "ListCopyActionDialog", "Would you like to select data ?");

        } else if (actcom.equals("CopyListItemAnn")) {
            dialogClose();
            if (isExistSelectedList(entElmManSet, index)) {
                CopyPasteManager.set(entElmManSet.elementAt(index),
                        "EntryElmManager");
            } else dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");

        } else if (actcom.equals("CopyListItemSeq")) {
            dialogClose();
            if (isExistSelectedList(seqElmManSet, index)) {
                CopyPasteManager.set(seqElmManSet.elementAt(index),
                        "SeqElmManager");
            } else dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");

        } else if (actcom.equals("CopyListItemBoth")) {
            dialogClose();
            if (isExistSelectedList(entElmManSet, seqElmManSet, index)) {
                // A combined copy stores only the row index, not the managers. The paste commands
                // read whatever sits at that index when they run.
                CopyPasteManager.set(new Integer(index), "listIndex");
            } else dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");

        } else if (actcom.equals("PasteListItem")) {
            dialogOpen(entSetGUI, "ListPasteActionDialog", "Would you like to select data ?");

        } else if (actcom.equals("PasteListItemAnn")) {
            dialogClose();
            Object obj = CopyPasteManager.get("EntryElmManager");
            Object oindex = CopyPasteManager.get("listIndex");
            // A manager copied from one list takes precedence over a copied row index. Copying by
            // index reads the current list, so if rows were added or removed in between, a
            // different row is duplicated. If the index no longer exists, nothing happens and no
            // dialog is shown.
            if (obj != null) {
                pasteSelectedList(entElmManSet,
                        new EntryElmManager(this, (EntryElmManager) obj),
                        index + 1);
                updateList();
            } else if (oindex != null) {
                int cindex = ((Integer) oindex).intValue();
                if (isExistSelectedList(entElmManSet, cindex)) {
                    pasteSelectedList(entElmManSet,
                            new EntryElmManager(
                             this, (EntryElmManager)
                            entElmManSet.elementAt(cindex)),
                            index + 1);
                    updateList();
                }
            } else {
                dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");
            }

        } else if (actcom.equals("PasteListItemSeq")) {
            dialogClose();
            Object obj = CopyPasteManager.get("SeqElmManager");
            Object oindex = CopyPasteManager.get("listIndex");
            if (obj != null) {
                pasteSelectedList(seqElmManSet,
                        new SeqElmManager(this, (SeqElmManager) obj),
                        index + 1);
                updateList();
            } else if (oindex != null) {
                int cindex = ((Integer) oindex).intValue();
                if (isExistSelectedList(seqElmManSet, cindex)) {
                    pasteSelectedList(seqElmManSet,
                            new SeqElmManager(
                             this, (SeqElmManager)
                            seqElmManSet.elementAt(cindex)),
                            index + 1);
                    updateList();
                }
            } else {
                dialogOpen(entSetGUI, "ErrorDialog", "No data in this list.");
            }

        } else if (actcom.equals("PasteListItemBoth")) {
            dialogClose();
            Object oindex = CopyPasteManager.get("listIndex");
            // Each list is pasted only if it still has a row at the copied index. When nothing was
            // copied, no dialog is shown.
            if (oindex != null) {
                int cindex = ((Integer) oindex).intValue();
                if (isExistSelectedList(entElmManSet, cindex)) {
                    pasteSelectedList(entElmManSet,
                            new EntryElmManager(
                             this, (EntryElmManager)
                            entElmManSet.elementAt(cindex)),
                            index + 1);
                }
                if (isExistSelectedList(seqElmManSet, cindex)) {
                    pasteSelectedList(seqElmManSet,
                            new SeqElmManager(
                             this, (SeqElmManager)
                            seqElmManSet.elementAt(cindex)),
                            index + 1);
                }
                updateList();
            }

        } else if (actcom.equals("ParserStart")) {
            if (hasEntryData() && hasSeqData()) {
                // Passing true writes both sides to the files the check reads (entSetElm.annParser
                // and entSetElm.seqParser), not to the user's save paths.
                writeAnn(true);
                writeSeq(true);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try {
                    AppBase2 e = new ExcelParser().check(new BufferedReader(
                            new FileReader(entSetElm.annParser)),
                            new BufferedReader(
                            new FileReader(entSetElm.seqParser)));
                    e.setErrorStream(os);
                    e.dumpMessage();
                    e.clear();
                    entSetElm.delete(true);
                } catch (Exception e) {
                    System.err.println("Error at EntrySetElmManager.java : line 340");
                    e.printStackTrace();
                }
                // The dialog is shown even when the check threw an exception; os then holds
                // whatever was written before the failure, possibly nothing.
                // entSetElm.delete(true) runs only after a successful check.
                dialogOpen(entSetGUI, "ParserDialog", os.toString());
            } else {
                dialogOpen(entSetGUI, "ErrorDialog", "Annotation data and sequence data NOT found.");
            }

        } else if (actcom.equals("Version")) {
            dialogOpen(entSetGUI, "ErrorDialog", "Mass Submission Tool V6.05 (Released at Jul 19 2007)");

        } else if (actcom.equals("DialogClose")) {
            dialogClose();
        } else if (actcom.equals("SystemExit")) {
            close();

        } else if (actcom.equals("CommonPickUp")) {
            dialogClose();
            try {
                commonSearch();
            } catch (Exception e) {
                dialogOpen(entSetGUI, "ErrorDialog", "Error in picking up information of commom features.");
            }
            updateList();

        } else if (actcom.equals("WindowClose")) {
            dialogClose();
            updateList();

        } else {
            dialogOpen(entSetGUI, "ErrorDialog", "Unknown event. Impossible to deal with it.");
        }


    }

    /**
     method for dealing with mouse clicked event.
     After press this method, we can open manager window.
     */
    @Override
    public void mouseClicked(MouseEvent mevt) {
        // A double click opens both the annotation and the sequence viewer for the selected row.
        if (mevt.getClickCount() > 1) {
            openViewer(entSetGUI.getSelectedIndex());
        }
    }

    /**
     method for dealing with window closing event after pressing close button.
     */
    @Override
    public void windowClosing(WindowEvent windevt) {
        // The close button does not close the window; it only asks for confirmation through the
        // quit dialog.
        dialogOpen(entSetGUI, "QuitDialog", "Would you like to quit this system ?");
    }

    /**
     method for getting the path of the file chosen in a FileDialog.
        
     @param fdia FileDialog Instance
        
     @return file path
     */
    protected String getFilePath(FileDialog fdia) {
        // Callers check getFile() for null first. A cancelled dialog would otherwise produce a
        // path ending in "null".
        return (fdia.getDirectory() + File.separatorChar + fdia.getFile());
    }

    /**
     method for opening annotation file or sequence file.
     */
    protected void openFile(boolean isRead) {
        if (isRead) {
            FileDialog openFile =
                    new FileDialog(entSetGUI.getFrame(), "LOAD SEQUENCE FILE",
                    FileDialog.LOAD);
            openFile.setVisible(true);
            if (openFile.getFile() != null) {
                File seqFile = new File(getFilePath(openFile));
                entSetElm.setElm(seqFile, isRead);
                try {
                    // Reading replaces the whole sequence list, so sequences loaded before are
                    // dropped.
                    seqElmManSet = entSetElm.read(this, isRead);
                    updateList();
                } catch (ParseException p) {
                    dialogOpen(entSetGUI, "ErrorDialog", p.getMessage());
                } catch (Exception e) {
                    dialogOpen(entSetGUI, "ErrorDialog", "Error at reading Sequence File.");
                }
            }
        } else {
            FileDialog openAnn =
                    new FileDialog(entSetGUI.getFrame(), "LOAD ANNOTATION FILE",
                    FileDialog.LOAD);
            openAnn.setVisible(true);
            if (openAnn.getFile() != null) {
                File annFile = new File(getFilePath(openAnn));
                entSetElm.setElm(annFile, isRead);
                try {
                    // Reading replaces the whole annotation list. Every entry named "COMMON" is
                    // then moved into the common manager: copies of its features are added, and
                    // the entry is removed. Each pass removes one entry, so the loop ends, and
                    // several COMMON entries are all merged.
                    entElmManSet = entSetElm.read(this, isRead);
                    while (getCommonEntry(entElmManSet) != null) {
                        EntryElmManager comman = getCommonEntry(entElmManSet);
                        for (int i = 0; i < comman.getSizeOfFeature(); i++) {
                            comElmMan.addElement(
                                    new FeatureElmManager(
                                    null, comman.getFeatureElmManager(i)));
                        }
                        entElmManSet.removeElement(comman);
                    }
                    // The list is not refreshed here; the common-feature prompt follows first.
                    dialogOpen(entSetGUI, "CommonDialog", "Would you like to extract information of common features ?");
                } catch (ParseException p) {
                    dialogOpen(entSetGUI, "ErrorDialog", p.getMessage());
                } catch (Exception e) {
                    dialogOpen(entSetGUI, "ErrorDialog", "Error in reading Annotation File.");
                }
            }
        }
    }

    /**
     method for getting EntryElmManager data having name "COMMON".
     
     @return EntryElmManager Instance or null
     */
    private EntryElmManager getCommonEntry(Vector entSet) {
        int counter = 0;
        for (counter = 0; counter < entSet.size(); counter++) {
            // The name must equal "COMMON" exactly, including case. The first match is returned,
            // or null if there is none.
            if (((EntryElmManager) entSet.elementAt(counter)).getElm().equals(
                    "COMMON")) {
                break;
            }
        }
        return counter < entSet.size() ?
                ((EntryElmManager) entSet.elementAt(counter)) : null;
    }

    /**
     method for saving annotation file or sequence file like as.
     */
    protected void saveAsFile(boolean isRead) {
        if (isRead) {
            FileDialog saveFile =
                    new FileDialog(entSetGUI.getFrame(), "SAVE SEQUENCE FILE",
                    FileDialog.SAVE);
            saveFile.setVisible(true);
            if (saveFile.getFile() != null) {
                File seqFile = new File(getFilePath(saveFile));
                entSetElm.setElm(seqFile, isRead);
                writeSeq(false);
            }
        } else {
            FileDialog saveAnn =
                    new FileDialog(entSetGUI.getFrame(), "SAVE ANNOTATION FILE",
                    FileDialog.SAVE);
            saveAnn.setVisible(true);
            if (saveAnn.getFile() != null) {
                File annFile = new File(getFilePath(saveAnn));
                entSetElm.setElm(annFile, isRead);
                writeAnn(false);
            }
        }
    }

    /**
     method for writing annotation data to file.
     */
    protected void writeAnn(boolean isShell) {
        try {
            if (entElmManSet.size() > 0) {
                // When there are no common features, an empty vector is passed in their place. An
                // empty annotation list writes nothing and shows an error dialog instead.
                if (comElmMan.size() > 0) {
                    entSetElm.write(comElmMan.write(), entElmManSet,
                            isMacOS(), isShell);
                } else {
                    entSetElm.write(new Vector(), entElmManSet,
                            isMacOS(), isShell);
                }
            } else {
                dialogOpen(entSetGUI, "ErrorDialog", "No Data in this list. Please set \"entry name\" at least.");
            }
        } catch (Exception e) {
            dialogOpen(entSetGUI, "ErrorDialog", "Error at saving Annotation File.");
            e.printStackTrace();
        }
    }

    /**
     method for writing sequence data to file.
     */
    protected void writeSeq(boolean isShell) {
        try {
            entSetElm.writeSequence(seqElmManSet, isMacOS(), isShell);
        } catch (Exception e) {
            dialogOpen(entSetGUI, "ErrorDialog", "Error at saving Sequence File.");
        }
    }

    /**
     method for judging whether or not the data of Feature Element Manager is common.
     And if all Annotation data have common feature, this method return true.
     
     @return true if the object is common feature
     
     @return false if the object is NOT common feature
     */
    protected boolean isCommon(int[] index, int range) {
        // This returns true only if none of the first range positions is -1, meaning the feature
        // was found in every entry. If range is 0, it returns true.
        int i = 0;
        for (i = 0; i < range; i++) {
            if (index[i] == -1) {
                break;
            }
        }
        return i == range;
    }

    /**
     * This is the same test over a whole vector of Integer positions. An empty vector returns
     * true.
     */
    protected boolean isCommon(Vector index) {
        int i = 0;
        for (i = 0; i < index.size(); i++) {
            if (((Integer) (index.elementAt(i))).intValue() == -1) {
                break;
            }
        }
        return i == index.size();
    }

    /**
     method for searching common Feature data set.
     In this method, common data set is set up in Common Element Manager.
     */
    protected void commonSearch() {
        Vector removeIndex = new Vector();
        // At least two entries are needed. Only features of the first entry can become common. For
        // each one, index holds its position in every entry, with the first entry's own position i
        // at slot 0. For example, [2, 0, 4] means it was found at 0 in entry 1 and 4 in entry 2. A
        // -1 from indexOf in any slot keeps the feature out.
        if (entElmManSet.size() > 1) {
            EntryElmManager first_entryManager =
                    (EntryElmManager) (entElmManSet.elementAt(0));
            for (int i = 0; i < first_entryManager.getSizeOfFeature(); i++) {
                FeatureElmManager comElm =
                        new FeatureElmManager(null,
                        first_entryManager.getFeatureElmManager(i));
                Vector index = new Vector();
                index.addElement(new Integer(i));
                for (int j = 1; j < entElmManSet.size(); j++) {
                    index.addElement(
                            new Integer(((EntryElmManager)
                            (entElmManSet.elementAt(j))).indexOf(comElm)));
                }
                if (isCommon(index)) {
                    removeIndex.addElement(index);
                    // The copy is created without a parent and gets the common manager as its
                    // parent only once it is known to be common.
                    comElm.setParent(comElmMan);
                    comElmMan.addElement(comElm);
                }
            }
        }
        // This also runs when no feature was common; removeIndex is then empty and nothing is
        // removed.
        removeCommon(removeIndex, entElmManSet.size());
    }

    /**
     method for remove common data from Feature Element Manager.
     */
    protected void removeCommon(Vector removeIndex, int range) {
        // removeIndex holds one position vector per common feature, each with one slot per entry.
        // range must equal that slot count, which is the entry count used when the vectors were
        // built. For entry i, the positions of all common features are gathered, sorted and then
        // removed. Each removal shifts the positions after it, so features are removed in the
        // order BubbleSort.sort leaves them.
        int[] sort = new int[removeIndex.size()];
        for (int i = 0; i < range; i++) {
            for (int j = 0; j < removeIndex.size(); j++) {
                sort[j] = ((Integer)
                        ((Vector) (removeIndex.elementAt(j))).elementAt(i)).intValue();
            }
            sort = BubbleSort.sort(sort, removeIndex.size());
            for (int j = 0; j < removeIndex.size(); j++) {
                ((EntryElmManager)
                        (entElmManSet.elementAt(i))).removeFeatureElmManager(
                        sort[j]);
            }
        }
    }
}
