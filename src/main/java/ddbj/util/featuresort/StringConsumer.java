/*
 * Reads a String through a cursor confined to a window [sstart, send). Indexes are absolute, so a
 * position from one consumer can be passed to another over the same string. Single-char reads
 * return -1 past the window, a value no char can take. seek and stepback clamp the cursor to the
 * window.
 */
package ddbj.util.featuresort;

public class StringConsumer {

	protected final String data;
	protected final int sstart;
	protected final int send;
	protected int pos;

	public StringConsumer(final String data) {
		this.data = data;

		this.sstart = 0;
		this.send = data.length();
		this.pos = this.sstart;
	}

	/**
	 * Bounds are not checked here; a window reaching past the string makes reads throw
	 * StringIndexOutOfBoundsException.
	 */
	public StringConsumer(final String data, final int sstart, final int send) {
		this.data = data;

		this.sstart = sstart;
		this.send = send;
		this.pos = this.sstart;
	}

	public String getData() {
		return this.data;
	}

	public int getStart() {
		return this.sstart;
	}

	public int getEnd() {
		return this.send;
	}

	public int getRemainedSize() {
		return this.send > this.pos ? this.send - this.pos : 0;
	}

	public int consume() {
		return this.send > this.pos ? (int) this.data.charAt(this.pos++) : -1;
	}

	/**
	 * Returns up to length chars and advances; near the window end it returns fewer, and null once
	 * nothing remains. For example, with window abc at pos 1, consume(5) gives bc.
	 */
	public String consume(final int length) {
		String buffer = null;

		if (this.send > this.pos) {
			if (this.send >= this.pos + length) {
				buffer = this.data.substring(this.pos, this.pos + length);
				this.pos += length;
			} else {
				buffer = this.data.substring(this.pos, this.send);
				this.pos = this.send;
			}
		}

		return buffer;
	}

	public int preview() {
		return this.send > this.pos ? (int) this.data.charAt(this.pos) : -1;
	}

	/**
	 * Like consume(int) but leaves pos unchanged.
	 */
	public String preview(final int length) {
		String buffer = null;

		if (this.send > this.pos) {
			if (this.send > this.pos + length) {
				buffer = this.data.substring(this.pos, this.pos + length);
			} else {
				buffer = this.data.substring(this.pos, this.send);
			}
		}

		return buffer;
	}

	/**
	 * Moves forward, stopping at send.
	 */
	public void skip(final int length) {
		if (this.send > this.pos + length) {
			this.pos += length;
		} else {
			this.pos = this.send;
		}
	}

	/**
	 * Unreads one char but never moves before sstart; findDigits uses it to leave behind the
	 * non-digit that ended a number.
	 */
	public void stepback() {
		if (this.pos > this.sstart) {
			--this.pos;
		}
	}

	public void stepback(final int length) {
		if (this.pos - length > this.sstart) {
			this.pos -= length;
		} else {
			this.pos = this.sstart;
		}
	}

	public boolean match(final String prefix) {
		final int prefixLength = prefix.length();
		// Returns false when fewer than prefix.length() chars remain; pos never moves.
		return this.send >= this.pos + prefixLength ? this.data.regionMatches(this.pos, prefix, 0, prefixLength) : false;
	}

	public boolean match(final String prefix, final boolean isIgnoreCase) {
		final int prefixLength = prefix.length();
		return this.send >= this.pos + prefixLength ? this.data.regionMatches(isIgnoreCase, this.pos, prefix, 0, prefixLength) : false;
	}

	public boolean eos() {
		return this.send <= this.pos;
	}

	public int tell() {
		return this.pos;
	}

	/**
	 * Clamps the offset: in window [5,12), seek(2) lands on 5 and seek(20) lands on 12.
	 */
	public void seek(final int offset) {
		if (offset < this.sstart) {
			this.pos = this.sstart;
		} else if (offset > this.send) {
			this.pos = this.send;
		} else {
			this.pos = offset;
		}
	}
}
