/*
 * Reads all of its input in the constructor, splitting each line on tabs into a LineContainer kept
 * in lines. A cursor then walks the rows: nextLine moves to the next row and resets the column,
 * and getCurrentCell returns that row's cells in turn, then null once the row is used up. The row
 * starts at -1, so nextLine must succeed before the first getCurrentCell call. goTop rewinds to
 * before the first row.
 */
package tsunami.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import tsunami.util.base.AppBase;

/**
 * Reads tab separated text into rows of cells.
 */
public class TabSeparatedFileReader
	extends AppBase
{

	private Vector lines = new Vector();
	
	private int currentRow = -1;
	private int currentCol = 0;
	private LineContainer currentLine = null;

	public TabSeparatedFileReader() {
	}

	public TabSeparatedFileReader(Reader reader) {
		this();
		
		if(reader != null){
			BufferedReader prcfile = new BufferedReader(reader);
			try {
				// Lines are read only while ready() reports buffered input.
				while (prcfile.ready()) {
					LineContainer token = sepalater(prcfile.readLine());
					if (token != null) {
						lines.addElement(token);
					}
				}
			}
			catch (IOException e) {
				status = false;
				throwError("Resource file cannot read.");
			}
		}
		else{
			status = false;
			throwFatal("SYSTEM ERROR| The reader I received is null.");
		}
	}

	private final LineContainer sepalater(String lineSource) {

		LineContainer token = null;

		if (lineSource != null) {
			// The -1 limit keeps trailing empty cells, e.g. "a\t\tb\t" gives four cells: "a", "",
			// "b", "".
			String[] cells = lineSource.split("\t", -1);
			token = new LineContainer(cells.length);
			
			for (int i = 0; i < cells.length; i++) {
				token.addElement(cells[i]);
			}
		}
		return token;
	}

	public final void goTop() {
		currentRow = -1;
		currentCol = 0;
		currentLine = null;
	}

	public final void goHome() {
		currentCol = 0;
		currentLine = null;
	}
	
	public final boolean nextLine() {
		// This local status hides the inherited error flag and only reports whether another row
		// existed.
		boolean status = false;
		if (currentRow + 1 < lines.size()) {
			currentRow++;
			goHome();
			status = true;
		}
		else {
			status = false;
		}
		return status;
	}
	
	public final String getCurrentCell() {
		String result = null;
		if (currentLine == null) {
			// The row's container is fetched on first use after goHome and then cached.
			currentLine = (LineContainer)lines.elementAt(currentRow);
		}
		if (currentCol < currentLine.size()) {
			result = currentLine.elementAt(currentCol);
			currentCol++;
		}
		else {
			result = null;
		}
		return result;
	}
	
}
