package jp.co.torratia.hskbio.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Redirects the console to the streams it is given; a null stream leaves that one alone. The
 * given streams are shared with their owner and are not closed on uninstall.
 */
public class RedirectConsoleStreams extends ConsoleStreams {
	private InputStream stdin;
	private PrintStream stdout;
	private PrintStream stderr;

	public RedirectConsoleStreams(InputStream stdin, PrintStream stdout, PrintStream stderr) {
		this.stdin = stdin;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	protected InputStream createStdin() {
		return stdin;
	}

	protected PrintStream createStdout() {
		return stdout;
	}

	protected PrintStream createStderr() {
		return stderr;
	}

	/**
	 * Standard input belongs to its owner and is left open.
	 */
	protected void disposeStdin(InputStream in) {
	}

	/**
	 * Flushed, not closed, so redirected output reaches the owner's stream and that stream stays
	 * usable. The argument must be a PrintStream.
	 */
	protected void disposeStdout(OutputStream out) {
		if(out != null)
			((PrintStream)out).flush();
	}

	protected void disposeStderr(OutputStream err) {
		if(err != null)
			((PrintStream)err).flush();
	}
}
