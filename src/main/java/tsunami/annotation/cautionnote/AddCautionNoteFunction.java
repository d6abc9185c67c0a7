package tsunami.annotation.cautionnote;

import tsunami.dblib.EntrySet;

/**
 * The AddCautionNote function class. Add Caution notes to the specified entries.
 */
public class AddCautionNoteFunction extends CautionNoteFunctionBase implements CautionNoteFunction {
	/**
	 * Creates a new AddCautionNoteFunction object.
	 *
	 * @param entSet the entSet
	 */
	public AddCautionNoteFunction(EntrySet entSet) {
		super(entSet);
	}

	public String getFunctionName() {
		return "Add Caution Note";
	}

	public void checkPrerequisite() throws Exception {
		// Fails if any selected entry already has a caution note, so adding never silently
		// overwrites existing text.
		notHaveCautionNoteAll();
	}

	public String getInitialCautionNote() {
		// No text is offered in the dialog; the user always starts from an empty note.
		return null;
	}

	public void checkCautionNote() throws Exception {
		super.checkCautionNote();
	}

	public void execute() throws Exception {
		replaceDatabase();
	}
}
