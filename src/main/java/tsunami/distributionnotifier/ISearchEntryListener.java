/*
 * Progress callback for entry searching: a total, then processed counts.
 */
package tsunami.distributionnotifier;

public interface ISearchEntryListener
{
	public void setTotalCount(int totalCount);
	public void updateProcessedCount(int count);
}
