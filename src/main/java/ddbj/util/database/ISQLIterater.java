/*
 * Iterator over SQL strings: nextSQL returns each one as a String, and rewind restarts from the
 * first.
 */
package ddbj.util.database;

import java.util.Iterator;

public interface ISQLIterater extends Iterator {

	public String nextSQL();

	public void rewind();
}
