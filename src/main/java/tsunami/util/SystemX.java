/*
 * Sends exit requests to an installed ExitHandler when one is set, and otherwise to System.exit,
 * so termination can be intercepted.
 */
package tsunami.util;

public class SystemX {
	private static ExitHandler exitHandler;

	public static void setExitHandler(ExitHandler handler) {
		exitHandler = handler;
	}

	public static void exit(int status) {
		if (exitHandler == null)
			System.exit(status);
		else
			exitHandler.exit(status);
	}

	public interface ExitHandler {
		public void exit(int status);
	}
}
