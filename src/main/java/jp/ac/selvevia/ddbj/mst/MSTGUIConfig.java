/*
 * Shared constants for the viewer GUI: a resource file path, character widths for entry text, and
 * the action command strings that menu items and buttons carry. Classes implement the interface to
 * use these names unqualified.
 */
package jp.ac.selvevia.ddbj.mst;

public interface MSTGUIConfig {

  /**
   * Resolved once, when the interface is initialized, from the directory the JVM was started in,
   * so launching from another directory points at a different file.
   */
  public static final String RESOURCE_LOCATION 
    = System.getProperty("user.dir") + "/src/QualResource.list";

  public static final int BASE_ROW = 60;

  /**
   * Header row with tab separators between the column names; two tabs follow "feature".
   */
  public static final String FIRST_LINE = 
	  "entry\tfeature\t\tqualifier\t";
  public static final String FIRST_ENTRYNAME = "entry";
  public static final String FIRST_SEQUENCE = "aaaaatttttgggggccccc";
  public static final int ENTRYNAME_CHAR_NUM = 15;
  public static final int FEATURE_CHAR_NUM = 20;
  public static final int LOCATION_CHAR_NUM = 60;
  public static final int QUALIFIER_CHAR_NUM = 20;
  public static final int QUALVALUE_CHAR_NUM = 60;
  public static final int TEXTFIELD_LENGTH = 30;

  /**
   * Action command strings. Each value must stay distinct from the others, since a listener can
   * tell events apart only by the command string.
   */
  public static final String COMMON_ACTION = "CommonViewerOpen";
  public static final String FEATURE_ACTION = "OpenAnn";
  public static final String SEQUENCE_ACTION = "OpenSeq";
  public static final String BOTH_ACTION = "OpenBoth";
  public static final String CLEAR_ACTION = "ClearButtonPushed";
  /**
   * The Ann, Seq and Both variants are separate commands sharing one base action name.
   */
  public static final String CLEAR_ACTION_ANN = "ClearButtonPushedAnn";
  public static final String CLEAR_ACTION_SEQ = "ClearButtonPushedSeq";
  public static final String CLEAR_ACTION_BOTH = "ClearButtonPushedBoth";
  public static final String VIEW_ACTION = "ViewerOpening";
  public static final String OPEN_ANNOTATION_ACTION = "OpenAnnotationFile";
  public static final String OPEN_SEQUENCE_ACTION = "OpenSequenceFile";
  public static final String SAVE_ACTION = "SaveFile";
  public static final String SAVEAS_ACTION = "SaveAsEachFile";
  public static final String SAVEAS_ACTION_ANN = "SaveAsEachFileAnn";
  public static final String SAVEAS_ACTION_SEQ = "SaveAsEachFileSeq";
  public static final String SUBMIT_ACTION = "SubmitUpdatingData";
  public static final String DIALOG_SUBMIT_ACTION = "DialogSubmitUpdatingData";
  public static final String CLOSE_ACTION = "ClosingAction";
  public static final String WINDOW_CLOSE_ACTION = "WindowClose";
  public static final String DIALOG_CLOSE_ACTION = "DialogClose";
  public static final String QUIT_ACTION = "QuitDialogOpen";
  public static final String SYSTEM_EXIT_ACTION = "SystemExit";
  public static final String PARSER_ACTION = "ParserStart";
  public static final String CANCEL_ACTION = "CommandCancel";
  public static final String OK_ACTION = "CommandOK";
  public static final String VERSION_ACTION = "Version";

  /**
   * Commands of the List menu items in MSTListMenu and MSTListMenu2.
   */
  public static final String LIST_NEW_ACTION = "NewListItemAdd";
  public static final String LIST_NEW_ACTION_ANN = "NewListItemAddAnn";
  public static final String LIST_NEW_ACTION_SEQ = "NewListItemAddSeq";
  public static final String LIST_NEW_ACTION_BOTH = "NewListItemAddBoth";
  public static final String LIST_DELETE_ACTION = "DeleteListItem";
  public static final String LIST_DELETE_ACTION_ANN = "DeleteListItemAnn";
  public static final String LIST_DELETE_ACTION_SEQ = "DeleteListItemSeq";
  public static final String LIST_DELETE_ACTION_BOTH = "DeleteListItemBoth";
  public static final String LIST_COPY_ACTION = "CopyListItem";
  public static final String LIST_COPY_ACTION_ANN = "CopyListItemAnn";
  public static final String LIST_COPY_ACTION_SEQ = "CopyListItemSeq";
  public static final String LIST_COPY_ACTION_BOTH = "CopyListItemBoth";
  public static final String LIST_PASTE_ACTION = "PasteListItem";
  public static final String LIST_PASTE_ALL_ACTION = "PasteListItemAllEntries";
  public static final String LIST_PASTE_ACTION_ANN = "PasteListItemAnn";
  public static final String LIST_PASTE_ACTION_SEQ = "PasteListItemSeq";
  public static final String LIST_PASTE_ACTION_BOTH = "PasteListItemBoth";
  /**
   * Commands of the Edit menu items, used with MSTDataTransfer-style text editing.
   */
  public static final String EDIT_CUT_ACTION = "CutText";
  public static final String EDIT_COPY_ACTION = "CopyText";
  public static final String EDIT_PASTE_ACTION = "PasteText";
  public static final String LIST_OPEN_ACTION = "LowerListOpen";
  /**
   * Sent by the ListDialog OK button; its Cancel button uses DIALOG_CLOSE_ACTION instead.
   */
  public static final String LIST_DIALOG_CLOSE = "ListDialogClose";
  public static final String COMMON_PICK_UP_ACTION = "CommonPickUp";

  /**
   * Command of the translation action.
   */
  public static final String TRANSLATE_ACTION = "AminoAcidTranslation";

}
