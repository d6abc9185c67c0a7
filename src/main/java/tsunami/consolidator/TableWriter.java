/*
 * Writes rows of cells as a table to a file or to a Writer.
 */
package tsunami.consolidator;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

public interface TableWriter {
	public void write(File file,Object[][] rows)  throws IOException;
	public void write(Writer writer,Object[][] rows)  throws IOException;
}
