/*
 * Hands out a fixed array of SQL strings one at a time in array order. rewind starts over, and
 * next delegates to nextSQL, so plain Iterator callers see the same sequence.
 */
package ddbj.util.database;

import java.util.NoSuchElementException;

public class BasicSQLIterater implements ISQLIterater {
	
	public BasicSQLIterater(String[] sqls) {
		if (sqls.length == 0) {
			throw new IllegalArgumentException("sqls = " + sqls.length);
		}

		this.sqls = sqls;
		this.current = 0;
	}

	public String nextSQL() {
		if (current < sqls.length) {
			// current counts the strings handed out so far; with two strings, the calls return
			// sqls[0], then sqls[1], then throw.
			current++;
			return sqls[current - 1];
		}
		throw new NoSuchElementException("current = " + current 
			+ ", but length = " + sqls.length);
	}

	public void rewind() {
		current = 0;
	}

	public boolean hasNext() {
		return (current < sqls.length);
	}

	public Object next() {
		return nextSQL();	
	}

	public void remove() {
	}

	private String[] sqls;
	private int current;
}
