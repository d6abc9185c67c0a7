/*
 * A checked exception carrying an integer level; the one-argument constructor also uses that level
 * as the message.
 */
package ddbj.jfexcel.dbaccess;

public class ExecuteException extends Exception {
	public final int level;
	public ExecuteException(int level) {
		super(Integer.toString(level));
		this.level = level;
	}

	public ExecuteException(int level, Throwable t) {
		super(t);
		this.level = level;
	}
}
