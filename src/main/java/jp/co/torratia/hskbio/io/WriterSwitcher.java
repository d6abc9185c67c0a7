package jp.co.torratia.hskbio.io;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Hands out one writer at a time: standard output, or a file. Opening another file closes the
 * previous one; opening the same name again keeps it.
 */
public class WriterSwitcher {
	private String path;
	private Writer writer;

	public WriterSwitcher() {
	}

	/** A writer on System.out that never closes it. */
	public Writer openSystemOut() throws IOException {
		if(writer != null)
			writer.flush();
		closeFile();
		// close only flushes, so System.out stays open for later writers.
		writer = new OutputStreamWriter(System.out) {
			public void close() throws IOException {
				flush();
			}
		};
		return writer;
	}

	public Writer open(String path) throws IOException {
		// The open writer is returned as it is, because reopening with FileWriter would truncate
		// the file. After openSystemOut, path is null, so the file is truncated.
		if(path.equals(this.path))
			return writer;
		if(writer != null)
			writer.flush();
		closeFile();
		writer = new FileWriter(path);
		this.path = path;
		return writer;
	}

	private void closeFile() throws IOException {
		// path is non-null only while a file writer is open, so the System.out writer is never
		// closed here.
		if(this.path != null) {
			writer.close();
			this.path = null;
		}
	}
}
