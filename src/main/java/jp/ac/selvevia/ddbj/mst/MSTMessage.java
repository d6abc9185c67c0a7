/*
 * Holds the tool's fixed user-facing text as interface constants: a version banner, runtime
 * details read from JVM system properties, confirmation prompts, progress notes and error
 * messages. Classes get these names by implementing the interface. QualifierElmGUI, for example,
 * reports a resource-file read failure with _RES_FILE_READING_ERROR_. The strings carry no logic,
 * and the system-property values are captured once, when the interface is first initialized.
 */
package jp.ac.selvevia.ddbj.mst;

public interface MSTMessage {

	/*
	 * software information
	 */
	public static final String _VERSION_ = "V6.05";
	public static final String _RELEASE_DATE_ = "Jul 19 2007";
	/**
	 * Built from the two constants above, so a change to the version or release constant also
	 * changes this banner.
	 */
	public static final String _VERSION_MSG_ = "Mass Submission Tool " + _VERSION_ + " (Released at " + _RELEASE_DATE_ + ")";
	/**
	 * Read once at interface initialization. System.getProperty returns null for an absent
	 * property, and the stored value does not follow later changes to the property.
	 */
	public static final String _OS_NAME_ = System.getProperty("os.name");
	public static final String _OS_VERSION_ = System.getProperty("os.version");
	public static final String _OS_ARCH_ = System.getProperty("os.arch");
	public static final String _JAVA_VENDOR_ = System.getProperty("java.vendor");
	public static final String _JAVA_VERSION_ = System.getProperty("java.version");

	/*
	 * MSTMsg
	 */
	public static final String _COMMON_CONFIRM_MSG_ = "Would you like to extract information of common features ?";
	public static final String _QUIT_MSG_ = "Would you like to quit this system ?";
	public static final String _DATA_SELECTION_ = "Would you like to select data ?";
	public static final String _FILE_NOT_FOUND_MSG_ = "File not found. Please check your selected file.";
	public static final String _FETAL_ERROR_MSG_ = "Fetal Error. Please inform us of your case.";
	public static final String _MRJ_ERROR_ = "MRJ (Mac Runtime for Java) Error. You should install MRJ again.";
	public static final String _SUBMIT_MSG_ = "Would you update this data ?";
	public static final String _SUBMIT_ERROR_MSG_ = "Data updating Error";
	public static final String _ACTION_NOT_FOUND_ = "Unknown event. Impossible to deal with it.";
	public static final String _LIST_NOT_FOUND_ = "No data in this list.";
	public static final String _ANN_FILE_READING_ = "Annotation File Reading....";
	public static final String _SEQ_FILE_READING_ = "Sequence File Reading....";
	public static final String _FILE_SAVING_ = "Saving File....";
	public static final String _SAVE_FILE_NOT_FOUND_ = "NOT found File to save this data.";

	/*
	 * Error Message
	 */
	public static final String _PARSER_EXEC_ERROR1_ = "Error in preparation for execution of 'Parser'.";
	/**
	 * The three parser messages cover three cases: a failure while preparing to launch the
	 * external parser, a failure while it runs, and an OS with no known launch command.
	 */
	public static final String _PARSER_EXEC_ERROR2_ = "Error in execution of 'Parser'."; 
	public static final String _PARSER_EXEC_ERROR3_ = "Unknown OS, Can't execute 'Parser'"; 
	public static final String _ANN_FILE_READING_ERROR_ = "Error in reading Annotation File.";
	public static final String _COM_SEARCH_ERROR_ = "Error in picking up information of commom features.";
	public static final String _SEQ_FILE_READING_ERROR_ = "Error at reading Sequence File.";
	public static final String _ANN_FILE_SAVING_ERROR1_ = "Error at saving Annotation File.";
	/**
	 * The second save error is for a list that holds no data, and it asks for at least an entry
	 * name.
	 */
	public static final String _ANN_FILE_SAVING_ERROR2_ = "No Data in this list. Please set \"entry name\" at least.";
	public static final String _SEQ_FILE_SAVING_ERROR_ = "Error at saving Sequence File.";
	/**
	 * Names the QualResource.list file. QualifierElmGUI.readResource shows this text in an error
	 * dialog when reading the resource fails.
	 */
	public static final String _RES_FILE_READING_ERROR_ = "Error at reading Resource File(QualResource.list).";
	public static final String _EDIT_ERROR_ = "Data editing error.";

	/*
	 * Annotation/Sequence file format error.
	 */ 
	public static final String _ANN_FILE_FORMAT_ERROR1_ = "Illegal annotation file, check the format.";
	public static final String _SEQ_FILE_FORMAT_ERROR1_ = "Illegal sequence file, check the format.";
}
