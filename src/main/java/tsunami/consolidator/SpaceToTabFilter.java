package tsunami.consolidator;

/**
 * Collapses each run of space characters into a single tab. Example: "a  b c" becomes "a\tb\tc".
 * Leading spaces also produce a tab, which gives an empty first column.
 */
public class SpaceToTabFilter implements TextFilter {
	public String toString(){
		return "spaces to tab";
	}
	public String filter(String text) {
		StringBuffer buffer = new StringBuffer();
		// true while a run of spaces may still emit its single tab
		boolean isSpace=true;
		for(int index=0;index<text.length();index++) {
			char c=text.charAt(index);
			// isSpaceChar does not count '\t', so existing tabs are copied and they end a space
			// run.
			if (Character.isSpaceChar(c)) {
				if (isSpace) {
					buffer.append('\t');
					isSpace = false;
				}
			} else {
				buffer.append(c);
				isSpace = true;
			}
		}
		return buffer.toString();
	}
}
