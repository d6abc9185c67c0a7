package tsunami.annotation.cautionnote;

import tsunami.dblib.EntrySet;

/**
 * The InsertCautionNote function class. Insert Caution notes to the specified entries.
 */
public class InsertCautionNoteFunction extends CautionNoteFunctionBase implements CautionNoteFunction {
	/**
	 * Creates a new InsertCautionNoteFunction object.
	 *
	 * @param entSet the entSet
	 */
	public InsertCautionNoteFunction(EntrySet entSet) {
		super(entSet);
	}

	public String getFunctionName() {
		return "Insert Caution Note";
	}

	public void checkPrerequisite() throws Exception {
		// No precondition: entries with or without notes can receive the prepended text.
		;
	}

	public String getInitialCautionNote() {
		// Nothing pre-filled; the text typed is prepended, not a replacement.
		return null;
	}

	public void checkCautionNote() throws Exception {
		// Validates each entry's combined note, not just the typed text.
		super.checkPrependedCautionNote();
	}

	public void execute() throws Exception {
		// Prepends the typed text to each existing note, or sets it where none exists.
		super.prependDatabase();
	}
}
