/*
 * Keeps one class-wide mapping from status labels to Short codes and offers its keys as the
 * choices of a status selector.
 */
package dalbelio.function.changestatus;

import java.util.LinkedHashMap;

import jp.co.torratia.hskbio.parameters.ChoiceFacet;
import jp.co.torratia.hskbio.parameters.ParamDef;

public class StatusParamDef extends ParamDef{
    public static final String NAME = "Status";
    private static String[] CHOICE = new String[0];
    private static LinkedHashMap DICT = new LinkedHashMap();
    /**
     * Entries are merged, not replaced, and CHOICE is rebuilt in insertion order. Call this before
     * constructing a StatusParamDef, because the constructor hands the current CHOICE array to its
     * facet.
     */
    public static void setSatusDictionary(LinkedHashMap dict){
        DICT.putAll(dict);
        CHOICE = (String[])DICT.keySet().toArray(new String[DICT.size()]);
    }

    public static LinkedHashMap getSatusDictionary(){
        return DICT;
    }

    public static String[] getChoices() { return CHOICE; }

    /**
     * Returns null for a label that is not in the dictionary.
     */
    public static Short getValue(String s_status){
        return (Short)DICT.get(s_status);
    }
    
    public StatusParamDef(){
        super(NAME);
        ChoiceFacet f = new ChoiceFacet(CHOICE);
        setFacet(f);
    }
}
