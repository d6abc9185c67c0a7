/*
 * Reads a list of files one after another as a single character stream. The constructor opens the
 * first file, and next closes the current reader and opens the file at pointer. read keeps calling
 * next until it gets data or the list runs out.
 */
package jp.co.torratia.hskbio.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class FilesReader extends Reader {
	File[] files;
	int pointer = 0;
	FileReader r = null;

	public FilesReader(File[] files) throws FileNotFoundException, IOException {
		this.files = files;
		this.next();
	}

	public FilesReader(String[] files) throws FileNotFoundException, IOException {
		this.files = new File[files.length];
		for(int i = 0 ; i < files.length ; i++)
			this.files[i] = new File(files[i]);
		this.next();
	}

	/**
	 * pointer indexes the next file to open. Once the list is used up, r stays null and read
	 * returns -1.
	 */
	protected void next() throws FileNotFoundException, IOException {
		this.close();
		if(this.files != null && this.files.length > this.pointer)
			this.r = new FileReader(this.files[this.pointer++]);
	}

	public void close() throws IOException {
		if(this.r != null) {
			this.r.close();
			this.r = null;
		}
	}

	/**
	 * With files A (empty) and B, the first read gets -1 from A, next opens B, and the loop
	 * returns B's data. After close, r is null, so read returns -1.
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		int result = -1;
		if(this.r != null) {
			// move on to the next file whenever the current one is exhausted
			for(result = this.r.read(cbuf, off, len) ; this.r != null && result == -1 ; result = this.r != null ? this.r.read(cbuf, off, len) : -1)
				this.next();
		}
		return result;
	}
}
