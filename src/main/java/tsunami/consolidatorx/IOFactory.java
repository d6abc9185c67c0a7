/*
 * Pairs a table reader and writer for one file format.
 */
package tsunami.consolidatorx;

import tsunami.consolidator.TableReader;
import tsunami.consolidator.TableWriter;

public interface IOFactory {
  TableReader createReader();
  TableWriter createWriter();
}
