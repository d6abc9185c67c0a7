/*
 * Loads a tab-separated resource file into a map from /mol_type values to LOCUS molecule types
 * when the object is constructed, then answers lookups from that map.
 */
package ddbj.wgs.format.ddbj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class LocusBuilderResource extends DDBJContentsBuilderResource {
    /**
     * Filled once by the constructor and only read after that.
     */
    private HashMap molTypeMap = null;
    private static final String LOCUS_RESOURCE_FILE = "mol_type_locus.txt"; // key
                                                                            // mol_type
                                                                            // + value
                                                                            // molecule
                                                                            // type

    public LocusBuilderResource() throws IOException {
        // mol_type_locus
        this.molTypeMap = (HashMap)setResource(LOCUS_RESOURCE_FILE);
    }

    /**
     * @return null if not found.
     */
    public String getLocusMolType(String key) {
        Object molType = null;
        // A null key skips the map and returns null, as an unknown key does.
        if (key != null) molType = molTypeMap.get(key);
        return (molType != null) ? (String)molType : null;
    }

    /**
     * Each line is split on tabs, and its first token becomes the key and its second the value.
     * Extra tokens are ignored, a repeated key keeps the later line's value, and a line with fewer
     * than two tokens makes nextToken throw NoSuchElementException.
     */
    public Object setResource(String fileName) throws IOException {
        HashMap map = new HashMap();
        InputStream is = getInputStream(fileName);
        BufferedReader d = new BufferedReader(new InputStreamReader(is));
        String lineStr = d.readLine();
        while (lineStr != null) {
            StringTokenizer st = new StringTokenizer(lineStr, "\t");
            map.put(st.nextToken(), st.nextToken());
            lineStr = d.readLine();
        }
        d.close();
        return map;
    }
}
