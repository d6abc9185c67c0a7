/*
 * Plain holders for TPA check input that readers fill and TPAChecker.runEntry consumes. An
 * EntrySource yields Entries until it returns null. Each Entry has an Identifier, its Primaries
 * and optionally its own sequence. Each Primary pairs a span on the TPA with an identifier, a span
 * and a strand flag for the primary entry. The static parsers fill these objects in place from
 * text fields.
 */
package ddbj.tpa;

import java.io.IOException;
import java.text.ParseException;

/**
 * Data structures to store infomations of TPA.
 */
public abstract class TPAInfo
{
	public static interface EntrySource
	{
		/**
		 * Reads TPAInfo entry.
		 * 
		 * <br>Reading entry is advanced after this method was called.
		 * 
		 * @return the next entry, or null when no entry is left
		 */
		public Entry nextEntry() throws IOException, ParseException;
	}

	public static class Entry
	{
		/**
		 * These final holders are created along with the object, so readers fill them through the
		 * getters rather than replacing them.
		 */
		private final Identifier identifier = new Identifier();
		private Primary[] primaries = null;
		/**
		 * Defaults to null; TPAChecker builds a BasicSequencer whenever it is non-null,
		 * so an unset sequence is retrieved from the network.
		 */
		private String sequence = null;

		public Entry()
		{
		}

		public Identifier getIdentifier()
		{
			return identifier;
		}

		public void setPrimaries(final TPAInfo.Primary[] prims)
		{
			this.primaries = prims;
		}

		public Primary[] getPrimaries()
		{
			return this.primaries;
		}

		public String getSequence()
		{
			return sequence;
		}

		public void setSequence(final String seq)
		{
			this.sequence = seq;
		}

	}

	public static class Primary
	{
		private final Span tpaSpan = new Span();
		private final Identifier identifier = new Identifier();
		private final Span span = new Span();
		private boolean complementary = false;

		public Primary()
		{
		}

		public Span getTpaSpan()
		{
			return tpaSpan;
		}

		public Identifier getIdentifier()
		{
			return identifier;
		}

		public Span getSpan()
		{
			return this.span;
		}

		public boolean getComplementary()
		{
			return this.complementary;
		}

		public void setComplementary(boolean c)
		{
			this.complementary = c;

		}
	}

	public static class Span
	{
		private int start = 0;
		private int end = 0;

		public Span()
		{
		}

		public void read(String value)
		{
		}

		public int getStart()
		{
			return start;
		}

		public void setStart(int value)
		{
			start = value;
		}

		public int getEnd()
		{
			return end;
		}

		public void setEnd(int value)
		{
			end = value;
		}
	}

	public static class Identifier
	{
		private String name = "";
		/**
		 * 0 stands for no version, and getSequenceName then omits the suffix.
		 */
		private int version = 0;

		public String getName()
		{
			return name;
		}

		public void setName(String value)
		{
			name = value;
		}

		public int getVersion()
		{
			return version;
		}

		public void setVersion(int value)
		{
			version = value;
		}

	}

	/*------------------------------------------------------------*/
	// Utility methods
	/*------------------------------------------------------------*/

	/**
	 * Parses span.
	 */
	public static void parseSpan(String src, TPAInfo.Span output, int offset) throws ParseException
	{
		// Stored as 0-0, which runEntry reports as "Primary span is not available."
		if (src.equals("not_available")) {
			output.setStart(0);
			output.setEnd(0);
			return;
		}

		// ".." is tried first, then "-", so "10..25" and "10-25" both give start 10 and end 25.
		int period = src.indexOf("..");
		int plen = 2;

		// A separator at position 0 counts as missing, so "-5" is rejected rather than read as a
		// bound.
		if (period <= 0) {
			period = src.indexOf("-");
			plen = 1;
		}
		if (period > 0) {
			try {
				String s = src.substring(0, period);
				String e = src.substring(period + plen);

				output.setStart(Integer.parseInt(s));
				output.setEnd(Integer.parseInt(e));
			} catch (NumberFormatException ex) {
				// Non-numeric parts, such as "a..b", raise ParseException with the caller's
				// offset.
				throw new ParseException("Invalid span: " + src, offset);
			}
		} else {
			throw new ParseException("Invalid span: " + src, offset);
		}
	}

	public static void parseIdentifier(String src, TPAInfo.Identifier output)
	{
		// "AB123.4" gives name AB123 and version 4. A non-numeric suffix, as in "AB123.x", keeps
		// the whole text as the name with version 0.
		int period = src.indexOf(".");
		if (period > 0) {
			try {
				String s = src.substring(0, period);
				String e = src.substring(period + 1);

				output.setName(s);
				output.setVersion(Integer.parseInt(e));
			} catch (NumberFormatException ex) {
				output.setName(src);
				output.setVersion(0);
			}
		} else {
			output.setName(src);
			output.setVersion(0);
		}
	}

	public static void parseComplementary(String src, TPAInfo.Primary output, int offset) throws ParseException
	{
		// Only "c" is accepted, and it sets the flag; any other text throws, so the flag is never
		// cleared here.
		if (src.equals("c")) {
			// complemental
			output.setComplementary(true);
		} else {
			throw new ParseException("Invalid complementary flag: " + src, offset);
		}
	}
}
