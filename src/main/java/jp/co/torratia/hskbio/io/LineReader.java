/*
 * Declares a single method that returns the next line of text and may throw IOException.
 */
package jp.co.torratia.hskbio.io;

import java.io.IOException;

public interface LineReader {
	public String readLine() throws IOException;
}
