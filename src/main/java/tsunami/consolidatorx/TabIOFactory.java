/*
 * Format entry that gives a new tab-separated reader or writer on each call; toString supplies its
 * label in the format combo box.
 */
package tsunami.consolidatorx;

import tsunami.consolidator.TabTableReader;
import tsunami.consolidator.TabTableWriter;
import tsunami.consolidator.TableReader;
import tsunami.consolidator.TableWriter;

public class TabIOFactory implements IOFactory {
  public TabIOFactory() {
  }

  public TableReader createReader() {
    return new TabTableReader();
  }

  public TableWriter createWriter()  {
    return new TabTableWriter();
  }

  public String toString() {
    return "Tab区切り";
  }
}
