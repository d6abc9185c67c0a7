/*
 * Loads a table as rows of cells from a file or a Reader, with an optional text filter.
 */
package tsunami.consolidator;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

public interface TableReader {
	public void setTextFilter(TextFilter filter);
	public Object[][] read(File file)throws IOException;
	public Object[][] read(Reader reader)throws IOException;
}
