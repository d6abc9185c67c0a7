/*
 * Defines string keys naming each dialog type; a GUI's getDialog compares the key it receives with
 * equals to choose which dialog to build, as EntryElmGUI does.
 */
package jp.ac.selvevia.ddbj.mst;

public interface DialogConfig {
	   /**
	    * Classes that implement this interface, such as EntryElmGUI, can use these names
	    * unqualified.
	    */
	   public static final String ERROR_DIALOG = "ErrorDialog";
	   public static final String SYSTEM_EXIT_DIALOG = "QuitDialog";
	   public static final String CLEAR_ACTION_DIALOG = "ClearActionDialog";
	   public static final String LIST_NEW_ACTION_DIALOG =
	                              "ListNewActionDialog";
	   public static final String LIST_DELETE_ACTION_DIALOG =
	                              "ListDeleteActionDialog";
	   public static final String LIST_COPY_ACTION_DIALOG =
	                              "ListCopyActionDialog";
	   public static final String LIST_PASTE_ACTION_DIALOG =
	                              "ListPasteActionDialog";
	   /**
	    * The keys are matched as text, so each value must stay distinct, or a later branch in a
	    * getDialog could never be reached.
	    */
	   public static final String SAVE_AS_DIALOG = "MSTSaveAsDialog";
	   public static final String LIST_DIALOG = "ListDialog";
	   public static final String SUBMIT_DIALOG = "SubmitDialog";
	   public static final String COMMON_DIALOG = "CommonDialog";
	   public static final String TRANSLATE_DIALOG = "TranslatorDialog";
	   public static final String PARSER_DIALOG = "ParserDialog";
	   public static final String MSG_DIALOG = "MessageDialog";
}
