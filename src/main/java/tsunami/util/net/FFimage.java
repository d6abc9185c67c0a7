/*
 * Holds the parsed form of one flat-file entry in protected fields that a subclass fills through
 * ffReader; "//" ends an entry and the no-query text is the server's not-found reply.
 */
package tsunami.util.net;

import ddbj.util.nuc.exception.QueryNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class FFimage {
    protected String ff[] = null, accession = null, version = null,
	sequence = null, features[] = null, locations[] = null, qualifiers[][] = null, values[][] = null;
    public static final String eoff = "//";
    public static final String noQueryMessage = "Can't find your query.";
	  
    protected abstract void ffReader(BufferedReader ffrbf) throws IOException, QueryNotFoundException;
}
