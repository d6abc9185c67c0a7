/*
 * Callback that TransactionBoard calls for each posted event.
 */
package tsunami.util.transaction;

public interface TransactionListener {

	public void transacted(TransactionEvent ev);

}
