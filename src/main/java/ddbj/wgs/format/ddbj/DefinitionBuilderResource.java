/*
 * Loads three tab-separated tables at construction and answers the lookups used to compose
 * DEFINITION lines: mol_type and organelle values map to words, and numeric ranks map to sets of
 * feature names.
 */
package ddbj.wgs.format.ddbj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DefinitionBuilderResource extends DDBJContentsBuilderResource{

    private final static String MOLTYPE_RESOURCE_FILE = "mol_type_definition.txt";

    private HashMap molTypeMap = null;

    private final static String ORGANELLA_RESOURCE_FILE = "organelle_definition.txt";

    private HashMap organelleMap = null;

    private final static String FRANKER_RESOURCE_FILE = "feature_ranker.txt";

    private HashMap frankerMap = null;

    /**
     * Read failures from any of the three files propagate as IOException.
     */
    public DefinitionBuilderResource() throws IOException{

        molTypeMap = (HashMap)setResource(MOLTYPE_RESOURCE_FILE);
        organelleMap = (HashMap)setResource(ORGANELLA_RESOURCE_FILE);
        frankerMap = (HashMap)setResource(FRANKER_RESOURCE_FILE);

    }

    public String getDefinitionMolType(String molType){
        Object object = null;
        if(molType != null){
            object = molTypeMap.get(molType);
        }
        return object != null ? (String)object : null;

    }
    
	public String getDefinitionOrganella(String organella){
		Object object = null;
	    if(organella != null){
	        object = organelleMap.get(organella);
	    }
        return object != null ? (String)object : null;
	}

	public HashSet getFeaturesByRank(int rank){
		Object object = null;
		
		// Ranks are stored under their decimal text, so rank 3 looks up the key "3"; an unknown
		// rank gives null.
		object = frankerMap.get(new Integer(rank).toString());
		
		return object != null ? (HashSet)object : null;
	}
	
	/**
	 * Scans the rank sets in HashMap order until one contains the feature, then returns that key
	 * as an int, or -1 when no set contains it.
	 */
	public int getRankByFeature(String feature){
		int ret = -1;
		Iterator ite = frankerMap.keySet().iterator();
		HashSet hashSet = new HashSet();
		Object key = null;
		while(ite.hasNext() && hashSet.contains(feature) == false){
			key = ite.next();
			hashSet = (HashSet)frankerMap.get(key);
		}
		if(hashSet.contains(feature) && key != null){
			ret = Integer.parseInt(String.valueOf(key));
		}
		return ret;
	}
	
    public Object setResource(String fileName) throws IOException{

    	Object ret = null;

        HashMap aHash = new HashMap();
        InputStream fileInput = getInputStream(fileName);
        BufferedReader in = new BufferedReader(new InputStreamReader(fileInput));

		// Rank lines have the form rank, TAB, feature, TAB, feature...; the first token becomes
		// the key, the rest form a set, and a repeated rank replaces the earlier set.
		if (fileName.equals(FRANKER_RESOURCE_FILE)){
			ret = aHash;
			String line = in.readLine();
			while (line != null) {
				StringTokenizer st = new StringTokenizer(line, "\t");
				String rank = st.nextToken();
				HashSet tokList = new HashSet();
				while (st.hasMoreTokens()) {
					tokList.add(st.nextToken());
				}
				aHash.put(rank, tokList);
				line = in.readLine();
			}
		}else{
			ret = aHash;
			String line = in.readLine();
			while( line != null ){
				// Other files hold two-column key/value lines. Further columns are ignored, a line
				// with fewer than two tokens makes nextToken throw, and later duplicate keys win.
				StringTokenizer st = new StringTokenizer(line,"\t");
				String token1 = st.nextToken();
				String token2 = st.nextToken();
				aHash.put(token1, token2);
				line=in.readLine();
			}
		}
		in.close();
        return ret;
    }
}
