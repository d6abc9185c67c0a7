package tsunami.annotation.cautionnote;

import tsunami.dblib.EntrySet;

/**
 * The DeleteCautionNote function class.
 * Delete Caution notes from the specified entries.
 */
public class DeleteCautionNoteFunction extends CautionNoteFunctionBase implements CautionNoteFunction {
	/**
	 * Creates a new DeleteCautionNoteFunction object.
	 *
	 * @param entSet the entSet
	 */
	public DeleteCautionNoteFunction(EntrySet entSet) {
		super(entSet);
	}

	public String getFunctionName() {
		return "Delete Caution Note";
	}

	public void checkPrerequisite() throws Exception {
		// No precondition: deleting is allowed whatever the entries hold.
		;
	}

	public String getInitialCautionNote() {
		// Nothing to edit; any text typed is ignored only if empty, since no check runs.
		return null;
	}

	public void checkCautionNote() throws Exception {
		// No check, so the note stored is whatever the text area holds, including "".
		;
	}

	public void execute() throws Exception {
		// Writes the current note text to every entry, replacing their notes.
		replaceDatabase();
	}
}
