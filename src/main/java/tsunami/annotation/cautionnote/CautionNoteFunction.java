package tsunami.annotation.cautionnote;

/**
 * The common interface of the CationNote functions like AddCautionNote or DeleteCautionNote.
 */
public interface CautionNoteFunction {
	/**
	 * Gets the function name. ("Add Caution Note", "Insert Caution Note", "Update Caution Note", or "Delete Caution Note")
	 *
	 * @return the function name
	 */
	public String getFunctionName();

	/**
	 * Checks if the Caution note function is executable or not.
	 * 
	 * @throws Exception if the Caution note function is not executable
	 */
	public void checkPrerequisite() throws Exception;

	/**
	 * Gets the initial caution note (which may be displayed by default in EditCautionNoteDialog).
	 * @return the initial caution note
	 */
	public String getInitialCautionNote();

	/**
	 * Sets the caution note.
	 * 
	 * @param cautionNote the caution note
	 */
	public void setCautionNote(String cautionNote);

	/**
	 * Checks the caution note is acceptable or not.
	 *
	 * @throws Exception if the caution note is not acceptable
	 */
	public void checkCautionNote() throws Exception;

	/**
	 * Executes the Caution note function.
	 * 
	 * @throws Exception if some error has occurred
	 */
	public void execute() throws Exception;
}
