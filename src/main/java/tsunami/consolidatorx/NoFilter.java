/*
 * Pass-through filter: each line is returned unchanged, and toString labels its combo entry.
 */
package tsunami.consolidatorx;

import tsunami.consolidator.TextFilter;

public class NoFilter implements TextFilter {
  public NoFilter() {
  }
  public String toString() {
    return "----";
  }

  public String filter(String line) {
    return line;
  }
}
