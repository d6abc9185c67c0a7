/*
 * Copies tab-separated lines from the reader to the writer, dropping lines that isEmptyLow flags
 * and cleaning every field on the way. Each field first loses surrounding spaces, then a valid
 * doubled-quote wrapping through ExcelDoubleQuote. Counts of dropped lines, unwrapped fields and
 * trimmed fields are reported as notes once input ends. clean must set the reader field before any
 * field is cleaned, because trimDoubleQuote reads the line number from it.
 */
package ddbj.cleaner.app;

import ddbj.cleaner.util.ExcelDoubleQuote;
import ddbj.wgs.err.MessageErrorWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Vector;

public class OtherCleaner extends CleanFile {

	protected final int LOC_COLUMN = 3;
	protected final int VALUE_COLUMN = 5;

	/**
	 * These counters are never reset, so repeated clean calls on one instance keep adding to them.
	 * Empty lines are counted per line, quotes and spaces per field.
	 */
	private int COUNTEMPTY = 0;
	private int COUNTQUOTES = 0;
	private int COUNTSPACE = 0;

	public OtherCleaner(MessageErrorWriter errorWriter) {
		super(errorWriter);
	}

	@Override
	public void clean(LineNumberReader reader, BufferedWriter writer) throws IOException {
		this.reader = reader;
		this.writer = writer;
		String line = null;
		while ((line = reader.readLine()) != null) {
			if (this.isEmptyLow(line)) {
				this.COUNTEMPTY++;
				continue;
			}

			// A tab-separated line always gives tabs+1 fields, so "a\t\tb" gives ["a","","b"] and
			// "a\t" gives ["a",""].
			Vector vector = this.split(line, "\t");
			Vector newVector = new Vector();
			for (int vectorIndex = 0; vectorIndex < vector.size(); vectorIndex++) {
				String tmp = (String) (vector.elementAt(vectorIndex));
				// The column number passed here is 1-based and used only in messages. Spaces are
				// trimmed before quotes, so ` "x" ` becomes "x" and then x.
				tmp = this.trimSpaces(tmp, vectorIndex + 1);
				tmp = this.trimDoubleQuote(tmp, vectorIndex + 1);
				newVector.addElement(tmp);
			}

			// split never returns an empty Vector, so the last element written after the loop
			// always exists and carries no trailing tab.
			for (int tmpV = 0; tmpV < newVector.size() - 1; tmpV++) {
				writer.write((String) (newVector.elementAt(tmpV)) + "\t");
			}
			writer.write((String) newVector.elementAt(newVector.size() - 1));
			writer.newLine();
		}

		if (this.COUNTEMPTY != 0) {
			throwNote(this.COUNTEMPTY + " : An empty line was removed.");
		}

		if (this.COUNTQUOTES != 0) {
			throwNote(this.COUNTQUOTES + " : Double quotes were removed.");
		}

		if (this.COUNTSPACE != 0) {
			throwNote(this.COUNTSPACE + " : Extra spaces were removed.");
		}

	}

	protected String trimDoubleQuote(String value, int column) {
		String newValue = value;
		if (!ExcelDoubleQuote.isDoubleQuoted(value)) {
			return newValue;
		}
		// A field such as "a"b" is wrapped but has an unpaired inner quote, so it is only warned
		// about, with the number of the line just read.
		if (!ExcelDoubleQuote.isValidExcelDoubleQuoted(value)) {
			this.throwWarning("Line " + reader.getLineNumber() + " : " + "Column " + column
					+ " : Doubtful double quotes. Left intact.");
			return newValue;
		}
		newValue = ExcelDoubleQuote.trimExcelDoubleQuoteWithoutValidationCheck(value);

		this.COUNTQUOTES++;

		return newValue;
	}

	protected String trimSpaces(String value, int column) {
		String newValue = value;

		// trim also strips tabs and control characters at the ends, but only when the field begins
		// or ends with a space.
		if (newValue.startsWith(" ") || newValue.endsWith(" ")) {
			newValue = newValue.trim();
			this.COUNTSPACE++;
		}
		return newValue;
	}

	/**
	 * TABで区切る
	 */
	protected Vector splitByTab(String str) {
		// Each tab closes one field, and the text after the last tab is always appended, so empty
		// input yields [""].
		Vector vector = new Vector();
		String tabNStr = "\t";

		while (str.indexOf(tabNStr) >= 0) {
			vector.addElement(str.substring(0, str.indexOf(tabNStr)));
			if (str.indexOf(tabNStr) == str.length()) {
				str = "";
			} else {
				str = str.substring(str.indexOf(tabNStr) + 1);
			}
		}
		vector.addElement(str);

		return vector;

	}

	/**
	 * 文字列をある文字で区切ってVectorを返す
	 */
	public Vector split(String str, String delim) {
		Vector vector = new Vector();

		if (str.length() == 0) {
			vector.addElement("");
			return vector;
		}

		// An empty delimiter splits into single characters framed by empty strings, e.g. "ab"
		// gives ["", "a", "b", ""].
		if (delim.length() == 0) {
			vector.addElement("");
			for (int i = 0; i < str.length(); i++) {
				vector.addElement(str.substring(i, i + 1));
			}
			vector.addElement("");
			return vector;
		}

		// A delimiter may be several characters long, e.g. split("a::b", "::") gives ["a","b"].
		while (str.indexOf(delim) >= 0) {
			vector.addElement(str.substring(0, str.indexOf(delim)));
			if (str.indexOf(delim) + delim.length() - 1 == str.length()) {
				str = "";
			} else {
				str = str.substring(str.indexOf(delim) + delim.length());
			}
		}
		vector.addElement(str);

		return vector;
	}

}
