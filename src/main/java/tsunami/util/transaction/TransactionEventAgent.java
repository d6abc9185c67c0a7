package tsunami.util.transaction;

/**
 * <tt>TransactionEventAgent</tt>
 * agent which fires TransactionEvents of one source and type
 * to a <tt>TransactionBoard</tt>.
 */
public class TransactionEventAgent {
	TransactionBoard board;
	TransactionEvent event;
	
	public TransactionEventAgent(TransactionBoard board, Object source, int type) {
		this.board = board;
		// This template stays in TEMPLATE state, and each fire posts a clone of it.
		event = new TransactionEvent(source, type);
	}
	
	public void fire(int state) {
		board.postTransaction(event.clone(state));
	}
}
