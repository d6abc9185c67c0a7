/*
 * Opens a named file under a fixed HTTP resource base and returns a reader over its body, decoded
 * with the platform default charset; the caller must close it.
 */
package tsunami.util.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpResourceLoader {

    public static final String HTTP_RESOURCE_URL = "http://fq-resources.example/FQ/";

    public BufferedReader getHttpFile( String filename ) throws IOException{
	
        URLConnection url= new URL( HTTP_RESOURCE_URL
				    + filename).openConnection();

	InputStream is = url.getInputStream();
	InputStreamReader isr = new InputStreamReader(is);
	BufferedReader br = new BufferedReader(isr);
	return br;
    }

}
