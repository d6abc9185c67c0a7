/*
 * Opens its FileOutputStream on the first write or getFD call rather than at construction. Until
 * then flush and close do nothing, so the file is never created or truncated if nothing is
 * written. The default mode is OVERWRITE.
 */
package jp.co.torratia.hskbio.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LazyFileOutputStream extends OutputStream {
	public static final boolean APPEND = true;
	public static final boolean OVERWRITE = false;

	protected File file;
	protected boolean appendMode = OVERWRITE;
	protected FileOutputStream out = null;

	public LazyFileOutputStream(File file) {
		this.file = file;
	}

	public LazyFileOutputStream(File file, boolean appendMode) {
		this.file = file;
		this.appendMode = appendMode;
	}

	public File getFile() {
		return this.file;
	}

	public boolean getAppendMode() {
		return this.appendMode;
	}

	/**
	 * If opening fails, out stays null and every later write tries to open the file again.
	 */
	protected void ensureOpened() throws FileNotFoundException {
		if(this.out == null)
			this.out = new FileOutputStream(this.file.getPath(), this.appendMode);
	}

	/**
	 * out is not cleared after close, so a later write goes to the closed FileOutputStream, which
	 * throws IOException.
	 */
	public void close() throws IOException {
		if(this.out != null)
			this.out.close();
	}

	public void flush() throws IOException {
		if(this.out != null)
			this.out.flush();
	}

	public void write(int b) throws IOException {
		this.ensureOpened();
		this.out.write(b);
	}

	public void write(byte[] b) throws IOException {
		this.ensureOpened();
		this.out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		this.ensureOpened();
		this.out.write(b, off, len);
	}

	/**
	 * Asking for the descriptor opens the file, even when nothing has been written yet.
	 */
	public FileDescriptor getFD() throws IOException {
		this.ensureOpened();
		return this.out.getFD();
	}
}
