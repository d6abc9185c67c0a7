/*
 * Writes rows as lines of tab-separated cells using each cell's toString. The File variant uses
 * the platform line separator and closes the file. The Writer variant uses "\n" and only flushes.
 */
package tsunami.consolidator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TabTableWriter implements TableWriter{
	private static final String NATIVE_NL=
		System.getProperty("line.separator");
	private static final String JAVA_NL="\n";

	public void write(File file,Object[][] rows)
		throws IOException{
	
		FileWriter writer=null;
		try {
			writer=new FileWriter(file);
			write((Writer)writer,rows,NATIVE_NL);
		} finally {
			if (writer!=null) {
				writer.close();
			}
		}
	}
	public void write(Writer writer,Object[][] rows)
		throws IOException{
		write(writer,rows,JAVA_NL);
	}
	public void write(Writer writer,Object[][] rows,String newline)
		throws IOException{
		BufferedWriter bufferedWriter=new BufferedWriter(writer);
		for(int rowIndex=0;rowIndex<rows.length;rowIndex++) {
			Object[] row=rows[rowIndex];
			// The newline is written after the last cell, so a row with no cells produces no
			// output, not even an empty line.
			for(int colIndex=0;colIndex<row.length;colIndex++) {
				bufferedWriter.write(row[colIndex].toString());
				if (colIndex!=row.length-1) {
					bufferedWriter.write("\t");
				} else {
					bufferedWriter.write(newline);
				}
			}
		}
		bufferedWriter.flush();
	}	
}
