/*
 * Contract for views that carry out cut, copy and paste and report a focus component.
 */
package tsunami.main;

import java.awt.Component;

public interface Editable {
	public abstract void execCut();

	public abstract void execCopy();

	public abstract void execPaste();

	public abstract Component getFocusComponent();
}
