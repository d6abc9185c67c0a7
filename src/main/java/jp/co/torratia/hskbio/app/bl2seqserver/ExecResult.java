package jp.co.torratia.hskbio.app.bl2seqserver;

import java.io.Serializable;

/**
 * What a program run on the server printed and how it ended.
 */
public class ExecResult implements Serializable {
	/**
	 * A fixed serialVersionUID: both sides must keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	protected String stdout;
	protected String stderr;
	/**
	 * There are no setters, so only this package or subclasses fill these fields.
	 */
	protected int status;

	public String getStdout() {
		return stdout;
	}

	public String getStderr() {
		return stderr;
	}

	public int getStatus() {
		return status;
	}
}
