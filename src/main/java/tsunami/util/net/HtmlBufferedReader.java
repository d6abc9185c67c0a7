/*
 * Reads the preformatted body of an HTML page as plain text lines: construction drops everything
 * up to the <PRE> line, and readLine ends the stream at </PRE>, strips tags and decodes four
 * entities.
 */
package tsunami.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

@Deprecated
public class HtmlBufferedReader extends BufferedReader {

    /**
     * An I/O error while skipping is swallowed, so construction does not fail on it.
     */
    private void skipHeader() {
	try {
	    String line = super.readLine();
	    while(line != null && ! line.equalsIgnoreCase("<PRE>")) {
		line = super.readLine();
	    }
	}catch (IOException e) {
	}    
    }

    HtmlBufferedReader(Reader in){
	super(in);
	skipHeader();
    }

    HtmlBufferedReader(Reader in, int sz){
	super(in, sz);
	skipHeader();
    }

    @Override
    public String readLine() throws IOException {
	String line = super.readLine();
	if(line != null) {
	    // Reading to the end makes this call, and every later one, return null, so text after
	    // </PRE> is never returned.
	    if(line.equalsIgnoreCase("</PRE>")) { // skip remained
		while(line != null) {
		    line =super.readLine();
		}
	    }
	}
	if(line != null) {
	    int cl = line.indexOf(">"), op = line.indexOf("<");
	    // Each span from '<' to the next '>' is removed while a '<' comes before the first '>', so
	    // "a<b>c" becomes "ac"; a '>' before any '<' stops the stripping.
	    while(op != -1 && op < cl) {
		line = line.substring(0, op) + line.substring(cl + 1);
		cl = line.indexOf(">"); op = line.indexOf("<");
	    }
	    String esp[] = {"&lt;", "&gt;", "&amp;", "&quot;"};
	    String cesp[] = {"<", ">", "&", "\""};
	    // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" rather than "<".
	    for(int i = 0; i < esp.length; i++) {
		int index = line.indexOf(esp[i]);
		while(index != -1) {
		    line = line.substring(0, index) + cesp[i] + line.substring(index + esp[i].length());
		    index = line.indexOf(esp[i]);
		}
	    }

	}
	return line;
    }
}
