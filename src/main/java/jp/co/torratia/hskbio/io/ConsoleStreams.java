/*
 * Swaps System.in, System.out and System.err for streams that a subclass builds. install asks each
 * create method for a stream, saves the original and installs the new one. uninstall disposes the
 * replacements and then restores the saved originals. The object counts as enabled while any
 * replacement is held, and setEnabled switches between the two states only when the requested
 * state differs from the current one.
 */
package jp.co.torratia.hskbio.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class ConsoleStreams {
	protected InputStream in;
	protected PrintStream out;
	protected PrintStream err;

	protected InputStream orgIn;
	protected PrintStream orgOut;
	protected PrintStream orgErr;

	/**
	 * A null result leaves that standard stream unchanged, and nothing is saved for it.
	 */
	protected abstract InputStream createStdin() throws IOException;
	protected abstract PrintStream createStdout() throws IOException;
	protected abstract PrintStream createStderr() throws IOException;

	protected void disposeStdin(InputStream in) throws IOException {
		if(in != null)
			in.close();
	}

	protected void disposeStdout(OutputStream out) throws IOException {
		if(out != null)
			out.close();
	}

	protected void disposeStderr(OutputStream err) throws IOException {
		if(err != null)
			err.close();
	}

	protected boolean isInstalled() {
		return this.in != null || this.out != null || this.err != null;
	}

	/**
	 * Streams are created and installed one at a time. If a later create call throws, the earlier
	 * replacements stay in place, isInstalled reports true, and uninstall can still restore them.
	 */
	protected void install() throws IOException, IllegalStateException {
		if(this.isInstalled())
			throw new IllegalStateException("Console streams were installed already.");

		this.in = this.createStdin();
		if(this.in != null) {
			this.orgIn = System.in;
			System.setIn(this.in);
		}

		this.out = this.createStdout();
		if(this.out != null) {
			this.orgOut = System.out;
			System.setOut(this.out);
		}

		this.err = this.createStderr();
		if(this.err != null) {
			this.orgErr = System.err;
			System.setErr(this.err);
		}
	}

	/**
	 * Each replacement is closed before the originals are put back. During disposal, System.out
	 * and System.err still point at the replacements.
	 */
	protected void uninstall() throws IOException {
		if(this.in != null) {
			this.disposeStdin(this.in);
			this.in = null;
		}

		if(this.out != null) {
			this.disposeStdout(this.out);
			this.out = null;
		}

		if(this.err != null) {
			this.disposeStderr(this.err);
			this.err = null;
		}

		if(this.orgIn != null) {
			System.setIn(this.orgIn);
			this.orgIn = null;
		}
		if(this.orgOut != null) {
			System.setOut(this.orgOut);
			this.orgOut = null;
		}
		if(this.orgErr != null) {
			System.setErr(this.orgErr);
			this.orgErr = null;
		}
	}

	public void setEnabled(boolean b) throws IOException {
		if(b != this.isEnabled()) {
			if(b)
				this.install();
			else
				this.uninstall();
		}
	}

	public boolean isEnabled() {
		return this.isInstalled();
	}

	/**
	 * While a replacement is installed, this returns the saved original; otherwise it returns
	 * whatever System.in currently is.
	 */
	public InputStream getOrigianlStdin() {
		return this.orgIn != null ? this.orgIn : System.in;
	}

	public PrintStream getOriginalStdout() {
		return this.orgOut != null ? this.orgOut : System.out;
	}

	public PrintStream getOriginalStderr() {
		return this.orgErr != null ? this.orgErr : System.err;
	}
}
