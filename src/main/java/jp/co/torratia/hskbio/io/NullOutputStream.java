package jp.co.torratia.hskbio.io;

import java.io.OutputStream;

/**
 * Discards everything written to it.
 */
public class NullOutputStream extends OutputStream {
	public void write(int b) {
	}

	/**
	 * Overridden so arrays are dropped at once rather than byte by byte. off and len are not
	 * checked.
	 */
	public void write(byte[] buf, int off, int len) {
	}
}
