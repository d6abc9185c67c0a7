/*
 * Progress callback for mail sending: a total, then processed counts.
 */
package tsunami.distributionnotifier;

public interface ISendMailListener
{
	public void setTotalCount(int totalCount);
	public void updateProcessedCount(int count);

}
