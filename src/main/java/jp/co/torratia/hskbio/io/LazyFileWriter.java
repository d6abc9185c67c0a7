/*
 * A Writer that opens its FileWriter, which uses the platform default charset, on the first write
 * only. flush and close do nothing until that happens, so no file is made or truncated for a
 * writer that never writes. The default mode is overwrite.
 */
package jp.co.torratia.hskbio.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LazyFileWriter extends Writer {
	public static final boolean APPEND = true;
	public static final boolean OVERWRITE = false;

	private File file;
	private boolean appendMode = false;
	private FileWriter writer = null;

	public LazyFileWriter(File file) {
		this.file = file;
	}

	public LazyFileWriter(File file, boolean appendMode) {
		this.file = file;
		this.appendMode = appendMode;
	}

	/**
	 * A failed open leaves writer null, so the next write tries again.
	 */
	protected void ensureOpened() throws IOException {
		if(this.writer == null)
			this.writer = new FileWriter(this.file.getPath(), this.appendMode);
	}

	/**
	 * writer is kept after close, so a later write reaches the closed FileWriter, which throws
	 * IOException.
	 */
	public void close() throws IOException {
		if(this.writer != null)
			this.writer.close();
	}

	public void flush() throws IOException {
		if(this.writer != null)
			this.writer.flush();
	}

	public void write(char[] cbuf) throws IOException {
		this.ensureOpened();
		this.writer.write(cbuf);
	}

	public void write(char[] cbuf, int off, int len) throws IOException {
		this.ensureOpened();
		this.writer.write(cbuf, off, len);
	}

	public void write(int c) throws IOException {
		this.ensureOpened();
		this.writer.write(c);
	}

	public void write(String str) throws IOException {
		this.ensureOpened();
		this.writer.write(str);
	}

	public void write(String str, int off, int len) throws IOException {
		this.ensureOpened();
		this.writer.write(str, off, len);
	}
}
