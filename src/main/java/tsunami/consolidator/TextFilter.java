/*
 * Rewrites a string; TabTableReader applies it to each line before splitting.
 */
package tsunami.consolidator;

public interface TextFilter {
	public String filter(String text);
}
