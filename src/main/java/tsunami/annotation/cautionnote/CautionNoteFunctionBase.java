package tsunami.annotation.cautionnote;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tsunami.annotation.cautionnote.exception.VariedCautionNoteException;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.ManagerElm;

/**
 * The basic class which offers the common methods for the Caution note function classes.<br>
 */
public class CautionNoteFunctionBase {
	/**
	 * Notes are measured in this encoding before storing, so the byte limit below counts encoded
	 * bytes, not characters.
	 */
	public final static String HiRDB_ENCODING = "EUC-JP";
	/**
	 * Upper bound in encoded bytes; a note of exactly 3000 bytes passes, 3001 fails.
	 */
	public final static int MAX_CAUTION_NOTE_BYTE_LENGTH = 3000;
	private String cautionNote = null;
	private List managerSet = null;

	/**
	 * Creates a new CautionNoteFunctionBase object.
	 *
	 * @param entSet the objects' entSet
	 */
	protected CautionNoteFunctionBase(EntrySet entSet) {
		// Captures the managers once at construction; later changes to the entry set are not seen
		// by this function.
		this.managerSet = new ArrayList();

		for (int i = 0; i < entSet.noe(); i++) {
			ManagerElm manager = ((EntryElm)entSet.getElement(i)).getManager();
			this.managerSet.add(manager);
		}
	}

	/**
	 * Sets the caution note.
	 *
	 * @param cautionNote the caution note to be set
	 */
	public void setCautionNote(String cautionNote) {
		this.cautionNote = cautionNote;
	}

	/**
	 * Gets the initial caution note. (which may be displayed by default in EditCautionNoteDialog)
	 *
	 * @return the initial cationt note or null if this function is not applicable.
	 */
	protected String getInitialCautionNote() {
		String cautionNote = null;

		try {
			// Throws when notes differ; a null note counts as "", so all-null entries pass and the
			// first manager's note (null) is returned.
			this.haveSameCautionNoteAll();
			// Throws IndexOutOfBoundsException on an empty set, which the catch below turns into
			// null.
			cautionNote = ((ManagerElm)this.managerSet.get(0)).getCautionNote();
		} catch (Exception e) {
			//Caution notes are null or vary
			cautionNote = null;
		} 
		return cautionNote;
	}

	/**
	 * Sets the caution note to every entries by replacing their caution notes.
	 * This method is used by DeleteCautionNoteFunction, AddCautionNoteFunction and UpdateCautionNoteFunction.
	 *
	 * @throws Exception if an entry's caution note could not be replaced.
	 */
	protected void replaceDatabase() throws Exception {
		Iterator it = this.managerSet.iterator();

		while (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();
			// Kept so the in-memory value can be restored when the store fails.
			String backup = manager.getCautionNote();
			manager.setCautionNote(this.cautionNote);

			// Stops at the first failure; managers earlier in the list stay stored with the new
			// note and are not rolled back.
			if (!manager.exuviate()) {
				manager.setCautionNote(backup);
				// Only the failing manager is restored; the message names its ac_id.
				throw new Exception("Failed to store Caution note to Database. ac_id = " + manager.getAcId());
			}
		}
	}

	/**
	 * Sets the caution note to every entries by prepending the caution note.
	 * This method is used by InsertCautionNoteFunction.
	 *
	 * @throws Exception if an entry's caution note could not be prepended.
	 */
	protected void prependDatabase() throws Exception {
		Iterator it = this.managerSet.iterator();

		while (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();
			String backup = manager.getCautionNote();
			// An entry with no note simply gets the new text, with no separator added.
			if(backup == null) {
				manager.setCautionNote(this.cautionNote);
			}
			else {
				manager.setCautionNote(this.doPrepend(backup));
			}
			// Same partial-failure rule as replaceDatabase: earlier entries keep the prepended
			// note.
			if (!manager.exuviate()) {
				manager.setCautionNote(backup);
				throw new Exception("Failed to store Caution note to Database. ac_id = " + manager.getAcId());
			}
		}
	}

	//concats a caution note with a prepending string.
	private String doPrepend(String entryCautionNote) {
		// DOTALL lets the match span embedded line breaks, so only a final "\n" matters.
		Pattern pattern = Pattern.compile(".*\n$", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(this.cautionNote);
		boolean tail_with_line_break = matcher.matches(); 

		if(tail_with_line_break) {
			// Example: "A\n" + "B" gives "A\nB"; "A" + "B" gives "A\nB" via the branch below, so
			// exactly one break separates them.
			return this.cautionNote + entryCautionNote;
		}
		else{
			return (this.cautionNote + "\n" + entryCautionNote);
		}
	}

	/**
	 * Checks the caution note is acceptable or not.
	 *
	 * @throws Exception if the caution note is not acceptable
	 */
	public void checkCautionNote() throws Exception {
		this.doCheck(this.cautionNote);
	}

	/**
	 * Checks the caution note is acceptable or not.
	 * This method is used by InsertCautionNoteFunction().
	 *
	 * @throws Exception if the caution note is not acceptable
	 */
	protected void checkPrependedCautionNote() throws Exception {
		// Checks each combined result, because prepending can push a long existing note over the
		// byte limit.
		Iterator it = this.managerSet.iterator();

		while (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();
			String backup = manager.getCautionNote();

			if (backup == null) {
				this.doCheck(this.cautionNote);
			} else {
				this.doCheck(this.doPrepend(backup));
			}
		}
	}

	//checks a caution note.
	private void doCheck(String cautionNote) throws Exception {
		// Null and "" both fail, which rules out blank replace/add/update notes.
		if (cautionNote == null || cautionNote.length() < 1) {
			throw new Exception("Caution Note must not be empty.");
		}

		//encoding check
		byte[] caution_byte = null;

		try {
			// UnsupportedEncodingException here means the JVM lacks the charset, not that a
			// character is unmappable; unmappable characters are replaced, not rejected.
			caution_byte = cautionNote.getBytes(HiRDB_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("Caution Note contains unsupported encoding character(s).");
		} 

		//(byte)length check
		if (caution_byte.length > MAX_CAUTION_NOTE_BYTE_LENGTH) {
			throw new Exception("Caution Note exceeded " + MAX_CAUTION_NOTE_BYTE_LENGTH + " bytes. (" + caution_byte.length + " bytes detected.)");
		} 
	}

	/**
	 * Inspects all caution notes and confirms that all of them are NOT null.<br>
	 * This method is used by UpdateCautionNoteFunction as its pre-condition.
	 *
	 * @throws Exception if any one entry didn't have a caution note or if a caution note is null.
	 */
	protected void haveCautionNoteAll() throws Exception {
		Iterator it = this.managerSet.iterator();

		while (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();

			if (manager.getCautionNote() == null) {
				throw new Exception("The entry without Caution Note was found.");
			}
		}
	}

	/**
	 * Inspects all caution notes and confirms that all of them are null.<br>
	 * This method is used by AddCautionNoteFunction as its pre-condition.<br>
	 * If any of the entries already has a caution note, this method throws 
	 * an exception.
	 *
	 * @throws Exception if one or more entry have a caution note.
	 */
	protected void notHaveCautionNoteAll() throws Exception {
		Iterator it = this.managerSet.iterator();

		while (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();

			if (manager.getCautionNote() != null) {
				throw new Exception("The entry which already have Caution Note was found.");
			}
		}
	}

	/**
	 * Inspects all caution notes and confirms that all of them have the same text or not.<br>
	 * This method is used by UpdateCasutionNoteFunction as its pre-condition.<br>
	 * When some caution notes differ from the others, throws an exception.
	 *
	 * @throws VariedCautionNoteException when some of them are different from others.
	 */
	protected void haveSameCautionNoteAll() throws VariedCautionNoteException {
		// Null notes are compared as "", so null and an empty note are treated as equal.
		String prev = null;
		String entity = "";
		Iterator it = this.managerSet.iterator();

		// With zero or one manager nothing is compared and no exception is thrown.
		if (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();
			prev = manager.getCautionNote();
			if (prev == null) {
				prev = entity;
			}
		}
		while (it.hasNext()) {
			ManagerElm manager = (ManagerElm)it.next();
			String current = manager.getCautionNote();
			if (current == null) {
				current = entity;
			}
			if (!current.equals(prev)) {
				throw new VariedCautionNoteException("Those entries have varied Caution Note.");
			} 
		}
	}
}
