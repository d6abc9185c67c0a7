/*
 * Turns text into a table: each line becomes one row of String cells, split at every tab after the
 * optional filter has rewritten the line. Rows keep whatever length their line gives, so the
 * result can be ragged.
 */
package tsunami.consolidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;

public class TabTableReader implements TableReader {
	TextFilter filter=null;

	public void setTextFilter(TextFilter filter) {
		this.filter = filter;
	}
	/**
	 * This variant closes the FileReader it opened; read(Reader) leaves closing to its caller.
	 */
	public Object[][] read(File file) throws IOException {
		FileReader reader=null;
		try {
			reader = new FileReader(file);
			return read((Reader)reader);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
	public Object[][] read(Reader reader) throws IOException {
		LinkedList rows=new LinkedList();
		BufferedReader inputReader=new BufferedReader(reader);
		String line; 
		while((line=inputReader.readLine())!=null){
			LinkedList cols = new LinkedList();
			if (filter != null) {
				line = filter.filter(line);
			}
			int start=0;
			int index=line.indexOf("\t",start);
			// Adjacent tabs give empty cells, and the text after the last tab is always added, so
			// "a\t\tb" becomes {"a","","b"} and every row has at least one cell.
			for(;index>=0;index=line.indexOf("\t",start)){
				cols.add(line.substring(start,index));
				start=index+1;
			}
			cols.add(line.substring(start));
			rows.add(cols.toArray());
		}
		return (Object[][])rows.toArray(new Object[rows.size()][]);
	}
}
