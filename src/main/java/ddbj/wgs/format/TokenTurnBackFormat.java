/*
 * Wraps header plus text into lines of at most rowSize characters, joined by the configured
 * linefeed. Each break prefers an explicit linefeed in the row, then the last space, then the last
 * delimiter, then a hard cut at rowSize; space and delimiter breaks count only past the halfway
 * point and past the header. Continuation lines are indented with as many spaces as the header is
 * long.
 */
package ddbj.wgs.format;

import ddbj.wgs.Writable;

/**
 * Format up a String.The purpose class. The word wrapping is
 * done carefully by the regulation of INSD flat file format.
 * 
 */
public class TokenTurnBackFormat implements Writable {

	/**
	 * Null is treated as empty by format, which stores the empty string back.
	 */
	private String header  = null;
	private int rowSize =0;
	private String linefeed;
	
	public TokenTurnBackFormat(int aRowSize) {
		this(aRowSize,"");
	}

	public TokenTurnBackFormat(int aRowSize,String aHeader) {
		this(aRowSize,aHeader,LINEFEED);
	}
	
	/**
	 * Constructor for TokenTurnBackFormat.
	 */
	public TokenTurnBackFormat(int aRowSize,String aHeader,String aLinefeed) {
		super();
		this.rowSize = aRowSize;
		this.header = aHeader;
		this.linefeed = aLinefeed;
	}

	public void setheader(String aHeader){
		this.header = aHeader;
	}
	
	public void setRowSize(int aRowSize) {
		this.rowSize = aRowSize;
	}

	public int getRowSize() {
		return this.rowSize;
	}

	/**
	 * Largest index among the last comma, hyphen, slash and both parentheses, or -1 when none
	 * occur.
	 */
	protected int getDelimLastIndex(String aString) {
		return Math.max(Math.max(Math.max(Math.max(aString.lastIndexOf(","), aString.lastIndexOf("-")), aString.lastIndexOf("/")),
				aString.lastIndexOf(")")),aString.lastIndexOf("("));
	}

	public String format(String aString) {

		if(header==null)
			header ="";

		StringBuffer buffer = new StringBuffer(header).append(aString);
		StringBuffer format = null;
		StringBuffer emptyBuffer = null;
		int leftRun = 0;
		int position = 0;
		String emptyStr = null;
		int nextIndex = 0;
		int round = 0;
		int index = 0;
		int indentSize = 0;
		// A header at least rowSize long disables wrapping and cuts output to rowSize characters;
		// a rowSize of 0 or less yields an empty string.
		if (rowSize > 0 && header.length() < rowSize) {
			format = new StringBuffer();
			emptyBuffer = new StringBuffer();
			for (int i = 0; i < header.length(); i++) {
				emptyBuffer.append(' ');
			}
			emptyStr = emptyBuffer.toString();
			while (buffer.length() > rowSize
					|| buffer.toString().contains(linefeed)) {
				indentSize = 0;
				if (buffer.length() > rowSize) {
					if (buffer.substring(0, rowSize).contains(linefeed)) {
						position = buffer.substring(0, rowSize).indexOf(
								linefeed);
						indentSize = linefeed.length();
					} else {
						index = buffer.substring(0, rowSize).lastIndexOf(" ");
						leftRun = getDelimLastIndex(buffer.substring(0,rowSize));
						// round is half of rowSize rounded up, e.g. 79 gives 40, so a space at
						// index 30 is ignored and the row breaks elsewhere.
						round = rowSize / 2 + rowSize % 2;
						if (index >= round&& index > header.length()) {
							position = index;
						} else if (leftRun >= round&& leftRun > header.length()) {
							// The line keeps the delimiter, except an opening parenthesis, which
							// moves to the start of the next line.
							if (leftRun != buffer.substring(0,rowSize).lastIndexOf("(")) {
								position = leftRun + 1;
							}else{
								position = leftRun;
							}
							indentSize = 0;
						} else {
							position = rowSize;
						}
					}
				} else {
					// the loop condition guarantees a linefeed here
					position = buffer.substring(0, buffer.length())
							.indexOf(linefeed);
					indentSize = linefeed.length();
				}

				format.append(buffer.substring(0, position));
				format.append(linefeed);

				nextIndex = position + indentSize;
				int index2 = nextIndex;
				// Skips spaces after the break point, so a space break drops the space before the
				// indent is added.
				for (; index2 < buffer.length(); index2++) {
					if (buffer.charAt(index2) == ' ') {
						continue;
					}
					break;
				}
				buffer.delete(0, index2);

				if (buffer.length() > 0) {
					buffer.insert(0, emptyStr);
				}
			}
			if (buffer.length() > 0) {
				format.append(buffer.toString());
			}
		} else if (rowSize > 0) {
			if (buffer.length() > rowSize) {
				format = new StringBuffer(buffer.substring(0, rowSize)) ;
			} else {
				format = new StringBuffer(buffer.toString());
			}
		} else {
			format = new StringBuffer("");
		}

		return format.toString();
	}


	public void setLinefeed(String aLinefeed) {
		this.linefeed = aLinefeed;
	}
	
	public String getLinefeed() {
		return this.linefeed;
	}

}
