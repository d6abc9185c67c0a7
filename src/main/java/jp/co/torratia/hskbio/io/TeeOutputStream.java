/*
 * Sends every write, flush and close to out1 first, then out2. All four are synchronized, so
 * setOutputStream2 never swaps out2 midway through a call.
 */
package jp.co.torratia.hskbio.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes everything to two streams; the second can be replaced.
 */
public class TeeOutputStream extends OutputStream {
	private OutputStream out1;
	private OutputStream out2;

	public TeeOutputStream(OutputStream out1, OutputStream out2) {
		this.out1 = out1;
		this.out2 = out2;
	}

	public synchronized void setOutputStream2(OutputStream out2) {
		this.out2 = out2;
	}

	public synchronized void write(int b) throws IOException {
		// If out1 throws, out2 does not get the byte.
		out1.write(b);
		out2.write(b);
	}

	public synchronized void write(byte[] buf, int off, int len) throws IOException {
		out1.write(buf, off, len);
		out2.write(buf, off, len);
	}

	public synchronized void flush() throws IOException {
		out1.flush();
		out2.flush();
	}

	public synchronized void close() throws IOException {
		out1.close();
		out2.close();
	}
}
