package ddbj.ordermaker;

/**
 * OrderMaker
 * Entry point of order-maker functionally.
 */
public class OrderMaker_Main {
	/**
	 *The entry point
	 */
	public static void main(String[] args) {
		// start ends the process itself with the resulting error code.
		new OrderMaker().start(args);
	}
}
