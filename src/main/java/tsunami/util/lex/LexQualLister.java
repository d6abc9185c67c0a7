/*
 * Base for qualifiers whose valid values come from a resource list file: loadlist reads one entry
 * per line into a MonoBag, and each subclass supplies getlist to hand out its own list.
 */
package tsunami.util.lex;

import ddbj.utilJDK1_1.basic.MonoBag;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;

import tsunami.util.excel.ResourceLoader;
import tsunami.util.exception.FileReadException;

abstract public class LexQualLister extends LexQualTxtUnDoubleQuoted implements LexSuggestable {

    public static MonoBag loadlist( String qualFile ) {

        ResourceLoader loader = new ResourceLoader();
        try {
            BufferedReader br = loader.openReader( qualFile );
            // A missing resource, or any read failure below, yields null instead of an exception,
            // leaving callers to decide what an absent list means.
            if (br == null) {
                return null;
            }

            MonoBag list = new MonoBag();
            for ( String line = br.readLine(); line != null; line = br.readLine() ) {
                list.put( line );
            }

            br.close();

            return list;

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }

    }

    abstract public MonoBag getlist() throws FileReadException;

    public boolean ready() throws Exception {

        // Readiness is just whether getlist returns a list; an exception thrown by getlist passes
        // straight through.
        return getlist() != null;
    }

}
