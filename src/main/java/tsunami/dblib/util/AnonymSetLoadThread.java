/*
 * Loads every element of an AnonymSet on a background event thread, one index at a time, while a
 * progress monitor counts the elements done. realRun logs a start message, opens a monitor ranging
 * from zero to noe(), invokes each element in turn, then logs either an end or a stopped-by-user
 * message and removes the monitor. Any exception is logged as fatal with the title, and the shared
 * buffer is dumped.
 */
package tsunami.dblib.util;

import tsunami.dblib.anonym.AnonymSet;
import tsunami.ui.ITsunamiUI;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * To load elements into memory of a specified anonymous set.
 */
public final class AnonymSetLoadThread extends EventProcessThreadEx implements
		ILevelInfo {

	private static final String ERR_HEADER = new StringBuffer(80).append(
			"[AnonymSetLoadThread#run]").toString();

	private static final String START_PROCESS = new StringBuffer(80).append(
			"[AnonymSetLoadThread#run]").append("start; ").toString();

	private static final String END_PROCESS = new StringBuffer(80).append(
			"[AnonymSetLoadThread#run]").append("end; ").toString();

	private static final String STOPPED_PROCESS = new StringBuffer(80).append(
			"[AnonymSetLoadThread#run]").append("stopped by user; ")
			.toString();

	private AnonymSet targetSet;

	private String pmTitle;

	private String pmNote;

	public AnonymSetLoadThread(ITsunamiUI parent, AnonymSet targetSet,
			String pmTitle, String pmNote) {
		super(parent, false, null, null);

		this.targetSet = targetSet;
		this.pmTitle = pmTitle;
		this.pmNote = pmNote;
	}

	public void preRun() {
	}

	public void postRun() {
	}

	public void realRun() {
		try {
			AppBase.throwMessage(new StringBuffer().append(START_PROCESS)
					.append(pmTitle).toString());
			makeProgressMonitor(pmTitle, pmNote, 0, targetSet.noe());
			int n = 0;
			// Cancellation is checked before each element, so a cancel takes effect only after the
			// element being loaded finishes; noe() is read again on every pass.
			while (!isCanceled() && n < targetSet.noe()) {
				targetSet.getElement(n).invoke();
				n++;
				// Progress is set after the increment, so for three elements it reports 1, 2, then
				// 3 and reaches the monitor's maximum.
				setProgress(n);
				// Yielding between elements gives other threads, such as the UI, a chance to run.
				yield();
			}
			// isCanceled is checked again here to choose between the stopped message and the end
			// message.
			AppBase.throwMessage(new StringBuffer().append(
					isCanceled() ? STOPPED_PROCESS : END_PROCESS).append(
					pmTitle).toString());
			removeProgressMonitor();
		} catch (Exception e) {
			AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, new StringBuffer()
					.append(ERR_HEADER).append(pmTitle).append(
							AppBase.lineSeparator()).toString());
			AppBase.dumpSharedBuf();
		}
	}

	public String toString() {
		return new StringBuffer(80).append("[").append(super.toString()).append(
				"]").append("Target: ").append(targetSet).append(", ").append(
				"Title: ").append(pmTitle).append(", ").append("Note: ")
				.append(pmNote).toString();
	}

}
