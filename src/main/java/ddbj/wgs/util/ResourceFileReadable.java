/*
 * Contract for opening a named resource as a stream, failing with FileNotFoundException or
 * SecurityException.
 */
package ddbj.wgs.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface ResourceFileReadable
{
    InputStream getInputStream(String name)
        throws FileNotFoundException, SecurityException;
}
