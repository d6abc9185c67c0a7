package tsunami.annotation.cautionnote;

import tsunami.dblib.EntrySet;

/**
 * The UpdateCautionNote function class. Update Caution notes to the specified entries.
 */
public class UpdateCautionNoteFunction extends CautionNoteFunctionBase implements CautionNoteFunction {
	/**
	 * Creates a new UpdateCautionNoteFunction object.
	 *
	 * @param entSet the entSet
	 */
	public UpdateCautionNoteFunction(EntrySet entSet) {
		super(entSet);
	}

	public String getFunctionName() {
		return "Update Caution Note";
	}

	public void checkPrerequisite() throws Exception {
		// Fails if any entry has no note; Add covers that case.
		this.haveCautionNoteAll();
	}

	public String getInitialCautionNote() {
		// Pre-fills the shared note when all entries agree, otherwise the text area starts empty.
		return super.getInitialCautionNote();
	}

	public void checkCautionNote() throws Exception {
		super.checkCautionNote();
		// Runs after the text check, so an empty or oversized note fails before the
		// differing-notes warning.
		super.haveSameCautionNoteAll();
	}

	public void execute() throws Exception {
		super.replaceDatabase();
	}
}
