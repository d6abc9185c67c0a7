/*
 * Splits each line at tab characters, trims space characters from both ends of every field, and
 * rejoins the fields with single tabs, so the field count is kept.
 */
package tsunami.consolidatorx;

import tsunami.consolidator.TextFilter;

/**
 * スペースを除去するフィルタです。
 */
public class SpaceTrimFilter implements TextFilter {
  public SpaceTrimFilter() {
  }

  public String toString() {
    return "Trim spaces";
  }

  public String filter(String line) {
    StringBuffer sb = new StringBuffer(line.length());
    int i = 0;
    int j = line.indexOf('\t', i);
    while (j >= 0) {
      trimAndAppend(sb, line, i, j);
      i = j + 1;
      j = line.indexOf('\t', i);
    }
    trimAndAppend(sb, line, i, line.length());
    return sb.toString();
  }

  /**
   * 区切り文字で挟まれた領域をtrimしてから追加します。
   */
  protected void trimAndAppend(StringBuffer sb, String line, int offset, int limit) {
    int i = offset;
    while (i < limit && Character.isSpaceChar(line.charAt(i))) {
      ++i;
    }
    int j = limit - 1;
    while (j > i && Character.isSpaceChar(line.charAt(j))) {
      --j;
    }
    if (offset != 0) {
      sb.append('\t');
    }
    while (i <= j) {
      sb.append(line.charAt(i));
      ++i;
    }
  }
}
