/*
 * Wraps a BufferedReader to return each line split on tabs into a fixed number of fields, as
 * GetEntry.parse reads its feature table.
 */
package tsunami.util.net;

import java.io.BufferedReader;
import java.io.IOException;

public class RetroBufferedReader {
    BufferedReader bf;
    public RetroBufferedReader(BufferedReader org) {
	bf = org;
    }
    
    /**
     * The wrapped reader is released even when closing it fails.
     */
    public void close() {
	try {
	    bf.close();
	}
	catch(IOException e) {
	}
	finally {
	    bf = null;
	}
    }
    /**
     * Returns null at end of input, otherwise exactly ntok fields with missing ones empty and the
     * last keeping any extra tabs: with ntok 3, "a\tb" gives "a", "b", "" and "a\tb\tc\td" gives
     * "a", "b", "c\td".
     */
    public String[] readLine(int ntok) throws IOException {
	String aline = bf.readLine(), ary[] = null;
	if(aline != null) {
	    ary = new String[ntok];
	    int i = 0;
	    for(i = 0;i < ntok; i++) {
		int tab = aline.indexOf('\t');
		if(tab == -1 || i == ntok - 1) {
		    ary[i] = aline;
		    aline = "";
		}
		else {
		    ary[i] = aline.substring(0, tab);
		    aline = aline.substring(tab + 1);
		}
	    }
	}
	return ary;
    }
}
