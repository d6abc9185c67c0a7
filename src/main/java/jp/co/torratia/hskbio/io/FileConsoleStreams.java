/*
 * Supplies ConsoleStreams with file-backed streams. By default stdin is left alone because inFile
 * is null, and stdout and stderr are appended to stdout.txt and stderr.txt. Each output is a
 * PrintStream with autoflush on, over a BufferedOutputStream, over a LazyFileOutputStream, so a
 * file is created only when something is first written to it.
 */
package jp.co.torratia.hskbio.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

public class FileConsoleStreams extends ConsoleStreams {
	public static final boolean APPEND = true;
	public static final boolean OVERWRITE = false;

	File inFile = null;
	File outFile = new File("stdout.txt");
	File errFile = new File("stderr.txt");
	boolean outAppendMode = APPEND;
	boolean errAppendMode = APPEND;

	final boolean outFlushMode = true;
	final boolean errFlushMode = true;

	public FileConsoleStreams() {
	}

	/**
	 * A null file for any stream means that standard stream is not replaced.
	 */
	public FileConsoleStreams(File in, File out, boolean outAppendMode, File err, boolean errAppendMode) {
		this.inFile = in;
		this.outFile = out;
		this.errFile = err;
		this.outAppendMode = outAppendMode;
		this.errAppendMode = errAppendMode;
	}

	public void setStdin(File in) {
		this.inFile = in;
	}

	public void setStdout(File out, boolean appendMode) {
		this.outFile = out;
		this.outAppendMode = appendMode;
	}

	public void setStderr(File err, boolean appendMode) {
		this.errFile = err;
		this.errAppendMode = appendMode;
	}

	protected InputStream createStdin() throws IOException {
		if(this.inFile != null)
			return new BufferedInputStream(new FileInputStream(this.inFile));
		return null;
	}

	/**
	 * With autoflush on, println and array writes push buffered bytes through to the file. Closing
	 * this PrintStream during uninstall closes the whole chain.
	 */
	protected PrintStream createStdout() throws IOException {
		if(this.outFile != null)
			return new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(this.outFile, this.outAppendMode)), true);
		return null;
	}

	protected PrintStream createStderr() throws IOException {
		if(this.errFile != null)
			return new PrintStream(new BufferedOutputStream(new LazyFileOutputStream(this.errFile, this.errAppendMode)), true);
		return null;
	}
}
