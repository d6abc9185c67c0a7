/*
 * Collects error and warning message strings, each with an optional id looked up by message text.
 * Storage is created on first add and dropped again by clear, so the getters return null until
 * something is added while the counts report 0. add(LocMessageCapsule) appends another capsule's
 * messages after this one's, keeping their order.
 */
package ddbj.utilJDK1_1.loc;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 集積するためのクラス
 *
 */
public class LocMessageCapsule {

	protected Vector errors = null;
	protected Vector warnings = null;
	protected Hashtable error_ids = null;
	protected Hashtable warning_ids = null;

	public LocMessageCapsule() {
	}

	public Vector getErrors() {
		return errors;
	}
	public Vector getWarnings() {
		return warnings;
	}
	public Hashtable getErrorID() {
		return error_ids;
	}
	public Hashtable getWarningID() {
		return warning_ids;
	}
	public int getErrorCount() {
		return errors != null? errors.size(): 0;
	}
	public int getWarningCount() {
		return warnings != null? warnings.size(): 0;
	}

	public void addError(String message) {
		if (errors == null) this.errors = new Vector();
		errors.addElement(message);
	}
	/**
	 * Ids are keyed by the message, so a repeated message keeps only the latest id; Hashtable
	 * throws NullPointerException on a null message or id.
	 */
	public void addError (String message, String errorid) {
		if (errors == null) this.errors = new Vector();
		if (error_ids == null) this.error_ids = new Hashtable();
		errors.addElement(message);
		error_ids.put(message, errorid);
	}
	public void addWarning(String message) {
		if (warnings == null) this.warnings = new Vector();
		warnings.addElement(message);
	}
	public void addWarning (String message, String warningid) {
		if (warnings == null) this.warnings = new Vector();
		if (warning_ids == null) this.warning_ids = new Hashtable();
		warnings.addElement(message);
		warning_ids.put(message, warningid);
	}

	public void clear() {
		this.errors = null;
		this.warnings = null;
		this.error_ids = null;
		this.warning_ids = null;
	}

	/**
	 * Requires at least one recorded error and 0 <= i < getErrorCount(); with nothing recorded the
	 * list is null and this throws NullPointerException.
	 */
	public String getErrorAt(int i) {
		return (String)this.errors.elementAt(i);
	}
	public String getWarningAt(int i) {
		return (String)this.warnings.elementAt(i);
	}

	/**
	 * MessageCapsuleの内容を自分に加える
	 */
	public void add (LocMessageCapsule messagecapsule) {
		// Nothing is created when the other capsule is empty, so this one's lists stay null.
		if (messagecapsule.getErrorCount() > 0) {
			int orgnum, addnum;
			if (this.errors == null)
				this.errors = new Vector();

			Vector addition = messagecapsule.getErrors();
			orgnum = this.errors.size();
			addnum = addition.size();
			// Capacity is grown once for the combined size before the element-by-element copy.
			this.errors.ensureCapacity(orgnum+addnum);
			for (int i=0; i<addition.size(); i++)
				this.errors.addElement(addition.elementAt(i));
		}

		if (messagecapsule.getWarningCount() > 0) {
			int orgnum, addnum;
			if (this.warnings == null)
				this.warnings = new Vector();

			Vector addition = messagecapsule.warnings;
			orgnum = this.warnings.size();
			addnum = addition.size();
			this.warnings.ensureCapacity(orgnum+addnum);
			for (int i=0; i<addition.size(); i++)
				this.warnings.addElement(addition.elementAt(i));
		}
	}
}
